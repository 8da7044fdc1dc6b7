/*
 * Runs each details-screen action from start to finish on top of DetailsTestBase: download a row,
 * set a tone as alarm, set a picked contact's ringtone, share, and delete. A typical step clicks a
 * row's button, calls closeAd, and then calls finishDownload, which returns the file. Follow-up
 * work such as a toast, a settings write or a share intent shows only after that call. Downloaded
 * files are then checked again from the main screen's Downloads list and from the downloaded
 * details screen, which opens on a position.
 */
package app.details

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.provider.ContactsContract
import android.provider.ContactsContract.Contacts
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneDownloadedDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** One test each: download, set as alarm, contact ringtone, share, delete. */
@RunWith(RobolectricTestRunner::class)
class DetailsJobsTest : DetailsTestBase() {

    /**
     * Opens the downloaded details screen on the given row. The position goes in as an Int "Model"
     * extra, unlike the String category id of the catalog screens.
     */
    private fun downloadedDetails(position: Int) =
        Robolectric.buildActivity(AppRingtoneDownloadedDetailsActivity::class.java, Intent().putExtra("Model", position)).setup().get()

    @Test
    fun downloadFromDetailsShowsInDownloadsAndInDownloadedDetails() {
        val details = openDetails(1)
        val name = details.listRingtones[1].name
        click(details.recyclerView, 1, R.id.ivDownload)
        closeAd()
        // The downloading indicator shows from the click until finishDownload completes the
        // download.
        assertTrue(downloadingShown())
        val file = finishDownload()
        assertFalse(downloadingShown())
        assertEquals("Ringtone Downloaded Successfully!", ShadowToast.getTextOfLatestToast())
        // The saved file is named after the ringtone, with .mp3 appended.
        assertEquals("$name.mp3", file.name)
        assertTrue(name in details.listDownloadedNames)

        media(file.absolutePath)
        val main = openDownloads()
        val rows = main.findViewById<RecyclerView>(R.id.recyclerViewData)
        assertEquals(file.name, row(rows, 0).findViewById<TextView>(R.id.tvItemName).text.toString())
        // The Downloads row's second text is the file's last-modified date in dd-MM-yyyy form.
        assertEquals(SimpleDateFormat("dd-MM-yyyy").format(Date(file.lastModified())),
                row(rows, 0).findViewById<TextView>(R.id.tvItemDownloads).text.toString())
        // Playing a Downloads row puts its file name into the player bar's title.
        click(rows, 0, R.id.ivPlayPause)
        assertEquals(file.name, main.findViewById<TextView>(R.id.tvSongName).text.toString())

        // The row menu starts the downloaded details screen. Building the screen from that started
        // intent checks that the handoff lands on the same file.
        click(rows, 0, R.id.ivMenuItem)
        val downloaded = Robolectric.buildActivity(AppRingtoneDownloadedDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(file.name, row(downloaded.recyclerView, 0).findViewById<TextView>(R.id.tvItemName).text.toString())
    }

    @Test
    fun setAsAlarmAsksForWriteSettingsFirstThenMakesItTheDefaultAlarm() {
        // Write settings is denied through app ops, so the first alarm taps meet the permission
        // dialog instead of a download.
        val appOps = shadowOf(context.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.packageName, AppOpsManager.MODE_ERRORED)
        val details = openDetails(0)
        val alarm = details.findViewById<View>(R.id.layoutAlarmRingtone)
        alarm.performClick()
        assertEquals("Permission Required", (ShadowDialog.getLatestDialog() as SweetAlertDialog).titleText)
        // Cancelling the permission dialog starts no activity.
        answer(ok = false)
        assertNull(shadowOf(details).nextStartedActivity)
        alarm.performClick()
        // Accepting opens the system page that grants write settings to this app's package. No
        // download has been requested at this point.
        answer(ok = true)
        val settings = shadowOf(details).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)
        assertEquals("package:com.dalridex.mp3.app", settings.dataString)
        assertEquals(0, requestCount())

        // Once write settings is allowed, the tap downloads, copies and registers the tone. The
        // alarm default then equals the uri the scanner shadow recorded for the copy's path.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED)
        alarm.performClick()
        closeAd()
        finishDownload()
        val copy = ringtoneCopy(details.listRingtones[0].name)
        assertTrue(copy.isFile)
        assertEquals(MediaScannerShadow.scanned[copy.path], RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
        assertEquals("Alarm Tone Set Successfully!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws
    fun setForAPickedContactMakesItThatContactsRingtone() {
        // Installs ContactsStub under the contacts authority, so the ringtone written to the
        // picked contact can be read back with a query.
        Robolectric.setupContentProvider(ContactsStub::class.java, ContactsContract.AUTHORITY)
        val details = openDetails(2)
        click(details.recyclerView, 2, R.id.ivDownload)
        closeAd()
        finishDownload()

        // The tap asks only for READ_CONTACTS. Passing the grant to onRequestPermissionsResult is
        // what launches the contact picker.
        details.findViewById<View>(R.id.layoutContactRingtone).performClick()
        val asked = shadowOf(details).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), asked.requestedPermissions.toList())
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val pick = shadowOf(details).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(Contacts.CONTENT_TYPE, pick.intent.type)
        // The picked contact's uri comes back as the pick result's data, in the form the system
        // picker returns it.
        val contact = Uri.withAppendedPath(Contacts.CONTENT_URI, "7")
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(contact))
        idleUntil { true }

        // The contact's CUSTOM_RINGTONE column must hold, as a string, the uri registered for the
        // copied tone.
        context.contentResolver.query(contact, arrayOf(Contacts.CUSTOM_RINGTONE), null, null, null)!!.use {
            it.moveToFirst()
            val registered = MediaScannerShadow.scanned[ringtoneCopy(details.listRingtones[2].name).path]
            assertEquals(registered.toString(), it.getString(it.getColumnIndexOrThrow(Contacts.CUSTOM_RINGTONE)))
        }
        assertEquals("Contact Tone Successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareHandsTheDownloadedFileThroughTheFileProvider() {
        val details = openDetails(0)
        click(details.recyclerView, 0, R.id.ivShare)
        closeAd()
        // Share waits on the download: no stream is attached until finishDownload runs.
        assertNull(sharedStream(details))
        val file = finishDownload()
        val shared = sharedStream(details)!!
        // The shared uri goes through the app's file provider under external_files, using the
        // file's path relative to external storage. Uri.decode undoes any escaped characters
        // before the comparison.
        assertEquals("content://com.dalridex.mp3.app/external_files/" + file.relativeTo(Environment.getExternalStorageDirectory()).path,
                Uri.decode(shared.toString()))

        // Sharing the same row again reuses the downloaded file: the uri is the same and the
        // request count is still one. The downloaded details screen shares the same uri too.
        click(details.recyclerView, 0, R.id.ivShare)
        assertEquals(shared, sharedStream(details))
        assertEquals(1, requestCount())
        val downloaded = downloadedDetails(0)
        click(downloaded.recyclerView, 0, R.id.ivShare)
        assertEquals(shared, sharedStream(downloaded))
    }

    @Test
    fun deletedDownloadsAreGoneFromTheDetailsTheDownloadedDetailsAndDownloads() {
        val details = openDetails(0)
        click(details.recyclerView, 0, R.id.ivDownload)
        closeAd()
        val first = finishDownload()
        click(details.recyclerView, 1, R.id.ivDownload)
        val second = finishDownload()

        // Row 0 is brought back on screen so its holder exists for the click.
        details.recyclerView.scrollToPosition(0)
        // On a row already downloaded, the download button asks to delete. Cancelling that dialog
        // keeps the file.
        click(details.recyclerView, 0, R.id.ivDownload)
        assertEquals("Delete", answer(ok = false).titleText)
        assertTrue(first.exists())
        click(details.recyclerView, 0, R.id.ivDownload)
        answer(ok = true)
        assertFalse(first.exists())
        assertEquals("Deleted From downloads.", ShadowToast.getTextOfLatestToast())
        // Deleting drops the name from listDownloadedNames, leaving only row 1's ringtone.
        assertEquals(listOf(details.listRingtones[1].name), details.listDownloadedNames)

        // The downloaded details screen lists only the remaining file, and deleting it there as
        // well empties listDownloaded.
        val downloaded = downloadedDetails(0)
        assertEquals(listOf(second.name), downloaded.listDownloaded.map { it.ringtoneName })
        click(downloaded.recyclerView, 0, R.id.ivDownload)
        answer(ok = true)
        assertFalse(second.exists())
        assertTrue(downloaded.listDownloaded.isEmpty())

        // With no downloads left, the Downloads list is hidden and the status layout shows.
        val main = openDownloads()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.statusLayout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.recyclerViewData).visibility)
    }
}
