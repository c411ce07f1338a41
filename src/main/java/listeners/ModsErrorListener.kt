package listeners

import android.view.View
import com.android.volley.Response
import com.android.volley.VolleyError
import go.craft.guns.R
import net.ixdetec.mustord.ui.mods.ModsFragment

/** Hides the progress bar and says that the list could not be loaded. */
class ModsErrorListener(private val fragment: ModsFragment) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        fragment.fragmentModsBinding.controlView.visibility = View.INVISIBLE
        fragment.fragmentModsBinding.textView.setText(R.string.load_error)
    }
}
