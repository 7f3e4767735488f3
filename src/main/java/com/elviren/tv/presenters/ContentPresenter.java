/*
 * Leanback presenter that renders ContentAsset items as cards inflated from custom_card_presenter
 * inside a focusable BaseCardView. onBindViewHolder runs a fixed chain: size and scale the main
 * image and load the poster, then either stop at the see-more variant or go on to bind the
 * progress, favourite, info text, watched, remove and premium indicators. mainWidth and mainHeight
 * are shared fields written while sizing the image and read when laying out the info area, so
 * image sizing must run before bindInfoText. Focus changes recolour only the info layout, using
 * colours captured in onCreateViewHolder.
 */
package com.elviren.tv.presenters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import com.AppConfig;
import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.app.util.ImageLoader;
import com.app.util.LocaleHelper;
import com.elviren.tv.R;

import org.joda.time.DateTime;

public class ContentPresenter extends Presenter {

    /**
     * Context given to the constructor; it supplies resources and drawables and is the context for
     * the Glide request and for each new BaseCardView.
     */
    private Context context;
    /**
     * Width of the most recently bound card's image. bindMainImage sets it, and bindInfoText
     * reuses it as the info layout width.
     */
    private int mainWidth;
    private int mainHeight;
    /**
     * Both colours start as white and are replaced with black_1 and colorAccent each time
     * onCreateViewHolder runs.
     */
    private int selectedColor = Color.WHITE;
    private int defaultColor = Color.WHITE;
    /**
     * Fixed per presenter; when true, every card that is not a see-more card shows the delete
     * icon.
     */
    private boolean showRemoveIcon = false;

    public ContentPresenter(Context context) {
        this.context = context;
    }

    public ContentPresenter(Context context, boolean showRemoveIcon) {
        this.context = context;
        this.showRemoveIcon = showRemoveIcon;
    }

    /**
     * Prefers the title for the current country code, and falls back to the asset's default title
     * when the map, the entry or its text is missing.
     */
    private void bindTitleText(ContentAsset contentAsset, ViewHolder vh) {
        if (contentAsset.getTitles() != null && contentAsset.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null
                && contentAsset.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle() != null) {
            vh.titleView.setText(contentAsset.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle());
        } else {
            // This branch dereferences getTitle(), so an asset that reaches it must carry a
            // default title.
            vh.titleView.setText(contentAsset.getTitle().getTitle());
        }
    }

    /**
     * Writes an EPG time range into the content view, not the title view, and returns true. It
     * returns false without touching the view when the asset has no EPG event.
     */
    private boolean bindTitle(ContentAsset contentAsset, ViewHolder vh) {
        if (contentAsset.getEpgEvent() != null) {
            CharSequence epgStartTime;
            CharSequence epgEndTime;

            // The start shows day, abbreviated month and 24-hour time, and the end shows only the
            // time; a programme from 20:00 to 21:30 reads as its day and month followed by "20:00
            // - 21:30".
            epgStartTime = DateFormat.format("dd MMM HH:mm", new DateTime(contentAsset.getEpgEvent().getStartTime()).toDate());
            epgEndTime = DateFormat.format("HH:mm", new DateTime(contentAsset.getEpgEvent().getEndTime()).toDate());

            String epgTitle = epgStartTime.toString() + " - " + epgEndTime.toString();
            if (epgTitle != null) {
                vh.contentView.setText(epgTitle);
                return true;
            }
        }
        return false;
    }

    /**
     * The EPG range wins over subtitles. Otherwise the subtitle for the current country code is
     * used, then the plain subtitle.
     */
    private void bindSubtitle(ContentAsset contentAsset, ViewHolder vh) {

        if (bindTitle(contentAsset, vh)) {
            return;
        } else if (contentAsset.getSubTitles() != null && contentAsset.getSubTitles().get(LocaleHelper.getCurrentCountryCode()) != null) {
            vh.contentView.setText(contentAsset.getSubTitles().get(LocaleHelper.getCurrentCountryCode()));
        } else {
            vh.contentView.setText(contentAsset.getSubTitle());
        }
    }

