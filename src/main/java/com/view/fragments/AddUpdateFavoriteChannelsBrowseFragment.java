/*
 * Lets the user build or edit a named favorite channel list on a leanback browse screen with three
 * rows: a menu row, the list's channels and all channels. onActivityCreated parses the arguments
 * written by newInstance into a ChannelGroup, which the view model updates when an id is present
 * and creates otherwise. Two LiveData observers rebuild the whole rows adapter whenever the
 * favorite or the full channel list changes, and each reuses the row the other one built. A third
 * observer copies the selected channel into both presenters and into currentChannel. The listeners
 * use that selection to toggle or reorder channels, and the menu callbacks check the name, then
 * save or delete through the view model before returning to ChannelListsFragment.
 */
package com.view.fragments;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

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

public class AddUpdateFavoriteChannelsBrowseFragment extends BrowseSupportFragment implements FavoriteChannelsMenuPresenter.FavoriteChannelsMenuCallback {

    /**
     * ChannelListsFragment passes this as the tag when it adds this fragment.
     */
    public static String TAG = "AddUpdateFavoriteChannelsBrowseFragment";

    /**
     * Built by the favorites observer, or created empty by the all-channels observer if that one
     * runs first; its adapter order is the order that gets saved.
     */
    private StatefulViewHolder favoriteChannelsRow;
    private StatefulViewHolder menuRow;
    private StatefulViewHolder allChannelsRow;
    private FavoriteChannelRowPresenter favoriteChannelsPresenter, allChannelsPresenter;
    private FavoriteChannelsMenuPresenter menuPresenter;
    private androidx.leanback.widget.ArrayObjectAdapter rowsAdapter;
    private AddUpdateFavoriteChannelsViewModel viewModel;
    /**
     * Mirrors the selected-channel LiveData, and null means nothing is selected; the listeners
     * read it to decide whether to toggle, swap or clear.
     */
    private ProgramGuide currentChannel;
    private ChannelGroup channelGroup;
    /**
     * False while a move is pending, so only one reorder runs at a time; it is set back only after
     * both delayed steps of a swap have run.
     */
    private boolean canSwap = true;
    /**
     * Together with showFavoriteAction this decides which menu ids go into the menu row: 0 (name
     * field) and 2 (delete) are optional, and 1 (save) is always added.
     */
    protected boolean showExitAction;
    protected boolean showFavoriteAction = true;
    private String listName;
    /**
     * Handed to both row presenters, and every value posted to it is toggled in the view model by
     * the observer set in onActivityCreated.
     */
    private androidx.lifecycle.MutableLiveData<ProgramGuide> channelSelection;
    /**
     * Filled by AddUpdateFavoriteChannelsBrowseFragment_MembersInjector when onCreate requests
     * injection.
     */
    protected ProgramGuideController channelManager;

