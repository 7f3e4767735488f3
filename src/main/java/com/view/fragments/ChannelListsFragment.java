/*
 * Shows the saved favorite channel lists in a four-column vertical grid whose first cell opens an
 * empty list editor. onCreate sets up the grid, a placeholder adapter holding only that cell, and
 * the click listener. onActivityCreated observes the view model's lists, replaces the adapter with
 * the first cell followed by each ChannelGroup, and then starts loading. Clicking a ChannelGroup
 * opens AddUpdateFavoriteChannelsBrowseFragment for it, and any other item opens the editor for a
 * new list.
 */
package com.view.fragments;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrorio.ChannelGroup;
import com.melrora.FavoriteChannelAdapter;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.elviren.tv.presenters.FavoriteChannelListPresenter;
import com.view.activities.MainActivity;
import com.viewmodel.ChannelListViewModel;
import com.viewmodel.SharedViewModel;

public class ChannelListsFragment extends VerticalGridSupportFragment implements FavoriteChannelAdapter.OnChannelClickListener {

    private androidx.leanback.widget.ArrayObjectAdapter listsRowsAdapter;
    private SharedViewModel sharedViewModel;
    private ChannelListViewModel channelListsViewModel;

    public static ChannelListsFragment newInstance() {
        return new ChannelListsFragment();
    }

    /**
     * A group with a null id, name and id list makes newInstance write no arguments, so the editor
     * creates a new list.
     */
    public void openNewChannelList() {
        ((MainActivity) getActivity()).addFragment(AddUpdateFavoriteChannelsBrowseFragment.newInstance(new ChannelGroup(null, null, null)), AddUpdateFavoriteChannelsBrowseFragment.TAG);
    }

    @Override
    public void onChannelClick(ChannelGroup channelGroup) {
        ((MainActivity) getActivity()).addFragment(AddUpdateFavoriteChannelsBrowseFragment.newInstance(channelGroup), AddUpdateFavoriteChannelsBrowseFragment.TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires sharedViewModel, which is assigned only in onCreate.
        sharedViewModel.getPremium().observe(this, premium -> updatePremiumState(premium == Boolean.TRUE));

        sharedViewModel.getSelectedMenuItem().observe(this, selectedMenuItem -> {

        });

        channelListsViewModel = ViewModelProviders.of(this).get(ChannelListViewModel.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Each emission rebuilds the adapter and puts a blank Object first, so the new-list cell
        // always stays at the start.
        channelListsViewModel.getChannelLists().observe(this, channelGroups -> {
            listsRowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new FavoriteChannelListPresenter(requireContext()));
            listsRowsAdapter.add(new Object());
            for (ChannelGroup channelGroup : channelGroups)
                listsRowsAdapter.add(channelGroup);
            setAdapter(listsRowsAdapter);
        });
        channelListsViewModel.loadChannelLists();
        // Premium state comes from both the shared and the list view model, and both feed
        // updatePremiumState.
        channelListsViewModel.getPremium().observe(this, isPremium -> updatePremiumState(isPremium));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.favorite_channel_lists));

        // The view model is scoped to this fragment through ViewModelProviders.of(this).
        sharedViewModel = ViewModelProviders.of(this).get(SharedViewModel.class);
        ComponentHolder.getComponent().injectChannelListsFragment(this);

        VerticalGridPresenter rowPresenter = new VerticalGridPresenter();
        rowPresenter.setNumberOfColumns(4);
        setGridPresenter(rowPresenter);

        // Placeholder adapter, so the new-list cell shows before any lists have loaded.
        listsRowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new FavoriteChannelListPresenter(requireContext()));
        listsRowsAdapter.add(new Object());
        setAdapter(listsRowsAdapter);

        // Any item that is not a ChannelGroup, that is the blank first cell, opens the editor for
        // a new list.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ChannelGroup)
                onChannelClick((ChannelGroup) item);
            else
                openNewChannelList();
        });

        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {

        });
    }

    private void updatePremiumState(boolean isPremium) {

    }

}
