/*
 * Declares reads, saving and removal of playback progress rows; findByAssetId simply forwards to
 * getByAssetId.
 */
package com.dorraro;

import java.util.List;

public interface ContinueWatchingDao {
    List<ContinueWatchingMovie> getAll();

    List<ContinueWatchingMovie> getByAssetId(int id);

    default List<ContinueWatchingMovie> findByAssetId(int id) {
        return getByAssetId(id);
    }

    void saveItem(ContinueWatchingMovie videoStats);

    void removeByAssetId(int id);
}