    /**
     * Banner-sized assets get empty text; all other sizes get a title and a subtitle.
     */
    private void bindInfoText(ContentAsset contentAsset, ViewHolder vh) {
        if (contentAsset.getContentSize() != null && contentAsset.getContentSize().equals(CarouselEntry.ContentSize.BANNER)) {
            vh.titleView.setText("");
            vh.contentView.setText("");
        } else {
            bindTitleText(contentAsset, vh);
            bindSubtitle(contentAsset, vh);
        }

        // The width comes from mainWidth, so this must follow bindMainImage in the same bind. The
        // info area sits below the progress bar and matches the parent's height.
        RelativeLayout.LayoutParams fieldParams = new RelativeLayout.LayoutParams(mainWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        fieldParams.addRule(RelativeLayout.BELOW, R.id.continue_watching_progress);
        vh.infoLayout.setLayoutParams(fieldParams);
    }

    /**
     * Chooses the image size from the content size, falls back to the large dimensions when none
     * is given, and applies the result as fixed layout params.
     */
    private void bindMainImage(ContentAsset contentAsset, ViewHolder vh) {

        if (contentAsset.getContentSize() != null) {
            mainWidth = getMainWidth(contentAsset.getContentSize());
            mainHeight = getMainHeight(contentAsset.getContentSize());
            vh.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The switch decides the final scale type: CENTER_CROP for MEDIUM and SMALL,
            // FIT_CENTER for every other size.
            switch (contentAsset.getContentSize()) {
                case MEDIUM:
                case SMALL:
                    vh.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
                    vh.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
            }
        } else {
            // With no content size, the CENTER scale type set in onBindViewHolder stays and the
            // large dimensions are used.
            mainHeight = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_height_large);
            mainWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
        }
        RelativeLayout.LayoutParams mainImageParams = new RelativeLayout.LayoutParams(mainWidth, mainHeight);
        vh.mainImage.setLayoutParams(mainImageParams);
    }

    /**
     * Finds the info layout through card_presenter_layout in the inflated view and paints it with
     * the focus colour or the default colour.
     */
    private void updateInfoBackground(View v, boolean selected) {
        int color = selected ? selectedColor : defaultColor;

        View cardPresenterLayout = v.findViewById(R.id.card_presenter_layout);
        LinearLayout infoLayout = (LinearLayout) cardPresenterLayout.findViewById(R.id.info_layout);
        infoLayout.setBackgroundColor(color);
    }

    /**
     * The ternary binds last, so the see-more flag is read only when the title, its text and the
     * carousel element are all non-null; otherwise the result is false.
     */
    private boolean bindSeeMore(ContentAsset contentAsset, ViewHolder vh) {
        // Show the "see more" image for see-more items
        if (contentAsset.getTitle() != null && contentAsset.getTitle().getTitle() != null && contentAsset.getCarouselElement() != null ?
                contentAsset.getCarouselElement().isSeeMore() : false) {

            // Loads the bundled asset image over the poster that bindPoster just requested, then
            // clears both texts and hides all four indicators.
            com.bumptech.glide.Glide.with(context)
                    .load(Uri.parse("file:///android_asset/see_more.jpg"))
                    .into(vh.mainImage);
            vh.titleView.setText("");
            vh.contentView.setText("");
            vh.premiumIcon.setVisibility(View.INVISIBLE);
            vh.watchedIcon.setVisibility(View.INVISIBLE);
            vh.favoriteIcon.setVisibility(View.INVISIBLE);
            vh.removedIcon.setVisibility(View.INVISIBLE);
            // Returning true makes onBindViewHolder skip the remaining binders, so progress and
            // icon layout are not refreshed for this card.
            return true;
        } else
            return false;
    }

