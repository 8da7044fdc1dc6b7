/*
 * Reports play/pause taps and other item taps on downloaded local ringtones, with the adapter
 * position.
 */
package app.ui.listeners;

import app.ringtone.model.LocalRingtone;

public interface DownloadedItemActionListener {

    void onItemPlayPaused(LocalRingtone model, int position);

    void onItemClicked(LocalRingtone model, int position);
}
