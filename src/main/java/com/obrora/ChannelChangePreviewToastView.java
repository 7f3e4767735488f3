/*
 * A channel-change popup showing the current and next programme with their times, plus either the
 * channel logo and number or a scrolling list of channels, all read from the shared
 * ProgramGuideController. show places the view in a PopupWindow stored on the controller, refresh
 * fills it from the controller's current state, and dismissToast closes that popup and clears the
 * stored timer. Because the popup and the toast timer live on the controller, showing while a
 * popup is already open only cancels the timer and keeps the popup. skipAnimation decides whether
 * refresh also tunes to the selected programme.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.AppConfig;
import com.app.model.MediaItem;
import com.app.model.ScheduleItem;
import com.melrora.ChannelChangeAdapter;
import com.di.ComponentHolder;
import com.syvitra.epg.ProgramGuideController;
import com.elviren.tv.R;
import com.app.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

public class ChannelChangePreviewToastView extends LinearLayout {

    /**
     * Formats start and end times as 24-hour HH:mm, giving for example "20:15 - 21:00".
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    @BindView(R.id.text)
    TextView text;

    @BindView(R.id.textNext)
    TextView textNext;

    @BindView(R.id.lblChannelNum)
    TextView channelNum;

    @BindView(R.id.textTimes)
    TextView textTimes;

    @BindView(R.id.textTimesNext)
    TextView textTimesNext;

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.arrow_up)
    ImageView arrowUp;

    @BindView(R.id.arrow_down)
    ImageView arrowDown;

    @BindView(R.id.layoutTitleNow)
    TextView layoutTitleNow;

    @BindView(R.id.layoutTitleNext)
    TextView layoutTitleNext;

    @BindView(R.id.toast_layout_root_focus)
    FrameLayout toastLayoutRootFocus;

    @BindView(R.id.layoutNow)
    LinearLayout layoutNow;

    @BindView(R.id.layoutNext)
    LinearLayout layoutNext;

    @BindView(R.id.layoutOneChannel)
    ViewGroup layoutOneChannel;

    @BindView(R.id.channelsRecyclerView)
    RecyclerView channelsRecyclerView;

    private LinearLayoutManager layoutManager;

    @Inject
    ProgramGuideController epgManager;
    private boolean active;
    /**
     * Logo bitmaps the guide has already decoded, keyed by logo URL; refresh uses one as a
     * placeholder while the full logo loads.
     */
    private Map<String, Bitmap> channelImageCache = null;

    /**
     * While true, refresh only redraws; when false it first tunes to the selected programme. It
     * starts as true, so the refresh inside init does not tune.
     */
    boolean skipAnimation = true;


    public ChannelChangePreviewToastView(Context context) {
        super(context);
        init();
    }

    /**
     * Binding and injection come first, because the adapter, the image cache and refresh all need
     * epgManager.
     */
    private void init() {
        inflate(getContext(), R.layout.channel_change_preview_toast, this);
        ButterKnife.bind(this);
        ComponentHolder.getComponent().injectChannelChangePreviewToastView(this);

        ChannelChangeAdapter epgAdapter = new ChannelChangeAdapter(epgManager);
        channelsRecyclerView.setAdapter(epgAdapter);

        layoutManager = new ChannelChangePreviewToastView.LinearLayoutManagerWithSmoothScroller(getContext());
        channelsRecyclerView.setLayoutManager(layoutManager);
        channelImageCache = epgManager.getEpgView().getChannelImageCache();
        // Each channel row gets the dimension as its left and right margin and half of it above
        // and below.
        RecyclerView.ItemDecoration spacingDecoration = new SpacingDecoration(getContext(), R.dimen.small_epg_channel_item_layout_margin);
        channelsRecyclerView.addItemDecoration(spacingDecoration);
        channelsRecyclerView.setItemViewCacheSize(20);
        channelsRecyclerView.setDrawingCacheEnabled(true);

        refresh();
    }

    /**
     * Labels the two slots against the wall clock, with start and end both counted as inside. If
     * now lies within the current programme, the first slot reads "currently on" and the second
     * "up next". Otherwise both labels are cleared and set again by the checks below.
     */
    private void updateEventTitles() {
        MediaItem previous = epgManager.previousProgram();
        MediaItem current = epgManager.getCurrentProgram();
        MediaItem next = epgManager.nextProgram();
        layoutNow.setBackgroundColor(getResources().getColor(R.color.epg_focused_event));
        layoutNext.setBackgroundColor(getResources().getColor(R.color.black_blend));
        org.joda.time.base.AbstractInstant dateTime = new org.joda.time.DateTime();
        if (dateTime.isBefore(current.getStartMillis()) || dateTime.isAfter(current.getEndMillis())) {
            layoutTitleNow.setText("");
            layoutTitleNext.setText("");
            // The next slot is labelled "currently on" when now lies within the next programme;
            // failing that, the first slot reads "up next" when now lies within the previous
            // programme.
            if (!dateTime.isBefore(next.getStartMillis()) && !dateTime.isAfter(next.getEndMillis())) {
                layoutTitleNext.setText(getResources().getString(R.string.currently_on));
            } else {
                if (!dateTime.isBefore(previous.getStartMillis()) && !dateTime.isAfter(previous.getEndMillis())) {
                    layoutTitleNow.setText(getResources().getString(R.string.up_next));
                }
            }
        } else {
            layoutTitleNow.setText(getResources().getString(R.string.currently_on));
            layoutTitleNext.setText(getResources().getString(R.string.up_next));
        }
        // Programmes are compared by id; when the next programme is the selected one, its slot
        // takes the current-event background instead of black_blend.
        if (next.getId() == epgManager.getSelectedProgram().getId()) {
            layoutNext.setBackgroundColor(getResources().getColor(R.color.epg_event_layout_background_current));
        }

    }

    /**
     * Polls isComputingLayout() every 50 ms and blocks the calling thread until it returns false. An interrupt is
     * only logged and the loop goes on. The popup and its timer are then released together.
     */
    public void dismissToast() {
        while (channelsRecyclerView.isComputingLayout()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Only the popup stored on the controller is dismissed; with none stored, the timer is
        // left as it is.
        if (epgManager.getPopupWindow() != null) {
            epgManager.getPopupWindow().dismiss();
            epgManager.setToastTimer(null);
            epgManager.setPopupWindow(null);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setRootFocusHidden(boolean hidden) {
        if (hidden) {
            toastLayoutRootFocus.setVisibility(GONE);
        } else {
            toastLayoutRootFocus.setVisibility(VISIBLE);
        }
    }

    public void scrollToTop() {
        channelsRecyclerView.scrollToPosition(0);
    }

    public void refresh() {
        final ScheduleItem currentEvent = epgManager.getSelectedProgram();

        // Tuning happens first, so the current programme and channel read below are the newly
        // selected ones.
        if (!skipAnimation) {
            epgManager.tuneToProgram(currentEvent);
            epgManager.setCurrentChannel(epgManager.getSelectedChannel());
            epgManager.setPendingChannelId(epgManager.getSelectedChannel().getIdString());
        }

        // The view is left as it was when the current or next programme or the current channel is
        // missing.
        if (epgManager.getCurrentProgram() == null || epgManager.getCurrentChannel() == null || epgManager.nextProgram() == null) {
            return;
        }
        MediaItem currentEvent2 = epgManager.getCurrentProgram();
        MediaItem nextEvent2 = epgManager.nextProgram();

        text.setText(currentEvent2.getTitle());

        textTimes.setText(timeFormat.format(new Date(currentEvent2.getStartMillis())) + " - " + timeFormat.format(new Date(currentEvent2.getEndMillis())));

        textNext.setText(nextEvent2.getTitle());

        textTimesNext.setText(timeFormat.format(new Date(nextEvent2.getStartMillis())) + " - " + timeFormat.format(new Date(nextEvent2.getEndMillis())));

        updateEventTitles();

        // With the controller active, a single channel card shows the logo and number; otherwise
        // the channel list is shown and scrolled so that the current channel's row snaps to the
        // top.
        if (epgManager.isActive()) {
            layoutOneChannel.setVisibility(VISIBLE);
            channelsRecyclerView.setVisibility(GONE);

            final String logoUrl = epgManager.getCurrentChannel().getLogoUrl();
            // A cached bitmap is shown at once and also serves as the placeholder while the
            // 400x225 logo loads; the memory cache is skipped and only the source data is kept on
            // disk.
            if (channelImageCache != null && channelImageCache.containsKey(logoUrl)) {
                Bitmap bitmap = channelImageCache.get(logoUrl);
                image.setImageBitmap(bitmap);
                ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + logoUrl, 400, 225).apply(new com.bumptech.glide.request.RequestOptions().error(R.drawable.image_not_found)
                        .placeholder(new BitmapDrawable(bitmap)).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).into(image);
            } else
                ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + logoUrl, 400, 225).apply(new com.bumptech.glide.request.RequestOptions().error(R.drawable.image_not_found).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).into(image);
            // The number is padded to two digits, so 7 becomes "07".
            channelNum.setText(String.format("%02d", epgManager.getCurrentChannel().getNumber()));
        } else {
            layoutOneChannel.setVisibility(GONE);
            channelsRecyclerView.setVisibility(VISIBLE);
            int position = epgManager.getChannelIndex();
            channelsRecyclerView.smoothScrollToPosition(position);
        }

        // The arrows hide at the ends of the list: up at index 0 and down at the last index, so a
        // single channel hides both.
        int position = epgManager.getChannelIndex();
        if (position == 0) {
            arrowUp.setVisibility(INVISIBLE);
        } else {
            arrowUp.setVisibility(VISIBLE);
        }
        if (position == epgManager.getChannels().size() - 1) {
            arrowDown.setVisibility(INVISIBLE);
        } else {
            arrowDown.setVisibility(VISIBLE);
        }
    }

    /**
     * The pending timer is cancelled on every call. A new popup fills the screen, is not
     * focusable, is placed at the bottom centre of view's window and takes the given
     * skipAnimation; an open popup is kept and skipAnimation is forced to true.
     */
    public void show(View view, boolean skipAnimation) {
        if (epgManager.getToastTimer() != null)
            epgManager.getToastTimer().cancel();
        if (epgManager.getPopupWindow() == null) {
            PopupWindow popup = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            epgManager.setPopupWindow(popup);
            this.skipAnimation = skipAnimation;
        } else {
            this.skipAnimation = true;
        }
    }


    /**
     * Keeps the popup that is already showing: its pending toast timer is cancelled and
     * skipAnimation is forced to true, as show(View, boolean) does for an open popup. With no
     * popup there is no anchor to open one at, so nothing happens.
     */
    public void show() {
        if (epgManager.getToastTimer() != null)
            epgManager.getToastTimer().cancel();
        if (epgManager.getPopupWindow() != null)
            this.skipAnimation = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Whether channel up/down keys move the guide while the mini guide is up (set by the live TV
     * screen).
     */
    private boolean navigationEnabled;

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public void setNavigationEnabled(boolean navigationEnabled) {
        this.navigationEnabled = navigationEnabled;
    }

    /**
     * Vertical manager whose smooth scroll lines the target row up with the top edge of the list.
     */
    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
        public LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context, RecyclerView.VERTICAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new SnapToStartScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class SnapToStartScroller extends androidx.recyclerview.widget.LinearSmoothScroller {
            public SnapToStartScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The direction to scroll comes from the outer manager, which knows whether the
                // target lies above or below the visible rows.
                return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        }
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        public SpacingDecoration(Context context, int dimenId) {
            this(context.getResources().getDimensionPixelSize(dimenId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // With a spacing of 8 px, each row gets 8 px at left and right and 4 px above and
            // below, so neighbouring rows sit 8 px apart.
            outRect.set(spacing, spacing / 2, spacing, spacing / 2);
        }
    }
}
