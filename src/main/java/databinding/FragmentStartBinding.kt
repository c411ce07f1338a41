package databinding

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

/** The views of fragment_start. */
class FragmentStartBinding(
    val root: ConstraintLayout,
    val guideline: Guideline,
    val imageViewStart: ImageView,
    val progressBarStart: ProgressBar,
    val textViewForMinecraft: TextView,
    val textViewMods: TextView
)
