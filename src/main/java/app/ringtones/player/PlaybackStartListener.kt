/*
 * Starts the fragment's player once its new source is prepared, re-attaches the fragment as
 * completion listener, then runs PlaybackStartTask on the UI thread to refresh the controls for
 * songIndex.
 */
package app.ringtones.player

import android.app.Activity
import android.media.MediaPlayer
import android.util.Log

class PlaybackStartListener  constructor(
    val fragment: RingtonePlayerFragment,
    val songIndex: Int
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        Log.d("PlayerSingleCat:", " onPrepared")
        fragment.mp!!.start()
        /*Setting on completion listener again*/fragment.mp!!.setOnCompletionListener(
            fragment
        )
        //WORK ON UI THREAD
        (fragment.mContext as Activity).runOnUiThread(PlaybackStartTask(this))
    }
}
