/*
 * Marks the tapped index as selected in the files dialog's adapter and redraws every row, so only
 * that row shows as selected.
 */
package filelist

import androidx.recyclerview.widget.RecyclerView
import net.ixdetec.mustord.ui.files.FilesDialog

class FileClickListener(private val dialog: FilesDialog) {
    fun onFileSelected(index: Int) {
        val adapter = (dialog.dialogFilesBinding.recyclerView as RecyclerView).adapter as FilesAdapter
        adapter.selected = index
        // A full redraw is needed because two rows change: the old selection turns off and the new
        // one turns on.
        adapter.notifyDataSetChanged()
    }
}
