/*
 * Shows items in a leanback row as focusable cards. A ChannelGroup shows its name at 22sp with the
 * image hidden. Any other item shows the add_new_favorite_channel_list string at 17sp with the
 * image shown. onCreateViewHolder wraps the inflated layout in a SettingsCardView, and the view
 * holder looks up the text and image views once, so binding only switches their text, size and
 * visibility.
 */
package com.elviren.tv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lanrorio.ChannelGroup;
import com.elviren.tv.R;
import com.obrora.SettingsCardView;

public class FavoriteChannelListPresenter extends Presenter
{
    private final Context context;


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The cast assumes the holder came from this presenter's onCreateViewHolder; any other
        // holder type throws ClassCastException.
        FavoriteChannelListViewHolder holder = (FavoriteChannelListViewHolder) viewHolder;

        if (item instanceof ChannelGroup)
        {
            // Each branch sets visibility on both views, because a recycled holder may last have
            // shown the other kind of item.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            ChannelGroup channelGroup = (ChannelGroup)item;
            holder.nameView.setText(channelGroup.getName());
            // The size is given as a float, which TextView reads as scaled pixels (sp), so it
            // follows the user's font scale.
            holder.nameView.setTextSize(22f);
        }
        else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(context.getString(R.string.add_new_favorite_channel_list));
            holder.nameView.setTextSize(17f);
            holder.imageView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_channel_list_item, parent, false);

        // The card is built from the presenter's stored context, while the inner layout is
        // inflated with the parent's context.
        SettingsCardView cardView = new SettingsCardView(context);

        cardView.addView(view);
        // The card itself takes focus, so the selection lands on the whole card and not on the
        // views inside it.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new FavoriteChannelListViewHolder(cardView);
    }



    public FavoriteChannelListPresenter(Context context) {
        this.context = context;

    }


    /*
     * The ViewHolder for the {@link FavoriteChannelListPresenter}.
     */
    public class FavoriteChannelListViewHolder extends ViewHolder {
        TextView nameView;
        ImageView imageView;

        public FavoriteChannelListViewHolder(View view) {
            super(view);
            // Both lookups depend on the ids in favorite_channel_list_item; if an id is missing,
            // the field is null and binding throws.
            nameView = (TextView) view.findViewById(R.id.tv_name);
            imageView = (ImageView)view.findViewById(R.id.image_view);
            LinearLayout backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_background);
        }
    }
}
