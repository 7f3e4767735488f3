/*
 * Declares listing, lookup, insertion and deletion by movie id for watchlist rows.
 */
package com.dorraro;

import java.util.List;

public interface WatchlistDao {
    List<WatchlistMovie> getAll();

    List<WatchlistMovie> getByMovieId(int id);

    void insert(WatchlistMovie video);

    void deleteByMovieId(int id);
}
