/*
 * Checks how the list players behave when their MediaPlayer is reset by the host, left behind by a
 * recreated view, selected from the details screen, fails to load, or overtaken by a new search.
 * playersAnswerAsOnADevice is called before every test. The UI is driven with the base helpers,
 * and player state is read through the shadow.
 */
package app.playback

import android.media.MediaPlayer
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.ringtones.player.AppRingtonesFragment
import app.ringtones.player.PlayerFragment
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneDetailsActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

/** The rules the list players rest on when their player is reset, replaced or fails. */
@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest : PlaybackTestBase() {

    @Before
    fun devicePlayers() {
        playersAnswerAsOnADevice()
    }

    @Test
    fun afterTheHostResetsThePremiumPlayerATappedRowPlays() {
        val act = launchMain()
        // Tab 3 holds the PlayerFragment whose five rows are used here.
        tapTab(act, 3)
        val premium = current(act) as PlayerFragment
        val root = premium.requireView()
        val rv = rows(root, 5)
        tapRow(rv, 0); prepared()
        // After the reset the bar shows the placeholder title, and a newly tapped row must still
        // prepare and play.
        premium.resetMediaPlayer()
        assertEquals("Ringtone Name", title(root))
        tapRow(rv, 1); prepared()
        assertPlaying(premium, root, "Sweet Heart Piano")
    }

    @Test
    fun aPlayerLeftBehindByARecreatedViewIsReleased() {
        val act = launchMain()
        val home = current(act) as AppRingtonesFragment
        tapRow(rows(home.requireView(), 5), 0); prepared()
        // The first player is captured before the tab round trip. Afterwards that old instance
        // must be released (END) while the fragment holds a new one in IDLE.
        val first = player(home)
        tapTab(act, 1)
        tapTab(act, 0)
        rows(home.requireView(), 5)
        assertEquals(State.END, shadowOf(first).state)
        assertEquals(State.IDLE, state(home))
    }

    @Test
    fun aRowMarkedByTheDetailsScreenIsPausedByATapAndPlaysOnTheNext() {
        val act = launchMain()
        val home = current(act) as AppRingtonesFragment
        val rv = rows(home.requireView(), 5)
        tapRow(rv, 0); prepared()
        // Row 2's details: its play is tapped and the screen left before the tone is ready.
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ivMenuItem).performClick()
        // The details screen is built from the intent the row's menu started, because Robolectric
        // records started activities rather than launching them.
        val screen = Robolectric.buildActivity(AppRingtoneDetailsActivity::class.java, shadowOf(act).nextStartedActivity).setup()
        advance(20)
        val details = screen.get()
        // Play is tapped and the screen torn down with no clock advance in between, so the tone
        // never becomes ready there.
        details.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ivPlayPause).performClick()
        details.onBackPressed()
        screen.pause().stop().destroy()
        assertTrue(home.listRingtones[2].isClicked)

        // The first tap on the row marked from details pauses it and the second resumes it, as for
        // a row that was already playing.
        tapRow(rv, 2)
        assertEquals(State.PAUSED, state(home))
        tapRow(rv, 2)
        assertEquals(State.STARTED, state(home))
    }

    private fun search(word: String): AppRingtoneSearchActivity {
        val search = Robolectric.buildActivity(AppRingtoneSearchActivity::class.java).setup().get()
        search.find(word)
        return search
    }

    private fun AppRingtoneSearchActivity.find(word: String) {
        val field = findViewById<EditText>(R.id.editText)
        field.setText(word)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aSourceThatFailsToLoadTurnsTheRowsSpinnerOff() {
        // Registers tone_1 again, now with a preparation delay of -1, over the base class's entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.fileUrl("tone_1.mp3")), ShadowMediaPlayer.MediaInfo(TONE_MS, -1))
        val search = search("piano")
        val rv = rows(search.window.decorView, 3)
        tapRow(rv, 0)
        assertTrue(search.listRingtones[0].isProgressed)
        // The error callback is fired directly on the shadow; the 20 ms that follow let the UI
        // update run.
        shadowOf(search.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        advance(20)
        assertFalse(search.listRingtones[0].isProgressed)
        assertEquals(View.INVISIBLE, rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.playPauseLoader).visibility)
    }

    @Test
    fun aNewSearchLeavesNoTrackOrIndexOfTheOldResults() {
        val search = search("piano")
        val root = search.window.decorView
        tapRow(rows(root, 3), 2)
        // Searched again while the third result is still preparing.
        search.find("duck")
        rows(root, 1)
        prepared()
        // After the preparation time has passed, the bar must still show the placeholder rather
        // than the old result's title.
        assertEquals("Ringtone Name", title(root))
        // With one result, previous wraps to that same row.
        click(root, R.id.ivPrevious); prepared()
        assertPlaying(search, root, "Laughing Duck")
    }
}
