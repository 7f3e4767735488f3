package com.dorraro;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A saved viewing position: one row of the ContinueWatchingMovie table (id, movieId,
 * watchedSeconds, totalSeconds). An id of 0 lets the database assign a new one.
 */
@Entity
public class ContinueWatchingMovie {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private int movieId;
    private int watchedSeconds;
    private int totalSeconds;

    public ContinueWatchingMovie(int id, int movieId, int watchedSeconds, int totalSeconds) {
        this.id = id;
        this.movieId = movieId;
        this.watchedSeconds = watchedSeconds;
        this.totalSeconds = totalSeconds;
    }

    @Ignore
    public ContinueWatchingMovie(int movieId, int watchedSeconds, int totalSeconds) {
        this(0, movieId, watchedSeconds, totalSeconds);
    }

    public int getId() {
        return id;
    }

    public int getMovieId() {
        return movieId;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }
}
