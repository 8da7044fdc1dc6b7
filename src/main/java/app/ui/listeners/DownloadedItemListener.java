/*
 * Callbacks for actions on a downloaded local ringtone: play/pause, download, share and the
 * favourite toggle. Only play/pause carries the adapter position. The other three identify the
 * item by its model alone, so an implementation that needs the row must find the model itself.
 */
package app.ui.listeners;

import app.ringtone.model.LocalRingtone;

public interface DownloadedItemListener {
    /**
     * Called when any Downloaded item play-pause(Media Player) clicked.
     * @param model it is the object of LocalRingtone model.
     * @param pos it is the position of adapter item.
     * */
    void onItemPlayPaused(LocalRingtone model, int pos);

    /**
     * Called when any item is downloaded.
     * @param model it is the object of LocalRingtone model.
     * */
    void onItemDownload(LocalRingtone model);

    /**
     * Called when any item is Share.
     * @param model it is the object of LocalRingtone model.
     * */
    void onItemShared(LocalRingtone model);

    /**
     * Called when any item is favourited or unFavourited.
     * @param model it is the object of LocalRingtone model.
     * */
    void onItemFavUnFav(LocalRingtone model);
}
