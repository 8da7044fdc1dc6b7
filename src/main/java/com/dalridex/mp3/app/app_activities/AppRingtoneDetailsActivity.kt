/*
 * Plays a horizontal, snapping list of remote ringtones through one shared MediaPlayer. It also
 * lets the user download, share, delete or favourite the selected tone, or set it as the default
 * ringtone, notification, alarm or a contact's tone. Each action first raises one of the should*
 * flags and sets selectedRingtoneName. A tone whose name is already in listDownloadedNames is
 * handled at once; otherwise it is enqueued with DownloadManager, and downloadCompleteListener
 * later runs the raised follow-up against lastDownloadFile. Setting a tone copies the file into
 * fileApp and scans the copy; on the scan callback it is registered in MediaStore before the
 * system setting or the contact's custom ringtone is written. Playback state lives in lastModel,
 * each model's isClicked, currentSongIndex, isInPlayingState and isSomethingPlayed, and
 * mUpdateTimeTask moves the seek bar every 100 ms while a tone has been played.
 */
package com.dalridex.mp3.app.app_activities

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase
import com.dalridex.mp3.app.app_utils.CenterZoomLayoutManager

import androidx.recyclerview.widget.LinearSnapHelper

import app.ui.adapters.RingtoneAdapter
import app.ads.AdHelper
import app.ringtone.catalog.RemoteRingtone
import app.ui.dialogs.DownloadingDialog
import app.ui.listeners.GenericItemListener
import app.ringtone.model.LocalRingtone
import app.util.AppSettings
import app.util.ProgressUtils

import org.apache.commons.io.FileUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * The activity is its own click, item, completion, error and seek-bar listener, so every callback
 * below reads and writes the same fields.
 */
