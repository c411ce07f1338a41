/*
 * Shows the files of the mod held in AppData.selectedMod as a two-column grid, with a confirm
 * button. onCreateView inflates the layout, packs the confirm button, the grid and the title text
 * into a LayoutBinding, and onViewCreated reads them back from it, so it depends on onCreateView
 * having run first. Picking a file goes to FileClickListener and confirming goes to
 * ConfirmClickListener, and both receive this dialog.
 */
package net.ixdetec.mustord.ui.files

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import appdata.AppData
import com.google.android.material.button.MaterialButton
import filelist.FileClickListener
import filelist.FilesAdapter
import go.craft.guns.R
import layoutbinding.LayoutBinding
import listeners.ConfirmClickListener

class FilesDialog : DialogFragment(R.layout.dialog_files) {
    /**
     * Set only when onCreateView succeeds; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogFilesBinding: LayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val root = inflater.inflate(
            R.layout.dialog_files,
            container,
            false
        )
        // Looks up every child view; the id of the first one missing is reported
        var missingId = R.id.buttonConfirm
        val buttonConfirm = ViewBindings.findChildViewById<MaterialButton>(root, R.id.buttonConfirm)
        if (buttonConfirm != null) {
            missingId = R.id.recyclerViewFiles
            val recyclerViewFiles = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerViewFiles)
            if (recyclerViewFiles != null) {
                missingId = R.id.textViewChooseFile
                val textViewChooseFile = ViewBindings.findChildViewById<TextView>(root, R.id.textViewChooseFile)
                if (textViewChooseFile != null) {
                    // The cast assumes dialog_files has a ConstraintLayout at its root; any other
                    // root type throws ClassCastException.
                    val layout = root as ConstraintLayout
                    dialogFilesBinding = LayoutBinding(layout, buttonConfirm, recyclerViewFiles, textViewChooseFile)
                    return layout
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        // Reached only when a lookup fails. For example, if only recyclerViewFiles is absent,
        // missingId already names it, textViewChooseFile is never looked up, and no view is
        // returned.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // In this binding the recyclerView slot holds the grid and controlView holds the confirm
        // button, so both are cast back to those types.
        val recyclerViewFiles = dialogFilesBinding.recyclerView as RecyclerView
        recyclerViewFiles.layoutManager = GridLayoutManager(requireContext(), 2)

        // The !! throws NullPointerException if the dialog is shown while no mod is selected.
        val files = AppData.selectedMod!!.files

        val onFileSelectListener = FileClickListener(this)
        val adapter = FilesAdapter(files, onFileSelectListener)
        recyclerViewFiles.adapter = adapter

        (dialogFilesBinding.controlView as MaterialButton).setOnClickListener(ConfirmClickListener(this))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
