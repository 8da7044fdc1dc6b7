/*
 * Lists the audio files found in a fixed folder under external storage and plays them through one
 * reused MediaPlayer, with a player bar of previous, play/pause, next, repeat and favourite
 * buttons plus a seek bar. Building the view checks the storage permissions and loads the files
 * into listRingtones, then shows either the list or the empty-status view, then creates the
 * player. Every track change goes through playSong by index, while currentSongIndex, lastModel and
 * each model's isClicked flag keep the button icon, the row highlight and the player in step. A
 * main-thread Handler polls playback position every 100 ms, and completion either repeats the
 * track or advances to the next one.
 */
package app.ringtones.player

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneDownloadedDetailsActivity

import app.ringtone.model.LocalRingtone
import app.ui.adapters.DownloadedRingtoneListAdapter
import app.ui.dialogs.PermissionDialog
import app.ui.listeners.DownloadedItemActionListener
import app.ui.listeners.PermissionCallback
import app.util.AppSettings
import app.util.ProgressUtils

import java.io.File

/**
 * The fragment is its own listener for the five player buttons, for row actions reported by the
 * adapter, for track completion and for seek bar drags, so all of these callbacks share the fields
 * below.
 */
class DownloadsPlayerFragment : Fragment(), View.OnClickListener, DownloadedItemActionListener,
    MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private var TAG: String = "PremiumLogger:"

    private lateinit var recyclerViewData: RecyclerView
    private lateinit var progressLayout: ConstraintLayout
    private lateinit var statusLayout: ConstraintLayout
    private lateinit var myAnimation: LottieAnimationView

    // View Player
    private lateinit var tvSongName: TextView
    private lateinit var songProgressBar: SeekBar
    private lateinit var ivPrevious: ImageView
    private lateinit var ivPlayPause: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var ivRepeat: ImageView
    private lateinit var ivFavourite: ImageView
    /**
     * Set only when external storage is mounted, and kept from one load to the next.
     */
    private var ringtonesFolder: File? = null

    /**
     * Captured in onAttach; the many mContext!! uses assume the fragment is still attached.
     */
    private var mContext: Context? = null
    /**
     * Assigned only by showDownloads when the list has entries, so button handlers check for a
     * non-empty list before touching it.
     */
    private lateinit var adapter: DownloadedRingtoneListAdapter
    private lateinit var layoutManager: GridLayoutManager

    /**
     * Assigned only after the folder is confirmed to exist and to be a directory.
     */
    private lateinit var ringtoneFiles: Array<File>
    /**
     * Keeps its previous value if reading the array size throws.
     */
    var ringtoneFileCount: Int = 0

    /**
     * Passed by reference to the adapter, so adapter positions and currentSongIndex index into
     * this same list.
     */
    var listRingtones: ArrayList<LocalRingtone> = ArrayList()
    /**
     * The model of the row last played or toggled; its isClicked flag mirrors the play/pause state
     * shown in that row.
     */
    private lateinit var lastModel: LocalRingtone

    /**
     * Created in initMediaPlayer and released in onDestroy.
     */
    private var mp: MediaPlayer? = null
    private var utils: ProgressUtils? = null
    /**
     * A Handler built without a Looper binds to the creating thread's looper, so the polling task
     * updates the seek bar on that thread.
     */
    private val mHandler = Handler()
    /**
     * -1 means idle; ivFavourite and resetMediaPlayer rely on this value.
     */
    private var currentSongIndex = -1

    /**
     * Set on the first user play action and never cleared in this class; it gates both progress
     * polling and the auto-advance in onCompletion.
     */
    private var isSomethingPlayed = false
    /**
     * Read only by onCompletion, so toggling it affects the next track end, not the current
     * playback.
     */
    private var isRepeat = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_app_sub_downloads, container, false)
        // Running initFragmentViews here means the permission check and the file load happen every
        // time the view is created.
        initFragmentViews(view)
        return view
    }

    /**
     * Files load directly only when read and write storage are both granted; otherwise a
     * PermissionDialog is shown, and its callback requests both permissions with request code 1,
     * which onRequestPermissionsResult handles.
     */
    private fun askForPermissions() {
        if (ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                callForLoadingData()
            } else {
                val permissionCallback = object : PermissionCallback {
                    override fun grantAllPermissions() {
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            1
                        )
                    }
                }
                try {
                    // If mContext is not an Activity or show throws, the exception is swallowed,
                    // no dialog appears and the list stays empty.
                    val permissionDialog = PermissionDialog(mContext as Activity, permissionCallback)
                    permissionDialog.show()
                } catch (e: Exception) {
                }
            }
        } else {
            val permissionCallback = object : PermissionCallback {
                override fun grantAllPermissions() {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        1
                    )
                }
            }
            try {
                val permissionDialog = PermissionDialog(mContext as Activity, permissionCallback)
                permissionDialog.show()
            } catch (e: Exception) {
            }
        }
    }


    @Suppress("UNUSED_EXPRESSION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, the read permission, is checked; for example, results of
        // [GRANTED, DENIED] still reload the files and rebuild the list.
        if (requestCode == 1 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "Permission is granted!", Toast.LENGTH_SHORT).show()
                callForLoadingData()
                // The views are already bound by the time a permission result arrives, so
                // showDownloads can create the adapter here.
                showDownloads()
            }
        }
    }

    @Suppress("SENSELESS_COMPARISON")
    private fun callForLoadingData() {
        // Cleared first so that a second load does not append duplicates of the entries already
        // held.
        listRingtones.clear()
        try {
            val isSDPresent = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            // If storage is not mounted, ringtonesFolder keeps its previous value; on first use it
            // is null and loading stops below.
            if (isSDPresent == false) {
                Toast.makeText(mContext, "Storage Empty", Toast.LENGTH_SHORT).show()
            } else {
                val sdCardRoot = Environment.getExternalStorageDirectory()
                var ringtonesFolderPath =
                    sdCardRoot.absolutePath +
                            "/Android/data/com.dalridex.mp3.app/files/Best Ringtones 2021" +
                            File.separator
                // A fixed subfolder below the external storage root.
                ringtonesFolder = File(ringtonesFolderPath)
            }
            if (ringtonesFolder == null) {
                return
            }
            if (ringtonesFolder!!.exists()) {
                if (ringtonesFolder!!.isDirectory) {
                    // listFiles includes every entry, with no filtering by type and no sorting; a
                    // null result fails the non-null assignment, the catch below returns, and the
                    // list stays empty.
                    ringtoneFiles = ringtonesFolder!!.listFiles()
                } else {
                    return
                }
            } else {
                return
            }
        } catch (e: Exception) {
            return
        }
        try {
            ringtoneFileCount = ringtoneFiles!!.size
        } catch (e: Exception) {
        }
        try {
            // Each file becomes a LocalRingtone built from its name, absolute path and
            // last-modified time; if one throws, entries added before it are kept.
            for (i in 0 until ringtoneFileCount) {
                val localRingtone = LocalRingtone(
                    ringtoneFiles!![i].name,
                    ringtoneFiles!![i].absolutePath,
                    ringtoneFiles!![i].lastModified()
                )
                listRingtones!!.add(localRingtone)
            }
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Order matters: loading comes first, then views are bound, and both showDownloads and
     * initMediaPlayer need the bound views.
     */
    private fun initFragmentViews(view: View) {
        askForPermissions()
        recyclerViewData = view.findViewById(R.id.recyclerViewData)
        progressLayout = view.findViewById(R.id.progressLayout)
        statusLayout = view.findViewById(R.id.statusLayout)
        myAnimation = view.findViewById(R.id.myAnimation)

        // View Player
        tvSongName = view.findViewById(R.id.tvSongName)
        songProgressBar = view.findViewById(R.id.seekBar)
        ivPrevious = view.findViewById(R.id.ivPrevious)
        ivPlayPause = view.findViewById(R.id.ivPlayPause)
        ivNext = view.findViewById(R.id.ivNext)
        ivRepeat = view.findViewById(R.id.ivRepeat)
        ivFavourite = view.findViewById(R.id.ivFavourite)
        ivPrevious.setOnClickListener(this@DownloadsPlayerFragment)
        ivPlayPause.setOnClickListener(this@DownloadsPlayerFragment)
        ivNext.setOnClickListener(this@DownloadsPlayerFragment)
        ivRepeat.setOnClickListener(this@DownloadsPlayerFragment)
        ivFavourite.setOnClickListener(this@DownloadsPlayerFragment)

        // A span count of 1 lays the grid out as a single-column list.
        layoutManager = GridLayoutManager(mContext, 1)
        recyclerViewData.setItemAnimator(null);
        recyclerViewData.layoutManager = layoutManager

        // A placeholder gives the lateinit a value, so the first row tap compares against it
        // instead of hitting an uninitialized property.
        lastModel = LocalRingtone()

        showDownloads()

        // View Player
        initMediaPlayer()

    }

    /** The list of the files loaded so far, or the empty-status view when there are none. */
    private fun showDownloads() {
        if (listRingtones.size > 0) {
            recyclerViewData.visibility = View.VISIBLE
            statusLayout.visibility = View.GONE
            // A new adapter is built on each call, and it holds the same list instance with this
            // fragment as its item listener.
            adapter =
                DownloadedRingtoneListAdapter(mContext, listRingtones, this)
            recyclerViewData.adapter = adapter
        } else {
            recyclerViewData.visibility = View.GONE
            statusLayout.visibility = View.VISIBLE
        }
    }

    private fun initMediaPlayer() {
        // One player is reused for every track and reset per track in playSong. A player left
        // from an earlier view of this fragment is released, and its progress updates
        // stopped, before it is replaced.
        mp?.release()
        mHandler.removeCallbacks(mUpdateTimeTask)
        mp = MediaPlayer()
        // Sends playback to the music audio stream.
        mp!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mp!!.setOnCompletionListener(this@DownloadsPlayerFragment)
        utils = ProgressUtils()
        songProgressBar.setOnSeekBarChangeListener(this@DownloadsPlayerFragment)
    }


    /**
     * Plays the track at songIndex but leaves currentSongIndex for the caller to set. Without
     * connectivity, the connectivity dialog is shown instead and the player is not touched.
     */
    private fun playSong(songIndex: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            try {
                Log.d("PlayerSubDownload:", " Index: " + songIndex)
                // reset puts the player back to idle so a new data source can be set; prepare runs
                // synchronously and blocks until the file is ready.
                mp!!.reset()
                mp!!.setDataSource(listRingtones.get(songIndex).ringtonePath)
                mp!!.prepare()
                mp!!.setOnPreparedListener(PlayerPreparedListener())
                mp!!.start()
                tvSongName.text = listRingtones.get(songIndex).ringtoneName
                // The stop icon on the play/pause button signals that a track is playing.
                Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                songProgressBar.progress = 0
                // The seek bar works on a 0 to 100 scale, and mUpdateTimeTask and
                // onStopTrackingTouch convert to and from it through ProgressUtils.
                songProgressBar.max = 100
                updateProgressBar()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    private fun updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    /**
     * Reads duration and position from the player, converts them through ProgressUtils to the seek
     * bar scale, and reschedules itself every 100 ms while isSomethingPlayed is true. Because that
     * flag is never cleared, polling ends only through removeCallbacks.
     */
    private val mUpdateTimeTask: Runnable = object : Runnable {
        override fun run() {
            if (isSomethingPlayed == true) {
                val totalDuration: Long = mp!!.getDuration().toLong()
                val currentDuration: Long = mp!!.getCurrentPosition().toLong()

                // Updating progress bar
                val progress: Int = utils!!.getProgressPercentage(currentDuration, totalDuration)
                songProgressBar.progress = progress

                // Run again after 100 milliseconds
                mHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Handlers dispatch on the clicked view id; every button except repeat and favourite also
     * requires connectivity.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivPrevious -> {
                if (listRingtones.size > 0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        isSomethingPlayed = true
                        // Wraps backwards: from index 0, or from the idle -1, playback goes to the
                        // last entry. With 3 entries, index 0 plays index 2, and index 2
                        // decrements to 1 before playing.
                        if (currentSongIndex > 0) {
                            playSong(--currentSongIndex)
                        } else {
                            playSong(listRingtones.size - 1)
                            currentSongIndex = listRingtones.size - 1
                        }
                        // After a track change the new row is marked clicked and handed to the
                        // adapter, and the row views are cleared and redrawn so only that row
                        // shows as playing.
                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true
                        adapter.setCurrentModel(lastModel)
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                    } else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivPlayPause -> {
                if (listRingtones.size > 0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        isSomethingPlayed = true
                        // Toggles on the player's actual state, then mirrors the result into
                        // lastModel.isClicked so the row icon matches the button.
                        if (mp!!.isPlaying) {
                            mp!!.pause()
                            // Changing button image to play button
                            Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                            lastModel.isClicked = false
                            adapter.notifyDataSetChanged()
                        } else {
                            // Resume song
                            mp!!.start()
                            // Changing button image to stop button
                            Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                            lastModel.isClicked = true
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivNext -> {
                if (listRingtones.size > 0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        isSomethingPlayed = true
                        // Wraps forwards: from the last entry playback goes to 0, and from the
                        // idle -1 it goes to 0. With 3 entries, index 2 plays 0 and index 1 plays
                        // 2.
                        if (currentSongIndex < listRingtones.size - 1) {
                            playSong(++currentSongIndex)
                        } else {
                            playSong(0)
                            currentSongIndex = 0
                        }
                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true
                        adapter.setCurrentModel(lastModel)
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                    } else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }
            // Only the flag and its icon change here; the flag takes effect at the next
            // completion.
            R.id.ivRepeat -> {
                if (listRingtones.size > 0) {
                    if (isRepeat) {
                        isRepeat = false
                        Toast.makeText(mContext!!, "Repeat is OFF", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
                    } else {
                        isRepeat = true
                        Toast.makeText(mContext!!, "Repeat is ON", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_icon).into(ivRepeat)
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }
            // Only logs whether the player is idle or has a track index; no favourite state is
            // stored.
            R.id.ivFavourite -> {
                if (listRingtones.size > 0) {
                    if (currentSongIndex == -1) {
                        Log.d("PlayerSubFav", "Idle State")
                    } else {
                        Log.d("PlayerSubFav", "Playing State")
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Does nothing unless the user has started playback. With repeat on, the same index is
     * replayed and the row highlight is left unchanged; otherwise the index advances with the same
     * wrap rule as the next button.
     */
    override fun onCompletion(player: MediaPlayer?) {
        Log.d("PlayerSubDownload:", "OnCompleted Media")
        if (isSomethingPlayed == true) {
            if (isRepeat == true) {
                playSong(currentSongIndex)
            } else {
                if (currentSongIndex < listRingtones.size - 1) {
                    // The index is advanced after playSong, so the two stay in step, and playSong
                    // still applies its connectivity check.
                    playSong(currentSongIndex + 1)
                    currentSongIndex += 1
                } else {
                    playSong(0)
                    currentSongIndex = 0
                }
                lastModel = listRingtones[currentSongIndex]
                lastModel.isClicked = true
                adapter.setCurrentModel(lastModel)
                adapter.clearAllViews()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Releases the player and stops polling; mp keeps pointing at the released instance.
     */
    override fun onDestroy() {
        Log.d("PlayerSubDownload:", "onDestroy")
        if (mp != null) {
            mp!!.release()
        }
        mHandler.removeCallbacks(mUpdateTimeTask)
        super.onDestroy()
    }

    /**
     * Tapping the row already loaded pauses or resumes the existing player. A different row loads
     * that track from scratch, or pauses the player if its flag was already set.
     */
    override fun onItemPlayPaused(model: LocalRingtone?, position: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            isSomethingPlayed = true
            currentSongIndex = position
            // On equality the existing player is paused or resumed without reloading. Any other
            // row is treated as new, and currentSongIndex already points at it.
            if (lastModel == model) {
                if (!model.isClicked) {
                    Log.d("PlayerSubDownload:", "Repeat Model Played")
                    model.isClicked = true
                    mp!!.start()
                    // Changing button image to stop button
                    Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                } else {
                    Log.d("PlayerSubDownload:", "Repeat Model Paused")
                    model.isClicked = false
                    mp!!.pause()
                    // Changing button image to play button
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                }
                adapter.notifyDataSetChanged()
            } else {
                if (!model!!.isClicked) {
                    Log.d("PlayerSubDownload:", "New Model Played")
                    model.isClicked = true
                    playSong(currentSongIndex)
                } else {
                    Log.d("PlayerSubDownload:", "New Model Paused")
                    model.isClicked = false
                    // Pauses whatever is currently playing without loading the tapped row's track.
                    mp!!.pause()
                }
                adapter.notifyDataSetChanged()
            }
            // Recorded in both branches, so the next tap on this row takes the existing-track
            // path.
            lastModel = model!!
        } else {
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    /**
     * Stores the selection in AppSettings fields and opens the details screen, passing the list
     * position under the extra key "Model".
     */
    override fun onItemClicked(model: LocalRingtone?, pos: Int) {
        AppSettings.selectedPriority = 2
        AppSettings.selectedDownPos = pos
        val intent = Intent(mContext, AppRingtoneDownloadedDetailsActivity::class.java)
        intent.putExtra("Model", pos)
        startActivity(intent)
    }

    /**
     * Public entry point that pauses only an active player. Any exception, such as the adapter
     * never having been assigned, is swallowed.
     */
    fun pauseMediaPlayer() {
        try {
            if (mp == null) {
                Log.d("PlayerSubDownload:", "Null :")
                return
            } else if (mp!!.isPlaying == true) {
                mp!!.pause()
                // Changing button image to play button
                Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                lastModel.isClicked = false
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Returns the player to idle and the player bar to its default text, icons and progress, and
     * stops polling; listRingtones, lastModel and isSomethingPlayed are left unchanged.
     */
    fun resetMediaPlayer() {
        Log.d("PlayerSubDownload", "release Called")
        if (mp != null) {
            mp!!.reset()
            isRepeat = false
            currentSongIndex = -1
            tvSongName.text = "Ringtone Name"
            mHandler.removeCallbacks(mUpdateTimeTask)
            songProgressBar.progress = 0
            Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
        }
    }

    /**
     * Polling stops while the thumb is dragged so it cannot overwrite the user's position.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    /**
     * Converts the released seek bar value into a player position, seeks there, and then restarts
     * polling.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
        val totalDuration = mp!!.getDuration()
        val currentPosition: Int = utils!!.progressToTimer(seekBar!!.progress, totalDuration)
        // forward or backward to certain seconds
        mp!!.seekTo(currentPosition)
        // update timer progress again
        updateProgressBar()
    }

    /**
     * Seeking happens only when the drag ends, so intermediate values are ignored.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

}
