/*
 * Shows the ringtones of one category as a paged list and plays them through one MediaPlayer, with
 * previous, play/pause, next, repeat and favourite controls. The category comes in as a parcelable
 * argument set by getFragmentInstance; initFragmentViews reads it, wires the views, asks
 * RingtoneApi for the first page and builds the player. Each page is appended to listRingtones,
 * which the adapter reads, and scrolling to the end asks for the next page. Playback always goes
 * through playSong, which prepares the source asynchronously; PreparedListener then starts the
 * audio and refreshes the controls, while mUpdateTimeTask moves the seek bar. The buttons, row
 * callbacks and completion handler all read and change currentSongIndex, lastModel and each
 * model's isClicked flag.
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
import com.dalridex.mp3.app.app_activities.AppRingtoneLatestActivity
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase

import app.ui.adapters.GenericRingtoneAdapter
import app.ringtone.catalog.RemoteRingtone
import app.ringtone.catalog.RingtoneCategory
import app.ringtone.network.RetrofitClient
import app.ringtone.network.RingtoneApi
import app.ui.listeners.GenericItemActionListener
import app.util.AppSettings
import app.util.ProgressUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is the listener for its own buttons, for the adapter's row actions, for player
 * completion and for the seek bar, so every callback below works on the same fields.
 */
