/*
 * Drives the favourite channel list editor through its UI. Each test opens the lists screen,
 * clicks a grid item by index to open the editor, and then clicks editor items by row and column
 * index. openedEditor waits first for the editor fragment and then for its channel rows to show a
 * known channel, so that no click lands on rows that are still empty. The tests check three things
 * in turn: a save refused for a missing name, an existing list saved and reopened without a
 * removed channel, and a delete that goes through a confirmation dialog.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.leanback.app.BrowseSupportFragment;

import com.elviren.tv.AppHost;
import com.elviren.tv.R;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.elviren.tv.FavoriteChannelListsTest.clickGridItem;
import static com.elviren.tv.FavoriteChannelListsTest.fragment;
import static com.elviren.tv.FavoriteChannelListsTest.openChannelLists;

/** The channel-list editor's rules: a name is needed, old lists are updated, deleting asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AddUpdateFavoriteChannelsBrowseFragmentTest {

    @Test
    public void aListWithoutANameShowsTheToastAndIsNotSaved() throws Exception {
        AppHost.prepare();
        MainActivity main = openChannelLists();
        clickGridItem(fragment(main, "ChannelListsFragment").getView(), 0);
        BrowseSupportFragment editor = openedEditor(main);
        AppHost.clickRowItem(editor, 2, 0);
        AppHost.clickRowItem(editor, 0, 1);

        // The click on row 0, column 1 is the one expected to raise the empty-name toast.
        assertEquals(main.getString(R.string.channel_list_name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        // A refused save must keep the editor on screen rather than return to the lists fragment.
        assertTrue(AppHost.visibleFragments(main).contains("AddUpdateFavoriteChannelsBrowseFragment"));
    }

    @Test
    public void anOldListIsUpdatedWithoutTheChannelTakenOut() throws Exception {
        AppHost.prepare();
        MainActivity main = openChannelLists();
        clickGridItem(fragment(main, "ChannelListsFragment").getView(), 1);
        BrowseSupportFragment editor = openedEditor(main);
        // Row 2, item 11 is the channel taken out of the second list before saving.
        AppHost.clickRowItem(editor, 2, 11);
        AppHost.clickRowItem(editor, 0, 1);
        // The result of this wait is not asserted; reopening the same list and reading its
        // channels is the real check.
        AppHost.runUntil(() -> AppHost.visibleFragments(main).contains("ChannelListsFragment"), 5000);

        clickGridItem(fragment(main, "ChannelListsFragment").getView(), 1);
        BrowseSupportFragment reopened = openedEditor(main);
        // Row 1 of the reopened editor must show exactly these two channels in this order, so the
        // removed one was not kept.
        assertEquals(Arrays.asList("Noticias 24", "Tele Regional"),
                AppHost.visibleTexts(reopened.getRowsSupportFragment().getRowViewHolder(1).view));
    }

    @Test
    public void deletingAsksFirstThenRemovesTheList() throws Exception {
        AppHost.prepare();
        MainActivity main = openChannelLists();
        clickGridItem(fragment(main, "ChannelListsFragment").getView(), 2);
        BrowseSupportFragment editor = openedEditor(main);
        AppHost.clickRowItem(editor, 0, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title must be the delete-list string, and nothing is expected to be removed
        // until the positive button is pressed.
        assertEquals(main.getString(R.string.dialog_favorite_list_delete), org.robolectric.Shadows.shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The wait covers both the lists screen and a remaining list name being drawn. Without it,
        // the absence check below could pass only because the grid had not filled yet.
        assertTrue(AppHost.runUntil(() -> AppHost.visibleFragments(main).contains("ChannelListsFragment")
                && AppHost.visibleTexts(fragment(main, "ChannelListsFragment").getView()).contains("Noticias"), 5000));
        assertFalse(AppHost.visibleTexts(fragment(main, "ChannelListsFragment").getView()).contains("Familia"));
    }

    /**
     * Uses two waits in a fixed order: up to 3000 ms for the editor fragment to become visible,
     * then up to 5000 ms for its rows to show a known channel name. The rows fill only after the
     * fragment appears. Neither wait result is checked, so a timeout surfaces later, as a failed
     * lookup or assertion in the caller.
     */
    private static BrowseSupportFragment openedEditor(MainActivity main) {
        AppHost.runUntil(() -> AppHost.visibleFragments(main).contains("AddUpdateFavoriteChannelsBrowseFragment"), 3000);
        BrowseSupportFragment editor = (BrowseSupportFragment) fragment(main, "AddUpdateFavoriteChannelsBrowseFragment");
        AppHost.runUntil(() -> AppHost.visibleTexts(editor.getView()).contains("Canal Uno"), 5000);
        return editor;
    }
}
