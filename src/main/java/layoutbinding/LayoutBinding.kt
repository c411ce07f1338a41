package layoutbinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of a list screen: fragment_mods and dialog_files. */
class LayoutBinding(
    val root: ConstraintLayout,
    val controlView: View,
    val recyclerView: View,
    val textView: TextView
)
