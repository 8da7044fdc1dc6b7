/*
 * Shows a paged list of remote ringtones for one category, read from the "Model" intent extra, and
 * plays them one at a time through a single MediaPlayer. initViews wires the views and starts the
 * first API fetch. Scrolling to the end of the list fetches the next page and appends it to
 * listRingtones, the same list the adapter displays. The bottom controls and the adapter's row
 * callbacks all go through playSong, which resets the player, prepares the URL asynchronously and
 * starts playback when it is ready. Playback state lives in currentSongIndex, lastModel and the
 * models' isClicked flags; favourites are stored through the Room DAO, keyed on the ringtone id.
 */
package com.dalridex.mp3.app.app_activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase

import app.ui.adapters.GenericRingtoneAdapter
import app.ui.listeners.GenericItemActionListener
import app.ringtone.catalog.RemoteRingtone
import app.ringtone.network.RetrofitClient
import app.ringtone.network.RingtoneApi
import app.util.AppSettings
import app.util.ProgressUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own click, row, completion and seek-bar listener, so every event path reads
 * and writes the same fields below.
 */
class AppRingtoneLatestActivity : AppCompatActivity(), View.OnClickListener, GenericItemActionListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set to this in initViews and null before then, so every mContext!! in this class depends on
     * initViews having run first.
     */
    var mContext: Context? = null
    private lateinit var tvSongName: TextView
    private lateinit var recyclerViewData: RecyclerView
    private lateinit var progressLayout: ConstraintLayout
    private lateinit var statusLayout: ConstraintLayout
    lateinit var myAnimation: LottieAnimationView
    private lateinit var songProgressBar: SeekBar
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var adapter: GenericRingtoneAdapter
    private lateinit var ivPrevious: ImageView
    private lateinit var ivPlayPause: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var ivFavourite: ImageView
    private lateinit var ivRepeat: ImageView

    //Pagination Values

    private var TAG = "RingtoneLogger:"
    /**
     * These three counts are refreshed from the layout manager on every downward scroll and only
     * feed the end-of-list test.
     */
    var totalItemCount = 0
    var visibleItemCount = 0
    var pastVisiblesItems = 0
    /**
     * Page 1 uses the endpoint without a page parameter. The count rises only after a successful
     * response with a non-null body, so the next request asks for 2, then 3, and so on.
     */
    var pageCount = 1
    /**
     * Gate for paging. The scroll listener sets it to false before requesting, and only a
     * successful, non-null response sets it back to true. After a failure, an error status or an
     * offline check it stays false, and scrolling requests nothing more.
     */
    var loading = true

    /**
     * The model last started or toggled. onItemPlayPaused compares a tapped row against it to
     * choose between pause/resume of the same track and switching tracks.
     */
    private lateinit var lastModel: RemoteRingtone

    // Media Player
    private var mp: MediaPlayer? = null

    /**
     * Created with the activity on the main thread, so mUpdateTimeTask runs there and may touch
     * the seek bar.
     */
    private val mHandler = Handler()

    // Utilities
    private var utils: ProgressUtils? = null
    /**
     * Flipped by the repeat button. Its only effect is in onCompletion, where true replays the
     * same index instead of advancing.
     */
    private var isRepeat = false
    /**
     * Once any play control sets this, onCompletion may auto-advance and the progress task keeps
     * re-posting itself; while it is false, both do nothing.
     */
    private var isSomethingPlayed = false
    /**
     * -1 means no track has been chosen. The favourite button and checkForFavUnFavState do nothing
     * in that state, and resetMediaPlayer returns to it.
     */
    var currentSongIndex = -1

    //Data From API
    var listRingtones: ArrayList<RemoteRingtone> = ArrayList()
    /**
     * Replaced in initViews by the "Model" string extra; it is sent to the API as the category
     * filter.
     */
    var categoryId: String = "27"

    /**
     * Replaces the list with the status layout. Used when the first load fails, a response has an
     * error status, or there is no connection at start.
     */
    private fun disableViews() {
        progressLayout.visibility = View.GONE
        recyclerViewData.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
    }

    ///////////////////////// ///////////////////////// ///////////////////////// ///////////////////////// /////////////////////////
    //////////////////////////////////////              Api Calls          ///////////////////////////////////////////////////////
    ///////////////////////// ///////////////////////// ///////////////////////// ///////////////////////// /////////////////////////

    private fun getAllRingtonesFromApi() {


        //Show Progress
        progressLayout.visibility = View.VISIBLE

        //Make Call
        //Services
        val api = RetrofitClient.getRetrofitAppInstance(mContext).create(RingtoneApi::class.java)

        //Getting call
        val call: Call<ArrayList<RemoteRingtone>>

        // With pageCount 1 the unpaginated endpoint is called. After the first success pageCount
        // is 2, so the next call sends "2" as the page.
        call = if (pageCount < 2)
            api.getLatestByCategoryIdRingtonesWithoutPagination(categoryId)
        else {
            Log.d(TAG, "Hit # : $pageCount")
            api.getLatestByCategoryIdRingtonesWithPagination(categoryId, pageCount.toString())
        }

        // The request runs in the background; Retrofit on Android delivers these callbacks on the
        // main thread, so the view updates inside them run on the UI thread.
        call.enqueue(object : Callback<ArrayList<RemoteRingtone>> {
            override fun onResponse(call: Call<ArrayList<RemoteRingtone>>, response: Response<ArrayList<RemoteRingtone>>) {

                // An error status hides the whole list even when earlier pages are already shown,
                // unlike onFailure below.
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        // The gate reopens before the rows are appended, so the next scroll that
                        // reaches the end can fetch again.
                        loading = true
                        listRingtones.addAll(data)
                        Log.d(TAG, "Page Count: " + pageCount + " : List Size: " + listRingtones.size)

                        //Set Data to Adapter
                        setAdapter()
                        // Incremented after logging, so the log shows the page just received; the
                        // next request asks for the following page.
                        pageCount++

                    }
                } else {
                    Log.d(TAG, " unSuccess: " + response.raw().message)
                    Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG).show()

                    //Diable Views
                    disableViews()
                }
            }

            override fun onFailure(call: Call<ArrayList<RemoteRingtone>>, t: Throwable) {
                Log.d(TAG, " onFailure: " + t.message)
                Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG).show()

                //Diable Views; a failed later page keeps the rows already shown
                if (listRingtones.isEmpty()) disableViews() else progressLayout.visibility = View.GONE

            }

        })

    }



    ///////////////////////// ///////////////////////// ///////////////////////// ///////////////////////// /////////////////////////
    //////////////////////////////////////              Player Methods          ///////////////////////////////////////////////////////
    ///////////////////////// ///////////////////////// ///////////////////////// ///////////////////////// /////////////////////////
    private fun initMediaPlayer() {
        // Mediaplayer
        mp = MediaPlayer()
        // Routes playback to the music volume stream.
        mp!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // Completion drives auto-advance and repeat through onCompletion.
        mp!!.setOnCompletionListener(this)
        // A source that cannot be loaded turns the rows' loading state off again.
        mp!!.setOnErrorListener { _, _, _ ->
            adapter.shouldStartLoading = false
            // Returning false makes MediaPlayer also call its completion listener after the error.
            // During playSong that listener is null until the track is prepared, so a source that
            // fails to prepare does not auto-advance.
            adapter.notifyDataSetChanged()
            false
        }

        // Media Player
        utils = ProgressUtils()
        // Lets onStartTrackingTouch and onStopTrackingTouch pause polling and seek while the user
        // drags.
        songProgressBar.setOnSeekBarChangeListener(this) // Important

    }

    /**
     * Looks up the current track in the favourites table and swaps the heart icon to match. The
     * query runs synchronously on the calling thread, which is the main thread for every caller
     * shown.
     */
    fun checkForFavUnFavState() {

        if (currentSongIndex != -1) {
            val dao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
            // The id must be non-null here; id!! throws otherwise.
            val favModel = dao.getRingtoneById(listRingtones.get(currentSongIndex).id!!.toLong())

            if (favModel == null) {
                Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            } else {
                Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
            }
        }
    }

    /**
     * The order matters: mContext must be set before any mContext!! call, the views must be found
     * before listeners are attached, and the adapter must exist before a fetch response calls
     * setAdapter. initMediaPlayer comes last because it uses the adapter and the seek bar.
     */
    private fun initViews() {


        //set Background last selected
        if (AppSettings.appBg.equals("image")) {
            // An appBg of "image" selects the bundled drawable; any other value is handed to Glide
            // as the image source.
            Glide.with(this).load(R.drawable.app_bg_1).into(findViewById<ImageView>(R.id.ivParent))

        } else {
            Glide.with(this).load(AppSettings.appBg).into(findViewById<ImageView>(R.id.ivParent))

        }

        // set context
        mContext = this

        //Set Data

        categoryId = intent.getStringExtra("Model")!!
        Log.d("Loger;", "Id: $categoryId")

        //Set Name
        if (AppSettings.detailGoingState == 0) {
            // detailGoingState 0 shows the main category name; any other value shows the inner
            // one.
            findViewById<TextView>(R.id.tvCategoryName).text = AppSettings.categorySelectedMain
        } else {
            findViewById<TextView>(R.id.tvCategoryName).text = AppSettings.categorySelectedInner
        }


        //init Views
        recyclerViewData = findViewById(R.id.recyclerViewData)
        progressLayout = findViewById(R.id.progressLayout)
        statusLayout = findViewById(R.id.statusLayout)
        myAnimation = findViewById(R.id.myAnimation)
        tvSongName = findViewById(R.id.tvSongName)
        songProgressBar = findViewById(R.id.seekBar)
        ivPrevious = findViewById(R.id.ivPrevious)
        ivPlayPause = findViewById(R.id.ivPlayPause)
        ivNext = findViewById(R.id.ivNext)
        ivFavourite = findViewById(R.id.ivFavourite)
        ivRepeat = findViewById(R.id.ivRepeat)


        //Click Listener
        ivPrevious.setOnClickListener(this)
        ivPlayPause.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        ivFavourite.setOnClickListener(this)
        ivRepeat.setOnClickListener(this)

        //RecyclerView
        layoutManager = GridLayoutManager(mContext, 1)

        recyclerViewData.itemAnimator = null //to prevent blink items on changed item range of adapter

        recyclerViewData.layoutManager = layoutManager
        // The adapter receives this same ArrayList instance, so appending to listRingtones and
        // notifying is enough to show new rows.
        adapter = GenericRingtoneAdapter(mContext, listRingtones, this)

        recyclerViewData.adapter = adapter


        //_______________Adding Listener for pagination
        recyclerViewData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a downward scroll can trigger the next page.
                if (dy > 0)
                //check for scroll down
                {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()

                    if (loading) {
                        // Example: 10 rows on screen, the first visible at position 15, and 25
                        // items in total. Since 10 + 15 >= 25, the last row is visible and a page
                        // is requested.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            // Closed before the request, so the scroll events that keep arriving
                            // while the call is in flight send no duplicate requests.
                            loading = false
                            Log.d(TAG, " Load $visibleItemCount : $totalItemCount : $pastVisiblesItems  ")

                            // When offline, nothing is requested but the gate stays closed, so
                            // later scrolls do not retry.
                            if (AppSettings.isConnectionAvailable(mContext!!)) {
                                //Get Data from Api
                                getAllRingtonesFromApi()
                            }

                        }
                    }
                }
            }
        })

        // A fresh placeholder, so lastModel is initialized before any control reads it; it is a
        // separate object from the list items.
        lastModel = RemoteRingtone()


        //Get Data from API
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            // The initial load for page 1. When offline, the list is hidden and a dialog is shown
            // instead; nothing here retries.
            getAllRingtonesFromApi()
        } else {
            disableViews()
            AppSettings.showInternetDialog(mContext!!)
        }


        //init Player
        initMediaPlayer()
    }

    /**
     * Function to play a song
     * @param songIndex - index of song
     */
    private fun playSong(songIndex: Int) {

        //Check for Net
        if (AppSettings.isConnectionAvailable(mContext!!)) {

            //Enable the Loading bar in adapter
            adapter.shouldStartLoading = true
            // Turns on the loading state in every row. It is turned off again in the prepared
            // callback, in the catch block below, or by the player's error listener.
            adapter.notifyDataSetChanged()

            // Play song
            try {

                Log.d("PlayerSingleCat:", " Index: $songIndex")
                mp!!.setOnCompletionListener(null) // Temporary Set empty then define again below
                // reset returns the player to the idle state, which MediaPlayer requires before
                // setDataSource can be called again.
                mp!!.reset()
                mp!!.setDataSource(listRingtones[songIndex].download)
                // Returns at once; preparation finishes later on the player's side and the
                // prepared listener then starts playback.
                mp!!.prepareAsync()

                // songIndex is captured here, so the title and list item belong to the index that
                // was requested, even if currentSongIndex changes before preparation ends.
                mp!!.setOnPreparedListener { mediaPlayer ->

                    Log.d("PlayerSingleCat:", " onPrepared")
                    // Play song
                    mp!!.start()

                    // The completion listener is restored only once the new track has started, so
                    // no completion event from the previous track can advance the list mid-switch.
                    mp!!.setOnCompletionListener(this@AppRingtoneLatestActivity)

                    (mContext as Activity).runOnUiThread {

                        // Displaying Song title
                        tvSongName.text = listRingtones[songIndex].name

                        // set Play/Pause Icon
                        Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)


                        // The bar runs from 0 to 100, and mUpdateTimeTask fills it from the
                        // player's position through utils.
                        songProgressBar.progress = 0
                        songProgressBar.max = 100

                        // Updating progress bar
                        updateProgressBar()


                        //Check for Fav/UnFavState
                        checkForFavUnFavState()

                        //Disable the Loading bar in adapter
                        adapter.shouldStartLoading = false
                        adapter.notifyDataSetChanged()

                    }

                }


            } catch (e: Exception) {
                // Failures from the list lookup, setDataSource or prepareAsync land here. The
                // player is left reset, and the rows' loading state is cleared.
                e.printStackTrace()
                adapter.shouldStartLoading = false
                adapter.notifyDataSetChanged()
            }
        } else {
            // Offline: nothing is reset or prepared, so the previous track's state stays in the
            // player.
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    /**
     * Add Values to adapter
     */
    private fun setAdapter() {
        // Hides the spinner shown by getAllRingtonesFromApi.
        progressLayout.visibility = View.GONE
        Log.d(TAG, "Adapter item count " + adapter.itemCount)
        // This reports the whole list anew, including rows added by the page just appended to
        // listRingtones.
        adapter.notifyDataSetChanged()

    }

    /**
     * Update timer on seekbar
     */
    fun updateProgressBar() {
        // The first tick comes after 100 ms; each tick re-posts itself for as long as
        // isSomethingPlayed is true.
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    /**
     * Background Runnable thread
     */
    private val mUpdateTimeTask: Runnable = object : Runnable {
        override fun run() {
            // When the flag is false the task returns without re-posting, which ends the polling
            // chain.
            if (isSomethingPlayed) {
                val totalDuration = mp!!.duration
                val currentDuration = mp!!.currentPosition


                // Updating progress bar
                val progress = utils!!.getProgressPercentage(currentDuration.toLong(), totalDuration.toLong())

                // utils converts position and duration into a value that goes straight into the
                // 0..100 bar.
                songProgressBar.progress = progress

                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Each button branch first checks for an empty list. Previous, play/pause and next then
     * require a connection, while repeat and favourite do not.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            //___________Prev Button
            R.id.ivPrevious -> {
                //check for empty state
                if (listRingtones.size > 0) {

                    //Check for Net
                    if (AppSettings.isConnectionAvailable(mContext!!)) {

                        //Change Play pause Icon
                        isSomethingPlayed = true

                        //check for first position
                        if (currentSongIndex > 0) {
                            // The index is decremented before playing. At 0, or at -1 when nothing
                            // has played yet, it wraps to the last item: with 5 items, index 0
                            // becomes 4.
                            playSong(--currentSongIndex)
                        } else {
                            //change last position
                            currentSongIndex = listRingtones.size - 1
                            playSong(currentSongIndex)
                        }

                        // The new track becomes lastModel and is marked as playing; clearAllViews
                        // and notify then redraw the rows around it.
                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true

                        //Set in Adapter
                        adapter.currentModel = lastModel
                        adapter.clearAllViews()

                        //finally Set Adapter
                        adapter.notifyDataSetChanged()

                        //Check for Fav/UnFavState
                        checkForFavUnFavState()
                    } else {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }


                } else {
                    Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }

            }

            //___________PlayPause Button
            R.id.ivPlayPause -> if (listRingtones.size > 0) {
                //Check for Net
                if (AppSettings.isConnectionAvailable(mContext!!)) {
                    //Change Play pause Icon
                    isSomethingPlayed = true


                    // check for already playing
                    if (mp!!.isPlaying) {
                        // Pausing keeps the position, so the else branch resumes from the same
                        // point with start.
                        mp!!.pause()

                        // Changing button image to play button
                        Glide.with(mContext!!).load(R.drawable.ic_play_icon).into((ivPlayPause))

                        //Update in adapter
                        lastModel.isClicked = false
                        // Row icons follow lastModel.isClicked, so the flag is flipped before
                        // redrawing.
                        adapter.notifyDataSetChanged()


                    } else {
                        // Resume song
                        mp!!.start()

                        // Changing button image to pause button
                        Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into((ivPlayPause))

                        //Update in adapter
                        lastModel.isClicked = true
                        adapter.notifyDataSetChanged()

                    }
                } else {
                    AppSettings.showConnectivityDialogForDownloading(mContext!!)
                }

            } else {
                Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
            }

            //___________Next Button
            R.id.ivNext -> if (listRingtones.size > 0) {

                //Check for Net
                if (AppSettings.isConnectionAvailable(mContext!!)) {
                    //Change Play pause Icon
                    isSomethingPlayed = true

                    // check for last song is the current song
                    if (currentSongIndex < listRingtones.size - 1) {
                        // From -1 the first Next plays index 0. At the last index it wraps: with 5
                        // items, index 4 becomes 0.
                        playSong(++currentSongIndex)
                    } else {
                        // play first song
                        currentSongIndex = 0
                        playSong(currentSongIndex)
                    }

                    lastModel = listRingtones[currentSongIndex]
                    lastModel.isClicked = true

                    //Set in Adapter
                    adapter.currentModel = lastModel
                    adapter.clearAllViews()

                    //finally Set Adapter
                    adapter.notifyDataSetChanged()

                    //Check for Fav/UnFavState
                    checkForFavUnFavState()
                } else {
                    AppSettings.showConnectivityDialogForDownloading(mContext!!)
                }


            } else {
                Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
            }

            //___________Repeat Button
            R.id.ivRepeat -> if (listRingtones.size > 0) {
                // Toggles the flag and updates the toast and icon; playback itself changes only at
                // the next completion.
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

            //___________Fav Button
            R.id.ivFavourite -> if (listRingtones.size > 0) {
                //check for idle state
                if (currentSongIndex == -1) {
                    // With no track chosen, the favourite tap only logs.
                    Log.d("PlayerSingleCat:", "Idle State")
                } else {
                    Log.d("PlayerSingleCat:", "Playing State")

                    //find from db
                    val dao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
                    // The lookup uses lastModel's id, which is also the row stored or deleted
                    // below.
                    val favModel = dao.getRingtoneById(lastModel.id!!.toLong())
                    if (favModel == null) {
                        //Add Favourite if state is false

                        lastModel.dbId = lastModel.id!!.toLong()
                        // isClicked is cleared only while inserting, so the stored favourite is
                        // saved as not playing; it is then restored so the live row keeps its
                        // playing state.
                        val wasClicked = lastModel.isClicked
                        lastModel.isClicked = false
                        dao.insertSingleRingtone(lastModel)

                        lastModel.isClicked = wasClicked

                        //Set Fav Icon
                        Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)

                        //Show Toast
                        Toast.makeText(mContext, "Added to Favourites.", Toast.LENGTH_SHORT).show()

                        // The logged size comes from loading the whole favourites table.
                        Log.d("PlayerSingleCat:", "Added : Size: " + dao.getAllRingtones().size)


                    } else {

                        //Delete From Db fav list
                        dao.deleteRingtoneById(lastModel.id!!.toLong())


                        //Set Fav Icon
                        Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)

                        //Show Toast
                        Toast.makeText(mContext, "Removed from Favourites.", Toast.LENGTH_SHORT).show()

                        Log.d("PlayerSingleCat:", "Removed : Size: " + dao.getAllRingtones().size)


                    }


                }
            } else {
                Toast.makeText(mContext, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Runs when a track ends, and also after a player error, because the error listener returns
     * false.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        try {

            Log.d("PlayerSingleCat:", "OnCompleted Media")
            // Nothing happens until a play control has set isSomethingPlayed; any exception in
            // this handler is swallowed.
            if (isSomethingPlayed) {

                if (isRepeat) {

                    // Repeat replays the same index and leaves lastModel and the rows unchanged.
                    playSong(currentSongIndex)

                } else {
                    // no repeat - play next song
                    if (currentSongIndex < listRingtones.size - 1) {
                        // Advances by one and wraps at the end: with 3 items, index 2 goes to 0.
                        // playSong only starts preparing, so updating the index after the call
                        // still happens before the prepared callback.
                        playSong(currentSongIndex + 1)
                        currentSongIndex += 1
                    } else {
                        // play first song
                        playSong(0)
                        currentSongIndex = 0
                    }

                    lastModel = listRingtones[currentSongIndex]
                    lastModel.isClicked = true

                    //Set in Adapter
                    adapter.currentModel = lastModel
                    adapter.clearAllViews()

                    //finally Set Adapter
                    adapter.notifyDataSetChanged()

                    //Check for Fav/UnFavState
                    checkForFavUnFavState()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The layout must be inflated before initViews looks up views with findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_ringtone_latest)
        initViews()
    }

    /**
     * Release the player and stop progress updates
     * */
    override fun onDestroy() {
        Log.d("PlayerSingleCat:", "onDestroy: SingleFragment")

        // Removing media player
        if (mp != null) {
            // The player is released before the polling task is removed. Both run on the main
            // thread, so no tick can run between the two calls.
            mp!!.release()
        }
        // Removing mUpdateTimeTask thread
        mHandler.removeCallbacks(mUpdateTimeTask)
        super.onDestroy()
    }

    /*
    * Interface Callbacks
    * */
    override fun onItemClicked(model: RemoteRingtone?, position: Int) {

        //make the List Similar
        AppSettings.listGeneric = listRingtones

        // The details screen receives the row position as an int "Model" extra, with the list
        // shared through AppSettings.listGeneric, which is set just above.
        val intent = Intent(mContext, AppRingtoneDetailsActivity::class.java)
        intent.putExtra("Model", position)
        startActivity(intent)
    }

    //This method will be use when user click on play or pause button on adapter item
    override fun onItemPlayPaused(model: RemoteRingtone?, position: Int) {
        //Play Pause
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            // The tapped position becomes the current index before branching, so next, previous
            // and favourite then work from this row.
            isSomethingPlayed = true
            this.currentSongIndex = position

            // This compares identity (RemoteRingtone keeps Object's equals). A match toggles
            // pause/resume of the current track; otherwise the tapped item is paused or started.
            if (this.lastModel == model) {

                //Same Model Play/Pause
                if (model!!.isClicked) {

                    //Update Model
                    Log.d("PlayerSingleCat:", "Repeat Model Paused")
                    // Same row while playing: mark it paused and pause the player.
                    model.isClicked = false

                    //Update Media Player
                    mp!!.pause()

                    //Set Play Button
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into((ivPlayPause))

                } else {

                    //Update Model
                    Log.d("PlayerSingleCat:", "Repeat Model Played")
                    // Same row while paused: resume from the paused position without preparing
                    // again.
                    model.isClicked = true


                    // Resume song
                    mp!!.start()

                    //Set Play Button
                    Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into((ivPlayPause))

                }

                //Update in adapter
                adapter.notifyDataSetChanged()

            } else {

                //New Model is clicked Play/Pause
                if (model!!.isClicked) {

                    //Update Model
                    Log.d("PlayerSingleCat:", "New Model Paused")
                    // A different row that is flagged as playing: the flag is cleared and the
                    // player is paused.
                    model.isClicked = false

                    //Update Media Player
                    mp!!.pause()

                } else {

                    //Update Model
                    Log.d("PlayerSingleCat:", "New Model Played")
                    // A different row that is not playing: the tapped position is prepared and
                    // played from the start.
                    model.isClicked = true

                    //Update Media Player
                    playSong(this.currentSongIndex)

                }


                //Update in adapter
                adapter.notifyDataSetChanged()
            }

            // Recorded after both branches, so the next tap on this row takes the same-model
            // toggle path.
            this.lastModel = model!!
        } else {
            // Offline: neither the index nor lastModel changes.
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }

    }


    /*
    * onPause callback of Player
    * */
    override fun onPause() {

        //Check for Music Playing is Paused to hold the playing state
        try {
            // Leaving the screen pauses playback and shows the row and button as paused, so
            // returning does not resume on its own. Errors here are swallowed so that
            // super.onPause still runs.
            Log.d("PlayerSingleCat:", "onPause: SingleFragment")
            if (mp == null) {
                Log.d("PlayerSingleCat:", "Null :")
            } else {
                if (mp!!.isPlaying) {
                    mp!!.pause()

                    // Changing button image to play button
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into((ivPlayPause))

                    //Update in adapter
                    lastModel.isClicked = false
                    adapter.notifyDataSetChanged()

                }
            }


        } catch (e: Exception) {
        }

        super.onPause()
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
        // Polling stops while seeking so the bar is not overwritten. The bar position is converted
        // to milliseconds through utils, the player seeks there, and polling then restarts.
        mHandler.removeCallbacks(mUpdateTimeTask)
        val totalDuration = mp!!.duration
        val currentPosition = utils!!.progressToTimer(seekBar!!.progress, totalDuration)

        // forward or backward to certain seconds
        mp!!.seekTo(currentPosition)

        // update timer progress again
        updateProgressBar()
    }

    /**
     * Drag progress is applied only when the touch ends, in onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    //Reset Media Player
    fun resetMediaPlayer() {

        // Resetting media player

        if (mp != null) {

            // Returns the player to idle and the index to -1, which puts the favourite button and
            // checkForFavUnFavState back into their idle no-op state.
            mp!!.reset()
            isRepeat = false
            currentSongIndex = -1

            //set name
            tvSongName.text = "Ringtone Name"

            //remove progress

            mHandler.removeCallbacks(mUpdateTimeTask)
            // Polling is removed before the bar is zeroed, so no pending tick overwrites the 0.
            songProgressBar.progress = 0

            //set Play Icon
            Glide.with(mContext!!).load(R.drawable.ic_play_icon).into((ivPlayPause))

            //Set Fav Icon
            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into((ivFavourite))
            // The repeat icon is reset to match the isRepeat = false set above.
            Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)

        } else {
            Log.d("PlayerSingleCat:", "Null :")
        }
    }

}