class SingleCategoryFragment : Fragment(), View.OnClickListener, GenericItemActionListener, MediaPlayer.OnCompletionListener,
    SeekBar.OnSeekBarChangeListener  {

    private var TAG: String = "RingtoneLogger:"

    private lateinit var myAnimation: LottieAnimationView
    private lateinit var layoutLatest: ConstraintLayout
    private lateinit var statusLayout: ConstraintLayout
    private lateinit var progressLayout: ConstraintLayout
    private lateinit var recyclerViewData: RecyclerView

    private lateinit var ivPrevious: ImageView
    private lateinit var ivPlayPause: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var ivFavourite: ImageView
    private lateinit var ivRepeat: ImageView

    private lateinit var tvLatestCategory: TextView
    private lateinit var tvSongName: TextView
    private lateinit var songProgressBar: SeekBar

    /**
     * The adapter gets this list instance, and onItemClicked passes it to AppSettings.listGeneric.
     * This class only appends to it and never replaces it, so all three keep seeing the same rows.
     */
    var listRingtones: ArrayList<RemoteRingtone> = arrayListOf()
    private lateinit var adapter: GenericRingtoneAdapter
    private lateinit var layoutManager: GridLayoutManager

    /**
     * These three are refilled on every downward scroll and read straight away, so they carry
     * nothing from one scroll event to the next.
     */
    var pastVisiblesItems: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    /**
     * Page 1 uses the request without pagination. The count goes up only after a successful reply
     * with a body, so a failed request asks for the same page again next time. Example: after the
     * first page arrives it is 2, and the next request sends "2".
     */
    private var pageCount: Int = 1
    /**
     * True means another page may be requested. The scroll listener sets it to false before it
     * requests a page. Only a successful reply with a body sets it back to true, so until then
     * further scrolling requests nothing.
     */
    private var loading = true

    /*Music Player*/
    private var mp: MediaPlayer?=null
    private var utils: ProgressUtils?=null
    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment.
     * mUpdateTimeTask runs on it and writes to the seek bar.
     */
    private val mHandler: Handler = Handler()
    private var isRepeat: Boolean = false
    /**
     * Set to true by the first play action from a button or a row. Until then onCompletion does
     * nothing, and mUpdateTimeTask does not reschedule itself.
     */
    private var isSomethingPlayed: Boolean = false
    /**
     * The value -1 means no row is chosen. From -1, previous goes to the last row, because -1 > 0
     * is false, and next goes to row 0.
     */
    private var currentSongIndex = -1

    private var mContext: Context? = null

    /**
     * This value is always overwritten from the received category's id in initFragmentViews.
     */
    private var categoryId = "27"
    private var modelReceived: RingtoneCategory? = null

    /**
     * Holds the row the controls last acted on. initFragmentViews sets it to an empty
     * RemoteRingtone first, so play/pause and favourite have an object before any row is chosen.
     */
    private lateinit var lastModel: RemoteRingtone

    companion object {

        /**
         * initFragmentViews reads "Model" with !!, so a fragment created without these arguments
         * fails when its view is built.
         */
        fun getFragmentInstance(model: RingtoneCategory): SingleCategoryFragment {
            val bundle = Bundle()
            bundle.putParcelable("Model", model)
            val fragment = SingleCategoryFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * The context is kept for the many mContext!! calls below, which assume the fragment is
     * attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_app_single_category, container, false)
        initFragmentViews(view)

        return view
    }

    /**
     * The order matters. The adapter must exist before the first request, because its callback
     * calls setAdapter. initMediaPlayer comes last, because its error listener uses the adapter
     * and it needs the seek bar already found.
     */
    private fun initFragmentViews(view: View) {

        layoutLatest = view.findViewById(R.id.layoutLatest)
        tvLatestCategory = view.findViewById(R.id.tvLatestCategory)

        modelReceived = arguments!!.getParcelable("Model")
        categoryId = modelReceived!!.id

        val tvCategoryName = view.findViewById<TextView>(R.id.tvCategoryName)
        tvCategoryName.text = modelReceived!!.name

        // The same "<name> Latest" text is also stored globally in
        // AppSettings.categorySelectedInner.
        tvLatestCategory.text = modelReceived!!.name+" Latest"
        AppSettings.categorySelectedInner = modelReceived!!.name+" Latest"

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
        layoutLatest.setOnClickListener(this)

        // A grid with span count 1 gives a single column. findFirstVisibleItemPosition from it
        // drives the paging check below.
        layoutManager = GridLayoutManager(mContext, 1)
        recyclerViewData.itemAnimator = null
        recyclerViewData.layoutManager = layoutManager

        adapter = GenericRingtoneAdapter(mContext, listRingtones, this)
        recyclerViewData.adapter = adapter

        recyclerViewData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) { //check for scroll down
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    if (loading) {
                        // Example: 10 rows are loaded and 6 are on screen starting at position 4.
                        // Then 6 + 4 = 10 >= 10, so the next page is requested.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            loading = false
                            Log.d(TAG, " Load $visibleItemCount : $totalItemCount : $pastVisiblesItems  ")
                            // When offline, loading is already false and no request goes out, so
                            // paging stays off until some later reply sets it to true again.
                            if (AppSettings.isConnectionAvailable(mContext!!))
                            getAllRingtonesFromApi()
                        }
                    }
                }
            }
        })

        lastModel = RemoteRingtone()

        // With no connection at start, the list and spinner are hidden, the status layout is shown
        // and a dialog appears. The player is still built below in both cases.
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            getAllRingtonesFromApi()
        }
        else {
            disableViews()
            AppSettings.showInternetDialog(mContext!!)
        }
        initMediaPlayer()
    }

    private fun disableViews() {
        progressLayout.visibility = View.GONE
        recyclerViewData.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
    }

    /**
     * Called from initFragmentViews, so it runs again each time onCreateView builds a new view.
     */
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
            false
        }

        // utils turns positions into bar values in mUpdateTimeTask and turns bar values back into
        // positions in onStopTrackingTouch.
        utils = ProgressUtils()

        songProgressBar.setOnSeekBarChangeListener(this)
    }


    /**
     * Shows the spinner, picks the endpoint from pageCount and enqueues the call. Retrofit on
     * Android delivers these callbacks on the main thread, so they change views directly.
     */
    private fun getAllRingtonesFromApi() {

        progressLayout.visibility = View.VISIBLE

        val api = RetrofitClient.getRetrofitAppInstance(mContext).create(RingtoneApi::class.java)

        val call: Call<ArrayList<RemoteRingtone>>

        // pageCount 1 uses the request without pagination. From 2 on, the page number is sent as a
        // string.
        if (pageCount < 2) {
            call = api.getByCategoryIdRingtonesWithoutPagination(categoryId)
        }
        else {
            Log.d(TAG, "Hit # : $pageCount")
            call = api.getByCategoryIdRingtonesWithPagination(categoryId, pageCount.toString())
    }
        call.enqueue(object : Callback<ArrayList<RemoteRingtone>> {

            override fun onFailure(call: Call<ArrayList<RemoteRingtone>>, t: Throwable) {
                Log.d(TAG, " onFailure: ${t.message}")

                // A failed later page keeps the rows already shown.
                Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG).show()
                if (listRingtones.isEmpty()) disableViews() else progressLayout.visibility = View.GONE
            }

            override fun onResponse(call: Call<ArrayList<RemoteRingtone>>, response: Response<ArrayList<RemoteRingtone>>) {
                if (response.isSuccessful) {

                    val body = response.body()
                    if (body != null) {
                        // Setting loading to true re-enables the scroll check. pageCount is raised
                        // only after the rows are added, so the next request asks for the
                        // following page.
                        loading = true
                        listRingtones.addAll(body)
                        Log.d(TAG, "Page Count: $pageCount : List Size: ${listRingtones.size}")
                        setAdapter()
                        pageCount++
                    }

                } else {
                    // An HTTP error reply hides the list and shows the status layout, whatever
                    // pages are already shown.
                    Log.d(TAG, " unSuccess: ${response.raw().code}")

                    Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG).show()
                    disableViews()
                }

            }
        })
    }

    /**
     * Does not change currentSongIndex; each caller sets that itself. The adapter's loading state
     * is turned on here and turned off again by SongStartRunnable, by the catch below or by the
     * player's error listener.
     */
    private fun playSong(songIndex: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            adapter.setShouldStartLoading(true)
            adapter.notifyDataSetChanged()
             // Play song
        try {
            Log.d("PlayerSingleCat:", " Index: $songIndex")

            // Completion is detached while the new source loads. PreparedListener attaches it
            // again once playback starts.
            mp!!.setOnCompletionListener(null)
            mp!!.reset()
            // An index outside listRingtones throws here; the catch turns the adapter's loading
            // state from above off again.
            mp!!.setDataSource(listRingtones[songIndex].download)
            mp!!.prepareAsync()

            // Each call installs a new listener that carries songIndex, so the refresh after
            // preparing uses the index requested here.
            mp!!.setOnPreparedListener(PreparedListener(this, songIndex))

        } catch (e: Exception) {
            e.printStackTrace()
            adapter.setShouldStartLoading(false)
            adapter.notifyDataSetChanged()
        }
        }else {
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }

    }

    private fun setAdapter() {

        progressLayout.visibility = View.GONE

        Log.d(TAG, "Adapter item count ${adapter.itemCount}")
        adapter.notifyDataSetChanged()
    }


    /**
     * Except for layoutLatest and repeat, every branch first needs a non-empty list. The
     * navigation and play branches also need a connection.
     */
    override fun onClick(view: View?) {

        when(view?.id) {

            R.id.layoutLatest -> {

                val intent = Intent(mContext, AppRingtoneLatestActivity::class.java)
                // Unlike onItemClicked, which puts a row index under "Model", this passes the
                // category id string under the same key.
                intent.putExtra("Model",categoryId)
                startActivity(intent)
        }
            R.id.ivPrevious -> {

                if (listRingtones.size>0) {

                    if (AppSettings.isConnectionAvailable(mContext!!)) {

                        isSomethingPlayed = true
                        // Example: with 5 rows, index 0 wraps to 4, and index -1 also becomes 4.
                        if (currentSongIndex > 0) {
                            currentSongIndex -= 1
                        }else {
                            currentSongIndex = listRingtones.size - 1
                        }
                        playSong(currentSongIndex)
                        // lastModel moves to the new row and is flagged as clicked, and the
                        // adapter is told which model is current before it redraws.
                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true

                        adapter.setCurrentModel(lastModel)
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                        checkForFavUnFavState()

                }else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }

                }else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }

            }
            R.id.ivPlayPause -> {
                if (listRingtones.size>0) {

                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        isSomethingPlayed = true
                        // Toggles whatever source the shared player holds, whichever row that is,
                        // and mirrors the new state in lastModel's flag and the play icon.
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
                    }else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }

                }else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }


            }
            R.id.ivNext -> {
                if (listRingtones.size>0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {

                        isSomethingPlayed = true
                        // Example: with 5 rows, index 4 wraps to 0, and index -1 becomes 0.
                        if (currentSongIndex < listRingtones.size - 1) {
                            currentSongIndex += 1
                            playSong(currentSongIndex)

                        } else {
                            // play first song
                            currentSongIndex = 0
                            playSong(0)

                        }

                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true

                        adapter.setCurrentModel(lastModel)
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                        checkForFavUnFavState()

                    }
                    else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }


                }else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }

            }
            R.id.ivRepeat -> {

                if (listRingtones.size>0) {

                    // Only flips the flag and its icon. onCompletion reads the flag when a song
                    // ends.
                    if (isRepeat) {
                        isRepeat = false

                        Toast.makeText(mContext!!, "Repeat is OFF", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
                    } else {
                        isRepeat = true
                        Toast.makeText(mContext!!, "Repeat is ON", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_icon).into(ivRepeat)

                    }


                }else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivFavourite -> {
                if (listRingtones.size>0) {
                    // With no chosen row, this branch only logs.
                    if (currentSongIndex == -1) {
                        Log.d("PlayerSingleCat:", "Idle State")
                    } else {
                        Log.d("PlayerSingleCat:", "Playing State")
                        val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()

                        // The ringtone's id, converted to Long, is the database key and is also
                        // written to dbId. Whether a row with that key exists decides between
                        // adding and removing, so the button toggles.
                        val currentId = lastModel.id.toLong()
                        if (favRingtonesDao.getRingtoneById(currentId) == null) {

                            lastModel.dbId = currentId
                            // The row is stored with isClicked false, while the in-memory model is
                            // set back as it was just after.
                            val wasClicked = lastModel.isClicked
                            lastModel.isClicked = false
                            favRingtonesDao.insertSingleRingtone(lastModel)

                            lastModel.isClicked = wasClicked

                            Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)

                            Toast.makeText(mContext, "Added to Favourites.", Toast.LENGTH_SHORT).show()

                            Log.d("PlayerSingleCat:", "Added : Size: ${favRingtonesDao.getAllRingtones().size}")

                        } else {
                            favRingtonesDao.deleteRingtoneById(currentId)
                            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)

                            Toast.makeText(mContext, "Removed from Favourites.", Toast.LENGTH_SHORT).show()

                            Log.d("PlayerSingleCat:", "Removed : Size: ${favRingtonesDao.getAllRingtones().size}")

                        }
                    }
                }else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

        }


    }

    /**
     * Completions are ignored until the user has played something. With repeat on, the same index
     * is replayed and lastModel and the adapter are left as they are. Otherwise it moves to the
     * next row, wrapping from the last row to row 0. Any exception is swallowed.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        Log.d("PlayerSingleCat:", "OnCompleted Media")

        try {

            if (!isSomethingPlayed) return
            if (isRepeat) {
                // repeat is on play same song again
                playSong(currentSongIndex)

            } else {
                // no repeat play next song
                if (currentSongIndex < listRingtones.size - 1) {

                    // playSong gets the new index directly, and the field is brought up to that
                    // index right after.
                    playSong(currentSongIndex + 1)
                    currentSongIndex += 1

                } else {
                    // play first song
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
        }catch (e:Exception) {}
    }

    /**
     * currentSongIndex takes the row's index before any branch runs. Only the same object as
     * lastModel toggles the running player. A different row either starts its own song or, if its
     * flag was already set, pauses the player. Either way it becomes lastModel at the end.
     */
    override fun onItemPlayPaused(ringtoneModel: RemoteRingtone?, modelIndex: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {

            isSomethingPlayed = true
            currentSongIndex = modelIndex

            // RemoteRingtone keeps Object's equals, so only the same object counts as the same
            // model.
            if (lastModel == ringtoneModel) {

                // repeat model played
                if (ringtoneModel.isClicked == false) {
                    // music is pressed now so need to be played it
                    Log.d("PlayerSingleCat:", "Repeat Model Played")
                    ringtoneModel.isClicked = true
                    mp!!.start()
                    Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                }
                else {
                    // music is already running now need to pause it
                    Log.d("PlayerSingleCat:", "Repeat Model Paused")

                    ringtoneModel.isClicked = false
                    mp!!.pause()
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                }

                adapter.notifyDataSetChanged()
            }
            else {
                // new model played
                if (ringtoneModel!!.isClicked == false) {
                    // music is pressed now so need to be played it
                    Log.d("PlayerSingleCat:", "New Model Played")

                    ringtoneModel.isClicked = true

                    playSong(currentSongIndex)
                }else {
                    // music is already running now need to pause it
                    Log.d("PlayerSingleCat:", "New Model Paused")

                    ringtoneModel.isClicked = false
                    mp!!.pause()
                }

                adapter.notifyDataSetChanged()

            }
            lastModel = ringtoneModel!!
        }else {
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }


    /**
     * The shared list and the row index reach AppRingtoneDetailsActivity through AppSettings
     * fields and the "Model" extra.
     */
    override fun onItemClicked(model: RemoteRingtone?, index: Int) {

        AppSettings.selectedPriority = 1
        AppSettings.listGeneric = listRingtones
        AppSettings.detailGoingState = 0

        val intent = Intent(mContext, AppRingtoneDetailsActivity::class.java)
        intent.putExtra("Model",index)
        startActivity(intent)
    }

    /**
     * Playing audio is paused, the play icon is shown and lastModel's flag is cleared. The player
     * is kept, so the play button can go on from the same position. Exceptions are swallowed so
     * that super.onPause still runs.
     */
    override fun onPause() {
        try {
            Log.d("PlayerSingleCat:", "onPause: SingleFragment")
            if (mp == null) Log.d("PlayerSingleCat:", "Null :")
            else {
                if (mp!!.isPlaying) {
                    mp!!.pause()
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                    lastModel.isClicked = false
                    adapter.notifyDataSetChanged()
                }
            }
        }catch (e:Exception) {}

        super.onPause()
    }

    /**
     * Releases the player and stops the seek bar updates that were scheduled on mHandler.
     */
    override fun onDestroy() {

        Log.d("PlayerSingleCat:", "onDestroy: SingleFragment")

        if (mp != null) {
            mp!!.release()
        }

        mHandler.removeCallbacks(mUpdateTimeTask)
        super.onDestroy()
    }

    /**
     * Resets the player and returns the controls to idle; index -1 turns favourite handling and
     * checkForFavUnFavState into no-ops.
     */
    fun resetMediaPlayer() {


            if (mp != null) {
                mp!!.reset()
                isRepeat = false
                currentSongIndex = -1
                tvSongName.text = "Ringtone Name"
                // After reset the player holds no source, so new audio has to come through
                // playSong.
                mHandler.removeCallbacks(mUpdateTimeTask)
                songProgressBar.progress = 0
                Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
                Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
            }
            else Log.d("PlayerSingleCat:", "Null :")
    }

    /**
     * Updates the seek bar every 100 ms while something is played
     */
    private val mUpdateTimeTask = object : Runnable {
        override fun run() {
            // While isSomethingPlayed is true, the task posts itself again every 100 ms. Removing
            // it from mHandler is the only way shown here to stop it.
            if (isSomethingPlayed) {
                val totalDuration = mp!!.duration.toLong()
                val currentDuration = mp!!.currentPosition.toLong()

                // Updating progress bar
                val progress = utils!!.getProgressPercentage(currentDuration, totalDuration)
                songProgressBar.progress = progress

                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100)
            }
        }
    }


    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromTouch: Boolean) {}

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
        // The bar value is turned back into a position using the current duration. The player
        // seeks there, and updates resume after 100 ms.
        mHandler.removeCallbacks(mUpdateTimeTask)
        val totalDuration = mp!!.duration

        val currentPosition = utils!!.progressToTimer(seekBar!!.progress, totalDuration)

        // forward or backward to certain seconds
        mp!!.seekTo(currentPosition)

        // update timer progress again
        updateProgressBar()
    }

    /**
     * Update timer on seekbar
     */
    internal fun updateProgressBar() {
        // Schedules the first run of mUpdateTimeTask 100 ms from now. Each later run schedules the
        // next one itself.
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    /**
     * Uses the row at currentSongIndex, not lastModel, and sets the heart icon from whether the
     * database holds that id. Does nothing when the index is -1.
     */
    internal fun checkForFavUnFavState() {
        if (currentSongIndex == -1) {

        }
        else {
            val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
            if (favRingtonesDao.getRingtoneById(listRingtones[currentSongIndex].id.toLong()) == null) {
                Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            } else {
                Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
            }
        }
    }

    /**
     * Keeps the fragment and the index requested by playSong. Completion handling is attached
     * again only after this source has started.
     */
    private class PreparedListener(private val fragment: SingleCategoryFragment, private val songIndex: Int):MediaPlayer.OnPreparedListener {

        override fun onPrepared(mp: MediaPlayer?) {
            Log.d("PlayerSingleCat:", " onPrepared")
            fragment.mp!!.start()
            fragment.mp!!.setOnCompletionListener(fragment)
            (fragment.mContext as Activity).runOnUiThread(SongStartRunnable(this))
        }

        /**
         * Runs on the UI thread through the fragment's Activity. It shows the song name taken from
         * listRingtones at songIndex, shows the stop icon, resets the bar to 0 with max 100,
         * starts the updates, updates the favourite icon and turns the adapter's loading state
         * off.
         */
        private class SongStartRunnable(private val listener: PreparedListener):Runnable {
            override fun run() {
                val ringtoneModel = listener.fragment.listRingtones[listener.songIndex]
                listener.fragment.tvSongName.text = ringtoneModel.name


                Glide.with(listener.fragment.mContext!!).load(R.drawable.ic_stop_icon).into(listener.fragment.ivPlayPause)
                listener.fragment.songProgressBar.progress = 0
                listener.fragment.songProgressBar.max = 100
                listener.fragment.updateProgressBar()

                listener.fragment.checkForFavUnFavState()


                listener.fragment.adapter.setShouldStartLoading(false)
                listener.fragment.adapter.notifyDataSetChanged()

            }
        }
    }

}
