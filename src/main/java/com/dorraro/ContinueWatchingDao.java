package com.dorraro;

import java.util.List;

/**
 * Viewing progress per movie; the schema lets several rows share a movieId.
 */
public interface ContinueWatchingDao {
    List<ContinueWatchingMovie> getAll();

    List<ContinueWatchingMovie> getByMovieId(int id);

    void insert(ContinueWatchingMovie videoStats);

    void deleteByMovieId(int id);
}
