/*
 * Binds content elements to a horizontal row of cards for a TV-style menu. It sizes cards from the
 * screen width, chains D-pad focus between neighbours, and routes clicks to playback, the channel
 * guide or a full grid. getItemCount and onBindViewHolder both go through getVisibleItems, which
 * trims the list to the category's limit and appends a see-more card, so setCategory must be
 * called before the adapter is bound. The view model is fetched in onCreateViewHolder and used
 * later by openEpgChannel, and one static schedule observer is shared by all instances.
 */
package com.melrora;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.AppConfig;
import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentElement;
import com.app.model.ScheduleItem;
import com.bumptech.glide.Glide;
import com.events.EpgUpdateEvent;
import com.elviren.tv.R;
import com.app.util.DimensionUtil;
import com.app.util.ImageLoader;
import com.app.util.LocaleHelper;
import com.app.util.ScreenUtils;
import com.view.activities.MainActivity;
import com.view.fragments.CarouselGridFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.OpenVideoFragment;
import com.viewmodel.PlaybackViewModel;
import com.obrora.ContinueWatchingImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder> {
    /**
     * Each constructor increments this to give its adapter its own idBase, which keeps the view
     * ids of different rows apart.
     */
    private static  int idCounter=0;
    private List<ContentElement> items = new ArrayList<>();
    private int layoutResId;
    private Context context;
    private CarouselEntry category;
    private int itemWidth;
    private int itemHeight;
    private PlaybackViewModel viewModel;
    /**
     * Static, so at most one pending channel-schedule observer exists across all carousel
     * adapters; openEpgChannel removes the previous one before registering a new one.
     */
    private static Observer<List<ScheduleItem>> scheduleObserver;

    private int marginEnd;
    private int idBase;
    private boolean simpleImages;

    CarouselAdapter(int layoutResId, Context context) {
        this.layoutResId = layoutResId;
        this.context = context;
        computeSize(context);
        idBase=idCounter;
        idCounter++;
    }

    private void computeSize(Context context) {
        // Width is the smaller of a screen-width fraction and a dp minimum. For example, a 1920 px
        // screen × 0.3125 = 600, and if dpToPx(320) returns 640 the width is 600, the height 600 ×
        // 0.5625 = 337 and marginEnd 60. With the base values the width term is 0, so itemWidth is
        // at most 0 and applyLayout leaves the XML sizes.
        itemWidth = (int) Math.min(ScreenUtils.getScreenWidth() * getWidthFraction(), DimensionUtil.dpToPx(getMinWidth(), context));
        itemHeight = (int) (itemWidth * getAspectRatio());

        marginEnd = itemWidth / 10;
    }

    /**
     * Read from the constructor through computeSize, so an override runs before subclass fields
     * are initialised and must not depend on them.
     */
    protected float getWidthFraction() {
        return 0;
    }
    protected int getMinWidth() {
        return 0;
    }
    private float getAspectRatio() {
        return 0.5625f; // 16:9
    }
    private int getImageWidth() {
        return 400;
    }
    private int getImageHeight() {
        return 225;
    }

    /**
     * Fetches the channel's schedule and, once the first non-empty list arrives, opens the
     * channels screen on its first entry; null or empty updates are ignored and the observer stays
     * registered. It relies on viewModel, which is only set in onCreateViewHolder.
     */
    private void openEpgChannel(ContentElement element) {
        if (scheduleObserver != null) {
            viewModel.getChannelSchedule().removeObserver(scheduleObserver);
        }
        viewModel.fetchChannelSchedule(element.getTargetId());
        viewModel.getChannelSchedule().observe(((MainActivity)context), scheduleObserver = new Observer<List<ScheduleItem>>() {
            @Override
            public void onChanged(List<ScheduleItem> channel) {
                if(channel != null && channel.size() > 0) {
                    viewModel.getChannelSchedule().removeObserver(this);
                    scheduleObserver = null;
                    ScheduleItem itm = channel.get(0);
                    // The guide entry takes the clicked element's HLS URL and an epg details path
                    // built from its own id; for example, id 42 gives "/sb/epg/42".
                    ContentElement targetElement = new ContentElement(itm);
                    targetElement.setHlsUrl(element.getHlsUrl());
                    targetElement.setDetailsUrl("/sb/epg/" + targetElement.getId());

                    ChannelsFragment f = ChannelsFragment.newInstance();
                    f.setPendingEpgRequest(targetElement);
                    ((MainActivity) context).setSelectedMenuIndex(f.getDefaultMode());
                    ((MainActivity) context).showContentFragment(f, "ChannelsFragment");
                }
            }
        });
    }
    /**
     * Returns items itself when it fits the limit. Otherwise it returns a new list of the first
     * limit items plus a synthetic see-more element; for example, 25 items under MENU (limit 10)
     * give 11 entries. The list is rebuilt on every call, so positions depend only on the current
     * items and category.
     */
    private List<ContentElement> getVisibleItems() {
        int limit = getVisibleLimit();
        if (items.size() > limit) {
            List<ContentElement> subset = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                subset = items.stream().limit(limit).collect(Collectors.toList());
            }
            else {
                // subList is wrapped in a new ArrayList so that adding the see-more card doesn't
                // write into items.
                subset = new ArrayList<>(items.subList(0, limit));
            }
            ContentElement seeMoreItem = new ContentElement();
            seeMoreItem.setTitle(context.getResources().getString(R.string.carousel_view_see_more_text));
            seeMoreItem.setDetailsUrl("");
            seeMoreItem.setSeeMore(true);

            subset.add(seeMoreItem);

            return subset;
        }
        else {
            return items;
        }
    }

    /**
     * Prefers the text keyed by the current country code in the title or subtitle map, then falls
     * back to the plain title or the display subtitle; a missing subtitle becomes "", while a
     * missing title can stay null.
     */
    private String resolveText(ContentElement element, boolean isName) {
        String profileKey = LocaleHelper.getCurrentCountryCode();

        String text = null;
        if (isName) {
            if (element.getTitles() != null && element.getTitles().size() > 0) {
                text = element.getTitles().get(profileKey);
            }
        }
        else {
            if (element.getSubTitleMap() != null && element.getSubTitleMap().size() > 0) {
                text = element.getSubTitleMap().get(profileKey);
            }
        }

        if (text == null) {
            if (isName) text = element.getTitle();
            else text = element.getSubTitleForDisplay() != null ? element.getSubTitleForDisplay() : "";
        }

        return text;
    }

    /**
     * Stamps every element of the category's carousel with its content size and opens a grid of
     * them, leaving out see-more entries; the elements themselves are modified, not copied.
     */
    private void showFullList(CarouselEntry carousel) {
        ((MainActivity) context).dismissMenuDialogs();

        ArrayList<ContentElement> formattedItems = new ArrayList<>();
        for (ContentElement el : carousel.getCarousel().getItems()) {
            el.setDashboardType(carousel.getContentSize());
            if (!el.isSeeMore()) formattedItems.add(el);
        }

        ((MainActivity) context).addFragment(
            CarouselGridFragment.newCarouselInstance(formattedItems, carousel),
            "VerticalGridFragment");
    }

    @Override
    public void onBindViewHolder(CarouselViewHolder vh, int position) {
        ContentElement element = getVisibleItems().get(position);

        // The listener the root had when the holder was created still runs after the highlight.
        View.OnFocusChangeListener of = vh.baseFocusListener;
        vh.rootView.setOnFocusChangeListener((view, focussed) -> {
            setFocusHighlight(focussed, view.findViewById(R.id.movie_title));
            setFocusHighlight(focussed, view.findViewById(R.id.movie_subtitle));
            of.onFocusChange(view, focussed);
        });
        // Ids are idBase × 5999999 + position; for example, idBase 1 and position 3 give 6000002.
        // Left and right neighbours are ±1, and the first and last cards name their own id, so
        // horizontal focus stays in the row.
        vh.rootView.setId(idBase*5999999+position);
        vh.rootView.setFocusable(true);
        if(position>0)
            vh.rootView.setNextFocusLeftId(position-1+idBase*5999999);
        else
            vh.rootView.setNextFocusLeftId(idBase*5999999 +0);

        if(position < getVisibleItems().size()-1){
            vh.rootView.setNextFocusRightId(position+1+idBase*5999999);
        }
        else
            vh.rootView.setNextFocusRightId(idBase*5999999+position);

        // Progress is bookmark seconds over run time as a percentage; for example, 900 of 3600
        // gives 25. Otherwise a recycled progress image is reset to 0.
        if(element.getBookmarkSeconds() > 0 && element.getRunTimeInSeconds() > 0) {
            ((ContinueWatchingImageView) vh.imageView).initPaint();
            ((ContinueWatchingImageView) vh.imageView).setPercentageWatched(element.getBookmarkSeconds() * 100.0f / element.getRunTimeInSeconds());
        } else if (vh.imageView instanceof ContinueWatchingImageView) {
            ((ContinueWatchingImageView) vh.imageView).setPercentageWatched(0f);
        }

        if(element.getDetailsUrl().contains("epg")) {
            vh.imageView.setScaleType(ImageView.ScaleType.FIT_START);
        }

        if (simpleImages) {
            ImageLoader.loadImageTopCropped(AppConfig.IMAGE_BASE_URL + element.getImageUrl(), getImageWidth(), getImageHeight())
                .into(vh.imageView);
        }
        else {
            ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + element.getImageUrl(), getImageWidth(), getImageHeight(), vh.loadingView)
                .into(vh.imageView);
        }

        vh.titleView.setText(resolveText(element, true));

        vh.subtitleView.setText(resolveText(element, false) != null ? resolveText(element, false) : "");

        if (vh.watchedIcon != null) {
            vh.watchedIcon.setVisibility(element.isWatched() ? View.VISIBLE : View.GONE);
        }

        if (vh.premiumIcon != null) {
            // True only when the status equals MISSING_SUBSCRIPTION; any other status hides the
            // icon with INVISIBLE, which keeps its space.
            boolean isVisible = !(element.getVisibilityDetails() == null ||
                element.getVisibilityDetails() != ContentElement.VisibilityStatus.MISSING_SUBSCRIPTION);

            if (isVisible) vh.premiumIcon.setVisibility(View.VISIBLE);
            else vh.premiumIcon.setVisibility(View.INVISIBLE);
        }

        // Runs after the normal image and title binding, so the see-more card overrides them with
        // the bundled asset image, an empty title and a hidden spinner.
        boolean isSeeMore = element.isSeeMore();
        if (isSeeMore) {
            Glide.with(context).load(Uri.parse("file:///android_asset/see_more.jpg")).into(vh.imageView);
            vh.titleView.setText("");
            vh.loadingView.setVisibility(View.GONE);
        }

        vh.rootView.setTag(element);
        // Channel and guide links open the channels screen, directly when the element has an event
        // start time and otherwise after the schedule fetch. Other items open playback, using the
        // first element for series and VOD categories and opening nothing when there is none; an
        // EpgUpdateEvent is posted either way.
        vh.rootView.setOnClickListener((view) -> {
            if (isSeeMore) {
                ((MainActivity) context).dismissMenuDialogs();
                showFullList(getCategory());
            }
            else if (element.getDetailsUrl().contains("/sb/epg/")
                || element.getDetailsUrl().contains("/sb/channel")) {
                if (element.getEventStartTime() == null || element.getEventStartTime().isEmpty()) {
                    openEpgChannel(element);
                }
                else {
                    ChannelsFragment f = ChannelsFragment.newInstance();
                    f.setPendingEpgRequest(element);
                    ((MainActivity) context).setSelectedMenuIndex(f.getDefaultMode());
                    ((MainActivity) context).showContentFragment(f, "ChannelsFragment");
                }
            }
            else {
                OpenVideoFragment fragment = null;
                if(element.getType() == ContentElement.ContentType.TV_SERIES || element.getType() == ContentElement.ContentType.VOD_CATEGORY) {
                    if(element.getFirstElementInCategoryOrTvShow()!=null){
                        fragment = OpenVideoFragment.newInstance(element.getFirstElementInCategoryOrTvShow());
                    }
                }
                else {
                     fragment = OpenVideoFragment.newInstanceFromCarousel(element);
                }
                if (fragment!=null) {
                    ((MainActivity) context).showContentFragment(fragment, "OpenVideoFragment");
                }
                EventBus.getDefault().post(new EpgUpdateEvent());
            }
        });
    }

    /**
     * Called by the root focus listener from onBindViewHolder for the title and subtitle; losing
     * focus also resets alpha to 1.
     */
    public void setFocusHighlight(boolean focussed, View view) {
        if (focussed) {
            view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));
        } else {
            view.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            view.setAlpha(1.0f);
        }
    }


    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(layoutResId, parent, false);
        CarouselViewHolder vh=new CarouselViewHolder(context, v);
        applyLayout(vh);
        // Fetched on every holder creation; the provider returns the same activity-scoped
        // instance, and this is where viewModel first becomes non-null.
        viewModel = ViewModelProviders.of((MainActivity)context).get(PlaybackViewModel.class);

        return vh;
    }

    public void setItems(List<ContentElement> itms) {
        items.clear();
        items.addAll(itms);
        notifyDataSetChanged();
    }

    public void appendItems(List<ContentElement> itms) {
        items.addAll(itms);
        notifyDataSetChanged();
    }

    public CarouselEntry getCategory() {
        return category;
    }

    public void setCategory(CarouselEntry category) {
        this.category = category;
    }

    /**
     * Requires setCategory to have been called. ALL never trims, because the limit equals the
     * current size.
     */
    public int getVisibleLimit() {
        switch (getCategory().getContentSize()) {
            case MENU: return 10;
            case ALL: return items.size();
            default: return 20;
        }
    }
    public void setSimpleImages(boolean simpleImages) {
        this.simpleImages = simpleImages;
    }

    @Override
    public int getItemCount() {
        return getVisibleItems().size();
    }

    /**
     * Returns early when itemWidth or itemHeight is not positive, as with the base width fraction,
     * so neither card sizes nor text margins change then. The root's params are cast to
     * MarginLayoutParams, which RecyclerView's item params extend.
     */
    private void applyLayout(CarouselViewHolder vh) {
        if(vh == null || itemWidth <= 0 || itemHeight <= 0)
            return;

        View v = vh.rootView;

        if(vh.imageLayout != null) {
            {
                ViewGroup.MarginLayoutParams lpLayout = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                lpLayout.width = itemWidth;
                lpLayout.setMarginEnd(marginEnd);


                ViewGroup.LayoutParams lp = vh.imageLayout.getLayoutParams();
                lp.width = itemWidth;
                lp.height = itemHeight;
            }
        }

        int contentHeight = ScreenUtils.getContentHeight();
        // Margins scale with content height; for example, 1080 gives a title top margin of 30 and
        // a subtitle top margin of 6, and the subtitle's bottom margin is also 30.
        int titleMarginTop = contentHeight / 36;
        int subTitleMarginTop = contentHeight / 180;

        ViewGroup.MarginLayoutParams lpTitle = (ViewGroup.MarginLayoutParams) vh.titleView.getLayoutParams();
        lpTitle.setMargins(lpTitle.leftMargin, titleMarginTop, lpTitle.rightMargin,lpTitle.bottomMargin);

        ViewGroup.MarginLayoutParams lpSubTitle = (ViewGroup.MarginLayoutParams) vh.subtitleView.getLayoutParams();
        lpSubTitle.setMargins(lpSubTitle.leftMargin, subTitleMarginTop, lpSubTitle.rightMargin, titleMarginTop);
    }
    static class CarouselViewHolder extends BaseViewHolder {
        public View premiumIcon;
        public View imageLayout;
        View.OnFocusChangeListener baseFocusListener;

        CarouselViewHolder(Context context, View v) {
            super(context, v);
            // Captured once at creation, so each bind wraps this listener rather than an earlier
            // wrapper; it holds whatever listener the root has after the base constructor.
            baseFocusListener = rootView.getOnFocusChangeListener();

            imageLayout = v.findViewById(R.id.movie_image_layout);
            premiumIcon = v.findViewById(R.id.premium_icon);
            loadingView = v.findViewById(R.id.loading_view);
        }
    }
}