    /**
     * Packs the group into string arguments. A null id or name is left out, and a null or empty id
     * list writes no LIST_CHANNEL_IDS key, which onActivityCreated reads back as an empty list.
     */
    public static Fragment newInstance(ChannelGroup channelGroup) {
        Bundle args = new Bundle();
        Fragment fragment = new AddUpdateFavoriteChannelsBrowseFragment();

        if (channelGroup.getId() != null)
            args.putString("LIST_ID", channelGroup.getId());

        if (channelGroup.getName() != null)
            args.putString("LIST_NAME", channelGroup.getName());

        if (channelGroup.getChannelIds() != null && channelGroup.getChannelIds().size() > 0) {
            // Joins the ids with commas and no trailing separator, for example [3, 8, 12] becomes
            // "3,8,12".
            String channelIds = "";
            for (int channelId : channelGroup.getChannelIds()) {
                if (channelGroup.getChannelIds().indexOf(channelId) == 0)
                    channelIds += channelId;
                else
                    channelIds += "," + channelId;
            }
            args.putString("LIST_CHANNEL_IDS", channelIds);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called once, at the end of onActivityCreated, after the viewModel and the observers exist.
     */
    private void setupListeners() {

        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {

            // The row check runs 10 ms later, once the browse fragment has updated its selected
            // row. If focus has reached position 2 (the all-channels row, added third) while a
            // channel is selected, that channel is toggled, the selection is cleared and focus
            // goes back to the favorites row at position 1.
            new Handler().postDelayed(() -> {
                if (getSelectedPosition() == 2) {
                    if (currentChannel != null) {
                        viewModel.toggleChannel(currentChannel);
                        viewModel.getSelectedChannelLiveData().setValue(null);
                        setSelectedPosition(1);
                    }
                }
            }, 10);

            // Reordering: while a channel is selected, focusing a different channel in the same
            // row moves the selected one into the focused slot. For example, with the selection at
            // index 2 and focus moving to index 3, the adapter moves 2 to 3, and 300 ms later the
            // grid selects index 3 so focus stays on the moved channel.
            if (itemViewHolder != null && itemViewHolder instanceof FavoriteChannelRowPresenter.FavoriteChannelRowViewHolder) {
                FavoriteChannelRowPresenter.FavoriteChannelRowViewHolder vh = (FavoriteChannelRowPresenter.FavoriteChannelRowViewHolder) itemViewHolder;
                ProgramGuide programGuide = (ProgramGuide) item;
                androidx.leanback.widget.ArrayObjectAdapter adapter = (androidx.leanback.widget.ArrayObjectAdapter) ((ListRow) row).getAdapter();
                // The container tag is compared with the id boxed as an Integer, so focusing the
                // selected channel itself starts no swap.
                if (currentChannel != null && !Integer.valueOf(currentChannel.getId()).equals(vh.channelListContainer.getTag()) && adapter != null) {

                    // indexOf returns -1 when the selected channel belongs to the other row, and
                    // the guard below then skips the swap.
                    int indexOfCurrent = adapter.indexOf(currentChannel);
                    int indexOfNewFocus = adapter.indexOf(programGuide);

                    if (canSwap && indexOfCurrent >= 0 && indexOfNewFocus >= 0 && indexOfCurrent != indexOfNewFocus) {

                        FavoriteChannelRowPresenter itemPresenter = (FavoriteChannelRowPresenter) adapter.getPresenter(item);
                        // Cleared before the delayed steps are scheduled, so focus changes that
                        // arrive meanwhile cannot queue overlapping moves.
                        canSwap = false;
                        if (indexOfNewFocus > indexOfCurrent)
                            ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView().smoothScrollBy(indexOfCurrent, 1);
                        // The move runs after 10 ms, and canSwap becomes true again only inside
                        // the inner callback, about 310 ms after the swap began.
                        new Handler().postDelayed(() -> {
                            adapter.move(indexOfCurrent, indexOfNewFocus);
                            new Handler().postDelayed(() -> {
                                ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView().setSelectedPosition(indexOfNewFocus);
                                canSwap = true;
                            }, 300);
                        }, 10);
                    }
                }
            }

        });

        // Picking the channel that is already selected clears the selection. Otherwise the channel
        // is toggled when getSelectedPosition() reports 2, or else it becomes the selection.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ProgramGuide) {
                ProgramGuide programGuide = (ProgramGuide) item;
                if (currentChannel != null && currentChannel.getId() == programGuide.getId())
                    viewModel.getSelectedChannelLiveData().setValue(null);
                else {
                    if (getSelectedPosition() == 2)
                        viewModel.toggleChannel(programGuide);
                    else
                        viewModel.getSelectedChannelLiveData().setValue(programGuide);
                }
                // Every channel click returns focus to the favorites row at position 1.
                if (getSelectedPosition() != 1)
                    setSelectedPosition(1);
            } else if (itemViewHolder instanceof FavoriteChannelsMenuPresenter.FavoriteChannelsMenuViewHolder) {
                // Menu items are the int ids added by the observers: 0 focuses the name field, 1
                // saves and 2 deletes.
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

    /**
     * Used as the favorites row header by both observers, and subclasses can override it.
     */
    protected String getHeaderTitle() {
        return getString(R.string.my_channel_list);
    }

    /**
     * The order follows the favorite row's adapter, so swaps made in the row are what gets saved.
     * Requires favoriteChannelsRow, which is set only by the observers in onActivityCreated.
     */
    public ArrayList<Integer> getFavoriteChannelIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < favoriteChannelsRow.getAdapter().size(); i++)
            ids.add(((ProgramGuide) favoriteChannelsRow.getAdapter().get(i)).getId());
        return ids;
    }

