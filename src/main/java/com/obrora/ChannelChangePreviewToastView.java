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

/**
 * Now/next preview shown in a popup while changing channels. It shows either a single channel card
 * or a scrolling channel list, depending on the EPG state.
 */
public class ChannelChangePreviewToastView extends LinearLayout {

    /**
     * 24-hour clock, for example "21:05 - 22:30".
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    @BindView
    TextView text;

    @BindView
    TextView textNext;

    @BindView
    TextView channelNum;

    @BindView
    TextView textTimes;

    @BindView
    TextView textTimesNext;

    @BindView
    ImageView image;

    @BindView
    ImageView arrowUp;

    @BindView
    ImageView arrowDown;

    @BindView
    TextView layoutTitleNow;

    @BindView
    TextView layoutTitleNext;

    @BindView
    FrameLayout toastLayoutRootFocus;

    @BindView
    LinearLayout layoutNow;

    @BindView
    LinearLayout layoutNext;

    @BindView
    ViewGroup layoutOneChannel;

    @BindView
    RecyclerView channelsRecyclerView;

    private LinearLayoutManager layoutManager;

    @Inject
    ProgramGuideController epgManager;
    private boolean active;
    private Map<String, Bitmap> channelImageCache = null;

    boolean skipAnimation = true;


    public ChannelChangePreviewToastView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.channel_change_preview_toast, this);
        ButterKnife.b(this);
        // Injection must come before epgManager is used to build the adapter and read the image
        // cache.
        ComponentHolder.getComponent().inject(this);

        ChannelChangeAdapter epgAdapter = new ChannelChangeAdapter(epgManager);
        channelsRecyclerView.setAdapter(epgAdapter);

        layoutManager = new ChannelChangePreviewToastView.LinearLayoutManagerWithSmoothScroller(getContext());
        channelsRecyclerView.setLayoutManager(layoutManager);
        channelImageCache = epgManager.getEpgView().getChannelImageCache();
        RecyclerView.n_2 spacingDecoration = new SpacingDecoration(getContext(), R.dimen.small_epg_channel_item_layout_margin);
        channelsRecyclerView.i(spacingDecoration);
        channelsRecyclerView.setItemViewCacheSize(20);
        channelsRecyclerView.setDrawingCacheEnabled(true);

        refresh();
    }

    /**
     * previous, current and next must all be non-null. refresh checks only current and next.
     */
    private void updateEventTitles() {
        MediaItem previous = epgManager.previousProgram();
        MediaItem current = epgManager.getCurrentProgram();
        MediaItem next = epgManager.nextProgram();
        layoutNow.setBackgroundColor(getResources().getColor(R.color.epg_focused_event));
        layoutNext.setBackgroundColor(getResources().getColor(R.color.black_blend));
        m.a.a.v.b dateTime = new m.a.a.b();
        if (dateTime.y(current.getStartMillis()) || dateTime.k(current.getEndMillis())) {
            layoutTitleNow.setText("");
            layoutTitleNext.setText("");
            if (!dateTime.y(next.getStartMillis()) && !dateTime.k(next.getEndMillis())) {
                layoutTitleNext.setText(getResources().getString(R.string.currently_on));
            } else {
                if (!dateTime.y(previous.getStartMillis()) && !dateTime.k(previous.getEndMillis())) {
                    layoutTitleNow.setText(getResources().getString(R.string.up_next));
                }
            }
        } else {
            layoutTitleNow.setText(getResources().getString(R.string.currently_on));
            layoutTitleNext.setText(getResources().getString(R.string.up_next));
        }
        // The next row is highlighted when it is the selected program.
        if (next.getId() == epgManager.getSelectedProgram().getId()) {
            layoutNext.setBackgroundColor(getResources().getColor(R.color.epg_event_layout_background_current));
        }

    }

