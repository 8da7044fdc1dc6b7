/*
 * Checks the Categories tab against the test server. The grid lists four tiles, and a tile opens
 * its category's ringtones. The Latest, Top Downloads and Premium tiles each open their own list,
 * and each list loads a second page when scrolled to its end. The expected names and request paths
 * are what the server answers for each call. The last test makes the server fail and checks each
 * screen's error toast and layout.
 */
package app.catalogscreens

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ringtones.player.CategoriesFragment
import app.ringtones.player.PlayerFragment
import app.ringtones.player.RingtonePlayerFragment
import app.ringtones.player.SingleCategoryFragment
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Categories tab, its category screen and tiles, and the Premium list. */
@RunWith(RobolectricTestRunner::class)
class CategoriesTabTest : CatalogScreens() {

    /**
     * Waits for both the fragment switch and the grid's first answer, then for a frame, so the
     * tiles are laid out before their texts are read.
     */
    private fun openCategories(): AppMainActivity {
        val main = startMain().get()
        main.tapTab(1)
        idleUntil { main.shown() is CategoriesFragment && grid(main).adapter!!.itemCount > 0 }
        frame()
        return main
    }

    private fun grid(main: AppMainActivity) = main.shown().requireView().findViewById<RecyclerView>(R.id.recyclerViewCategories)

    /** The screen now shown, once its first page has arrived. */
    private fun opened(main: AppMainActivity): View {
        closeAd()
        // The screen is ready once the new fragment has a view and its adapter holds at least one
        // name; settle then waits for the call to finish.
        idleUntil { main.shown().view?.let { names(list(it)).isNotEmpty() } == true }
        return main.shown().requireView().also { settle(it) }
    }

    private fun title(root: View) = root.findViewById<TextView>(R.id.tvCategoryName).text.toString()

    @Test
    fun gridOpensTheTappedCategoryPaged() {
        val main = openCategories()
        // Each tile label ends with a space, exactly as the grid draws it.
        assertEquals(listOf("Tamil ", "Love ", "Funny ", "Instrumental "), texts(grid(main)))
        tapRow(grid(main), 0)
        val root = opened(main)
        assertTrue(main.shown() is SingleCategoryFragment)
        assertEquals("Tamil Ringtones", title(root))
        // The first page holds five ringtones.
        assertEquals(listOf("Morning Piano", "Temple Bells", "Village Flute", "Rain Melody", "Festival Drums"), names(list(root)))
        scrollToEnd(root)
        // The second page adds the last three, so drop(5) leaves only those.
        assertEquals(listOf("Evening Veena", "River Guitar", "Harvest Song"), names(list(root)).drop(5))
        // The rows after the fifth must come from this second-page call, which is the last request
        // the server saw.
        assertEquals("GET /api/getcategory/1/2", server.requests().last())
    }

    @Test
    fun gridListsEachCategoryOnceAfterSearchAndBackAndAfterATabSwitch() {
        val controller = startMain()
        val main = controller.get()
        main.tapTab(1)
        idleUntil { main.shown() is CategoriesFragment && grid(main).adapter!!.itemCount > 0 }
        val categories = listOf("Tamil ", "Love ", "Funny ", "Instrumental ")
        main.findViewById<View>(R.id.searchIcon).performClick()
        assertEquals(AppRingtoneSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Returning from search is played as a full pause, stop, restart, start and resume. After
        // that the grid must still hold the four tiles, once each.
        controller.pause().stop().restart().start().resume()
        frame()
        assertEquals(4, grid(main).adapter!!.itemCount)
        assertEquals(categories, texts(grid(main)))

        // Leaving the tab and coming back rebuilds the screen, and settle waits for its call
        // before the tiles are compared again.
        main.tapTab(0)
        main.tapTab(1)
        settle(main.shown().requireView())
        assertEquals(categories, texts(grid(main)))
        assertEquals(4, grid(main).adapter!!.itemCount)
    }

    @Test
    fun latestAndMostDownloadedTilesListPagedRingtones() {
        val main = openCategories()
        // The title check below shows that catLayout2 is the Latest tile.
        main.shown().requireView().findViewById<View>(R.id.catLayout2).performClick()
        var root = opened(main)
        assertTrue(main.shown() is RingtonePlayerFragment)
        assertEquals("Latest Ringtones", title(root))
        // gettones: newest "added" first
        assertEquals(listOf("Violin Sunrise", "Electric Guitar Riff", "Soft Piano Loop", "Tiny Trumpet", "Dancing Cat"), names(list(root)))
        scrollToEnd(root)
        assertEquals(listOf("Silly Robot", "Laughing Duck", "Rose Garden", "First Love Theme", "Moonlight Guitar"), names(list(root)).drop(5))

        // Back returns to the categories screen, and any interstitial that appears is closed
        // before the next tile is tapped.
        main.onBackPressed()
        closeAd()
        main.shown().requireView().findViewById<View>(R.id.catLayout3).performClick()
        root = opened(main)
        assertEquals("Top Downloads", title(root))
        // mostdownloaded: "Downloads" descending
        assertEquals(listOf("Laughing Duck", "Moonlight Guitar", "Festival Drums", "Sweet Heart Piano", "Electric Guitar Riff"), names(list(root)))
        scrollToEnd(root)
        assertEquals(listOf("Temple Bells", "Rose Garden", "River Guitar", "Dancing Cat", "Rain Melody"), names(list(root)).drop(5))
        // The second page of the downloads list must be the last call made.
        assertEquals("GET /api/mostdownloaded/2", server.requests().last())
    }

    @Test
    fun premiumListsPopularRingtonesPaged() {
        val main = openCategories()
        main.shown().requireView().findViewById<View>(R.id.catLayout1).performClick()
        val root = opened(main)
        assertTrue(main.shown() is PlayerFragment)
        // popular: "views" descending
        assertEquals(listOf("Laughing Duck", "Sweet Heart Piano", "Electric Guitar Riff", "Festival Drums", "Rose Garden"), names(list(root)))
        // rowsShown reads the drawn row, checking that the first row on screen matches the
        // adapter's first item.
        assertEquals("Laughing Duck", rowsShown(list(root))[0])
        scrollToEnd(root)
        assertEquals(listOf("Village Flute", "Moonlight Guitar", "Morning Piano", "Dancing Cat", "River Guitar"), names(list(root)).drop(5))
        // The second page of the popular list must be the last call made.
        assertEquals("GET /api/popular/2", server.requests().last())
    }

    @Test
    fun failedCallsShowTheScreensToast() {
        val main = startMain().get()
        // The main screen's first two calls are let through before the server starts failing, so
        // only the Categories tab's call and those after it fail.
        idleUntil { server.requestCount() >= 2 }
        server.setFailing(true)
        main.tapTab(1)
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Cannot get Categories") == true }
        // On failure the grid is hidden, not left empty on screen.
        assertEquals(View.GONE, grid(main).visibility)

        main.shown().requireView().findViewById<View>(R.id.catLayout2).performClick()
        closeAd()
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Cannot get Ringtones") == true }
        // The ringtone list shows its status layout in place of rows.
        assertEquals(View.VISIBLE, main.shown().requireView().findViewById<View>(R.id.statusLayout).visibility)
    }
}
