/*
 * Shows one category of remote ringtones in a paged list and plays them through one shared
 * MediaPlayer with previous, play/pause, next, repeat, favourite and seek controls.
 * initFragmentViews reads the category from the arguments, binds the views, wires the adapter and
 * a scroll listener that fetches further pages, then starts the first fetch and builds the player.
 * playSong resets the player and prepares the chosen source asynchronously, and
 * PlaybackStartListener and PlaybackStartTask finish the start and refresh the controls.
 * currentSongIndex and lastModel hold the selected row and are moved by the buttons, row taps and
 * onCompletion, which advances or repeats. Favourite state is read and written through the Room
 * DAO by ringtone id.
 */
package app.ringtones.player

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
import app.ringtone.network.RetrofitClient
import app.ringtone.network.RingtoneApi
import app.ui.adapters.GenericRingtoneAdapter
import app.ui.listeners.GenericItemActionListener
import app.util.AppSettings
import app.util.ProgressUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Acts as its own listener for the control buttons, adapter row events, player completion and seek
 * bar, so all these callbacks share the fields below.
 */
class RingtonePlayerFragment : Fragment(), View.OnClickListener, GenericItemActionListener,
    MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so all view setup
     * can use it.
     */
    lateinit var mContext: Context
    lateinit var recyclerViewData: RecyclerView
    lateinit var progressLayout: ConstraintLayout
    lateinit var statusLayout: ConstraintLayout
    lateinit var adapter: GenericRingtoneAdapter
    var TAG = "PremiumLogger:"
    /**
     * Next page to request: 1 selects the unpaginated endpoint, and each successful fetch adds
     * one, so the second fetch asks for page "2".
     */
    var pageCount = 1
    /**
     * True while a new page may be requested; the scroll listener clears it when it fires a fetch
     * and a successful response sets it again, so one scroll past the end starts one request.
     */
    var loading = true
    /**
     * Snapshots filled by the scroll listener to decide whether the last row is on screen.
     */
    var totalItemCount = 0
    var visibleItemCount = 0
    var pastVisiblesItems = 0
    lateinit var layoutManager: GridLayoutManager
    lateinit var myAnimation: LottieAnimationView
    /**
     * The row currently selected in the player; initFragmentViews gives it a blank RemoteRingtone
     * so it is set before any tap or favourite click reads it.
     */
    lateinit var lastModel: RemoteRingtone
    lateinit var tvSongName: TextView
    lateinit var songProgressBar: SeekBar
    /**
     * Toggled by the repeat button; when true, onCompletion reloads currentSongIndex instead of
     * advancing.
     */
    var isRepeat = false
    lateinit var ivPrevious: ImageView
    lateinit var ivPlayPause: ImageView
    lateinit var ivNext: ImageView
    lateinit var ivFavourite: ImageView
    lateinit var ivRepeat: ImageView
    lateinit var utils: ProgressUtils
    /**
     * Handler() binds to the looper of the thread constructing the fragment, so mUpdateTimeTask
     * runs there.
     */
    val mHandler = Handler()
    /**
     * Created in initMediaPlayer; most handlers use it with !! and so rely on that having run.
     */
    var mp: MediaPlayer? = null
    /**
     * Index into listRingtones of the selected track, -1 until one is chosen or after
     * resetMediaPlayer; at -1 checkForFavUnFavState and the favourite button do nothing.
     */
    private var currentSongIndex = -1
    /**
     * Set by any play, skip or row tap; it gates mUpdateTimeTask and onCompletion so neither acts
     * before the user has started something.
     */
    var isSomethingPlayed = false
    /**
     * Handed to the adapter as its data, so appending pages here and calling notifyDataSetChanged
     * shows them.
     */
    var listRingtones = ArrayList<RemoteRingtone>()
    /**
     * Category from the arguments: 0 selects the latest endpoints and title, any other value the
     * most downloaded ones.
     */
    var modelReceived = 0

    /**
     * Looks up the current track's id in the favourites table and shows the filled icon when a row
     * exists, the empty one when the lookup returns null; does nothing with no selection.
     */
    fun checkForFavUnFavState() {
        if (currentSongIndex != -1) {
            val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
            val model = listRingtones[currentSongIndex]
            val id = model.getId()
            val singleRingtone = favRingtonesDao.getRingtoneById(id.toLong())
            if (singleRingtone == null) {
                Glide.with(mContext).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            } else {
                Glide.with(mContext).load(R.drawable.ic_fav_icon).into(ivFavourite)
            }
        }
    }

    /**
     * Used when nothing can be shown: hides the list and spinner and shows the status layout
     * instead.
     */
    private fun disableViews() {
        progressLayout.visibility = View.GONE
        recyclerViewData.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Stores the category under "Model", which initFragmentViews reads back with 0 as default.
         */
        fun getFragmentInstance(mSelectedModel: Int): RingtonePlayerFragment {
            val bundle = Bundle()
            bundle.putInt("Model", mSelectedModel)
            val myFragment = RingtonePlayerFragment()
            myFragment.arguments = bundle
            return myFragment
        }
    }

    /**
     * Fetches the next page for the category and appends it to listRingtones. The endpoint follows
     * pageCount: the first call (pageCount 1) is unpaginated, later ones pass pageCount as a
     * string, e.g. "2".
     */
    private fun getAllRingtonesFromApi() {
        progressLayout.visibility = View.VISIBLE
        val call: Call<ArrayList<RemoteRingtone>>
        val retrofit: Retrofit = RetrofitClient.getRetrofitAppInstance(mContext)
        val apiInterface = retrofit.create(RingtoneApi::class.java)
        call = if (modelReceived == 0) {
            if (pageCount < 2) {
                apiInterface.getLatestRingtonesWithoutPagination()
            } else {
                Log.d(TAG, "Hit # : $pageCount")
                apiInterface.getLatestRingtonesWithPagination(pageCount.toString())
            }
        } else {
            if (pageCount < 2) {
                apiInterface.getMostDownloadedRingtonesWithoutPagination()
            } else {
                Log.d(TAG, "Hit # : $pageCount")
                apiInterface.getMostDownloadedRingtonesWithPagination(pageCount.toString())
            }
        }
        call.enqueue(object : Callback<ArrayList<RemoteRingtone>> {
            override fun onResponse(
                call: Call<ArrayList<RemoteRingtone>>,
                response: Response<ArrayList<RemoteRingtone>>
            ) {
                if (response.isSuccessful) {
                    val dataList = response.body()
                    if (dataList != null) {
                        // Loading is re-enabled only once a body arrives, so the scroll listener
                        // cannot request the same page twice while this one is in flight.
                        loading = true
                        listRingtones.addAll(dataList)
                        Log.d(
                            TAG,
                            "Page Count: " + pageCount + " : List Size: " + listRingtones.size
                        )
                        setAdapter()
                        // Advanced only after a non-null body was appended.
                        pageCount++
                    }
                } else {
                    // A non-successful reply hides the whole list and shows the status layout,
                    // even when earlier pages were shown.
                    Log.d(TAG, " unSuccess: " + response.message())
                    Toast.makeText(
                        mContext,
                        "Cannot get Ringtones.\nTry again Later",
                        Toast.LENGTH_LONG
                    ).show()
                    disableViews()
                }
            }

            override fun onFailure(call: Call<ArrayList<RemoteRingtone>>, t: Throwable) {
                Log.d(TAG, " onFailure: " + t.message)
                Toast.makeText(
                    mContext,
                    "Cannot get Ringtones.\nTry again Later",
                    Toast.LENGTH_LONG
                ).show()
                // A failed later page keeps the rows already shown.
                if (listRingtones.isEmpty()) disableViews() else progressLayout.visibility = View.GONE
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(
            R.layout.fragment_app_single_specific,  /*For App*/
            container,
            false
        )
        // All setup happens here, including the first network call and player creation, so it runs
        // each time the view is created.
        initFragmentViews(rootView)
        return rootView
    }

    private fun initFragmentViews(rootView: View) {
        // Throws if the fragment was built without arguments; getFragmentInstance always supplies
        // them.
        modelReceived = arguments!!.getInt("Model", 0)
        recyclerViewData = rootView.findViewById(R.id.recyclerViewData)
        progressLayout = rootView.findViewById(R.id.progressLayout)
        statusLayout = rootView.findViewById(R.id.statusLayout)
        myAnimation = rootView.findViewById(R.id.myAnimation)
        tvSongName = rootView.findViewById(R.id.tvSongName)
        songProgressBar = rootView.findViewById(R.id.seekBar)
        ivPrevious = rootView.findViewById(R.id.ivPrevious)
        ivPlayPause = rootView.findViewById(R.id.ivPlayPause)
        ivNext = rootView.findViewById(R.id.ivNext)
        ivFavourite = rootView.findViewById(R.id.ivFavourite)
        ivRepeat = rootView.findViewById(R.id.ivRepeat)
        ivPrevious.setOnClickListener(this)
        ivPlayPause.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        ivFavourite.setOnClickListener(this)
        ivRepeat.setOnClickListener(this)
        // A one-column grid; the scroll listener reads child count and first visible position from
        // it.
        layoutManager = GridLayoutManager(mContext, 1)
        recyclerViewData.itemAnimator = null
        recyclerViewData.layoutManager = layoutManager
        adapter = GenericRingtoneAdapter( /*Context*/mContext,  /*list*/
            listRingtones,  /*Listener*/
            this
        )
        recyclerViewData.adapter = adapter
        recyclerViewData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    if (loading) {
                        // With 5 rows on screen, the first at position 15, and 20 items, 5 + 15 >=
                        // 20, so the next page is requested.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            // Cleared before the request so further scroll events wait until a
                            // response sets it again.
                            loading = false
                            Log.d(
                                TAG,
                                " Load $visibleItemCount : $totalItemCount : $pastVisiblesItems  "
                            )
                            if (AppSettings.isConnectionAvailable(mContext)) {
                                getAllRingtonesFromApi()
                            }
                        }
                    }
                }
            }
        })

        lastModel = RemoteRingtone()
        /**API CALL*/if (AppSettings.isConnectionAvailable(mContext)) {
            getAllRingtonesFromApi()
        } else {
            // Offline at start: the list is replaced by the status layout and a connection dialog
            // is shown.
            disableViews()
            AppSettings.showInternetDialog(mContext)
        }
        val tvCategoryName: TextView = rootView.findViewById(R.id.tvCategoryName)
        if (modelReceived == 0) {
            tvCategoryName.text = "Latest Ringtones"
        } else {
            tvCategoryName.text = "Top Downloads"
        }
        // Built after the adapter exists, because the player's error listener touches it.
        initMediaPlayer()
    }

    private fun initMediaPlayer() {
        // One player serves every track; playSong resets it before each new source. A player left
        // from an earlier view of this fragment is released, and its progress updates
        // stopped, before it is replaced.
        mp?.release()
        mHandler.removeCallbacks(mUpdateTimeTask)
        mp = MediaPlayer()
        /**Set Audio type*/
        mp!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        /**Set Completion Listener To activate when media play completes*/mp!!.setOnCompletionListener(
            this
        )
        // A source that cannot be loaded turns the rows' loading state off again.
        mp!!.setOnErrorListener { _, _, _ ->
            adapter.shouldStartLoading = false
            adapter.notifyDataSetChanged()
            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // the completion listener if one is attached.
            false
        }
        utils = ProgressUtils()
        // Seeks are handled by onStartTrackingTouch and onStopTrackingTouch below.
        songProgressBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Loads and starts listRingtones[index] asynchronously; it returns before playback begins, and
     * PlaybackStartListener starts the player and the UI refresh once preparation ends. Offline,
     * only a dialog is shown.
     */
    private fun playSong(index: Int) {
        if (AppSettings.isConnectionAvailable(mContext)) {
            // Turns on the rows' loading state; PlaybackStartTask, the error listener or the catch
            // below turn it off.
            adapter.shouldStartLoading = true
            adapter.notifyDataSetChanged()
            try {
                Log.d("PlayerSingleCat:", " Index: $index")
                // The completion listener is detached while the new source loads, so onCompletion
                // cannot fire in between; PlaybackStartListener attaches it again after starting.
                mp!!.setOnCompletionListener(null)
                // reset returns the player to idle, the state setDataSource needs, whatever state
                // the previous track left it in.
                mp!!.reset()
                // An out-of-range index or a failing player call lands in the catch below, which
                // turns the loading state off.
                mp!!.setDataSource(listRingtones[index].getDownload())
                mp!!.prepareAsync()
                // Each load gets a new listener holding its own index, which PlaybackStartTask
                // uses for the shown name.
                mp!!.setOnPreparedListener(PlaybackStartListener(this@RingtonePlayerFragment, index))
            }
            catch (e: Exception) {
                e.printStackTrace()
                adapter.shouldStartLoading = false
                adapter.notifyDataSetChanged()
            }
        } else {
            AppSettings.showConnectivityDialogForDownloading(mContext)
        }
    }

    /**UI works*/
    private fun setAdapter() {
        // The adapter is already attached in initFragmentViews; this only hides the spinner and
        // redraws with the grown list.
        progressLayout.visibility = View.GONE
        Log.d(TAG, "Adapter item count " + adapter.itemCount)
        adapter.notifyDataSetChanged()
    }

    /**
     * Moves the seek bar to the player's position every 100 ms by reposting itself; the chain ends
     * once isSomethingPlayed is false or its callbacks are removed.
     */
    private val mUpdateTimeTask: Runnable = object : Runnable {
        override fun run() {
            /**IF this works only when media player to be initialized*/
            if (isSomethingPlayed) {
                val totalDuration = mp!!.duration.toLong()
                val currentDuration = mp!!.currentPosition.toLong()
                /**change progress Bars*/
                val progress = utils.getProgressPercentage(currentDuration, totalDuration)
                // The bar's max is 100, set in PlaybackStartTask.
                songProgressBar.progress = progress
                mHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Posts one run of mUpdateTimeTask after 100 ms; the task keeps itself going from there.
     */
    fun updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Dispatches on the clicked view's id. Each button first checks that the list is non-empty,
     * and previous, play/pause and next also need a connection.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.ivPrevious) {
            if (listRingtones.size > 0) {
                if (AppSettings.isConnectionAvailable(mContext)) {
                    isSomethingPlayed = true
                    // Previous wraps: from index 0, or -1 before anything played, it jumps to the
                    // last row, e.g. index 0 of 10 rows becomes 9.
                    if (currentSongIndex > 0) {
                        currentSongIndex -= 1
                        playSong(currentSongIndex)
                    } else {
                        currentSongIndex = listRingtones.size - 1
                        playSong(currentSongIndex)
                    }
                    // The new row becomes lastModel and the adapter's current model, so row taps
                    // and the favourite button act on it.
                    lastModel = listRingtones[currentSongIndex]
                    lastModel.isClicked = true
                    adapter.setCurrentModel(lastModel)
                    adapter.clearAllViews()
                    adapter.notifyDataSetChanged()
                    checkForFavUnFavState()
                } else {
                    AppSettings.showConnectivityDialogForDownloading(mContext)
                }
            } else {
                Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (id == R.id.ivPlayPause) {
            if (listRingtones.size > 0) {
                if (AppSettings.isConnectionAvailable(mContext)) {
                    isSomethingPlayed = true
                    // Toggles the shared player in place without reloading and mirrors the state
                    // on the button icon and lastModel's row.
                    if (mp!!.isPlaying) {
                        mp!!.pause()
                        //Making it paused
                        Glide.with(mContext).load(R.drawable.ic_play_icon).into(ivPlayPause)
                        lastModel.isClicked = false
                        adapter.notifyDataSetChanged()
                    } else {
                        mp!!.start()
                        //Making it playing
                        Glide.with(mContext).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                        lastModel.isClicked = true
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    AppSettings.showConnectivityDialogForDownloading(mContext)
                }
            } else {
                Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (id == R.id.ivNext) {
            if (listRingtones.size > 0) {
                if (AppSettings.isConnectionAvailable(mContext)) {
                    isSomethingPlayed = true
                    // Next wraps the other way: the last index goes to 0, and -1 becomes 0 through
                    // the pre-increment.
                    if (currentSongIndex < listRingtones.size - 1) {
                        playSong(++currentSongIndex)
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
                    AppSettings.showConnectivityDialogForDownloading(mContext)
                }
            } else {
                Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (id == R.id.ivRepeat) {
            if (listRingtones.size > 0) {
                // Only flips the flag and icon; the flag takes effect when the current track
                // completes.
                if (isRepeat) {
                    isRepeat = false
                    Toast.makeText(mContext, "Repeat is OFF", Toast.LENGTH_SHORT).show()
                    Glide.with(mContext).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
                } else {
                    isRepeat = true
                    Toast.makeText(mContext, "Repeat is ON", Toast.LENGTH_SHORT).show()
                    Glide.with(mContext).load(R.drawable.ic_repeat_icon).into(ivRepeat)
                }
            } else {
                Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (id == R.id.ivFavourite) {
            if (listRingtones.size > 0) {
                if (currentSongIndex == -1) //Check for Idle state only
                {
                    Log.d("PlayerLogger:", "Idle State")
                } else {
                    Log.d("PlayerLogger:", "Playing State")
                    /*Section for handling data events*/
                    val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
                    /** on Fav IV Click always work with last model*/
                    val id = lastModel.getId()
                    // Queried by the row's id as a Long; a null result means it is not yet a
                    // favourite, so the click adds it, otherwise it removes it.
                    val singleRingtone = favRingtonesDao.getRingtoneById(id.toLong())
                    if (singleRingtone == null) {
                        // The row is stored with isClicked false. The flag is set back afterwards
                        // so the list keeps showing this track as it was.
                        lastModel.setDbId(id.toLong())
                        val wasClicked = lastModel.isClicked
                        lastModel.isClicked =
                            false
                        favRingtonesDao.insertSingleRingtone(lastModel)
                        lastModel.isClicked =
                            wasClicked
                        Glide.with(mContext).load(R.drawable.ic_fav_icon).into(
                            ivFavourite
                        )
                        Toast.makeText(mContext, "Added to Favourites.", Toast.LENGTH_SHORT)
                            .show()
                        Log.d("PlayerLogger:", "Added : Size: " + favRingtonesDao.allRingtones.size)
                    } else {
                        favRingtonesDao.deleteRingtoneById(id.toLong())
                        Glide.with(mContext).load(R.drawable.ic_unfav_icon)
                            .into(ivFavourite)
                        Toast.makeText(
                            mContext,
                            "Removed from Favourites.",
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.d("PlayerLogger:", "Removed : Size: " + favRingtonesDao.allRingtones.size)
                    }
                }
            } else {
                Toast.makeText(
                    mContext, "Ringtones list is empty!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**Callback OnCompletion method*/
    override fun onCompletion(mediaPlayerInstance: MediaPlayer?) {
        Log.d("PlayerLogger:", "OnCompleted Media")
        // Any exception while moving on, such as an index error, is swallowed here.
        try {
            // Nothing happens unless the user started a track. With repeat on, the same index is
            // reloaded and the selection left as is; otherwise it advances with wrap, e.g. index 9
            // of 10 rows plays 0.
            if (isSomethingPlayed) {
                if (isRepeat) {
                    /**Repeat Current Index*/
                    playSong(currentSongIndex)
                } else {
                    /**IF current song index <  Songs size so we will go next otherwise set to Zero*/
                    if (currentSongIndex < listRingtones.size - 1) {
                        // The index loaded here and the one stored next are the same, so lastModel
                        // below is the row now loading.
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
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Dragging is not followed live; the position is applied only when the touch ends.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Stops the periodic updates so they do not move the thumb while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
        val totalDuration = mp!!.duration
        // progressToTimer turns the bar value into a position within the track from the total
        // duration; the player seeks there and updates resume.
        val currentPosition = utils.progressToTimer(seekBar!!.progress, totalDuration)
        mp!!.seekTo(currentPosition)
        //Runnable will be calling itself till it's added to message queue
        updateProgressBar()
    }

    /**
     * Opens the details screen instead of playing: the whole list and selection settings go into
     * AppSettings and the row position is sent as the "Model" extra.
     */
    override fun onItemClicked(dataModel: RemoteRingtone?, position: Int) {
        AppSettings.selectedPriority = 1
        AppSettings.listGeneric = listRingtones
        AppSettings.detailGoingState = 0
        val intent = Intent(mContext, AppRingtoneDetailsActivity::class.java)
        intent.putExtra("Model", position)
        startActivity(intent)
    }

    /**
     * A tap on the current model's row pauses or resumes it without reloading. A tap on another
     * row loads it through playSong, or pauses the player if that row was already marked playing.
     */
    override fun onItemPlayPaused(selectedModel: RemoteRingtone?, modelPosition: Int) {
        if (AppSettings.isConnectionAvailable(mContext)) {
            isSomethingPlayed = true
            // The tapped position becomes the current index first, so previous, next and
            // completion continue from this row.
            currentSongIndex = modelPosition
            // Compared with ==, so equals of RemoteRingtone decides whether this is the row
            // already loaded.
            if (lastModel == selectedModel) {
                if (!selectedModel.isClicked) {
                    Log.d("PlayerLogger:", "Repeat Model Played")
                    selectedModel.isClicked = true
                    mp!!.start()
                    Glide.with(mContext).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                } else {
                    Log.d("PlayerLogger:", "Repeat Model Paused")
                    selectedModel.isClicked = false
                    mp!!.pause()
                    Glide.with(mContext).load(R.drawable.ic_play_icon).into(ivPlayPause)
                }
                adapter.notifyDataSetChanged()
            } else {
                if (!selectedModel!!.isClicked) {
                    Log.d("PlayerLogger:", "New Model Played")
                    selectedModel.isClicked = true
                    // A different row that is not yet playing is loaded from scratch.
                    playSong(currentSongIndex)
                } else {
                    Log.d("PlayerLogger:", "New Model Paused")
                    selectedModel.isClicked = false
                    mp!!.pause()
                }
                adapter.notifyDataSetChanged()
            }
            // Recorded after either branch, so the next tap on this row takes the resume/pause
            // path above.
            lastModel = selectedModel!!
        } else {
            AppSettings.showConnectivityDialogForDownloading(mContext)
        }
    }

    override fun onPause() {
        // Pauses playback when the fragment leaves the foreground and shows the row and button as
        // paused; errors are ignored so super.onPause still runs.
        try {
            Log.d("PlayerSingleCat:", "onPause: SingleFragment")
            if (mp == null) {
                Log.d("PlayerSingleCat:", "Null :")
            } else {
                if (mp!!.isPlaying) {
                    mp!!.pause()
                    Glide.with(mContext).load(R.drawable.ic_play_icon).into(ivPlayPause)
                    lastModel.isClicked = false
                    adapter.notifyDataSetChanged()
                }
            }
        } catch (ignored: Exception) {
        }
        super.onPause()
    }

    override fun onDestroy() {
        Log.d("PlayerSingleCat:", "onDestroy: SingleFragment")
        // Releases the player and stops the progress chain when the fragment is destroyed.
        if (mp != null) {
            mp!!.release()
        }
        mHandler.removeCallbacks(mUpdateTimeTask)
        super.onDestroy()
    }

    /**
     * Returns the player to idle and the controls to their defaults without releasing it;
     * currentSongIndex -1 makes the favourite button and checkForFavUnFavState inactive again.
     * Does nothing if no player exists.
     */
    fun resetMediaPlayer() {
        if (mp != null) {
            mp!!.reset()
            isRepeat = false
            currentSongIndex = -1
            tvSongName.text = "Ringtone Name"
            mHandler.removeCallbacks(mUpdateTimeTask)
            songProgressBar.progress = 0
            Glide.with(mContext).load(R.drawable.ic_play_icon).into(ivPlayPause)
            Glide.with(mContext).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            Glide.with(mContext).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
        }
    }
}
