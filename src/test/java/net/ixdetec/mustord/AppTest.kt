/*
 * Runs the whole app under Robolectric against a local mod site, driving real screens by view id.
 * Each test resets shared singletons and points requests at the site through the mods.server
 * property. waitUntil then polls, sleeping for worker threads and advancing the paused main
 * looper. View helpers search the nav host's child fragments, so open dialogs are found too.
 */
package net.ixdetec.mustord

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import appdata.AppData
import appdata.Mod
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import counters.RatingCounter
import go.craft.guns.R
import modsite.ModSite
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import stars.RatingState
import storage.ModStorage
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration
import java.util.Vector
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Its address is fed to ConnectionStack through mods.server, and tearDown stops it.
     */
    private val site = ModSite()
    private lateinit var activity: MainActivity

    companion object {
        // One for all tests: FileProvider keeps the folders it found first.
        private val storage = Files.createTempDirectory("storage")
    }

    @Before
    fun setUp() {
        // ConnectionStack reads this property on every request, so all site traffic goes to the
        // local site.
        System.setProperty("mods.server", site.address)
        // Singletons outlive a test, so mods and the check count are reset to keep tests
        // independent.
        AppData.mods = emptyList()
        RatingCounter.count = 0
        // A device creates the manifest's providers at start; Robolectric waits to be asked.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "go.craft.guns.com.squareup.picasso")
        // As on a device, public folders lie in external storage, where FileProvider looks.
        ShadowEnvironment.setExternalStorageDirectory(storage)
        // The install test looks for the download under the public Downloads folder resolved from
        // here.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
    }

    @After
    fun tearDown() = site.stop()

    /**
     * Polls every 20 ms for up to 20 s. Each round sleeps in real time for background threads,
     * then runs 20 ms of main looper time so posted callbacks and timers fire.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // Fails with "timed out" instead of hanging the suite.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Looked up on each use because recreate() replaces the activity.
     */
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
    /**
     * Takes the last match among the child fragments, so a dialog's view wins over the screen
     * below it. Gives null while nothing matches.
     */
    private fun <T : View> find(id: Int) = navHost.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<T>(id) }.lastOrNull()
    private fun <T : View> view(id: Int) = find<T>(id)!!
    private fun click(id: Int) = view<View>(id).performClick()
    private fun text(id: Int) = view<TextView>(id).text.toString()
    /**
     * Counts only the rows laid out as children, not all adapter items. Gives an empty list while
     * the RecyclerView is missing.
     */
    private fun items(id: Int) = find<RecyclerView>(id)?.let { list -> List(list.childCount) { list.getChildAt(it) } }.orEmpty()
    /**
     * The resource id the ImageView's drawable was created from, e.g. star_rated.
     */
    private fun image(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId
    private fun waitFor(id: Int) = waitUntil { find<View>(id) != null }
    /**
     * Compares with the localized string, e.g. waits until the button reads Check.
     */
    private fun waitForText(id: Int, text: Int) = waitUntil { find<TextView>(id)?.text == activity.getString(text) }

    /** Starts the app and waits for the start screen to open the mods list by itself. */
    private fun startAtList(turn: Boolean = false) {
        // setup() drives the activity to resumed. recreate() then replaces it, as a rotation
        // would, while the first start screen's timers may still be pending.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().apply { if (turn) recreate() }.get()
        val bar = activity.findViewById<ProgressBar>(R.id.progressBarStart)!!
        waitUntil { navHost.navController.currentDestination!!.id == R.id.modsFragment }
        // The start bar must be full before the list opens.
        assertEquals(bar.max, bar.progress)
    }

    private fun openMod(index: Int) {
        // Rows appear only after the site answers.
        waitUntil { items(R.id.recyclerViewMods).size > index }
        items(R.id.recyclerViewMods)[index].performClick()
        waitFor(R.id.buttonInstall)
    }

    /** Chooses the file at [index], confirms it and waits for Check. */
    private fun install(index: Int, wait: Boolean = true) {
        click(R.id.buttonInstall)
        waitUntil { items(R.id.recyclerViewFiles).isNotEmpty() }
        items(R.id.recyclerViewFiles)[index].performClick()
        // Waits for the redraw that FileClickListener triggers, which leaves only the tapped row
        // selected.
        waitUntil { items(R.id.recyclerViewFiles).indexOfFirst { it.isSelected } == index }
        click(R.id.buttonConfirm)
        // With wait false the caller follows the download itself, as the cancel test does.
        if (wait) waitForText(R.id.buttonInstall, R.string.check)
    }

    @Test
    fun startScreenFillsItsBarAndOpensTheList() {
        startAtList()
        // Turned mid-start: the old screen's timers (done by 8.2 s) must not navigate.
        val turned = System.currentTimeMillis()
        // Collects uncaught errors from any thread instead of losing them.
        val errors = Vector<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors += e }
        startAtList(turn = true)
        // Waits more than 8.2 s after the turn, so any stale timer has fired.
        waitUntil { System.currentTimeMillis() > turned + 8200 }
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test
    fun listShowsTheRequestedModsInOrderAndTapOpensDetails() {
        startAtList()
        // Expects exactly three rows, in the site's order.
        waitUntil { items(R.id.recyclerViewMods).size == 3 }
        assertEquals(listOf("Laser Guns", "Stone Guns", "Plain Guns"), items(R.id.recyclerViewMods).map { it.findViewById<TextView>(R.id.textViewModName)!!.text })
        // The links come from the first post's content, in order, as absolute links on the local
        // site.
        assertEquals(listOf("laser-guns.mcaddon", "laser-range.mcworld").map { site.address + "/" + it }, AppData.mods[0].files)
        openMod(1)
        assertEquals("Stone Guns", text(R.id.textViewTitleBig))
    }

    @Test
    fun listSaysItCouldNotBeLoadedWhenTheSiteIsDown() {
        // Binds a free port and closes it at once, so requests to it fail and the error path runs.
        System.setProperty("mods.server", "http://localhost:" + ServerSocket(0).use { it.localPort })
        startAtList()
        waitForText(R.id.textViewMain, R.string.load_error)
        // The error path hides the bar with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view<View>(R.id.progressBarMods).visibility)
    }

    @Test
    fun detailsShowTheModAndBackReturnsToTheList() {
        startAtList()
        openMod(0)
        assertEquals(listOf("Laser Guns", "Laser Guns"), listOf(text(R.id.textViewTitleSmall), text(R.id.textViewTitleBig)))
        // The rendered HTML spans several lines; only the first is compared.
        assertEquals("Guns that shoot light.", text(R.id.htmlTextViewDescription).lines().first())
        click(R.id.textViewBack)

        // No picture keeps the placeholder; with no files, Confirm only closes.
        openMod(2)
        assertEquals(R.drawable.mod_details_placeholder, image(R.id.imageViewModPicture))
        click(R.id.buttonInstall)
        waitFor(R.id.buttonConfirm)
        click(R.id.buttonConfirm)
        // The dialog is gone and the details screen is still shown.
        waitUntil { find<View>(R.id.buttonConfirm) == null }
        assertEquals(View.VISIBLE, view<View>(R.id.buttonInstall).visibility)
    }

    @Test
    fun installDownloadsTheChosenFileThenChecksAndLaunchesIt() {
        startAtList()
        openMod(0)
        // Chooses Laser Guns' second file, laser-range.mcworld.
        install(1)
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mods/laser-range.mcworld")
        // The download must match the site's file byte for byte.
        assertArrayEquals(File("stubs/modsite/data/files/laser-range.mcworld").readBytes(), file.readBytes())
        click(R.id.buttonInstall)
        // Check runs its steps, after which the button reads Launch.
        waitForText(R.id.buttonInstall, R.string.launch)
        click(R.id.buttonInstall)
        val launched = shadowOf(activity).nextStartedActivity
        // The content scheme shows that a FileProvider URI is passed, not a file path.
        assertEquals(listOf(Intent.ACTION_VIEW, "content", Intent.FLAG_GRANT_READ_URI_PERMISSION), listOf(launched.action, launched.data!!.scheme, launched.flags))
        assertEquals(ModStorage.fileUri, launched.data)
    }

    @Test
    fun leavingDetailsCancelsTheDownloadAndDeletesItsTempFile() {
        val release = CountDownLatch(1)
        val slow = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        slow.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 1000)
            exchange.responseBody.write(ByteArray(100))
            exchange.responseBody.flush()
            // Holds the connection open until the test ends.
            release.await()
            exchange.close()
        }
        slow.start()
        try {
            startAtList()
            openMod(0)
            // Swaps the opened mod's files, so the dialog lists only the slow link.
            AppData.selectedMod = Mod("Slow", "", "", listOf("http://localhost:" + slow.address.port + "/slow.mcpack"))
            // Check never appears, because this download never finishes.
            install(0, wait = false)
            waitUntil { find<TextView>(R.id.textViewStatus)?.text == "10%" }
            val request = f2.b_2.a().a.values.single()
            // The temp path is the target plus ".temp", e.g. slow.mcpack.temp in the request's
            // folder.
            val temp = File(i2.b_2.c(request.b, request.c))
            waitUntil { temp.exists() }
            // Leaving the screen must delete the temp file while the server still holds the
            // connection open.
            click(R.id.textViewBack)
            waitUntil { !temp.exists() }
            // The status is CANCELLED, and no final file was renamed into place.
            assertEquals(listOf(f2.a_2.CANCELLED, false), listOf(request.n, File(request.b, request.c).exists()))
        } finally {
            // Releases the server thread and stops the server even when an assertion fails.
            release.countDown()
            slow.stop(0)
        }
    }

    @Test
    fun everySecondCheckAsksForARating() {
        // One check already counts, so the next check is the second and opens the rating dialog.
        RatingCounter.count = 1
        startAtList()
        openMod(0)
        install(0)
        click(R.id.buttonInstall)
        waitFor(R.id.buttonRate)

        val stars = listOf(R.id.imageViewStarFirst, R.id.imageViewStarSecond, R.id.imageViewStarThird, R.id.imageViewStarFourth, R.id.imageViewStarFifth)
        // Taps a star, then returns all five star images paired with the stored rating.
        fun tap(star: Int) = click(stars[star - 1]).let { stars.map { image(it) } to RatingState.rating }
        // rated(2) is two star_rated images, then three star_unrated, paired with 2.
        fun rated(count: Int) = List(5) { if (it < count) R.drawable.star_rated else R.drawable.star_unrated } to count
        assertEquals(rated(4), tap(4))
        // A lower tap must also clear stars three and four.
        assertEquals(rated(2), tap(2))
        click(R.id.buttonRate)
        // A rating of 2 starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)

        waitUntil { find<View>(R.id.buttonRate) == null }
        // Reopens the dialog directly, without another check.
        navHost.navController.navigate(R.id.action_detailsFragment_to_ratingDialog)
        waitFor(R.id.buttonRate)
        // This tap replaces the 2 still in RatingState.
        tap(4)
        click(R.id.buttonRate)
        // With 4, the store page for the app's own package opens.
        assertEquals("market://details?id=go.craft.guns", shadowOf(activity).nextStartedActivity.dataString)
    }
}
