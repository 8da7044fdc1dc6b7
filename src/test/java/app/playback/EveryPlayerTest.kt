/*
 * Runs the shared player check from PlaybackTestBase on each list player screen other than the
 * home list: single category, the latest tile, the premium tab, favourites, downloads, the latest
 * activity and search. Each test reaches its screen by tapping through the main activity, or
 * builds the activity directly. It closes any ad that opens, then passes the screen, its root view
 * and the expected names in list order to exercisePlayer. Most tests then check that the heart
 * adds a name to the Room favourites table and removes it again.
 */
package app.playback

import android.os.Environment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ringtones.player.AppRingtonesFragment
import app.ringtones.player.DownloadsPlayerFragment
import app.ringtones.player.FavouritePlayerFragment
import app.ringtones.player.PersonalFragment
import app.ringtones.player.PlayerFragment
import app.ringtones.player.RingtonePlayerFragment
import app.ringtones.player.SingleCategoryFragment
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneLatestActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneSearchActivity
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The same bar and row steps, and the heart, on each of the other list players. */
@RunWith(RobolectricTestRunner::class)
class EveryPlayerTest : PlaybackTestBase() {

    /** The heart stores the playing tone in Room and a second tap takes it out again. */
    private fun heartToggles(root: View, name: String) {
        // The DAO comes from the shared Room instance, and allRingtones is read again after each
        // tap.
        val dao = MyRoomDatabase.getInstance(context).favRingtonesDao()
        click(root, R.id.ivFavourite)
        assertEquals(listOf(name), dao.allRingtones.map { it.name })
        // The filled heart icon is checked only after adding; after the second tap, only the table
        // is checked.
        assertEquals(R.drawable.ic_fav_icon, icon(bar(root, R.id.ivFavourite)))
        click(root, R.id.ivFavourite)
        assertEquals(emptyList<String>(), dao.allRingtones.map { it.name })
    }

    @Test
    fun singleCategory() {
        val act = launchMain()
        tapTab(act, 1)
        val grid = current(act)!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewCategories)
        // Time is stepped forward on each pass until the category grid holds four tiles.
        idleUntil { advance(20); grid.childCount == 4 }
        // The second tile opens a SingleCategoryFragment, as the cast below requires.
        grid.getChildAt(1).performClick()
        closeAd()
        val frag = current(act) as SingleCategoryFragment
        exercisePlayer(frag, frag.requireView(),
            listOf("Sweet Heart Piano", "Forever Yours", "Moonlight Guitar", "First Love Theme", "Rose Garden"))
        heartToggles(frag.requireView(), "Forever Yours")
    }

    @Test
    fun latestTileAndPremiumTab() {
        val act = launchMain()
        tapTab(act, 1)
        // The catLayout2 tile opens RingtonePlayerFragment, as the cast below requires.
        current(act)!!.requireView().findViewById<ConstraintLayout>(R.id.catLayout2).performClick()
        closeAd()
        val latest = current(act) as RingtonePlayerFragment
        exercisePlayer(latest, latest.requireView(),
            listOf("Violin Sunrise", "Electric Guitar Riff", "Soft Piano Loop", "Tiny Trumpet", "Dancing Cat"))
        heartToggles(latest.requireView(), "Electric Guitar Riff")

        // Tab 3 is the premium list, shown by a PlayerFragment.
        tapTab(act, 3)
        val premium = current(act) as PlayerFragment
        exercisePlayer(premium, premium.requireView(),
            listOf("Laughing Duck", "Sweet Heart Piano", "Electric Guitar Riff", "Festival Drums", "Rose Garden"))
        heartToggles(premium.requireView(), "Sweet Heart Piano")
    }

    @Test
    fun favouritesAndDownloads() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val dir = File(Environment.getExternalStorageDirectory(), "Android/data/com.dalridex.mp3.app/files/Best Ringtones 2021")
        dir.mkdirs()
        // The files are written and passed to addMedia before the main activity starts, so the
        // downloads list can find them and the player can open them.
        for (n in listOf("one.mp3", "two.mp3", "three.mp3")) File(dir, n).apply { writeText("x"); addMedia(absolutePath) }
        val act = launchMain()
        val dao = MyRoomDatabase.getInstance(context).favRingtonesDao()
        val home = current(act)!!.requireView()
        rows(home, 5)
        // The first three home ringtones are stored with dbId set to their id, and they become the
        // favourites expected below.
        for (r in (current(act) as AppRingtonesFragment).listRingtones.take(3)) {
            dao.insertSingleRingtone(r.apply { dbId = id.toLong() })
        }

        tapTab(act, 2)
        val personal = current(act) as PersonalFragment
        // Favourites is what Personal's sub container shows without pressing any button.
        val fav = personal.childFragmentManager.findFragmentById(R.id.subFragmentContainer) as FavouritePlayerFragment
        exercisePlayer(fav, fav.requireView(), listOf("Morning Piano", "Temple Bells", "Village Flute"))

        personal.requireView().findViewById<View>(R.id.btnDownloads).performClick()
        advance(50)
        val downloads = personal.childFragmentManager.findFragmentById(R.id.subFragmentContainer) as DownloadsPlayerFragment
        val names = downloads.listRingtones.map { it.ringtoneName }
        // The names are compared as a set because the listing order is not fixed. The player then
        // gets them in the order actually listed.
        assertEquals(setOf("one.mp3", "two.mp3", "three.mp3"), names.toSet())
        exercisePlayer(downloads, downloads.requireView(), names)
    }

    @Test
    fun latestOfACategoryActivity() {
        val act = launchMain()
        val home = current(act)!!.requireView()
        rows(home, 5)
        home.findViewById<View>(R.id.layoutLatest).performClick()
        // The started intent from tapping layoutLatest is used to build the latest activity
        // directly.
        val intent = shadowOf(act).nextStartedActivity
        val latest = Robolectric.buildActivity(AppRingtoneLatestActivity::class.java, intent).setup().get()
        val root = latest.window.decorView
        exercisePlayer(latest, root, listOf("Harvest Song", "River Guitar", "Evening Veena", "Festival Drums", "Rain Melody"))
        heartToggles(root, "River Guitar")
    }

    @Test
    fun searchResults() {
        val search = Robolectric.buildActivity(AppRingtoneSearchActivity::class.java).setup().get()
        val root = search.window.decorView
        val field = search.findViewById<EditText>(R.id.editText)
        field.setText("piano")
        // Sending IME_ACTION_SEARCH runs the search for "piano", which yields three results.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        exercisePlayer(search, root, listOf("Morning Piano", "Sweet Heart Piano", "Soft Piano Loop"))
        heartToggles(root, "Sweet Heart Piano")
    }
}
