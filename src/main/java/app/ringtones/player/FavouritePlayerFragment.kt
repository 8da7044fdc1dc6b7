/*
 * Lists the ringtones stored in the local favourites table and plays them one at a time from their
 * download address, using a single shared MediaPlayer with previous, play/pause, next, favourite
 * and repeat controls. Creating the view loads the list from the database, builds the adapter and
 * creates the player. playSong resets the player and prepares the new source asynchronously, and
 * PreparedListener then starts playback and refreshes the controls and the progress loop on the UI
 * thread. The buttons, row taps and completion callbacks all read and change the same state:
 * currentSongIndex, lastModel and each row's isClicked flag.
 */
package app.ringtones.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneDetailsActivity
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase

import app.ringtone.catalog.RemoteRingtone
import app.ui.adapters.GenericRingtoneAdapter
import app.ui.listeners.GenericItemActionListener
import app.util.AppSettings
import app.util.ProgressUtils

class FavouritePlayerFragment : Fragment(), View.OnClickListener, GenericItemActionListener,
    MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private var TAG = "PremiumLogger:"

    lateinit var recyclerViewData: RecyclerView
    lateinit var progressLayout: ConstraintLayout
    lateinit var statusLayout: ConstraintLayout
    lateinit var myAnimation: LottieAnimationView
    lateinit var tvSongName: TextView
    lateinit var songProgressBar: SeekBar
    lateinit var ivPrevious: ImageView
    lateinit var ivPlayPause: ImageView
    lateinit var ivNext: ImageView
    lateinit var ivFavourite: ImageView
    lateinit var ivRepeat: ImageView

    lateinit var layoutManager: GridLayoutManager
    lateinit var adapter: GenericRingtoneAdapter

    /**
     * The row model the controls act on. It starts as an empty RemoteRingtone, so comparisons and
     * isClicked writes work before anything is selected.
     */
    lateinit var lastModel: RemoteRingtone
    /**
     * Created in initMediaPlayer and released in onDestroy; it is null only before the first view
     * is built.
     */
    var mp: MediaPlayer? = null
    var mContext: Context? = null
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so the progress
     * task runs on that thread.
     */
    private val mHandler = Handler()
    private var utils: ProgressUtils? = null

    /**
     * Set by any control or row tap that plays something. It gates both the progress loop and
     * onCompletion, so a completion before any user action does nothing.
     */
    private var isSomethingPlayed = false
    private var isRepeat = false
    /**
     * -1 means no row is selected: checkForFavUnFavState and the favourite button do nothing then,
     * and resetMediaPlayer puts it back to -1.
     */
    private var currentSongIndex = -1
    /**
     * Replaced with the database result in initFragmentViews; the same list object is handed to
     * the adapter and to AppSettings.listGeneric.
     */
    var listRingtones = ArrayList<RemoteRingtone>()

    /**
     * Looks up the selected row's id, parsed to Long, in the favourites table and shows the filled
     * or empty heart. The query runs on the calling thread.
     */
    internal fun checkForFavUnFavState() {
        if (currentSongIndex != -1) {
            val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
            val id = listRingtones[currentSongIndex].id
            val dbId = id.toLong()
            val favRingtone = favRingtonesDao.getRingtoneById(dbId)
            if (favRingtone == null) {
                Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            } else {
                Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
            }
        }
    }

    /**
     * Finds the views, wires the listeners, loads the favourites and builds the adapter. It
     * creates the player last, because the player setup uses songProgressBar and its error
     * listener uses the adapter.
     */
    private fun initFragmentViews(view: View) {
        recyclerViewData = view.findViewById(R.id.recyclerViewData)
        progressLayout = view.findViewById(R.id.progressLayout)
        statusLayout = view.findViewById(R.id.statusLayout)
        myAnimation = view.findViewById(R.id.myAnimation)

        tvSongName = view.findViewById(R.id.tvSongName)
        songProgressBar = view.findViewById(R.id.seekBar)
        ivPrevious = view.findViewById(R.id.ivPrevious)
        ivPlayPause = view.findViewById(R.id.ivPlayPause)
        ivNext = view.findViewById(R.id.ivNext)
        ivFavourite = view.findViewById(R.id.ivFavourite)
        ivRepeat = view.findViewById(R.id.ivRepeat)

        ivPrevious.setOnClickListener(this)
        ivPlayPause.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        ivFavourite.setOnClickListener(this)
        ivRepeat.setOnClickListener(this)

        // A span count of 1 makes the grid a single-column list.
        layoutManager = GridLayoutManager(mContext, 1)
        // With no item animator, the frequent notifyDataSetChanged calls refresh rows without
        // change animations.
        recyclerViewData.itemAnimator = null
        recyclerViewData.layoutManager = layoutManager

        lastModel = RemoteRingtone()

        val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
        // The cast requires the DAO to return an ArrayList; any other List type makes it throw
        // ClassCastException.
        listRingtones = favRingtonesDao.getAllRingtones() as ArrayList<RemoteRingtone>

        // The adapter is built only when there are rows; with no favourites, the status layout is
        // shown instead of the list.
        if (listRingtones.size > 0) {
            recyclerViewData.visibility = View.VISIBLE
            statusLayout.visibility = View.GONE
            adapter = GenericRingtoneAdapter(mContext, listRingtones, this)
            recyclerViewData.adapter = adapter
        } else {
            recyclerViewData.visibility = View.GONE
            statusLayout.visibility = View.VISIBLE
        }

        initMediaPlayer()
    }

    private fun initMediaPlayer() {
        // A player left from an earlier view of this fragment is released, and its progress updates
        // stopped, before it is replaced.
        mp?.release()
        mHandler.removeCallbacks(mUpdateTimeTask)
        mp = MediaPlayer()
        mp!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mp!!.setOnCompletionListener(this)
        // A source that cannot be loaded turns the rows' loading state off again.
        mp!!.setOnErrorListener { _, _, _ ->
            adapter.setShouldStartLoading(false)
            adapter.notifyDataSetChanged()
            // Returning false lets MediaPlayer go on to call the completion listener if one is
            // attached; during a prepare started by playSong, none is.
            false
        }

        // utils converts between player milliseconds and the seek bar's value.
        utils = ProgressUtils()
        songProgressBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Without a connection it only shows the dialog and leaves the player unchanged. Otherwise it
     * puts the rows into loading state and prepares the source at songIndex; PreparedListener ends
     * the loading state later. Callers update currentSongIndex themselves.
     */
    private fun playSong(songIndex: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            adapter.setShouldStartLoading(true)
            adapter.notifyDataSetChanged()
            try {
                Log.d("PlayerSingleCat:", " Index: $songIndex")
                // The completion listener is detached while the next source is being prepared
                mp!!.setOnCompletionListener(null)
                // reset returns the player to the idle state, the only state in which
                // setDataSource is accepted.
                mp!!.reset()
                mp!!.setDataSource(listRingtones[songIndex].download)
                mp!!.prepareAsync()
                mp!!.setOnPreparedListener(PreparedListener(songIndex))
            } catch (e: Exception) {
                e.printStackTrace()
                adapter.setShouldStartLoading(false)
                adapter.notifyDataSetChanged()
            }
        } else {
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    /**
     * Schedules the first tick 100 ms ahead; each tick then reschedules itself.
     */
    internal fun updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    /**
     * Each tick reads the position and duration, converts them through utils to the bar's value
     * and reposts itself after 100 ms. The chain ends when a tick finds isSomethingPlayed false or
     * when its callbacks are removed.
     */
    private val mUpdateTimeTask = object : Runnable {
        override fun run() {
            if (isSomethingPlayed) {
                val totalDuration = mp!!.duration
                val currentDuration = mp!!.currentPosition
                val progress = utils!!.getProgressPercentage(
                    currentDuration.toLong(),
                    totalDuration.toLong()
                )
                songProgressBar.progress = progress
                mHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * mContext is used with !! throughout, so those calls require the fragment to be attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * The whole list travels through the AppSettings fields; only the tapped position is put in
     * the intent, as the "Model" extra.
     */
    override fun onItemClicked(dataModel: RemoteRingtone?, position: Int) {
        AppSettings.selectedPriority = 2
        AppSettings.listGeneric = listRingtones
        AppSettings.detailGoingState = 0
        val intent = Intent(mContext, AppRingtoneDetailsActivity::class.java)
        intent.putExtra("Model", position)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivPrevious -> {
                if (listRingtones.size > 0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        isSomethingPlayed = true
                        // Wraps backwards: with 5 rows, index 0 goes to 4, and so does -1 when
                        // nothing was selected.
                        if (currentSongIndex > 0) {
                            currentSongIndex--
                            playSong(currentSongIndex)
                        } else {
                            currentSongIndex = listRingtones.size - 1
                            playSong(currentSongIndex)
                        }
                        // The selection moves to the new row straight away, while its source is
                        // still preparing.
                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true
                        adapter.setCurrentModel(lastModel)
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                        checkForFavUnFavState()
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
                        // Pauses or resumes the current source without preparing it again; the
                        // button icon and the row's isClicked flag follow the player.
                        if (mp!!.isPlaying) {
                            if (mp != null) {
                                mp!!.pause()
                                Glide.with(mContext!!).load(R.drawable.ic_play_icon)
                                    .into(ivPlayPause)
                                lastModel.isClicked = false
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            if (mp != null) {
                                mp!!.start()
                                Glide.with(mContext!!).load(R.drawable.ic_stop_icon)
                                    .into(ivPlayPause)
                                lastModel.isClicked = true
                                adapter.notifyDataSetChanged()
                            }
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
                        // Wraps forwards: with 5 rows, index 4 goes to 0, and -1 goes to 0.
                        if (currentSongIndex < listRingtones.size - 1) {
                            currentSongIndex += 1
                            playSong(currentSongIndex)
                        } else {
                            currentSongIndex = 0
                            playSong(currentSongIndex)
                        }
                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true
                        adapter.setCurrentModel(lastModel)
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                        checkForFavUnFavState()
                    } else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.ivFavourite -> {
                if (listRingtones.size > 0) {
                    // With nothing selected, the tap is only logged.
                    if (currentSongIndex == -1) {
                        Log.d("PlayerSubFav", "Idle State")
                    } else {
                        Log.d("PlayerSubFav", "Playing State")
                        val favRingtonesDao =
                            MyRoomDatabase.getInstance(mContext).favRingtonesDao()
                        // Acts on lastModel, which the play controls and row taps set to the row
                        // they select.
                        val id = lastModel.id
                        val dbId = id.toLong()
                        // An absent id means the row is added and a present one means it is
                        // removed, so each tap toggles the stored state.
                        val favRingtone = favRingtonesDao.getRingtoneById(dbId)
                        if (favRingtone == null) {
                            // dbId is set to the parsed id before the insert.
                            lastModel.dbId = dbId
                            // Stored without the playing flag, which is restored afterwards
                            val wasClicked = lastModel.isClicked
                            lastModel.isClicked = false
                            favRingtonesDao.insertSingleRingtone(lastModel)
                            lastModel.isClicked = wasClicked
                            Glide.with(mContext!!).load(R.drawable.ic_fav_icon)
                                .into(ivFavourite)
                            Toast.makeText(
                                mContext,
                                "Added to Favourites.",
                                Toast.LENGTH_SHORT
                            ).show()
                            Log.d(
                                "PlayerSubFav",
                                "Added : Size: " + favRingtonesDao.getAllRingtones().size
                            )
                        } else {
                            // The row stays in the list on screen; only the table changes until
                            // the view is built again.
                            favRingtonesDao.deleteRingtoneById(dbId)
                            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon)
                                .into(ivFavourite)
                            Toast.makeText(
                                mContext,
                                "Removed from Favourites.",
                                Toast.LENGTH_SHORT
                            ).show()
                            Log.d(
                                "PlayerSubFav",
                                "Removed : Size: " + favRingtonesDao.getAllRingtones().size
                            )
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.ivRepeat -> {
                if (listRingtones.size > 0) {
                    // onCompletion reads this flag to decide between replaying and moving on.
                    if (isRepeat) {
                        isRepeat = false
                        Toast.makeText(mContext!!, "Repeat is OFF", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon)
                            .into(ivRepeat)
                    } else {
                        isRepeat = true
                        Toast.makeText(mContext!!, "Repeat is ON", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_icon).into(ivRepeat)
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
            }
        }
    }

    // Starts playback once the source is ready and updates the player controls on the UI thread
    private inner class PreparedListener(private val songIndex: Int) :
        MediaPlayer.OnPreparedListener {
        /**
         * Reattaches the completion listener that playSong detached. The cast requires mContext to
         * be an Activity.
         */
        override fun onPrepared(player: MediaPlayer?) {
            Log.d("PlayerSingleCat:", " onPrepared")
            mp!!.start()
            mp!!.setOnCompletionListener(this@FavouritePlayerFragment)
            (mContext as Activity).runOnUiThread(UiUpdateRunnable())
        }

        private inner class UiUpdateRunnable : Runnable {
            override fun run() {
                // songIndex is the index captured when playSong ran, so the name matches the
                // prepared source even if currentSongIndex has changed since.
                tvSongName.text = listRingtones[songIndex].name
                Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                songProgressBar.progress = 0
                // The bar uses a fixed 0–100 scale for the values the progress loop and seek
                // handler work with.
                songProgressBar.max = 100
                updateProgressBar()
                checkForFavUnFavState()
                adapter.setShouldStartLoading(false)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * With repeat on, it replays the same index and leaves the row state alone. Otherwise it
     * advances with wraparound: with 3 rows, index 2 plays 0 and sets the index to 0. Any
     * exception raised here is dropped.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        Log.d("PlayerSubFav", "OnCompleted Media")
        try {
            if(!isSomethingPlayed)
                return
            if (isRepeat) {
                playSong(currentSongIndex)
            } else {
                if (currentSongIndex < listRingtones.size - 1) {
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
                checkForFavUnFavState()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each new view rebuilds all of it, including a new player; initMediaPlayer releases the
     * previous one first.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView: View = inflater.inflate(
            R.layout.fragment_app_sub_favourite, container, false
        )
        initFragmentViews(mView)
        return mView
    }

    /**
     * Tapping the row that is already the last model toggles the player without reloading. A
     * different row gets a fresh prepare or a pause. In every case, the tapped row becomes
     * lastModel.
     */
    override fun onItemPlayPaused(model: RemoteRingtone?, position: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            isSomethingPlayed = true
            // Set before branching, so playSong loads the tapped position.
            currentSongIndex = position
            // Compared with ==, which is RemoteRingtone's equals.
            if (lastModel == model) {
                if (!model.isClicked) {
                    Log.d("PlayerSubFav", "Repeat Model Played")
                    model.isClicked = true
                    mp!!.start()
                    Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                } else {
                    Log.d("PlayerSubFav", "Repeat Model Paused")
                    model.isClicked = false
                    mp!!.pause()
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                }
                adapter.notifyDataSetChanged()
            } else {
                // A different row either starts a fresh prepare or pauses the player, so a next
                // tap on it can start it again.
                if (!model!!.isClicked) {
                    Log.d("PlayerSubFav", "New Model Played")
                    model.isClicked = true
                    playSong(currentSongIndex)
                } else {
                    Log.d("PlayerSubFav", "New Model Paused")
                    model.isClicked = false
                    mp!!.pause()
                }
                adapter.notifyDataSetChanged()
            }
            lastModel = model!!
        } else {
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    /**
     * Empty: the dragged value is applied only when the touch ends.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromTouch: Boolean) {

    }

    /**
     * Stopping the loop keeps its ticks from moving the thumb while the user drags it.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    /**
     * Converts the released bar value back to a position through utils, seeks there and restarts
     * the progress loop.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
        val totalDuration = mp!!.duration
        val currentPosition = utils!!.progressToTimer(seekBar!!.progress, totalDuration)
        mp!!.seekTo(currentPosition)
        updateProgressBar()
    }

    /**
     * Pauses only a source that is playing and switches the button and row to the paused look. Any
     * exception from the player or the views is dropped.
     */
    fun pauseMediaPlayer() {
        try {
            if (mp == null) {
                Log.d("PlayerSubDownload:", "Null :")
                return
            }
            if (mp!!.isPlaying) {
                mp!!.pause()
                Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                lastModel.isClicked = false
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the player to idle with no source, so a new playSong is needed before anything
     * plays. It also clears the selection, repeat, progress and control icons, but leaves the
     * rows' isClicked flags untouched.
     */
    fun resetMediaPlayer() {
        Log.d("PlayerSubFav", "release Called")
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
        } else {
            Log.d("PlayerSubFav", "Called is null")
        }
    }

    /**
     * Releasing frees the player's native resources, and removing the callbacks keeps the handler
     * from running the progress task afterwards.
     */
    override fun onDestroy() {
        Log.d("PlayerSubFav", "onDestroy")
        if (mp != null) {
            mp!!.release()
        }
        mHandler.removeCallbacks(mUpdateTimeTask)
        super.onDestroy()
    }
}
