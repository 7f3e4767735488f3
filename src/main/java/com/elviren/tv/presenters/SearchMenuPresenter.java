/*
 * Shows HomeCategory items as ImageCardView cards with an icon and a title in the form "label (
 * count )". onCreateViewHolder reads the two selection colors from resources. The card subclass
 * recolors itself in setSelected and passes its tag, which onBindViewHolder sets to the bound
 * item, to the SearchMenuListener. Pressing up from a card moves focus to the view with id kb, and
 * every unhandled move is consumed, so focus cannot leave a card in other directions that way.
 */
package com.elviren.tv.presenters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.lanrorio.HomeCategory;
import com.elviren.tv.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class SearchMenuPresenter extends Presenter {
    private SearchMenuListener listener;
    private Context context;

    /**
     * White until the first onCreateViewHolder replaces both colors with red_1 and gray_1. All
     * cards share these values.
     */
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.WHITE;

    public SearchMenuPresenter(Context context) {
        this.context = context;
    }

    /**
     * Maps category codes to localized labels. An unknown code gives "", so the title becomes just
     * " ( 5 )".
     */
    private String getLabelForCategory(String category) {
        switch (category) {
            case "TV_SERIES":
                return context.getResources().getString(R.string.search_menu_tv_series);
            case "MOVIES":
                return context.getResources().getString(R.string.search_menu_movies);
            case "CHANNELS":
                return context.getResources().getString(R.string.search_menu_channel);
            case "EPG_EVENTS":
                return context.getResources().getString(R.string.search_menu_live_tv);
            default:
                return "";
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        selectedColor = androidx.core.content.ContextCompat.getColor(parent.getContext(), R.color.red_1);
        unselectedColor = androidx.core.content.ContextCompat.getColor(parent.getContext(), R.color.gray_1);

        parent.getResources().getDrawable(R.drawable.ic_tv_shows, null);


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_menu_item,
                parent, false);

        // The card is built from the presenter's context wrapped in CustomImageCardTheme, not from
        // the parent's context.
        ImageCardView cardView = new ImageCardView(new ContextThemeWrapper(context, R.style.CustomImageCardTheme)) {
            @Override
            public void setSelected(boolean selected) {
                // Runs on both selection and deselection, so the listener also gets the item when
                // a card loses selection. Before the first bind, the tag is null.
                applyFocusColor(this, selected);
                if (listener != null) {
                    listener.onItemSelected(getTag());
                }

                super.setSelected(selected);
            }

            @Override
            public boolean dispatchUnhandledMove(View focused, int direction) {

                if (direction == View.FOCUS_UP) {
                    // Requires a view with id kb in the card's root view; without one,
                    // findViewById returns null and this throws.
                    getRootView().findViewById(R.id.kb).requestFocus();;
                }
                // Returning true for every direction means unhandled moves are consumed, even when
                // no new focus is requested.
                return true;
            }
        };

        // Keeps only the existing right padding and sets the other sides to 0.
        cardView.setPadding(0, 0, cardView.getPaddingRight(), 0);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Gives a new card the unselected look, using the colors that were just loaded.
        applyFocusColor(cardView, false);
        cardView.addView(view);
        return new SearchMenuViewHolder(cardView);
    }

    private void applyFocusColor(ImageCardView cardView, boolean hasFocus) {
        int color = hasFocus ? selectedColor : unselectedColor;
        cardView.setBackgroundColor(color);
        // info_field comes from ImageCardView's own layout, and it gets the same color as the card
        // background.
        cardView.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    private class SearchMenuViewHolder extends Presenter.ViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public SearchMenuViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(butterknife.R.id.title);
            imageView = (ImageView) view.findViewById(R.id.image_view);
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object o) {
        HomeCategory item = (HomeCategory)o;
        ImageCardView imageCardView = (ImageCardView)holder.view;
        View itemView = imageCardView;
        // The tag is the item that setSelected passes to the listener.
        imageCardView.setTag(o);

        // A resource id, not a URL. 0 means no icon, and then the icon and title are cleared below.
        int imageResId = item.bgImageUrl;



        // A resource id of 0 means no icon, so sizing, the count and the title are all skipped.
        if (imageResId != 0) {
            Resources res = itemView.getResources();
            int width = res.getDimensionPixelSize(R.dimen.search_menu_card_width);
            int height = res.getDimensionPixelSize(R.dimen.search_menu_card_height);

            SearchMenuViewHolder vh = (SearchMenuViewHolder) holder;
            ImageView imageView = vh.imageView;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            int totalCount = item.videoItemSize;
            String label = "";
            // The count is capped for display. For example, 25 gives "20+", 20 gives "20" and 3
            // gives "3".
            if (totalCount > 20) {
                label = "20+";
            } else {
                label = String.valueOf(totalCount);
            }

            Drawable iconDrawable = androidx.core.content.ContextCompat.getDrawable(context, imageResId);
            imageView.setImageDrawable(iconDrawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // For example, a MOVIES item with 25 results shows the movies label followed by " (
            // 20+ )".
            vh.titleView.setText(getLabelForCategory(item.title) + " ( " + label + " )");

            // These padding values are raw pixels, not dp.
            itemView.setPadding(0, 10, 10, 10);
        }

        SearchMenuViewHolder vh = (SearchMenuViewHolder) holder;
        // Clears the icon and title a recycled holder may still show.
        if (imageResId == 0) {
            vh.imageView.setImageDrawable(null);
            vh.titleView.setText("");
        }
        // Every card's title is limited to one line, whether or not it has an icon.
        vh.titleView.setMaxLines(1);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Clears ImageCardView's own main and badge images. The icon inside the inflated layout is
        // not cleared here.
        Drawable nullDrawable = null;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(nullDrawable);
        cardView.setMainImage(nullDrawable);
    }

    /**
     * The listener is read each time a card's selection changes, so it can be set after cards have
     * been created.
     */
    public void setListener(SearchMenuListener listener) {
        this.listener = listener;
    }

    public interface SearchMenuListener {
        void onItemSelected(Object item);
    }
}
