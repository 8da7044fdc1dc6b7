/*
 * Refreshes the player controls on the UI thread after a track starts: shows its name, switches to
 * the stop icon, restarts the seek bar at 0 on a 0 to 100 scale, begins progress updates, syncs
 * the favourite icon and ends the rows' loading state.
 */
package app.ringtones.player

import com.bumptech.glide.Glide
import com.dalridex.mp3.app.R

class PlaybackStartTask(private val listener: PlaybackStartListener) : Runnable{

    override fun run() {
        val fragment = listener.fragment
        fragment.tvSongName.text = fragment.listRingtones[listener.songIndex].name
        Glide.with(fragment.mContext).load(R.drawable.ic_stop_icon)
            .into(fragment.ivPlayPause)
        fragment.songProgressBar.progress = 0
        fragment.songProgressBar.max = 100
        fragment.updateProgressBar()
        fragment.checkForFavUnFavState()
        fragment.adapter.shouldStartLoading = false
        fragment.adapter.notifyDataSetChanged()
    }

}
