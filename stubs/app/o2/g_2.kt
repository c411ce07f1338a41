// Stand-in for the ad service's banner view: no ad is fetched; once loaded it shows a plain placeholder.
package o2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import p6.l_2

class g_2(context: Context) : TextView(context) {
    fun a(request: l_2, widthDp: Int) {
        val density = resources.displayMetrics.density
        layoutParams = FrameLayout.LayoutParams((widthDp * density).toInt(), (50 * density).toInt())
        setBackgroundColor(Color.LTGRAY)
        gravity = Gravity.CENTER
        text = "Ad"
    }
}
