package netqueue

import android.os.Handler
import android.os.Looper
import com.android.volley.Cache
import com.android.volley.CacheDispatcher
import com.android.volley.ExecutorDelivery
import com.android.volley.Network
import com.android.volley.NetworkDispatcher
import com.android.volley.Request
import com.android.volley.RequestQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/** A Volley queue whose parts are open, for a caller that starts its workers by hand; answers come on the main thread. */
class CallQueue(cache: Cache, val fetcher: Network) :
    RequestQueue(cache, fetcher, WORKER_COUNT, ExecutorDelivery(Handler(Looper.getMainLooper()))) {

    val cacheQueue = PriorityBlockingQueue<Request<*>>()
    val networkQueue = PriorityBlockingQueue<Request<*>>()
    var storeWorker: CacheDispatcher? = null
    val workers = arrayOfNulls<NetworkDispatcher>(WORKER_COUNT)
    val activeCalls = HashSet<Request<*>>()
    val sequenceCounter = AtomicInteger()

    init {
        addRequestEventListener(::notifyEvent)
    }

    /** Takes an event of Volley's or the caller's: a finished call is no longer active. */
    fun notifyEvent(request: Request<*>, event: Int) {
        if (event == RequestEvent.REQUEST_FINISHED) synchronized(activeCalls) { activeCalls.remove(request) }
    }

    companion object {
        private const val WORKER_COUNT = 4
    }
}
