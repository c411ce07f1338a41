/*
 * Drives the details screen's install button, keyed only by the button's current label. Install
 * opens the files dialog. Check resets the progress and runs the checking imitation. Launch opens
 * the downloaded file. A label that matches none of the three does nothing.
 */
package listeners

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import go.craft.guns.R
import net.ixdetec.mustord.ui.details.DetailsFragment
import storage.ModStorage

/** The install button, by its text: Install chooses a file, Check checks it, Launch hands it to the game. */
class InstallClickListener(private val fragment: DetailsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The label is compared in full with the localized strings, so the match holds in any
        // language.
        when ((view as TextView).text.toString()) {
            fragment.getString(R.string.install) ->
                NavHostFragment.findNavController(fragment).navigate(R.id.action_detailsFragment_to_filesDialog)
            fragment.getString(R.string.check) -> {
                fragment.showProgress()
                // The bar is reset to 0 before the check steps fill it.
                fragment.updateProgress(0)
                fragment.imitateCheckingProcess()
            }
            // Uses the content URI saved when the download completed. The read grant lets the
            // receiving app open it.
            fragment.getString(R.string.launch) -> fragment.startActivity(
                Intent(Intent.ACTION_VIEW, ModStorage.fileUri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        }
    }
}
