/*
 * Declares the favourites store: a lookup and a delete of one row by dbId, an insert of one
 * ringtone, and a read of every stored row.
 */
package app.ui.dao;

import app.ringtone.catalog.RemoteRingtone;

import java.util.List;

/**
 * Favourite ringtones, kept in the RingtoneModel table. A favourite's dbId is the catalog id of
 * the ringtone, so the lookups and the delete go by that id.
 */
public interface FavRingtonesDao {

    RemoteRingtone getRingtoneById(long dbId);

    void insertSingleRingtone(RemoteRingtone ringtone);

    void deleteRingtoneById(long dbId);

    List<RemoteRingtone> getAllRingtones();
}
