package modlist

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/** Back on the list closes the app. */
class BackPressCallback(private val fragment: Fragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = fragment.requireActivity().finish()
}
