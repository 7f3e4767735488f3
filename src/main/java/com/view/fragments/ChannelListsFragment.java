package com.view.fragments;

import android.os.Bundle;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.x1;
import androidx.lifecycle.v;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrorio.ChannelGroup;
import com.melrora.FavoriteChannelAdapter;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.elviren.tv.presenters.FavoriteChannelListPresenter;
import com.view.activities.MainActivity;
import com.viewmodel.ChannelListViewModel;
import com.viewmodel.SharedViewModel;

/**
 * Lists the channel groups. Position 0 always holds a plain Object that opens a new, empty list
 * when clicked.
 */
public class ChannelListsFragment extends m_2 implements FavoriteChannelAdapter.OnChannelClickListener {

    private androidx.leanback.widget.d_2 listsRowsAdapter;
    private SharedViewModel sharedViewModel;
    private ChannelListViewModel channelListsViewModel;

    public static ChannelListsFragment newInstance() {
        return new ChannelListsFragment();
    }

    /**
     * A group with all fields null makes newInstance write no keys, so the editor creates a new
     * list.
     */
    public void openNewChannelList() {
        ((MainActivity) u()).addFragment(AddUpdateFavoriteChannelsBrowseFragment.newInstance(new ChannelGroup(null, null, null)), AddUpdateFavoriteChannelsBrowseFragment.TAG);
    }

    @Override
    public void onChannelClick(ChannelGroup channelGroup) {
        ((MainActivity) u()).addFragment(AddUpdateFavoriteChannelsBrowseFragment.newInstance(channelGroup), AddUpdateFavoriteChannelsBrowseFragment.TAG);
    }

    @Override
    public void i0(Bundle savedInstanceState) {
        super.i0(savedInstanceState);

        // Requires sharedViewModel, which is assigned only in o0.
        sharedViewModel.getPremium().f(this, premium -> updatePremiumState(premium == Boolean.TRUE));

        sharedViewModel.getSelectedMenuItem().f(this, selectedMenuItem -> {

        });

        channelListsViewModel = v.c(this).a(ChannelListViewModel.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(u(), LinearLayoutManager.VERTICAL, false);
        // Each emission replaces the adapter. The plain Object is added first, so the new-list
        // item stays at position 0.
        channelListsViewModel.getChannelLists().f(this, channelGroups -> {
            listsRowsAdapter = new androidx.leanback.widget.d_2(new FavoriteChannelListPresenter(n1()));
            listsRowsAdapter.r(new Object());
            for (ChannelGroup channelGroup : channelGroups)
                listsRowsAdapter.r(channelGroup);
            Y1(listsRowsAdapter);
        });
        channelListsViewModel.loadChannelLists();
        channelListsViewModel.getPremium().f(this, isPremium -> updatePremiumState(isPremium));
    }

    @Override
    public void o0(Bundle savedInstanceState) {
        super.o0(savedInstanceState);

        J1(U(R.string.favorite_channel_lists));

        sharedViewModel = v.c(this).a(SharedViewModel.class);
        ComponentHolder.getComponent().inject(this);

        x1 rowPresenter = new x1();
        rowPresenter.x(4);
        a2(rowPresenter);

        listsRowsAdapter = new androidx.leanback.widget.d_2(new FavoriteChannelListPresenter(n1()));
        listsRowsAdapter.r(new Object());
        Y1(listsRowsAdapter);

        // Any item that is not a ChannelGroup, such as the position-0 Object, opens a new list.
        b2((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ChannelGroup)
                onChannelClick((ChannelGroup) item);
            else
                openNewChannelList();
        });

        c2((itemViewHolder, item, rowViewHolder, row) -> {

        });
    }

    private void updatePremiumState(boolean isPremium) {

    }

}
