/*
 * Each test gets a fresh in-memory Room database, opened before it and closed after it, so rows
 * from one test never reach the other. The first test stores progress for two movies, saves again
 * under the stored row's id, then removes one movie. The second test inserts two watchlist entries
 * and deletes one by movie.
 */
package com.dorraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local continue-watching progress and watchlist, on an in-memory database. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private AppDatabase database;

    @Before
    public void open() {
        // Room rejects queries on the main thread unless this is allowed, and these tests call the
        // DAOs directly on the test thread.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void progressSavedUnderTheRowsIdReplacesItAndRemovalTakesOnlyThatMovie() {
        ContinueWatchingDao dao = database.continueWatchingDao();
        dao.saveItem(new ContinueWatchingMovie(2002, 100, 6000));
        dao.saveItem(new ContinueWatchingMovie(2010, 50, 5000));
        ContinueWatchingMovie saved = dao.findByAssetId(2002).get(0);

        // Reusing the id read back from the stored row makes the save replace that row rather than
        // add one: asset 2002 still has one row, now at 125, and the table still holds two rows.
        dao.saveItem(new ContinueWatchingMovie(saved.getId(), 2002, 125, 6000));
        List<ContinueWatchingMovie> rows = dao.getByAssetId(2002);
        assertEquals(1, rows.size());
        assertEquals(125, rows.get(0).getWatchedSeconds());
        assertEquals(2, dao.getAll().size());

        // After removal only asset 2010's row is left, so the count drops from 2 to 1.
        dao.removeByAssetId(2002);
        assertTrue(dao.getByAssetId(2002).isEmpty());
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void watchlistEntriesAreFoundAndDeletedByMovie() {
        WatchlistDao dao = database.watchlistDao();
        // Both entries are inserted with 0 as the first argument, and both are kept as separate
        // rows, as the later lookups show.
        dao.insert(new WatchlistMovie(0, 2003));
        dao.insert(new WatchlistMovie(0, 2011));

        assertEquals(1, dao.getByMovieId(2003).size());
        dao.deleteByMovieId(2003);
        assertTrue(dao.getByMovieId(2003).isEmpty());
        assertEquals(2011, dao.getAll().get(0).getMovieId());
    }
}
