/*
 * Searches a remote ringtone catalog by the typed query and plays the results in an inline player.
 * A query from the editor action or the search icon goes through getResultsFromApi to
 * getAllRingtonesFromApi, which clears listRingtones and resets the player before a Retrofit call
 * refills the same list the adapter displays. Playback goes through playSong, which prepares the
 * chosen entry's download source asynchronously; PreparedListener then starts it and refreshes the
 * title, icons and seek bar. currentSongIndex, lastModel and the rows' isClicked flags keep the
 * player controls, row buttons and completion handling pointed at one track, while mHandler
 * reposts a progress task every 100 ms.
 */
package com.dalridex.mp3.app.app_activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase

import app.ui.adapters.GenericRingtoneAdapter
import app.ads.AdHelper
import app.ringtone.catalog.RemoteRingtone
import app.ui.listeners.GenericItemActionListener
import app.ringtone.network.RetrofitClient
import app.ringtone.network.RingtoneApi
import app.util.AppSettings
import app.util.ProgressUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is the listener for clicks, row actions, playback completion and seek bar drags, so
 * all of those callbacks read and write the fields declared below.
 */
class AppRingtoneSearchActivity : AppCompatActivity(), View.OnClickListener, GenericItemActionListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener
{

    // Used for the search request logs; player events log under a literal "PlayerLogger:" tag
    // instead.
    private var TAG = "PremiumLogger:"

    // Set to this in initActivityViews; the many mContext!! reads rely on that having run during
    // onCreate.
    private var mContext: Context? = null

    private lateinit var recyclerViewData: RecyclerView
    // Built around listRingtones itself, so clearing or adding to that list changes what the
    // adapter shows once it is notified.
    private lateinit var adapter: GenericRingtoneAdapter
    // Built with a span count of 1, so results show as a single column.
    private lateinit var layoutManager: GridLayoutManager

    // Shown while a search request is running and hidden again by setAdapter or disableViews.
    private lateinit var progressLayout: ConstraintLayout
    // Shown by disableViews when a request fails or there is no connection.
    private lateinit var statusLayout: ConstraintLayout

    private lateinit var myAnimation: LottieAnimationView

    // Music Player
    var mp: MediaPlayer? = null
    // Each of these controls is routed to onClick, which switches on the view id.
    private lateinit var ivPrevious: ImageView
    private lateinit var ivPlayPause: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var tvSongName: TextView
    private lateinit var songProgressBar: SeekBar
    private lateinit var ivFavourite: ImageView
    private lateinit var ivRepeat: ImageView
    // The ringtone the player and the row buttons treat as current; onItemPlayPaused compares a
    // clicked row against it to decide between toggling and loading a new track.
    private lateinit var lastModel: RemoteRingtone

    // Created during field initialisation on the main thread, so the posted progress task runs on
    // the main thread's looper and may touch views.
    private val mHandler = Handler()

    // -1 means no track is selected yet; the favourite button and checkForFavUnFavState do nothing
    // at -1, and resetMediaPlayer returns it there after each new search.
    private var currentSongIndex = -1

    // Toggled by the repeat button and read in onCompletion to replay the same index instead of
    // advancing.
    var isRepeat: Boolean = false
    // Set when the user starts or steps playback; it gates onCompletion and whether
    // mUpdateTimeTask keeps reposting itself.
    var isSomethingPlayed: Boolean = false

    // Converts between the player's millisecond position and the seek bar's 0 to 100 scale, in
    // both directions.
    private var utils: ProgressUtils? = null

    // The same instance is handed to the adapter and, on a row click, to AppSettings.listGeneric,
    // so it is replaced in place rather than reassigned.
    var listRingtones = ArrayList<RemoteRingtone>()


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The layout must be set before initActivityViews, because every findViewById there reads
        // from it.
        setContentView(R.layout.activity_app_ringtone_search)
        initActivityViews()

