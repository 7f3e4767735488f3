/*
 * Checks the continue-watching entry for the demo user, whose bookmark puts "La Última Frontera"
 * at 1500 s. The entry's screen shows that card with a progress bar, and a click on the card
 * resumes playback there. The same card can also be opened from the drawer's menu dialog. A viewer
 * with no bookmarks gets the empty message. Both resume paths share assertPlaysFrom, which reads
 * the player's position once the video is ready.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.player.FWVideoView;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J14: continue watching, against the backend replacement, whose bookmarks come from the
 * tracking positions (the demo user has "La Última Frontera" at 1500 s of 6300 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ContinueWatchingTest {

    @Test
    public void partlyWatchedAssetShowsItsProgressAndResumesThere() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AppHost.openMenuEntry(main, "Seguir viendo");
        // Cards load asynchronously; the card is only searched for again after this wait finds it.
        AppHost.runUntil(() -> SearchTest.find(main.findViewById(R.id.content_container), "La Última Frontera") != null, 3000);

        View card = SearchTest.find(main.findViewById(R.id.content_container), "La Última Frontera");
        ProgressBar progress = card.findViewById(R.id.continue_watching_progress);
        assertTrue(progress.isShown());
        // The bar shows a whole percentage: 1500 * 100 / 6300 = 150000 / 6300, which integer
        // division turns into 23.
        assertEquals(1500 * 100 / 6300, progress.getProgress());

        // The text found is not itself clickable, so the click goes to the nearest clickable view
        // around it.
        SearchTest.clickable(card).performClick();
        // 1500_000 ms is the bookmark's 1500 s.
        assertPlaysFrom(main, 1500_000);
    }

    @Test
    public void menuDialogListsTheBookmarksAndACardResumes() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        View dialog = openMenuDialog(main, "Seguir viendo");
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(dialog).contains("La Última Frontera"), 3000));

        SearchTest.clickable(SearchTest.find(dialog, "La Última Frontera")).performClick();
        assertPlaysFrom(main, 1500_000);
    }

    @Test
    public void menuDialogWithoutBookmarksShowsItsEmptyMessage() throws Exception {
        AppHost.prepare();
        // The viewer has no bookmarks and an English interface, so the dialog shows the English
        // empty message.
        MainActivity main = AppHost.startSignedInAsViewer();
        View dialog = openMenuDialog(main, "Continue watching");

        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(dialog).contains("Nothing to show here yet"), 3000));
    }

    /** Opens the drawer, moves to the entry and presses down, which opens its menu dialog. */
    private static View openMenuDialog(MainActivity main, String title) {
        AppHost.focusMenuEntry(main, title);
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);
        AppHost.run(500);
        // The dialog draws in its own window, so its decor view is the root in which to search for
        // texts.
        return WatchlistTest.dialog(main).getDialog().getWindow().getDecorView();
    }

    private static void assertPlaysFrom(MainActivity main, long positionMs) {
        // Waits until the player is ready, so getCurrentPosition reflects the resumed start rather
        // than zero.
        FWVideoView video = PlayVideoTest.readyVideo(main);
        long position = video.getPlayer().getCurrentPosition();
        // The 5000 ms window allows playback to have moved on from the bookmark before the
        // position is read.
        assertTrue("position " + position, position >= positionMs && position < positionMs + 5000);
    }
}
