/*
 * Shared setup and helpers for the player tests. Before each test it registers twenty test-server
 * tone URLs with Robolectric's MediaPlayer shadow and grants storage and contact permissions.
 * Every helper then acts by clicking views and moving the paused main looper's clock. Timing rests
 * on TONE_MS and PREP_MS, and callers assert only after prepared() or completeTone(). Bar controls
 * are found by a tree walk that does not enter RecyclerViews, and icons are read back from the
 * Glide request stored on each image view.
 */
package app.playback

import android.Manifest
import android.app.Activity
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.testing.AppTestBase
import com.bumptech.glide.request.SingleRequest
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Every catalog tone lasts TONE_MS and prepares in PREP_MS on Robolectric's MediaPlayer. */
@Config(qualifiers = "w411dp-h891dp")
abstract class PlaybackTestBase : AppTestBase() {
    /**
     * Duration in ms that every registered source reports. completeTone() and the percent
     * arithmetic of the seek-bar test depend on it.
     */
    val TONE_MS = 2000
    /**
     * Delay in ms before a registered source finishes preparing; prepared() waits this plus 50 ms.
     */
    val PREP_MS = 100

    @Before
    fun registerMediaAndPermissions() {
        // Registers tone_1 to tone_20 before any activity is launched, so each tone URL the app
        // sets is already known to the shadow player.
        for (i in 1..20) addMedia(server.fileUrl("tone_$i.mp3"))
        shadowOf(context).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
        )
    }

    fun addMedia(path: String) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(TONE_MS, PREP_MS))

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then. Every wait in
     * these tests goes through it.
     */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup() runs the activity through create, start, post-create, resume and visible before it
     * is returned.
     */
    fun launchMain(): AppMainActivity = Robolectric.buildActivity(AppMainActivity::class.java).setup().get()

    fun current(act: androidx.fragment.app.FragmentActivity): Fragment? =
        act.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

    /** Taps a main tab; the interstitial that may open on the switch is closed so it goes on. */
    fun tapTab(act: Activity, pos: Int) {
        act.findViewById<RecyclerView>(R.id.recyclerViewTabs).getChildAt(pos).performClick()
        closeAd()
    }

    fun closeAd() {
        // The latest dialog is dismissed only if it is still showing. The 20 ms before lets queued
        // work run first, and the 50 ms after lets the interrupted step carry on.
        advance(20)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.dismiss()
        advance(50)
    }

    /** The list of a player screen, once its rows are laid out. */
    fun rows(root: View, count: Int): RecyclerView {
        val rv = root.findViewById<RecyclerView>(R.id.recyclerViewData)
        try {
            // Polls in 20 ms steps until at least one row is attached and the adapter holds
            // exactly count items.
            idleUntil(30_000) { advance(20); rv.childCount > 0 && rv.adapter!!.itemCount == count }
        } catch (e: AssertionError) {
            // The message reports item count, attached rows, size and visibility, which tells an
            // empty adapter apart from a list that never laid out.
            throw AssertionError("list: ${rv.adapter?.itemCount} rows, ${rv.childCount} shown, ${rv.width}x${rv.height} visible=${rv.isShown}")
        }
        return rv
    }

    fun tapRow(rv: RecyclerView, pos: Int) {
        // Scrolling first gives the row a bound view holder. Otherwise
        // findViewHolderForAdapterPosition can return null and the !! throws.
        rv.scrollToPosition(pos)
        advance(20)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.ivPlayPause).performClick()
        advance(20)
    }

    /** A control of the player bar (the rows hold views with the same ids). */
    fun <T : View> bar(root: View, id: Int): T = find(root, id)!!

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(v: View, id: Int): T? {
        if (v.id == id) return v as T
        // Rows are not entered, so a search from the screen root finds the bar's control and never
        // a row's view with the same id. The walk is depth-first and the first match wins.
        if (v is RecyclerView || v !is ViewGroup) return null
        for (i in 0 until v.childCount) find<T>(v.getChildAt(i), id)?.let { return it }
        return null
    }

    fun click(root: View, id: Int) {
        bar<View>(root, id).performClick()
        advance(10)
    }

    fun title(root: View) = bar<TextView>(root, R.id.tvSongName).text.toString()

    /** The drawable the app last asked Glide to show in the image view. */
    fun icon(iv: ImageView): Any? {
        // Reads the model field of Glide's SingleRequest by reflection. It holds what was passed
        // to load, compared by callers against R.drawable ids.
        val request = iv.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as SingleRequest<*>
        return SingleRequest::class.java.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    fun barIcon(root: View) = icon(bar(root, R.id.ivPlayPause))

    fun rowIcon(rv: RecyclerView, pos: Int) =
        icon(rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(R.id.ivPlayPause))

    /**
     * Reflection on getDeclaredField sees only fields declared by the owner's own class, so an mp
     * field inherited from a superclass is not found and the call throws.
     */
    fun player(owner: Any): MediaPlayer =
        owner.javaClass.getDeclaredField("mp").apply { isAccessible = true }.get(owner) as MediaPlayer

    fun state(owner: Any) = shadowOf(player(owner)).state

    /** Lets the pending preparation finish and the UI update run. */
    fun prepared() = advance(PREP_MS + 50L)

    /** Plays the current tone to its end (and lets the next one prepare). */
    fun completeTone() = advance(TONE_MS + PREP_MS + 100L)

    fun assertPlaying(owner: Any, root: View, name: String) {
        assertEquals(ShadowMediaPlayer.State.STARTED, state(owner))
        assertEquals(name, title(root))
        assertEquals(R.drawable.ic_stop_icon, barIcon(root))
    }

    /**
     * The bar and row steps every list player shares: a row plays and a second tap pauses,
     * previous wraps from the first to the last row, next wraps back, repeat replays the same
     * tone on completion and without repeat the next one follows.
     */
    fun exercisePlayer(owner: Any, root: View, names: List<String>) {
        // Needs at least two names, because the final step expects names[1] after a completion
        // without repeat.
        val rv = rows(root, names.size)
        tapRow(rv, 0)
        prepared()
        assertPlaying(owner, root, names[0])
        // Previous from row 0 wraps to the last row, and the next click wraps back to row 0.
        click(root, R.id.ivPrevious)
        prepared()
        assertPlaying(owner, root, names.last())
        click(root, R.id.ivNext)
        prepared()
        assertPlaying(owner, root, names[0])
        // A second tap on the playing row pauses it. No prepared() is needed because the tone is
        // already loaded.
        tapRow(rv, 0)
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(owner))
        assertEquals(R.drawable.ic_play_icon, barIcon(root))
        click(root, R.id.ivPlayPause)
        assertEquals(ShadowMediaPlayer.State.STARTED, state(owner))
        click(root, R.id.ivRepeat)
        completeTone()
        assertPlaying(owner, root, names[0])
        click(root, R.id.ivRepeat)
        completeTone()
        assertPlaying(owner, root, names[1])
    }
}
