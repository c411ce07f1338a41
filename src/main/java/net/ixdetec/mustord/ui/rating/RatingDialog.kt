/*
 * Shows a five-star rating dialog with rate and cancel buttons. DialogFragment inflates
 * dialog_rating through the constructor, and onViewCreated builds the RatingDialogBinding from
 * that view, clears RatingState.rating and attaches a listener to every star and to both buttons.
 * The star listeners get this dialog and the binding, so they can reach resetStars and every star
 * image. resetStars relies on the binding that onViewCreated sets.
 */
package net.ixdetec.mustord.ui.rating

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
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

class RatingDialog : DialogFragment(R.layout.dialog_rating) {
    /**
     * Set only after all eight views are found; until then, resetStars would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogRatingBinding: RatingDialogBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looks up every child view; the id of the first one missing is reported
        var missingId = R.id.buttonCancel
        // Each lookup searches the view passed in, which is the root the superclass inflated from
        // dialog_rating.
        val buttonCancel = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonCancel)
        if (buttonCancel != null) {
            missingId = R.id.buttonRate
            val buttonRate = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonRate)
            if (buttonRate != null) {
                missingId = R.id.imageViewStarFifth
                val starFifth = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewStarFifth)
                if (starFifth != null) {
                    missingId = R.id.imageViewStarFirst
                    val starFirst = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewStarFirst)
                    if (starFirst != null) {
                        missingId = R.id.imageViewStarFourth
                        val starFourth = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewStarFourth)
                        if (starFourth != null) {
                            missingId = R.id.imageViewStarSecond
                            val starSecond = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewStarSecond)
                            if (starSecond != null) {
                                missingId = R.id.imageViewStarThird
                                val starThird = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewStarThird)
                                if (starThird != null) {
                                    missingId = R.id.textViewRating
                                    val textViewRating = ViewBindings.findChildViewById<TextView>(view, R.id.textViewRating)
                                    if (textViewRating != null) {
                                        // The arguments follow the lookup order, with the stars
                                        // given fifth, first, fourth, second and third, which must
                                        // match the RatingDialogBinding constructor.
                                        val binding = RatingDialogBinding(
                                            view as ConstraintLayout, buttonCancel, buttonRate, starFifth,
                                            starFirst, starFourth, starSecond, starThird, textViewRating
                                        )
                                        dialogRatingBinding = binding

                                        // RatingState is shared beyond this dialog, so each new
                                        // view resets the stored score to 0 and a score from an
                                        // earlier showing is not carried over.
                                        RatingState.rating = 0

                                        // The first and third stars share the StarClickListener
                                        // class and differ only in the numbers 0 and 1 passed in.
                                        // The second, fourth and fifth stars each get a class of
                                        // their own.
                                        starFirst.setOnClickListener(StarClickListener(this, binding, 0))
                                        dialogRatingBinding.starSecond.setOnClickListener(RatingStarListener(this, dialogRatingBinding))
                                        dialogRatingBinding.starThird.setOnClickListener(StarClickListener(this, dialogRatingBinding, 1))
                                        dialogRatingBinding.starFourth.setOnClickListener(FourthStarClickListener(this, dialogRatingBinding))
                                        dialogRatingBinding.starFifth.setOnClickListener(FifthStarClickListener(this, dialogRatingBinding))

                                        // Rate uses the same ConfirmClickListener class as the
                                        // files dialog's confirm button.
                                        dialogRatingBinding.buttonRate.setOnClickListener(ConfirmClickListener(this))
                                        dialogRatingBinding.buttonCancel.setOnClickListener(CancelClickListener(this))
                                        // Returning here skips the throw below, which runs only
                                        // when a lookup has failed.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message names the first id not found. For example, if only imageViewStarSecond is
        // absent, the five views before it were found and the error gives that id's resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Only the images change here; RatingState.rating keeps whatever value it had.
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
