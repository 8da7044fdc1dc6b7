/*
 * GenericRingtoneAdapter calls onItemPlayPaused for row or play taps and onItemClicked for menu
 * taps, and calls neither while the item is progressed.
 */
package app.ui.listeners;

import app.ringtone.catalog.RemoteRingtone;

public interface GenericItemActionListener {

    void onItemPlayPaused(RemoteRingtone model, int position);

    void onItemClicked(RemoteRingtone model, int position);
}
