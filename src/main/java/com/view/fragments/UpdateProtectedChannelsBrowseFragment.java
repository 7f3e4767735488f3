/*
 * Lets the user edit the set of locked channels, reusing the favorite-channel browse screen with
 * its favorite and exit actions hidden. newInstance keeps the given group and also copies its id,
 * name and comma-joined channel ids into the arguments. On save, the selected ids are written into
 * the group, stored through PinViewModel, the channel manager is reloaded and a new
 * SettingsFragment is added through MainActivity.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.lanrorio.ChannelGroup;
import com.elviren.tv.R;
import com.view.activities.MainActivity;
import com.viewmodel.PinViewModel;

import java.util.ArrayList;

public class UpdateProtectedChannelsBrowseFragment extends AddUpdateFavoriteChannelsBrowseFragment {
    /**
     * SettingsFragment passes this tag to MainActivity.addFragment when it opens this screen.
     */
    public static String fragmentTag = "UpdateProtectedChannelsBrowseFragment";
    /**
     * Each instance keeps the group passed to its own newInstance call, and onSaveClicked writes
     * into that group.
     */
    private ChannelGroup lockedList;

    private PinViewModel lockedChannelsViewModel;

    public static Fragment newInstance(final ChannelGroup list) {
        Bundle args = new Bundle();
        final UpdateProtectedChannelsBrowseFragment fragment = new UpdateProtectedChannelsBrowseFragment();
        fragment.showFavoriteAction = false;

        fragment.lockedList = list;

        // A null id or name is left out of the arguments, so getString returns null for it later.
        if(list.getId() != null) args.putString("LIST_ID", list.getId());
        if(list.getName() != null) args.putString("LIST_NAME", list.getName());
        if(list.getChannelIds() != null && list.getChannelIds().size() > 0) {
            // Joins the ids with commas and no comma before the first: [4, 9, 12] gives "4,9,12".
            String channelIds = "";
            for(final Integer id : list.getChannelIds()) {
                channelIds = list.getChannelIds().indexOf(id) == 0 ? channelIds + id :
                        channelIds + "," + id;
            }
            args.putString("LIST_CHANNEL_IDS", channelIds);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.my_locked_channels);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreate, so onSaveClicked must not run before
        // onActivityCreated.
        lockedChannelsViewModel = ViewModelProviders.of(this).get(PinViewModel.class);
    }

    @Override
    public void onSaveClicked() {
        // The group is updated before the context check, so it changes even when nothing is
        // saved.
        if(lockedList == null) lockedList = new ChannelGroup(getArguments().getString("LIST_ID"), getArguments().getString("LIST_NAME"), new ArrayList<>());
        // The ids come from the base class's selection and replace the group's earlier list.
        lockedList.setChannelIds(getFavoriteChannelIds());
        final Context context = requireContext();
        if(context != null) {
            lockedChannelsViewModel.saveLockedChannels(context, lockedList);

            channelManager.reload(null);
            ((MainActivity) getActivity()).addFragment(SettingsFragment.newInstance(), "SettingsFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.edit_locked_channels));

        // Both flags are also reset here because a recreated fragment is not built by newInstance.
        showExitAction = false;
        showFavoriteAction = false;
    }
}
