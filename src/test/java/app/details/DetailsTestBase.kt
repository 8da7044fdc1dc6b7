/*
 * Sets up Robolectric tests of the ringtone details and downloads screens so that storage,
 * downloads, media scans and contacts behave as they would on a device. Before each test, storage
 * is mounted, storage access is granted and earlier scan results are cleared. The helpers open
 * screens by tapping through the real UI and wait on the main looper. For a download, the test
 * calls finishDownload after the app enqueues a request: it copies the requested URI to the
 * request's destination and then broadcasts completion. Two shadows registered through @Config
 * move the external files folder and answer media scans. A provider keeps each contact's custom
 * ringtone.
 */
package app.details

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract.Contacts
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.testing.AppTestBase
import app.ui.dialogs.DownloadingDialog
import app.util.AppSettings
import cn.pedant.SweetAlert.SweetAlertDialog
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneDetailsActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneLatestActivity
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL

/**
 * The device's part for the details and downloads screens, played through Robolectric: mounted
 * storage laid out as on a device, storage grants, DownloadManager's transfer and completion
 * broadcast, the media scanner's answer, a contacts provider.
 */
@Config(shadows = [DeviceStorageShadow::class, MediaScannerShadow::class])
abstract class DetailsTestBase : AppTestBase() {
    /**
     * Runs before every test in a subclass, so storage state and grants are already in place when
     * a test builds its first activity.
     */
    @Before
    fun device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The map lives in a companion object and so outlives a single test. Clearing it here
        // keeps one test's scanned paths out of another test's assertions.
        MediaScannerShadow.scanned.clear()
        // FileProvider keeps the storage roots it read for the whole process; each test has new ones.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Latest of category 1, the menu of its row [position], and the details screen that opens. */
    fun openDetails(position: Int): AppRingtoneDetailsActivity {
        // The "Model" extra of "1" selects category 1. setup() carries the activity through
        // create, start and resume, so its list can bind rows.
        val latest = Robolectric.buildActivity(AppRingtoneLatestActivity::class.java, Intent().putExtra("Model", "1")).setup().get()
        click(latest.findViewById(R.id.recyclerViewData), position, R.id.ivMenuItem)
        // AppSettings.listGeneric is read after the menu click and before the details activity is
        // built, so every download URL in it has player media info when the details screen loads.
        AppSettings.listGeneric.forEach { media(it.download) }
        // nextStartedActivity pops the intent that the latest screen started from the menu tap;
        // the details activity is built from that intent.
        return Robolectric.buildActivity(AppRingtoneDetailsActivity::class.java, shadowOf(latest).nextStartedActivity).setup().get()
    }

    /** Main screen, Personal tab, Downloads. */
    fun openDownloads(): AppMainActivity {
        // Contact permissions are granted before the main activity exists, so they already hold on
        // the path into Personal and Downloads.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val main = Robolectric.buildActivity(AppMainActivity::class.java).setup().get()
        row(main.findViewById(R.id.recyclerViewTabs), 2).performClick()
        closeAd()
        main.findViewById<View>(R.id.btnDownloads).performClick()
        // Returns only once some view with the tvSongName id is in the hierarchy, which means the
        // downloads list has bound at least one row.
        idleUntil { main.findViewById<View>(R.id.tvSongName) != null }
        return main
    }

