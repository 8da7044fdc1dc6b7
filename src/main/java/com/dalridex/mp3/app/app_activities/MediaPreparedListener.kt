/*
 * Starts the newly prepared tone and re-attaches the activity's completion listener that playSong
 * removed. It then posts ProgressResetTask to the UI thread to reset the seek bar and end loading.
 */
package com.dalridex.mp3.app.app_activities

import android.media.MediaPlayer
import android.util.Log

class MediaPreparedListener(val activity: AppRingtoneDetailsActivity) :
        MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer?) {
        Log.d("PlayerLogger:", " onPrepared")
        activity.mp!!.start()
        activity.mp!!.setOnCompletionListener(activity)
        activity.runOnUiThread(ProgressResetTask(this))
    }
}
