/*
 * Logs the activity's simple class name at info level on each call.
 */
package tracking

import android.app.Activity
import android.util.Log

object ScreenTracker {
    fun track(activity: Activity) {
        Log.i("ScreenTracker", "screen change in " + activity.javaClass.simpleName)
    }
}
