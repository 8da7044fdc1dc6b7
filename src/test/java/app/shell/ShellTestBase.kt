/*
 * Helpers that act on a running main activity, then drain the main looper with idleUntil, so work
 * that a tap or timer queued has run before the test checks anything. Dialogs come from
 * Robolectric's record of shown dialogs, and started activities come from the shadow's queue of
 * started intents.
 */
package app.shell

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.testing.AppTestBase
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Screen helpers shared by the shell tests: tabs, the container's fragment, shown dialogs. */
abstract class ShellTestBase : AppTestBase() {

    fun advance(ms: Long) {
        // Moves the looper clock on by ms and runs every posted task due by then, so advance(2000)
        // fires a 2 s delayed post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    fun grantAll() = shadowOf(context).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
    )

    fun startMain(): AppMainActivity {
        val main = Robolectric.buildActivity(AppMainActivity::class.java).setup().get()
        // A condition that is already true drains the main looper once, running whatever the
        // launch left queued.
        idleUntil { true }
        return main
    }

    fun fragmentOf(main: AppMainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

    /** Taps a tab of the main tab strip, as the user does. */
    fun tapTab(main: AppMainActivity, pos: Int) {
        val strip = main.findViewById<RecyclerView>(R.id.recyclerViewTabs)
        // A holder exists only once the strip has laid out that position; waiting keeps the !!
        // below from failing on a strip not yet drawn.
        idleUntil { strip.findViewHolderForAdapterPosition(pos) != null }
        strip.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idleUntil { true }
    }

    /** Dialogs now showing, of exactly the given class (the ads stand-in uses a plain Dialog). */
    fun <T : Dialog> showing(type: Class<T>): List<T> =
        ShadowDialog.getShownDialogs().filter { it.javaClass == type && it.isShowing }.map { type.cast(it)!! }

    /**
     * Matches only the plain Dialog class, so a subclass such as an alert dialog never counts as
     * an ad.
     */
    fun adShowing() = showing(Dialog::class.java).isNotEmpty()

    /** Closes the shown interstitial as the user does, by tapping its box. */
    fun closeAd() {
        val ad = showing(Dialog::class.java).lastOrNull()
        assertNotNull("an interstitial is shown", ad)
        ad!!.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        idleUntil { true }
    }

    /**
     * Reading the next started intent takes it off the queue, so a second call gives the one after
     * it, or null.
     */
    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity
}
