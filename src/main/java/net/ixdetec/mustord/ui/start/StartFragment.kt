/*
 * Shows a start screen whose progress bar fills in random-sized steps while a separate timer runs
 * for a random total duration, then moves to the mods screen. onCreateView builds the binding that
 * the later methods read, so it must run first. The stepping loop and the timer each set one of
 * two flags and call navigateIfReady, which navigates only once both are set. Both coroutines do
 * their UI work on the main thread, so the flags are only changed there.
 */
package net.ixdetec.mustord.ui.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import config.LoadingConfig
import databinding.FragmentStartBinding
import go.craft.guns.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import work.TaskRunner

class StartFragment: Fragment() {
    /**
     * Set by the timer callback; navigation also waits for progressDone.
     */
    private var delayFinished = false
    private var progressDone = false

    private lateinit var fragmentStartBinding: FragmentStartBinding
    /**
     * Parent job for the progress coroutines; each step launches a new child of it.
     */
    private val scope = SupervisorJob()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val start = inflater.inflate(R.layout.fragment_start, container, false)

        // Look up each required view; the first one that is missing is reported
        var missingId = R.id.guideline
        val guideline = ViewBindings.findChildViewById<Guideline>(start, R.id.guideline)
        if (guideline != null) {
            missingId = R.id.imageViewStart
            val imageViewStart = ViewBindings.findChildViewById<ImageView>(start, R.id.imageViewStart)
            if (imageViewStart != null) {
                missingId = R.id.progressBarStart
                val progressBarStart = ViewBindings.findChildViewById<ProgressBar>(start, R.id.progressBarStart)
                if (progressBarStart != null) {
                    missingId = R.id.textViewForMinecraft
                    val textViewForMinecraft = ViewBindings.findChildViewById<TextView>(start, R.id.textViewForMinecraft)
                    if (textViewForMinecraft != null) {
                        missingId = R.id.textViewMods
                        val textViewMods = ViewBindings.findChildViewById<TextView>(start, R.id.textViewMods)
                        if (textViewMods != null) {
                            // The root is cast directly, so a root of another type throws
                            // ClassCastException instead of the missing-view error.
                            val layout = start as ConstraintLayout
                            fragmentStartBinding = FragmentStartBinding(layout, guideline, imageViewStart, progressBarStart, textViewForMinecraft, textViewMods)
                            return layout
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId names that view because it is
        // advanced just before each lookup.
        throw NullPointerException("Missing required view with ID: " + start.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadApplication()

        val task: suspend () -> Unit = { delay(totalDuration) }
        val onFinish: () -> Unit = {
            delayFinished = true
            navigateIfReady()
        }
        // Run the task in the background and report back on the main thread
        CoroutineScope(Dispatchers.Main + TaskRunner.job).launch(Dispatchers.IO) {
            task()
            withContext(Dispatchers.Main) {
                onFinish()
            }
        }

        // On a fresh start both flags are still false here, so this does nothing; navigation then
        // comes from whichever coroutine finishes last.
        requireActivity().runOnUiThread { navigateIfReady() }
    }

    private fun loadApplication() {
        // Picked anew on every call, since each step re-enters this method, so step sizes can
        // change from step to step.
        val delayCount = LoadingConfig.stepRange.random()
        val delayPerConfig = totalDuration / delayCount
        // With totalDuration 5000 and 4 steps, each step waits 1250 ms and adds 25 to a max of
        // 100. Integer division drops remainders: 100 over 3 gives 33, so a fourth step reaches
        // the max.
        val progressStep = fragmentStartBinding.progressBarStart.max / delayCount

        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(delayPerConfig) // Sleep each step until end
            withContext(Dispatchers.Main) {
                fragmentStartBinding.progressBarStart.progress += progressStep
                if (fragmentStartBinding.progressBarStart.progress < fragmentStartBinding.progressBarStart.max) {
                    // Schedules the next step, with a new delay and step size.
                    loadApplication()
                } else {
                    progressDone = true
                    navigateIfReady()
                }
            }
        }
    }

    private fun navigateIfReady() {
        // isAdded stops navigation after the fragment has been detached from its activity.
        if (progressDone && delayFinished && isAdded) findNavController().navigate(R.id.action_startFragment_to_modsFragment)
    }

    companion object {
        // Total duration of the progression
        private val totalDuration = (4870L..6085L).random()

        private const val INITIAL_VALUE = 0
    }
}
