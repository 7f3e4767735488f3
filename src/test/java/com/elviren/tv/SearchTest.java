/*
 * Signs in, opens Search from the drawer, types a query one key at a time on the on-screen
 * keyboard, and checks the results grid. It covers the category rows with their hit counts, the
 * suggestions list, the no-results row, opening a hit, and paging in the see-more grid. find and
 * clickable walk view trees by text to reach what a remote would select; WatchlistTest uses them
 * too. Each wait polls visibleTexts for the whole expected state and is then followed by an
 * assertion, so a timeout reports what was on screen.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * J12: search from the drawer with the on-screen keyboard, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchTest {

    @Test
    public void typedQueryShowsCategoryCountsAndOpensAResult() throws Exception {
        Activity main = openSearchAndType("despistado");
        // The wait holds until the results and the suggestions match at the same time; its result
        // is ignored, so the two assertions below report any mismatch.
        AppHost.runUntil(() -> AppHost.visibleTexts(main.findViewById(R.id.resultsGrid)).equals(
                List.of("Channels ( 0 )", "Live TV ( 0 )", "Movies ( 1 )", "TV Series ( 0 )"))
                && AppHost.visibleTexts(main.findViewById(R.id.suggestions)).equals(List.of("El Cocinero Despistado")), 10000);

        List<String> results = AppHost.visibleTexts(main.findViewById(R.id.resultsGrid));
        assertEquals(List.of("Channels ( 0 )", "Live TV ( 0 )", "Movies ( 1 )", "TV Series ( 0 )"), results);
        assertEquals(List.of("El Cocinero Despistado"), AppHost.visibleTexts(main.findViewById(R.id.suggestions)));

        // Focusing the Movies row must bring up its card, which the wait below looks for by title.
        find(main.findViewById(R.id.resultsGrid), "Movies ( 1 )").requestFocus();
        assertTrue(AppHost.runUntil(() -> find(main.findViewById(R.id.resultsGrid), "El Cocinero Despistado") != null, 3000));
        // find returns the focusable ancestor of the title, and clickable descends from it to the
        // first view with a listener, the view a select key would trigger.
        clickable(find(main.findViewById(R.id.resultsGrid), "El Cocinero Despistado")).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.visibleFragments(main).contains("OpenVideoFragment"), 5000));
    }

    @Test
    public void queryWithoutHitsShowsTheNoResultsRow() throws Exception {
        Activity main = openSearchAndType("zzz");
        // The wait needs both the no-results text and no Movies count, so a screen that still
        // shows a Movies row does not satisfy it.
        AppHost.runUntil(() -> AppHost.visibleTexts(main.findViewById(R.id.resultsGrid)).contains("No results found for \"zzz\"")
                && AppHost.visibleTexts(main.findViewById(R.id.resultsGrid)).stream().noneMatch(t -> t.startsWith("Movies (")), 10000);

        List<String> results = AppHost.visibleTexts(main.findViewById(R.id.resultsGrid));
        assertTrue(results.toString(), results.contains("No results found for \"zzz\""));
        assertFalse(results.toString(), results.stream().anyMatch(t -> t.startsWith("Movies (")));
    }

    @Test
    public void emptyCategoryRowNamesTheQuery() throws Exception {
        Activity main = openSearchAndType("volcan");
        AppHost.runUntil(() -> AppHost.visibleTexts(main.findViewById(R.id.resultsGrid)).contains("Channels ( 0 )"), 10000);

        // Focusing a row whose count is 0 must show the no-results text with the query in quotes.
        find(main.findViewById(R.id.resultsGrid), "Channels ( 0 )").requestFocus();
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(main.findViewById(R.id.resultsGrid))
                .contains("No results found for \"volcan\""), 3000));
    }

    @Test
    public void seeMoreOpensTheSearchGridWhichPages() throws Exception {
        Activity main = openSearchAndType("e");
        // With a one-letter query, counts shown as "20+" are matched as plain text.
        AppHost.runUntil(() -> AppHost.visibleTexts(main.findViewById(R.id.resultsGrid)).containsAll(
                List.of("Channels ( 10 )", "Live TV ( 20+ )", "Movies ( 20+ )", "TV Series ( 4 )")), 10000);
        List<String> results = AppHost.visibleTexts(main.findViewById(R.id.resultsGrid));
        assertTrue(results.toString(), results.containsAll(List.of("Channels ( 10 )", "Live TV ( 20+ )", "Movies ( 20+ )", "TV Series ( 4 )")));

        find(main.findViewById(R.id.resultsGrid), "Movies ( 20+ )").requestFocus();
        AppHost.run(500);
        // The second child of the results grid is taken as the Movies row; its row_content list
        // holds 21 items, and the one at position 20 opens the grid.
        HorizontalGridView cards = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.resultsGrid)).getChildAt(1)).findViewById(R.id.row_content);
        assertEquals(21, cards.getAdapter().getItemCount());
        cards.setSelectedPosition(20);
        AppHost.run(500);
        clickable(cards.findViewHolderForAdapterPosition(20).itemView).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.visibleFragments(main).contains("CarouselGridFragment"), 3000));

        // Every seeded movie matches "e": 20 from the search, then pages 1 and 2 of the grid.
        VerticalGridView grid = main.findViewById(R.id.browse_grid);
        // Selecting position 30 of the 40 loaded items must grow the adapter to 48, which is 8
        // more items.
        AppHost.runUntil(() -> grid.getAdapter().getItemCount() == 40, 3000);
        grid.setSelectedPosition(30);
        assertTrue(AppHost.runUntil(() -> grid.getAdapter().getItemCount() == 48, 3000));
    }

    /** Signs in, opens Search from the drawer and types the query on the on-screen keyboard. */
    private static Activity openSearchAndType(String query) throws Exception {
        AppHost.prepare();
        Activity main = AppHost.startSignedIn();
        AppHost.openMenuEntry(main, "Search");
        assertTrue(AppHost.runUntil(() -> AppHost.visibleFragments(main).contains("SearchFragment"), 3000));
        View keyboard = main.findViewById(R.id.kb);
        // Each character must have a key whose text is exactly that character; otherwise find
        // returns null and performClick throws. The short run after each key lets the screen
        // handle it before the next one, and the search bar must end up holding exactly the query.
        for (char c : query.toCharArray()) {
            find(keyboard, String.valueOf(c)).performClick();
            AppHost.run(200);
        }
        assertEquals(query, ((TextView) main.findViewById(R.id.search_bar)).getText().toString());
        return main;
    }

    /** The focusable view holding the text, or null. */
    static View find(View view, String text) {
        // The whole text must match exactly; on a match it climbs to the nearest focusable view,
        // or to the topmost View ancestor if none is focusable.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (!v.isFocusable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Depth first over children in index order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view at or under v that has a click listener. */
    static View clickable(View v) {
        // The view is tested before its children, so a container with a listener wins over
        // children that have one; null when no view in the subtree has a listener.
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
