/*
 * Runs on the UI thread after a track starts: shows the name of the row at the prepared index,
 * switches to the stop icon, sets the seek bar to 0 of 100, starts its update loop, refreshes the
 * favourite icon and ends the rows' loading state.
 */
package app.ringtones.player

import com.bumptech.glide.Glide
import com.dalridex.mp3.app.R

class SongStartedRunnable(private val listener: PreparedListener) : Runnable {
    override fun run() {
        listener.fragment.tvSongName.text = listener.fragment.listRingtones[listener.songIndex].name
        Glide.with(listener.fragment.mContext!!).load(R.drawable.ic_stop_icon)
            .into(
                listener.fragment.ivPlayPause
            )
        listener.fragment.songProgressBar.progress = 0
        listener.fragment.songProgressBar.max = 100
        listener.fragment.updateProgressBar()
        listener.fragment.checkForFavUnFavState()
        listener.fragment.adapter.setShouldStartLoading(false)
        listener.fragment.adapter.notifyDataSetChanged()
    }

}
