/*
 * Drives the category's latest screen and the search screen against the server kept by
 * CatalogScreens, checking which rows appear, which requests go out, and which toasts or status
 * layouts show on errors. The latest screen is reached in two ways: from the intent the Ringtones
 * tab starts, or from a hand-built intent carrying the category id as a String "Model" extra.
 * Every search goes through search(), which types a word and fires the keyboard's search action on
 * one kept activity. Server failure and offline state are switched between steps, so the order of
 * steps inside a test matters.
 */
package app.catalogscreens

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.ringtones.player.AppRingtonesFragment
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneLatestActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The latest screen of a category and the search screen. */
@RunWith(RobolectricTestRunner::class)
class LatestAndSearchTest : CatalogScreens() {

    /**
     * Creates, starts and resumes a new search activity. Tests keep the returned instance so that
     * later searches run on the same screen and replace its results.
     */
    private fun openSearch(): AppRingtoneSearchActivity =
        Robolectric.buildActivity(AppRingtoneSearchActivity::class.java).setup().get()

    /**
     * Sets the word and fires IME_ACTION_SEARCH as the keyboard would. It then settles the whole
     * window and returns it, so callers can read rows and status views at once.
     */
    private fun AppRingtoneSearchActivity.search(word: String): View {
        val field = findViewById<EditText>(R.id.editText)
        field.setText(word)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val root = window.decorView
        settle(root)
        return root
    }

    @Test
    fun latestOfTheCategoryIsPagedNewestFirst() {
        val main = startMain().get()
        val tab = (main.shown() as AppRingtonesFragment).requireView()
        idleUntil { names(list(tab)).isNotEmpty() }
        tab.findViewById<View>(R.id.layoutLatest).performClick()
        // The tap only records the activity it would start, so the latest screen is built from
        // that intent below. This lets the category id the tab chose carry over.
        val intent: Intent = shadowOf(main).nextStartedActivity

        val latest = Robolectric.buildActivity(AppRingtoneLatestActivity::class.java, intent).setup().get()
        val root = latest.window.decorView
        idleUntil { names(list(root)).isNotEmpty() }
        settle(root)
        assertEquals("Tamil Ringtones Latest", latest.findViewById<TextView>(R.id.tvCategoryName).text.toString())
        // getlatestcategory/1: category 1 by "added", newest first
        assertEquals(listOf("Harvest Song", "River Guitar", "Evening Veena", "Festival Drums", "Rain Melody"), names(list(root)))
        assertEquals("Harvest Song", rowsShown(list(root))[0])
        // The first scroll to the end asks for page 2, which holds the last three of the
        // category's eight ringtones.
        scrollToEnd(root)
        assertEquals(listOf("Village Flute", "Temple Bells", "Morning Piano"), names(list(root)).drop(5))
        // Two more scrolls keep the count at 8, and the request list shows page 3 asked for once
        // and nothing after it. An empty page stops paging.
        repeat(2) { scrollToEnd(root) }
        assertEquals(8, names(list(root)).size)
        // Only the latest screen's calls are compared, because the tab's own category calls went
        // out earlier in the same test.
        assertEquals(listOf("GET /api/getlatestcategory/1", "GET /api/getlatestcategory/1/2", "GET /api/getlatestcategory/1/3"),
            server.requests().filter { it.contains("latest") })
    }

    @Test
    fun searchListsTheWordsMatchesAndAnEmptyWordToasts() {
        val search = openSearch()
        val root = search.search("PIANO")
        // names containing "piano", ignoring case, in data-file order
        assertEquals(listOf("Morning Piano", "Sweet Heart Piano", "Soft Piano Loop"), names(list(root)))
        assertEquals(listOf("Morning Piano", "Sweet Heart Piano", "Soft Piano Loop"), rowsShown(list(root)))
        // The word goes into the query exactly as typed, with its upper case kept, while matching
        // ignores case.
        assertEquals("GET /api/search?searchword=PIANO", server.requests().last())

        // An empty word is refused before any call: only a toast shows, and the request count
        // stays at the single PIANO search.
        search.search("")
        assertEquals("Please enter some text!", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.requestCount())
    }

    @Test
    fun aNewSearchReplacesTheResultsAndAFailedOneToasts() {
        val search = openSearch()
        // The guitar results are not kept: the duck search replaces them with its one row.
        search.search("guitar")
        var root = search.search("duck")
        assertEquals(listOf("Laughing Duck"), rowsShown(list(root)))
        // A word with no match empties the list instead of leaving the previous rows.
        root = search.search("nothing like this")
        assertEquals(emptyList<String>(), rowsShown(list(root)))

        // While the server fails, a search toasts and shows the status layout. The next successful
        // search hides the status layout again.
        server.setFailing(true)
        root = search.search("rose")
        assertEquals("Cannot get Ringtones.\nTry again Later", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.statusLayout).visibility)
        server.setFailing(false)
        root = search.search("rose")
        assertEquals(listOf("Rose Garden"), rowsShown(list(root)))
        assertEquals(View.GONE, root.findViewById<View>(R.id.statusLayout).visibility)
    }

    @Test
    fun offlineLatestAndSearchShowStatusLayoutAndDialog() {
        // Offline, neither screen sends a call. Both show the status layout and the No Internet
        // dialog, and the request count stays 0.
        goOffline()
        // The category id goes in as the String "1", the same form the tab passes in its "Model"
        // extra.
        val latest = Robolectric.buildActivity(AppRingtoneLatestActivity::class.java,
            Intent().putExtra("Model", "1")).setup().get()
        idleUntil { true }
        assertEquals(View.VISIBLE, latest.findViewById<View>(R.id.statusLayout).visibility)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("No Internet !!!"))

        // Clears the dialog record so the next getLatestDialog can only return the search screen's
        // dialog.
        ShadowDialog.reset()
        val root = openSearch().search("piano")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.statusLayout).visibility)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("No Internet !!!"))
        assertEquals(0, server.requestCount())
    }
}
