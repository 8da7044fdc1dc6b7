/*
 * Logs a debug line when a MediaPlayer reports it has finished preparing.
 */
package app.ringtones.player

import android.media.MediaPlayer
import android.util.Log

class PlayerPreparedListener : MediaPlayer.OnPreparedListener {

    override fun onPrepared(player: MediaPlayer?) {
        Log.d("PlayerSubDownload:"," onPrepared")
    }
}
