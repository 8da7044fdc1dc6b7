/*
 * Room database implementation backed by one SQLite table, RingtoneModel. createOpenHelper builds
 * a RoomOpenHelper whose delegate creates, drops, opens and validates that table at schema version
 * 4, then hands it to the configured SQLite helper factory. createInvalidationTracker watches the
 * same table, and clearAllTables empties it in a transaction. favRingtonesDao lazily builds one
 * FavRingtonesDaoImpl per database instance.
 */
package com.dalridex.mp3.app.app_room_database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.ui.dao.FavRingtonesDao;
import app.ui.dao.FavRingtonesDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  /**
   * Volatile so that the unlocked null check in favRingtonesDao sees a fully built DAO that
   * another thread assigned under the lock.
   */
  public volatile FavRingtonesDao _favRingtoneDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the version 4 with the version stored in the database file to decide
    // whether to create, migrate or just open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {

        // This column list must match onValidateSchema exactly: a change to a name, type, NOT NULL
        // or the key here needs the same change there, or validation fails on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RingtoneModel` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `name` TEXT, `download` TEXT, `catid` TEXT, `views` TEXT, `downloads` TEXT, `ratings` TEXT, `tratings` TEXT, `catmame` TEXT, `isClicked` INTEGER NOT NULL, `isProgressed` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, which later opens compare with the first hash passed to
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '87fc28f8324cf930e865c666198d683c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RingtoneModel`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker and the registered callbacks run, so
        // they can use the open database.
        mDatabase = _db;
        MyRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step so that the migration does not collide with Room's FTS
        // sync triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 12 matches the twelve columns put below.
        final HashMap<String, TableInfo.Column> _columnsRingtoneModel = new HashMap<String, TableInfo.Column>(12);
        // The arguments are name, type affinity, not-null, primary-key position and default value;
        // dbId is the only column with a non-zero key position.
        _columnsRingtoneModel.put("dbId", new TableInfo.Column("dbId", "INTEGER", true, 1, null, 1));
        _columnsRingtoneModel.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("download", new TableInfo.Column("download", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("catid", new TableInfo.Column("catid", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("downloads", new TableInfo.Column("downloads", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("ratings", new TableInfo.Column("ratings", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("tratings", new TableInfo.Column("tratings", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("catmame", new TableInfo.Column("catmame", "TEXT", false, 0, null, 1));
        _columnsRingtoneModel.put("isClicked", new TableInfo.Column("isClicked", "INTEGER", true, 0, null, 1));
        _columnsRingtoneModel.put("isProgressed", new TableInfo.Column("isProgressed", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRingtoneModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRingtoneModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRingtoneModel = new TableInfo("RingtoneModel", _columnsRingtoneModel, _foreignKeysRingtoneModel, _indicesRingtoneModel);
        // Reads the table as it exists in the file; equals then compares columns, foreign keys and
        // indices with the expected description.
        final TableInfo _existingRingtoneModel = TableInfo.read(_db, "RingtoneModel");
        if (! _infoRingtoneModel.equals(_existingRingtoneModel)) {
          // The invalid result carries both descriptions, so the error reported on open shows
          // exactly what differs.
          return new RoomOpenHelper.ValidationResult(false, "RingtoneModel(com.dalridex.mp3.app.app_response_models.RingtoneModel).\n"
                  + " Expected:\n" + _infoRingtoneModel + "\n"
                  + " Found:\n" + _existingRingtoneModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "87fc28f8324cf930e865c666198d683c", "18985c487ad9ecddcd364e708f8892b3");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // The helper factory needs a context, so a configuration without one is rejected before
    // anything is opened.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(
        _context).name(_name).callback(_openCallback).build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String,  Set<String>> _viewTables = new HashMap<String,  Set<String>>(0);
    // Only RingtoneModel is observed; there are no shadow tables or views to map onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RingtoneModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though the builder in MyRoomDatabase allows
    // main-thread queries through the DAO.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RingtoneModel`");
      super.setTransactionSuccessful();
    } finally {
      // Because endTransaction runs in finally, a failing DELETE is rolled back instead of left
      // half applied.
      super.endTransaction();
      // The checkpoint copies write-ahead-log pages into the main file so that VACUUM can shrink
      // it.
      _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FavRingtonesDao favRingtonesDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check stops two threads from each creating one.
    if (_favRingtoneDao != null) {
      return _favRingtoneDao;
    } else {
      synchronized(this) {
        if(_favRingtoneDao == null) {
          _favRingtoneDao = new FavRingtonesDaoImpl(this);
        }
        return _favRingtoneDao;
      }
    }
  }
}
