/*
 * Checks the Ringtones tab of the main screen: the category strip, the paged list of the selected
 * category, switching categories, and the handoff to the latest screen. openTab waits for the
 * first page before any step, so each test starts from category 1's first five rows and the calls
 * that loaded them. The other tests cover four cases: an answer that arrives after the user has
 * moved on, paging beyond the last page, an offline start, and server failures at the first load
 * and at a later page.
 */
package app.catalogscreens

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ringtones.player.AppRingtonesFragment
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneLatestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Ringtones tab, the first screen AppMainActivity shows. */
@RunWith(RobolectricTestRunner::class)
class RingtonesTabTest : CatalogScreens() {

    /**
     * Takes the main activity's shown fragment as the Ringtones tab and waits until its list holds
     * rows. It then settles so the visible rows can be read.
     */
    private fun openTab(): View {
        val root = (startMain().get().shown() as AppRingtonesFragment).requireView()
        idleUntil { names(list(root)).isNotEmpty() }
        settle(root)
        return root
    }

    @Test
    fun stripListsCategoriesAndTheTappedCategoryIsPaged() {
        val root = openTab()
        val strip = root.findViewById<RecyclerView>(R.id.recyclerViewTabs)
        val title = root.findViewById<TextView>(R.id.tvLatestCategory)
        // The strip's labels are compared exactly, including their trailing space.
        assertEquals(listOf("Tamil ", "Love ", "Funny ", "Instrumental "), texts(strip))
        // category 1 (8 ringtones), page 1 = its first 5 in data-file order
        assertEquals(listOf("Morning Piano", "Temple Bells", "Village Flute", "Rain Melody", "Festival Drums"), names(list(root)))
        assertEquals("Morning Piano", rowsShown(list(root))[0])
        assertEquals("Tamil Ringtones Latest", title.text.toString())

        // The first scroll asks for page 2, which adds the last three of category 1's eight
        // ringtones.
        scrollToEnd(root)
        assertEquals(listOf("Evening Veena", "River Guitar", "Harvest Song"), names(list(root)).drop(5))

        // Strip position 3 is Instrumental, whose id is 4, as the request checked below shows.
        tapRow(strip, 3)
        closeAd()
        idleUntil { names(list(root)).firstOrNull() == "Soft Piano Loop" }
        assertEquals(listOf("Soft Piano Loop", "Electric Guitar Riff", "Violin Sunrise"), names(list(root)))
        assertEquals("Instrumental Ringtones Latest", title.text.toString())
        assertEquals("GET /api/getcategory/4", server.requests().last())

        // The latest button passes the selected category's id, not category 1's, as a String
        // extra.
        root.findViewById<View>(R.id.layoutLatest).performClick()
        val started = shadowOf(root.context as android.app.Activity).nextStartedActivity
        assertEquals(AppRingtoneLatestActivity::class.java.name, started.component!!.className)
        assertEquals("4", started.getStringExtra("Model"))
    }

    @Test
    fun aCategoryLeftWhileItsRingtonesAreOnTheirWayAddsNoneOfThem() {
        val root = openTab()
        val strip = root.findViewById<RecyclerView>(R.id.recyclerViewTabs)
        // Love is selected first, so the list has already moved off category 1 before the two
        // quick taps.
        tapRow(strip, 1)
        closeAd()
        idleUntil { names(list(root)).firstOrNull() == "Sweet Heart Piano" }
        // Funny, then at once Instrumental: both calls are out when their answers come back.
        idleUntil { strip.findViewHolderForAdapterPosition(3) != null }
        val (funny, instrumental) = listOf(2, 3).map { strip.findViewHolderForAdapterPosition(it)!!.itemView }
        funny.performClick()
        instrumental.performClick()
        // Both calls are out before either answer is applied. The pause gives the replies time to
        // come back, and settle then applies them.
        idleUntil { server.requests().containsAll(listOf("GET /api/getcategory/3", "GET /api/getcategory/4")) }
        Thread.sleep(300)
        settle(root)
        // Only Instrumental's rows remain: Funny's reply, which came back for a category no longer
        // selected, added none.
        assertEquals(listOf("Soft Piano Loop", "Electric Guitar Riff", "Violin Sunrise"), names(list(root)))
    }

    @Test
    fun pagingPastTheEndAddsNothingAndStops() {
        val root = openTab()
        // Four scrolls, but only pages 2 and 3 are requested. Page 3 adds nothing to the eight
        // rows, and paging stops there.
        repeat(4) { scrollToEnd(root) }
        assertEquals(8, names(list(root)).size)
        assertEquals(
            listOf("GET /api/getCategories", "GET /api/getcategory/1", "GET /api/getcategory/1/2", "GET /api/getcategory/1/3"),
            server.requests()
        )
    }

    @Test
    fun offlineShowsStatusLayoutAndNoInternetDialog() {
        // Offline, the tab sends no call at all. The list is hidden behind the status layout, and
        // the No Internet dialog shows.
        goOffline()
        val root = (startMain().get().shown() as AppRingtonesFragment).requireView()
        idleUntil { true }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.statusLayout).visibility)
        assertEquals(View.GONE, list(root).visibility)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("No Internet !!!"))
        assertEquals(0, server.requestCount())
    }

    @Test
    fun failedCallsShowTheirToastAndStatusLayout() {
        // With every call failing, the categories call is the first to fail, so the toast is the
        // category message.
        server.setFailing(true)
        var root = (startMain().get().shown() as AppRingtonesFragment).requireView()
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Cannot") == true }
        assertEquals("Cannot get Category Details.\nTry again Later", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.statusLayout).visibility)

        server.setFailing(false)
        // The toast record is cleared so the message read later can only come from the page call.
        ShadowToast.reset()
        root = openTab()
        // Stopping the server after the first page means only the next page's call is refused.
        server.stop() // the next page's call is refused
        scrollToEnd(root)
        assertEquals("Cannot get Ringtones.\nTry again Later", ShadowToast.getTextOfLatestToast())
        // The failed page leaves the first page's rows on screen.
        assertEquals(View.GONE, root.findViewById<View>(R.id.statusLayout).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.progressLayout).visibility)
        assertEquals(View.VISIBLE, list(root).visibility)
        assertEquals(5, names(list(root)).size)
    }
}
