/*
 * Tests the rules that the details screen's actions rest on. These cover the row carousel and
 * playback on swipe, which download completion may run follow-up work, and reuse of an already
 * downloaded file. They also cover favourites shared with the downloaded details screen, the
 * storage permission flows, and tones that cannot be copied or registered. Each test opens a
 * screen on a row, drives it by clicks and the base's download helpers, and reads the activity's
 * public fields and the system's default tones. RefusingMediaStore is installed as the media store
 * in the last test, so that registering a copy yields no uri.
 */
package app.details

import android.Manifest
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialogs.PermissionDialog
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneDetailsActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneDownloadedDetailsActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneLatestActivity
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The rules and error paths the details screen's actions rest on. */
@RunWith(RobolectricTestRunner::class)
class DetailsRulesTest : DetailsTestBase() {

    /**
     * Reads which row the screen opened on, or moved to, from the layout manager.
     */
    private fun firstVisible(list: RecyclerView) = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    /**
     * The waves animation's visibility marks the row that is playing.
     */
    private fun waves(list: RecyclerView, position: Int) = row(list, position).findViewById<View>(R.id.wavesAnimation).visibility

    @Test
    fun carouselOpensOnTheGivenRingtoneAndASwipePlaysTheNextOneOnlyWhilePlaying() {
        val details = openDetails(2)
        val list = details.listRingtones
        // Opening on position 2 puts row 2 first on screen, not row 0.
        assertEquals(2, firstVisible(details.recyclerView))
        click(details.recyclerView, 2, R.id.ivPlayPause)
        idleUntil { details.mp!!.isPlaying }
        assertEquals(DataSource.toDataSource(list[2].download), shadowOf(details.mp).dataSource)
        assertEquals(View.VISIBLE, waves(details.recyclerView, 2))

        // Swiping to row 3 while playing moves currentSongIndex, switches the player to row 3's
        // download, and shows row 3's waves.
        details.recyclerView.smoothScrollToPosition(3)
        idleUntil { details.currentSongIndex == 3 && details.mp!!.isPlaying }
        assertEquals(DataSource.toDataSource(list[3].download), shadowOf(details.mp).dataSource)
        assertEquals(View.VISIBLE, waves(details.recyclerView, 3))

        // After a pause, a swipe to row 4 only moves currentSongIndex. The player stays paused on
        // row 3's source.
        click(details.recyclerView, 3, R.id.ivPlayPause)
        assertFalse(details.mp!!.isPlaying)
        details.recyclerView.smoothScrollToPosition(4)
        idleUntil { details.currentSongIndex == 4 }
        assertFalse(details.mp!!.isPlaying)
        assertEquals(DataSource.toDataSource(list[3].download), shadowOf(details.mp).dataSource)
    }

