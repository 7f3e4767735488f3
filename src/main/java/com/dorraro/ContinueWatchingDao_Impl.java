/*
 * Runs the SQL behind ContinueWatchingDao against the shared Room database. Saves go through an
 * insertion adapter that upserts by primary key, removal by movie id reuses one compiled shared
 * statement, and both reads map every cursor row to a ContinueWatchingMovie in column order. Each
 * write runs in its own transaction on __db, and each read releases its cursor and pooled query in
 * finally.
 */
package com.dorraro;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ContinueWatchingDao_Impl implements ContinueWatchingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContinueWatchingMovie> __insertionAdapterOfContinueWatchingMovie;

  private final SharedSQLiteStatement __deleteQuery;

  public ContinueWatchingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContinueWatchingMovie = new EntityInsertionAdapter<ContinueWatchingMovie>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a fresh AUTOINCREMENT id, while OR
        // REPLACE overwrites a row whose nonzero id already exists. Example: saving id 0, movieId
        // 7 adds row 3; saving id 3 with watchedSeconds 120 rewrites row 3; saving id 0 for movie
        // 7 again adds a second row for that movie.
        return "INSERT OR REPLACE INTO `ContinueWatchingMovie`(`id`,`movieId`,`watchedSeconds`,`totalSeconds`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContinueWatchingMovie value) {
        // Bind positions 1 to 4 follow the column order in the INSERT statement above.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getMovieId());
        statement.bindLong(3, value.getWatchedSeconds());
        statement.bindLong(4, value.getTotalSeconds());
      }
    };
    // Delete-by-entity adapter; created but not used by this DAO.
    new EntityDeletionOrUpdateAdapter<ContinueWatchingMovie>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ContinueWatchingMovie` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContinueWatchingMovie value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__deleteQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this hits ContinueWatchingMovie;
        // every row with the movie id is removed, not just one.
        final String _query = "DELETE FROM continuewatchingmovie where movieId = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveItem(ContinueWatchingMovie videoStats) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfContinueWatchingMovie.insert(videoStats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeByAssetId(int id) {
    // The shared statement is compiled once and reused; it is released in finally, after the
    // transaction ends, so the next caller can take it.
    final SupportSQLiteStatement _stmt = __deleteQuery.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteQuery.release(_stmt);
    }
  }

  @Override
  public List<ContinueWatchingMovie> getAll() {
    final String _sql = "SELECT * FROM continuewatchingmovie";
    // The second argument is the number of bound parameters: 0 here, 1 in getByAssetId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMovieId = _cursor.getColumnIndexOrThrow("movieId");
      final int _cursorIndexOfWatchedSeconds = _cursor.getColumnIndexOrThrow("watchedSeconds");
      final int _cursorIndexOfTotalSeconds = _cursor.getColumnIndexOrThrow("totalSeconds");
      // Presized to the row count; when no rows match, an empty list is returned, never null.
      final List<ContinueWatchingMovie> _result = new ArrayList<ContinueWatchingMovie>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContinueWatchingMovie _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpMovieId;
        _tmpMovieId = _cursor.getInt(_cursorIndexOfMovieId);
        final int _tmpWatchedSeconds;
        _tmpWatchedSeconds = _cursor.getInt(_cursorIndexOfWatchedSeconds);
        final int _tmpTotalSeconds;
        _tmpTotalSeconds = _cursor.getInt(_cursorIndexOfTotalSeconds);
        // Constructor arguments follow the order id, movieId, watchedSeconds, totalSeconds.
        _item = new ContinueWatchingMovie(_tmpId,_tmpMovieId,_tmpWatchedSeconds,_tmpTotalSeconds);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool, so it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public List<ContinueWatchingMovie> getByAssetId(int id) {
    // May return several rows because movieId is not unique.
    final String _sql = "SELECT * FROM continuewatchingmovie where movieId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMovieId = _cursor.getColumnIndexOrThrow("movieId");
      final int _cursorIndexOfWatchedSeconds = _cursor.getColumnIndexOrThrow("watchedSeconds");
      final int _cursorIndexOfTotalSeconds = _cursor.getColumnIndexOrThrow("totalSeconds");
      final List<ContinueWatchingMovie> _result = new ArrayList<ContinueWatchingMovie>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContinueWatchingMovie _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpMovieId;
        _tmpMovieId = _cursor.getInt(_cursorIndexOfMovieId);
        final int _tmpWatchedSeconds;
        _tmpWatchedSeconds = _cursor.getInt(_cursorIndexOfWatchedSeconds);
        final int _tmpTotalSeconds;
        _tmpTotalSeconds = _cursor.getInt(_cursorIndexOfTotalSeconds);
        _item = new ContinueWatchingMovie(_tmpId,_tmpMovieId,_tmpWatchedSeconds,_tmpTotalSeconds);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