    /**
     * Polls y0() every 50 ms and blocks the calling thread until it returns false. An interrupt is
     * only logged and the loop goes on. The popup and its timer are then released together.
     */
    public void dismissToast() {
        while (channelsRecyclerView.y0()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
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
        channelsRecyclerView.m1(0);
    }

    public void refresh() {
        final ScheduleItem currentEvent = epgManager.getSelectedProgram();

        // When not skipping, the selected program is tuned and its channel becomes current before
        // anything is read below.
        if (!skipAnimation) {
            epgManager.tuneToProgram(currentEvent);
            epgManager.setCurrentChannel(epgManager.getSelectedChannel());
            epgManager.setPendingChannelId(epgManager.getSelectedChannel().getId());
        }

        // With no current channel, current program or next program, the view keeps its previous
        // contents.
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

        if (epgManager.isActive()) {
            layoutOneChannel.setVisibility(VISIBLE);
            channelsRecyclerView.setVisibility(GONE);

            final String logoUrl = epgManager.getCurrentChannel().getLogoUrl();
            // A cached logo is shown at once and used as the placeholder while the 400x225 image
            // loads.
            if (channelImageCache != null && channelImageCache.containsKey(logoUrl)) {
                Bitmap bitmap = channelImageCache.get(logoUrl);
                image.setImageBitmap(bitmap);
                ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + logoUrl, 400, 225).a(new com.d.a.q.f_2().i(R.drawable.image_not_found)
                        .a0(new BitmapDrawable(bitmap)).i0(true).f(com.bumptech.glide.load.n.j_2.c)).z0(image);
            } else
                ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + logoUrl, 400, 225).a(new com.d.a.q.f_2().i(R.drawable.image_not_found).i0(true).f(com.bumptech.glide.load.n.j_2.c)).z0(image);
            // Channel numbers are zero-padded to two digits. For example, 7 gives "07" and 123
            // gives "123".
            channelNum.setText(String.format("%02d", epgManager.getCurrentChannel().getNumber()));
        } else {
            layoutOneChannel.setVisibility(GONE);
            channelsRecyclerView.setVisibility(VISIBLE);
            int position = epgManager.getChannelIndex();
            channelsRecyclerView.s1(position);
        }

        // The up arrow hides on the first channel and the down arrow on the last; a single channel
        // hides both. INVISIBLE keeps their space in the layout.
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
     * Any pending toast timer is cancelled. A new non-focusable popup is created only if none
     * exists. When one is already showing, skipAnimation is forced to true.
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


    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Vertical layout manager whose smooth scrolls stop with the target item at the start edge.
     */
    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
        public LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context, RecyclerView.VERTICAL, false);
        }

        @Override
        public void L1(RecyclerView recyclerView, RecyclerView.a0 state, int position) {
            RecyclerView.z smoothScroller = new SnapToStartScroller(recyclerView.getContext());
            smoothScroller.p(position);
            M1(smoothScroller);
        }

        private class SnapToStartScroller extends androidx.recyclerview.widget.j_2 {
            public SnapToStartScroller(Context context) {
                super(context);
            }

            @Override
            public PointF a(int targetPosition) {
                return LinearLayoutManagerWithSmoothScroller.this.a(targetPosition);
            }

            @Override
            protected int A() {
                return SNAP_TO_START;
            }
        }
    }

    /**
     * Items get the full spacing on the left and right and half on the top and bottom. Neighbours
     * therefore sit a full spacing apart. For example, 8 px gives 4 + 4 between rows and 4 at each
     * end.
     */
    public class SpacingDecoration extends RecyclerView.n_2 {
        private int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        public SpacingDecoration(Context context, int dimenId) {
            this(context.getResources().getDimensionPixelSize(dimenId));
        }

        @Override
        public void e(Rect outRect, View view, RecyclerView parent, RecyclerView.a0 state) {
            super.e(outRect, view, parent, state);
            outRect.set(spacing, spacing / 2, spacing, spacing / 2);
        }
    }
}
