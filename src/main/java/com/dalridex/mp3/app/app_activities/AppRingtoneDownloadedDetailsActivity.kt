/*
 * Shows the downloaded ringtone files in a horizontal, snapping carousel and plays them one at a
 * time through a single MediaPlayer. onCreate builds the views, fills the two file lists and hands
 * them to the adapter, then creates the player. Row callbacks arrive through
 * DownloadedItemListener; they change the shared lists and each model's isClicked flag, then
 * redraw the adapter. lastModel names the file the player holds. Pausing on stop or back,
 * releasing on destroy and deleting a file all go through it.
 */
package com.dalridex.mp3.app.app_activities

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.bumptech.glide.Glide

import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase
import com.dalridex.mp3.app.app_utils.CenterZoomLayoutManager

import app.ui.adapters.DownloadedRingtoneAdapter
import app.ringtone.catalog.RemoteRingtone
import app.ui.listeners.DownloadedItemListener
import app.ringtone.model.LocalRingtone
import app.util.AppSettings

import java.io.File

/**
 * Details screen for the downloaded ringtones, the files DownloadsPlayerFragment lists from the
 * "Best Ringtones 2021" download folder. It previews them with one MediaPlayer, shares and deletes
 * them, and toggles the favourite of the catalog ringtone a file was downloaded from.
 */
