package com.view.fragments;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.f_2;
import androidx.leanback.widget.b0;
import androidx.leanback.widget.k0;
import androidx.leanback.widget.l0;

import com.lanrorio.ChannelGroup;
import com.app.model.ProgramGuide;
import com.di.ComponentHolder;
import com.syvitra.epg.ProgramGuideController;
import com.elviren.tv.R;
import com.elviren.tv.presenters.FavoriteChannelRowPresenter;
import com.elviren.tv.presenters.FavoriteChannelsMenuPresenter;
import com.elviren.tv.presenters.ProgramGridPresenter;
import com.app.util.Dialogs;
import com.app.util.ToastUtils;
import com.view.activities.MainActivity;
import com.viewmodel.AddUpdateFavoriteChannelsViewModel;
import com.obrora.StatefulViewHolder;

import java.util.ArrayList;

/**
 * Edits one ChannelGroup in three rows: a menu, the group's own channels and all channels. When
 * saving, the channel order is read back from the favorite row's adapter.
 */
public class AddUpdateFavoriteChannelsBrowseFragment extends f_2 implements FavoriteChannelsMenuPresenter.FavoriteChannelsMenuCallback {

    public static String TAG = "AddUpdateFavoriteChannelsBrowseFragment";

    private StatefulViewHolder favoriteChannelsRow;
    private StatefulViewHolder menuRow;
    private StatefulViewHolder allChannelsRow;
    private FavoriteChannelRowPresenter favoriteChannelsPresenter, allChannelsPresenter;
    private FavoriteChannelsMenuPresenter menuPresenter;
    private androidx.leanback.widget.d_2 rowsAdapter;
    private AddUpdateFavoriteChannelsViewModel viewModel;
    private ProgramGuide currentChannel;
    private ChannelGroup channelGroup;
    private boolean canSwap = true;
    protected boolean showExitAction;
    protected boolean showFavoriteAction = true;
    private String listName;
    private androidx.lifecycle.o<ProgramGuide> channelSelection;
    protected ProgramGuideController channelManager;

    /**
     * Packs the group into string arguments. A null id or name is left out, and a null or empty id
     * list writes no LIST_CHANNEL_IDS key, which i0 reads back as an empty list.
     */
    public static Fragment newInstance(ChannelGroup channelGroup) {
        Bundle args = new Bundle();
        Fragment fragment = new AddUpdateFavoriteChannelsBrowseFragment();

        if (channelGroup.getId() != null)
            args.putString("LIST_ID", channelGroup.getId());

        if (channelGroup.getName() != null)
            args.putString("LIST_NAME", channelGroup.getName());

        // Ids are joined with commas, so the distinct ids [5, 12, 7] become "5,12,7".
        if (channelGroup.getChannelIds() != null && channelGroup.getChannelIds().size() > 0) {
            String channelIds = "";
            for (int channelId : channelGroup.getChannelIds()) {
                if (channelGroup.getChannelIds().indexOf(channelId) == 0)
                    channelIds += channelId;
                else
                    channelIds += "," + channelId;
            }
            args.putString("LIST_CHANNEL_IDS", channelIds);
        }

        fragment.u1(args);
        return fragment;
    }

