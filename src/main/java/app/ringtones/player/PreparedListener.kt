/*
 * Starts the fragment's player once the async prepare finishes, re-attaches the fragment as
 * completion listener, then posts SongStartedRunnable to the UI thread.
 */
package app.ringtones.player

import android.app.Activity
import android.media.MediaPlayer
import android.util.Log

class PreparedListener(
    val fragment: AppRingtonesFragment,
    val songIndex: Int
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(player: MediaPlayer?) {
        Log.d("PlayerLogger:", " onPrepared")
        fragment.mp!!.start()
        fragment.mp!!.setOnCompletionListener(fragment)
        (fragment.mContext as Activity).runOnUiThread(SongStartedRunnable(this))
    }


}
