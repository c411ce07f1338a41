/*
 * Confirms either of two dialogs. For the files dialog it stores the chosen link in the previous
 * back stack entry's saved state under MODS_TAG. For the rating dialog it opens the store page
 * when the rating is 4 or more. In every case the dialog is dismissed last.
 */
package listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import appdata.AppData
import filelist.FilesAdapter
import net.ixdetec.mustord.ui.files.FilesDialog
import stars.RatingState

/** Closes the dialog; FilesDialog first hands on the chosen link, RatingDialog opens the store page for 4 or 5. */
class ConfirmClickListener(private val dialog: DialogFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (dialog is FilesDialog) {
            // The !! requires a mod to have been selected before this dialog opens.
            val files = AppData.selectedMod!!.files
            // A mod with no file links stores nothing, so Confirm only closes the dialog.
            if (files.isNotEmpty()) {
                val adapter = (dialog.dialogFilesBinding.recyclerView as RecyclerView).adapter as FilesAdapter
                // The value is a one-element list, e.g. [files[1]] after the second row was
                // chosen. If there is no entry below the dialog, ?. skips the hand-off.
                NavHostFragment.findNavController(dialog).previousBackStackEntry?.savedStateHandle
                    ?.set("MODS_TAG", arrayListOf(files[adapter.selected]))
            }
        } else if (RatingState.rating >= 4) {
            // This runs only for a rating of 4 or 5. A rating of 2 left in RatingState opens
            // nothing.
            val page = Uri.parse("market://details?id=" + dialog.requireContext().packageName)
            dialog.startActivity(Intent(Intent.ACTION_VIEW, page))
        }
        // Dismissal comes after the hand-off, while the dialog's binding and context are still in
        // use above.
        dialog.dismiss()
    }
}
