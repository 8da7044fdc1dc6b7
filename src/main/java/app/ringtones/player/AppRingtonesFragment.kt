/*
 * Shows ringtone categories as horizontal tabs above a paged list of that category's ringtones,
 * and plays the rows through one shared MediaPlayer with previous, play/pause, next, repeat and
 * favourite controls. Categories load first; the first one is selected and its ringtones fetched,
 * and later pages are requested as the list is scrolled to its end. playSong resets the player and
 * prepares the stream asynchronously, and PreparedListener with SongStartedRunnable then start it
 * and refresh the controls. currentSongIndex, lastModel and each row's isClicked flag hold the
 * playback state that the controls, the completion handler and the adapter all read. A Handler
 * loop moves the seek bar every 100 ms once something has been played.
 */
package app.ringtones.player

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppRingtoneDetailsActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneLatestActivity
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase
import com.tuyenmonkey.mkloader.MKLoader

import app.ui.adapters.CategoryTvAdapter
import app.ui.adapters.GenericRingtoneAdapter
import app.ringtone.catalog.RingtoneCategory
import app.ads.AdHelper
import app.ringtone.catalog.RemoteRingtone
import app.ringtone.network.RetrofitClient
import app.ringtone.network.RingtoneApi
import app.util.AppSettings
import app.util.ProgressUtils
import app.ui.listeners.RingtoneClickListener
import app.ui.listeners.GenericItemActionListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.ArrayList

/**
 * The lint suppression covers the labels built by string templates, such as "<name> Latest", that
 * are passed to TextView text.
 */