class AppRingtoneDownloadedDetailsActivity : AppCompatActivity(), View.OnClickListener,
        DownloadedItemListener, MediaPlayer.OnCompletionListener {

    /**
     * Set to this in onCreate and used for the toasts; it is null before that.
     */
    var mContext: Context? = null
    lateinit var ivBack: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: DownloadedRingtoneAdapter
    /**
     * Created after initViews, and released and nulled in onDestroy. It holds at most one file at
     * a time.
     */
    var mp: MediaPlayer? = null
    /**
     * The model whose file the player holds, compared by identity. It is null until the first play
     * and again after that file is deleted.
     */
    var lastModel: LocalRingtone? = null

    /**
     * Built by fillList in listFiles order, as DownloadsPlayerFragment builds its list, so the
     * "Model" position points at the same file. listDownloadedNames holds the names without ".mp3".
     */
    var listDownloaded = arrayListOf<LocalRingtone>()
    var listDownloadedNames = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_ringtone_details)
        mContext = this
        initViews()
        initMediaPlayer()
    }

    private fun initMediaPlayer() {
        mp = MediaPlayer()
        // Playback goes to the music stream, so the media volume controls it.
        mp?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mp?.setOnCompletionListener(this)
    }

    private fun initViews() {
        // appBg is either the word "image", which selects the bundled background, or a value
        // passed straight to Glide as the source to load.
        if (AppSettings.appBg == "image") {
            Glide.with(this).load(R.drawable.app_bg_1).into(findViewById<ImageView>(R.id.ivParent))
        } else {
            Glide.with(this).load(AppSettings.appBg).into(findViewById<ImageView>(R.id.ivParent))
        }
        ivBack = findViewById(R.id.ivBack)
        ivBack.setOnClickListener(this)
        // The shared layout's seek bar and set-as actions have no use on this screen.
        for (id in intArrayOf(
                R.id.seekBar, R.id.layoutRingtone, R.id.layoutContactRingtone,
                R.id.layoutNotifications, R.id.layoutAlarmRingtone
        )) {
            findViewById<View>(id).visibility = View.GONE
        }

        recyclerView = findViewById(R.id.recyclerView)
        // A horizontal list with the linear snap helper comes to rest with one ringtone centred
        // after each fling.
        recyclerView.layoutManager =
                CenterZoomLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        // fillList must run before the adapter is built. The adapter receives these same list
        // objects, which is why later removals appear after notifyDataSetChanged.
        fillList()
        adapter = DownloadedRingtoneAdapter(this, listDownloaded, listDownloadedNames, this)
        recyclerView.adapter = adapter

        // "Model" is the row position in DownloadsPlayerFragment; it defaults to selectedDownPos.
        val position = intent.getIntExtra("Model", AppSettings.selectedDownPos)
        // An out-of-range position, such as 5 when there are three files, is ignored and the list
        // stays at its first item.
        if (position in 0 until listDownloaded.size) {
            recyclerView.scrollToPosition(position)
        }
    }

    /**
     * Reads the download folder that downloadPartExecution in AppRingtoneDetailsActivity writes to;
     * "Bell.mp3" is listed under the name "Bell". Any failure leaves the lists empty.
     */
    private fun fillList() {
        // The lists are cleared first so that a second call does not list each file twice.
        listDownloaded.clear()
        listDownloadedNames.clear()
        try {
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                Toast.makeText(mContext, "No Storage Available", Toast.LENGTH_SHORT).show()
                return
            }
            val file = File(
                    Environment.getExternalStorageDirectory().absolutePath + "/Android/data/com.dalridex.mp3.app/files/Best Ringtones 2021" + File.separator
            )
            if (!file.exists() || !file.isDirectory) {
                return
            }
            // listFiles returns null when the folder cannot be read, and that leaves both lists
            // empty.
            val listFile = file.listFiles() ?: return
            for (f in listFile) {
                // Every entry is added, subfolders and files of any type included, with its
                // modification time in milliseconds as the date.
                listDownloaded.add(LocalRingtone(f.name, f.absolutePath, f.lastModified()))
                // replace removes every occurrence of ".mp3", not only a trailing one, and leaves
                // other names whole.
                listDownloadedNames.add(f.name.replace(".mp3", ""))
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // finish is called in place of the default back handling; the player itself is released
        // later in onDestroy.
        pausePlayer()
        finish()
    }

    /**
     * The player is only paused here. lastModel is kept and its flag is now false, so after coming
     * back, a tap on the same row resumes from where playback stopped.
     */
    override fun onStop() {
        pausePlayer()
        super.onStop()
    }

    /**
     * Pauses playback and clears the row's playing flag, so the row shows the play icon again.
     */
    private fun pausePlayer() {
        try {
            if (mp != null && mp!!.isPlaying) {
                mp?.pause()
            }
            if (lastModel != null) {
                lastModel!!.isClicked = false
                // The flag is cleared even when nothing was playing, so the row is always redrawn
                // with the play icon.
                adapter.notifyDataSetChanged()
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Loads the file at path from scratch; prepare() is enough for a local file.
     */
    private fun playSong(path: String) {
        try {
            Log.d("PlayerLogger:", " Path: $path")
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed, so switching files works whatever was playing before.
            mp!!.reset()
            mp!!.setDataSource(path)
            mp!!.prepare()
            mp!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(mContext, "Cannot play this ringtone.", Toast.LENGTH_SHORT).show()
            // A failure clears the flag so the row does not show the stop icon for a file that is
            // not playing.
            lastModel?.isClicked = false
        }
    }

    /**
     * Tapping the same model resumes or pauses the loaded file; a different model is loaded and
     * started. isClicked is the per-model playing flag the adapter draws from.
     */
    override fun onItemPlayPaused(model: LocalRingtone?, pos: Int) {
        if (model == null) {
            return
        }
        try {
            // The comparison is by identity, so a different object with equal data counts as new
            // and reloads its file. Trace: tapping A loads and starts A. Tapping A again pauses
            // it, and a third tap resumes it from the same point. Tapping B then resets the player
            // and loads B in place of A.
            if (lastModel === model) {
                if (!model.isClicked) {
                    Log.d("PlayerLogger:", "Repeat Model Played")
                    model.isClicked = true
                    mp!!.start()
                } else {
                    Log.d("PlayerLogger:", "Repeat Model Paused")
                    model.isClicked = false
                    mp!!.pause()
                }
            } else {
                Log.d("PlayerLogger:", "New Model Played")
                lastModel = model
                model.isClicked = true
                playSong(model.ringtonePath)
            }
            // The adapter is told which model was tapped and is then redrawn, so the icons follow
            // the flags.
            adapter.currentModel = model
            adapter.clearAllViews()
            adapter.notifyDataSetChanged()
        } catch (ignore: Exception) {
        }
    }

    /**
     * The row shows the play icon again once the file has played to its end.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        // lastModel stays set, so the next tap on that row takes the resume branch. Calling start
        // on a completed player plays the file from the beginning.
        if (lastModel != null) {
            lastModel!!.isClicked = false
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Every listed file is in listDownloadedNames, so the row shows the delete icon; the file is
     * deleted after confirmation.
     */
    override fun onItemDownload(model: LocalRingtone?) {
        if (model != null && listDownloadedNames.contains(model.ringtoneName.replace(".mp3", ""))) {
            deleteRingtone(model)
        }
    }

    private fun deleteRingtone(model: LocalRingtone) {
        // Nothing is deleted unless the user confirms; the confirm button closes the dialog and
        // then deletes.
        SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("Delete")
            .setContentText("Are you sure want to delete this ringtone?")
            .setCancelText("Cancel")
            .setCancelClickListener(CancelDialogListener())
            .showCancelButton(true)
            .setConfirmText("OK")
            .setConfirmClickListener { sDialog ->
                sDialog.dismissWithAnimation()
                deleteSingleRingtone(model)
            }
            .show()
    }

    private fun deleteSingleRingtone(model: LocalRingtone) {
        try {
            // The player must let go of the file before it disappears.
            if (lastModel === model) {
                mp?.reset()
                // With lastModel cleared, a later tap on any row loads its file afresh.
                lastModel = null
            }
            val f = File(model.ringtonePath)
            // A file that is already gone from disk is still removed from both lists.
            if (f.exists()) {
                f.delete()
            }
            // remove matches by equality and drops the first match; the name list loses the
            // matching name the same way.
            listDownloaded.remove(model)
            listDownloadedNames.remove(model.ringtoneName.replace(".mp3", ""))
            adapter.notifyDataSetChanged()
            Toast.makeText(mContext, "Deleted From downloads.", Toast.LENGTH_SHORT).show()
        } catch (ignore: Exception) {
        }
        // This check sits outside the try, so the screen closes once no file is left, even if the
        // delete threw.
        if (listDownloaded.isEmpty()) {
            finish()
        }
    }

    override fun onItemShared(model: LocalRingtone?) {
        if (model == null) {
            return
        }
        try {
            val intent = Intent(Intent.ACTION_SEND)
            // The file is shared as a content URI from the FileProvider with this authority. A
            // file outside the provider's configured paths makes getUriForFile throw, the catch
            // ends the call, and no chooser opens.
            val ringtoneUri = FileProvider.getUriForFile(
                this,
                "com.dalridex.mp3.app",
                File(model.ringtonePath)
            )
            intent.putExtra(Intent.EXTRA_STREAM, ringtoneUri)
            // This flag lets the receiving app read that URI without a storage permission of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "audio/*"
            startActivity(Intent.createChooser(intent, "Share Ringtone Using"))
        } catch (ignore: Exception) {
        }
    }

    /**
     * A downloaded file is saved as "<name>.mp3" of the catalog ringtone, so its favourite is the
     * favourite row with that name. An existing row is removed; otherwise the catalog ringtone with
     * that name in AppSettings.listGeneric is added, with dbId equal to its id, as
     * AppRingtoneDetailsActivity does.
     */
    override fun onItemFavUnFav(model: LocalRingtone?) {
        if (model == null) {
            return
        }
        try {
            // The same name rule as fillList applies, so "Bell.mp3" is matched against favourites
            // named "Bell".
            val name = model.ringtoneName.replace(".mp3", "")
            val myDao = MyRoomDatabase.getInstance(this)!!.favRingtonesDao()
            // Only the first favourite with that name counts; any others with the same name stay.
            val favourite = myDao.allRingtones.firstOrNull { it.name == name }
            if (favourite != null) {
                myDao.deleteRingtoneById(favourite.dbId)
                Toast.makeText(mContext, "Removed from Favourites.", Toast.LENGTH_SHORT).show()
            } else {
                val catalogModel = AppSettings.listGeneric.firstOrNull { it.name == name }
                // A catalog id that is not a whole number makes toLong throw, and the catch then
                // ends the call without a toast.
                if (catalogModel != null) {
                    // A copy, so the shared catalog model's playing flag is left alone.
                    myDao.insertSingleRingtone(
                        RemoteRingtone(
                            catalogModel.id.toLong(), catalogModel.id, catalogModel.name,
                            catalogModel.download, catalogModel.catid, catalogModel.views,
                            catalogModel.downloads, catalogModel.ratings, catalogModel.tratings,
                            catalogModel.catmame, false
                        )
                    )
                    Toast.makeText(mContext, "Added to Favourites.", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(mContext, "This ringtone is not in the catalog.", Toast.LENGTH_SHORT)
                            .show()
                }
            }
            // allRingtones is read again after the change, so the logged count includes it.
            Log.d("PlayerLogger:", "Favourites Size: " + myDao.allRingtones.size)
        } catch (ignore: Exception) {
        }
    }

    override fun onDestroy() {
        Log.d("PlayerLogger:", "onDestroy")
        try {
            // The player is released once here. mp then becomes null, so later mp?. calls do
            // nothing.
            mp?.release()
            mp = null
        } catch (ignore: Exception) {
        }
        super.onDestroy()
    }
}
