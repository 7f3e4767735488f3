/*
 * Implements AppDatabase for Room, which the builder in AppDatabase loads by its _Impl name.
 * createOpenHelper hands SQLite a delegate that creates, drops and checks the WatchlistMovie and
 * ContinueWatchingMovie tables at schema version 1, and that publishes the open database and
 * starts invalidation tracking. The two DAO getters each create their DAO once, lazily, and hand
 * it this database, so all queries share one connection and transaction state. clearAllTables
 * empties both tables in one transaction and then compacts the file.
 */
package com.dorraro;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile WatchlistDao _watchlistDao;

  private volatile ContinueWatchingDao _continueWatchingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version; the two strings after the delegate are the identity hashes Room
    // compares with the row in room_master_table on open, and opening fails if neither matches.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // movieId carries no UNIQUE constraint, so several rows may hold the same movie.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WatchlistMovie` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `movieId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContinueWatchingMovie` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `movieId` INTEGER NOT NULL, `watchedSeconds` INTEGER NOT NULL, `totalSeconds` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash checked on later opens; INSERT OR REPLACE keeps a single
        // row for it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"84956fa206c72d2ffa81f9f427d17086\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration; room_master_table is left in place because
        // createAllTables overwrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `WatchlistMovie`");
        _db.execSQL("DROP TABLE IF EXISTS `ContinueWatchingMovie`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class keeps this handle; tracking is initialised before any registered
        // callback's onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after a migration: builds the expected layout of each table (id as primary-key
        // column 1, others 0, all NOT NULL, no foreign keys or indices) and compares it with what
        // TableInfo.read finds on disk; any difference throws with both layouts in the message.
        final HashMap<String, TableInfo.Column> _columnsWatchlistMovie = new HashMap<String, TableInfo.Column>(2);
        _columnsWatchlistMovie.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWatchlistMovie.put("movieId", new TableInfo.Column("movieId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchlistMovie = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatchlistMovie = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchlistMovie = new TableInfo("WatchlistMovie", _columnsWatchlistMovie, _foreignKeysWatchlistMovie, _indicesWatchlistMovie);
        final TableInfo _existingWatchlistMovie = TableInfo.read(_db, "WatchlistMovie");
        if (! _infoWatchlistMovie.equals(_existingWatchlistMovie)) {
          throw new IllegalStateException("Migration didn't properly handle WatchlistMovie(com.dorraro.WatchlistMovie).\n"
                  + " Expected:\n" + _infoWatchlistMovie + "\n"
                  + " Found:\n" + _existingWatchlistMovie);
        }
        final HashMap<String, TableInfo.Column> _columnsContinueWatchingMovie = new HashMap<String, TableInfo.Column>(4);
        _columnsContinueWatchingMovie.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsContinueWatchingMovie.put("movieId", new TableInfo.Column("movieId", "INTEGER", true, 0));
        _columnsContinueWatchingMovie.put("watchedSeconds", new TableInfo.Column("watchedSeconds", "INTEGER", true, 0));
        _columnsContinueWatchingMovie.put("totalSeconds", new TableInfo.Column("totalSeconds", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContinueWatchingMovie = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContinueWatchingMovie = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContinueWatchingMovie = new TableInfo("ContinueWatchingMovie", _columnsContinueWatchingMovie, _foreignKeysContinueWatchingMovie, _indicesContinueWatchingMovie);
        final TableInfo _existingContinueWatchingMovie = TableInfo.read(_db, "ContinueWatchingMovie");
        if (! _infoContinueWatchingMovie.equals(_existingContinueWatchingMovie)) {
          throw new IllegalStateException("Migration didn't properly handle ContinueWatchingMovie(com.dorraro.ContinueWatchingMovie).\n"
                  + " Expected:\n" + _infoContinueWatchingMovie + "\n"
                  + " Found:\n" + _existingContinueWatchingMovie);
        }
      }
    }, "84956fa206c72d2ffa81f9f427d17086", "fdded0fc1d2c177914b4dc6d776c889f");
    // The file name and open-helper factory come from the configuration built in AppDatabase, here
    // the appDatabase.db name.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room skips this main-thread check when main-thread queries are allowed, which AppDatabase's
    // builder turns on.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure leaves both tables unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WatchlistMovie`");
      _db.execSQL("DELETE FROM `ContinueWatchingMovie`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies write-ahead-log pages into the main file before VACUUM, which SQLite
      // refuses inside a transaction, hence the inTransaction check in case an outer transaction
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the CREATE TABLE names so writes to either table notify observers.
    return new InvalidationTracker(this, "WatchlistMovie", "ContinueWatchingMovie");
  }

  @Override
  public ContinueWatchingDao continueWatchingDao() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_continueWatchingDao != null) {
      return _continueWatchingDao;
    } else {
      synchronized(this) {
        if(_continueWatchingDao == null) {
          _continueWatchingDao = new ContinueWatchingDao_Impl(this);
        }
        return _continueWatchingDao;
      }
    }
  }

  @Override
  public WatchlistDao watchlistDao() {
    if (_watchlistDao != null) {
      return _watchlistDao;
    } else {
      synchronized(this) {
        if(_watchlistDao == null) {
          _watchlistDao = new WatchlistDao_Impl(this);
        }
        return _watchlistDao;
      }
    }
  }
}
