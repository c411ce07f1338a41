package listeners

import android.view.View
import androidx.fragment.app.Fragment
import navhelper.NavigationFinder

class BackClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        NavigationFinder.find(fragment).popBackStack()
    }
}
