/*
 * Drives the signed-in app on a 960x540 landscape screen to check how a category's 48 movies
 * arrive in pages of 20. The movie list opens from the home menu dialog's see-more. The vertical
 * grid opens from a dashboard row's see-more card, and it must keep paging after a trip to the
 * player and back. For the English-speaking viewer, a premium card carries a badge and opens a
 * dialog instead of the player. Each test begins with AppHost.prepare and then waits on fragment
 * tags, adapter sizes or visible texts before it asserts.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** J7: the category grid that pages by 20, and the movie list behind the menu dialog's see-more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CategoryGridTest {

    @Test
    public void menuDialogSeeMoreOpensMovieList() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AppHost.focusMenuEntry(main, "Inicio");
        // Pressing down on the focused drawer entry opens that entry's menu dialog, which
        // DashboardTest.menuDialog finds by its fragment tag.
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);
        DialogFragment dialog = DashboardTest.menuDialog(main);
        // The first card's title only shows once the carousel has loaded, so the see-more click
        // below has data to pass on.
        AppHost.runUntil(() -> AppHost.visibleTexts(dialog.getView()).contains("Operación Tormenta"), 5000);

        dialog.getView().findViewById(R.id.carousel_see_more).performClick();
        AppHost.runUntil(() -> AppHost.visibleFragments(main).contains("MovieListFragment"), 5000);

        // The dialog has to be gone once the list replaces it; isAdded being false shows it was
        // dismissed, not just covered.
        assertFalse(dialog.isAdded());
        RecyclerView list = main.findViewById(R.id.fragment_movie_list_recycler_view);
        assertTrue(AppHost.visibleTexts(list).toString(), AppHost.visibleTexts(list).containsAll(List.of("Operación Tormenta", "La Última Frontera")));

        // The list holds the carousel's first 20 (no see-more cell) and scrolling to its end brings
        // the next pages of 20, until all 48 movies are there, each once.
        RecyclerView.Adapter cards = list.getAdapter();
        // Each pass scrolls to the last loaded card, and that asks for one more page: 20 cards
        // become 40 (a full page), then 40 become 48 (the last page holds only 8).
        for (int total : new int[] {40, 48}) {
            list.scrollToPosition(cards.getItemCount() - 1);
            AppHost.runUntil(() -> cards.getItemCount() == total, 5000);
            assertEquals(total, cards.getItemCount());
        }
        // Scrolling to the very last card after the final page and running on for a second must
        // not add anything, so the count stays at 48.
        list.scrollToPosition(47);
        AppHost.run(1000);
        assertEquals(48, cards.getItemCount());
        // A LinkedHashSet drops repeats and keeps adapter order, so a size of 48 proves no title
        // is duplicated across pages.
        Set<String> titles = new LinkedHashSet<>();
        for (int i = 0; i < 48; i++) {
            // Binding every position into a fresh holder reads titles the RecyclerView has not
            // laid out, because only cards on screen get views.
            RecyclerView.ViewHolder card = cards.createViewHolder(list, 0);
            cards.bindViewHolder(card, i);
            titles.add(((TextView) card.itemView.findViewById(R.id.movie_title)).getText().toString());
        }
        assertEquals(48, titles.size());
        // Indices 19 and 20 are the last card of the first page and the first card of the next
        // one, so this checks the pages join in order with no gap or overlap.
        assertEquals(List.of("La Casa Azul", "Silencio en la Ciudad"), new ArrayList<>(titles).subList(19, 21));

        // A card opens the movie in the player.
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(47) != null, 2000);
        // Position 47 is the last movie; the wait above ensures it has a view holder after the
        // scrolling.
        list.findViewHolderForAdapterPosition(47).itemView.performClick();
        AppHost.runUntil(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag), 5000);
        assertTrue(AppHost.visibleFragments(main).contains("OpenVideoFragment"));
    }

    @Test
    public void seeMoreOpensGridThatPagesBy20() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        BrowseSupportFragment dashboard = DashboardTest.openDashboard(main, "Películas");
        // All 48 movies: the row holds the first 20 and the see-more card.
        AppHost.clickRowItem(dashboard, 1, 20);
        // Item 20 of row 1 is the see-more card that follows the row's 20 movies at positions 0 to
        // 19.
        AppHost.runUntil(() -> main.getCurrentFragment() instanceof VerticalGridSupportFragment, 5000);
        VerticalGridSupportFragment grid = (VerticalGridSupportFragment) main.getCurrentFragment();
        assertEquals("VerticalGridFragment", MainActivity.currentFragmentTag);

        // Page 1 comes with the grid; selecting within 20 of the end brings page 2, the last (8).
        AppHost.runUntil(() -> grid.getAdapter().size() == 40, 5000);
        assertEquals(40, grid.getAdapter().size());
        // Position 30 is 10 from the end of 40, inside the 20-card margin, so the next page is
        // requested: 40 + 8 = 48.
        grid.setSelectedPosition(30);
        AppHost.runUntil(() -> grid.getAdapter().size() == 48, 5000);
        assertEquals(48, grid.getAdapter().size());
        // Selecting the last card when no page is left must not request more, so the size stays 48
        // after running on.
        grid.setSelectedPosition(47);
        AppHost.run(1000);
        assertEquals(48, grid.getAdapter().size());

        // A card opens the movie in the player.
        VerticalGridView cards = grid.getView().findViewById(androidx.leanback.R.id.browse_grid);
        ((ItemBridgeAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(47)).getViewHolder().view.performClick();
        AppHost.runUntil(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag), 5000);
        assertTrue(AppHost.visibleFragments(main).contains("OpenVideoFragment"));
    }

    @Test
    public void gridPagesOnAfterBackFromThePlayer() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AppHost.clickRowItem(DashboardTest.openDashboard(main, "Películas"), 1, 20);
        AppHost.runUntil(() -> main.getCurrentFragment() instanceof VerticalGridSupportFragment, 5000);
        VerticalGridSupportFragment grid = (VerticalGridSupportFragment) main.getCurrentFragment();
        AppHost.runUntil(() -> grid.getAdapter().size() == 40, 5000);
        VerticalGridView cards = grid.getView().findViewById(androidx.leanback.R.id.browse_grid);
        ((ItemBridgeAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(1)).getViewHolder().view.performClick();
        AppHost.runUntil(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag), 5000);
        // Back from the player has to restore the grid itself, because the checks below still use
        // the grid instance taken before the click.
        main.onBackPressed();
        AppHost.runUntil(() -> "VerticalGridFragment".equals(MainActivity.currentFragmentTag), 5000);

        // Paging after the return only passes if this same fragment instance is still attached and
        // its adapter still grows from 40 to 48.
        grid.setSelectedPosition(30);
        assertTrue(AppHost.runUntil(() -> grid.getAdapter().size() == 48, 5000));
    }

    @Test
    public void categoryGridFirstPageKeepsRightsSubtitlesAndInterfaceLanguage() throws Exception {
        AppHost.prepare();
        // The viewer signs in with an English interface, hence "Movies" here and English titles
        // and subtitles below.
        MainActivity main = AppHost.startSignedInAsViewer();
        // Row 2 holds the VOD categories; its first card opens that category's grid.
        AppHost.clickRowItem(DashboardTest.openDashboard(main, "Movies"), 2, 0);
        AppHost.runUntil(() -> main.getCurrentFragment() instanceof VerticalGridSupportFragment, 5000);
        AppHost.run(500);

        // Action: only Operation Storm is premium, which the viewer's Basic product lacks.
        List<String> texts = AppHost.visibleTexts(main.findViewById(R.id.content_container));
        // Each card shows its title, then a "genre · year" subtitle, and a premium card adds a
        // PREMIUM badge after those. The sixth text is already the third card's title, so the card
        // order is checked too.
        assertEquals(texts.toString(), List.of("Operation Storm", "Action · 2021", "PREMIUM", "The Last Frontier", "Action · 2019",
                "Code Red"), texts.subList(0, 6));
        // Counting the badge over all visible texts proves no other card on screen is marked
        // premium.
        assertEquals(1, java.util.Collections.frequency(texts, "PREMIUM"));

        VerticalGridView cards = main.getCurrentFragment().getView().findViewById(androidx.leanback.R.id.browse_grid);
        ((ItemBridgeAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(0)).getViewHolder().view.performClick();
        AppHost.run(500);
        // The premium card opens a dialog; Robolectric's shadow records the most recent
        // AlertDialog so its title can be read.
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown != null && shown.isShowing());
        assertEquals(main.getString(R.string.dialog_premium_content_title), org.robolectric.Shadows.shadowOf(shown).getTitle().toString());
        // The tag is unchanged, so the premium dialog replaced playback and the grid stayed on
        // screen.
        assertEquals("VerticalGridFragment", MainActivity.currentFragmentTag);
    }
}
