package com.dorraro;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the WatchlistMovie table (id, movieId). An id of 0 lets the database assign a new
 * one.
 */
@Entity
public class WatchlistMovie {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private int movieId;

    public WatchlistMovie(int id, int movieId) {
        this.id = id;
        this.movieId = movieId;
    }

    public int getId() {
        return id;
    }

    public int getMovieId() {
        return movieId;
    }
}
