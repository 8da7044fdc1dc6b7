/*
 * Runs the favourites queries on the RingtoneModel table through Room. The constructor builds the
 * insert and delete statements once, and later calls reuse them. Each write runs in its own
 * transaction. Each read acquires a query, walks a cursor and releases both in finally. Both reads
 * turn rows back into objects through readRingtone, so its column names must match the ones the
 * insert writes.
 */
package app.ui.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.ringtone.catalog.RemoteRingtone;

import java.util.ArrayList;
import java.util.List;

public final class FavRingtonesDaoImpl implements FavRingtonesDao {
  public final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means inserting a ringtone whose dbId is already stored overwrites that row,
   * so adding the same favourite twice keeps one row.
   */
  public final EntityInsertionAdapter<RemoteRingtone> __insertionAdapterOfRemoteRingtone;

  public final SharedSQLiteStatement __preparedStmtOfDeleteRingtoneById;

  public FavRingtonesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemoteRingtone = new EntityInsertionAdapter<RemoteRingtone>(__db) {
      @Override
      public String createQuery() {
        // A dbId of 0 goes in as null, so the table picks the next key.
        return "INSERT OR REPLACE INTO `RingtoneModel` (`dbId`,`id`,`name`,`download`,`catid`,`views`,`downloads`,`ratings`,`tratings`,`catmame`,`isClicked`,`isProgressed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteRingtone value) {
        // Positions follow the column list in createQuery and count from 1. The booleans are
        // stored as 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(1, value.dbId);
        bindString(stmt, 2, value.id);
        bindString(stmt, 3, value.name);
        bindString(stmt, 4, value.download);
        bindString(stmt, 5, value.catid);
        bindString(stmt, 6, value.views);
        bindString(stmt, 7, value.downloads);
        bindString(stmt, 8, value.ratings);
        bindString(stmt, 9, value.tratings);
        bindString(stmt, 10, value.catmame);
        stmt.bindLong(11, value.isClicked ? 1 : 0);
        stmt.bindLong(12, value.isProgressed ? 1 : 0);
      }
    };
    this.__preparedStmtOfDeleteRingtoneById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RingtoneModel` WHERE `dbId` = ?";
      }
    };
  }

  /**
   * A null field is bound as SQL NULL instead of being passed to bindString.
   */
  public static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertSingleRingtone(final RemoteRingtone ringtone) {
    // endTransaction in finally rolls the insert back unless setTransactionSuccessful was reached,
    // so a failing insert leaves the table unchanged.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemoteRingtone.insert(ringtone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRingtoneById(final long dbId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so later
    // deletes can reuse it. A dbId with no row deletes nothing and raises no error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRingtoneById.acquire();
    _stmt.bindLong(1, dbId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRingtoneById.release(_stmt);
    }
  }

  @Override
  public RemoteRingtone getRingtoneById(final long dbId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `RingtoneModel` WHERE `dbId` = ?", 1);
    _statement.bindLong(1, dbId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first matching row is read; no match gives null rather than an exception.
      return _cursor.moveToFirst() ? readRingtone(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RemoteRingtone> getAllRingtones() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `RingtoneModel`", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the cursor's count. An empty table returns an empty list, never
      // null.
      final List<RemoteRingtone> _result = new ArrayList<RemoteRingtone>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readRingtone(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Columns are found by name, so the order SELECT * returns does not matter, and a missing column
   * makes getColumnIndexOrThrow throw. Stored integers map back to booleans, with any non-zero
   * value read as true.
   */
  public static RemoteRingtone readRingtone(Cursor _cursor) {
    final RemoteRingtone _item = new RemoteRingtone(
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "dbId")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "download")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "catid")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "views")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "downloads")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "ratings")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "tratings")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "catmame")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isClicked")) != 0);
    // isProgressed is not a constructor argument, so it is set after the object is built.
    _item.isProgressed = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isProgressed")) != 0;
    return _item;
  }
}
