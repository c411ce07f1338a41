package netqueue

import com.android.volley.Cache
import com.android.volley.Network
import com.android.volley.NetworkDispatcher
import com.android.volley.Request
import com.android.volley.ResponseDelivery
import java.util.concurrent.BlockingQueue

/** Performs the calls of the network queue. */
class FetchWorker(
    networkQueue: BlockingQueue<Request<*>>,
    fetcher: Network,
    store: Cache,
    delivery: ResponseDelivery
) : NetworkDispatcher(networkQueue, fetcher, store, delivery) {
    /** True stops the worker as quit() does. */
    var quit = false
        set(value) {
            field = value
            if (value) quit()
        }
}
