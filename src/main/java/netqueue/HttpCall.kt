package netqueue

import com.android.volley.Request
import com.android.volley.Response

/** A Volley request that a caller puts on a [CallQueue] by hand. */
abstract class HttpCall(method: Int, url: String, errorListener: Response.ErrorListener?) :
    Request<Any>(method, url, errorListener) {

    var queue: CallQueue? = null
        set(value) {
            field = value
            setRequestQueue(value)
        }

    val cacheable get() = shouldCache()

    fun mark(tag: String) = addMarker(tag)
}