    /**
     * Returns the name from the arguments when an existing list is edited, or the last value given
     * to onNameChanged; for a new list it stays null until the name is edited.
     */
    @Override
    public String getName() {
        return listName;
    }

    /**
     * Only the Yes button deletes, and the view model calls the callback afterwards to open
     * ChannelListsFragment; Cancel just dismisses the dialog.
     */
    @Override
    public void onDeleteClicked() {
        Dialogs.showConfirmDialog(requireActivity(), true, R.string.dialog_favorite_list_delete, R.string.dialog_favorite_list_exit_subtitle,
                R.string.yes, (dialog, which) -> viewModel.deleteChannelList(() -> {
                    ((MainActivity) getActivity()).addFragment(ChannelListsFragment.newInstance(), "ChannelListsFragment");
                }), R.string.dialog_premium_content_button_cancel, (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(AddUpdateFavoriteChannelsViewModel.class);
        channelSelection = new androidx.lifecycle.MutableLiveData<>();
        // Presenters post a channel here, and the channel is toggled in or out of the list's
        // favorites.
        channelSelection.observe(this, programGuide -> viewModel.toggleChannel(programGuide));

        String channelName = null, channelListId = null;
        ArrayList<Integer> channelIds = new ArrayList<>();
        Bundle extras = getArguments();
        if (extras != null) {
            channelListId = extras.getString("LIST_ID");
            channelName = extras.getString("LIST_NAME");
            String channelIdsList = extras.getString("LIST_CHANNEL_IDS");

            // With no LIST_CHANNEL_IDS key the list stays empty; an entry that is not a number
            // makes new Integer throw NumberFormatException.
            if (channelIdsList != null) {
                String[] channelIdArray = channelIdsList.split(",");
                if (channelIdArray != null) {
                    for (String channelId : channelIdArray) {
                        channelIds.add(new Integer(channelId));
                    }
                }
            }
        }

        // A non-empty id means an existing list is being edited, and listName is preset so it can
        // be saved without renaming. Otherwise a group with a null id is created and listName
        // stays null, so saving is refused until onNameChanged supplies a name.
        if (channelListId != null && channelListId.length() > 0) {
            listName = channelName;
            channelGroup = new ChannelGroup(channelListId, channelName, channelIds);
            viewModel.updateChannelList(channelGroup);
        } else {
            channelGroup = new ChannelGroup(null, channelName, channelIds);
            viewModel.createChannelList(channelGroup);
        }

        // Each emission builds a new rows adapter in the order menu (0), favorites (1), all
        // channels (2), which matches the positions the listeners check. The menu row and
        // all-channels row are reused when they exist, while the favorites row is rebuilt from
        // favChannels.
        viewModel.getFavoriteChannels().observe(this, favChannels -> {

            rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new ProgramGridPresenter());
            if (menuPresenter == null)
                menuPresenter = new FavoriteChannelsMenuPresenter(requireContext(), this);
            if (menuRow == null) {
                androidx.leanback.widget.ArrayObjectAdapter menuListRowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(menuPresenter);
                if (showFavoriteAction)
                    menuListRowAdapter.add(0);
                menuListRowAdapter.add(1);
                if (showExitAction)
                    menuListRowAdapter.add(2);
                menuRow = new StatefulViewHolder(menuListRowAdapter);
            }

            rowsAdapter.add(menuRow);

            HeaderItem header = new HeaderItem(1, getHeaderTitle());
            // favoriteChannelsPresenter is assigned only here, and the selection observer calls
            // it.
            favoriteChannelsPresenter = new FavoriteChannelRowPresenter(requireContext(), viewModel.getSelectedChannelLiveData(), channelSelection, false);
            androidx.leanback.widget.ArrayObjectAdapter listRowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(favoriteChannelsPresenter);
            for (ProgramGuide channel : favChannels)
                listRowAdapter.add(channel);
            favoriteChannelsRow = new StatefulViewHolder(header, listRowAdapter);
            favoriteChannelsRow.setSelectedIndex(1);
            rowsAdapter.add(favoriteChannelsRow);

            if (allChannelsRow == null) {
                allChannelsPresenter = new FavoriteChannelRowPresenter(requireContext(), viewModel.getSelectedChannelLiveData(), channelSelection, true);
                allChannelsRow = new StatefulViewHolder(new HeaderItem(2, getString(R.string.all_channels)), new androidx.leanback.widget.ArrayObjectAdapter(allChannelsPresenter));
            }
            allChannelsRow.setSelectedIndex(3);
            rowsAdapter.add(allChannelsRow);

            setAdapter(rowsAdapter);

        });

        // Mirrors the favorites observer, but rebuilds the all-channels row from allChannels and
        // reuses the favorites row.
        viewModel.getAllChannels().observe(this, allChannels -> {
            rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new ProgramGridPresenter());
            if (menuPresenter == null)
                menuPresenter = new FavoriteChannelsMenuPresenter(requireContext(), this);
            if (menuRow == null) {
                androidx.leanback.widget.ArrayObjectAdapter menuListRowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(menuPresenter);
                if (showFavoriteAction)
                    menuListRowAdapter.add(0);
                menuListRowAdapter.add(1);
                if (showExitAction)
                    menuListRowAdapter.add(2);
                menuRow = new StatefulViewHolder(menuListRowAdapter);
            }
            rowsAdapter.add(menuRow);
            // When this observer runs first, it creates an empty favorites row so
            // getFavoriteChannelIds has an adapter; favoriteChannelsPresenter is not set on this
            // path.
            if (favoriteChannelsRow == null) {
                favoriteChannelsRow = new StatefulViewHolder(new HeaderItem(1, getHeaderTitle()), new androidx.leanback.widget.ArrayObjectAdapter(new FavoriteChannelRowPresenter(requireContext(), viewModel.getSelectedChannelLiveData(), channelSelection, false)));
            }
            favoriteChannelsRow.setSelectedIndex(1);
            rowsAdapter.add(favoriteChannelsRow);
            HeaderItem header = new HeaderItem(2, getString(R.string.all_channels));
            allChannelsPresenter = new FavoriteChannelRowPresenter(requireContext(), viewModel.getSelectedChannelLiveData(), channelSelection, true);
            androidx.leanback.widget.ArrayObjectAdapter listRowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(allChannelsPresenter);
            for (ProgramGuide channel : allChannels)
                listRowAdapter.add(channel);
            allChannelsRow = new StatefulViewHolder(header, listRowAdapter);
            allChannelsRow.setSelectedIndex(3);
            rowsAdapter.add(allChannelsRow);

            setAdapter(rowsAdapter);
        });

        // Uses both presenters, so a selection must not arrive before the favorites observer has
        // run once.
        viewModel.getSelectedChannelLiveData().observe(this, programGuide -> {
            allChannelsPresenter.setSelectedChannel(programGuide);
            favoriteChannelsPresenter.setSelectedChannel(programGuide);
            currentChannel = programGuide;
            // Only the favorites row is redrawn here; the all-channels row gets the new selection
            // only through its presenter.
            favoriteChannelsRow.getAdapter().notifyItemRangeChanged(0, favoriteChannelsRow.getAdapter().size());
        });

        setupListeners();
    }

    /**
     * Called by the menu presenter as the name is edited, and onSaveClicked checks the stored
     * value.
     */
    @Override
    public void onNameChanged(String name) {
        listName = name;
    }

    /**
     * A null or empty name shows a toast and saves nothing. Otherwise the ids, in favorites row
     * order, and the name are set on the view model before saveChannelList, whose callback opens
     * ChannelListsFragment.
     */
    @Override
    public void onSaveClicked() {
        if (listName == null || listName.length() == 0) {
            ToastUtils.showToast(requireContext(), getString(R.string.channel_list_name_can_not_be_empty));
            return;
        }
        viewModel.setChannelIds(getFavoriteChannelIds());
        viewModel.setName(listName);
        viewModel.saveChannelList(() -> {
            ((MainActivity) getActivity()).addFragment(ChannelListsFragment.newInstance(), "ChannelListsFragment");
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getContext().getResources().getString(R.string.fragment_add_channel_list_edit));
        setHeadersState(3);
        // Fills channelManager through the component.
        ComponentHolder.getComponent().injectAddUpdateFavoriteChannelsBrowseFragment(this);

        // Both flags are true, so the menu row holds all three ids: 0, 1 and 2.
        showExitAction = true;
        showFavoriteAction = true;
    }

}
