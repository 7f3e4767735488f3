/*
 * Exercises the watchlist through the main activity. It adds an asset from the player and shows
 * the grid from the drawer. It covers the card dialog's play and delete, a delete answered after
 * its dialog closed, the grid reached after coming back from the player, and the empty state for
 * another user. dialog finds the showing DialogFragment among the fragment manager's fragments,
 * and clickCard reuses SearchTest's tree walk to press a card.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * J13: the watchlist, against the backend replacement: the player's heart adds an asset, the
 * drawer's "Mi lista" grid shows it, and its dialog plays or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WatchlistTest {

    @Test
    public void heartAddsTheAssetWhichTheGridShowsAndDeleteRemoves() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        // The first movie card opens the player; the extra run after the player fragment appears
        // gives its controls time before the heart is clicked.
        PlayVideoTest.clickMovieCard(main, 0);
        assertTrue(AppHost.runUntil(() -> main.getCurrentFragment() instanceof OpenVideoFragment, 5000));
        AppHost.run(1000);

        main.findViewById(R.id.add_to_watchlist_video).performClick();
        // The confirmation is searched under the whole decor view, not only the content container.
        assertTrue(AppHost.runUntil(() -> screen(main).contains("Added to your watchlist"), 3000));

        AppHost.openMenuEntry(main, "Mi lista");
        AppHost.runUntil(() -> AppHost.visibleTexts(main.findViewById(R.id.content_container)).contains("Operación Tormenta"), 5000);
        List<String> grid = AppHost.visibleTexts(main.findViewById(R.id.content_container));
        // The asset just added must be the first text in the grid.
        assertEquals(grid.toString(), "Operación Tormenta", grid.get(0));

        clickCard(main, "Operación Tormenta");
        View delete = dialog(main).getDialog().findViewById(R.id.delete_card_view);
        delete.performClick();
        // After a delete the dialog must close, and the grid must still show another item while
        // the deleted one is gone.
        assertTrue(AppHost.runUntil(() -> dialog(main) == null
                && AppHost.visibleTexts(main.findViewById(R.id.content_container)).contains("Código Rojo"), 3000));
        assertFalse(AppHost.visibleTexts(main.findViewById(R.id.content_container)).contains("Operación Tormenta"));
        assertTrue(AppHost.visibleFragments(main).contains("MyWatchlistVerticalGridFragment"));
    }

    @Test
    public void deleteAnsweredAfterTheDialogIsClosedLeavesTheGrid() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AppHost.openMenuEntry(main, "Mi lista");
        AppHost.runUntil(() -> SearchTest.find(main.findViewById(R.id.content_container), "Código Rojo") != null, 5000);

        clickCard(main, "Código Rojo");
        // The delete is clicked, then the dialog is dismissed before its answer is handled.
        dialog(main).getDialog().findViewById(R.id.delete_card_view).performClick();
        // Closed while the delete is in flight, as Back closes it, but at once
        dialog(main).dismiss();
        // executePendingTransactions applies the dismissal at once, before the run lets the
        // delete's answer arrive.
        main.getSupportFragmentManager().executePendingTransactions();
        AppHost.run(1000);

        // The late answer must neither leave a dialog showing nor take the screen away from the
        // grid.
        assertNull(dialog(main));
        assertTrue(AppHost.visibleFragments(main).contains("MyWatchlistVerticalGridFragment"));
    }

    @Test
    public void dialogPlayOpensTheAsset() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AppHost.openMenuEntry(main, "Mi lista");
        AppHost.runUntil(() -> SearchTest.find(main.findViewById(R.id.content_container), "Código Rojo") != null, 5000);

        clickCard(main, "Código Rojo");
        dialog(main).getDialog().findViewById(R.id.play_card_view).performClick();
        assertTrue(AppHost.runUntil(() -> main.getCurrentFragment() instanceof OpenVideoFragment, 5000));
        // The player view inside the fragment holds the address being played, which must end in
        // the VOD playlist of asset 2003.
        com.player.FWVideoView video = ((OpenVideoFragment) main.getCurrentFragment()).getVideoPlayerView().getVideoPlayer();
        assertTrue(AppHost.runUntil(() -> video.getUri() != null, 3000));
        assertTrue(video.getUri().toString(), video.getUri().toString().endsWith("/sb/stream/vod/2003.m3u8"));
    }

    @Test
    public void drawerOpensTheGridLoadedAfterBackFromThePlayerOnTheCategoryGrid() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        // Row 1, item 20 of the movies dashboard opens a category grid.
        AppHost.clickRowItem(DashboardTest.openDashboard(main, "Películas"), 1, 20);
        AppHost.runUntil(() -> SearchTest.find(main.findViewById(R.id.content_container), "Código Rojo") != null, 5000);
        clickCard(main, "Código Rojo");
        assertTrue(AppHost.runUntil(() -> main.getCurrentFragment() instanceof OpenVideoFragment, 5000));
        main.onBackPressed();
        // Back from the player must return to the category grid, which is tracked through the
        // static currentFragmentTag.
        AppHost.runUntil(() -> "VerticalGridFragment".equals(MainActivity.currentFragmentTag), 5000);

        AppHost.openMenuEntry(main, "Mi lista");
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(main.findViewById(R.id.content_container)).contains("Código Rojo"), 5000));
    }

    @Test
    public void emptyWatchlistShowsTheEmptyView() throws Exception {
        AppHost.prepare();
        // A different seeded user whose list is empty; its drawer entry is in English.
        MainActivity main = AppHost.startSignedInAsViewer();
        AppHost.openMenuEntry(main, "My list");

        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(main.findViewById(R.id.content_container))
                .contains("Your watchlist is empty"), 3000));
    }

    static List<String> screen(Activity main) {
        return AppHost.visibleTexts(main.getWindow().getDecorView());
    }

    /** Clicks the grid card with the title, as the select key does. */
    static void clickCard(Activity main, String title) {
        // find gives the card's focusable view and clickable the listener at or under it; the run
        // lets the dialog or the player appear.
        SearchTest.clickable(SearchTest.find(main.findViewById(R.id.content_container), title)).performClick();
        AppHost.run(500);
    }

    /** The shown dialog fragment, or null. */
    static DialogFragment dialog(MainActivity main) {
        // Returns the first DialogFragment whose dialog is showing; dismissed ones are skipped, so
        // null means no dialog is visible.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
