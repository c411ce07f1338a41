package work

import android.app.Activity

object ActivityTask {
    fun run(activity: Activity, block: () -> Unit) = activity.runOnUiThread(block)
}
