package ratingbinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton

/** The views of dialog_rating. */
class RatingDialogBinding(
    val root: ConstraintLayout,
    val buttonCancel: MaterialButton,
    val buttonRate: MaterialButton,
    val starFifth: ImageView,
    val starFirst: ImageView,
    val starFourth: ImageView,
    val starSecond: ImageView,
    val starThird: ImageView,
    val textViewRating: TextView
)
