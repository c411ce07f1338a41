/*
 * Starts one download per chosen link into the fragment's download folder and feeds each
 * percentage to the progress display. When a file completes, it saves the file's content URI in
 * ModStorage for Launch, resets the bar and starts the unpacking imitation.
 */
package listeners

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import net.ixdetec.mustord.ui.details.DetailsFragment
import storage.ModStorage
import java.io.File

/** Downloads the links that FilesDialog chose, showing the percentage, then unpacks. */
class ModsStatusObserver(private val fragment: DetailsFragment) : Observer<ArrayList<String>> {
    override fun onChanged(links: ArrayList<String>) {
        fragment.showProgress()
        val context = fragment.requireContext()
        val dir = fragment.getDownloadDir()
        for (link in links) {
            // The file is saved under the link's last segment, e.g. ".../laser-range.mcworld" is
            // saved as laser-range.mcworld in dir.
            val name = link.substringAfterLast('/')
            f2.b_2.a().b(f2.a_2(link, dir, name, { fragment.updateProgress(it) }) { completed ->
                if (completed) {
                    // The authority is the package name plus ".provider" and must match the app's
                    // FileProvider. With several links, the last one to complete sets fileUri.
                    ModStorage.fileUri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(dir, name))
                    fragment.updateProgress(0)
                    fragment.imitateUnpackingProcess()
                }
            })
        }
    }
}
