package net.ixdetec.mustord.ui.rating

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.g0_2
import com.google.android.material.button.MaterialButton
import filelist.FifthStarClickListener
import go.craft.guns.R
import listeners.CancelClickListener
import listeners.ConfirmClickListener
import modlist.FourthStarClickListener
import ratingbinding.RatingDialogBinding
import stars.RatingStarListener
import stars.RatingState
import stars.StarClickListener

/**
 * Five-star rating dialog. Its layout comes from the constructor, so views are looked up in
 * onViewCreated rather than inflated here.
 */
class RatingDialog : DialogFragment(R.layout.dialog_rating) {
    lateinit var dialogRatingBinding: RatingDialogBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looks up every child view; the id of the first one missing is reported
        var missingId = R.id.buttonCancel
        val buttonCancel = g0_2.a(view, R.id.buttonCancel) as MaterialButton?
        if (buttonCancel != null) {
            missingId = R.id.buttonRate
            val buttonRate = g0_2.a(view, R.id.buttonRate) as MaterialButton?
            if (buttonRate != null) {
                missingId = R.id.imageViewStarFifth
                val starFifth = g0_2.a(view, R.id.imageViewStarFifth) as ImageView?
                if (starFifth != null) {
                    missingId = R.id.imageViewStarFirst
                    val starFirst = g0_2.a(view, R.id.imageViewStarFirst) as ImageView?
                    if (starFirst != null) {
                        missingId = R.id.imageViewStarFourth
                        val starFourth = g0_2.a(view, R.id.imageViewStarFourth) as ImageView?
                        if (starFourth != null) {
                            missingId = R.id.imageViewStarSecond
                            val starSecond = g0_2.a(view, R.id.imageViewStarSecond) as ImageView?
                            if (starSecond != null) {
                                missingId = R.id.imageViewStarThird
                                val starThird = g0_2.a(view, R.id.imageViewStarThird) as ImageView?
                                if (starThird != null) {
                                    missingId = R.id.textViewRating
                                    val textViewRating = g0_2.a(view, R.id.textViewRating) as TextView?
                                    if (textViewRating != null) {
                                        // The root view must be a ConstraintLayout, or this cast
                                        // throws.
                                        val binding = RatingDialogBinding(
                                            view as ConstraintLayout, buttonCancel, buttonRate, starFifth,
                                            starFirst, starFourth, starSecond, starThird, textViewRating
                                        )
                                        dialogRatingBinding = binding

                                        // RatingState outlives the dialog, so the rating is
                                        // cleared each time a new view is created, before any star
                                        // listener can change it.
                                        RatingState.rating = 0

                                        // StarClickListener is shared by two stars and is told
                                        // apart by its last argument.
                                        starFirst.setOnClickListener(StarClickListener(this, binding, 0))
                                        dialogRatingBinding.starSecond.setOnClickListener(RatingStarListener(this, dialogRatingBinding))
                                        dialogRatingBinding.starThird.setOnClickListener(StarClickListener(this, dialogRatingBinding, 1))
                                        dialogRatingBinding.starFourth.setOnClickListener(FourthStarClickListener(this, dialogRatingBinding))
                                        dialogRatingBinding.starFifth.setOnClickListener(FifthStarClickListener(this, dialogRatingBinding))

                                        // Rating and cancel both act through this dialog instance.
                                        dialogRatingBinding.buttonRate.setOnClickListener(ConfirmClickListener(this))
                                        dialogRatingBinding.buttonCancel.setOnClickListener(CancelClickListener(this))
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup above returned null. The message names the first
        // missing id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Puts all five stars back to the unrated image. It does not change RatingState.rating.
     */
    fun resetStars() {
        dialogRatingBinding.starFirst.setImageResource(R.drawable.star_unrated)
        dialogRatingBinding.starSecond.setImageResource(R.drawable.star_unrated)
        dialogRatingBinding.starThird.setImageResource(R.drawable.star_unrated)
        dialogRatingBinding.starFourth.setImageResource(R.drawable.star_unrated)
        dialogRatingBinding.starFifth.setImageResource(R.drawable.star_unrated)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