    @Test
    fun onlyTheLatestDownloadsCompletionRunsItsFollowUp() {
        val details = openDetails(0)
        // The alarm tap starts a download that the screen waits on before it sets the alarm.
        details.findViewById<View>(R.id.layoutAlarmRingtone).performClick()
        closeAd()
        assertTrue(downloadingShown())
        val toasts = ShadowToast.shownToastCount()
        // complete(41) reports a completion that is not the latest download's. The indicator
        // hides, but no toast shows and no alarm is set.
        complete(41)
        assertFalse(downloadingShown())
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
        // Completing the real download runs the follow-up: the alarm becomes the single uri the
        // scanner recorded.
        finishDownload()
        assertEquals(MediaScannerShadow.scanned.values.single(), RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
    }

    @Test
    fun aDownloadedRingtoneIsSetAsRingtoneAndNotificationWithoutDownloadingAgain() {
        val details = openDetails(1)
        val copy = ringtoneCopy(details.listRingtones[1].name).path
        click(details.recyclerView, 1, R.id.ivDownload)
        closeAd()
        finishDownload()
        // With the file already downloaded, the Ringtone and Notifications taps both set their
        // defaults to the same registered copy. The request count stays at the one download.
        details.findViewById<View>(R.id.layoutRingtone).performClick()
        idleUntil { true }
        assertEquals("General Ringtone Set Successfully!", ShadowToast.getTextOfLatestToast())
        assertEquals(MediaScannerShadow.scanned[copy], RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE))
        details.findViewById<View>(R.id.layoutNotifications).performClick()
        idleUntil { true }
        assertEquals("Notification Tone Set Successfully!", ShadowToast.getTextOfLatestToast())
        assertEquals(MediaScannerShadow.scanned[copy], RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
        assertEquals(1, requestCount())
    }

    @Test
    fun favouriteFromTheDetailsAndFromTheDownloadedDetails() {
        val details = openDetails(0)
        val model = details.listRingtones[0]
        // The favourites DAO is read directly to check what the clicks stored.
        val dao = MyRoomDatabase.getInstance(context)!!.favRingtonesDao()
        click(details.recyclerView, 0, R.id.ivFavourite)
        assertEquals("Added to Favourites.", ShadowToast.getTextOfLatestToast())
        assertEquals(model.name, dao.getRingtoneById(model.id.toLong())!!.name)
        click(details.recyclerView, 0, R.id.ivDownload)
        closeAd()
        finishDownload()

        // Built without a "Model" extra, the screen opens on row 0, which is the only file
        // downloaded here.
        val downloaded = Robolectric.buildActivity(AppRingtoneDownloadedDetailsActivity::class.java).setup().get()
        // The star on the downloaded file acts on the favourite the details screen added. The
        // first click removes it, and the second adds it back under the same id.
        click(downloaded.recyclerView, 0, R.id.ivFavourite)
        assertEquals("Removed from Favourites.", ShadowToast.getTextOfLatestToast())
        assertTrue(dao.allRingtones.isEmpty())
        click(downloaded.recyclerView, 0, R.id.ivFavourite)
        assertEquals("Added to Favourites.", ShadowToast.getTextOfLatestToast())
        assertEquals(model.name, dao.getRingtoneById(model.id.toLong())!!.name)
    }

    @Test
    fun downloadedDetailsOpensOnTheTappedRowsFileAndPlaysAndPausesIt() {
        val details = openDetails(0)
        click(details.recyclerView, 0, R.id.ivDownload)
        closeAd()
        finishDownload()
        click(details.recyclerView, 1, R.id.ivDownload)
        finishDownload()

        // Two downloads make two rows. Row 1 is tapped, so the opened screen must land on position
        // 1, not 0.
        val main = openDownloads()
        val rows = main.findViewById<RecyclerView>(R.id.recyclerViewData)
        val name = row(rows, 1).findViewById<TextView>(R.id.tvItemName).text.toString()
        click(rows, 1, R.id.ivMenuItem)
        val downloaded = Robolectric.buildActivity(AppRingtoneDownloadedDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(1, firstVisible(downloaded.recyclerView))
        val file = downloaded.listDownloaded[1]
        assertEquals(name, file.ringtoneName)
        media(file.ringtonePath)
        // Play and pause on the downloaded file toggle the player, and the row's waves switch
        // between VISIBLE and INVISIBLE.
        click(downloaded.recyclerView, 1, R.id.ivPlayPause)
        assertTrue(downloaded.mp!!.isPlaying)
        assertEquals(DataSource.toDataSource(file.ringtonePath), shadowOf(downloaded.mp).dataSource)
        assertEquals(View.VISIBLE, waves(downloaded.recyclerView, 1))
        click(downloaded.recyclerView, 1, R.id.ivPlayPause)
        assertFalse(downloaded.mp!!.isPlaying)
        assertEquals(View.INVISIBLE, waves(downloaded.recyclerView, 1))
    }

    @Test
    fun downloadsWithoutTheStorageGrantShowsThePermissionDialogAndListsTheFilesOnceGranted() {
        // Both storage grants are denied, so the Downloads list must ask before it lists anything.
        shadowOf(context).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Two files are written into the app's external folder, so the list has rows to show once
        // access is granted.
        val folder = File(Environment.getExternalStorageDirectory(), "Android/data/com.dalridex.mp3.app/files/Best Ringtones 2021")
        folder.mkdirs()
        for (name in listOf("one.mp3", "two.mp3")) File(folder, name).writeText("x")
        val main = openDownloads()
        val asking = ShadowDialog.getShownDialogs().filterIsInstance<PermissionDialog>()
        assertEquals(2, asking.size) // the main screen's on resume, then the Downloads list's
        val dialog = asking.last()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.statusLayout).visibility)
        // Allow closes the app's own dialog and asks the system for both storage permissions
        // together.
        dialog.findViewById<View>(R.id.cvAllow).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        assertFalse(dialog.isShowing)

        // Granted in the system dialog: the list shows the folder's files at once.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A granted result for both permissions makes the list load the folder at once, without
        // reopening the screen.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        assertEquals("Permission is granted!", ShadowToast.getTextOfLatestToast())
        val list = main.findViewById<RecyclerView>(R.id.recyclerViewData)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.statusLayout).visibility)
        // The rows are compared as a set, which leaves their order unchecked.
        assertEquals(setOf("one.mp3", "two.mp3"), (0..1).map { row(list, it).findViewById<TextView>(R.id.tvItemName).text.toString() }.toSet())
    }

    @Test
    fun storageRefusedOnTheDetailsScreenIsAskedForOnce() {
        shadowOf(context).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val latest = Robolectric.buildActivity(AppRingtoneLatestActivity::class.java, Intent().putExtra("Model", "1")).setup().get()
        // Reaches the details screen as a user does: tap a row's menu on the latest screen, then
        // build the screen from the started intent.
        click(latest.findViewById(R.id.recyclerViewData), 0, R.id.ivMenuItem)
        val screen = Robolectric.buildActivity(AppRingtoneDetailsActivity::class.java, shadowOf(latest).nextStartedActivity).setup()
        val asked = shadowOf(screen.get()).lastRequestedPermission
        // Both storage permissions are refused in the system's answer.
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        // The system's dialog had paused the screen; it comes back refused.
        screen.pause().resume()
        // The same request object proves resume asked nothing new. The screen asks once and
        // accepts the refusal.
        assertSame(asked, shadowOf(screen.get()).lastRequestedPermission)
    }

    @Test
    fun aShareAfterSettingTheAlarmOnlyShares() {
        val details = openDetails(0)
        // Setting the alarm downloads, copies and registers row 0's tone.
        details.findViewById<View>(R.id.layoutAlarmRingtone).performClick()
        closeAd()
        finishDownload()
        val alarm = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
        assertEquals(MediaScannerShadow.scanned.values.single(), alarm)
        // Sharing another row downloads it and shares it, but the alarm and the single scanned
        // entry stay as they were.
        click(details.recyclerView, 1, R.id.ivShare)
        finishDownload()
        assertNotNull(sharedStream(details))
        assertEquals(alarm, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
        assertEquals(1, MediaScannerShadow.scanned.size)
    }

    @Test
    fun aToneThatCannotBeCopiedOrRegisteredIsReportedAndNotSet() {
        val details = openDetails(0)
        // A file stands where the copies' folder goes.
        val folder = ringtoneCopy(details.listRingtones[0].name).parentFile!!
        // The parent folders are made so that a plain file can be written where the copies' folder
        // would be. The copy then fails, and the toast names that folder.
        folder.parentFile!!.mkdirs()
        folder.writeText("")
        details.findViewById<View>(R.id.layoutAlarmRingtone).performClick()
        closeAd()
        finishDownload()
        assertTrue(ShadowToast.getTextOfLatestToast().contains(folder.name))
        assertTrue(MediaScannerShadow.scanned.isEmpty())

        // The copy is made, but the media store takes no row for it.
        folder.delete()
        // The refusing provider returns null from insert, so registering the copy yields no uri.
        // The screen then toasts and leaves the alarm unset.
        Robolectric.setupContentProvider(RefusingMediaStore::class.java, MediaStore.AUTHORITY)
        details.findViewById<View>(R.id.layoutAlarmRingtone).performClick()
        idleUntil { true }
        assertEquals("Cannot set the tone.\nTry again Later", ShadowToast.getTextOfLatestToast())
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
    }
}

/** A media store that takes no new row, as a full or locked-down one doesn't. */
class RefusingMediaStore : ContentProvider() {
    /**
     * Returning true lets the provider be installed and used.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
    /**
     * A null uri from insert is what makes registration fail. The other methods report no rows and
     * no type.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
