/*
 * Tests the heart on the player bars against the Room favourites table and Personal → Favourites.
 * One test hearts tones on two screens, checks that Favourites lists them in that order, and
 * removes one there. Another closes and reopens the database, checks the stored row, and has the
 * heart read it back. A third plants an older-schema database file before launch, then checks that
 * Favourites opens empty and that every bar button answers with a toast.
 */
package app.playback

import android.database.sqlite.SQLiteDatabase
import androidx.constraintlayout.widget.ConstraintLayout
import app.ringtones.player.AppRingtonesFragment
import app.ringtones.player.FavouritePlayerFragment
import app.ringtones.player.PersonalFragment
import app.ringtones.player.PlayerFragment
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The heart on the players, Personal → Favourites and the Room table behind them. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest : PlaybackTestBase() {

    /**
     * Opens the Personal tab, presses Favourites and lets time pass. If the sub container does not
     * then hold a FavouritePlayerFragment, the cast fails.
     */
    private fun favourites(act: AppMainActivity): FavouritePlayerFragment {
        tapTab(act, 2)
        val personal = current(act) as PersonalFragment
        personal.requireView().findViewById<ConstraintLayout>(R.id.btnFavourites).performClick()
        advance(50)
        return personal.childFragmentManager.findFragmentById(R.id.subFragmentContainer) as FavouritePlayerFragment
    }

    /**
     * Goes through getInstance each time, so after the singleton is nulled a fresh database is
     * opened from disk.
     */
    private fun storedNames() = MyRoomDatabase.getInstance(context).favRingtonesDao().allRingtones.map { it.name }

    @Test
    fun heartsFromTwoScreensShowInFavouritesAndOneRemovedThereIsGone() {
        val act = launchMain()
        // Home list: play "Temple Bells" and heart it.
        val home = (current(act) as AppRingtonesFragment).requireView()
        // Row 1 of the home list is "Temple Bells"; prepared() lets its playback get ready before
        // the heart is tapped.
        tapRow(rows(home, 5), 1); prepared()
        click(home, R.id.ivFavourite)
        assertEquals("Added to Favourites.", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_fav_icon, icon(bar(home, R.id.ivFavourite)))

        // Premium list (popular first): play "Laughing Duck" and heart it.
        tapTab(act, 3)
        val premium = current(act) as PlayerFragment
        tapRow(rows(premium.requireView(), 5), 0); prepared()
        assertPlaying(premium, premium.requireView(), "Laughing Duck")
        click(premium.requireView(), R.id.ivFavourite)

        // Favourites lists both, plays them, and its heart takes one off.
        val fav = favourites(act)
        val favRoot = fav.requireView()
        // The list keeps the order in which the tones were hearted.
        assertEquals(listOf("Temple Bells", "Laughing Duck"), fav.listRingtones.map { it.name })
        tapRow(rows(favRoot, 2), 1); prepared()
        assertPlaying(fav, favRoot, "Laughing Duck")
        assertEquals(R.drawable.ic_fav_icon, icon(bar(favRoot, R.id.ivFavourite)))
        click(favRoot, R.id.ivFavourite)
        assertEquals("Removed from Favourites.", ShadowToast.getTextOfLatestToast())
        // After removal the heart shows the empty icon while the tone keeps playing.
        assertEquals(R.drawable.ic_unfav_icon, icon(bar(favRoot, R.id.ivFavourite)))

        // Opened again, Favourites holds only the one left.
        tapTab(act, 0)
        assertEquals(listOf("Temple Bells"), favourites(act).listRingtones.map { it.name })
    }

    @Test
    fun favouritesSurviveReopeningTheDatabase() {
        val act = launchMain()
        val frag = current(act) as AppRingtonesFragment
        val home = frag.requireView()
        // Row 2 of the home list is "Village Flute", whose id is 3.
        tapRow(rows(home, 5), 2); prepared()
        click(home, R.id.ivFavourite)
        // The stored row is keyed by the ringtone id and does not carry the playing state.
        val stored = MyRoomDatabase.getInstance(context).favRingtonesDao().getRingtoneById(3)
        assertEquals("Village Flute", stored.name)
        // The row is stored with isClicked false even though the tone was playing when it was
        // hearted.
        assertEquals(false, stored.isClicked)
        assertEquals(frag.listRingtones[2].download, stored.download)

        // Closing the database and nulling the singleton forces the next getInstance to open it
        // from disk.
        MyRoomDatabase.instance.close()
        MyRoomDatabase.instance = null
        assertEquals(listOf("Village Flute"), storedNames())

        // After the reopen the heart reads the stored state and removes it again.
        click(home, R.id.ivNext); click(home, R.id.ivPrevious); prepared()
        assertEquals(R.drawable.ic_fav_icon, icon(bar(home, R.id.ivFavourite)))
        click(home, R.id.ivFavourite)
        assertEquals(emptyList<String>(), storedNames())
    }

    @Test
    fun aStoredDatabaseOfAnOlderSchemaOpensEmptyAndTheEmptyListAnswersWithTheToast() {
        // A favourites table left by an older app version (schema 3) must not stop the screen.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(MyRoomDatabase.DB_NAME).apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE RingtoneModel (dbId INTEGER PRIMARY KEY, name TEXT)")
            it.execSQL("INSERT INTO RingtoneModel VALUES (1, 'Old Tone')")
            it.version = 3
        }
        val fav = favourites(launchMain())
        // The old row is not carried over into the list.
        assertEquals(emptyList<String>(), fav.listRingtones.map { it.name })
        val root = fav.requireView()
        for (id in listOf(R.id.ivPlayPause, R.id.ivNext, R.id.ivPrevious, R.id.ivRepeat, R.id.ivFavourite)) {
            // The toast is reset before each tap, so an earlier toast cannot satisfy the check.
            ShadowToast.reset()
            click(root, id)
            assertEquals("Ringtones list is empty!", ShadowToast.getTextOfLatestToast())
        }
    }
}
