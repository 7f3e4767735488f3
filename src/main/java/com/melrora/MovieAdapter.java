/*
 * Base adapter for rows or grids of content assets. Holders bind the poster, watched progress, and
 * titles and subtitles chosen by the current country code, and clicks open playback or request the
 * next episode. setItems diffs the old list against the new one before replacing it, and
 * appendItems goes through setItems. With a related-videos fragment the subtitle shows a summary
 * and the fragment is dismissed on click; the landscape flag forces landscape orientation before
 * playback.
 */
package com.melrora;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.AppConfig;
import com.lanrorio.ContentAsset;
import com.events.EpgUpdateEvent;
import com.events.NextEpisodeRequestEvent;
import com.events.ReminderRemoveEvent;
import com.elviren.tv.R;
import com.app.util.DimensionUtil;
import com.app.util.ImageLoader;
import com.app.util.ItemDiffCallback;
import com.app.util.LocaleHelper;
import com.app.util.ScreenUtils;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.RelatedVideosFragment;
import com.obrora.ContinueWatchingImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {
    protected List<ContentAsset> items;
    private boolean landscape = false;
    private int layoutResId;
    private int itemWidth;
    private int itemHeight;
    private Context context;
    private RelatedVideosFragment fragment;

    MovieAdapter(int layoutResId, Context context) {
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = new ArrayList<>();
        computeSize(context);
    }

    MovieAdapter(int layoutResId, Context context, boolean landscape, RelatedVideosFragment fragment) {
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = new ArrayList<>();
        this.landscape = landscape;
        this.fragment = fragment;
        computeSize(context);
    }

    /**
     * Subclasses that keep the width fraction at 0 get itemWidth 0, so applySize leaves the
     * layout's own image size. For example, 1280 px × 0.25 = 320 against a larger dp minimum gives
     * 320 × 180.
     */
    private void computeSize(Context context) {
        itemWidth = (int) Math.min(ScreenUtils.getScreenWidth() * getWidthFraction(), DimensionUtil.dpToPx(getMinWidth(), context));
        itemHeight = (int) (itemWidth * getAspectRatio());
    }

    protected float getWidthFraction() {
        return 0;
    }
    protected int getMinWidth() {
        return 0;
    }
    private float getAspectRatio() {
        return 0.5625f; // 16:9
    }

    private void applySize(MovieViewHolder viewHolder) {
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
        }
    }

    /**
     * Builds a separate combined list because setItems clears this.items before copying, and the
     * diff needs the old and new contents as distinct lists.
     */
    public void appendItems(List<ContentAsset> items) {
        List<ContentAsset> concat = new ArrayList<>(this.items);
        concat.addAll(items);

        setItems(concat);
    }

    /**
     * Factory hook so subclasses can supply a different holder type.
     */
    protected MovieViewHolder createViewHolder(View view) {
        return new MovieViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final MovieViewHolder vh, int position) {
        vh.bind(position);
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(layoutResId, parent, false);

        // Made focusable so D-pad navigation can land on each item.
        v.setFocusable(true);

        MovieViewHolder vh = createViewHolder(v);
        applySize(vh);
        return vh;
    }

    public void setItems(List<ContentAsset> items) {
        // The callback holds a reference to this.items, so the diff must be computed before the
        // list is cleared, or it would compare against an empty list.
        DiffUtil.DiffResult diffCallback = DiffUtil.calculateDiff(new ItemDiffCallback(this.items, items));

        this.items.clear();
        this.items.addAll(items);

        diffCallback.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class, so holders read the adapter's items, context, landscape flag and related-videos
     * fragment.
     */
    class MovieViewHolder extends BaseViewHolder {
        public TextView titleView2;
        /**
         * Read once, when the holder is created, so a later country change doesn't reach existing
         * holders.
         */
        private String profileKey = LocaleHelper.getCurrentCountryCode();

        MovieViewHolder(Context context, View v) {
            super(context, v);

            titleView2 = v.findViewById(R.id.movie_title_brief);
        }

        /**
         * With a related-videos fragment, shows the country-specific long summary, else the short
         * one. Without it, shows the country-specific brief title, else the plain brief title.
         * Anything missing leaves "", and neither mode falls back to the other's text.
         */
        private void bindSubtitle(ContentAsset asset, TextView subtitleView) {
            if(subtitleView == null)
                return;

            boolean showSummary = MovieAdapter.this.fragment != null;

            boolean hasTitle = asset.getTitle() != null ? true : false,
                hasTitleBrief = hasTitle && asset.getTitle().getTitleBrief() != null,
                hasTitles = asset.getTitles() != null ? true : false,
                hasProfileSpecificTitles = hasTitles && asset.getTitles().get(profileKey) != null,
                hasProfileSpecificTitlesAndLongSummary = hasTitles && hasProfileSpecificTitles
                    && asset.getTitles().get(profileKey).getSummaryLong() != null,
                hasProfileSpecificTitlesAndShortSummary = hasTitles && hasProfileSpecificTitles
                    && asset.getTitles().get(profileKey).getSummaryShort() != null,
                hasProfileSpecificTitlesAndTitleBrief = hasTitles && hasProfileSpecificTitles
                    && asset.getTitles().get(profileKey).getTitleBrief() != null;

            String subtitle = "";
            if (showSummary && hasProfileSpecificTitlesAndLongSummary) {
                subtitle = asset.getTitles().get(profileKey).getSummaryLong();
            }
            else if (showSummary && hasProfileSpecificTitlesAndShortSummary) {
                subtitle = asset.getTitles().get(profileKey).getSummaryShort();
            }
            else if (!showSummary && hasProfileSpecificTitlesAndTitleBrief) {
                subtitle = asset.getTitles().get(profileKey).getTitleBrief();
            }
            else if (!showSummary && hasTitleBrief) {
                subtitle = asset.getTitle().getTitleBrief();
            }

            subtitleView.setText(subtitle);
        }

        /**
         * Fills the optional brief-title view with the country-specific brief title, then the
         * plain one, else ""; it returns early when the layout has no such view.
         */
        private void bindDescription(ContentAsset asset, TextView subtitleView) {
            if(subtitleView == null)
                return;

            boolean hasTitle = asset.getTitle() != null ? true : false,
                    hasTitleBrief = hasTitle && asset.getTitle().getTitleBrief() != null,
                    hasTitles = asset.getTitles() != null ? true : false,
                    hasProfileSpecificTitles = hasTitles && asset.getTitles().get(profileKey) != null,
                    hasProfileSpecificTitlesAndTitleBrief = hasTitles && hasProfileSpecificTitles
                            && asset.getTitles().get(profileKey).getTitleBrief() != null;

            String subtitle = "";
            if (hasProfileSpecificTitlesAndTitleBrief) {
                subtitle = asset.getTitles().get(profileKey).getTitleBrief();
            }
            else if (hasTitleBrief) {
                subtitle = asset.getTitle().getTitleBrief();
            }

            subtitleView.setText(subtitle);
        }

        public void bind(int position) {
            final ContentAsset asset =  items.get(position);
            // A null asset leaves the holder's previous content and click listener in place.
            if(asset == null)
                return;

            ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + asset.getPosterUrl(), 400, 225, loadingView)
                .into(imageView);

            if(imageView instanceof ContinueWatchingImageView) {
                // A non-zero total is required before dividing; for example, 1200 of 2400 seconds
                // gives 50%.
                if(asset.getWatchedSeconds() > 0 && asset.getTotalSeconds() != 0) {
                    ((ContinueWatchingImageView) imageView).initPaint();
                    ((ContinueWatchingImageView) imageView).setPercentageWatched(asset.getWatchedSeconds() * 100.0f / asset.getTotalSeconds());
                }
                else {
                    ((ContinueWatchingImageView) imageView).setPercentageWatched(0f);
                }
            }

            this.watchedIcon.setVisibility(asset.isWatched() ? View.VISIBLE : View.GONE);

            bindTitle(asset, titleView);
            bindDescription(asset, titleView2);
            bindSubtitle(asset, subtitleView);

            rootView.setTag(asset);

            // Items with a progress image first post a reminder-removal event for the asset.
            // Inside the player, the click only requests the next episode. Elsewhere it opens
            // playback, dismisses any related-videos fragment and posts an EpgUpdateEvent.
            rootView.setOnClickListener((view) -> {
                if(imageView instanceof ContinueWatchingImageView){
                    ReminderRemoveEvent event= new ReminderRemoveEvent(asset.getId());
                    EventBus.getDefault().post(event);
                }
                if(landscape){
                    ((MainActivity) context).setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                if(MainActivity.currentFragmentTag.equals("OpenVideoFragment")){
                    EventBus.getDefault().post(new NextEpisodeRequestEvent(asset));
                }
                else {
                    OpenVideoFragment fragment = OpenVideoFragment.newInstanceWithRotationFlag(asset, landscape);
                    if (MovieAdapter.this.fragment != null) {
                        MovieAdapter.this.fragment.dismiss();
                    }
                    ((MainActivity) context).showContentFragment(fragment, "OpenVideoFragment");
                    EventBus.getDefault().post(new EpgUpdateEvent());
                }
            });
        }

        /**
         * Uses the country-specific title when present, else the plain title.
         */
        public void bindTitle(ContentAsset asset, TextView titleView) {

            String title = "";
            if (asset.getTitles() != null && asset.getTitles().get(profileKey) != null) {
                title = asset.getTitles().get(profileKey).getTitle();
            }
            else {
                title = asset.getTitle().getTitle();
            }

            titleView.setText(title);
        }
    }
}