    /**
     * Waits until the adapter reports more than position items, scrolls only when that row has no
     * view holder yet, then waits for the holder to appear. For example, position 7 in a list
     * showing rows 0 to 4 is scrolled into view first.
     */
    fun row(list: RecyclerView, position: Int): View {
        idleUntil { (list.adapter?.itemCount ?: 0) > position }
        if (list.findViewHolderForAdapterPosition(position) == null) list.scrollToPosition(position)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun click(list: RecyclerView, position: Int, id: Int) {
        row(list, position).findViewById<View>(id).performClick()
        // The condition holds from the start, so this call is used for its idling rather than as a
        // wait.
        idleUntil { true }
    }

    /**
     * MediaInfo takes a duration of 3000 ms and a preparation delay of 0, so ShadowMediaPlayer can
     * prepare this source at once.
     */
    fun media(source: String) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), ShadowMediaPlayer.MediaInfo(3000, 0))

    /** Closes the interstitial placeholder, if one is up, so what waits for it goes on. */
    fun closeAd() {
        idleUntil { true }
        // Only a showing dialog whose class is exactly Dialog counts as the ad. SweetAlertDialog,
        // DownloadingDialog and other subclasses are left open.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.javaClass == Dialog::class.java }?.dismiss()
        idleUntil { true }
    }

    /** Taps OK or Cancel on the SweetAlert dialog on screen. */
    fun answer(ok: Boolean): SweetAlertDialog {
        // If the latest dialog is missing or is of another type, the cast fails and so does the
        // test.
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        dialog.findViewById<View>(if (ok) R.id.confirm_button else R.id.cancel_button).performClick()
        // The dialog is returned after it closes, so a caller can still inspect it.
        idleUntil { !dialog.isShowing }
        return dialog
    }

    /**
     * getShownDialogs also lists dialogs that were shown before, so isShowing limits the check to
     * one that is up now.
     */
    fun downloadingShown() = ShadowDialog.getShownDialogs().any { it is DownloadingDialog && it.isShowing }

    /**
     * Evaluated on every use; it is the shadow of the context's DownloadManager.
     */
    private val downloads get() = shadowOf(context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    fun requestCount() = downloads.requestCount

    /** DownloadManager's part for the latest request: fetch its URI into its destination, report it done. */
    fun finishDownload(): File {
        // Ids are taken to follow enqueue order from 0, so after three requests the latest one has
        // id 2.
        val id = (downloads.requestCount - 1).toLong()
        val request = shadowOf(downloads.getRequest(id))
        // The double bang fails the test if the app enqueued the request without a destination.
        val file = File(request.destination.path!!)
        file.parentFile!!.mkdirs()
        // The URI is opened with java.net.URL, so its scheme must be one that URL can stream, such
        // as file or http.
        URL(request.uri.toString()).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        // The status is set before the broadcast, so a receiver that queries this request finds it
        // successful.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        complete(id)
        return file
    }

    fun complete(id: Long) {
        // The receiver runs only once the looper idles, which the next line does.
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idleUntil { true }
    }

    /**
     * Reads and consumes the next started activity. A share goes out as a chooser, so the stream
     * is in the intent wrapped under EXTRA_INTENT. The result is null if nothing was started or no
     * wrapped intent exists.
     */
    fun sharedStream(activity: Activity): Uri? = shadowOf(activity).nextStartedActivity
            ?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getParcelableExtra(Intent.EXTRA_STREAM)

    /** Where the set-as actions copy a ringtone before registering it. */
    fun ringtoneCopy(name: String) = File(Environment.getExternalStorageDirectory(), "Best Ringtones Files/Ringtones/$name.mp3")
}

/**
 * A device keeps an app's external files at <external storage>/Android/data/<package>/files/<type>;
 * Robolectric roots them elsewhere and leaves out "files". This puts them where a device has them,
 * so DownloadManager destinations and the folders the app lists meet as on a device.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
class DeviceStorageShadow : ShadowContextImpl() {
    /**
     * A null type gives the files folder itself, and "Music" gives …/files/Music under external
     * storage. mkdirs makes the folder exist before any caller writes to it.
     */
    @Implementation
    override fun getExternalFilesDir(type: String?): File =
        File(Environment.getExternalStorageDirectory(), "Android/data/com.dalridex.mp3.app/files/" + (type ?: "")).also { it.mkdirs() }
}

/** The media scanner: registers each file in MediaStore and reports its Uri afterwards. */
@Implements(MediaScannerConnection::class)
class MediaScannerShadow {
    companion object {
        /** Path scanned → the Uri reported for it. */
        val scanned = LinkedHashMap<String, Uri?>()

        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>?, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            // Null paths scan nothing and never call the callback. mimeTypes is ignored, and every
            // row gets the type audio/mpeg.
            for (path in paths.orEmpty()) {
                // Robolectric's MediaStore takes no _data from a caller, so the row is only named.
                val uri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, File(path).name)
                    put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
                })
                // A null Uri from a failed insert is still recorded. Scanning the same path again
                // inserts a new row and overwrites the value, but the path keeps its first place
                // in the LinkedHashMap's order.
                scanned[path] = uri
                // The callback is posted to the main looper rather than called inline, so it
                // arrives after scanFile returns and only once the looper runs.
                Handler(Looper.getMainLooper()).post { callback?.onScanCompleted(path, uri) }
            }
        }
    }
}

/** The contacts provider: a row for any asked id, keeping the custom ringtone written to it. */
class ContactsStub : ContentProvider() {
    /**
     * Keyed by the last path segment of the contact Uri, which is the contact id. A stored null
     * means no custom ringtone.
     */
    private val ringtones = HashMap<String, String?>()

    override fun onCreate() = true
    /**
     * Projection, selection and sort are ignored. The cursor always has exactly one row for the id
     * asked for, with a phone number flag of 1 and any ringtone stored for that id.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(Contacts._ID, Contacts.HAS_PHONE_NUMBER, Contacts.CUSTOM_RINGTONE)).apply {
            addRow(arrayOf(uri.lastPathSegment, 1, ringtones[uri.lastPathSegment]))
        }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        // A Uri with no last segment, or null values, throws here. Every update reports one row
        // changed.
        ringtones[uri.lastPathSegment!!] = values!!.getAsString(Contacts.CUSTOM_RINGTONE)
        return 1
    }
    override fun getType(uri: Uri): String? = null
    /**
     * Inserts and deletes change nothing, so only update affects what query returns.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
