package navhelper

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object NavigationFinder {
    fun find(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
}
