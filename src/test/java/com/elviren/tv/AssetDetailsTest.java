/*
 * Signs in as the demo user, opens the Series dashboard from the drawer with remote keys, clicks
 * the first card and reads the details fragment that replaces the dashboard. The helpers are
 * package-visible statics, so other test classes in this package can reuse them. They wait on the
 * main looper for backend data, because the rows arrive asynchronously.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.view.activities.MainActivity;
import com.view.fragments.MediaItemDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * J8: a TV-series card of the dashboard opens its details: the overview, then one row per season
 * with its episodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AssetDetailsTest {

    @Test
    public void seriesCardOpensSeasonsWithEpisodes() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        MediaItemDetailsFragment details = openSeries(main, 0);

        List<String> texts = AppHost.visibleTexts(details.getView());
        assertTrue(texts.toString(), texts.contains("Detectives de Barrio"));
        assertTrue(texts.toString(), texts.contains("Dos jubilados resuelven los misterios de su calle."));
        assertTrue(texts.toString(), texts.contains("Season 1"));
        assertTrue(texts.toString(), texts.contains("Detectives de Barrio T1 E1: El gato desaparecido"));
        // Three rows means the overview row plus two season rows, so index 2 is the second season.
        ObjectAdapter rows = details.getAdapter();
        assertEquals(3, rows.size());
        ListRow second = (ListRow) rows.get(2);
        assertEquals("Season 2", second.getHeaderItem().getName());
        assertEquals(5, second.getAdapter().size());
    }

    /** Opens the "Series" dashboard from the drawer and clicks the series card at the position. */
    static MediaItemDetailsFragment openSeries(MainActivity main, int position) {
        AppHost.openMenuEntry(main, "Series");
        BrowseSupportFragment dashboard = (BrowseSupportFragment) main.getCurrentFragment();
        // The dashboard's rows come from the backend later, so clicking before the adapter has a
        // row 0 would find no card to select.
        AppHost.runUntil(() -> dashboard.getAdapter() != null && dashboard.getAdapter().size() > 0, 5000);
        AppHost.clickRowItem(dashboard, 0, position);
        // Waiting for more than one row ensures at least one row past the first (a season) has
        // loaded before the fragment is returned.
        AppHost.runUntil(() -> main.getCurrentFragment() instanceof MediaItemDetailsFragment
                && ((MediaItemDetailsFragment) main.getCurrentFragment()).getAdapter().size() > 1, 5000);
        return (MediaItemDetailsFragment) main.getCurrentFragment();
    }

    /** Clicks the shown card whose text it is, as the select key does. */
    static void clickCard(View root, String text) {
        View card = find(root, text);
        // The matched view is usually a TextView inside the card, so this climbs parents to the
        // first view that has a click listener.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        // Focus is given first because the remote's select key acts on the focused view.
        card.requestFocus();
        card.performClick();
    }

    private static View find(View view, String text) {
        // The match is exact on the full text, and only shown views count. The search is
        // depth-first in child order, so the first match found wins.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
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
}
