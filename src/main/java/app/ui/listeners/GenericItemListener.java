/*
 * Callbacks for actions on a remote ringtone: play/pause, download, share and the favourite
 * toggle, mirroring DownloadedItemListener. Only play/pause carries the adapter position; the
 * others pass just the model, so any row lookup falls to the implementation.
 */
package app.ui.listeners;

import app.ringtone.catalog.RemoteRingtone;

public interface GenericItemListener {
    /**
     * Called when any Generic item play-pause(Media Player) clicked.
     * @param model it is the object of RemoteRingtone model.
     * @param pos it is the position of adapter item.
     * */
    void onItemPlayPaused(RemoteRingtone model, int pos);

    /**
     * Called when any Generic item is downloaded.
     * @param model it is the object of RemoteRingtone model.
     * */
    void onItemDownload(RemoteRingtone model);


    /**
     * Called when any Generic item is Share.
     * @param model it is the object of RemoteRingtone model.
     * */
    void onItemShared(RemoteRingtone model);


    /**
     * Called when any item is favourited or unFavourited.
     * @param model it is the object of RemoteRingtone model.
     * */
    void onItemFavUnFav(RemoteRingtone model);
}
