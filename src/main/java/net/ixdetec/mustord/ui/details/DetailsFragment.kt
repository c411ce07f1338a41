/*
 * Shows the mod stored in AppData.selectedMod: its name, preview picture, HTML description, an
 * install button, a back link and a banner, and it observes a "MODS_TAG" list handed back through
 * the navigation back stack. The install and back actions are passed to listener objects that
 * receive this fragment, which can call back into the public progress, button and
 * download-directory methods. The progress methods move the bar forward in timed steps on
 * coroutines parented to scope, then bring the install button back with a new label. onDestroyView
 * clears the request queue, the ModStorage deep-link state and the pending steps.
 */
package net.ixdetec.mustord.ui.details

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import appdata.AppData

import com.squareup.picasso.Picasso

import counters.RatingCounter

import go.craft.guns.R
import go.craft.guns.databinding.FragmentDetailsBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

import listeners.BackClickListener
import listeners.BannerLayoutListener
import listeners.InstallClickListener
import listeners.ModsStatusObserver

import storage.ModStorage
import storage.ProcessTiming

/**
 * The binding is set in onCreateView, so every other method needs the view to exist, and the
 * progress steps must not run after onDestroyView.
 */
class DetailsFragment : Fragment() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Parent Job of the progress coroutines. Its children are cancelled in onDestroyView.
     */
    val scope = Job()
    lateinit var fragmentDetailsBinding: FragmentDetailsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_details, container, false)
        fragmentDetailsBinding = FragmentDetailsBinding.bind(root)
        return root
    }

    /**
     * The picture is loaded only for a non-null, non-empty link; otherwise the image view keeps
     * what the layout gives it. The "MODS_TAG" observer is tied to viewLifecycleOwner, so it stops
     * when the view is destroyed and is added again when the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // AppData.selectedMod must be set before this fragment is shown, or this throws.
        val mod = AppData.selectedMod!!

        /*
            Title:
        */
        fragmentDetailsBinding.textViewTitleSmall.text = mod.name
        fragmentDetailsBinding.textViewTitleBig.text = mod.name

        /*
            Picture:
        */
        mod.previewPictureLink?.takeIf { it.isNotEmpty() }?.let { url ->
            Picasso.get()
                .load(url)
                .placeholder(R.drawable.mod_details_placeholder)
                .into(fragmentDetailsBinding.imageViewModPicture)
        }

        /*
            Description:
        */
        fragmentDetailsBinding.htmlTextViewDescription.setHtml(
            AppData.selectedMod!!.description,
            org.sufficientlysecure.htmltextview.a_2(fragmentDetailsBinding.htmlTextViewDescription)
        )

        /*
            Button:
        */
        fragmentDetailsBinding.buttonInstall.setOnClickListener(InstallClickListener(this))

        /*
            'Back'-text:
        */
        fragmentDetailsBinding.textViewBack.setOnClickListener(BackClickListener(this))

        /*
            Update "Back"-Dialog statuses:
        */
        NavHostFragment.findNavController(this)
            .currentBackStackEntry
            ?.also { entry ->
                entry.savedStateHandle?.also { handle ->
                    handle.getLiveData<ArrayList<String>>("MODS_TAG")
                        .observe(viewLifecycleOwner, ModsStatusObserver(this))
                }
            }

        /*
            Load banner:
        */
        val frameLayoutBanner = fragmentDetailsBinding.frameLayoutBanner
        val adRequest = p6.l_2()
        val bannerAdd = o2.g_2(requireContext())
        // The banner view is in the frame before the global layout listener is registered, so the
        // listener sees the frame laid out with it.
        frameLayoutBanner.addView(bannerAdd)
        val viewTreeObserver: ViewTreeObserver = frameLayoutBanner.getViewTreeObserver()
        viewTreeObserver.addOnGlobalLayoutListener(BannerLayoutListener(adRequest, bannerAdd, this, frameLayoutBanner))

    }

    override fun onDestroyView() {
        /*
            Cancel all queued requests:
        */
        val requestQueue = f2.b_2.a()
        // For each non-null entry, the entry is marked CANCELLED, its e is cancelled if present,
        // two tasks go to executors, and the entry keyed by its m is removed.
        for ((_, request) in requestQueue.a) {
            if (request != null) {
                request.n = f2.a_2.CANCELLED
                request.e?.cancel(true)
                (b2.a_2.a().a as b2.b_2).c.execute(h2.d_2(request))
                val tempPath = i2.b_2.c(request.b, request.c)
                (b2.a_2.a().a as b2.b_2).b.execute(i2.a_2(request.m, tempPath))
                requestQueue.a.remove(request.m)
            }
        }
        // These ModStorage fields live outside this fragment, so they are reset here rather than
        // with the view.
        ModStorage.isFromDeepLink = false
        ModStorage.fileUri = null
        // Cancels only the children, so the Job itself stays usable and a recreated view can
        // launch new steps on it.
        scope.cancelChildren()
        super.onDestroyView()
    }

    /**
     * On API 30 and up this returns a "mods" folder in the public Downloads folder. If that folder
     * already exists, it is emptied and made again. On older versions it returns the app's own
     * external Downloads folder, and the !! throws if shared storage is unavailable.
     */
    fun getDownloadDir(): String {
        val dirAbsPath =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
            } else {
                requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val modsDir = File(dirAbsPath, "mods")
            when {
                modsDir.exists() -> {
                    // Bottom-up order deletes the files before their folders, so each folder is
                    // empty when it is deleted, ending with modsDir itself.
                    modsDir
                        .walkBottomUp()
                        .forEach { file: File ->
                            file.delete()
                        }
                    modsDir.mkdir()
                }
                else             -> {
                    modsDir.mkdir()
                }
            }

            // The folder was just created, so the .nomedia file is new on each call.
            File(modsDir, ".nomedia").createNewFile()

            return modsDir.path
        }

        return dirAbsPath
    }

    /**
     * Each recursive call starts again from the top, so a new duration and step count are drawn
     * for every step and the step size can change along the way.
     */
    fun imitateCheckingProcess() {
        val durationMls = ProcessTiming.durationMlsRange.random()
        val nCuttingUnits = ProcessTiming.cuttingUnitsRange.random()

        val progressBar = fragmentDetailsBinding.progressBarDetails

        // Each step waits its share of the total duration and adds its share of the bar
        val stepDelay = durationMls / nCuttingUnits
        // Integer division: a draw of 2000 ms and 4 units waits 500 ms and, with a max of 100,
        // adds 25 per step.
        val progressStep = progressBar.max / nCuttingUnits

        // Each call schedules a single step and calls itself again until the bar is full. The
        // fragment's Job is the parent, so scope.cancelChildren() in onDestroyView stops pending steps
        // before the binding outlives its view. The wait runs on IO and the UI update goes back to
        // Main.
        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(stepDelay)
            // The wait runs off the main thread, but views may only be changed on Main.
            withContext(Dispatchers.Main) {
                updateProgress(progressBar.progress + progressStep)

                // Progress completed:
                if (progressBar.progress < progressBar.max) {
                    imitateCheckingProcess()
                } else {
                    // The shared counter goes up on every finished check. It opens the rating
                    // dialog only when the new value is even; for example 1→2 opens it and 2→3
                    // does not.
                    if (++RatingCounter.count % 2 == 0)
                        NavHostFragment.findNavController(this@DetailsFragment)
                            .navigate(R.id.action_detailsFragment_to_ratingDialog)

                    // A finished check relabels the button "launch", while a finished unpacking
                    // relabels it "check".
                    fragmentDetailsBinding.buttonInstall.text = getString(R.string.launch)
                    showInstallButton()
                }
            }
        }
    }

    fun imitateUnpackingProcess() {
        val durationMls = ProcessTiming.durationMlsRange.random()
        val nCuttingUnits = ProcessTiming.cuttingUnitsRange.random()

        val progressBar = fragmentDetailsBinding.progressBarDetails

        // Each step waits its share of the total duration and adds its share of the bar
        val stepDelay = durationMls / nCuttingUnits
        val progressStep = progressBar.max / nCuttingUnits

        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(stepDelay)
            withContext(Dispatchers.Main) {
                updateProgress(progressBar.progress + progressStep)

                // Progress completed:
                if (progressBar.progress < progressBar.max) {
                    imitateUnpackingProcess()
                } else {
                    fragmentDetailsBinding.buttonInstall.text = getString(R.string.check)
                    showInstallButton()
                }
            }
        }
    }

    fun showInstallButton() {
        fragmentDetailsBinding.apply {
            // INVISIBLE, not GONE, keeps each view's space, so the button and the progress views
            // swap without moving nearby views.
            buttonInstall.visibility = View.VISIBLE
            progressBarDetails.visibility = View.INVISIBLE
            textViewStatus.visibility = View.INVISIBLE
        }
    }

    fun showProgress() {
        fragmentDetailsBinding.apply {
            buttonInstall.visibility = View.INVISIBLE
            progressBarDetails.visibility = View.VISIBLE
            textViewStatus.visibility = View.VISIBLE
        }
    }

    fun updateProgress(progress: Int) {
        fragmentDetailsBinding.apply {
            progressBarDetails.progress = progress
            // The text shows the value passed in, not a ratio of max, so it reads as a percent
            // only when max is 100.
            textViewStatus.text = "$progress%"
        }
    }

}
