package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.leanback.app.BrowseSupportFragment;

import com.google.android.exoplayer2.Player;
import com.lanrorio.ContentAsset;
import com.player.FWVideoView;
import com.view.activities.MainActivity;
import com.view.fragments.LeanbackDashboardFragment;
import com.view.fragments.OpenVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J9: a movie card opens the player, which prepares the backend's stream, passes the (empty) ad
 * request, plays and reports START; pausing reports STOP, which the backend keeps as the bookmark.
 * ExoPlayer decodes nothing here: the backend's segments carry no media, so the player plays
 * silence while the clock is moved on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayVideoTest {

    @Test
    public void movieCardPlaysReportsStartAndKeepsBookmarkOnPause() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        clickMovieCard(main, 0);
        FWVideoView video = playing(main);

        assertEquals(AppHost.backend().url() + "sb/stream/vod/2001.m3u8", video.getUri().toString());
        assertTrue(AppHost.backend().heartbeats().toString(), AppHost.backend().heartbeats().contains("START 2001 0"));

        AppHost.runClockUntil(() -> video.getPlayer().getCurrentPosition() >= 5000, 10000);
        AppHost.pressKey(main, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        AppHost.runUntil(() -> AppHost.backend().bookmark("demo@example.com", 2001) != null, 3000);

        Integer bookmark = AppHost.backend().bookmark("demo@example.com", 2001);
        assertNotNull(AppHost.backend().heartbeats().toString(), bookmark);
        assertTrue("bookmark " + bookmark, bookmark >= 4 && bookmark <= 6);
        assertTrue(AppHost.backend().heartbeats().contains("STOP 2001 " + bookmark));
    }

    @Test
    public void endOfEpisodePlaysTheNextOne() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AssetDetailsTest.clickCard(AssetDetailsTest.openSeries(main, 0).getView(), "Detectives de Barrio T1 E1: El gato desaparecido");
        FWVideoView video = playing(main);
        // The test skips to 3 s before the end of the 42 min episode instead of watching it all.
        video.getPlayer().seekTo(video.getPlayer().getDuration() - 3000);
        AppHost.runClockUntil(() -> String.valueOf(video.getUri()).endsWith("/3001102.m3u8")
                && AppHost.backend().heartbeats().contains("START 3001102 0"), 10000);

        assertEquals(AppHost.backend().url() + "sb/stream/vod/3001102.m3u8", video.getUri().toString());
        assertTrue(AppHost.backend().heartbeats().toString(), AppHost.backend().heartbeats().contains("START 3001102 0"));
    }

    @Test
    public void ageRestrictedMovieAsksFirstAndDecliningGoesBack() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        clickMovieCard(main, 5);
        AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_age_restricted_content_title), shadowOf(dialog).getTitle().toString());
        assertFalse(AppHost.backend().heartbeats().contains("START 2006 0"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(500);
        assertTrue(main.getCurrentFragment() instanceof LeanbackDashboardFragment);
        assertFalse(AppHost.backend().heartbeats().contains("START 2006 0"));
    }

    @Test
    public void streamAnswering4xxShowsContentNotAvailable() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        ContentAsset asset = new ContentAsset();
        asset.getMovie().setPlaybackUrl(AppHost.backend().url() + "sb/stream/vod/1.m3u8");
        main.showContentFragment(OpenVideoFragment.newInstanceWithRotationFlag(asset, true), "OpenVideoFragment");
        String notAvailable = main.getString(R.string.msg_content_not_available);
        for (int i = 0; i < 50 && !notAvailable.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.runClock(200);
        }

        assertEquals(main.getString(R.string.msg_content_not_available), ShadowToast.getTextOfLatestToast());
    }

    /** Opens "Películas" from the menu and clicks the item of its second row (the movies). */
    static void clickMovieCard(MainActivity main, int item) {
        AppHost.openMenuEntry(main, "Películas");
        BrowseSupportFragment dashboard = (BrowseSupportFragment) main.getCurrentFragment();
        AppHost.runUntil(() -> dashboard.getAdapter() != null && dashboard.getAdapter().size() > 1, 5000);
        AppHost.clickRowItem(dashboard, 1, item);
    }

    /** Waits, moving the clock on, until the shown player plays; returns its video view. */
    static FWVideoView playing(MainActivity main) {
        FWVideoView video = readyVideo(main);
        assertTrue(video.isPlaying());
        return video;
    }

    /**
     * Waits for the player screen, then moves the clock on (10 s at most) until its video plays;
     * asserts that the player got ready and returns the video view.
     */
    static FWVideoView readyVideo(MainActivity main) {
        assertTrue(AppHost.runUntil(() -> main.getCurrentFragment() instanceof OpenVideoFragment, 5000));
        FWVideoView video = ((OpenVideoFragment) main.getCurrentFragment()).getVideoPlayerView().getVideoPlayer();
        for (int i = 0; i < 50 && !(video.getPlayer().getPlaybackState() == Player.STATE_READY && video.isPlaying()); i++) {
            AppHost.runClock(200);
        }
        assertEquals(Player.STATE_READY, video.getPlayer().getPlaybackState());
        return video;
    }
}
