/*
 * Binds ProgramGuide items into cards that show the title and a logo loaded from
 * AppConfig.BASE_URL, and marks the card whose id matches selectedChannel. When
 * clearSelectionOnFocus is true, binding the matching card does not highlight it. Instead it
 * schedules clearing of both selectedChannel and channelLiveData 100 ms later, so the selection is
 * used only once. Otherwise the matching card shows its remove button, gets highlight colors and
 * asks for focus 100 ms later. setSelectedChannel changes only the field, so the list must be
 * rebound for the change to show.
 */
package com.elviren.tv.presenters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.MutableLiveData;

import com.AppConfig;
import com.app.model.ProgramGuide;
import com.elviren.tv.R;
import com.app.util.ImageLoader;

public class FavoriteChannelRowPresenter extends Presenter
{
    /**
     * Compared by id against each bound program. Set only through setSelectedChannel, and set to
     * null by the delayed clear task.
     */
    private ProgramGuide selectedChannel;
    Context context;

    /**
     * Receives null when a selection is cleared in clearSelectionOnFocus mode, so observers learn
     * that no channel is selected any more.
     */
    private final MutableLiveData<ProgramGuide> channelLiveData;
    /**
     * Picks one of two behaviors for the matching card: consume and clear the selection (true), or
     * highlight and focus it (false).
     */
    protected boolean clearSelectionOnFocus;

    public FavoriteChannelRowPresenter(Context context, MutableLiveData<ProgramGuide> channelLiveData, MutableLiveData<ProgramGuide> selectedChannel, boolean clearSelectionOnFocus) {
        this.context = context;
        this.channelLiveData = channelLiveData;
        this.clearSelectionOnFocus = clearSelectionOnFocus;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The item must be a ProgramGuide; any other type throws ClassCastException.
        ProgramGuide program = (ProgramGuide) item;
        FavoriteChannelRowViewHolder holder = (FavoriteChannelRowViewHolder) viewHolder;

        // Channel name
        ((FavoriteChannelRowViewHolder) viewHolder).nameView.setText(program.getTitle());
        // Stores the channel id on the container, so code that holds only the view can tell which
        // channel it shows.
        holder.channelListContainer.setTag(program.getId());

        ImageView imageView = holder.image;

        // The logo path is relative, so the base URL goes in front of it. For example,
        // "/logos/7.png" becomes BASE_URL + "/logos/7.png".
        String logoUrl = AppConfig.BASE_URL + program.getLogoUrl();
        // Uses the image view's current measured size as the target size for the load.
        ImageLoader.loadImage(logoUrl, imageView.getWidth(), imageView.getHeight(), null).into(imageView);

        if (selectedChannel != null && selectedChannel.getId() == program.getId())
        {
            if (clearSelectionOnFocus)
            {
                // new Handler() uses the looper of the calling thread. The clear runs about 100 ms
                // after this bind returns, not while binding is still going on.
                new Handler().postDelayed(() -> {

                    selectedChannel=(null);
                    channelLiveData.setValue((null));

                }, 100);
                holder.channelListContainer.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            }
            else { // Highlight the selected channel and focus it

                // Highlight state: the remove button is shown and both backgrounds are colored.
                // The else branch below undoes all three for non-matching cards.
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.channelListContainer.setBackgroundColor(context.getResources().getColor(R.color.black_1));
                holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.red_1_light_blend));


                // Focus is requested after a 100 ms delay rather than inside the bind.
                new Handler().postDelayed(() ->
                        holder.view.requestFocus(), 100);
            }
        }
        else {
            // Resets each highlight change, because a recycled holder may have been the
            // highlighted card before.
            holder.removeButton.setVisibility(View.GONE);
            holder.channelListContainer.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }



    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_channel_row, parent, false);

        // BaseCardView is a FrameLayout subclass, which is why it can be held in a FrameLayout
        // variable.
        FrameLayout cardView = new androidx.leanback.widget.BaseCardView(context);

        cardView.addView(view);
        // Focus goes to the card wrapper, which is the view that holder.view.requestFocus()
        // targets above.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);



        return new FavoriteChannelRowViewHolder(cardView);
    }

    /**
     * Does not rebind anything. Visible cards keep their old state until they are bound again.
     */
    public void setSelectedChannel(ProgramGuide channel)
    {
        selectedChannel = channel;
    }


    /*
     * The ViewHolder for the {@link FavoriteChannelRowPresenter}.
     */
    public class FavoriteChannelRowViewHolder extends ViewHolder {
        public TextView nameView;
        /**
         * The channel id tag is set on this container, and it gets the selected background.
         */
        public LinearLayout channelListContainer;
        public LinearLayout backgroundView;
        public AppCompatImageView image;
        public LinearLayout removeButton;

        public FavoriteChannelRowViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.tv_name);
            channelListContainer = (LinearLayout) view.findViewById(R.id.ll_channel_list);
            backgroundView = (LinearLayout) view.findViewById(R.id.ll_background);
            image = (AppCompatImageView) view.findViewById(R.id.image);
            removeButton = (LinearLayout) view.findViewById(R.id.ll_remove);
        }
    }
}
