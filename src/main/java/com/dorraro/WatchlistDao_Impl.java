/*
 * Runs the SQL behind WatchlistDao on the shared Room database. Inserts go through an adapter
 * bound to id and movieId, deletion by movie id reuses one compiled shared statement, and both
 * reads turn each cursor row into a WatchlistMovie. Writes each get their own transaction; reads
 * release cursor and pooled query in finally.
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

public final class WatchlistDao_Impl implements WatchlistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchlistMovie> __insertionAdapterOfWatchlistMovie;

  private final SharedSQLiteStatement __deleteQuery;

  public WatchlistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchlistMovie = new EntityInsertionAdapter<WatchlistMovie>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite picks a new id; a nonzero id that already exists
        // makes OR ABORT fail with an exception and roll the transaction back. Inserting movie 7
        // twice with id 0 gives two rows; nothing here prevents that, and getByMovieId shows
        // whether a movie is already present.
        return "INSERT OR ABORT INTO `WatchlistMovie`(`id`,`movieId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WatchlistMovie value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getMovieId());
      }
    };
    // Delete-by-entity adapter; created but not used by this DAO.
    new EntityDeletionOrUpdateAdapter<WatchlistMovie>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `WatchlistMovie` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WatchlistMovie value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__deleteQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM watchlistmovie where movieId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(WatchlistMovie video) {
    // Committed only if insert returns normally; an exception skips setTransactionSuccessful and
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchlistMovie.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByMovieId(int id) {
    // Acquired before the transaction and released after it ends, so the compiled statement
    // returns to the shared slot.
    final SupportSQLiteStatement _stmt = __deleteQuery.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // Removes every row with this movie id; no matching row is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteQuery.release(_stmt);
    }
  }

  @Override
  public List<WatchlistMovie> getAll() {
    // The lower-case table name works because SQLite table names ignore case.
    final String _sql = "SELECT * FROM watchlistmovie";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMovieId = _cursor.getColumnIndexOrThrow("movieId");
      final List<WatchlistMovie> _result = new ArrayList<WatchlistMovie>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WatchlistMovie _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpMovieId;
        _tmpMovieId = _cursor.getInt(_cursorIndexOfMovieId);
        _item = new WatchlistMovie(_tmpId,_tmpMovieId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WatchlistMovie> getByMovieId(int id) {
    final String _sql = "SELECT * FROM watchlistmovie where movieId = ?";
    // The 1 is the number of bind arguments, filled at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMovieId = _cursor.getColumnIndexOrThrow("movieId");
      // Empty when the movie is not on the list, never null.
      final List<WatchlistMovie> _result = new ArrayList<WatchlistMovie>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WatchlistMovie _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpMovieId;
        _tmpMovieId = _cursor.getInt(_cursorIndexOfMovieId);
        _item = new WatchlistMovie(_tmpId,_tmpMovieId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
