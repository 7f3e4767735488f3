/*
 * Base for screens that create or edit a channel list. It declares the bound progress view, name
 * field and two grids, and routes save and delete button clicks to subclass implementations.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.leanback.widget.VerticalGridView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elviren.tv.R;

public abstract class AddUpdateChannelListFragment extends BaseFragment {

    @BindView(R.id.progress_bar)
    View loadingView;

    @BindView(R.id.channel_list_name)
    EditText channelListNameEditText;

    @BindView(R.id.all_channels)
    public VerticalGridView allChannels;

    @BindView(R.id.list_channels)
    public VerticalGridView listChannels;

    @OnClick(R.id.save_button)
    public abstract void saveClicked();

    @OnClick(R.id.delete_button)
    public abstract void deleteClicked();
}