@SuppressLint("SetTextI18n")
class AppRingtonesFragment : Fragment(), View.OnClickListener, GenericItemActionListener,
    RingtoneClickListener,
    MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    private lateinit var recyclerViewTabs: RecyclerView
    private lateinit var recyclerViewData: RecyclerView
    /**
     * progressLayout is shown at the start of every fetch and hidden when a page arrives;
     * statusLayout is only shown by disableViews, when the lists are hidden.
     */
    private lateinit var progressLayout: ConstraintLayout
    private lateinit var statusLayout: ConstraintLayout
    private lateinit var layoutLatest: ConstraintLayout
    private lateinit var sampleLoader: MKLoader
    private lateinit var tvLatestCategory: TextView

    /**
     * Set in onAttach and read with !! in most methods, so those methods expect the fragment to be
     * attached.
     */
    var mContext: Context? = null
    /**
     * The same list object is handed to CategoryTvAdapter, so addAll followed by
     * notifyDataSetChanged is enough to show new tabs.
     */
    private var listCategories = ArrayList<RingtoneCategory>()
    private var TAG = "RingtoneLogger:"

    private lateinit var adapterCategories: CategoryTvAdapter

    /**
     * Number of the next page to request: 1 selects the unpaginated call, and each successful
     * response adds one; a category change sets it back to 1.
     */
    private var pageCount = 1

    /**
     * Scroll counts taken from the layout manager on each downward scroll; a category change
     * resets them to 0.
     */
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0
    /**
     * Gates the end-of-list check: the scroll listener sets it false when it starts a fetch, and a
     * successful page or a category change sets it true again, so one scroll burst asks for at
     * most one page.
     */
    private var loading = true
    /**
     * Replaced by the first category's id when categories load and by the tapped category's id on
     * each tab click; getAllRingtonesFromApi and the "Latest" screen both read it.
     */
    private var categoryId = "27"


    lateinit var adapter: GenericRingtoneAdapter
    private lateinit var layoutManager: GridLayoutManager

    /**
     * Loaded in initFragmentViews; when it is null, tab clicks switch category at once without any
     * ad.
     */
    private var mInterstitialAd: InterstitialAd? = null


    /**
     * Fetches all categories; on a non-empty result it fills the tabs, selects the first category
     * and chains into getAllRingtonesFromApi, while a failure or unsuccessful response hides the
     * lists through disableViews.
     */
    private fun getCategoriesFromApi() {
        progressLayout.visibility = View.VISIBLE
        val retrofit = RetrofitClient.getRetrofitAppInstance(mContext)
        val apiInterface = retrofit.create(RingtoneApi::class.java)
        val call = apiInterface.allRingtoneCategories

        call.enqueue(object : Callback<ArrayList<RingtoneCategory>> {
            override fun onFailure(call: Call<ArrayList<RingtoneCategory>>, t: Throwable) {
                Log.d(TAG, " onFailure: ${t.message}")
                Toast.makeText(mContext, "Cannot get Category Details.\nTry again Later", Toast.LENGTH_LONG).show()
                disableViews()
            }

            override fun onResponse(
                call: Call<ArrayList<RingtoneCategory>>,
                response: Response<ArrayList<RingtoneCategory>>
            ) {
                if (response.isSuccessful()) {
                    response.body()?.let {
                        if (it.size > 0) {
                            listCategories.addAll(it)
                            adapterCategories.notifyDataSetChanged()
                            progressLayout.visibility = View.GONE

                            // The first category becomes the selection, and its label is also kept
                            // in AppSettings so a later view of this fragment can show it without
                            // fetching again.
                            categoryId = listCategories[0].id
                            tvLatestCategory.text = "${listCategories[0].name} Latest"
                            AppSettings.categorySelectedMain = "${listCategories[0].name} Latest"
                            getAllRingtonesFromApi()
                        }
                    }
                } else {
                    Log.d(TAG, " unSuccess: ${response.message()}")

                    Toast.makeText(mContext, "Cannot get Category Details.\nTry again Later", Toast.LENGTH_LONG)
                        .show()

                    disableViews()
                }
            }
        })
    }

    /**
     * Used whenever nothing can be listed: hides the spinner and both lists and shows the status
     * layout instead.
     */
    private fun disableViews() {
        progressLayout.visibility = View.GONE
        recyclerViewData.visibility = View.GONE
        recyclerViewTabs.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
    }

    /**
     * Loads one page of ringtones for categoryId and appends it to listRingtones; pageCount picks
     * which endpoint is used and is advanced after each successful page.
     */
    private fun getAllRingtonesFromApi() {
        progressLayout.visibility = View.VISIBLE
        val retrofit = RetrofitClient.getRetrofitAppInstance(mContext)
        val apiInterface = retrofit.create(RingtoneApi::class.java)

        // Example: the first request (pageCount 1) uses the unpaginated call; after it succeeds
        // pageCount is 2, so the next scroll-triggered request passes "2", then "3", and so on.
        val call = if (pageCount < 2) {
            apiInterface.getByCategoryIdRingtonesWithoutPagination(categoryId)
        } else {
            Log.d(TAG, "Hit # : $pageCount")
            apiInterface.getByCategoryIdRingtonesWithPagination(categoryId, pageCount.toString())
        }
        // A page that arrives after another category was picked is dropped.
        val requestedCategoryId = categoryId


        call.enqueue(object : Callback<ArrayList<RemoteRingtone>> {
            override fun onFailure(call: Call<ArrayList<RemoteRingtone>>, t: Throwable) {
                Log.d(TAG, " onFailure: ${t.message}")
                Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG).show()
                // A failed later page keeps the rows already shown.
                if (listRingtones.isEmpty()) disableViews() else progressLayout.visibility = View.GONE
            }

            override fun onResponse(call: Call<ArrayList<RemoteRingtone>>, response: Response<ArrayList<RemoteRingtone>>) {
                if (requestedCategoryId != categoryId) return
                if (response.isSuccessful()) {
                    response.body()?.let {
                        // Clearing this flag makes a later initFragmentViews skip the category
                        // fetch and only restore the saved "Latest" label.
                        AppSettings.shouldCallRingtoneHit = false
                        // Re-arms the scroll listener so reaching the end of this page can request
                        // the next one.
                        loading = true
                        // Rows are appended, not replaced; a category change is what clears the
                        // list before its first page.
                        listRingtones.addAll(it)
                        Log.d(TAG, "Page Count: $pageCount : List Size: ${listRingtones.size}")
                        setAdapter()
                        // Advanced only on success, so a failed page is requested again with the
                        // same number on the next scroll.
                        pageCount++
                    }

                } else {
                    Log.d(TAG, " unSuccess: ${response.message()}")
                    Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG).show()
                    // Unlike onFailure, an unsuccessful response hides the list even when earlier
                    // pages are already shown.
                    disableViews()
                }
            }

        })
    }

    private lateinit var myAnimation: LottieAnimationView
    private lateinit var ivPrevious: ImageView
    private lateinit var ivNext: ImageView
    lateinit var ivPlayPause: ImageView
    private lateinit var ivRepeat: ImageView
    private lateinit var ivFavourite: ImageView
    lateinit var tvSongName: TextView
    /**
     * Toggled by ivRepeat; onCompletion reads it to replay the same index instead of advancing.
     */
    private var isRepeat = false
    /**
     * Set by any play action; the progress loop and onCompletion only act once it is true.
     */
    private var isSomethingPlayed = false
    /**
     * Index into listRingtones of the current track, with -1 meaning none; resetMediaPlayer sets
     * it back to -1 and the favourite control ignores taps while it is -1.
     */
    private var currentSongIndex = -1
    var mp: MediaPlayer? = null
    /**
     * Shared by reference with GenericRingtoneAdapter and, on row taps, with
     * AppSettings.listGeneric, so clearing or appending here changes what both see.
     */
    var listRingtones = ArrayList<RemoteRingtone>()
    /**
     * Row most recently played or paused; its isClicked flag is what the adapter and the controls
     * toggle.
     */
    private lateinit var lastModel: RemoteRingtone


    lateinit var songProgressBar: SeekBar
    private var utils: ProgressUtils? = null
    /**
     * Runs mUpdateTimeTask; the no-argument Handler binds to the looper of the thread that
     * constructs the fragment.
     */
    private val mHandler: Handler = Handler()

    /**
     * Binds views and listeners, builds both lists and their adapters, then either starts the
     * category fetch or restores the saved label, loads the interstitial and creates the player,
     * in that order.
     */
    private fun initFragmentViews(viewRoot: View) {
        layoutLatest = viewRoot.findViewById(R.id.layoutLatest)
        tvLatestCategory = viewRoot.findViewById(R.id.tvLatestCategory)
        sampleLoader = viewRoot.findViewById(R.id.sampleLoader)
        recyclerViewTabs = viewRoot.findViewById(R.id.recyclerViewTabs)
        recyclerViewData = viewRoot.findViewById(R.id.recyclerViewData)
        progressLayout = viewRoot.findViewById(R.id.progressLayout)
        statusLayout = viewRoot.findViewById(R.id.statusLayout)
        myAnimation = viewRoot.findViewById(R.id.myAnimation)
        tvSongName = viewRoot.findViewById(R.id.tvSongName)
        songProgressBar = viewRoot.findViewById(R.id.seekBar)
        ivPrevious = viewRoot.findViewById(R.id.ivPrevious)
        ivPlayPause = viewRoot.findViewById(R.id.ivPlayPause)
        ivNext = viewRoot.findViewById(R.id.ivNext)
        ivFavourite = viewRoot.findViewById(R.id.ivFavourite)
        ivRepeat = viewRoot.findViewById(R.id.ivRepeat)

        ivPrevious.setOnClickListener(this)
        ivPlayPause.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        ivFavourite.setOnClickListener(this)
        ivRepeat.setOnClickListener(this)
        layoutLatest.setOnClickListener(this)

        recyclerViewTabs.layoutManager = LinearLayoutManager(mContext!!, RecyclerView.HORIZONTAL, false)
        adapterCategories = CategoryTvAdapter(mContext!!, listCategories, this)
        recyclerViewTabs.adapter = adapterCategories

        // A one-column grid; the scroll listener uses its findFirstVisibleItemPosition for the
        // end-of-list check.
        layoutManager = GridLayoutManager(mContext, 1)
        recyclerViewData.itemAnimator = null
        recyclerViewData.layoutManager = layoutManager
        // The adapter holds listRingtones itself, so fetches and category changes only need
        // notifyDataSetChanged.
        adapter = GenericRingtoneAdapter(mContext, listRingtones, this)
        recyclerViewData.adapter = adapter

        recyclerViewData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (positive dy) can start a page request.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    if (loading) {
                        // Example: 10 rows visible with the first visible at position 40 of 50
                        // gives 10 + 40 >= 50, so the next page is requested and loading stays
                        // false until it arrives.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            loading = false
                            Log.d(
                                TAG,
                                " Load $visibleItemCount : $totalItemCount : $pastVisiblesItems  "
                            )
                            // With no connection loading stays false, so no further page is
                            // requested on scroll until a successful page or a category change
                            // sets it true again.
                            if (AppSettings.isConnectionAvailable(mContext!!)) {
                                getAllRingtonesFromApi()
                            }
                        }
                    }
                }
            }
        })

        // Gives lastModel a value before any row is tapped, so the controls can read it and
        // onItemPlayPaused has something to compare the first tapped row with.
        lastModel = RemoteRingtone()

        // The fetch runs only until a first page has succeeded; after that, a new view of this
        // fragment shows the stored label instead.
        if (AppSettings.shouldCallRingtoneHit) {
            if (AppSettings.isConnectionAvailable(mContext!!)) {
                getCategoriesFromApi()
            } else {
                disableViews()
                AppSettings.showInternetDialog(mContext!!)
            }
        } else {
            tvLatestCategory.text = AppSettings.categorySelectedMain.toString()
        }
        mInterstitialAd = AdHelper.loadRingtoneAppInterstitialAd(requireActivity())

        // Must run after the adapter and seek bar are bound above, because the player's error
        // listener and seek bar listener use them.
        initMediaPlayer()
    }

    private fun initMediaPlayer() {
        // A player left from an earlier view of this fragment is released, and its progress updates
        // stopped, before it is replaced.
        mp?.release()
        mHandler.removeCallbacks(mUpdateTimeTask)
        mp = MediaPlayer()
        // Marks playback as the music stream, so its volume follows the media volume.
        mp!!.setAudioStreamType(AudioManager.STREAM_MUSIC)

        mp!!.setOnCompletionListener(this)
        // A source that cannot be loaded turns the rows' loading state off again.
        mp!!.setOnErrorListener { _, _, _ ->
            adapter.setShouldStartLoading(false)
            adapter.notifyDataSetChanged()
            false
        }
        // Converts between player milliseconds and seek bar progress in the progress loop and in
        // onStopTrackingTouch.
        utils = ProgressUtils()

        // Listeners
        songProgressBar.setOnSeekBarChangeListener(this)

    }


    /**
     * Switches the rows into their loading state and starts an asynchronous prepare of the
     * ringtone at index; the track is started later by PreparedListener, which also ends the
     * loading state.
     */
    private fun playSong(index: Int) {
        if (AppSettings.isConnectionAvailable(mContext!!)) {

            adapter.setShouldStartLoading(true)
            adapter.notifyDataSetChanged()
            try {
                Log.d("PlayerLogger:", " Index: $index")
                // Detaching the completion listener while the player is reset and loading keeps
                // onCompletion from advancing the playlist; PreparedListener attaches it again
                // after start.
                mp!!.setOnCompletionListener(null)
                mp!!.reset()
                // Play song
                mp!!.setDataSource(listRingtones[index].download)
                mp!!.prepareAsync()
                // PreparedListener carries the index so the name shown after start matches the
                // prepared track.
                mp!!.setOnPreparedListener(PreparedListener(this, index))

            } catch (e: Exception) {
                // An out-of-range index or a setDataSource failure turns the loading state off.
                e.printStackTrace()
                adapter.setShouldStartLoading(false)
                adapter.notifyDataSetChanged()
            }

        } else {
            // Offline, nothing is reset and the current track keeps its state.
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }


    /**
     * Stops the progress loop while the thumb is dragged, so the loop does not move it under the
     * finger.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        mHandler.removeCallbacks(mUpdateTimeTask)
        // The released thumb position is converted to a time within the track's duration and
        // sought to, then the loop is restarted.
        val totalDuration = mp!!.getDuration()
        val currentPosition =
            utils!!.progressToTimer(seekBar!!.progress, totalDuration)

        // forward or backward to certain seconds
        mp!!.seekTo(currentPosition)

        // update timer progress again
        updateProgressBar()
    }

    /**
     * Counts tab clicks; the interstitial is offered when the count is a multiple of 4.
     */
    var adCounter = 0
    /**
     * Switches to the tapped category: resets paging, clears the rows, fetches the first page and
     * resets the player, either at once or, when an ad is shown, only after it is closed.
     */
    override fun onItemClicked(model: RingtoneCategory?) {
        Log.d("CounterRFrag:", "Ringtone Counter: $adCounter")
        if (mInterstitialAd != null) {
            // Example: clicks with counter 0, 4, 8 show a loaded ad and defer the switch to
            // onAdClosed; counters 1 to 3 switch immediately, as does any click while no ad is
            // loaded.
            if (mInterstitialAd!!.isLoaded && adCounter % 4 == 0) {
                mInterstitialAd!!.show()
                mInterstitialAd!!.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        // A new ad is requested on close so one may be ready for the next multiple
                        // of 4.
                        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                        model?.let {
                            categoryId = model.id
                            tvLatestCategory.text = "${model.name} Latest"
                            AppSettings.categorySelectedMain = "${model.name} Latest"
                            loading = true
                            pastVisiblesItems = 0
                            visibleItemCount = 0
                            totalItemCount = 0
                            pageCount = 1
                            if (listRingtones.isNotEmpty()) {
                                listRingtones.clear()
                            }
                            // Clearing the recycled views keeps row views bound for the old
                            // category from being reused.
                            recyclerViewData.getRecycledViewPool().clear()
                            adapter.notifyDataSetChanged()
                            getAllRingtonesFromApi()
                            // resetMediaPlayer leaves mp idle; initMediaPlayer then puts a fresh
                            // player in its place.
                            resetMediaPlayer()
                            initMediaPlayer()
                        }
                    }
                })
                adCounter++
            } else {
                model?.let {
                    categoryId = model.id
                    tvLatestCategory.text = "${model.name} Latest"
                    AppSettings.categorySelectedMain = "${model.name} Latest"
                    loading = true
                    pastVisiblesItems = 0
                    visibleItemCount = 0
                    totalItemCount = 0
                    pageCount = 1
                    if (listRingtones.isNotEmpty()) {
                        listRingtones.clear()
                    }
                    recyclerViewData.getRecycledViewPool().clear()
                    adapter.notifyDataSetChanged()
                    getAllRingtonesFromApi()
                    resetMediaPlayer()
                    initMediaPlayer()
                }
                adCounter++
            }
        } else {
            model?.let {
                categoryId = model.id
                tvLatestCategory.text = "${model.name} Latest"
                AppSettings.categorySelectedMain = "${model.name} Latest"
                loading = true
                pastVisiblesItems = 0
                visibleItemCount = 0
                totalItemCount = 0
                pageCount = 1
                if (listRingtones.isNotEmpty()) {
                    listRingtones.clear()
                }
                recyclerViewData.getRecycledViewPool().clear()
                adapter.notifyDataSetChanged()
                getAllRingtonesFromApi()
                resetMediaPlayer()
                initMediaPlayer()
            }
            adCounter++
        }
    }

    /**
     * Pauses any playing track and opens the details screen for this row, passing the position and
     * handing over the whole list through AppSettings.
     */
    override fun onItemClicked(ringtone: RemoteRingtone?, position: Int) {
        try {
            if (mp!!.isPlaying) {
                mp!!.pause()
                Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                lastModel.isClicked = false
                adapter.notifyDataSetChanged()
            }
            AppSettings.selectedPriority = 0
            // The details screen gets the same list object, so the position passed below indexes
            // into it.
            AppSettings.listGeneric = listRingtones
            AppSettings.detailGoingState = 0
            startActivity(Intent(mContext, AppRingtoneDetailsActivity::class.java).putExtra("Model", position))
        } catch (e: Exception) {

        }
    }

    /**
     * Same model as before (the same object) toggles pause and resume of the prepared
     * track. A different model is either started with playSong or paused.
     */
    override fun onItemPlayPaused(model: RemoteRingtone?, position: Int) {

        if (AppSettings.isConnectionAvailable(mContext!!)) {
            // Recorded before any branch, so the progress loop and the controls treat this row as
            // the current one.
            isSomethingPlayed = true
            currentSongIndex = position
            if (this.lastModel == model) {
                if (!model.isClicked) {
                    Log.d("PlayerLogger:", "Repeat Model Played")
                    model.isClicked = true
                    mp!!.start()
                    Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                } else {
                    Log.d("PlayerLogger:", "Repeat Model Paused")
                    model.isClicked = false
                    mp!!.pause()
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                }
                adapter.notifyDataSetChanged()
            } else {
                if (!model!!.isClicked) {
                    Log.d("PlayerLogger:", "New Model Played")
                    model.isClicked = true
                    // Starts an asynchronous load; the play icon is switched by
                    // SongStartedRunnable once the track has started.
                    playSong(currentSongIndex)
                } else {
                    Log.d("PlayerLogger:", "New Model Paused")
                    model.isClicked = false
                    // A different row that was still marked as playing only gets its flag cleared,
                    // and the shared player is paused.
                    mp!!.pause()
                    adapter.notifyDataSetChanged()
                }
            }
            // Remembered so the next tap on the same row toggles pause and resume instead of
            // reloading.
            this.lastModel = model!!
        } else {
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    /**
     * Schedules one run of mUpdateTimeTask after 100 ms; the task then keeps posting itself.
     */
    fun updateProgressBar() {
        try {
            mHandler.postDelayed(mUpdateTimeTask, 100)
        } catch (e: Exception) {

        }
    }

    /**
     * Copies the player's position into the seek bar and reposts itself every 100 ms;
     * removeCallbacks in the seek and reset paths and in onDestroy is what stops it.
     */
    private val mUpdateTimeTask = object : Runnable {
        override fun run() {
            if (isSomethingPlayed) {
                try {

                    if (mp != null) {
                        val totalDuration = mp!!.getDuration()
                        val currentDuration = mp!!.getCurrentPosition()

                        // Displaying Progress Bar
                        val progress =
                            utils!!.getProgressPercentage(currentDuration.toLong(), totalDuration.toLong())
                        // The value from ProgressUtils goes straight into the seek bar, whose max
                        // SongStartedRunnable sets to 100.
                        songProgressBar.setProgress(progress)

                        // Running this thread after 100 milliseconds
                        mHandler.postDelayed(this, 100)
                    }
                } catch (e: Exception) {
                }
            }

        }
    }

    /**
     * Pauses and resets mp, clears the index, the repeat flag and the progress loop, and resets
     * the controls. mp stays usable for the next track.
     */
    fun resetMediaPlayer() {
        // With no player there is nothing to reset, so the controls are left as they are.
        try {
            if (mp == null) {
                return
            } else {
                if (mp!!.isPlaying) {
                    mp!!.pause()
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                    lastModel.isClicked = false
                    adapter.notifyDataSetChanged()
                }
                // reset returns the player to its idle state, so the next playSong can set a new
                // data source on it.
                mp!!.reset()
                isRepeat = false
                currentSongIndex = -1
                tvSongName.text = "Ringtone Name"
                // Stopping the loop before zeroing the bar keeps a pending run from writing an old
                // position back.
                mHandler.removeCallbacks(mUpdateTimeTask)
                songProgressBar.setProgress(0)
                Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
                Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Hides the spinner and redraws the rows after a page has been appended.
     */
    private fun setAdapter() {
        try {
            progressLayout.visibility = View.GONE
            Log.d(TAG, "Adapter item count ${adapter.itemCount}")
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Called at the end of a track while a completion listener is attached: repeat replays the
     * same index, otherwise playback moves to the next row and wraps to the first.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        Log.d("PlayerLogger:", "OnCompleted Media")
        if (isSomethingPlayed) {
            if (isRepeat) {
                playSong(currentSongIndex)
            } else {
                // Example: with 5 rows and index 4 the condition fails, so row 0 plays next; with
                // index 2, row 3 plays.
                if (currentSongIndex < (listRingtones.size - 1)) {
                    playSong(currentSongIndex + 1)
                    currentSongIndex += 1
                } else {
                    playSong(0)
                    currentSongIndex = 0
                }
                // Only the advance path moves lastModel and the adapter's current row; a repeat
                // keeps both on the same row.
                this.lastModel = listRingtones[currentSongIndex]
                this.lastModel.isClicked = true
                adapter.setCurrentModel(this.lastModel)
                adapter.clearAllViews()
                checkForFavUnFavState()
            }
        }
    }

    /**
     * Sets the favourite icon from whether the favourites table holds the current track's id; with
     * no current track (-1) the icon is left unchanged.
     */
    fun checkForFavUnFavState() {
        if (currentSongIndex != -1) {
            val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
            if (favRingtonesDao.getRingtoneById(listRingtones[currentSongIndex].id.toLong()) == null) {
                Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            } else {
                Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
            }
        }
    }

    /**
     * Left empty; seeking is handled when the drag ends in onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    /**
     * Stores the context used by the rest of the fragment for toasts, Glide, the database and
     * intents.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val viewRoot = inflater.inflate(R.layout.fragment_app_ringtones, container, false)
        // Runs all view setup, fetches and player creation each time a view is created.
        initFragmentViews(viewRoot)
        return viewRoot
    }

    /**
     * Routes taps on the "Latest" header and on the player controls; the controls show a toast
     * when the list is empty.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutLatest -> {
                // The "Latest" screen receives the current category id as its "Model" extra.
                startActivity(Intent(mContext, AppRingtoneLatestActivity::class.java).putExtra("Model", categoryId))
            }

            R.id.ivPrevious -> {
                if (this.listRingtones.size > 0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        this.isSomethingPlayed = true
                        // Example: at index 0, or -1 with nothing played yet, previous wraps to
                        // the last row; with 5 rows that is index 4.
                        if (this.currentSongIndex > 0) {
                            this.currentSongIndex -= 1
                            playSong(this.currentSongIndex)
                        } else {
                            this.currentSongIndex = this.listRingtones.size - 1
                            playSong(this.currentSongIndex)
                        }
                        // The played row becomes lastModel and is marked playing, so the adapter
                        // highlights it and the favourite icon follows it.
                        this.lastModel = this.listRingtones[this.currentSongIndex]
                        this.lastModel.isClicked = true
                        adapter.setCurrentModel(this.lastModel)
                        adapter.clearAllViews()
                        checkForFavUnFavState()
                    } else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }

                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivPlayPause -> {
                if (this.listRingtones.size > 0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        this.isSomethingPlayed = true
                        // Toggles the shared player directly and mirrors the state onto
                        // lastModel's flag and the button icon.
                        if (mp!!.isPlaying()) {
                            mp!!.pause()
                            Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                            this.lastModel.isClicked = false
                            adapter.notifyDataSetChanged()
                        } else {
                            mp!!.start()
                            Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                            this.lastModel.isClicked = true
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
                if (this.listRingtones.size > 0) {
                    if (AppSettings.isConnectionAvailable(mContext!!)) {
                        this.isSomethingPlayed = true
                        // Example: from -1, with nothing played yet, next starts row 0; at the
                        // last index it wraps back to row 0.
                        if (this.currentSongIndex < (this.listRingtones.size - 1)) {
                            currentSongIndex += 1
                            playSong(this.currentSongIndex)
                        } else {
                            this.currentSongIndex = 0
                            playSong(this.currentSongIndex)
                        }
                        this.lastModel = this.listRingtones[this.currentSongIndex]
                        this.lastModel.isClicked = true
                        adapter.setCurrentModel(this.lastModel)
                        adapter.clearAllViews()
                        checkForFavUnFavState()
                    } else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }

                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }

            }
            R.id.ivRepeat -> {
                if (this.listRingtones.size > 0) {
                    // Only flips the flag and icon; it takes effect in onCompletion when the
                    // current track ends.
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
            R.id.ivFavourite -> {
                if (this.listRingtones.size > 0) {
                    // With no current track there is nothing to add or remove, so the tap only
                    // logs.
                    if (currentSongIndex == -1) {
                        Log.d("PlayerLogger:", "Idle State")
                    } else {
                        Log.d("PlayerLogger:", "Playing State")
                        val favRingtonesDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
                        // The row's id serves both as the lookup key and as the dbId stored with
                        // the row.
                        val favItemId: Long = lastModel.id.toLong()
                        if (favRingtonesDao.getRingtoneById(favItemId) == null) {
                            lastModel.dbId = favItemId
                            // isClicked is cleared just for the insert so the stored row is not
                            // saved as playing, then restored for the list.
                            val wasClicked = lastModel.isClicked
                            lastModel.isClicked = false
                            favRingtonesDao.insertSingleRingtone(lastModel)
                            lastModel.isClicked = wasClicked
                            Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
                            Toast.makeText(mContext, "Added to Favourites.", Toast.LENGTH_SHORT).show()
                            Log.d(
                                "PlayerLogger:",
                                "Added : Size: ${favRingtonesDao.getAllRingtones().size}"
                            )
                        } else {
                            // Removing by the same id lets a second tap undo the first.
                            favRingtonesDao.deleteRingtoneById(favItemId)

                            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon)
                                .into(ivFavourite)
                            Toast.makeText(mContext, "Removed from Favourites.", Toast.LENGTH_SHORT).show()
                            Log.d(
                                "PlayerLogger:",
                                "Removed : Size: ${favRingtonesDao.getAllRingtones().size}"
                            )
                        }
                    }

                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    /**
     * Releases the player and stops the progress loop so no posted run touches the player after
     * the fragment is gone.
     */
    override fun onDestroy() {
        Log.d("PlayerLogger:", "onDestroy")
        this.mp?.let {
            it.release()
        }
        mHandler.removeCallbacks(mUpdateTimeTask)
        super.onDestroy()
    }


}