        loadAdmobBannerAd()
    }

    private fun initActivityViews()
    {
        // The value "image" selects the bundled background drawable; any other value is given to
        // Glide as a string source.
        if (AppSettings.appBg.equals("image"))
        {
            Glide.with(this).load(R.drawable.app_bg_1).into(findViewById<ImageView>(R.id.ivParent))
        } else
        {
            Glide.with(this).load(AppSettings.appBg).into(findViewById<ImageView>(R.id.ivParent))
        }

        // Initialize RecyclerView and its ProgressLayout
        mContext = this

        recyclerViewData = findViewById(R.id.recyclerViewData)
        progressLayout = findViewById(R.id.progressLayout)
        statusLayout = findViewById(R.id.statusLayout)
        myAnimation = findViewById(R.id.myAnimation)

        // Initialize Music Player
        tvSongName = findViewById(R.id.tvSongName)
        songProgressBar = findViewById(R.id.seekBar)
        ivPrevious = findViewById(R.id.ivPrevious)
        ivPlayPause = findViewById(R.id.ivPlayPause)
        ivNext = findViewById(R.id.ivNext)
        ivFavourite = findViewById(R.id.ivFavourite)
        ivRepeat = findViewById(R.id.ivRepeat)

        ivPrevious.setOnClickListener(this)
        ivPlayPause.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        ivFavourite.setOnClickListener(this)
        ivRepeat.setOnClickListener(this)

        findViewById<ImageView>(R.id.searchIcon).setOnClickListener(this)
        findViewById<ImageView>(R.id.delIcon).setOnClickListener(this)

        val editText = findViewById<EditText>(R.id.editText)
        // The listener runs a search for every editor action id, not only for a specific IME
        // action.
        editText.setOnEditorActionListener(object :
                TextView.OnEditorActionListener {
            override fun onEditorAction(
                    v: TextView?, actionId: Int,
                    event: KeyEvent?
            ): Boolean {
                getResultsFromApi()
                // Returning false leaves the action unconsumed, so the field's default handling of
                // it still runs.
                return false
            }
        })

        layoutManager = GridLayoutManager(mContext, 1)
        // Without an item animator, the many full-list notifyDataSetChanged calls below redraw
        // rows without change animations.
        recyclerViewData.itemAnimator = null
        recyclerViewData.layoutManager = layoutManager

        adapter = GenericRingtoneAdapter(mContext, listRingtones, this)
        recyclerViewData.adapter = adapter

        // A blank placeholder gives lastModel a value before any track is chosen, so the
        // play/pause and favourite paths can read it without an uninitialised lateinit error.
        lastModel = RemoteRingtone()

        // Called after the seek bar and adapter are assigned, because initMediaPlayer registers
        // the seek bar listener and its error handler uses the adapter.
        initMediaPlayer()

        // Focus the search field and open the soft keyboard

        try
        {
            // Any failure while focusing the field or showing the keyboard is swallowed, so the
            // screen still opens without it.
            editText.requestFocus()

            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(
                editText,
                InputMethodManager.SHOW_IMPLICIT
            )
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } catch (e: Exception)
        {

        }

    }

    private fun initMediaPlayer()
    {
        // One player instance is reused for every track; playSong resets it before loading a new
        // source.
        mp = MediaPlayer()
        mp!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // playSong detaches this listener while a new source prepares and PreparedListener
        // attaches it again once playback starts.
        mp!!.setOnCompletionListener(this)
        // A source that cannot be loaded turns the rows' loading state off again.
        mp!!.setOnErrorListener { _, _, _ ->
            adapter.setShouldStartLoading(false)
            adapter.notifyDataSetChanged()
            // Returning false marks the error as unhandled, which makes MediaPlayer call the
            // completion listener; during preparation playSong has removed that listener, so only
            // errors during playback reach onCompletion.
            false
        }

        utils = ProgressUtils()

        // Drags on the bar are handled by onStartTrackingTouch and onStopTrackingTouch below.
        songProgressBar.setOnSeekBarChangeListener(this)
    }

    // Builds an AdView sized to the container and with the unit id from resources, then hands view
    // and container to AdHelper to place and load.
    private fun loadAdmobBannerAd()
    {
        val adContainerView = findViewById<LinearLayout>(R.id.bannerContainer)

        var adView = AdView(this)
        adView.adSize = getSizeMeasurementsBanner(adContainerView)
        adView.adUnitId = getString(R.string.banner_admob)

        AdHelper.loadRingtoneAppBannerAd(this, adContainerView, adView)
    }

    // Converts the container's pixel width to dp for an adaptive anchored banner, falling back to
    // the screen width when the container has no width yet.
    private fun getSizeMeasurementsBanner(adContainerView: LinearLayout): AdSize
    {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // In onCreate the container has usually not been laid out, so its width is often 0 here.
        var adWidthPixels = adContainerView.width.toFloat()
        if (adWidthPixels == 0f)
        {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // For example, a 1080 px wide fallback at density 2.75 gives 392.7, truncated to a 392 dp
        // banner width.
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    // Leaves only the status layout visible, hiding both the spinner and whatever list was shown.
    private fun disableViews()
    {
        progressLayout.visibility = View.GONE
        recyclerViewData.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
    }

    private fun getAllRingtonesFromApi(searchQuery: String)
    {
        // The list is emptied before the request is sent, so a failed request leaves no stale
        // results behind. The player is reset with it, so no index or pending track of the old
        // results is used on the new ones.
        listRingtones.clear()
        resetMediaPlayer()

        progressLayout.visibility = View.VISIBLE

        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, which is what lets them change views directly.
        val apiService = RetrofitClient.getRetrofitAppInstance(mContext).create(RingtoneApi::class.java)
        val call: Call<ArrayList<RemoteRingtone>> = apiService.getBySearchRingtones(searchQuery)

        call.enqueue(object : Callback<ArrayList<RemoteRingtone>>
        {
            override fun onResponse(
                    call: Call<ArrayList<RemoteRingtone>>,
                    response: Response<ArrayList<RemoteRingtone>>
            )
            {
                if (response.isSuccessful)
                {
                    val listRingtoneResponse: ArrayList<RemoteRingtone>? = response.body()
                    if (listRingtoneResponse != null)
                    {
                        // The results go into the list the adapter already holds, and setAdapter
                        // then shows the list and refreshes it.
                        listRingtones.addAll(listRingtoneResponse)
                        setAdapter()
                    }
                } else
                {
                    // raw().message is the HTTP status message of the failed response.
                    Log.d(TAG, " unSuccess: " + response.raw().message)
                    Toast.makeText(
                        mContext,
                        "Cannot get Ringtones.\nTry again Later",
                        Toast.LENGTH_LONG
                    ).show()
                    disableViews()
                }
            }

            override fun onFailure(call: Call<ArrayList<RemoteRingtone>>, t: Throwable)
            {
                Log.d(TAG, " onFailure: " + t.message)
                Toast.makeText(mContext, "Cannot get Ringtones.\nTry again Later", Toast.LENGTH_LONG)
                    .show()
                disableViews()
            }

        })


    }

    // Reads the search field and starts a request only when a connection is available and the text
    // is not empty.
    private fun getResultsFromApi()
    {
        if (AppSettings.isConnectionAvailable(mContext!!))
        {
            var query = findViewById<EditText>(R.id.editText).text.toString()

            if (query.isNotEmpty())
            {
                getAllRingtonesFromApi(query)
            } else
            {
                // An empty query sends no request and keeps the current results and player state.
                Toast.makeText(this, "Please enter some text!", Toast.LENGTH_SHORT).show()
            }
        } else
        {
            // Offline, the status layout is shown but listRingtones is not cleared.
            disableViews()
            AppSettings.showInternetDialog(mContext!!)
        }
    }

    // Loads listRingtones[songIndex] into the shared player; songIndex must lie within the list,
    // since an out-of-range index throws and is caught below like any other failure.
    private fun playSong(songIndex: Int)
    {
        if (AppSettings.isConnectionAvailable(mContext!!))
        {
            try
            {
                if (listRingtones.size > 0)
                {
                    // Puts the rows into their loading state until UiUpdateTask or the error
                    // listener turns it off again.
                    adapter.setShouldStartLoading(true)
                    adapter.notifyDataSetChanged()

                    Log.d("PlayerLogger:", " Index: " + songIndex)

                    mp!!.setOnCompletionListener(null)
                    // reset returns the player to the idle state, the only state from which
                    // setDataSource is allowed.
                    mp!!.reset()
                    // The entry's download value is used directly as the stream source.
                    mp!!.setDataSource(listRingtones[songIndex].download)
                    mp!!.prepareAsync()
                    // The index is bound into the listener so the UI task reads the name of the
                    // track that was requested.
                    mp!!.setOnPreparedListener(PreparedListener(songIndex))
                }
            } catch (e: Exception)
            {
                e.printStackTrace()
                // Any failure while setting up the source turns the rows' loading state off again,
                // so no row stays stuck loading.
                adapter.setShouldStartLoading(false)
                adapter.notifyDataSetChanged()
            }
        } else
        {
            // Activity Context is Used!
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    // Does not attach an adapter; it switches from the spinner to the list and tells the already
    // attached adapter that the whole list changed.
    private fun setAdapter()
    {
        progressLayout.visibility = View.GONE
        statusLayout.visibility = View.GONE
        recyclerViewData.visibility = View.VISIBLE
        Log.d(TAG, "Adapter item count " + adapter.itemCount)
        adapter.notifyDataSetChanged()
    }

    // Carries the requested index from playSong to the point where preparation finishes.
    inner class PreparedListener internal constructor(private val songIndex: Int) :
            MediaPlayer.OnPreparedListener
    {
        override fun onPrepared(mediaPlayer: MediaPlayer?)
        {
            Log.d("PlayerLogger:", " onPrepared")
            // Playback starts as soon as preparation finishes, before any view is updated.
            mp!!.start()

            // Reattaches the completion handling that playSong removed while the source was
            // loading.
            mp!!.setOnCompletionListener(this@AppRingtoneSearchActivity)

            (mContext as Activity).runOnUiThread(UiUpdateTask())
        }

        // Updates the player bar for the track that just started and ends the rows' loading state.
        inner class UiUpdateTask : Runnable
        {
            override fun run()
            {
                // songIndex is looked up in listRingtones at the time this task runs.
                val modelString: String = listRingtones[songIndex].name
                tvSongName.text = modelString

                Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)

                songProgressBar.progress = 0
                // A maximum of 100 matches the 0 to 100 value that mUpdateTimeTask writes into the
                // bar.
                songProgressBar.max = 100

                // Updating progress bar
                updateProgressBar()

                // Uses currentSongIndex rather than songIndex; callers update that index before
                // this asynchronous step runs.
                checkForFavUnFavState()

                adapter.setShouldStartLoading(false)
                adapter.notifyDataSetChanged()
            }
        }
    }

    //update timer on seekbar
    fun updateProgressBar()
    {
        // Starts the chain: the first run comes after 100 ms and each run reposts itself while
        // isSomethingPlayed is true.
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    // Refreshes the seek bar every 100 ms while something is played
    private val mUpdateTimeTask: Runnable = object : Runnable
    {
        override fun run()
        {
            // Once isSomethingPlayed is false the task does not repost, which ends the chain.
            if (isSomethingPlayed)
            {
                val totalDuration: Long = mp!!.duration.toLong()
                val currentDuration: Long = mp!!.currentPosition.toLong()

                // Updating progress bar
                val progress: Int = utils!!.getProgressPercentage(currentDuration, totalDuration)
                songProgressBar.progress = progress

                mHandler.postDelayed(this, 100)
            }
        }
    }

    override fun onClick(view: View?)
    {
        // A null view matches no branch, so nothing happens.
        when (view?.id)
        {
            R.id.ivPrevious ->
            {
                if (listRingtones.size > 0)
                {
                    if (AppSettings.isConnectionAvailable(mContext!!))
                    {
                        isSomethingPlayed = true

                        // Steps back with wrap-around: with 5 results, index 3 goes to 2, while
                        // index 0 or the unselected -1 goes to 4.
                        if (currentSongIndex > 0)
                        {
                            currentSongIndex -= 1
                            playSong(currentSongIndex)
                        } else
                        {
                            currentSongIndex = listRingtones.size - 1
                            playSong(currentSongIndex)
                        }

                        // The new track is marked as playing and set as the adapter's current
                        // model, and clearAllViews runs before the refresh so the new row is the
                        // one that shows it.
                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true
                        adapter.setCurrentModel(lastModel)
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                        checkForFavUnFavState()
                    } else
                    {
                        // User Activity Context is Used
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }
                } else
                {
                    Toast.makeText(this, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.ivPlayPause ->
            {
                if (listRingtones.size > 0)
                {
                    if (AppSettings.isConnectionAvailable(mContext!!))
                    {
                        isSomethingPlayed = true

                        // Toggles whatever source the player already holds; this button never
                        // picks a track.
                        if (mp!!.isPlaying)
                        {
                            if (mp != null)
                            {
                                mp!!.pause()
                                Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                                // The flag on lastModel mirrors the player state so its row shows
                                // the matching play or pause icon after the refresh.
                                lastModel.isClicked = false
                                adapter.notifyDataSetChanged()
                            }
                        } else
                        {
                            if (mp != null)
                            {
                                mp!!.start()
                                Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                                lastModel.isClicked = true
                                adapter.notifyDataSetChanged()
                            }
                        }
                    } else
                    {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }
                } else
                {
                    Toast.makeText(this, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.ivNext ->
            {
                if (listRingtones.size > 0)
                {
                    if (AppSettings.isConnectionAvailable(mContext!!))
                    {
                        isSomethingPlayed = true

                        // Steps forward with wrap-around: with 5 results, index 4 goes to 0 and
                        // the unselected -1 goes to 0.
                        if (currentSongIndex < (listRingtones.size - 1))
                        {
                            currentSongIndex += 1
                            playSong(currentSongIndex)
                        } else
                        {
                            currentSongIndex = 0
                            playSong(currentSongIndex)
                        }

                        lastModel = listRingtones[currentSongIndex]
                        lastModel.isClicked = true
                        adapter.setCurrentModel(lastModel)
                        adapter.clearAllViews()
                        adapter.notifyDataSetChanged()
                        checkForFavUnFavState()
                    } else
                    {
                        AppSettings.showConnectivityDialogForDownloading(mContext!!)
                    }
                } else
                {
                    Toast.makeText(this, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.ivRepeat ->
            {
                if (listRingtones.size > 0)
                {
                    // Only the flag and the icon change here; the setting takes effect at the next
                    // completion.
                    if (isRepeat)
                    {
                        isRepeat = false
                        Toast.makeText(mContext!!, "Repeat is OFF", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
                    } else
                    {
                        isRepeat = true
                        Toast.makeText(mContext!!, "Repeat is ON", Toast.LENGTH_SHORT).show()
                        Glide.with(mContext!!).load(R.drawable.ic_repeat_icon).into(ivRepeat)
                    }
                } else
                {
                    Toast.makeText(this, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.ivFavourite ->
            {
                if (listRingtones.size > 0)
                {
                    // A favourite needs a selected track; with index -1 the tap is only logged.
                    if (currentSongIndex != -1)
                    {
                        Log.d("PlayerLogger:", "Playing State")

                        val favDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
                        // The favourite is keyed by lastModel's catalog id, which is also stored
                        // as dbId so lookup and delete use the same value.
                        val searchId = lastModel.id.toLong()

                        val favModel = favDao.getRingtoneById(searchId)
                        if (favModel == null)
                        {
                            lastModel.dbId = searchId
                            // isClicked is cleared only for the insert so the stored copy does not
                            // carry the playing flag, then restored so the visible row keeps it.
                            val wasClicked = lastModel.isClicked
                            lastModel.isClicked = false
                            favDao.insertSingleRingtone(lastModel)
                            lastModel.isClicked = wasClicked

                            Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
                            Toast.makeText(this.mContext, "Added to Favourites.", Toast.LENGTH_SHORT).show()
                            // getAllRingtones is queried here only to log the new count.
                            Log.d("PlayerLogger:", "Added : Size: " + favDao.getAllRingtones().size)
                        } else
                        {
                            // An id that is already stored is removed, so the button toggles
                            // between the two states.
                            favDao.deleteRingtoneById(searchId)

                            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
                            Toast.makeText(this.mContext, "Removed from Favourites.", Toast.LENGTH_SHORT).show()
                            Log.d("PlayerLogger:", "Removed : Size: " + favDao.getAllRingtones().size)
                        }
                    } else
                    {
                        Log.d("PlayerLogger:", "Idle State")
                    }
                } else
                {
                    Toast.makeText(this, "Ringtones list is empty!", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.searchIcon ->
            {
                getResultsFromApi()
            }

            R.id.delIcon ->
            {
                // Clears only the text; the shown results and the player are left as they are.
                findViewById<EditText>(R.id.editText).setText("")
            }
        }
    }

    // Sets the favourite icon from the database for the track at currentSongIndex and leaves the
    // icon unchanged when no track is selected.
    fun checkForFavUnFavState()
    {
        // Show whether the current ringtone is a favourite
        if (currentSongIndex != -1)
        {
            val favDao = MyRoomDatabase.getInstance(mContext).favRingtonesDao()
            // Looks up the entry at currentSongIndex, whereas the favourite button uses
            // lastModel's id.
            val searchId = listRingtones[currentSongIndex].id.toLong()
            val favModel = favDao.getRingtoneById(searchId)
            if (favModel == null)
            {
                Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            } else
            {
                Glide.with(mContext!!).load(R.drawable.ic_fav_icon).into(ivFavourite)
            }
        }
    }

    // Replays the current ringtone or moves on to the next one
    override fun onCompletion(mp: MediaPlayer?)
    {
        // Playback that was never started by the user is not advanced or repeated.
        Log.d("PlayerLogger:", "OnCompleted Media")

        if (isSomethingPlayed)
        {
            try
            {
                // Check for repeat is ON or OFF
                if (isRepeat)
                {
                    // Repeat replays the same index without changing lastModel or the row states.
                    playSong(currentSongIndex)
                } else
                {
                    // Play next song
                    if (currentSongIndex < listRingtones.size - 1)
                    {
                        // Since preparation is asynchronous, currentSongIndex is updated on the
                        // next line before PreparedListener runs, so the UI task sees the new
                        // index; with 3 results, index 2 wraps to playSong(0).
                        playSong(currentSongIndex + 1)
                        currentSongIndex += 1
                    } else
                    {
                        // Play first song
                        playSong(0)
                        currentSongIndex = 0
                    }

                    // Moves the current-row marker to the new track so the list and favourite icon
                    // follow automatic advances as well.
                    lastModel = listRingtones[currentSongIndex]
                    lastModel.isClicked = true
                    adapter.setCurrentModel(lastModel)
                    adapter.clearAllViews()
                    adapter.notifyDataSetChanged()
                    checkForFavUnFavState()
                }
            } catch (e: Exception)
            {
            }
        }
    }

    override fun onDestroy()
    {
        Log.d("PlayerLogger:", "onDestroy")
        // Pending progress runs are removed as well, so none reads the player after it has been
        // released.
        mp?.release()
        mHandler.removeCallbacks(mUpdateTimeTask)
        super.onDestroy()
    }

    // Passes the position of the clicked item to the details screen
    override fun onItemClicked(model: RemoteRingtone?, position: Int)
    {
        // Playback is paused before the details screen opens, and the row and icon are switched to
        // their paused look.
        if (mp!!.isPlaying)
        {
            mp!!.pause()
            Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
            lastModel.isClicked = false
            adapter.notifyDataSetChanged()
        }

        // Open New Activity Here
        AppSettings.listGeneric = listRingtones
        // Set before the details screen starts, as that screen is started with no other source for
        // it.
        AppSettings.detailGoingState = 1
        val detailIntent = Intent(mContext, AppRingtoneDetailsActivity::class.java)
        // The extra carries only the position, which is meaningful only against the list placed in
        // AppSettings.listGeneric above.
        detailIntent.putExtra("Model", position)
        startActivity(detailIntent)
    }

    // Handles a row's play/pause button: the same row toggles the loaded source, while a different
    // row loads a new track or only clears its flag.
    override fun onItemPlayPaused(model: RemoteRingtone?, itemPosition: Int)
    {
        if (AppSettings.isConnectionAvailable(mContext!!))
        {
            isSomethingPlayed = true
            // The index moves to the tapped row even when that tap only pauses it.
            currentSongIndex = itemPosition

            // The comparison uses RemoteRingtone's equals, and lastModel starts as a blank
            // placeholder, so the first tap on a row takes the new-track path.
            if (lastModel == model)
            {
                if (!(model!!.isClicked))
                {
                    Log.d("PlayerLogger:", "Repeat Model Played")
                    model.isClicked = true
                    mp!!.start()
                    Glide.with(mContext!!).load(R.drawable.ic_stop_icon).into(ivPlayPause)
                } else
                {
                    Log.d("PlayerLogger:", "Repeat Model Paused")
                    model.isClicked = false
                    mp!!.pause()
                    Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
                }

                adapter.notifyDataSetChanged()
            } else
            {
                if (!(model!!.isClicked))
                {
                    Log.d("PlayerLogger:", "New Model Played")
                    model.isClicked = true
                    // currentSongIndex was just set to this row's position, so playSong loads the
                    // tapped entry.
                    playSong(currentSongIndex)
                } else
                {
                    Log.d("PlayerLogger:", "New Model Paused")
                    model.isClicked = false
                    mp!!.pause()
                }
                adapter.notifyDataSetChanged()
            }
            // The tapped row becomes the model that the play/pause and favourite buttons act on.
            lastModel = model
        } else
        {
            // Activity Context is Used
            AppSettings.showConnectivityDialogForDownloading(mContext!!)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
    {
        // Empty on purpose
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?)
    {
        // Stops the timed updates during a drag so they do not move the thumb away from the
        // finger.
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?)
    {
        mHandler.removeCallbacks(mUpdateTimeTask)

        val totalDuration: Int = mp!!.duration
        // The bar's 0 to 100 value is turned back into a millisecond position within the current
        // track's duration.
        val currentPosition =
                utils!!.progressToTimer(seekBar!!.progress, totalDuration)

        // forward or backward to certain seconds
        mp!!.seekTo(currentPosition)

        // update timer progress again
        updateProgressBar()
    }

    fun resetMediaPlayer()
    {
        // The player, the repeat flag, index and views are reset, and pending progress updates are
        // dropped.
        if (mp != null)
        {
            // The player goes back to its idle state, so nothing from the old results keeps
            // playing after a new search starts.
            mp!!.reset()
            isRepeat = false
            currentSongIndex = -1
            // The title goes back to its placeholder text until a new track is prepared.
            tvSongName.text = "Ringtone Name"
            mHandler.removeCallbacks(mUpdateTimeTask)
            songProgressBar.progress = 0
            // The icons return to their defaults, matching a stopped player, repeat off and no
            // favourite shown.
            Glide.with(mContext!!).load(R.drawable.ic_play_icon).into(ivPlayPause)
            Glide.with(mContext!!).load(R.drawable.ic_unfav_icon).into(ivFavourite)
            Glide.with(mContext!!).load(R.drawable.ic_repeat_none_icon).into(ivRepeat)
        }
    }

}
