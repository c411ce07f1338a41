package stars

import android.view.View
import go.craft.guns.R
import net.ixdetec.mustord.ui.rating.RatingDialog
import ratingbinding.RatingDialogBinding

/** The first star (which 0) or the third (which 1). */
class StarClickListener(
    private val dialog: RatingDialog,
    private val binding: RatingDialogBinding,
    private val which: Int
) : View.OnClickListener {
    override fun onClick(view: View) = rate(dialog, binding, if (which == 0) 1 else 3)
}

/** Shows the first [stars] stars as rated and keeps the rating. */
fun rate(dialog: RatingDialog, binding: RatingDialogBinding, stars: Int) {
    dialog.resetStars()
    listOf(binding.starFirst, binding.starSecond, binding.starThird, binding.starFourth, binding.starFifth)
        .take(stars)
        .forEach { it.setImageResource(R.drawable.star_rated) }
    RatingState.rating = stars
}
