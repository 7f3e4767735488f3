/*
 * Shows channel groups as a list whose selected row follows the guide controller's schedule info,
 * or the first row when there is none. Focus recolours a row's inner layout. A click moves the
 * selected highlight to the clicked row and passes its group to the listener. selectedHolder is
 * the selection state that bind, focus and click all share.
 */
package com.melrora;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrorio.ChannelGroup;
import com.syvitra.epg.ProgramGuideController;
import com.elviren.tv.R;

import java.util.ArrayList;

public class FavoriteChannelAdapter extends RecyclerView.Adapter<FavoriteChannelAdapter.ChannelRowHolder> {
    private final ProgramGuideController epgManager;
    private ArrayList<ChannelGroup> channels;
    private OnChannelClickListener listener;
    private Context context;

    /**
     * Holds the row drawn as selected; bind sets it to the matching row, and a click replaces it.
     */
    private ChannelRowHolder selectedHolder = null;
    /**
     * Set by the focus listener to the row whose focus last changed, in either direction.
     */
    private int selectedPosition;
    /**
     * Applied to rows at bind time only, so call refresh after setFocusEnabled for the change to
     * reach visible rows.
     */
    private boolean focusEnabled;

    public FavoriteChannelAdapter(Context context, ProgramGuideController epgManager, ArrayList<ChannelGroup> channels, OnChannelClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
        this.epgManager = epgManager;
    }

    @Override
    public void onBindViewHolder(final ChannelRowHolder holder, final int position) {
        // Every bind first resets the row to black_1 and clears the inner background unless the
        // row holds focus, so a recycled row drops an old selection.
        if (position < 0 || position >= channels.size()) {
            return;
        }
        final ChannelGroup channel = channels.get(position);
        holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.black_1));
        if (!holder.channelLayout.hasFocus())
            holder.channelLayout.setBackground(null);
        if (epgManager.getScheduleInfo() != null) {
            // Ids match ignoring case. When schedule info is present but no id matches, no row is
            // selected at bind.
            if (epgManager.getScheduleInfo().getId().equalsIgnoreCase(channel.getId())) {
                selectedHolder = holder;
                holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
            }
        } else if (position == 0) {
            selectedHolder = holder;
            holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
        }
        holder.nameText.setText(channel.getName());

        holder.channelLayout.setFocusable(focusEnabled);
        holder.channelLayout.setFocusableInTouchMode(focusEnabled);

        // Position is captured at bind time. A focused row gets focused_text_color, the selected
        // row's layout gets the selected colour, and any other row gets black_1.
        holder.channelLayout.setOnFocusChangeListener((view, hasFocus) -> {
            selectedPosition = position;
            if (hasFocus) {
                view.setBackgroundColor(context.getResources().getColor(R.color.focused_text_color));
            } else if (selectedHolder != null && selectedHolder.channelLayout == view) {
                view.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.black_1));
            }
        });

        holder.channelLayout.setOnClickListener(view -> {
            if (position < 0 || position >= channels.size()) {
                return;
            }
            // The old row's container goes back to black_1, and so does its inner layout unless it
            // is the clicked row.
            if (selectedHolder != null) {
                selectedHolder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.black_1));
                if (selectedHolder != holder)
                    selectedHolder.channelLayout.setBackgroundColor(context.getResources().getColor(R.color.black_1));
            }
            selectedHolder = holder;
            // Right after this row gained or lost focus, selectedPosition equals position, so the
            // container stays black_1 and only the focus colour shows.
            if (selectedPosition != position) {
                holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
            }
            ChannelGroup clickedChannel = channels.get(position);
            listener.onChannelClick(clickedChannel);
        });
    }

    @Override
    public ChannelRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.favorite_channel_list_row, parent, false);
        return new ChannelRowHolder(root);
    }

    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
    }

    /**
     * Rebinds every row, so the selection follows the guide's current schedule info.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public interface OnChannelClickListener {
        public void onChannelClick(ChannelGroup channel);
    }

    public class ChannelRowHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout channelLayout;
        public View rowContainer;

        public ChannelRowHolder(View itemView) {
            super(itemView);
            this.rowContainer = itemView;
            bindViews();
        }

        public void bindViews() {
            nameText = rowContainer.findViewById(R.id.tv_name);
            channelLayout = rowContainer.findViewById(R.id.ll_channel_list);
        }
    }
}
