/*
 * Robolectric test that builds guest search URLs and runs them against the prepared backend. Movie
 * and series searches must return a known first title, and a channel search must use the public
 * path and return more than one result.
 */
package com.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.api.BackendApi;
import com.app.auth.AuthDataSource;
import com.elviren.tv.AppHost;
import com.lanrorio.ContentFilter;
import com.lanrorio.ContentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * The search URLs of a guest go under /sb/public and find movies, series and channels of the
 * operator without a session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchUrlBuilderTest {

    @Test
    public void aGuestsSearchUrlsFindMoviesSeriesAndChannels() throws IOException {
        // Sets up the app host and its backend before any request is made.
        AppHost.prepare();
        // Uses a fresh AuthDataSource's client, which holds no login, so the requests run as a
        // guest.
        BackendApi api = new AuthDataSource().api.createService(BackendApi.class);

        // Page 1, offset 0. The first flag is false, matching the guest case the test covers.
        ContentPage movies = api.getResourceByUrl(new VodSearchUrlBuilder(false,
                new ContentFilter(ContentFilter.ContentSource.MOVIES), "Rojo", 1, 0).buildUrl()).execute().body();
        // Checks the first hit by its title text, so results must be ordered with this movie
        // first.
        assertEquals("Código Rojo", movies.getItems().get(0).getTitle().getTitle());

        String seriesUrl = new VodSearchUrlBuilder(false, new ContentFilter(ContentFilter.ContentSource.TV_SERIES), "Barrio", 1, 0).buildUrl();
        assertEquals("Detectives de Barrio", api.getResourceByUrl(seriesUrl).execute().body().getItems().get(0).getTitle().getTitle());

        String channelUrl = new ChannelSearchUrlBuilder(false, "Canal", 0).buildUrl();
        // The path alone shows whether the URL targets the public endpoint.
        assertTrue(channelUrl.startsWith("/sb/public/"));
        // Needs at least two channels, not just one match.
        assertTrue(api.getPlayerByUrl(channelUrl).execute().body().getContent().size() > 1);
    }
}
