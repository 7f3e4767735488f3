/*
 * Opens the drawer's dashboards and checks their carousels, the first-carousel dialog that
 * pressing down on a drawer entry opens, and what each kind of card leads to. A banner opens a
 * browser intent, a category opens the grid and a movie opens the player. A premium preview opens
 * a dialog instead. Several checks also cover loading a dashboard after returning from the player.
 * openDashboard, screenTexts and menuDialog are shared with other test classes.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ListRow;

import com.elviren.tv.presenters.BannerCardPresenter;
import com.elviren.tv.presenters.ContentPresenter;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J6: the dashboards of the drawer, their rows, the menu dialog and what their cards open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DashboardTest {

    static BrowseSupportFragment openDashboard(MainActivity main, String title) {
        // The dashboard fragment appears before its rows do, so the wait also needs the adapter to
        // be set before the fragment is handed back.
        AppHost.openMenuEntry(main, title);
        AppHost.runUntil(() -> main.getCurrentFragment() instanceof BrowseSupportFragment
                && ((BrowseSupportFragment) main.getCurrentFragment()).getAdapter() != null, 5000);
        return (BrowseSupportFragment) main.getCurrentFragment();
    }

    static List<String> screenTexts(MainActivity main) {
        return AppHost.visibleTexts(main.getWindow().getDecorView());
    }

    @Test
    public void opensDashboardWithRowsAndCards() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        BrowseSupportFragment dashboard = openDashboard(main, "Películas");

        assertEquals("LeanbackDashboardFragment", MainActivity.currentFragmentTag);
        // Seven carousels: the banners first, then card rows titled in the interface language.
        assertEquals(7, dashboard.getAdapter().size());
        assertTrue(((ListRow) dashboard.getAdapter().get(0)).getAdapter().getPresenter(null) instanceof BannerCardPresenter);
        assertTrue(((ListRow) dashboard.getAdapter().get(1)).getAdapter().getPresenter(null) instanceof ContentPresenter);
        // 21 items are the row's first 20 movies plus the see-more card at index 20.
        assertEquals(21, ((ListRow) dashboard.getAdapter().get(1)).getAdapter().size());
        // Selecting row 1 brings its header and cards on screen so their texts can be read.
        dashboard.setSelectedPosition(1);
        AppHost.run(500);
        List<String> texts = screenTexts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Películas", "Todas las películas", "Operación Tormenta", "Acción · 2021", "Categorías")));
    }

    @Test
    public void downOnDrawerEntryShowsItsFirstCarouselInDialog() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AppHost.focusMenuEntry(main, "Inicio");
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);
        DialogFragment dialog = menuDialog(main);
        AppHost.runUntil(() -> AppHost.visibleTexts(dialog.getView()).contains("Operación Tormenta"), 5000);

        List<String> texts = AppHost.visibleTexts(dialog.getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("See more", "Operación Tormenta", "La Última Frontera")));
        // Only the first carousel (all movies), not the banners or series that follow it.
        assertEquals(1, ((android.view.ViewGroup) dialog.getView().findViewById(R.id.main_layout)).getChildCount());
    }

    static DialogFragment menuDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("menu_dashboard_fragment");
    }

    @Test
    public void cardsOpenWhatTheirTypeOpens() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        BrowseSupportFragment dashboard = openDashboard(main, "Películas");

        // A banner opens its page in a browser tab.
        AppHost.clickRowItem(dashboard, 0, 0);
        // The banner starts an activity instead of a fragment, so the app's shadow records it as
        // the next started intent.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("sb/public/page/promo-estrenos"));

        // A VOD category opens the grid of its movies.
        AppHost.clickRowItem(dashboard, 2, 0);
        AppHost.runUntil(() -> "VerticalGridFragment".equals(MainActivity.currentFragmentTag), 5000);
        assertTrue(screenTexts(main).toString(), screenTexts(main).contains("Operación Tormenta"));

        // Back to the dashboard; a movie opens the player.
        main.onBackPressed();
        AppHost.runUntil(() -> "LeanbackDashboardFragment".equals(MainActivity.currentFragmentTag), 5000);
        // The current fragment is fetched again after back, rather than reusing the dashboard
        // variable from before the grid opened.
        AppHost.clickRowItem((BrowseSupportFragment) main.getCurrentFragment(), 1, 0);
        AppHost.runUntil(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag), 5000);
        assertTrue(AppHost.visibleFragments(main).contains("OpenVideoFragment"));

        // Back from the player, then the next dashboard chosen from the drawer loads its rows.
        main.onBackPressed();
        AppHost.runUntil(() -> "LeanbackDashboardFragment".equals(MainActivity.currentFragmentTag), 5000);
        dashboard = openDashboard(main, "Series");
        AppHost.runUntil(() -> screenTexts(main).contains("Detectives de Barrio"), 5000);
        assertTrue(screenTexts(main).toString(), screenTexts(main).contains("Detectives de Barrio"));
    }

    @Test
    public void drawerDashboardLoadsAfterBackFromThePlayerOnTheDetails() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        // Opens the first series' details and plays an episode, so that back lands on the details
        // screen, not on a dashboard.
        AssetDetailsTest.clickCard(AssetDetailsTest.openSeries(main, 0).getView(), "Detectives de Barrio T1 E1: El gato desaparecido");
        AppHost.runUntil(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag), 5000);
        main.onBackPressed();
        AppHost.runUntil(() -> main.getCurrentFragment() instanceof com.view.fragments.MediaItemDetailsFragment, 5000);

        BrowseSupportFragment dashboard = openDashboard(main, "Películas");
        // A null adapter counts as 0, so a missing dashboard fails as a wrong size rather than
        // with an exception.
        assertEquals(7, dashboard.getAdapter() == null ? 0 : dashboard.getAdapter().size());
    }

    @Test
    public void previewCardShowsPremiumDialog() throws Exception {
        AppHost.prepare();
        MainActivity main = AppHost.startSignedInAsViewer();
        BrowseSupportFragment dashboard = openDashboard(main, "Sports");
        // On the Sports dashboard the first banner-row item is a preview-only asset for this
        // viewer.
        AppHost.clickRowItem(dashboard, 0, 0);

        // Sports are premium: the viewer's Basic product gives them preview rights only.
        android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals(main.getString(R.string.dialog_premium_content_title), shadowOf(shown).getTitle().toString());
        // The tag stays on the dashboard, so the dialog replaced playback.
        assertEquals("LeanbackDashboardFragment", MainActivity.currentFragmentTag);
    }
}