class AppRingtoneDetailsActivity : AppCompatActivity(), View.OnClickListener, GenericItemListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

    lateinit var ivBack: ImageView
    /**
     * One player is reused for every tone: playSong resets it and loads a new URL, and a repeat
     * tap starts or pauses it in place. It is released in onDestroy.
     */
    var mp: MediaPlayer? = null
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it uses that thread's looper and mUpdateTimeTask runs on the UI thread.
     */
    val mHandler = Handler()
    /**
     * Converts between the seek bar's value and milliseconds of the current tone.
     */
    var utils: ProgressUtils? = null
    /**
     * Stays -1 until initViews reads the "Model" extra; onItemFavUnFav treats -1 as idle. After
     * that it is the listRingtones index that the action buttons and setForContact act on, updated
     * by taps, scroll stops and auto-advance.
     */
    var currentSongIndex = -1
    lateinit var songProgressBar: SeekBar
    /**
     * Replaced in initViews by AppSettings.listGeneric before the adapter is built.
     */
    var listRingtones = arrayListOf<RemoteRingtone>()

    lateinit var layoutRingtone: ConstraintLayout
    lateinit var layoutContactRingtone: ConstraintLayout
    lateinit var layoutNotifications: ConstraintLayout
    lateinit var layoutAlarmRingtone: ConstraintLayout
    /**
     * The should* flags tell downloadCompleteListener which follow-up to run once a download
     * finishes. Each button or item action raises exactly one of them and clears the others,
     * except onItemDownload, which clears all of them.
     */
    var shouldGeneralRingtone = false
    var shouldContactRingtone = false
    /**
     * Picker result, kept so setContactRingtoneAfterDownloading can still reach the chosen contact
     * after a download that was started from setForContact.
     */
    var contactIntent: Intent? = null
    var shouldNotificationRingtone = false
    var shouldAlarmRingtone = false
    /**
     * It is matched against listDownloadedNames and also names the copy "<name>.mp3" made in
     * fileApp.
     */
    var selectedRingtoneName = "id"
    var shouldShare = false
    /**
     * Set the first time onResume asks for storage access, so the request is not repeated while
     * this activity instance lives.
     */
    private var storageAsked = false

    /**
     * True after the user starts a tone and false after a pause; the scroll listener auto-plays
     * the snapped item only while it is true.
     */
    var isInPlayingState = false
    /**
     * Set on the first item tap and not cleared in this class; it gates the auto-advance in
     * onCompletion and the reposting in mUpdateTimeTask.
     */
    var isSomethingPlayed = false

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: RingtoneAdapter
    /**
     * Model last tapped or advanced to. It is compared with a tapped model to tell a resume or
     * pause apart from a new load. onBackPressed reads it whenever the player is playing.
     */
    var lastModel: RemoteRingtone? = null

    /**
     * fillList rebuilds this list and listDownloadedNames together. This list holds one
     * LocalRingtone per entry in the download folder; the other holds the same names with ".mp3"
     * removed, which selectedRingtoneName is matched against.
     */
    var listDownloaded = arrayListOf<LocalRingtone>()
    var listDownloadedNames = arrayListOf<String>()
    /**
     * Id of the most recent enqueue; the receiver runs follow-ups only for a completion carrying
     * this id.
     */
    private var downloadId: Long = 0
    private var downloadManager: DownloadManager? = null
    /**
     * Folder listing from the last successful fillList; listFileLength holds its size for the loop
     * there.
     */
    lateinit var listFile: Array<File>
    var listFileLength = 0
    /**
     * Folder on external storage where a tone is copied before it is scanned and registered; set
     * in initViews.
     */
    lateinit var fileApp: File
    /**
     * Download folder, reassigned on each fillList while storage is mounted.
     */
    lateinit var file: File
    /**
     * Set just before each enqueue, so the follow-ups act on the path of the latest request, not
     * on whatever the receiver's id refers to.
     */
    var lastDownloadFile: File? = null
    lateinit var downloadingDialog: DownloadingDialog
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Counts calls to downloadRingtoneWithUrl; a loaded interstitial is shown only when the count
     * is even.
     */
    var adCounter = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_ringtone_details)
        initViews()
        loadAdmobBannerAd()
        // initViews must run first, because initMediaPlayer uses songProgressBar, which is a
        // lateinit set there.
        initMediaPlayer()
    }

    /**
     * Registered in initViews for every completed DownloadManager download on the device. It
     * closes the progress dialog on any completion, then, only for the id last enqueued, rescans
     * the folder and runs each raised follow-up flag.
     */
    private val downloadCompleteListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            try {
                // Runs for every completion, including ones not started here; a failed dismiss is
                // ignored.
                downloadingDialog.dismiss()
            } catch (e: Exception) {
            }
            if (downloadId == id) {
                Toast.makeText(
                        this@AppRingtoneDetailsActivity,
                        "Ringtone Downloaded Successfully!",
                        Toast.LENGTH_SHORT
                ).show()
                // Rescans before the follow-ups, so listDownloadedNames and the adapter already
                // include the new file by the time a tone is shared or set.
                fillList()
                if (shouldShare) {
                    shareRingtoneAfterDownloading()
                }
                if (shouldGeneralRingtone) {
                    setGeneralRingtoneAfterDownloading()
                }
                if (shouldContactRingtone) {
                    setContactRingtoneAfterDownloading()
                }
                if (shouldNotificationRingtone) {
                    setNotificationRingtoneAfterDownloading()
                }
                if (shouldAlarmRingtone) {
                    setAlarmRingtoneAfterDownloading()
                }
            }
        }
    }

    private fun initMediaPlayer() {
        mp = MediaPlayer()
        mp?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // Completion and error callbacks come back to this activity. playSong detaches the
        // completion listener while preparing, and MediaPreparedListener attaches it again.
        mp?.setOnCompletionListener(this)
        mp?.setOnErrorListener(this)
        utils = ProgressUtils()
        // Touches on the seek bar reach onStartTrackingTouch and onStopTrackingTouch, which pause
        // and resume the 100 ms updates around a seek.
        songProgressBar.setOnSeekBarChangeListener(this)
    }

    private fun initViews() {
        // AppSettings.appBg is either the marker "image", which loads the bundled background, or a
        // value handed straight to Glide as the image source.
        if (AppSettings.appBg == "image") {
            Glide.with(this).load(R.drawable.app_bg_1).into(findViewById<ImageView>(R.id.ivParent))
        } else {
            Glide.with(this).load(AppSettings.appBg).into(findViewById<ImageView>(R.id.ivParent))
        }
        fileApp = File(
                Environment.getExternalStorageDirectory().toString() + File.separator + "Best Ringtones Files" + File.separator + "Ringtones" + File.separator
        )
        // Loaded once here; downloadRingtoneWithUrl asks for a new ad after each one is closed.
        mInterstitialAd = AdHelper.loadRingtoneAppInterstitialAd(this)
        downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // Registered here and unregistered in onDestroy, so completions are received for the whole
        // life of this screen.
        registerReceiver(
                downloadCompleteListener,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        downloadingDialog = DownloadingDialog(this)
        songProgressBar = findViewById(R.id.seekBar)
        // Must be set before the adapter below is built, because the adapter receives this list.
        listRingtones = AppSettings.listGeneric
        ivBack = findViewById(R.id.ivBack)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager =
                CenterZoomLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // When scrolling stops, the first visible position becomes currentSongIndex. If a tone was
        // playing, that item is loaded and marked as the playing model, so swiping moves playback
        // along the list; while paused, only the index changes.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val currentVisibleItem = getCurrentItem()
                    Log.d("PlayerLogger:", "Current Pos: $currentVisibleItem")
                    currentSongIndex = currentVisibleItem
                    if (isInPlayingState) {
                        Log.d("PlayerLogger:", "State True")
                        playSong(currentSongIndex)
                        // The snapped model becomes lastModel, so a later tap on it counts as a
                        // repeat and pauses or resumes without reloading.
                        lastModel = listRingtones[currentSongIndex]
                        lastModel!!.isClicked = true
                        adapter.currentModel = lastModel
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                    } else {
                        Log.d("PlayerLogger:", "State False")
                    }
                }
            }
        })
        // Snaps the list onto an item after each fling, so the idle state above is reported on a
        // settled position.
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        layoutRingtone = findViewById(R.id.layoutRingtone)
        layoutContactRingtone = findViewById(R.id.layoutContactRingtone)
        layoutNotifications = findViewById(R.id.layoutNotifications)
        layoutAlarmRingtone = findViewById(R.id.layoutAlarmRingtone)


        ivBack.setOnClickListener(this)
        layoutRingtone.setOnClickListener(this)
        layoutContactRingtone.setOnClickListener(this)
        layoutNotifications.setOnClickListener(this)
        layoutAlarmRingtone.setOnClickListener(this)

        // The start index comes from the "Model" extra, with 0 as default. The list scrolls to it
        // below, but nothing plays until a tap.
        currentSongIndex = intent.getIntExtra("Model", 0)

        // The adapter is given the listDownloadedNames object itself, so the clear-and-refill in
        // fillList shows up after notifyDataSetChanged.
        adapter = RingtoneAdapter(this, listRingtones, listDownloadedNames, this)
        recyclerView.adapter = adapter
        recyclerView.scrollToPosition(currentSongIndex)
    }

    /**
     * Pauses and un-marks the playing tone before leaving. When AppSettings.detailGoingState is 0
     * it also raises AppSettings.shouldCallRingtoneHit and shouldCallPremiumHit; any other value
     * just finishes.
     */
    override fun onBackPressed() {
        if (mp!!.isPlaying) {
            mp?.pause()
            lastModel!!.isClicked = false
            adapter.notifyDataSetChanged()
        }
        if (AppSettings.detailGoingState == 0) {
            AppSettings.shouldCallRingtoneHit = true
            AppSettings.shouldCallPremiumHit = true
            finish()
        } else {
            finish()
        }
    }

    /**
     * Each of the four tone buttons raises its own flag, records the current model's name, then
     * uses the local file if that name is in listDownloadedNames or downloads first. From Android
     * M on, writing system settings needs the user's WRITE_SETTINGS grant; without it only the
     * permission dialog is shown and nothing is set or downloaded.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.layoutRingtone -> {
                // Below M there is no grant check, and the same steps run directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        shouldShare = false
                        shouldGeneralRingtone = true
                        shouldContactRingtone = false
                        shouldNotificationRingtone = false
                        shouldAlarmRingtone = false
                        // Acts on the item at currentSongIndex, which follows taps, scroll stops
                        // and auto-advance, not only the last tapped item.
                        val model = listRingtones[currentSongIndex]
                        if (model != null) {
                            selectedRingtoneName = model.name
                            if (listDownloadedNames.contains(selectedRingtoneName)) {
                                setGeneralAlreadyDownloadedRingtone(selectedRingtoneName)
                            } else {
                                downloadRingtoneWithUrl(model.download, model.name)
                            }
                        } else {
                            Toast.makeText(this, "Model is null.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        showPermissionsDialog()
                    }
                } else {
                    shouldShare = false
                    shouldGeneralRingtone = true
                    shouldContactRingtone = false
                    shouldNotificationRingtone = false
                    shouldAlarmRingtone = false
                    val model = listRingtones[currentSongIndex]
                    if (model != null) {
                        selectedRingtoneName = model.name
                        if (listDownloadedNames.contains(selectedRingtoneName)) {
                            setGeneralAlreadyDownloadedRingtone(selectedRingtoneName)
                        } else {
                            downloadRingtoneWithUrl(model.download, model.name)
                        }
                    }
                }
            }
            // Flags are raised before any grant check, so a later download completion knows to
            // finish with a contact. With WRITE_SETTINGS granted, READ_CONTACTS is requested with
            // code 10 (onRequestPermissionsResult then opens the picker), or the picker opens at
            // once.
            R.id.layoutContactRingtone -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shouldShare = false
                    shouldGeneralRingtone = false
                    shouldContactRingtone = true
                    shouldNotificationRingtone = false
                    shouldAlarmRingtone = false
                    if (Settings.System.canWrite(this)) {
                        if (ContextCompat.checkSelfPermission(
                                        this,
                                        Manifest.permission.READ_CONTACTS
                                ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                    this, arrayOf(
                                    Manifest.permission.READ_CONTACTS
                            ), 10
                            )
                        } else {
                            callForContactList()
                        }
                    } else {
                        showPermissionsDialog()
                    }
                } else {
                    shouldShare = false
                    shouldGeneralRingtone = false
                    shouldContactRingtone = true
                    shouldNotificationRingtone = false
                    shouldAlarmRingtone = false
                    callForContactList()
                }
            }
            // Same steps as the ringtone button, with the notification flag and the notification
            // setter.
            R.id.layoutNotifications -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        shouldShare = false
                        shouldGeneralRingtone = false
                        shouldContactRingtone = false
                        shouldNotificationRingtone = true
                        shouldAlarmRingtone = false
                        val model = listRingtones[currentSongIndex]
                        if (model != null) {
                            selectedRingtoneName = model.name
                            if (listDownloadedNames.contains(selectedRingtoneName)) {
                                setNotificationAlreadyDownloadedRingtone(selectedRingtoneName)
                            } else {
                                downloadRingtoneWithUrl(model.download, model.name)
                            }
                        } else {
                            Toast.makeText(this, "Model is null.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        showPermissionsDialog()
                    }
                } else {
                    shouldShare = false
                    shouldGeneralRingtone = false
                    shouldContactRingtone = false
                    shouldNotificationRingtone = true
                    shouldAlarmRingtone = false
                    val model = listRingtones[currentSongIndex]
                    if (model != null) {
                        selectedRingtoneName = model.name
                        if (listDownloadedNames.contains(selectedRingtoneName)) {
                            setNotificationAlreadyDownloadedRingtone(selectedRingtoneName)
                        } else {
                            downloadRingtoneWithUrl(model.download, model.name)
                        }
                    } else {
                        Toast.makeText(this, "Model is null.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Same steps as the ringtone button, with the alarm flag and the alarm setter.
            R.id.layoutAlarmRingtone -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        shouldShare = false
                        shouldGeneralRingtone = false
                        shouldContactRingtone = false
                        shouldNotificationRingtone = false
                        shouldAlarmRingtone = true
                        val model = listRingtones[currentSongIndex]
                        if (model != null) {
                            selectedRingtoneName = model.name
                            if (listDownloadedNames.contains(selectedRingtoneName)) {
                                setAlarmAlreadyDownloadedRingtone(selectedRingtoneName)
                            } else {
                                downloadRingtoneWithUrl(model.download, model.name)
                            }
                        } else {
                            Toast.makeText(this, "Model is null.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        showPermissionsDialog()
                    }
                } else {
                    shouldShare = false
                    shouldGeneralRingtone = false
                    shouldContactRingtone = false
                    shouldNotificationRingtone = false
                    shouldAlarmRingtone = true
                    val model = listRingtones[currentSongIndex]
                    if (model != null) {
                        selectedRingtoneName = model.name
                        if (listDownloadedNames.contains(selectedRingtoneName)) {
                            setAlarmAlreadyDownloadedRingtone(selectedRingtoneName)
                        } else {
                            downloadRingtoneWithUrl(model.download, model.name)
                        }
                    } else {
                        Toast.makeText(this, "Model is null.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * When user starts moving the progress handler
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    /**
     * When user stops moving the progress hanlder
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The bar position is turned into milliseconds of the current tone's duration, the player
        // seeks there, and the 100 ms updates restart. Any exception leaves the player where it
        // was.
        try {
            mHandler.removeCallbacks(mUpdateTimeTask)
            val totalDuration = mp!!.duration
            val currentPosition = utils!!.progressToTimer(seekBar!!.progress, totalDuration)
            // forward or backward to certain seconds
            mp!!.seekTo(currentPosition)
            // update timer progress again
            updateProgressBar()
        } catch (e: Exception) {
        }
    }

    /**
     * On Progress Changed
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromTouch: Boolean) {}

    /**
     * Updates the seek bar while a ringtone is playing
     */
    private val mUpdateTimeTask: Runnable = object : Runnable {
        // Reposts itself every 100 ms only while isSomethingPlayed is true and no exception
        // occurs. onStartTrackingTouch, onStopTrackingTouch and onDestroy remove it. It keeps
        // running while paused, holding the bar at the paused position.
        override fun run() {
            if (isSomethingPlayed) {
                try {
                    val totalDuration = mp!!.duration
                    val currentDuration = mp!!.currentPosition
                    // Updating progress bar
                    val progress = utils!!.getProgressPercentage(
                        currentDuration.toLong(),
                        totalDuration.toLong()
                    )
                    songProgressBar.progress = progress
                    // Running this task again after 100 milliseconds
                    mHandler.postDelayed(this, 100)
                } catch (ignore: Exception) {
                }
            }
        }
    }

    /**
     * Update timer on seekbar
     */
    fun updateProgressBar() {
        // Starts the update chain after 100 ms; it is called when a tone is prepared and after a
        // seek.
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    private fun getCurrentItem(): Int {
        // This is the position the scroll listener treats as the selected tone once scrolling
        // stops.
        return (recyclerView.layoutManager as CenterZoomLayoutManager).findFirstVisibleItemPosition()
    }

    /**
     * Without a connection only the connectivity dialog is shown. Otherwise the adapter switches
     * to its loading state, and the player is reset and prepared asynchronously from the tone's
     * download URL; MediaPreparedListener starts playback and ends the loading state.
     */
    private fun playSong(songIndex: Int) {
        if (AppSettings.isConnectionAvailable(this)) {
            adapter.shouldStartLoading = true
            adapter.notifyDataSetChanged()
            try {
                Log.d("PlayerLogger:", " Index: $songIndex")
                // The completion listener stays off until MediaPreparedListener sets it again, so
                // the old tone's end cannot advance the index while the new one is loading.
                mp!!.setOnCompletionListener(null)
                mp!!.reset()
                mp!!.setDataSource(listRingtones[songIndex].download)
                mp!!.prepareAsync()
                // Preparation finishes on a later callback on this thread, so the listener set
                // just after prepareAsync is in place by then.
                mp!!.setOnPreparedListener(MediaPreparedListener(this))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            AppSettings.showConnectivityDialogForDownloading(this)
        }
    }

    /**
     * Auto-advance, active only after the first tap. It plays the next index, or wraps to 0 after
     * the last one: with 5 tones, index 4 ends and index 0 plays. It then marks that model as
     * playing and scrolls to it.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        Log.d("PlayerLogger:", "OnCompleted Media")
        if (isSomethingPlayed) {
            try {
                if (currentSongIndex < listRingtones.size - 1) {
                    // The pre-increment moves currentSongIndex first, so playSong and the lines
                    // below both use the new index.
                    playSong(++currentSongIndex)
                } else {
                    // Play first song
                    playSong(0)
                    // Set after playSong(0), which already received 0 directly; the lines below
                    // then read the reset index.
                    currentSongIndex = 0
                }
                lastModel = listRingtones[currentSongIndex]
                lastModel!!.isClicked = true
                adapter.currentModel = lastModel
                adapter.clearAllViews()
                adapter.notifyDataSetChanged()
                recyclerView.scrollToPosition(currentSongIndex)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Tapping the same model again starts or pauses the already prepared player without reloading
     * it. Tapping a different model loads it through playSong, or pauses the player if that model
     * was marked playing. isClicked is the per-model playing flag the adapter draws from.
     */
    override fun onItemPlayPaused(currentModel: RemoteRingtone?, position: Int) {
        if (AppSettings.isConnectionAvailable(this)) {
            try {
                isSomethingPlayed = true
                // The tapped position becomes the target of the action buttons, even when the tap
                // pauses.
                currentSongIndex = position
                // RemoteRingtone keeps Object's equals, so == compares identity here.
                if (lastModel == currentModel) {
                    if (!currentModel!!.isClicked) {
                        isInPlayingState = true
                        Log.d("PlayerLogger:", "Repeat Model Played")
                        currentModel.isClicked = true
                        // A repeat tap resumes the tone already prepared in the player, without
                        // going through playSong.
                        mp!!.start()
                        adapter.notifyDataSetChanged()
                    } else {
                        isInPlayingState = false
                        Log.d("PlayerLogger:", "Repeat Model Paused")
                        currentModel.isClicked = false
                        mp!!.pause()
                        adapter.notifyDataSetChanged()
                    }
                    lastModel = currentModel
                } else {
                    if (currentModel != null) {
                        if (!currentModel.isClicked) {
                            isInPlayingState = true
                            Log.d("PlayerLogger:", "New Model Played")
                            currentModel.isClicked = true
                            // isClicked is set before playSong so the redraw shows this item as
                            // playing while the adapter's loading state runs.
                            playSong(position)
                            adapter.notifyDataSetChanged()
                        } else {
                            isInPlayingState = false
                            Log.d("PlayerLogger:", "New Model Paused")
                            currentModel.isClicked = false
                            mp!!.pause()
                            adapter.notifyDataSetChanged()
                        }
                        lastModel = currentModel
                    } else {
                        // A null model ends in the catch below, after isSomethingPlayed and
                        // currentSongIndex have already changed.
                        throw NullPointerException()
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            AppSettings.showConnectivityDialogForDownloading(this)
        }
    }

    /**
     * Toggles a favourite in the Room table, keyed by the model's numeric id; for example id 42
     * becomes key 42L. A missing row is inserted with dbId set to that key, and an existing row is
     * deleted. Nothing happens while currentSongIndex is -1, and a null model is skipped.
     */
    override fun onItemFavUnFav(modelFav: RemoteRingtone?) {
        if (currentSongIndex != -1) {
            try {
                Log.d("PlayerLogger:", "Playing State")
                val myDao = MyRoomDatabase.getInstance(this)!!.favRingtonesDao()
                if (modelFav != null) {
                    val favId = modelFav.id.toLong()
                    if (myDao.getRingtoneById(favId) == null) {
                        modelFav.dbId = favId
                        // The stored row carries isClicked as false; the in-memory model is then
                        // set back as it was.
                        val wasClicked = modelFav.isClicked
                        modelFav.isClicked = false
                        myDao.insertSingleRingtone(modelFav)
                        modelFav.isClicked = wasClicked
                        Toast.makeText(this, "Added to Favourites.", Toast.LENGTH_SHORT).show()
                        Log.d("PlayerLogger:", "Added : Size: " + myDao.allRingtones.size)
                    } else {
                        myDao.deleteRingtoneById(favId)
                        Toast.makeText(this, "Removed from Favourites.", Toast.LENGTH_SHORT)
                                .show()
                        Log.d("PlayerLogger:", "Removed : Size: " + myDao.allRingtones.size)
                    }
                    adapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
            }
        } else {
            Log.d("PlayerLogger:", "Idle State")
        }
    }

    /**
     * Only shouldShare is raised here; the other follow-up flags are cleared. An already downloaded
     * file is shared at once; otherwise the receiver shares lastDownloadFile after the download.
     */
    override fun onItemShared(currentModel: RemoteRingtone?) {
        shouldShare = true
        shouldGeneralRingtone = false
        shouldContactRingtone = false
        shouldNotificationRingtone = false
        shouldAlarmRingtone = false
        if (currentModel != null) {
            selectedRingtoneName = currentModel.name
            if (listDownloadedNames.contains(selectedRingtoneName)) {
                shareAlreadyDownloadedRingtone(selectedRingtoneName)
            } else {
                downloadRingtoneWithUrl(currentModel.download, currentModel.name)
            }
        }
    }

    /**
     * Acts as a toggle. A tone already in the folder is offered for deletion; otherwise it is
     * downloaded with no follow-up, since every flag has been cleared.
     */
    override fun onItemDownload(currentModel: RemoteRingtone?) {
        shouldShare = false
        shouldGeneralRingtone = false
        shouldContactRingtone = false
        shouldNotificationRingtone = false
        shouldAlarmRingtone = false
        if (currentModel != null) {
            selectedRingtoneName = currentModel.name
            if (listDownloadedNames.contains(selectedRingtoneName)) {
                deleteDownloadedRingtone(selectedRingtoneName)
            } else {
                downloadRingtoneWithUrl(currentModel.download, currentModel.name)
            }
        }
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls the completion
     * listener if one is attached, and onCompletion advances to the next tone once
     * isSomethingPlayed is set.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.d("PlayerLogger:", "onError " + " What: " + what + "\nExtra: " + extra)
        return false
    }

    /**
     * Releasing the player, removing the update task and unregistering the receiver happen before
     * super.onDestroy, and any exception among them is ignored.
     */
    override fun onDestroy() {
        Log.d("PlayerLogger:", "onDestroy")
        try {
            mp?.release()
            mHandler.removeCallbacks(mUpdateTimeTask)
            unregisterReceiver(downloadCompleteListener)
        } catch (ignore: Exception) {
        }
        super.onDestroy()
    }


    // AD MOB SECTION

    private fun getSizeMeasurementsBanner(adView: LinearLayout): AdSize {
        // The display metrics give the density and, as a fallback, the screen width in pixels.
        val display: Display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // The width is converted from pixels to dp for the adaptive size: for example, 1080 px at
        // density 2.75 gives 392.7, truncated to 392 dp.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private fun loadAdmobBannerAd() {

        val containerLayout: LinearLayout = findViewById(R.id.bannerContainer)
        val mAdView = AdView(this)
        // This runs from onCreate before layout, so the container's width is still 0 and the
        // screen width is used.
        mAdView.adSize = getSizeMeasurementsBanner(containerLayout)
        mAdView.adUnitId = getString(R.string.banner_admob)
        AdHelper.loadRingtoneAppBannerAd(this, containerLayout, mAdView)
    }

    /**
     * Asks the user to open the system screen that holds this package's WRITE_SETTINGS grant. The
     * result comes back with request code 1 to onActivityResult, which only logs it, so the user
     * has to press the tone button again afterwards.
     */
    private fun showPermissionsDialog() {
        try {
            SweetAlertDialog(this, -1)
                .setTitleText("Permission Required")
                .setContentText("Allow MODIFY SYSTEM SETTINGS permission for changing ringtone.")
                .setCancelText("Cancel")
                .setCancelClickListener(PermissionCancelListener())
                .showCancelButton(true)
                .setConfirmText("Allow")
                .setConfirmClickListener { sDialog ->
                    sDialog.dismissWithAnimation()
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:" + this.packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivityForResult(intent, 1)
                }
                .show()
        } catch (e: Exception) {
        }
    }

    /**
     * Opens the contact picker with request code 2; the picked contact arrives in
     * onActivityResult.
     */
    private fun callForContactList() {
        try {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = ContactsContract.Contacts.CONTENT_TYPE
            startActivityForResult(intent, 2)
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK) {
                    Log.d("PermissionsLogger:", "" + resultCode)
                } else {
                    Log.d("PermissionsLogger:", "" + resultCode)
                }
            }
            // A picked contact is passed on to setForContact. A cancelled pick does nothing
            // further, and shouldContactRingtone stays raised.
            2 -> if (resultCode == RESULT_OK) {
                setForContact(data!!)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 10 is the READ_CONTACTS request from the contact button, and only a grant continues
        // to the picker. The storage request uses code 1 and gets no handling here; its result
        // takes effect on the next onResume.
        if (requestCode == 10) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callForContactList()
            }
        }
    }

    /**
     * Rescans the download folder on every return to the screen. Without both storage grants it
     * asks for them once per screen, and the list fills on a later onResume.
     */
    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fillList()
        } else if (!storageAsked) {
            // The request's own dialog pauses and resumes this screen, so it is made only once.
            storageAsked = true
            appPermissionsCheck()
        }
    }

    /**
     * Requests both storage permissions together, with request code 1, when either of them is
     * missing.
     */
    private fun appPermissionsCheck() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                1
            )
        }
    }

    /**
     * Both lists are cleared first, so on any early return they stay empty until the next
     * successful scan.
     */
    private fun fillList() {
        listDownloadedNames.clear()
        listDownloaded.clear()
        try {
            // When storage is not mounted, file keeps its earlier value. If it was never set,
            // reading it throws, and the catch returns.
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                Log.d("DOWNLOCHECK:", " File :" + "No ")
                Toast.makeText(this, "No Storage Available", Toast.LENGTH_SHORT).show()
            } else {
                // Same folder that downloadPartExecution uses for lastDownloadFile, so finished
                // downloads show up here.
                file = File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.dalridex.mp3.app/files/Best Ringtones 2021" + File.separator)
                // mkdir creates only the last folder level and fails quietly when a parent is
                // missing; the exists check below then returns.
                file.mkdir()
            }
            if (!file!!.exists()) {
                Toast.makeText(this, "Empty File", Toast.LENGTH_SHORT).show()
                return
            }
            if (!file!!.isDirectory) {
                return
            }
            // listFiles can return null, and assigning it to the non-null listFile then throws,
            // which the catch turns into a return.
            listFile = file.listFiles()
        } catch (ignore: Exception) {
            return
        }
        try {
            listFileLength = listFile!!.size
            Log.d("DOWNLOCHECK:", " Length Images: $listFileLength")
        } catch (ignore: Exception) {
        }
        try {
            // Each entry keeps its full name in listDownloaded, while listDownloadedNames gets the
            // name with every ".mp3" removed; for example "Rain.mp3" gives "Rain". Any other entry
            // in the folder is listed too.
            for (i in 0 until listFileLength) {
                var name = listFile!![i].name
                val path = listFile!![i].absolutePath
                val dateModified = listFile!![i].lastModified()
                listDownloaded.add(
                    LocalRingtone(
                        name,
                        path,
                        dateModified
                    )
                )
                name = listFile!![i].name
                name = name.replace(".mp3", "")
                listDownloadedNames.add(name)
            }
            Log.d("DOWNLOCHECK:", " Length Names: " + listDownloadedNames.size)
            // Redraws with the new names, because the adapter holds listDownloadedNames itself.
            adapter.notifyDataSetChanged()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Deletes only after confirmation. The last entry in listDownloaded whose name without ".mp3"
     * equals item is chosen; with no match, nothing is deleted.
     */
    private fun deleteDownloadedRingtone(item: String) {
        SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("Delete")
            .setContentText("Are you sure want to delete this ringtone?")
            .setCancelText("Cancel")
            .setCancelClickListener(CancelDialogListener())
            .showCancelButton(true)
            .setConfirmText("OK")
            .setConfirmClickListener { sDialog ->
                sDialog.dismissWithAnimation()
                var localRingtoneFile: File? = null
                for (j in listDownloaded) {
                    val fileName = j.ringtoneName.replace(".mp3", "")
                    if (fileName == item) {
                        Log.d("DeleteLoggeR:", "Matched: " + j.ringtonePath)
                        localRingtoneFile = File(j.ringtonePath)
                    }
                }
                if (localRingtoneFile != null) {
                    Log.d("DeleteLoggeR:", "Deleting")
                    deleteSingleRingtone(localRingtoneFile)
                } else {
                    Log.d("DeleteLoggeR:", "Not Deleting")
                }
            }
            .show()
    }

    /**
     * When the file exists, a delete is tried and fillList rescans the folder so the adapter drops
     * the name; a missing file leaves everything unchanged.
     */
    private fun deleteSingleRingtone(f: File?) {
        try {
            if (f!!.exists()) {
                try {
                    f.delete()
                } catch (ignore: Exception) {
                }
                fillList()
                Toast.makeText(this, "Deleted From downloads.", Toast.LENGTH_SHORT).show()
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Shares every local file whose name without ".mp3" equals ringtoneName.
     */
    private fun shareAlreadyDownloadedRingtone(ringtoneName: String) {
        for (model in listDownloaded) {
            val fileName = model.ringtoneName.replace(".mp3", "")
            if (fileName == ringtoneName) {
                try {
                    val shareFile = File(model.ringtonePath)
                    val intent = Intent(Intent.ACTION_SEND)
                    // FileProvider turns the path into a content URI under the given authority.
                    // The path must lie inside that provider's configured paths, or getUriForFile
                    // throws and this share is skipped.
                    val ringtoneUri = FileProvider.getUriForFile(
                        this,
                        "com.dalridex.mp3.app",
                        shareFile
                    )
                    intent.putExtra(Intent.EXTRA_STREAM, ringtoneUri)
                    intent.type = "audio/*"
                    startActivity(Intent.createChooser(intent, "Share Ringtone Using"))
                } catch (ignore: Exception) {
                }
            }
        }
    }

    /**
     * lastDownloadFile points at the path the last download was asked to write.
     */
    private fun shareRingtoneAfterDownloading() {
        if (lastDownloadFile != null) {
            try {
                val intent = Intent(Intent.ACTION_SEND)
                val ringtoneUri = FileProvider.getUriForFile(
                    this,
                    "com.dalridex.mp3.app",
                    lastDownloadFile!!
                )
                intent.putExtra(Intent.EXTRA_STREAM, ringtoneUri)
                intent.type = "audio/*"
                startActivity(Intent.createChooser(intent, "Share Ringtone Using"))
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Called with the picker result. For a tone already downloaded, it copies the tone into
     * fileApp, looks up the picked contact's _ID, builds that contact's URI and scans the copy;
     * the scan callback finishes in setForContactTwo. For a tone not yet downloaded, it only
     * starts the download, and the receiver continues in setContactRingtoneAfterDownloading
     * because shouldContactRingtone is raised.
     */
    private fun setForContact(data: Intent) {
        contactIntent = data
        val model = listRingtones[currentSongIndex]
        try {
            selectedRingtoneName = model.name
            if (listDownloadedNames.contains(selectedRingtoneName)) {
                for (j in listDownloaded) {
                    val fileName = j.ringtoneName.replace(".mp3", "")
                    if (fileName == selectedRingtoneName) {
                        try {
                            val firstFile = File(j.ringtonePath)
                            val copiedFile = File(fileApp, "$selectedRingtoneName.mp3")
                            FileUtils.copyFile(firstFile, copiedFile)
                            val bitmap = BitmapFactory.decodeFile(copiedFile.absolutePath)
                            MediaStore.Images.Media.insertImage(
                                this.applicationContext.contentResolver,
                                bitmap, "", ""
                            )
                            try {
                                val contactUri = contactIntent!!.data
                                val projection = arrayOf(
                                    ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.HAS_PHONE_NUMBER
                                )
                                val cursor = contentResolver.query(
                                    contactUri!!, projection, null, null,
                                    null
                                )!!
                                // The picked contact URI names one contact, so the first row holds
                                // its _ID.
                                cursor.moveToFirst()
                                val column = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)
                                val contactId = cursor.getString(column)
                                // For example, _ID "17" gives the contacts content URI with /17
                                // appended, which is the row that receives CUSTOM_RINGTONE.
                                val uri = Uri.withAppendedPath(
                                    ContactsContract.Contacts.CONTENT_URI,
                                    contactId
                                )
                                cursor.close()
                                // The scan callback does not arrive on the main thread, so
                                // setForContactTwo moves the rest onto it. A null scannedUri makes
                                // addNewRingtone insert a new row.
                                MediaScannerConnection.scanFile(
                                    this,
                                    arrayOf(copiedFile.absolutePath), arrayOf("audio/mp3"),
                                    MediaScannerConnection.OnScanCompletedListener { path, scannedUri ->
                                        setForContactTwo(
                                            copiedFile,
                                            contentResolver,
                                            uri,
                                            path,
                                            scannedUri
                                        )
                                    })
                            } catch (e: Exception) {
                                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                            }
                        } catch (ignore: Exception) {
                        }
                    }
                }
            } else {
                downloadRingtoneWithUrl(model.download, model.name)
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Moves the scan result onto the UI thread and drops path, which setForContactThree does not
     * need.
     */
    fun setForContactTwo(copiedFile: File?, resolver: ContentResolver?, uri: Uri?, path: String?, scannedUri: Uri?) {
        runOnUiThread {
            try {
                setForContactThree(copiedFile, uri, resolver!!, scannedUri)
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Registers the copy in MediaStore, either as a new row or by updating the scanned one, and
     * writes the resulting URI string into the contact's CUSTOM_RINGTONE column. A null contact
     * URI skips the update and the toast.
     */
    fun setForContactThree(copiedFile: File?, uri: Uri?, resolver: ContentResolver, scannedUri: Uri?) {
        try {
            if (copiedFile != null) {
                var values = getRingtoneContentValues(copiedFile)
                val ringtoneUri = addNewRingtone(values, scannedUri, copiedFile)
                // values is replaced by a fresh one-column set, because the contact row takes only
                // CUSTOM_RINGTONE.
                values = ContentValues(1)
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString())
                if (uri != null) {
                    resolver.update(uri, values, null, null)
                    Toast.makeText(this, "Contact Tone Successfully", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds a MediaStore audio row flagged as alarm, notification and ringtone but not music,
     * titled with the file name, for example "Rain.mp3". From Android Q on, the row goes under the
     * Ringtones relative path and stays pending until its bytes are written; before Q, the file
     * path is stored in DATA.
     */
    private fun getRingtoneContentValues(file: File?): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, file!!.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        values.put(MediaStore.MediaColumns.ARTIST, 1)
        values.put(MediaStore.Audio.Media.IS_ALARM, true)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
        values.put(MediaStore.Audio.Media.IS_MUSIC, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
            values.put(MediaStore.Audio.Media.IS_PENDING, 1)
        } else {
            values.put(MediaStore.Audio.Media.DATA, file.absolutePath)
        }
        return values
    }

    /**
     * With no scanned URI, it removes any earlier row for the same file (by path before Q, by
     * title from Q on), inserts a new row, and then fills a pending Q row. With a scanned URI,
     * that row is updated instead. It returns the URI to use as the tone, which is null when the
     * insert returns null.
     */
    private fun addNewRingtone(values: ContentValues, uri: Uri?, file: File?): Uri? {
        var uri = uri
        return if (uri == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                contentResolver.delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?",
                    arrayOf(file!!.absolutePath)
                )
            } else {
                // From Q on, every audio row with the same title is removed; for example, a copy
                // titled "Rain.mp3" clears all earlier rows titled "Rain.mp3".
                contentResolver.delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.TITLE + "=?",
                    arrayOf(values.getAsString(MediaStore.MediaColumns.TITLE))
                )
            }
            uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
            updateRingtonePending(uri, file, values)
            uri
        } else {
            updateRingtoneContentValues(uri, file, values)
            uri
        }
    }

    /**
     * Before Q, it only updates the scanned row's columns. From Q on, it reads the whole copy into
     * memory and writes it through a write descriptor on the URI, then clears IS_PENDING so the
     * row becomes visible to other apps.
     */
    private fun updateRingtoneContentValues(uri: Uri?, file: File?, values: ContentValues) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                contentResolver.update(uri!!, values, null, null)
                return
            }
            val bytes = ByteArray(file!!.length().toInt())
            val fis = FileInputStream(file)
            fis.read(bytes)
            fis.close()
            val pfd = contentResolver.openFileDescriptor(uri!!, "w", null)
            val fileDescriptor = pfd!!.fileDescriptor
            val fos = FileOutputStream(fileDescriptor)
            fos.write(bytes)
            fos.close()
            pfd.close()
            values.put(MediaStore.Audio.Media.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does the same byte copy and IS_PENDING clear for a freshly inserted row. Before Q, or when
     * the insert gave no URI, it returns at once.
     */
    private fun updateRingtonePending(uri: Uri?, file: File?, values: ContentValues) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return
            }
            if (uri == null) {
                return
            }
            val bytes = ByteArray(file!!.length().toInt())
            val fis = FileInputStream(file)
            fis.read(bytes)
            fis.close()
            val pfd = contentResolver.openFileDescriptor(uri, "w", null)
            val fileDescriptor = pfd!!.fileDescriptor
            val fos = FileOutputStream(fileDescriptor)
            fos.write(bytes)
            fos.close()
            pfd.close()
            values.put(MediaStore.Audio.Media.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets each local file whose name without ".mp3" equals ringtoneName.
     */
    private fun setGeneralAlreadyDownloadedRingtone(ringtoneName: String) {
        for (model in listDownloaded) {
            val fileName = model.ringtoneName.replace(".mp3", "")
            if (fileName == ringtoneName) {
                setRingtoneFirst(File(model.ringtonePath), RingtoneManager.TYPE_RINGTONE)
            }
        }
    }

    /**
     * Notification counterpart: every local file whose name without ".mp3" equals ringtoneName is
     * set as TYPE_NOTIFICATION.
     */
    private fun setNotificationAlreadyDownloadedRingtone(ringtoneName: String) {
        for (model in listDownloaded) {
            val fileName = model.ringtoneName.replace(".mp3", "")
            if (fileName == ringtoneName) {
                setRingtoneFirst(File(model.ringtonePath), RingtoneManager.TYPE_NOTIFICATION)
            }
        }
    }

    /**
     * Alarm counterpart: every match is set as TYPE_ALARM.
     */
    private fun setAlarmAlreadyDownloadedRingtone(ringtoneName: String) {
        for (model in listDownloaded) {
            val fileName = model.ringtoneName.replace(".mp3", "")
            if (fileName == ringtoneName) {
                setRingtoneFirst(File(model.ringtonePath), RingtoneManager.TYPE_ALARM)
            }
        }
    }

    /**
     * The ringtone follow-up from the receiver; it does nothing before any download has been
     * started.
     */
    private fun setGeneralRingtoneAfterDownloading() {
        if (lastDownloadFile != null) {
            setRingtoneFirst(lastDownloadFile!!, RingtoneManager.TYPE_RINGTONE)
        }
    }

    private fun setNotificationRingtoneAfterDownloading() {
        if (lastDownloadFile != null) {
            setRingtoneFirst(lastDownloadFile!!, RingtoneManager.TYPE_NOTIFICATION)
        }
    }

    private fun setAlarmRingtoneAfterDownloading() {
        if (lastDownloadFile != null) {
            setRingtoneFirst(lastDownloadFile!!, RingtoneManager.TYPE_ALARM)
        }
    }

    /**
     * Same contact flow as setForContact, starting from the just-downloaded lastDownloadFile and
     * the contact picked before the download.
     */
    private fun setContactRingtoneAfterDownloading() {
        if (lastDownloadFile != null) {
            try {
                // The copy is named from selectedRingtoneName, which setForContact set before
                // starting the download, and contactIntent still holds that picker result.
                val copiedFile = File(fileApp, "$selectedRingtoneName.mp3")
                FileUtils.copyFile(lastDownloadFile, copiedFile)
                val contactUri = contactIntent!!.data
                val projection = arrayOf(
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER
                )
                val cursor = contentResolver.query(contactUri!!, projection, null, null, null)!!
                cursor.moveToFirst()
                val column = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)
                val contactId = cursor.getString(column)
                val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)
                cursor.close()
                MediaScannerConnection.scanFile(
                    this@AppRingtoneDetailsActivity,
                    arrayOf(copiedFile.absolutePath),
                    arrayOf("audio/mp3"),
                    MediaScannerConnection.OnScanCompletedListener { path, scannedUri ->
                        setForContactTwo(
                            copiedFile,
                            contentResolver,
                            uri,
                            path,
                            scannedUri
                        )
                    })
            } catch (e: Exception) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Copies the file into fileApp as "<selectedRingtoneName>.mp3" and scans the copy. The scan
     * callback registers it and sets it as the default for ringtoneType. Every caller sets
     * selectedRingtoneName before reaching here.
     */
    private fun setRingtoneFirst(firstFile: File?, ringtoneType: Int) {
        val copiedFile = File(fileApp, "$selectedRingtoneName.mp3")
        try {
            // A failed copy shows the error and stops before any scan, so no tone is set.
            FileUtils.copyFile(firstFile, copiedFile)
        } catch (e: IOException) {
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            return
        }
        MediaScannerConnection.scanFile(
            this@AppRingtoneDetailsActivity,
            arrayOf(copiedFile.absolutePath),
            arrayOf("audio/mp3"),
            MediaScannerConnection.OnScanCompletedListener { path: String, uri: Uri? ->
                setRingtoneSecond(
                    copiedFile,
                    uri,
                    ringtoneType
                )
            })
    }

    /**
     * Moves the scan result onto the UI thread, where setRingtoneThird registers the tone and
     * shows the toasts.
     */
    fun setRingtoneSecond(copiedFile: File?, scannedUri: Uri?, ringtoneType: Int) {
        runOnUiThread {
            try {
                setRingtoneThird(copiedFile, scannedUri, ringtoneType)
            } catch (ignore: Exception) {
            }
        }
    }

    fun setRingtoneThird(copiedFile: File?, scannedUri: Uri?, ringtoneType: Int) {
        try {
            if (copiedFile != null) {
                val values: ContentValues = getRingtoneContentValues(copiedFile)
                // A tone that could not be registered (null) is not set; the catch reports it.
                val newUri = addNewRingtone(values, scannedUri, copiedFile)!!
                // Writes the system default for ringtoneType. Callers pass TYPE_RINGTONE,
                // TYPE_NOTIFICATION or TYPE_ALARM, and the write needs the WRITE_SETTINGS grant
                // that the buttons check for from M on.
                RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, newUri)
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Cannot set the tone.\nTry again Later", Toast.LENGTH_SHORT).show()
            return
        }
        // The toast names the type that was set; any other type value shows no toast.
        when (ringtoneType) {
            RingtoneManager.TYPE_RINGTONE -> Toast.makeText(
                this,
                "General Ringtone Set Successfully!",
                Toast.LENGTH_SHORT
            ).show()
            RingtoneManager.TYPE_NOTIFICATION -> Toast.makeText(
                this,
                "Notification Tone Set Successfully!",
                Toast.LENGTH_SHORT
            ).show()
            RingtoneManager.TYPE_ALARM -> Toast.makeText(
                this,
                "Alarm Tone Set Successfully!",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Shows the loaded interstitial on every second download and starts the download once it is closed.
    private fun downloadRingtoneWithUrl(ringtoneUrl: String, name: String) {
        Log.d("CounterDetail1:", "Ringtone Counter: $adCounter")
        if (mInterstitialAd != null) {
            if (mInterstitialAd!!.isLoaded && adCounter % 2 == 0) {
                mInterstitialAd!!.show()
                // The listener is attached after show. When the ad closes, it requests the next ad
                // and only then starts the download.
                mInterstitialAd!!.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                        downloadPartExecution(ringtoneUrl, name)
                    }
                }
            } else {
                downloadPartExecution(ringtoneUrl, name)
            }
        } else {
            downloadPartExecution(ringtoneUrl, name)
        }
        // Counted on every call, whether an ad was shown or not: calls 0, 2 and 4 show a loaded
        // ad, while calls 1 and 3 download at once.
        adCounter++
    }

    /**
     * Shows the progress dialog and enqueues the download into the app's external files folder
     * "Best Ringtones 2021". The receiver closes the dialog, and the follow-up actions read
     * lastDownloadFile.
     */
    private fun downloadPartExecution(ringtoneUrl: String, name: String) {
        try {
            downloadingDialog.show()
            Log.d("DOWNLOCHECK:", "" + ringtoneUrl)
            val folder = File("Best Ringtones 2021" + File.separator)
            folder.mkdirs()
            // fileName only carries the name: its path, for example "Rain.mp3" for name "Rain",
            // becomes the destination file name and the last part of lastDownloadFile.
            val fileName = File("$name.mp3")
            // Set before the enqueue, so a follow-up can read this path even though the receiver
            // only learns the download id.
            lastDownloadFile = File(
                Environment.getExternalStorageDirectory().absolutePath + "/Android/data/com.dalridex.mp3.app/files/Best Ringtones 2021" + File.separator + fileName
            )
            val request = DownloadManager.Request(Uri.parse(ringtoneUrl))
                .setTitle("Downloading Ringtone")
                .setDescription(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(this, folder.toString(), fileName.path)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setMimeType("audio/*")
            // The returned id is what downloadCompleteListener compares against. A second enqueue
            // before the first one finishes replaces it, so only the newer download gets
            // follow-ups.
            downloadId = downloadManager!!.enqueue(request)
        } catch (e: Exception) {
        }
    }


}
