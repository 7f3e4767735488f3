/*
 * Binds a list of ContentAssets to poster cards built from a layout chosen by the caller. Card
 * size is computed once in the constructor from subclass hooks and applied when each holder is
 * created. Binding loads the poster, a watched-progress bar for ContinueWatchingImageView cards,
 * and locale-dependent title, brief and subtitle text. A click requires a MainActivity context and
 * either asks an open video screen for the next episode over EventBus or opens an
 * OpenVideoFragment. setItems replaces the list and rebinds everything.
 */
package com.melrora;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AppConfig;
import com.lanrorio.ContentAsset;
import com.events.ContinueWatchingClickEvent;
import com.events.EpgUpdateEvent;
import com.events.NextEpisodeRequestEvent;
import com.elviren.tv.R;
import com.app.util.DimensionUtil;
import com.app.util.ImageLoader;
import com.app.util.LocaleHelper;
import com.app.util.ScreenUtils;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.RelatedVideosFragment;
import com.obrora.ContinueWatchingImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MovieCardAdapter extends RecyclerView.Adapter<MovieCardAdapter.MovieCardHolder> {
    private int layoutResId;
    private Context context;
    protected List<ContentAsset> items;
    /**
     * When set, a click locks the activity to landscape before opening the video, and the flag is
     * passed to OpenVideoFragment.
     */
    private boolean landscape = false;

    /**
     * Non-null means the cards sit in the related-videos list. The subtitle then prefers
     * summaries, and a click dismisses this fragment before opening the video.
     */
    private RelatedVideosFragment relatedFragment;
    /**
     * Adapter-wide and never reset, so position 0 asks for focus once in the adapter's lifetime,
     * not once per setItems.
     */
    private boolean initialFocusRequested = false;
    private int cardWidth;
    private int cardHeight;

    public MovieCardAdapter(int layoutResId, Context context) {
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = new ArrayList<>();
        computeCardSize(context);
    }

    /**
     * Runs from the constructor, so subclass overrides of the hooks execute before the subclass's
     * own fields are set and must return plain values. For example, a 1920 px screen with ratio
     * 0.25 gives 480; a max converting to 450 px caps it at 450, and the height is
     * (int)(450*0.5625)=253.
     */
    private void computeCardSize(Context context) {
        cardWidth = (int) Math.min(ScreenUtils.getScreenWidth() * getCardWidthRatio(),
                DimensionUtil.dpToPx(getCardMaxHeight(), context));

        cardHeight = (int) (cardWidth * getCardAspectRatio());
    }

    /**
     * Height over width for a 16:9 card.
     */
    private float getCardAspectRatio() {
        return 0.5625f;
    }

    /**
     * Card width as a fraction of the screen width; 0 leaves the image view size unchanged.
     */
    protected float getCardWidthRatio() {
        return 0f;
    }

    /**
     * Upper bound for the card width in dp; 0 leaves the image view size unchanged.
     */
    protected int getCardMaxHeight() {
        return 0;
    }

    private void applyCardSize(MovieCardHolder holder) {
        // With the default hooks the width is 0, so the layout's own image size stands.
        if (cardWidth <= 0 || cardHeight <= 0) {
            return;
        }
        // The params object is edited in place. This runs from onCreateViewHolder once per holder,
        // not on every bind.
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
    }

    /**
     * Hook for subclasses that need their own holder type; onCreateViewHolder sizes whatever
     * holder it returns.
     */
    protected MovieCardHolder createHolder(View root) {
        return new MovieCardHolder(context, root);
    }

    /**
     * Focus paints the accent colour; losing focus restores a transparent background and full
     * opacity.
     */
    public void setFocusHighlight(boolean hasFocus, View view) {
        if (hasFocus) {
            view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));
        } else {
            view.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            view.setAlpha(1f);
        }
    }

    class MovieCardHolder extends BaseViewHolder {
        /**
         * Country code read once per holder at creation and used as the key into the asset's
         * per-language titles.
         */
        private String profileKey = LocaleHelper.getCurrentCountryCode();
        public TextView titleView3;
        /**
         * Guards against wrapping the root's focus listener again each time a recycled holder is
         * rebound.
         */
        private boolean focusListenerWrapped = false;

        MovieCardHolder(Context context, View itemView) {
            super(context, itemView);

            this.titleView3 = itemView.findViewById(R.id.movie_title_brief);
        }

        private void bindPrimaryText(ContentAsset assetContent, TextView textTarget) {
            if (textTarget == null) {
                return;
            }

            // Choice order with relatedFragment set: the profile's long summary, then its short
            // summary. Without it: the profile brief, then the asset's title brief. Otherwise the
            // text is empty. For example, with no relatedFragment, no entry for profileKey and an
            // asset brief of "Pilot", the result is "Pilot".
            boolean smallSpaceSubtitle = relatedFragment != null;
            boolean hasTitleBreif = assetContent.getTitle() != null && assetContent.getTitle().getTitleBrief() != null;
            boolean hasMultipleTitles = assetContent.getTitles() != null;
            boolean hasLangTitles = hasMultipleTitles && (assetContent.getTitles()).get(profileKey) != null;
            boolean hasLongSummary = hasMultipleTitles && hasLangTitles && (assetContent.getTitles()).get(profileKey).getSummaryLong() != null;
            boolean hasShortSummary = hasMultipleTitles && hasLangTitles && (assetContent.getTitles()).get(profileKey).getSummaryShort() != null;
            boolean hasBriefSummary = hasMultipleTitles && hasLangTitles && (assetContent.getTitles()).get(profileKey).getTitleBrief() != null;

            String subtitle = (smallSpaceSubtitle && hasLongSummary) ?
                    (assetContent.getTitles()).get(profileKey).getSummaryLong()
                    : (smallSpaceSubtitle && hasShortSummary) ? (assetContent.getTitles()).get(profileKey).getSummaryShort()
                    : (!smallSpaceSubtitle && hasBriefSummary) ? (assetContent.getTitles()).get(profileKey).getTitleBrief()
                    : (!smallSpaceSubtitle && hasTitleBreif) ? assetContent.getTitle().getTitleBrief() : "";

            textTarget.setText(subtitle);
        }

        private void bindTitleBrief(ContentAsset assetContent, TextView textTarget) {
            if (textTarget == null) return;

            boolean hasTitleBreif = assetContent.getTitle() != null && assetContent.getTitle().getTitleBrief() != null;
            boolean hasMultipleTitles = assetContent.getTitles() != null;
            boolean hasLangTitles = hasMultipleTitles && (assetContent.getTitles()).get(profileKey) != null;
            boolean hasBriefSummary = hasMultipleTitles && hasLangTitles && (assetContent.getTitles()).get(profileKey).getTitleBrief() != null;

            // Uses the profile-specific brief first, then the asset's own brief, and otherwise
            // empty text, so a recycled view loses its old text.
            String title3 = hasBriefSummary ? (assetContent.getTitles()).get(profileKey).getTitleBrief() :
                                hasTitleBreif ? assetContent.getTitle().getTitleBrief() : "";

            textTarget.setText(title3);
        }

        public void bindItem(int position) {
            ContentAsset assetContent = items.get(position);
            // A null slot returns before any view is touched, so the card keeps its previous
            // content.
            if (assetContent == null) {
                return;
            }

            if (!focusListenerWrapped) {
                View.OnFocusChangeListener onFocusChangeListener = rootView.getOnFocusChangeListener();
                rootView.setOnFocusChangeListener((v, hasFocus) -> {
                    setFocusHighlight(hasFocus, v.findViewById(R.id.movie_title));
                    setFocusHighlight(hasFocus, v.findViewById(R.id.movie_subtitle));

                    // The original listener, captured before wrapping, still runs after the title
                    // and subtitle highlights.
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                });
                focusListenerWrapped = true;
            }

            String fullPosterUrl = AppConfig.baseUrl + assetContent.getPosterUrl();

            ImageLoader.loadImageTopCropped(fullPosterUrl, 400, 225, loadingView)
                    .into(imageView);

            if (imageView instanceof ContinueWatchingImageView) {
                // Progress needs both a watched time and a total time. A total of 0 is skipped,
                // which avoids a NaN or infinite percentage; for example, 300 of 1200 seconds
                // gives 25.
                if (assetContent.getWatchedSeconds() > 0 && assetContent.getTotalSeconds() != 0) {
                    ((ContinueWatchingImageView) imageView).initPaint();
                    float percentageWatched = (assetContent.getWatchedSeconds() * 100f) / assetContent.getTotalSeconds();
                    ((ContinueWatchingImageView) imageView).setPercentageWatched(percentageWatched);
                } else {
                    ((ContinueWatchingImageView) imageView).setPercentageWatched(0f);
                }
            }

            watchedIcon.setVisibility(assetContent.isWatched() ? View.VISIBLE : View.GONE);

            bindTitle(assetContent, titleView);

            bindTitleBrief(assetContent, titleView3);

            bindPrimaryText(assetContent, subtitleView);

            rootView.setTag(assetContent);

            // The first card takes focus on its first bind, so D-pad navigation starts at the first
            // item.
            if (position == 0) {
                rootView.setFocusable(true);
                if (!initialFocusRequested) {
                    rootView.requestFocus();
                    initialFocusRequested = true;
                }
                rootView.setSelected(true);
            } else {
                rootView.setSelected(false);
            }

            // The casts assume the adapter's context is a MainActivity; any other context throws
            // here.
            rootView.setOnClickListener(view -> {
                ((MainActivity) context).dismissMenuDialogs();
                if (imageView instanceof ContinueWatchingImageView) {
                    EventBus.getDefault().post(new ContinueWatchingClickEvent(assetContent.getId()));
                }

                if (landscape) {
                    ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // While an OpenVideoFragment is the current screen, the asset is sent to it as the
                // next episode instead of opening a new screen.
                if (MainActivity.currentFragmentTag.equals("OpenVideoFragment")) {
                    EventBus.getDefault().post(new NextEpisodeRequestEvent(assetContent));
                } else {
                    OpenVideoFragment videoFragment = OpenVideoFragment.newInstanceWithRotationFlag(assetContent, landscape);

                    if (relatedFragment != null) {
                        relatedFragment.dismiss();
                    }

                    ((MainActivity) context).showContentFragment(videoFragment, "OpenVideoFragment");
                    EventBus.getDefault().post(new EpgUpdateEvent());
                }
            });
        }

        /**
         * Uses the per-profile title when the asset has one for profileKey, and otherwise the
         * asset's own title.
         */
        public void bindTitle(ContentAsset assetContent, TextView textTarget) {
            String title = assetContent.getTitles() != null && assetContent.getTitles().get(profileKey) != null ?
                    (assetContent.getTitles()).get(profileKey).getTitle()
                    : assetContent.getTitle().getTitle();
            textTarget.setText(title);
        }
    }

    @Override
    public void onBindViewHolder(MovieCardHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public MovieCardHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Every card is focusable so D-pad navigation can land on it.
        root.setFocusable(true);

        MovieCardHolder holder = createHolder(root);
        applyCardSize(holder);
        return holder;
    }

    /**
     * Copies the given list into the adapter's own list, so later changes by the caller do not
     * show; a null list throws.
     */
    public void setItems(List<ContentAsset> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
