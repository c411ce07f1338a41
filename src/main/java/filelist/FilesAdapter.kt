/*
 * Lists a mod's file links in the files dialog, one TextView row per link, and remembers one
 * selected index. A tap goes to FileClickListener, which sets selected and redraws.
 * ConfirmClickListener later reads selected to pick the link it hands on.
 */
package filelist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import go.craft.guns.R
import net.ixdetec.mustord.ui.files.FilesDialog

/** The mod's files by name, the [selected] one marked; a tap tells [listener]. */
class FilesAdapter(private val files: List<String>, private val listener: FileClickListener) :
    RecyclerView.Adapter<FilesAdapter.Holder>() {

    /**
     * Starts at FilesDialog.DEFAULT_INDEX before any tap, and ConfirmClickListener indexes the
     * file list with it.
     */
    var selected = FilesDialog.DEFAULT_INDEX

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The row layout's root must itself be a TextView, or this cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false) as TextView)

    override fun getItemCount() = files.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Shows only the last path segment, e.g. ".../laser-guns.mcaddon" appears as
        // "laser-guns.mcaddon".
        holder.textView.text = files[position].substringAfterLast('/')
        holder.textView.isSelected = position == selected
        // The position is read at tap time, not bind time, so a recycled row reports its current
        // index.
        holder.textView.setOnClickListener { listener.onFileSelected(holder.bindingAdapterPosition) }
    }
}
