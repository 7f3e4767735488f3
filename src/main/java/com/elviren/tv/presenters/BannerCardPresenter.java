/*
 * Leanback presenter that turns ContentAsset items into image-only ImageCardView banner cards.
 * onCreateViewHolder builds a themed, focusable card whose setSelected override recolours the card
 * and its info field. onBindViewHolder sets the scale type and size, blanks both text fields and
 * loads the poster. onUnbindViewHolder drops the images held by the card. The width and height
 * fields are rewritten on each bind and are not kept per card.
 */
package com.elviren.tv.presenters;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.AppConfig;
import com.lanrorio.ContentAsset;
import com.app.util.ImageLoader;
import com.elviren.tv.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class BannerCardPresenter extends Presenter {

    /**
     * Constructor context, used for dimensions, the not-found drawable and the base of the themed
     * card; the colours come from the parent's context instead.
     */
    private Context context;
    private int bannerWidth;
    private int bannerHeight;
    private int selectedColor = Color.WHITE;
    private int defaultColor = Color.WHITE;

    public BannerCardPresenter(Context context) {
        this.context = context;
    }

    /**
     * Only assets with a non-null content size get the banner dimensions and CENTER_INSIDE;
     * otherwise the CENTER scale type set in onBindViewHolder stays and no size is forced on the
     * image.
     */
    private void applyBannerSize(ContentAsset contentAsset, ImageCardView cardView) {
        if (contentAsset.getContentSize() != null) {
            bannerWidth = (int) context.getResources().getDimension(R.dimen.banner_view_width);
            bannerHeight = (int) context.getResources().getDimension(R.dimen.banner_view_height);
            cardView.getMainImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            cardView.setMainImageDimensions(bannerWidth, bannerHeight);
        }
    }

    private void loadBannerImage(ContentAsset contentAsset, ImageCardView cardView) {
        if (contentAsset.getPosterUrl() != null) {
            // Paths that already contain the base URL are used as they are; relative ones get it
            // prefixed, e.g. "/p/a.jpg" becomes IMAGE_BASE_URL + "/p/a.jpg".
            String imagePath = contentAsset.getPosterUrl().contains(AppConfig.IMAGE_BASE_URL) ?
                    contentAsset.getPosterUrl() : AppConfig.IMAGE_BASE_URL + contentAsset.getPosterUrl();
            ImageLoader.loadImageTopCropped(imagePath, 400, 225).into(cardView.getMainImageView());
        }
        else
            cardView.getMainImageView().setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.image_not_found));
    }

    /**
     * After onCreateViewHolder runs, both colors are transparent, so selection leaves the background unchanged.
     */
    private void updateBackground(ImageCardView v, boolean selected) {
        int color = selected ? selectedColor : defaultColor;

        // Apply the same color to the card and its info field.
        v.setBackgroundColor(color);
        v.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object o) {
        ContentAsset contentAsset = (ContentAsset) o;
        ImageCardView imageView = (ImageCardView) holder.view;
        // Reset before applyBannerSize, since a recycled card may still carry the CENTER_INSIDE of
        // an earlier banner.
        imageView.setMainImageScaleType(ImageView.ScaleType.CENTER);
        applyBannerSize(contentAsset, imageView);
        // Both text fields are blanked, so the card shows only its image.
        imageView.setTitleText("");
        imageView.setContentText("");
        loadBannerImage(contentAsset, imageView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        ImageCardView cardView = (ImageCardView) holder.view;

        // Drop the image references held by the card.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        defaultColor = androidx.core.content.ContextCompat.getColor(parent.getContext(), android.R.color.transparent);
        selectedColor =  androidx.core.content.ContextCompat.getColor(parent.getContext(), android.R.color.transparent);
        parent.getResources().getDrawable(R.drawable.ic_profilepic_placeholder, null);


        // The anonymous subclass hooks setSelected so the background follows selection,
        // recolouring before the super call.
        final ImageCardView cardView = new ImageCardView(new ContextThemeWrapper(context, R.style.CustomImageCardTheme)) {
            @Override
            public void setSelected(boolean selected) {
                updateBackground(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Paints the unselected colour once, so a new card starts in its default state.
        updateBackground(cardView, false);
        return new Presenter.ViewHolder(cardView);
    }
}
