/*
 * Passes a fixed rating of 2 to rate on every click, whatever view it is attached to.
 */
package stars

import android.view.View
import net.ixdetec.mustord.ui.rating.RatingDialog
import ratingbinding.RatingDialogBinding

class RatingStarListener(private val dialog: RatingDialog, private val binding: RatingDialogBinding) : View.OnClickListener {
    override fun onClick(view: View) = rate(dialog, binding, 2)
}