    private void setupListeners() {

        w2((itemViewHolder, item, rowViewHolder, row) -> {

            new Handler().postDelayed(() -> {
                if (b2() == 2) {
                    if (currentChannel != null) {
                        viewModel.toggleChannel(currentChannel);
                        viewModel.getSelectedChannelLiveData().k(null);
                        y2(1);
                    }
                }
            }, 10);

            if (itemViewHolder != null && itemViewHolder instanceof FavoriteChannelRowPresenter.FavoriteChannelRowViewHolder) {
                FavoriteChannelRowPresenter.FavoriteChannelRowViewHolder vh = (FavoriteChannelRowPresenter.FavoriteChannelRowViewHolder) itemViewHolder;
                ProgramGuide programGuide = (ProgramGuide) item;
                androidx.leanback.widget.d_2 adapter = (androidx.leanback.widget.d_2) ((k0) row).d();
                if (currentChannel != null && vh.channelListContainer.getTag() != new Integer(currentChannel.getId()) && adapter != null) {

                    int indexOfCurrent = adapter.u(currentChannel);
                    int indexOfNewFocus = adapter.u(programGuide);

                    // A swap needs both channels in this row at different positions. canSwap stays
                    // false until 300 ms after the move, so focus changes in between start no
                    // second swap.
                    if (canSwap && indexOfCurrent >= 0 && indexOfNewFocus >= 0 && indexOfCurrent != indexOfNewFocus) {

                        FavoriteChannelRowPresenter itemPresenter = (FavoriteChannelRowPresenter) adapter.c(item);
                        canSwap = false;
                        if (indexOfNewFocus > indexOfCurrent)
                            ((l0.d_2) rowViewHolder).o().F1(indexOfCurrent, 1);
                        // The move runs 10 ms later, and the row's selection then follows the
                        // moved channel to indexOfNewFocus.
                        new Handler().postDelayed(() -> {
                            adapter.v(indexOfCurrent, indexOfNewFocus);
                            new Handler().postDelayed(() -> {
                                ((l0.d_2) rowViewHolder).o().setSelectedPosition(indexOfNewFocus);
                                canSwap = true;
                            }, 300);
                        }, 10);
                    }
                }
            }

        });

        // Picking the channel that is already selected clears the selection. Otherwise the channel
        // is toggled when b2() reports 2, or else it becomes the selection.
        v2((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ProgramGuide) {
                ProgramGuide programGuide = (ProgramGuide) item;
                if (currentChannel != null && currentChannel.getId() == programGuide.getId())
                    viewModel.getSelectedChannelLiveData().k(null);
                else {
                    if (b2() == 2)
                        viewModel.toggleChannel(programGuide);
                    else
                        viewModel.getSelectedChannelLiveData().k(programGuide);
                }
                if (b2() != 1)
                    y2(1);
            } else if (itemViewHolder instanceof FavoriteChannelsMenuPresenter.FavoriteChannelsMenuViewHolder) {
                // Menu items are the ints added when the menu row is built: 0 focuses the name
                // field, 1 saves and 2 deletes.
                int item_id = (int) item;
                if (item_id == 0)
                    ((FavoriteChannelsMenuPresenter.FavoriteChannelsMenuViewHolder) itemViewHolder).nameEdit.requestFocus();
                else if (item_id == 1)
                    onSaveClicked();
                else if (item_id == 2)
                    onDeleteClicked();
            }
        });
    }

    protected String getHeaderTitle() {
        return U(R.string.my_channel_list);
    }

    /**
     * The order follows the favorite row's adapter, so swaps made in the row are what gets saved.
     * Requires favoriteChannelsRow, which is set only by the observers in i0.
     */
    public ArrayList<Integer> getFavoriteChannelIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < favoriteChannelsRow.d().o(); i++)
            ids.add(((ProgramGuide) favoriteChannelsRow.d().a(i)).getId());
        return ids;
    }

    @Override
    public String getName() {
        return listName;
    }

    @Override
    public void onDeleteClicked() {
        // Confirming deletes through the view model and opens ChannelListsFragment once that
        // completes. Cancel only dismisses the dialog.
        Dialogs.showConfirmDialog(m1(), true, R.string.dialog_favorite_list_delete, R.string.dialog_favorite_list_exit_subtitle,
                R.string.yes, (dialog, which) -> viewModel.deleteChannelList(() -> {
                    ((MainActivity) u()).addFragment(ChannelListsFragment.newInstance(), "ChannelListsFragment");
                }), R.string.dialog_premium_content_button_cancel, (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void i0(Bundle savedInstanceState) {
        super.i0(savedInstanceState);

        viewModel = androidx.lifecycle.v.c(this).a(AddUpdateFavoriteChannelsViewModel.class);
        channelSelection = new androidx.lifecycle.o<>();
        channelSelection.f(this, programGuide -> viewModel.toggleChannel(programGuide));

        String channelName = null, channelListId = null;
        ArrayList<Integer> channelIds = new ArrayList<>();
        Bundle extras = z();
        if (extras != null) {
            channelListId = extras.getString("LIST_ID");
            channelName = extras.getString("LIST_NAME");
            String channelIdsList = extras.getString("LIST_CHANNEL_IDS");

            if (channelIdsList != null) {
                // Every comma-separated piece must parse as an integer, or new Integer throws
                // NumberFormatException.
                String[] channelIdArray = channelIdsList.split(",");
                if (channelIdArray != null) {
                    for (String channelId : channelIdArray) {
                        channelIds.add(new Integer(channelId));
                    }
                }
            }
        }

        // A non-empty LIST_ID means an existing group is updated, otherwise a new one is created.
        // Only the update path seeds listName, so a new list has no name until onNameChanged.
        if (channelListId != null && channelListId.length() > 0) {
            listName = channelName;
            channelGroup = new ChannelGroup(channelListId, channelName, channelIds);
            viewModel.updateChannelList(channelGroup);
        } else {
            channelGroup = new ChannelGroup(null, channelName, channelIds);
            viewModel.createChannelList(channelGroup);
        }

        // Each emission rebuilds the whole rows adapter. The menu and all-channels rows are reused
        // when present, while the favorite row is always rebuilt from favChannels.
        viewModel.getFavoriteChannels().f(this, favChannels -> {

            rowsAdapter = new androidx.leanback.widget.d_2(new ProgramGridPresenter());
            if (menuPresenter == null)
                menuPresenter = new FavoriteChannelsMenuPresenter(n1(), this);
            if (menuRow == null) {
                androidx.leanback.widget.d_2 menuListRowAdapter = new androidx.leanback.widget.d_2(menuPresenter);
                // These ids must match the click handling in setupListeners.
                if (showFavoriteAction)
                    menuListRowAdapter.r(0);
                menuListRowAdapter.r(1);
                if (showExitAction)
                    menuListRowAdapter.r(2);
                menuRow = new StatefulViewHolder(menuListRowAdapter);
            }

            rowsAdapter.r(menuRow);

            b0 header = new b0(1, getHeaderTitle());
            favoriteChannelsPresenter = new FavoriteChannelRowPresenter(n1(), viewModel.getSelectedChannelLiveData(), channelSelection, false);
            androidx.leanback.widget.d_2 listRowAdapter = new androidx.leanback.widget.d_2(favoriteChannelsPresenter);
            for (ProgramGuide channel : favChannels)
                listRowAdapter.r(channel);
            favoriteChannelsRow = new StatefulViewHolder(header, listRowAdapter);
            favoriteChannelsRow.setSelectedIndex(1);
            rowsAdapter.r(favoriteChannelsRow);

            if (allChannelsRow == null) {
                allChannelsRow = new StatefulViewHolder(new b0(2, U(R.string.all_channels)), new androidx.leanback.widget.d_2(new FavoriteChannelRowPresenter(n1(), viewModel.getSelectedChannelLiveData(), channelSelection, true)));
            }
            allChannelsRow.setSelectedIndex(3);
            rowsAdapter.r(allChannelsRow);

            n2(rowsAdapter);

        });

        // Mirror of the favorites observer, with the roles swapped. Here the all-channels row is
        // rebuilt, and the favorite row is reused, or created empty if favorites have not arrived
        // yet.
        viewModel.getAllChannels().f(this, allChannels -> {
            rowsAdapter = new androidx.leanback.widget.d_2(new ProgramGridPresenter());
            if (menuPresenter == null)
                menuPresenter = new FavoriteChannelsMenuPresenter(n1(), this);
            if (menuRow == null) {
                androidx.leanback.widget.d_2 menuListRowAdapter = new androidx.leanback.widget.d_2(menuPresenter);
                if (showFavoriteAction)
                    menuListRowAdapter.r(0);
                menuListRowAdapter.r(1);
                if (showExitAction)
                    menuListRowAdapter.r(2);
                menuRow = new StatefulViewHolder(menuListRowAdapter);
            }
            rowsAdapter.r(menuRow);
            if (favoriteChannelsRow == null) {
                favoriteChannelsRow = new StatefulViewHolder(new b0(1, getHeaderTitle()), new androidx.leanback.widget.d_2(new FavoriteChannelRowPresenter(n1(), viewModel.getSelectedChannelLiveData(), channelSelection, false)));
            }
            favoriteChannelsRow.setSelectedIndex(1);
            rowsAdapter.r(favoriteChannelsRow);
            b0 header = new b0(2, U(R.string.all_channels));
            allChannelsPresenter = new FavoriteChannelRowPresenter(n1(), viewModel.getSelectedChannelLiveData(), channelSelection, true);
            androidx.leanback.widget.d_2 listRowAdapter = new androidx.leanback.widget.d_2(allChannelsPresenter);
            for (ProgramGuide channel : allChannels)
                listRowAdapter.r(channel);
            allChannelsRow = new StatefulViewHolder(header, listRowAdapter);
            allChannelsRow.setSelectedIndex(3);
            rowsAdapter.r(allChannelsRow);

            n2(rowsAdapter);
        });

        // Uses both presenters, so a selection must not arrive before both the favorites and the
        // all-channels observers have run once.
        viewModel.getSelectedChannelLiveData().f(this, programGuide -> {
            allChannelsPresenter.setSelectedChannel(programGuide);
            favoriteChannelsPresenter.setSelectedChannel(programGuide);
            currentChannel = programGuide;
            favoriteChannelsRow.d().i(0, favoriteChannelsRow.d().o());
        });

        setupListeners();
    }

    @Override
    public void onNameChanged(String name) {
        listName = name;
    }

    /**
     * A null or empty name stops the save with a toast. Channel order comes from the favorite row
     * as it is currently displayed.
     */
    @Override
    public void onSaveClicked() {
        if (listName == null || listName.length() == 0) {
            ToastUtils.showToast(n1(), U(R.string.channel_list_name_can_not_be_empty));
            return;
        }
        viewModel.setChannelIds(getFavoriteChannelIds());
        viewModel.setName(listName);
        viewModel.saveChannelList(() -> {
            ((MainActivity) u()).addFragment(ChannelListsFragment.newInstance(), "ChannelListsFragment");
        });
    }

    @Override
    public void o0(Bundle savedInstanceState) {
        super.o0(savedInstanceState);
        J1(B().getResources().getString(R.string.fragment_add_channel_list_edit));
        r2(3);
        ComponentHolder.getComponent().inject(this);

        // The menu row reads these flags when it is first built, which enables item 0 and item 2.
        showExitAction = true;
        showFavoriteAction = true;
    }

}
