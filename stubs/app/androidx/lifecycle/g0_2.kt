// Stand-in for a minified view lookup: the view with the id among the children's trees, or null.
package androidx.lifecycle

import android.view.View
import android.view.ViewGroup

object g0_2 {
    @JvmStatic
    fun a(view: View, id: Int): View? {
        if (view !is ViewGroup) return null
        for (index in 0 until view.childCount) {
            view.getChildAt(index).findViewById<View>(id)?.let { return it }
        }
        return null
    }
}
