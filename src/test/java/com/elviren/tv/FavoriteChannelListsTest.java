/*
 * Creates a favourite channel list from Settings' profile row and checks that live TV offers it,
 * and that choosing it limits the guide to its channels. The flow goes through Settings, the
 * channel lists screen, the list editor and then the live TV chooser. The static helpers fetch
 * fragments by tag, read the guide controller from a private field of MainActivity and click
 * inside leanback grids; other test classes use them too.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.ProgramGuide;
import com.syvitra.epg.ProgramGuideController;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** J15: a favourite channel list made in Settings' profile row and chosen in live TV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FavoriteChannelListsTest {

    @Test
    public void aNewListWithTwoChannelsIsAllTheGuideShows() throws Exception {
        AppHost.prepare();
        MainActivity main = openChannelLists();
        // Grid position 0 of the channel lists screen opens the editor for a new list.
        clickGridItem(fragment(main, "ChannelListsFragment").getView(), 0);
        BrowseSupportFragment editor = (BrowseSupportFragment) fragment(main, "AddUpdateFavoriteChannelsBrowseFragment");
        AppHost.runUntil(() -> AppHost.visibleTexts(editor.getView()).contains("Canal Uno"), 5000);
        ((EditText) editor.getView().findViewById(R.id.et_name)).setText("Mis canales");
        // Two channels are picked from row 2: position 4 first, then position 1. The click in row
        // 0 then brings the new list into the lists screen.
        AppHost.clickRowItem(editor, 2, 4);
        AppHost.clickRowItem(editor, 2, 1);
        AppHost.clickRowItem(editor, 0, 1);
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(fragment(main, "ChannelListsFragment").getView()).contains("Mis canales"), 5000));

        AppHost.openMenuEntry(main, "TV en directo");
        RecyclerView chooser = main.findViewById(R.id.channelListChooser);
        // Four chooser entries: "All channels", the two existing lists and the new one.
        AppHost.runUntil(() -> chooser.getAdapter() != null && chooser.getAdapter().getItemCount() == 4, 5000);
        assertEquals(Arrays.asList("All channels", "Noticias", "Familia", "Mis canales"), AppHost.visibleTexts(chooser));
        // Position 3 is the new list. The click goes to its inner ll_channel_list view, which
        // carries the listener.
        chooser.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_channel_list).performClick();
        ProgramGuideController epg = controller(main);
        // The guide reloads asynchronously; it is ready when it holds two channels and plays the
        // first one picked.
        AppHost.runUntil(() -> epg.getEpgData().getChannels().size() == 2 && epg.getPlayingChannel() != null
                && "Cine Clásico".equals(epg.getPlayingChannel().getTitle()), 5000);

        List<String> guide = new ArrayList<>();
        for (ProgramGuide channel : controller(main).getEpgData().getChannels()) {
            guide.add(channel.getTitle());
        }
        // The order follows the picks, not the positions: position 4 (Cine Clásico) came before
        // position 1 (Canal Dos).
        assertEquals(Arrays.asList("Cine Clásico", "Canal Dos"), guide);
        assertEquals("Cine Clásico", controller(main).getPlayingChannel().getTitle());
    }

    /** Signs in as the demo user and opens Settings, then its profile row's channel lists. */
    public static MainActivity openChannelLists() throws Exception {
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AppHost.openMenuEntry(main, main.getString(R.string.navigation_drawer_settings));
        // Settings' row 2, item 1, opens the channel lists; "Familia" is an existing list, and its
        // showing means the lists have loaded.
        AppHost.clickRowItem((BrowseSupportFragment) fragment(main, "SettingsFragment"), 2, 1);
        AppHost.runUntil(() -> AppHost.visibleTexts(fragment(main, "ChannelListsFragment").getView()).contains("Familia"), 5000);
        return main;
    }

    public static ProgramGuideController controller(MainActivity main) throws ReflectiveOperationException {
        // epgManager is a private field, so reflection with setAccessible is needed to read the
        // guide controller.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("epgManager");
        field.setAccessible(true);
        return (ProgramGuideController) field.get(main);
    }

    /** The fragment shown under the tag, once it is there. */
    public static Fragment fragment(MainActivity main, String tag) {
        // The wait is bounded at 3000 ms; if the tag never shows up, this returns null and the
        // caller fails on use.
        AppHost.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, 3000);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Selects the item at the position of the first grid under the view, then clicks it. */
    public static void clickGridItem(View root, int position) {
        androidx.leanback.widget.BaseGridView grid = (androidx.leanback.widget.BaseGridView)
                find(root, view -> view instanceof androidx.leanback.widget.BaseGridView);
        // Selecting the position first makes the grid lay out that item, so its view holder exists
        // for the click below.
        grid.setSelectedPosition(position);
        AppHost.run(300);
        // The search starts at the item view itself, so the item view gets the click if it has a
        // listener; otherwise its first descendant with one does.
        find(grid.findViewHolderForAdapterPosition(position).itemView, View::hasOnClickListeners).performClick();
        AppHost.run(500);
    }

    /** The first view of the tree, in depth-first order, that fits. */
    public static View find(View view, Predicate<View> fits) {
        // The search is pre-order: a view is tested before its children and earlier children
        // before later ones. It returns null when nothing in the tree fits.
        if (fits.test(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), fits);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
