// Stand-in for the minified download library's request.
package f2

import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/**
 * The file at [url], saved as [c] in the folder [b]; m is its id, n its status, e its download.
 * [progress] gets the percentage and [finish] whether the file was completed, on the main thread.
 */
class a_2(val url: String, val b: String, val c: String, val progress: (Int) -> Unit, val finish: (Boolean) -> Unit) {
    val m = ids.incrementAndGet()
    @Volatile
    var n = 0
    var e: Future<*>? = null

    companion object {
        const val CANCELLED = 5
        private val ids = AtomicInteger()
    }
}
