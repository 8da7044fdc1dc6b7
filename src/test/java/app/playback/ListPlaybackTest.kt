/*
 * Drives the home list's player in Robolectric. Each test launches the main activity, takes the
 * AppRingtonesFragment it shows and waits for its five rows. It then taps rows and bar controls
 * and advances the paused main looper so the shadow MediaPlayer prepares, plays and completes. All
 * timing comes from PlaybackTestBase: prepared() covers one preparation and completeTone() a whole
 * tone plus the next preparation, so state is read only after one of them. Row state is read from
 * the fragment's listRingtones flags, and the bar from its title and the drawable Glide was asked
 * to load.
 */
package app.playback

import android.view.View
import android.widget.SeekBar
import app.ringtones.player.AppRingtonesFragment
import com.dalridex.mp3.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast

/** Playback on the home list (AppRingtonesFragment, first category, first page of 5). */
@RunWith(RobolectricTestRunner::class)
class ListPlaybackTest : PlaybackTestBase() {
    /**
     * Titles in adapter order, so an index here is also the row position passed to tapRow.
     */
    private val names = listOf("Morning Piano", "Temple Bells", "Village Flute", "Rain Melody", "Festival Drums")

    @Test
    fun playPauseNextPreviousRepeatOnTheHomeList() {
        val frag = current(launchMain()) as AppRingtonesFragment
        val root = frag.requireView()
        val rv = rows(root, 5)

        // A tapped row shows its spinner until the tone is prepared, then plays with its title.
        tapRow(rv, 1)
        assertTrue(frag.listRingtones[1].isProgressed)
        val loader = rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.playPauseLoader)
        assertEquals(View.VISIBLE, loader.visibility)
        // prepared() has not run yet, so the shadow player is still preparing, which is why the
        // spinner is still visible.
        assertEquals(State.PREPARING, state(frag))
        prepared()
        assertFalse(frag.listRingtones[1].isProgressed)
        assertEquals(View.INVISIBLE, loader.visibility)
        assertTrue(frag.listRingtones[1].isClicked)
        assertPlaying(frag, root, names[1])
        assertEquals(R.drawable.ic_stop_icon, rowIcon(rv, 1))

        // A second tap pauses; the bar's button resumes and pauses again.
        tapRow(rv, 1)
        assertEquals(State.PAUSED, state(frag))
        assertEquals(R.drawable.ic_play_icon, barIcon(root))
        assertEquals(R.drawable.ic_play_icon, rowIcon(rv, 1))
        click(root, R.id.ivPlayPause)
        assertPlaying(frag, root, names[1])

        // Next and previous move one row, and wrap at both ends.
        click(root, R.id.ivNext); prepared()
        assertPlaying(frag, root, names[2])
        assertEquals(listOf(false, false, true, false, false), frag.listRingtones.map { it.isClicked })
        // Three previous taps from row 2 go 2→1→0→4, and the last step wraps to the end. Only one
        // prepared() follows, because the assertion needs only the final selection to be playing.
        click(root, R.id.ivPrevious); click(root, R.id.ivPrevious); click(root, R.id.ivPrevious); prepared()
        assertPlaying(frag, root, names[4])
        // Next from row 4 wraps to row 0.
        click(root, R.id.ivNext); prepared()
        assertPlaying(frag, root, names[0])

        // Repeat on: the finished tone plays again; off: the next one follows.
        click(root, R.id.ivRepeat)
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_repeat_icon, icon(bar(root, R.id.ivRepeat)))
        // With repeat on, the completion restarts row 0 instead of advancing.
        completeTone()
        assertPlaying(frag, root, names[0])
        click(root, R.id.ivRepeat)
        assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast())
        completeTone()
        assertPlaying(frag, root, names[1])
        assertTrue(frag.listRingtones[1].isClicked)
    }

    @Test
    fun autoAdvanceWrapsAfterTheLastRowAndRepeatKeepsTheIndex() {
        val frag = current(launchMain()) as AppRingtonesFragment
        val root = frag.requireView()
        val rv = rows(root, 5)
        tapRow(rv, 4); prepared()
        completeTone()
        assertPlaying(frag, root, names[0])
        assertTrue(frag.listRingtones[0].isClicked)
        click(root, R.id.ivRepeat)
        // Two completions in a row both replay row 0, so repeat never moves the index that next
        // later starts from.
        completeTone(); completeTone()
        assertPlaying(frag, root, names[0])
        // The next tap on the bar's next button continues from the repeated row.
        click(root, R.id.ivNext); prepared()
        assertPlaying(frag, root, names[1])
    }

    @Test
    fun seekBarMovesThePlayerAndFollowsItInPercent() {
        val frag = current(launchMain()) as AppRingtonesFragment
        val root = frag.requireView()
        tapRow(rows(root, 5), 0); prepared()
        val bar = bar<SeekBar>(root, R.id.seekBar)
        // A max of 100 makes progress a percentage of the tone, not a position in ms.
        assertEquals(100, bar.max)

        // Dragging to 50 % of a 2000 ms tone seeks to 1000 ms.
        frag.onStartTrackingTouch(bar)
        bar.progress = 50
        frag.onStopTrackingTouch(bar)
        // Runs the tasks already due on the main looper without moving the clock.
        advance(0)
        assertEquals(1000, frag.mp!!.currentPosition)

        // The bar then follows the player in percent: paused at 1500 ms or later, it shows
        // position / 2000 (the host's clock may run on a frame, so the pause point is read back).
        advance(500)
        assertEquals(State.STARTED, shadowOf(frag.mp).state)
        click(root, R.id.ivPlayPause)
        advance(200)
        assertEquals(State.PAUSED, shadowOf(frag.mp).state)
        // Integer division, for example 1520 ms gives 1520 * 100 / 2000 = 76.
        assertEquals(frag.mp!!.currentPosition * 100 / 2000, bar.progress)
        assertTrue(bar.progress >= 75)
    }
}
