/*
 * Exercises the main activity's shell: tab switching, the search entry points, the overflow menu
 * links, back navigation with its exit dialog, the permission flow, Personal's two sub-screens,
 * and recreation. Most tests call grantAll and start the activity through ShellTestBase; the
 * permission test starts without it to reach PermissionDialog. openTab and back close any
 * interstitial that appears, so ad pacing never blocks the step being checked. The selected tab is
 * read from the isSelected flags in the activity's tab adapter list.
 */
package app.shell

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ringtones.player.AppRingtonesFragment
import app.ringtones.player.CategoriesFragment
import app.ringtones.player.DownloadsPlayerFragment
import app.ringtones.player.FavouritePlayerFragment
import app.ringtones.player.PersonalFragment
import app.ringtones.player.PlayerFragment
import app.ringtones.player.SingleCategoryFragment
import app.ui.dialogs.PermissionDialog
import cn.pedant.SweetAlert.SweetAlertDialog
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The main shell (tabs, search, menu, back, permissions) and Personal's sub-screens. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest : ShellTestBase() {

    /** Taps a tab; an interstitial in between is closed, as the user would. */
    private fun openTab(main: AppMainActivity, pos: Int) {
        tapTab(main, pos)
        // Closes an interstitial only if one is showing, so the step works whatever point the ad
        // count has reached.
        if (adShowing()) closeAd()
    }

    private fun back(main: AppMainActivity) {
        main.onBackPressed()
        idleUntil { true }
        // Back can raise the interstitial too.
        if (adShowing()) closeAd()
    }

    @Test
    fun tabsSwapTheFourScreensAndMarkTheTappedTab() {
        grantAll()
        val main = startMain()
        assertTrue(fragmentOf(main) is AppRingtonesFragment)
        val expected = listOf(CategoriesFragment::class, PersonalFragment::class, PlayerFragment::class, AppRingtonesFragment::class)
        // Visits 1, 2, 3 and then 0. After each switch only the tapped tab is selected, so pos 2
        // gives [false, false, true, false].
        for ((i, pos) in listOf(1, 2, 3, 0).withIndex()) {
            openTab(main, pos)
            assertEquals(expected[i], fragmentOf(main)!!::class)
            assertEquals(listOf(0, 1, 2, 3).map { it == pos }, main.adapter.list.map { it.isSelected })
        }
    }

    @Test
    fun searchIconAndSearchFieldOpenSearch() {
        grantAll()
        val main = startMain()
        // Both the icon and the field start the search activity, and each is checked right after
        // its own click.
        for (id in listOf(R.id.searchIcon, R.id.editText)) {
            main.findViewById<View>(id).performClick()
            assertEquals(AppRingtoneSearchActivity::class.java.name, started(main).component!!.className)
        }
    }

    @Test
    fun menuOpensMoreRatePrivacyAndShareAndHomeGoesToRingtones() {
        grantAll()
        val main = startMain()
        openTab(main, 1)
        // Opens the popup from ivMenu, then calls the popup's item listener directly with the menu
        // item rather than tapping a row of the popup.
        fun pick(id: Int) {
            main.findViewById<View>(R.id.ivMenu).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
            idleUntil { true }
        }
        // More, rate and privacy each start ACTION_VIEW on the URL in their string resource.
        for ((id, url) in listOf(R.id.moreItem to R.string.more_app, R.id.rateItem to R.string.rate_app, R.id.privacyItem to R.string.privacy_policy)) {
            pick(id)
            val view = started(main)
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(main.getString(url), view.dataString)
        }
        // Share is wrapped in a chooser; the inner ACTION_SEND intent carries share_app as its
        // text.
        pick(R.id.shareItem)
        val chooser = started(main)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(main.getString(R.string.share_app), share.getStringExtra(Intent.EXTRA_TEXT))
        // Home leaves the categories tab opened at the start and reselects tab 0.
        pick(R.id.homeItem)
        if (adShowing()) closeAd()
        assertTrue(fragmentOf(main) is AppRingtonesFragment)
        assertTrue(main.adapter.list[0].isSelected)
    }

    @Test
    fun backFromTabsGoesHomeFromACategoryToCategoriesAndOnHomeAsksToExit() {
        grantAll()
        val main = startMain()
        // From tabs 1, 2 and 3, back always returns to the home screen and reselects tab 0.
        for (pos in 1..3) {
            openTab(main, pos)
            back(main)
            assertTrue(fragmentOf(main) is AppRingtonesFragment)
            assertTrue(main.adapter.list[0].isSelected)
        }
        openTab(main, 1)
        val grid = fragmentOf(main)!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewCategories)
        idleUntil { grid.findViewHolderForAdapterPosition(0) != null }
        // A category opened from the grid is one level deeper. Back from it returns to Categories
        // with tab 1 still selected.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { true }
        if (adShowing()) closeAd()
        assertTrue(fragmentOf(main) is SingleCategoryFragment)
        back(main)
        assertTrue(fragmentOf(main) is CategoriesFragment)
        assertTrue(main.adapter.list[1].isSelected)
        // This back leaves Categories for home. The next one, on home, opens the exit dialog.
        back(main)

        back(main)
        val exit = showing(SweetAlertDialog::class.java).single()
        assertEquals("Exit", exit.titleText)
        // Cancel closes the dialog and leaves the activity running.
        exit.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick()
        advance(1000)
        assertFalse(exit.isShowing)
        assertFalse(main.isFinishing)
        back(main)
        // Confirm on a fresh exit dialog finishes the activity.
        showing(SweetAlertDialog::class.java).single().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        advance(1000)
        assertTrue(main.isFinishing)
    }

    @Test
    fun permissionDialogAsksForStorageAndContacts_grantedMakesFoldersAndReadsDownloads() {
        // Storage is mounted and a file already sits in the hidden downloads folder, so the
        // granted path has something to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val root = Environment.getExternalStorageDirectory()
        val downloads = File(root, "Ringtones App/.Downloaded Ringtones").apply { mkdirs() }
        File(downloads, "tone_1.mp3").writeText("x")
        val main = startMain()
        // Without granted permissions, the activity shows PermissionDialog and has listed no
        // downloads yet.
        val dialog = showing(PermissionDialog::class.java).single()
        assertTrue(main.listDownloadedRingtones.isEmpty())
        dialog.findViewById<View>(R.id.cvAllow).performClick()
        assertFalse(dialog.isShowing)
        // Allow requests all four permissions in one call with request code 1.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertEquals(
            setOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
            request.requestedPermissions.toSet()
        )
        grantAll()
        // The result is delivered by hand after grantAll, with all four entries marked granted.
        main.onRequestPermissionsResult(1, request.requestedPermissions, IntArray(4) { PackageManager.PERMISSION_GRANTED })
        assertEquals("Permission is granted!", ShadowToast.getTextOfLatestToast())
        // A granted result creates the app folder and lists the earlier file by name.
        assertTrue(File(root, "Best Ringtones Files/Ringtones").isDirectory)
        assertEquals(listOf("tone_1.mp3"), main.listDownloadedRingtones.map { it.ringtoneName })
    }

    @Test
    fun personalFavouritesAndDownloadsButtonsSwapTheirScreens() {
        grantAll()
        val main = startMain()
        openTab(main, 2)
        val personal = fragmentOf(main)!!.requireView()
        // Personal's sub-screens live in its child fragment manager, so sub() looks them up there
        // rather than in the activity's manager.
        fun sub() = fragmentOf(main)!!.childFragmentManager.findFragmentById(R.id.subFragmentContainer)
        assertTrue(sub() is FavouritePlayerFragment)
        personal.findViewById<View>(R.id.btnDownloads).performClick()
        idleUntil { true }
        assertTrue(sub() is DownloadsPlayerFragment)
        personal.findViewById<View>(R.id.btnFavourites).performClick()
        idleUntil { true }
        assertTrue(sub() is FavouritePlayerFragment)
        // They are Personal's own screens, so they leave with it.
        val favourites = sub()!!
        openTab(main, 0)
        // Once Personal is replaced by the home tab, its child screen no longer has a view.
        assertNull(favourites.view)
    }

    @Test
    fun aRecreatedMainScreenShowsOneHomeScreen() {
        val screen = Robolectric.buildActivity(AppMainActivity::class.java).setup()
        idleUntil { true }
        // After recreation the fragment manager must hold exactly one AppRingtonesFragment, not
        // two.
        screen.recreate()
        idleUntil { true }
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is AppRingtonesFragment })
    }
}
