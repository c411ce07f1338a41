// Stand-in for the minified download library's executors: b for background work, c on the main thread.
package b2

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class b_2 {
    val b = Executors.newCachedThreadPool()!!
    val c = Executor { Handler(Looper.getMainLooper()).post(it) }
}
