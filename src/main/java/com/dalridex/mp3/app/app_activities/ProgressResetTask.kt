/*
 * Runs on the UI thread once a tone is prepared. It resets the bar to 0 out of 100, starts the
 * progress updates and ends the adapter's loading state.
 */
package com.dalridex.mp3.app.app_activities

class ProgressResetTask(private val listener: MediaPreparedListener) : Runnable {
    override fun run() {
        listener.activity.songProgressBar.progress = 0
        listener.activity.songProgressBar.max = 100
        listener.activity.updateProgressBar()
        listener.activity.adapter.shouldStartLoading = false
        listener.activity.adapter.notifyDataSetChanged()
    }
}
