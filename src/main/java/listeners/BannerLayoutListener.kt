package listeners

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import o2.g_2
import p6.l_2

/** On the frame's first layout, loads the banner at the frame's width, in dp. */
class BannerLayoutListener(
    private val request: l_2,
    private val banner: g_2,
    private val fragment: Fragment,
    private val frame: FrameLayout
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        frame.viewTreeObserver.removeOnGlobalLayoutListener(this)
        banner.a(request, (frame.width / fragment.resources.displayMetrics.density).toInt())
    }
}
