/*
 * Test base for the catalog screens, built on Robolectric. It starts the main activity through its
 * full lifecycle, drives taps on tabs, tiles and rows, and reads back what the lists hold and what
 * they show. Each test starts with the static selection state reset and the permissions granted. A
 * step that starts a network page or a layout pass must be followed by settle, frame or idleUntil
 * before its result is read, because that work runs later on the main looper.
 */
package app.catalogscreens

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.testing.AppTestBase
import app.ui.adapters.CategoryTvAdapter
import app.ui.adapters.GenericRingtoneAdapter
import app.util.AppSettings
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** Shared steps for the catalog screens: the main screen as a user opens it, and what a list shows. */
abstract class CatalogScreens : AppTestBase() {

    @Before
    fun freshScreens() {
        // selectedPos and categorySelectedMain are static and survive between tests in one
        // process, so each test resets them to the first category.
        CategoryTvAdapter.selectedPos = 0
        AppSettings.categorySelectedMain = "Tamil Ringtones Latest"
        // These are granted up front, so the screens get storage and contact access without a
        // permission request.
        shadowOf(context).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
        )
    }

    fun goOffline() {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A disconnected Wi-Fi network is reported as the active one, so any connectivity check
        // sees no connection.
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED
            )
        )
    }

    /**
     * setup runs create, start and resume and makes the activity visible, as when a user launches
     * it.
     */
    fun startMain(): ActivityController<AppMainActivity> =
        Robolectric.buildActivity(AppMainActivity::class.java).setup()

    fun AppMainActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!

    /** Taps a main tab (0 Ringtones .. 3 Premium), closing the interstitial the switch may show. */
    fun AppMainActivity.tapTab(pos: Int) {
        // getChildAt counts the tab views laid out on screen. The index equals the tab position
        // only while every tab is shown, starting from the first.
        findViewById<RecyclerView>(R.id.recyclerViewTabs).getChildAt(pos).performClick()
        closeAd()
    }

    /** Closes the interstitial's placeholder dialog if one is up; the app goes on when it closes. */
    fun closeAd() {
        idleUntil { true }
        val d: Dialog? = ShadowDialog.getLatestDialog()
        // A dialog counts as the ad only when its one visible text is "Ad", so any other dialog is
        // left open.
        if (d != null && d.isShowing && texts(d.window!!.decorView) == listOf("Ad")) d.dismiss()
        idleUntil { true }
    }

    /** Taps the row at an adapter position, bringing it on screen first. */
    fun tapRow(rv: RecyclerView, pos: Int) {
        rv.scrollToPosition(pos)
        // The scroll takes effect at the next layout pass, so the test waits for the holder before
        // clicking it.
        idleUntil { rv.findViewHolderForAdapterPosition(pos) != null }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    fun list(root: View): RecyclerView = root.findViewById(R.id.recyclerViewData)

    /** Names of the ringtones the list holds, in row order. */
    fun names(rv: RecyclerView): List<String> = (rv.adapter as GenericRingtoneAdapter).list.map { it.name }

    /** Names shown on the rows on screen. */
    fun rowsShown(rv: RecyclerView): List<String> =
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvItemName).text.toString() }

    /** Waits until the screen's call is answered: the app hides its progress layout then. */
    fun settle(root: View) {
        idleUntil { root.findViewById<View>(R.id.progressLayout).visibility != View.VISIBLE }
        // One more frame lets the list lay out the rows the answer added.
        frame()
    }

    /** Lets the next frames run, so lists lay out the rows just added. */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Drags the list to its end, as a user does, and waits for any page call it starts. */
    fun scrollToEnd(root: View) {
        // 100,000 px is more than any of these lists holds, so the scroll reaches the end and any
        // load-more at the end fires.
        list(root).scrollBy(0, 100_000)
        settle(root)
    }

    /**
     * Walks depth-first in child order and skips views that are invisible or gone, together with
     * their children. A visible tile whose TextView reads "Tamil " yields ["Tamil "], and a hidden
     * tile yields nothing.
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
