/*
 * Shows the mods as rows with a picture and a name on the list screen. Taps are reported by index
 * through ModSelectListener, so the receiver looks the mod up in its own list. Pictures load
 * through Picasso, with a placeholder shown meanwhile.
 */
package modlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appdata.Mod
import com.squareup.picasso.Picasso
import go.craft.guns.R

/**
 * modIndex is the adapter position at tap time.
 */
interface ModSelectListener {
    fun onModSelected(modIndex: Int)
}

/** The mods as items with picture and name; a tap tells [listener] the mod's index. */
class ModsAdapter(private val mods: List<Mod>, private val listener: ModSelectListener) :
    RecyclerView.Adapter<ModsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes an item layout that lacks either id fail when the holder is created.
         */
        val picture: ImageView = view.findViewById(R.id.imageViewMod)!!
        val name: TextView = view.findViewById(R.id.textViewModName)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_mod, parent, false))

    override fun getItemCount() = mods.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val mod = mods[position]
        holder.name.text = mod.name
        // An empty link is turned into null: Picasso rejects an empty path, while null just leaves
        // the placeholder, as for a mod without a picture.
        Picasso.get().load(mod.previewPictureLink?.ifEmpty { null })
            .placeholder(R.drawable.mod_details_placeholder)
            .into(holder.picture)
        // The position is read at tap time, so a recycled row reports its current index.
        holder.itemView.setOnClickListener { listener.onModSelected(holder.bindingAdapterPosition) }
    }
}
