/*
 * Shows a paged, one-column list of remote ringtones and plays them one at a time through a single
 * MediaPlayer, with previous, next, play/pause, repeat and favourite controls. Pages come from a
 * Retrofit call made when the view is built and again each time a downward scroll reaches the last
 * row. Each page is appended to listRingtones and the adapter is refreshed. Playback goes through
 * playSong, which resets the player and prepares it asynchronously; PreparedListener then starts
 * it and updates the title, seek bar and favourite icon on the UI thread. currentSongIndex,
 * lastModel and each model's isClicked flag are shared state that the buttons, row taps and
 * onCompletion all read and move, while favourites are stored and looked up by ringtone id through
 * a Room DAO.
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
import app.ads.AdsBillingManager
import app.ringtone.catalog.RemoteRingtone
import app.ringtone.network.RetrofitClient
import app.ringtone.network.RingtoneApi
import app.ui.adapters.GenericRingtoneAdapter
import app.ui.dialogs.PremiumDialog
import app.ui.listeners.GenericItemActionListener
import app.util.AppSettings
import app.util.ProgressUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click, row action, completion and seek bar listener, so one set of fields backs
 * all of them. The lateinit views and the adapter exist only after onCreateView has run
 * initFragmentViews.
 */
class PlayerFragment : Fragment(), View.OnClickListener, GenericItemActionListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * When true, onCompletion plays the same index again instead of moving on; resetMediaPlayer
     * clears it.
     */
    private var isRepeat = false
    /**
     * Set by every play, pause or skip action and never cleared here. onCompletion returns early
     * while it is false, and the progress task stops rescheduling itself.
     */
    private var isSomethingPlayed = false
    /**
     * Set in onAttach; the many mContext!! calls below need the fragment attached.
     */
    private var mContext: Context? = null
    private var TAG = "PremiumLogger:"

    /**
     * Page number for the next request: 1 selects the unpaged call, and 2 and up are sent as a
     * string to the paged call. It rises by one after each successful response with a non-null
     * body.
     */
    private var pageCount = 1
    /**
     * These three scroll metrics are written only in onScrolled and kept as fields for logging.
     */
    var pastVisiblesItems = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    private var loading = true

    /**
     * One player for the whole fragment, created in initMediaPlayer and released in onDestroy;
     * playSong resets and reuses it for each track.
     */
    private var mp: MediaPlayer? = null
    /**
     * Handler() with no looper binds to the looper of the thread that constructs the fragment, so
     * mUpdateTimeTask runs there.
     */
    private val mHandler = Handler()
    private var utils: ProgressUtils? = null
    /**
     * -1 means nothing chosen yet, and checkForFavUnFavState and the favourite button do nothing
     * in that state; otherwise it indexes listRingtones.
     */
    private var currentSongIndex = -1

    private lateinit var ivRepeat: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var ivPlayPause: ImageView
    private lateinit var ivPrevious: ImageView
    private lateinit var myAnimation: LottieAnimationView
    private lateinit var tvSongName: TextView
    private lateinit var recyclerViewData: RecyclerView
    private lateinit var progressLayout: ConstraintLayout
    private lateinit var statusLayout: ConstraintLayout
    private lateinit var songProgressBar: SeekBar
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var adapter: GenericRingtoneAdapter
    private lateinit var ivFavourite: ImageView
    /**
     * Grows by one page per successful response and is never cleared here. currentSongIndex and
     * the adapter's row positions both index into it.
     */
    var listRingtones: ArrayList<RemoteRingtone> = arrayListOf()
    /**
     * Row last played or selected. It starts as an empty RemoteRingtone so isClicked writes and
     * the == check in onItemPlayPaused work before any tap.
     */
    private lateinit var lastModel: RemoteRingtone

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Binds views and listeners, sets up a one-column grid with no item animations, and loads the
     * first page if AppSettings.shouldCallPremiumHit is set. The player is created last because
     * initMediaPlayer uses songProgressBar and the adapter bound here.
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
        layoutManager = GridLayoutManager(mContext, 1)
        recyclerViewData.itemAnimator = null
        recyclerViewData.layoutManager = layoutManager
        adapter = GenericRingtoneAdapter(mContext, listRingtones, this)
        recyclerViewData.adapter = adapter
        recyclerViewData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (dy > 0) //check for scroll down
                {
                    // With one column, the first visible position plus the visible count reaching
                    // itemCount means the last row is on screen. For example, 5 rows visible from
                    // position 15 of 20 gives 20 >= 20, which asks for the next page.
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()

                    // `loading` stops a second page request while one is in flight. It is set to
                    // true again when a page arrives or the request fails, or at once when offline,
                    // so a later scroll can ask again.
                    if (loading) {
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {

                            loading = false
                            Log.d(TAG, " Load " + visibleItemCount + " : " + totalItemCount + " : " + pastVisiblesItems + "  ")
                            // A page is requested only when a connection is available.
                            if (AppSettings.isConnectionAvailable(mContext!!)) {
                                getAllRingtonesFromApi()
                            } else {
                                loading = true
                            }

                        }
                    }
                }
            }
        })
        // A fresh placeholder each time the view is built, so row comparisons start from no
        // selection.
        lastModel = RemoteRingtone()
        // shouldCallPremiumHit is set false by the first successful page; after that, building the
        // view again does not start a fetch.
        if (AppSettings.shouldCallPremiumHit) {
            if (AppSettings.isConnectionAvailable(mContext!!)) {
                getAllRingtonesFromApi()
            } else {
                // Offline at start, the spinner and list are hidden and the status layout is shown
                // with a dialog.
                disableViews()
                AppSettings.showInternetDialog(mContext!!)
            }
        }
        initMediaPlayer()
    }

    private fun initMediaPlayer() {
        // A player left from an earlier view of this fragment is released, and its progress updates
        // stopped, before it is replaced.
        mp?.release()
        mHandler.removeCallbacks(mUpdateTimeTask)
        // STREAM_MUSIC plays through the media volume.
        mp = MediaPlayer()
        mp!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mp!!.setOnCompletionListener(this)
        // A source that cannot be loaded turns the rows' loading state off again.
        mp!!.setOnErrorListener { _, _, _ ->
            adapter.setShouldStartLoading(false)
            adapter.notifyDataSetChanged()
            // Returning false lets MediaPlayer go on to call the completion listener. If the error
            // comes while playSong's load is pending, that listener is null, so no track change
            // follows.
            false
        }
        utils = ProgressUtils()
        songProgressBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Loads listRingtones[songIndex] into the shared player and returns at once; playback starts
     * later in PreparedListener. The completion listener stays detached until PreparedListener
     * puts it back, so onCompletion cannot fire for this player while the new track loads. Callers
     * move currentSongIndex themselves, some before and some after this call.
     */
    private fun playSong(songIndex: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            // The rows show their loading state until onPrepared, the error listener or the catch
            // below turns it off.
            adapter.setShouldStartLoading(true)
            adapter.notifyDataSetChanged()
            try {
                Log.d("PlayerLogger:", " Index: $songIndex")
                mp!!.setOnCompletionListener(null)
                // reset() returns the player to the idle state, the only state in which
                // setDataSource is accepted, whether the old track was playing or paused.
                mp!!.reset()
                mp!!.setDataSource(listRingtones[songIndex].download)
                mp!!.prepareAsync()
                // The listener carries songIndex, so the title and icons come from the index asked
                // for and not from whatever currentSongIndex holds when preparation ends.
                mp!!.setOnPreparedListener(PreparedListener(this, songIndex))
            } catch (e: Exception) {
                // setDataSource or prepareAsync can throw, for example for a source the player
                // rejects. The loading state is cleared and the player stays reset.
                e.printStackTrace()
                adapter.setShouldStartLoading(false)
                adapter.notifyDataSetChanged()
            }
        } else {
            // Offline, nothing changes: the old track and the index stay as they were.
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }

    }

    /**
     * Replaces both the spinner and the list with the status layout. It is used offline at start,
     * on any unsuccessful response, and on a failure while the list is empty.
     */
    private fun disableViews() {
        progressLayout.visibility = View.GONE
        recyclerViewData.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
    }

    private fun setAdapter() {
        // Hides the spinner that getAllRingtonesFromApi showed.
        progressLayout.visibility = View.GONE
        Log.d(TAG, "Adapter item count " + adapter.itemCount)
        // Reports the whole list anew after addAll, since the adapter holds the same list instance
        // that was appended to.
        adapter.notifyDataSetChanged()
    }

    /**
     * Any exception from building or showing the dialog is caught and ignored, including the null
     * assertion on mContext.
     */
    private fun showPremiumDialog() {
        try {
            PremiumDialog(mContext!!).show()
        } catch (e: Exception) {
        }
    }

    /**
     * Fetches one page and appends it. pageCount 1 uses the unpaged endpoint; from 2 on, the
     * number is sent as a string, so the third successful request asks for page 3. Failures, error
     * codes and non-null bodies all set loading true again, and pageCount moves only on a success
     * with a body.
     */
    private fun getAllRingtonesFromApi() {

        progressLayout.visibility = View.VISIBLE
        //Getting Response From ApiInterface
        val apiInterface = RetrofitClient.getRetrofitAppInstance(mContext).create(RingtoneApi::class.java)
        val call: Call<ArrayList<RemoteRingtone>> = if (pageCount < 2) {
            apiInterface.popularRingtonesWithoutPagination
        } else {
            Log.d(TAG, "Hit # : $pageCount")
            apiInterface.getPopularRingtonesWithPagination(pageCount.toString())
        }


        // The request runs in the background. Retrofit on Android delivers these callbacks on the
        // main thread, where the views are touched.
        call.enqueue(object : Callback<ArrayList<RemoteRingtone>> {
            override fun onFailure(call: Call<ArrayList<RemoteRingtone>>, t: Throwable) {
                Log.d(TAG, " onFailure: " + t.message)
                Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG).show()
                // A failed later page keeps the rows already shown, and a later scroll asks again.
                loading = true
                if (listRingtones.isEmpty()) disableViews() else progressLayout.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<ArrayList<RemoteRingtone>>,
                response: Response<ArrayList<RemoteRingtone>>
            ) {
                if (response.isSuccessful) {

                    // A successful response with a null body changes nothing here: the spinner
                    // stays visible and loading keeps its value.
                    response.body()?.let {
                        AppSettings.shouldCallPremiumHit = false
                        loading = true
                        listRingtones.addAll(it)
                        Log.d(TAG, "Page Count: $pageCount : List Size: ${listRingtones.size}")
                        setAdapter()
                        // Incremented after the append, so the next request asks for the following
                        // page.
                        pageCount++
                    }

                } else {
                    Log.d(TAG, " unSuccess: " + response.raw().code)
                    loading = true
                    Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG).show()
                    // Unlike onFailure, this hides the list even when earlier pages are already
                    // shown.
                    disableViews()
                }
            }
        })
    }

    /**
     * Every 100 ms it maps the player's position and duration to the seek bar through
     * ProgressUtils, on the 0 to 100 scale set in UiUpdateRunnable. It reschedules itself only
     * while isSomethingPlayed holds; the seek handlers, resetMediaPlayer and onDestroy remove
     * pending runs.
     */
    private val mUpdateTimeTask: Runnable = object : Runnable {
        override fun run() {
            if (isSomethingPlayed) {
                val totalDuration = mp!!.duration.toLong()
                val currentDuration = mp!!.currentPosition.toLong()
                val progress: Int = utils!!.getProgressPercentage(currentDuration, totalDuration)

                songProgressBar.progress = progress
                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Starts the polling loop after a 100 ms delay; onStopTrackingTouch removes pending runs
     * before calling it.
     */
    fun updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    /**
     * All five controls only show a toast while listRingtones is empty. Previous, play/pause and
     * next also need a connection, and favourite needs a chosen track.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivPrevious -> {

                if (listRingtones.size > 0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        isSomethingPlayed = true
                        // Previous wraps round: from 0, or from -1 before anything was played, it
                        // goes to the last row, so with 10 rows index 0 becomes 9.
                        if (currentSongIndex > 0) {
                            currentSongIndex -= 1
                        } else {
                            currentSongIndex = listRingtones.size - 1
                        }
                        playSong(currentSongIndex)
                        // The chosen row is marked playing and handed to the adapter as the
                        // current model, and its old row views are cleared before the refresh.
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
                        // Pause and start act on whatever track is loaded, without playSong; the
                        // row's isClicked flag and the button icon follow the new state.
                        if (mp!!.isPlaying) {
                            mp!!.pause()
                            Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                            lastModel.isClicked = false
                            adapter.notifyDataSetChanged()
                        } else {
                            mp!!.start()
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
                        // Next wraps to 0 after the last row and goes from -1 to 0, so with 10
                        // rows index 9 plays index 0.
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
                    } else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }

                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            // Only the flag and its icon change here; onCompletion reads the flag when a track
            // ends.
            R.id.ivRepeat -> {
                if (listRingtones.size > 0) {
                    if (isRepeat) {
                        isRepeat = false
                        Toast.makeText(mContext!!, "Repeat is OFF", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
                    } else {
                        // make repeat to true
                        isRepeat = true
                        Toast.makeText(mContext!!, "Repeat is ON", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_icon).into(ivRepeat)
                    }
                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.ivFavourite -> {
                if (listRingtones.size > 0) {
                    // -1 means nothing has been played or selected, so there is no track to add.
                    if (currentSongIndex == -1) {
                        Log.d("PlayerLogger:", "Idle State")
                    } else {
                        Log.d("PlayerLogger:", "Playing State")
                        // The lookup and the insert or delete run directly in the click handler,
                        // and the state is decided by whether a row with this id exists. This acts
                        // on lastModel, while checkForFavUnFavState reads
                        // listRingtones[currentSongIndex].
                        val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
                        val favItemId = lastModel.id.toLong()
                        val favModel = favRingtonesDao.getRingtoneById(favItemId)

                        if (favModel == null) {
                            // The row is keyed by the ringtone's id. isClicked is cleared just for
                            // the insert, so the stored copy is saved unselected, and then
                            // put back as it was for the live row.
                            lastModel.dbId = favItemId
                            val wasClicked = lastModel.isClicked
                            lastModel.isClicked = false
                            favRingtonesDao.insertSingleRingtone(lastModel)
                            lastModel.isClicked = wasClicked
                            Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
                            Toast.makeText(mContext, "Added to Favourites.", Toast.LENGTH_SHORT).show()
                            Log.d("PlayerLogger:", "Added : Size: ${favRingtonesDao.allRingtones.size}")
                        } else {
                            favRingtonesDao.deleteRingtoneById(favItemId)
                            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
                            Toast.makeText(mContext, "Removed from Favourites.", Toast.LENGTH_SHORT).show()
                            Log.d("PlayerLogger:", "Removed : Size: ${favRingtonesDao.allRingtones.size}")
                        }
                    }

                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * Opens the details screen only for premium users and only once the player exists; other users
     * see the premium dialog. Playback is paused first. The list, priority 3 and state 0 are left
     * in AppSettings, and the row position goes in the extra "Model". Exceptions are caught and
     * ignored.
     */
    override fun onItemClicked(model: RemoteRingtone, position: Int) {
        val myAppBillingManager = AdsBillingManager(mContext)
        if (myAppBillingManager.isPremiumPurchased()) {
            try {
                if (mp != null) {
                    if (mp!!.isPlaying) {
                        mp!!.pause()
                        Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                        lastModel.isClicked = false
                        adapter.notifyDataSetChanged()
                    }
                    AppSettings.selectedPriority = 3
                    AppSettings.listGeneric = listRingtones
                    AppSettings.detailGoingState = 0
                    val detailsActivity = Intent(mContext, AppRingtoneDetailsActivity::class.java)
                    detailsActivity.putExtra("Model", position)
                    startActivity(detailsActivity)
                }
            } catch (e: Exception) {
            }
        } else {
            showPremiumDialog()
        }
    }

    /**
     * Handles the play/pause button of a row. currentSongIndex is set to position before either
     * branch, so pausing a new row also moves the index, and lastModel becomes the tapped model in
     * every branch.
     */
    override fun onItemPlayPaused(model: RemoteRingtone, position: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            isSomethingPlayed = true
            currentSongIndex = position
            // The same model toggles between start and pause on the already prepared player
            // without loading it again. A different model goes through playSong, or is paused if
            // it was marked playing.
            if (lastModel == model) {
                if (!model.isClicked) {
                    // Player Start Playing Again
                    Log.d("PlayerLogger:", "Repeat Model Played")
                    model.isClicked = true
                    mp!!.start()
                    Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                } else {
                    // Pause Player
                    Log.d("PlayerLogger:", "Repeat Model Paused")
                    model.isClicked = false
                    mp!!.pause()
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                }
                adapter.notifyDataSetChanged()
            } else {
                // New Model is Clicking
                if (!model.isClicked) {
                    // Calling Prepare Async
                    Log.d("PlayerLogger:", "New Model Played")
                    model.isClicked = true
                    // playSong reads the index set just above, which is the tapped row's position.
                    playSong(currentSongIndex)
                } else {
                    Log.d("PlayerLogger:", "New Model Paused")
                    model.isClicked = false
                    // Paused, not stopped, so the next tap on this row can start it again.
                    mp!!.pause()
                }
                adapter.notifyDataSetChanged()
            }
            lastModel = model
        } else {
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    /**
     * The views, the adapter and the player are set up again each time the view is created.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_app_premium, container, false)
        initFragmentViews(root)
        return root
    }


    /**
     * Tied to the fragment, not its view; when a new view is built, initMediaPlayer releases the
     * older player.
     */
    override fun onDestroy() {
        Log.d("PlayerLogger:", "onDestroy")
        if (mp != null) {
            mp!!.release()
        }
        mHandler.removeCallbacks(mUpdateTimeTask)
        super.onDestroy()
    }

    /**
     * Progress is applied only when the drag ends, in onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
    /**
     * Polling stops while the user drags, so the task does not move the thumb under their finger.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
        val totalDuration = mp!!.duration
        // progressToTimer turns the thumb value, on the 0 to 100 scale, into a position in the
        // track for seekTo.
        val currentPosition = utils!!.progressToTimer(seekBar!!.progress, totalDuration)

        // forward or backward to certain seconds
        mp!!.seekTo(currentPosition)

        // update timer progress again
        updateProgressBar()
    }

    /**
     * Runs only while the completion listener is attached; playSong removes it and
     * PreparedListener restores it. With repeat on, it replays the same index and leaves lastModel
     * and the row state alone. Otherwise it advances and wraps like the next button. Any exception
     * is caught and ignored.
     */
    override fun onCompletion(mp: MediaPlayer) {
        Log.d("PlayerLogger:", "OnCompleted Media")
        try {
            if (!isSomethingPlayed) {
                return
            }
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
     * Holds the fragment and the index for one prepareAsync call. onPrepared starts playback,
     * reattaches the completion listener, then posts UI work to the activity's main thread.
     * mContext is cast to Activity, so the fragment must be attached to one.
     */
    class PreparedListener(private val fragment: PlayerFragment, private val songIndex: Int) : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            Log.d("PlayerLogger:", " onPrepared")
            fragment.mp!!.start()
            fragment.mp!!.setOnCompletionListener(fragment)
            (fragment.mContext as Activity).runOnUiThread(UiUpdateRunnable(this))
        }

        /**
         * Sets the title from songIndex, shows the stop icon, resets the seek bar to 0 with a max
         * of 100, restarts polling, refreshes the favourite icon and turns off the rows' loading
         * state.
         */
        class UiUpdateRunnable(private val preparedListener: PreparedListener) : Runnable {
            override fun run() {
                val ringtone = preparedListener.fragment.listRingtones[preparedListener.songIndex]
                preparedListener.fragment.tvSongName.text = ringtone.name
                Glide.with(preparedListener.fragment.mContext!!).load(R.drawable.ic_stop_icon)
                    .into(preparedListener.fragment.ivPlayPause)
                preparedListener.fragment.songProgressBar.progress = 0
                preparedListener.fragment.songProgressBar.max = 100
                preparedListener.fragment.updateProgressBar()
                preparedListener.fragment.checkForFavUnFavState()
                preparedListener.fragment.adapter.setShouldStartLoading(false)
                preparedListener.fragment.adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Public. It pauses, resets the player to idle and returns the title, seek bar and all three
     * icons to their defaults, and it does nothing while mp is null. isSomethingPlayed is left
     * unchanged, and any exception is caught and ignored.
     */
    fun resetMediaPlayer() {
        try {
            if (mp != null) {
                if (mp!!.isPlaying) {
                    mp!!.pause()
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                    lastModel.isClicked = false
                    adapter.notifyDataSetChanged()
                }
                mp!!.reset()
                isRepeat = false
                // Resetting the index to -1 puts the favourite button and checkForFavUnFavState
                // back into their idle state. After reset() the player takes the next track.
                currentSongIndex = -1
                tvSongName.text = "Ringtone Name"
                mHandler.removeCallbacks(mUpdateTimeTask)
                songProgressBar.progress = 0
                Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
                Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Picks the favourite icon by whether the DAO has a row with the current track's id, and
     * returns at index -1. It is called after previous, next, a non-repeat completion, and from
     * UiUpdateRunnable.
     */
    fun checkForFavUnFavState() {
        if (currentSongIndex == -1) return
        val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
        val favItemId = listRingtones[currentSongIndex].id.toLong()
        val favModel = favRingtonesDao.getRingtoneById(favItemId)
        if (favModel == null) {
            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
        } else {
            Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
        }
    }
}
