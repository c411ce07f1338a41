/*
 * Shows the mod list as a three-column grid and fetches it over the network only while
 * AppData.mods is still empty. On that first load it builds a GET request for a JSON array and
 * sends it through a CallQueue kept in the companion object, so one queue outlives each fragment
 * instance, but its dispatcher threads are stopped and replaced on every load. The response and
 * error reach ModsResponseListener and ModsErrorListener, each built with this fragment. When the
 * list is already loaded, onViewCreated calls setupAdapter and showList itself. Choosing a mod
 * stores it in AppData.selectedMod and navigates to the details screen.
 */
package net.ixdetec.mustord.ui.mods

import android.content.res.Resources
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import appdata.AppData
import com.android.volley.CacheDispatcher
import com.android.volley.NetworkDispatcher
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.JsonArrayRequest
import go.craft.guns.R
import layoutbinding.LayoutBinding
import listeners.ModsErrorListener
import listeners.ModsResponseListener
import localehelper.ConfigLocales
import modlist.BackPressCallback
import modlist.ModSelectListener
import modlist.ModsAdapter
import netqueue.CallQueue
import nettransport.CacheDirProvider
import nettransport.ConnectionStack
import tracking.ScreenTracker

class ModsFragment : Fragment() {
    /**
     * Here controlView holds the progress bar, recyclerView holds the grid and the text view is
     * the title.
     */
    lateinit var fragmentModsBinding: LayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(
            R.layout.fragment_mods,
            container,
            false
        )
        // Looks up every child view; the id of the first one missing is reported
        var missingId = R.id.progressBarMods
        val progressBarMods = ViewBindings.findChildViewById<ProgressBar>(root, R.id.progressBarMods)
        if (progressBarMods != null) {
            missingId = R.id.recyclerViewMods
            val recyclerViewMods = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerViewMods)
            if (recyclerViewMods != null) {
                missingId = R.id.textViewMain
                val textViewMain = ViewBindings.findChildViewById<TextView>(root, R.id.textViewMain)
                if (textViewMain != null) {
                    val layout = root as ConstraintLayout
                    fragmentModsBinding = LayoutBinding(layout, progressBarMods, recyclerViewMods, textViewMain)
                    return layout
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val onBackPressedListener = requireActivity().onBackPressedDispatcher
        val onBackPressedOwner = viewLifecycleOwner
        // Because the callback is bound to viewLifecycleOwner, it is removed when the view is
        // destroyed, so coming back to this screen does not stack callbacks.
        onBackPressedListener.addCallback(onBackPressedOwner, BackPressCallback(this))

        (fragmentModsBinding.recyclerView as RecyclerView).layoutManager = GridLayoutManager(requireContext(), 3)

        if (AppData.mods.isEmpty()) {
            val appContext = requireContext()
            // The resource text goes into the query unchanged, so it must already be valid in a
            // URL.
            val modIds = appContext.resources.getString(R.string.mode_ids)

            // Only the first locale of the system configuration decides, not the app's own locale.
            // Any language other than "ru" gets the second address.
            val isRussian = ConfigLocales.getLocales(Resources.getSystem().configuration)
                .localeList.get(0).language == "ru"
            val byteArray = if (isRussian) Base64.decode("cXFodHRwczovL2x1Y2t5bW9kcy5ydS9ydS93cC1qc29uL3dwL3YyLw==", Base64.URL_SAFE)
            else Base64.decode("cXFodHRwczovL2x1Y2t5bW9kcy5ydS93cC1qc29uL3dwL3YyLw==", Base64.URL_SAFE)
            // String(byteArray) uses the platform default charset, which is UTF-8 on Android.
            val decoded = String(byteArray)

            // substring(2) drops the first two characters of the decoded text, and the path and
            // query are then appended to what is left.
            val url = decoded.substring(2) + "posts?include=$modIds&per_page=100&orderby=include"

            val listener = ModsResponseListener(this)
            val errorListener = ModsErrorListener(this)
            // The null third argument means the GET carries no request body.
            val jsonRequest: Request<*> = JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                listener,
                errorListener
            )

            // Builds the request queue once, (re)starts it, then puts the request on it
            val queueContext = requireContext()
            // A stack, network and disk cache are built on every load, but once queue exists these
            // are not used, because the existing queue keeps its own.
            val stack = ConnectionStack()
            val fetcher = BasicNetwork(stack)
            val applicationContext = queueContext.applicationContext
            val cacheDirProvider = CacheDirProvider(applicationContext)
            val store = DiskBasedCache(cacheDirProvider)
            // queue lives in the companion object, so it is created only on the first load and
            // then reused by later fragment instances.
            val requestQueue = queue ?: CallQueue(store, fetcher).also { queue = it }
            // Dispatchers left over from an earlier load are quit and interrupted first. That way
            // each load leaves one cache thread, plus one network thread per workers slot.
            val previousStoreWorker = requestQueue.storeWorker
            if (previousStoreWorker != null) {
                previousStoreWorker.quit()
                previousStoreWorker.interrupt()
            }
            for (worker in requestQueue.workers) {
                if (worker != null) {
                    worker.quit()
                    worker.interrupt()
                }
            }
            val storeWorker = CacheDispatcher(
                requestQueue.cacheQueue,
                requestQueue.networkQueue,
                requestQueue.cache,
                requestQueue.responseDelivery
            )
            // The cache dispatcher is stored before it starts, so the next load can find it and
            // stop it.
            requestQueue.storeWorker = storeWorker
            storeWorker.start()
            // The size of workers sets the number of network threads, and each new dispatcher uses
            // the queue's own fetcher.
            for (index in requestQueue.workers.indices) {
                val worker = NetworkDispatcher(
                    requestQueue.networkQueue,
                    requestQueue.fetcher,
                    requestQueue.cache,
                    requestQueue.responseDelivery
                )
                requestQueue.workers[index] = worker
                worker.start()
            }
            jsonRequest.setRequestQueue(requestQueue)
            synchronized(requestQueue.activeCalls) {
                requestQueue.activeCalls.add(jsonRequest)
            }
            // Volley orders requests of equal priority by this sequence number, so later requests
            // with the same priority run after this one.
            jsonRequest.sequence = requestQueue.sequenceCounter.incrementAndGet()
            jsonRequest.addMarker("add-to-queue")
            requestQueue.notifyEvent(jsonRequest, RequestQueue.RequestEvent.REQUEST_QUEUED)
            // Cacheable requests go through the cache dispatcher, which answers from
            // DiskBasedCache or passes the request on to the network queue. Requests that are not
            // cacheable go straight to the network queue.
            if (!jsonRequest.shouldCache()) {
                requestQueue.networkQueue.add(jsonRequest)
            } else {
                requestQueue.cacheQueue.add(jsonRequest)
            }
        } else {
            setupAdapter()
            showList()
        }
    }

    /**
     * Swaps the spinner for the grid. INVISIBLE keeps the progress bar's space in the layout.
     */
    fun showList() {
        (fragmentModsBinding.recyclerView as RecyclerView).visibility = View.VISIBLE
        (fragmentModsBinding.controlView as ProgressBar).visibility = View.INVISIBLE
    }

    fun setupAdapter() {
        val mods = AppData.mods
        val modSelectListener = object : ModSelectListener {
            override fun onModSelected(modIndex: Int) {
                ScreenTracker.track(requireActivity())
                // modIndex is looked up in AppData.mods at click time, so it must still be a valid
                // index into that list.
                AppData.selectedMod = AppData.mods[modIndex]
                NavHostFragment.findNavController(this@ModsFragment).navigate(R.id.action_modsFragment_to_detailsFragment)
            }
        }
        val adapter = ModsAdapter(mods, modSelectListener)
        (fragmentModsBinding.recyclerView as RecyclerView).adapter = adapter
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Holds the one shared queue; null until the first load creates it.
         */
        private var queue: CallQueue? = null
    }
}
