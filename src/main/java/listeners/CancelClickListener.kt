/*
 * Dismisses the dialog and hands nothing on, unlike ConfirmClickListener.
 */
package listeners

import android.view.View
import androidx.fragment.app.DialogFragment

/** Closes the dialog. */
class CancelClickListener(private val dialog: DialogFragment) : View.OnClickListener {
    override fun onClick(view: View) = dialog.dismiss()
}
