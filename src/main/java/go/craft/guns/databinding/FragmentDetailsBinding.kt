/*
 * Holds the details screen's views and builds them from an inflated layout by id. bind looks up
 * each of the nine views under root. It fails at once with the missing view's resource name, so
 * code using the binding needs no null checks.
 */
package go.craft.guns.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import go.craft.guns.R
import org.sufficientlysecure.htmltextview.HtmlTextView

/** The views of fragment_details. */
class FragmentDetailsBinding(
    val textViewTitleSmall: TextView,
    val textViewTitleBig: TextView,
    val imageViewModPicture: ImageView,
    val htmlTextViewDescription: HtmlTextView,
    val buttonInstall: Button,
    val textViewBack: TextView,
    val frameLayoutBanner: FrameLayout,
    val progressBarDetails: ProgressBar,
    val textViewStatus: TextView
) {
    companion object {
        fun bind(root: View): FragmentDetailsBinding {
            // A local helper whose type T is inferred from the constructor parameter that each
            // call fills.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            // The ids follow the constructor's order. Swapping two of them would bind the wrong
            // view, or throw a cast error if the view types differ.
            return FragmentDetailsBinding(
                find(R.id.textViewTitleSmall), find(R.id.textViewTitleBig), find(R.id.imageViewModPicture),
                find(R.id.htmlTextViewDescription), find(R.id.buttonInstall), find(R.id.textViewBack),
                find(R.id.frameLayoutBanner), find(R.id.progressBarDetails), find(R.id.textViewStatus)
            )
        }
    }
}
