/*
 * Reports a tap on a ringtone category, passing its RingtoneCategory model.
 */
package app.ui.listeners;

import app.ringtone.catalog.RingtoneCategory;

public interface RingtoneClickListener {
    /**
     * Called when any item of ringtone clicked.
     * @param catModel it is the object of RingtoneCategory model.
     * */
    void onItemClicked(RingtoneCategory catModel);
}