    /**
     * Follows the same URL rule as BannerCardPresenter: the base URL is prefixed only when the
     * path does not already contain it, and a null path shows image_not_found.
     */
    private void bindPoster(ContentAsset contentAsset, ViewHolder vh) {
        if (contentAsset.getPosterUrl() != null) {
            String imagePath = contentAsset.getPosterUrl().contains(AppConfig.IMAGE_BASE_URL) ?
                    contentAsset.getPosterUrl() : AppConfig.IMAGE_BASE_URL + contentAsset.getPosterUrl();
            ImageLoader.loadImageTopCropped(imagePath, 400, 225).into(vh.mainImage);
        } else {
            vh.mainImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.image_not_found));
        }
    }

    private void bindWatchedIcon(ContentAsset contentAsset, AppCompatImageView watchedImageView) {
        boolean isWatched = contentAsset.isWatched();
        // The item counts as watched if either the asset or its carousel element says so; the
        // element is not consulted when the asset flag is already true.
        isWatched = isWatched ? isWatched : contentAsset.getCarouselElement() != null && contentAsset.getCarouselElement().isWatched();

        if (!isWatched) {
            watchedImageView.setVisibility(View.INVISIBLE);
        } else {
            watchedImageView.setVisibility(View.VISIBLE);
            watchedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_watching, null));
        }
        // Rebuilt on every bind: the icon sits above info_layout, aligned to its start and lifted
        // by the watched margin.
        RelativeLayout.LayoutParams watchedIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        watchedIconParams.addRule(RelativeLayout.ABOVE, R.id.info_layout);
        watchedIconParams.addRule(RelativeLayout.ALIGN_START, R.id.info_layout);
        watchedIconParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.card_presenter_watched_image_margin));
        watchedImageView.setLayoutParams(watchedIconParams);
    }

    private void bindFavoriteIcon(ContentAsset contentAsset, AppCompatImageView favoriteImageView) {
        boolean isFavorite = contentAsset.isFavorite();
        // Uses the same either-source rule as the watched flag.
        isFavorite = isFavorite ? isFavorite : contentAsset.getCarouselElement() != null && contentAsset.getCarouselElement().isFavorite();

        if (!isFavorite) {
           favoriteImageView.setVisibility(View.INVISIBLE);
        } else {
            favoriteImageView.setVisibility(View.VISIBLE);
            favoriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_white, null));
        }
        // Aligned to the end of info_layout, with the favourite margin on the left, right and
        // bottom and none on top.
        RelativeLayout.LayoutParams favoriteIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        favoriteIconParams.addRule(RelativeLayout.ALIGN_END, R.id.info_layout);
        favoriteIconParams.setMargins((int)context.getResources().getDimension(R.dimen.card_presenter_favorite_image_margin), 0, (int)context.getResources().getDimension(R.dimen.card_presenter_favorite_image_margin), (int)context.getResources().getDimension(R.dimen.card_presenter_favorite_image_margin));
        favoriteImageView.setLayoutParams(favoriteIconParams);
    }

    private void bindRemoveIcon(ContentAsset contentAsset, AppCompatImageView removedImageView) {
        // Visibility depends only on the presenter flag, never on the asset.
        if (showRemoveIcon) {
            removedImageView.setVisibility(View.VISIBLE);
            removedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete, null));
        } else {
            removedImageView.setVisibility(View.INVISIBLE);
        }
        // Placed above info_layout at its end, with the same margin on all four sides.
        RelativeLayout.LayoutParams removedIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        removedIconParams.addRule(RelativeLayout.ABOVE, R.id.info_layout);
        removedIconParams.addRule(RelativeLayout.ALIGN_END, R.id.info_layout);
        int marginSize = (int) context.getResources().getDimension(R.dimen.card_presenter_removed_image_margin);
        removedIconParams.setMargins(marginSize, marginSize, marginSize, marginSize);
        removedImageView.setLayoutParams(removedIconParams);
    }

    /**
     * Computes whole-percent progress from the asset bookmark when its position is positive, and
     * otherwise from the carousel element's bookmark and run time.
     */
    private void bindProgress(ContentAsset contentAsset, ProgressBar continueWatchingProgress) {
        int progressPercent = 0;
        boolean isBookmarkAvailable = contentAsset != null && contentAsset.getBookmark() != null && contentAsset.getBookmark().getPosition() > 0;
        boolean isCarouselBookmarkAvailable= contentAsset != null && contentAsset.getCarouselElement() != null && contentAsset.getCarouselElement().getBookmarkSeconds() > 0;
        // The asset bookmark takes priority. If it exists but the run time is missing or empty,
        // progress stays 0 and the carousel values are not tried.
        if (isBookmarkAvailable) {
            int sumSeconds = 0;

            // Run time is given as hours:minutes:seconds
            if (contentAsset.getTitle().getRunTime() != null && !contentAsset.getTitle().getRunTime().isEmpty()) {
                String runTime = contentAsset.getTitle().getRunTime();
                // Expects hours:minutes:seconds, e.g. "1:30:00" gives 3600 + 1800 + 0 = 5400
                // seconds. Fewer than three fields or a non-numeric part throws, and any fourth
                // field is ignored.
                String[] time = runTime.split(":");
                int hours = Integer.parseInt(time[0]);
                int minutes = Integer.parseInt(time[1]);
                int seconds = Integer.parseInt(time[2]);
                sumSeconds = hours * 60 * 60 + minutes * 60 + seconds;
            }
            if (contentAsset.getBookmark() != null && contentAsset.getBookmark().getPosition() > 0 && sumSeconds > 0) {
                // Integer division truncates: a position of 2700 against 5400 seconds gives 50,
                // and 100 against 5400 gives 1.
                progressPercent = contentAsset.getBookmark().getPosition() * 100 / sumSeconds;
            } else {
                progressPercent = 0;
            }
        } else if (isCarouselBookmarkAvailable && contentAsset.getCarouselElement().getRunTimeInSeconds() > 0) {
            // For example, 600 bookmarked seconds of a 2400-second run give 25. The run time is
            // checked to be positive first, so the division is never by zero.
            progressPercent = contentAsset.getCarouselElement().getBookmarkSeconds() * 100 / contentAsset.getCarouselElement().getRunTimeInSeconds();
        }
        continueWatchingProgress.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        continueWatchingProgress.setProgress(progressPercent);
    }

    /**
     * Also stores the result in mainHeight. Switching on a null enum throws, so callers must pass
     * a non-null size, as bindMainImage does after its null check.
     */
    private int getMainHeight(CarouselEntry.ContentSize contentSize) {
        switch (contentSize) {
            case MEDIUM:
                mainHeight = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_height_medium);
                break;
            case SMALL:
                mainHeight = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_height_small);
                break;
            default:
                mainHeight = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_height_large);
                break;
        }
        return mainHeight;
    }

    /**
     * Public and tolerant of null, unlike getMainHeight: a null size maps to the large width.
     * Every branch also writes mainWidth.
     */
    public int getMainWidth(CarouselEntry.ContentSize contentSize) {

        if (contentSize == null) {
            mainWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
            return mainWidth;
        }
        switch (contentSize) {
            case MEDIUM:
                mainWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_medium);
                break;
            case SMALL:
                mainWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_small);
                break;
            default:
                mainWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
                break;
        }
        return mainWidth;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        ContentAsset contentAsset = (ContentAsset) item;
        ViewHolder vh;

        vh = (ViewHolder) viewHolder;
        // Reset first, so that an asset without a content size does not keep the scale type of the
        // card's previous item.
        vh.mainImage.setScaleType(ImageView.ScaleType.CENTER);
        // Sizing has to come before bindInfoText, which reads mainWidth.
        bindMainImage(contentAsset, vh);
        bindPoster(contentAsset, vh);
        // See-more cards end the bind here.
        boolean isSeeMore = bindSeeMore(contentAsset, vh);
        if (isSeeMore) return;
        bindProgress(contentAsset, vh.progressBar);
        bindFavoriteIcon(contentAsset, vh.favoriteIcon);
        bindInfoText(contentAsset, vh);
        bindWatchedIcon(contentAsset, vh.watchedIcon);
        bindRemoveIcon(contentAsset, vh.removedIcon);

        // Premium icon for content that needs a subscription
        if (vh.premiumIcon != null) {
            ContentElement.VisibilityStatus visibilityDetails = contentAsset.getVisibilityDetails();
            TextView premiumIcon = vh.premiumIcon;
            // Asset-level status decides when present, and then the icon shows only for
            // MISSING_SUBSCRIPTION. Without it the carousel element decides, showing the icon when
            // its status is null or MISSING_SUBSCRIPTION.
            boolean isVisible = (visibilityDetails != null && contentAsset.getVisibilityDetails() == ContentElement.VisibilityStatus.MISSING_SUBSCRIPTION);
            boolean carouselDetailsVisible = true;
            if (contentAsset.getCarouselElement().getVisibilityDetails() != null &&
                    contentAsset.getCarouselElement().getVisibilityDetails() != ContentElement.VisibilityStatus.MISSING_SUBSCRIPTION) {
                carouselDetailsVisible = false;
            }
            // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
            if (contentAsset.getVisibilityDetails() != null)
                premiumIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            else
                premiumIcon.setVisibility(carouselDetailsVisible ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Overwrites the shared colour fields on every card creation; all cards read the same two
        // values.
        defaultColor = androidx.core.content.ContextCompat.getColor(parent.getContext(), R.color.black_1);
        selectedColor = androidx.core.content.ContextCompat.getColor(parent.getContext(), R.color.colorAccent);
        parent.getResources().getDrawable(R.drawable.ic_profilepic_placeholder, null);

        // Inflated without attaching, then added to the card frame below.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_card_presenter, parent, false);

        final FrameLayout cardView = new BaseCardView(context);
        // The listener captures the inflated view, and focus changes only recolour that view's
        // info layout.
        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateInfoBackground(view, hasFocus);
            }
        });

        cardView.addView(view);
        // Both flags let the card hold focus in touch mode as well as with key navigation.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    /**
     * Clears the main_image drawable when the card is unbound. The lookup starts from the card
     * view.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        BaseCardView cardView = (BaseCardView) viewHolder.view;
        AppCompatImageView mainImage = (AppCompatImageView) cardView.findViewById(R.id.main_image);
        mainImage.setImageDrawable(null);
    }

    /**
     * Child views are looked up once per card. premiumIcon is null if the layout lacks
     * premium_icon, which onBindViewHolder checks.
     */
    public class ViewHolder extends Presenter.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public LinearLayout infoLayout;
        public AppCompatImageView mainImage;
        public ProgressBar progressBar;
        public AppCompatImageView favoriteIcon;
        public AppCompatImageView watchedIcon;
        public AppCompatImageView removedIcon;
        public TextView premiumIcon;

        /**
         * Each lookup is cast to its expected type, so an id bound to a different view class
         * throws ClassCastException here.
         */
        public ViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.info_field_title);
            contentView = (TextView) v.findViewById(R.id.info_field_content);
            infoLayout = (LinearLayout) v.findViewById(R.id.info_layout);
            RelativeLayout cardPresenterLayout = (RelativeLayout) v.findViewById(R.id.card_presenter_layout);
            mainImage = (AppCompatImageView) v.findViewById(R.id.main_image);
            premiumIcon = (TextView) v.findViewById(R.id.premium_icon);
            favoriteIcon = (AppCompatImageView) v.findViewById(R.id.favorite_image);
            watchedIcon = (AppCompatImageView) v.findViewById(R.id.watched_image);
            removedIcon = (AppCompatImageView) v.findViewById(R.id.removed_image);
            progressBar = (ProgressBar) v.findViewById(R.id.continue_watching_progress);
        }
    }
}
