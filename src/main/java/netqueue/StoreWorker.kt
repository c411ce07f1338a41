package netqueue

import com.android.volley.Cache
import com.android.volley.CacheDispatcher
import com.android.volley.Request
import com.android.volley.ResponseDelivery
import java.util.concurrent.BlockingQueue

/** Answers calls from the cache, or hands them on to the network queue. */
class StoreWorker(
    cacheQueue: BlockingQueue<Request<*>>,
    networkQueue: BlockingQueue<Request<*>>,
    store: Cache,
    delivery: ResponseDelivery
) : CacheDispatcher(cacheQueue, networkQueue, store, delivery) {
    /** True stops the worker as quit() does. */
    var quit = false
        set(value) {
            field = value
            if (value) quit()
        }
}
