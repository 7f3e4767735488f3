/*
 * Draws a scrollable program guide as one custom view: a time bar with half-hour labels, a column
 * of channel cells with logos, and a row of schedule events per channel on a horizontal time axis.
 * Time and pixels are converted through msPerPixel and startTime (timeAt, positionForTime), and
 * every onDraw recomputes visibleStart and visibleEnd from the scroll offset, which the
 * visibility, scrolling and now-line code then read. Selection state lives in the injected
 * ProgramGuideController; touch gestures and the moveUp, moveDown, moveLeft and moveRight calls
 * update it, scroll the grid, and report playback changes to the PlaybackListener. setEPGData and
 * setEPGClickListener must be called before the first draw with data, since onDraw calls mListener
 * without a null check, and resumeUpdates and pauseUpdates start and stop a one-second redraw
 * ticker.
 */
package com.syvitra.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.app.model.MediaItem;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;
import com.di.ComponentHolder;
import com.events.EpgUpdateEvent;
import com.app.util.LocaleHelper;
import com.elviren.tv.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.support.common.collect.CacheFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.freewheel.utils.StringUtils;

public class EPG extends ViewGroup {

    /**
     * Shared by every instance; SimpleDateFormat is not thread-safe, and it is used only from
     * drawEvent, which runs inside onDraw on the UI thread.
     */
    private static final SimpleDateFormat timeFormat  = new SimpleDateFormat("HH:mm");
    /**
     * Width of the visible time window: 4 hours, or 14,400,000 ms. It is static and mutable, so a
     * change affects every instance; it feeds computeMsPerPixel, the time bar label count
     * (14,400,000 / 1,800,000 = 8, so 9 labels) and the horizontal scroll range.
     */
    public static int                     visibleDuration = 4 * 60 * 60000;
    ProgramGuideController mController;
    private PlaybackListener mListener;
    /**
     * Scroll limits used to clamp onScroll and onFling. They stay zero until updateHorizontalRange
     * and updateVerticalRange run from resetToNow or one of the scroll helpers.
     */
    private       int            maxScrollX;
    private       int            maxScrollY;
    /**
     * Milliseconds represented by one horizontal pixel; with a 1920 px display, a 300 px channel
     * column and a 20 px margin it is 14,400,000 / 1600 = 9000.
     */
    private       long           msPerPixel;
    /**
     * Time at content x = 0, set to seven days before the moment updateTimeWindow last ran, so the
     * content coordinate origin moves each time the window is recomputed.
     */
    private       long           startTime;
    /**
     * Times at the left and right edges of the view, reassigned on every onDraw from getScrollX
     * and read by isRangeVisible, isTimeVisible, the ticker and the navigation helpers.
     */
    private       long           visibleStart;
    private       long           visibleEnd;
    /**
     * Stays zero until the first time bar is drawn; notifyTimeBarChanged uses zero to skip
     * reporting on that first pass.
     */
    private       long           mLastTimeBarTime;
    private       EpgDataSource  mData           = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, which is
     * where mTicker runs.
     */
    private       Handler        mHandler        = new Handler();
    /**
     * Key of the channel currently being drawn.
     */
    private       String         mLastChannelKey;
    /**
     * Scratch value reused while drawing.
     */
    private       int            mScratchSize;
    /**
     * Repaints once a second and lets the controller re-evaluate the live state for the current
     * window; it keeps reposting itself until pauseUpdates removes it.
     */
    private       Runnable       mTicker         = new Runnable() {

        public void run() {
            refresh();
            // The window end is passed before the window start.
            mController.checkLiveState(visibleEnd, visibleStart);
            mHandler.postDelayed(mTicker, 1000);
        }
    };
    /**
     * The drawing rect handed to the draw helpers.
     */
    private final Rect                                        mTimeBarRect;
    /**
     * This rect stores the drawing boundary of whatever region that is being drawn.
     */
    private final Rect                                        mClipRect;
    /**
     * Bounds helper object.
     */
    private final Rect                                        mTextBounds;
    /**
     * The main drawing object.
     */
    private final Paint                                       mPaint;
    /**
     * The gesture code is delegated to this object.
     */
    private final EPG.EpgGestureListener                      mGestureListener;
    /**
     * The detector associated with EPG.mGestureListener
     */
    private final GestureDetector                             mGestureDetector;
    /**
     * A cache of all icon and channel logo bitmaps.
     */
    private final Map<String, Bitmap>                         mBitmapCache;
    /**
     * Tracking Picasso image loading.
     */
    private final Map<String, Target>                         mPendingLoads;
    /**
     * The object that keeps track of scrolling.
     */
    private final Scroller                                    mScroller;

    /**
     * True while the scroller is at rest; onDraw flips it to false during an animation and back to
     * true when the animation ends, seeking the player exactly once per animation.
     */
    private       boolean                                     mIdle;
    private final int                                         mBackgroundColor;
    private final int                                         mChannelNumberMargin;
    private final int                                         mTooltipSize;
    private final int                                         mTooltipMargin;
    private final int                                         mLayoutMargin;
    private final int                                         mItemMargin;
    private final int                                         mBorderWidth;
    private final int                                         mItemPadding;
    private final int                                         mLayoutPadding;
    private final int                                         mChannelHeight;
    private final int                                         mChannelWidth;
    private final int                                         mChannelBackground;
    private final int                                         mPremiumIconTextSize;
    private final int                                         mCurrentEventColor;
    private final int                                         mOldEventColor;
    private final int                                         mCurrentChannelBorderColor;
    private final int                                         mEventBorderColor;
    private final int                                         mEventTextColor;
    private final int                                         mEventTextSize;
    private final int                                         mEventDateSize;
    private final int                                         mTimeBarLineWidth;
    private final int                                         mTimeBarColor;
    private final int                                         mTimeBarHeight;
    private final int                                         mTimeBarTextSize;
    private final int                                         mFocusedEventColor;
    private final int                                         mResetButtonSize;
    private final int                                         mResetButtonMargin;

    /**
     * Delegates to the three-argument constructor with a default style of 0.
     */
    public EPG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPG(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Dependency injection runs before the time window, the gesture objects and the resource
        // values are set up.
        ComponentHolder.getComponent().injectEPG(this);
        // A ViewGroup skips onDraw by default; without this call none of the guide would be
        // painted.
        setWillNotDraw(false);
        // Runs before the dimension fields below are assigned and before layout, so
        // computeMsPerPixel reads mChannelWidth and mLayoutMargin as zero and getWidth() is zero,
        // making visibleEnd equal visibleStart until onDraw or resetToNow recompute the window.
        updateTimeWindow();
        mTimeBarRect = new Rect();
        mClipRect = new Rect();
        mTextBounds = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGestureListener = new EPG.EpgGestureListener();
        mGestureDetector = new GestureDetector(context, mGestureListener);
        mBitmapCache = CacheFactory.create();
        mPendingLoads = CacheFactory.create();
        mScroller = new Scroller(context);
        // A friction well above the platform default scroll friction, so flings slow down and stop
        // sooner.
        mScroller.setFriction(0.2f);
        mIdle = true;
        mBackgroundColor = getResources().getColor(R.color.epg_background);
        mChannelNumberMargin =
                getResources().getDimensionPixelSize(R.dimen.epg_channel_number_margin);
        mTooltipSize = getResources().getDimensionPixelSize(R.dimen.epg_channel_tooltip_dimen);
        mTooltipMargin = getResources().getDimensionPixelSize(R.dimen.epg_channel_tooltip_margin);
        mLayoutMargin = getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_margin);
        mItemMargin =
                getResources().getDimensionPixelSize(R.dimen.epg_channel_item_layout_margin);
        mBorderWidth = getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_border);
        mItemPadding =
                getResources().getDimensionPixelSize(R.dimen.epg_channel_item_layout_padding);
        mLayoutPadding =
                getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_padding);
        mChannelHeight =
                getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_height);
        mChannelWidth =
                getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_width);
        mChannelBackground =
                getResources().getColor(R.color.epg_channel_layout_background);
        mPremiumIconTextSize =
                getResources().getDimensionPixelSize(R.dimen.epg_premium_icon_text);
        mCurrentEventColor = context.getResources()
                .getColor(R.color.epg_event_layout_background_current);
        mOldEventColor = getResources().getColor(R.color.epg_event_old_background);
        mCurrentChannelBorderColor =
                getResources().getColor(R.color.epg_event_layout_background_current_channel_border);
        mEventBorderColor = getResources().getColor(R.color.epg_event_layout_event_border);
        mEventTextColor = getResources().getColor(R.color.epg_event_layout_text);
        getResources().getColor(R.color.epg_event_layout_restart_text);
        mEventTextSize = getResources().getDimensionPixelSize(R.dimen.epg_event_layout_text);
        mEventDateSize = getResources().getDimensionPixelSize(R.dimen.epg_event_layout_date);
        mTimeBarHeight = getResources().getDimensionPixelSize(R.dimen.epg_time_bar_height);
        mTimeBarTextSize = getResources().getDimensionPixelSize(R.dimen.epg_time_bar_text);
        mTimeBarLineWidth =
                getResources().getDimensionPixelSize(R.dimen.epg_time_bar_line_width);
        mTimeBarColor = getResources().getColor(R.color.epg_time_bar);
        mFocusedEventColor = getResources().getColor(R.color.epg_focused_event);
        mResetButtonSize = getResources().getDimensionPixelSize(R.dimen.epg_reset_button_size);
        mResetButtonMargin =
                getResources().getDimensionPixelSize(R.dimen.epg_reset_button_margin);
        // These fixed keys share mBitmapCache with logo URLs; drawEvent and drawChannel look the
        // bitmaps up by the same strings, and a lookup with a mismatched key returns null.
        mBitmapCache.put("2131231137",
                drawableToBitmap(this.getContext(), R.drawable.ic_restart));
        mBitmapCache.put("2131231138",
                drawableToBitmap(this.getContext(), R.drawable.ic_restart_red));
        mBitmapCache.put("2131231317",
                drawableToBitmap(this.getContext(), R.drawable.upgrade_text_view_background));
        // The focused-event highlight in drawEvent depends on isFocused, so a focus change needs a
        // repaint to add or remove it.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                refresh();
            }
        });
    }

    /**
     * Fills the top-left header cell with the channel background and writes the date into it,
     * truncated to the cell width; rect is left shifted by the padding, and only its top is
     * restored afterwards.
     */
    private void drawDateHeader(String text, Rect rect, Canvas canvas, int step) {
        rect.left = mChannelNumberMargin + getScrollX();
        rect.right = rect.left + mChannelWidth;
        rect.bottom = rect.top + mTimeBarHeight;
        Rect clip = new Rect(rect);
        clip.bottom -= mBorderWidth;
        mPaint.setColor(mChannelBackground);
        canvas.drawRect(clip, mPaint);
        rect.left += mLayoutPadding;
        rect.top += mLayoutPadding * 4;
        mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        mPaint.setColor(mEventTextColor);
        mScratchSize = rect.top;
        // The result is a text baseline: with a height of 100, step 2 and text 20 px tall, the
        // baseline lands 100 * 2 / 4 - 10 = 40 px below the padded top.
        rect.top += (rect.height() * step / 4 - mTextBounds.height() / 2);
        // breakText returns how many characters fit within the width, so long text is cut off
        // instead of running past the cell.
        int count = mPaint.breakText(text, true, rect.right - rect.left, null);
        canvas.drawText(text.substring(0, count), rect.left, rect.top, mPaint);
        rect.top = mScratchSize;
    }

    /**
     * Paints one event cell in row i: the side borders, the base fill, optional selection and
     * focus overlays, the title, the start-end time and a restart icon. It mutates rect step by
     * step, so the order of the steps below matters.
     */
    private void drawEvent(Canvas canvas, int i, ScheduleItem ev, Rect rect) {
        setEventBounds(i, ev.getStartMillis(), ev.getEndMillis(), rect);
        mLastChannelKey = mData.getChannel(i).getIdString();
        mPaint.setColor(mEventBorderColor);
        // The full cell width is kept in mScratchSize so the rect can be moved to the right edge
        // and back. With left 100, right 300 and a border of 2: W = 200, the left bar covers
        // 100-104, the right bar 300-302, and the cell ends up spanning 102-302.
        mScratchSize = rect.width();
        rect.right = rect.left + mBorderWidth * 2;
        canvas.drawRect(rect, mPaint);
        rect.left = rect.right + mScratchSize - mBorderWidth * 2;
        rect.right = rect.left + mBorderWidth;
        canvas.drawRect(rect, mPaint);
        rect.left = rect.right - mScratchSize;
        mPaint.setColor(mOldEventColor);

        // Insets the fill so the borders stay visible; with a padding of 10 this is 2 px on the
        // sides and top and 10 / 9 = 1 px at the bottom.
        rect.left += mLayoutPadding / 5;
        rect.right -= mLayoutPadding / 5;
        rect.top += mLayoutPadding / 5;
        rect.bottom -= mLayoutPadding / 9;
        canvas.drawRect(rect, mPaint);

        // The selected program is repainted in the current-event colour over the base fill,
        // matched by id.
        if (mController.getSelectedProgram() != null) {
            if (ev.getId() == mController.getSelectedProgram().getId()) {
                mPaint.setColor(mCurrentEventColor);
                canvas.drawRect(rect, mPaint);
            }
        }

        // The focus colour is painted last, so it wins over the selection colour, and only while
        // the view holds focus and this row's channel key equals the pending channel id.
        if (isFocused() && mController.getPendingChannelId() != null) {
            if (mController.getPendingChannelId().equals(mLastChannelKey)) {
                if (mController.getCurrentProgram() != null) {
                    if (mController.getCurrentProgram().getId() == ev.getId()) {
                        mPaint.setColor(mFocusedEventColor);
                        canvas.drawRect(rect, mPaint);
                    }
                }
            }
        }

        rect.left += mLayoutPadding;
        rect.right -= mLayoutPadding;
        mPaint.setColor(this.mEventTextColor);
        mPaint.setTextSize(mEventTextSize);

        // Keeps the title readable when an event starts under the channel column: with
        // mChannelWidth 300, scroll 5000 and border 2, minLeft is 5302, so an event spanning
        // 5200-5600 has its text start at 5302 plus the item margin.
        int minLeft = mChannelWidth + getScrollX() + mBorderWidth;
        if (rect.left < minLeft && rect.right - minLeft > 0) {
            rect.left = minLeft + mItemMargin;
        }

        boolean isLocalTitle = false;
        // A title for the current country code takes precedence; if the map is missing or has no
        // entry for that code, getTitle is used.
        if (ev.getTitles() != null && ev.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null) {
            isLocalTitle = true;
        }

        String eventTitle = isLocalTitle ? ev.getTitles().get(LocaleHelper.getCurrentCountryCode())
                : ev.getTitle();
        drawEventTitle(eventTitle, rect, canvas, 2);
        // Reverses the insets drawEventTitle applied, so the time line starts from the same left
        // edge the title had before its own indent.
        rect.left -= (mLayoutPadding * 4);
        rect.right += mLayoutPadding;
        mPaint.setTextSize(mEventDateSize);
        // Formats both ends in 24-hour HH:mm in the default time zone; the leading spaces indent
        // the text, for example "          20:00 - 21:00".
        final String eventTimeDetails =
                "          " + timeFormat.format(new Date(ev.getStartMillis()))
                        + " - " + timeFormat.format(new Date(ev.getEndMillis()));
        double margintr = (mLayoutPadding * 2.5);
        drawCenteredText(eventTimeDetails, rect, canvas, 3);
        // The compound assignment truncates the double, so a padding of 10 moves the top down by
        // 25 px, below the time line.
        rect.top += margintr;
        // The icon is a square a quarter of the padded row height; with a height of 100 and a
        // padding of 8 it is (100 - 16) / 4 = 21 px.
        int restartSize = (this.mChannelHeight - mLayoutPadding * 2) / 4;
        mScratchSize = restartSize;
        rect.right = rect.left + restartSize;
        rect.bottom = rect.top + restartSize;
        boolean hasCuTvUrl =
                mBitmapCache != null && ev.getCuTvUrl() != null && !ev.getCuTvUrl()
                        .isEmpty();
        // For an on-air event with no catch-up URL, each draw subscribes to a schedule lookup;
        // once a non-empty URL comes back, the event is updated and redrawn, and later draws stop
        // asking.
        if (ev.isOnAir() && !hasCuTvUrl) {
            // Load the catch-up url of the live event, then redraw once it is known
            mController.getViewModel().loadSchedule(ev.getId())
                    .subscribe((Consumer<ScheduleItem>) scheduleInfo ->
                            new Handler(Looper.getMainLooper()).post(() -> {
                                ev.setCuTvUrl(scheduleInfo.getCuTvUrl());
                                if (mBitmapCache != null
                                        && ev.getCuTvUrl() != null
                                        && !ev.getCuTvUrl().isEmpty()) {

                                    refresh();
                                }
                            }));
        }
        // The key stored with ic_restart_red is chosen when a catch-up URL exists, and the key
        // stored with ic_restart otherwise.
        String key = hasCuTvUrl ? "2131231138" : "2131231137";
        canvas.drawBitmap(mBitmapCache.get(key), null, rect, null);
    }

    /**
     * Draws the event rows from the first to the last visible channel, each clipped to its own row
     * band right of the channel column.
     */
    private void drawEvents(Canvas canvas, Rect rect) {
        boolean hasEvents;
        int firstTopChannel = getFirstVisibleChannelPosition();
        int firstBottomChannel = getLastVisibleChannelPosition();
        int i = firstTopChannel;
        while (i <= firstBottomChannel) {
            hasEvents = false;
            // Clips out the channel column and its borders, so events scrolled under the column do
            // not paint over the logos.
            mClipRect.left = mChannelWidth + getScrollX() + 2 * mBorderWidth;
            mClipRect.top = channelTop(i);
            mClipRect.right = getWidth() + getScrollX();
            mClipRect.bottom = mClipRect.top + mChannelHeight;
            canvas.save();
            canvas.clipRect(mClipRect);
            List<ScheduleItem> events = mData.getEvents(i);
            // An empty row is still filled: the controller's current row uses the current or
            // focused colour, chosen by whether the current channel's id equals the selected
            // program's id, and other empty rows use the channel background.
            if (events.size() == 0 && mController.getChannelIndex() == i) {
                if (mController.getCurrentChannel() != null &&
                        mController.getSelectedProgram() != null) {
                    if (mController.getCurrentChannel().getId()
                            == mController.getSelectedProgram().getId()) {
                        mPaint.setColor(mCurrentEventColor);
                    } else {
                        mPaint.setColor(mFocusedEventColor);
                    }
                } else {
                    mPaint.setColor(mFocusedEventColor);
                }
                canvas.drawRect(mClipRect, mPaint);
            } else if (events.size() == 0) {
                mPaint.setColor(mChannelBackground);
                canvas.drawRect(mClipRect, mPaint);
            }
            // Stops at the first invisible event after a visible one, which assumes each row's
            // list is in time order; invisible events before the window are skipped.
            for (ScheduleItem ev : events) {
                if (isRangeVisible(ev.getStartMillis(), ev.getEndMillis())) {
                    drawEvent(canvas, i, ev, rect);
                    hasEvents = true;
                } else {
                    if (hasEvents) {
                        break;
                    }
                }

            }
            mPaint.setColor(mEventBorderColor);
            canvas.restore();
            i++;
        }
    }

    /**
     * Draws a title indented four paddings from the left and one from the right, with its baseline
     * set as in drawDateHeader; rect keeps the new left and right, and only its top is restored.
     */
    private void drawEventTitle(String text, Rect rect, Canvas canvas, int step) {
        rect.left += (mLayoutPadding * 4);
        rect.right -= mLayoutPadding;
        mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        mPaint.setColor(this.mEventTextColor);
        mScratchSize = rect.top;
        rect.top += (rect.height() * step / 4 - mTextBounds.height() / 2);
        int count = mPaint.breakText(text, true, rect.right - rect.left, null);
        canvas.drawText(text.substring(0, count), rect.left, rect.top, mPaint);
        rect.top = mScratchSize;
    }

    /**
     * Draws a vertical line at the current time across the whole view height and tells the
     * controller whether now falls inside the visible window.
     */
    private void drawNowLine(Canvas canvas, Rect rect) {
        long now = System.currentTimeMillis();
        if (isTimeVisible(now)) {
            mController.onStateChanged(true);
            // The clip starts past the channel column, the number and tooltip margins and four
            // paddings, so the line never crosses the channel cells.
            mClipRect.left =
                    mChannelWidth + getScrollX() + mLayoutMargin + mChannelNumberMargin + mTooltipMargin
                            + mLayoutPadding * 4;
            mClipRect.top = getScrollY();
            mClipRect.right = getWidth() + getScrollX();
            mClipRect.bottom = mClipRect.top + getHeight();
            canvas.save();
            canvas.clipRect(mClipRect);
            rect.left = positionForTime(now);
            rect.top = getScrollY();
            rect.right = rect.left + mTimeBarLineWidth;
            rect.bottom = rect.top + getHeight();
            mPaint.setColor(mTimeBarColor);
            canvas.drawRect(rect, mPaint);
            canvas.restore();
        } else {
            mController.onStateChanged(false);
        }

    }

    /**
     * The text starts at rect.left; only the vertical position is computed, and it is truncated to
     * the rect width.
     */
    private void drawCenteredText(String text, Rect rect, Canvas canvas, int step) {
        mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        mPaint.setColor(this.mEventTextColor);
        mScratchSize = rect.top;
        rect.top += (rect.height() * step / 4 - mTextBounds.height() / 2);
        int count = mPaint.breakText(text, true, rect.right - rect.left, null);
        canvas.drawText(text.substring(0, count), rect.left, rect.top, mPaint);
        rect.top = mScratchSize;
    }

    /**
     * Paints the time bar strip with half-hour dividers and labels spanning the visible window,
     * then reports window changes and draws the strip under the bar.
     */
    private void drawTimeBar(Canvas canvas, Rect rect) {
        long next;
        int x;
        rect.left = getScrollX();
        rect.top = getScrollY();
        rect.right = rect.left + getWidth();
        rect.bottom = rect.top + mTimeBarHeight;
        // The clip leaves the first ten paddings free, which is where the date header cell sits.
        mClipRect.left = rect.left + mLayoutPadding * 10;
        mClipRect.top = rect.top;
        mClipRect.right = rect.right;
        mClipRect.bottom = rect.top + mTimeBarHeight - mBorderWidth;
        canvas.save();
        canvas.clipRect(mClipRect);
        mPaint.setColor(mOldEventColor);
        canvas.drawRect(rect, mPaint);
        mPaint.setShader(null);
        mPaint.setTextSize(mTimeBarTextSize);
        Rect bar = new Rect(rect);
        // Loops from 0 to visibleDuration / 1,800,000 inclusive, which gives 9 labels for the
        // 4-hour window.
        for (int i = 0; i <= visibleDuration / 1800000; i++) {
            // Rounds to the nearest half hour: with visibleStart at 10:10, i = 0 gives 10:25,
            // which floors to 10:00, and i = 1 gives 10:55, which floors to 10:30.
            next = (visibleStart + i * 1800000 + 1800000 / 2) / 1800000 * 1800000;
            x = positionForTime(next);
            // The last label is pushed right and the first pushed left by the tooltip size.
            if (i == visibleDuration / 1800000) {
                x += mTooltipSize;
            } else if (i == 0) {
                x -= mTooltipSize;
            }
            // The divider is mLayoutMargin wide and ends at x, and the label starts one pixel to
            // its right.
            bar.left = x - mLayoutMargin;
            bar.right = x;
            mPaint.setColor(mBackgroundColor);
            canvas.drawRect(bar, mPaint);
            mPaint.setColor(getResources().getColor(R.color.epg_event_time_line_text));
            // The baseline sits half a text size below the bar's vertical middle, which roughly
            // centres the digits.
            canvas.drawText(EpgUtils.formatTime(next), x + 1,
                    rect.top + (rect.bottom - rect.top) / 2 + mTimeBarTextSize / 2,
                    mPaint);
        }
        rect.right = rect.left + mTimeBarHeight;
        rect.right = rect.right - mTooltipSize / 2;
        mPaint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom,
                0xffffffff,
                0xffffffff,
                Shader.TileMode.CLAMP));
        mPaint.setShader(null);
        rect.right = rect.right + mTooltipSize / 2;
        rect.left = rect.left + (getWidth() - mTimeBarHeight);
        rect.right = rect.left + mTimeBarHeight;
        rect.left = rect.left + mTooltipSize / 2;
        mPaint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom,
                0xffffffff,
                0xffffffff,
                Shader.TileMode.CLAMP));
        mPaint.setShader(null);
        rect.left = rect.left - mTooltipSize / 2;
        canvas.restore();
        notifyTimeBarChanged(canvas, rect);
        drawTimeBarBorder(canvas, rect);
    }

    /**
     * Fills a band mLayoutMargin high directly below the time bar with the background colour,
     * separating the bar from the first row.
     */
    private void drawTimeBarBorder(Canvas canvas, Rect rect) {
        rect.left = getScrollX();
        rect.top = getScrollY() + mTimeBarHeight;
        rect.right = rect.left + getWidth();
        rect.bottom = rect.top + mLayoutMargin;
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(rect, mPaint);
    }

    /**
     * Tells the listener about a new buffer position only when the formatted text for visibleStart
     * differs from the last one, so scroll steps that leave the label unchanged are not reported;
     * the first call only records the time.
     */
    private void notifyTimeBarChanged(Canvas canvas, Rect rect) {
        String bufferBar = EpgUtils.formatDuration(visibleStart);
        if (mLastTimeBarTime != 0 && !EpgUtils.formatDuration(mLastTimeBarTime).equals(bufferBar)) {
            mListener.setBufferPosition(visibleStart);
        }
        mLastTimeBarTime = visibleStart;
    }

    /**
     * Chooses the event to select when the selection moves to a new row, then records the channel
     * and tunes the controller to that event.
     */
    private void selectEventForChannel(ProgramGuide channel, int position) {
        List<ScheduleItem> events = mData.getEvents(position);
        if (events.size() == 0) {
            mController.setPendingChannelId(channel.getIdString());
            mController.setCurrentChannel(channel);
            // An empty row still gets a selection: a placeholder item built from the channel is
            // tuned to.
            ScheduleItem dummyEvent = new ScheduleItem(channel);
            mController.tuneToProgram(dummyEvent);
        } else {
            ScheduleItem newEvent = null;
            for (ScheduleItem ev : events) {
                // When the current program is not live, the event containing its midpoint is
                // chosen; with the current program at 20:00-21:00 the midpoint is 20:30, so in a
                // row with 19:45-20:15 and 20:15-21:10 the second is taken. Otherwise the first
                // on-air event is taken.
                if (mController.getCurrentProgram() != null && !mController.getCurrentProgram()
                        .isOnAir()) {
                    if (ev.getStartMillis() <= (mController.getCurrentProgram().getStartMillis()
                            + mController.getCurrentProgram().getEndMillis()) / 2
                            && ev.getEndMillis() >= (mController.getCurrentProgram()
                            .getStartMillis()
                            + mController.getCurrentProgram().getEndMillis()) / 2) {
                        newEvent = ev;
                        break;
                    }
                } else if (ev.isOnAir()) {
                    newEvent = ev;
                    break;
                }
            }
            // With no match, the first or last event of the row is taken, whichever start is
            // closer to the current program's start; an event list entirely before the current
            // program therefore resolves to its last entry.
            if (newEvent == null) {
                newEvent = events.get(0);
                ScheduleItem lastEvent = events.get(events.size() - 1);
                // Without a current program there is nothing to compare against, so the method
                // returns without changing the pending channel or the tuned program.
                if (mController.getCurrentProgram() == null) {
                    return;
                }
                if (Math.abs(newEvent.getStartMillis() - mController.getCurrentProgram()
                        .getStartMillis()) >
                        Math.abs(lastEvent.getStartMillis() - mController.getCurrentProgram()
                                .getStartMillis())) {
                    newEvent = lastEvent;
                }
            }
            mController.setPendingChannelId(channel.getIdString());
            mController.setCurrentChannel(channel);
            if (newEvent != null) {
                mController.tuneToProgram(newEvent);
            }
        }
    }

    /**
     * Convert y coordinate to channel position.
     */
    private int channelAt(int y) {
        // Inverts channelTop: with a time bar of 50, a margin of 10 and a height of 100, y = 400
        // gives (400 - 50 + 10) / 110 = 3. The result is -1 only when data exists and has no
        // channels.
        int ret = (y - mTimeBarHeight + mLayoutMargin) / (mChannelHeight + mLayoutMargin);
        if (mData != null && mData.getCount() == 0) {
            return -1;
        }
        return ret;
    }

    /**
     * Fits a logo into a drawing surface.
     */
    private Rect fitLogo(Rect rect, Bitmap bitmap) {
        // Shrinks rect to the padded logo area, then letterboxes it to the bitmap's aspect ratio
        // so drawBitmap does not distort the logo.
        rect.left += mItemPadding;
        rect.top += mBorderWidth + mItemPadding;
        rect.right -= mItemPadding;
        rect.bottom =
                rect.top + mChannelHeight - (mItemPadding * 3 + mLayoutMargin * 2);
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        float aspectRatio = (float) imageHeight / imageWidth;
        int boxWidth = rect.right - rect.left;
        int boxHeight = rect.bottom - rect.top;
        // For a wide image the box is trimmed top and bottom: a 200x80 box and a 400x100 image
        // (ratio 0.25) need 50 px of height, so 15 px come off each side. A negative gap is
        // ignored.
        if (imageWidth > imageHeight) {
            int height_ = (int) (boxHeight - boxWidth * aspectRatio) / 2;
            if (height_ > 0) {
                rect.top += height_;
                rect.bottom -= height_;
            }
        } else if (imageWidth <= imageHeight) {
            int width_ = (int) (boxWidth - boxHeight / aspectRatio) / 2;
            rect.left += width_;
            rect.right -= width_;
        }
        return rect;
    }

    /**
     * Return the time in milliseconds that corresponds to the given x coordinate.
     */
    private long timeAt(int x) {
        // Maps a content x to a time; unlike positionForTime it adds no channel column offset.
        return x * msPerPixel + startTime;
    }

    /**
     * Return the top y coordinate of the nth channel.
     */
    private int channelTop(int n) {
        // Rows are stacked below the time bar with one margin above each row: with a margin of 10,
        // a height of 100 and a bar of 50, row 3 starts at 10 + 330 + 50 = 390.
        return mLayoutMargin + n * (mChannelHeight + mLayoutMargin) + mTimeBarHeight;
    }

    /**
     * Renders a drawable at its intrinsic size into an ARGB_8888 bitmap; the drawable needs a
     * positive intrinsic width and height, since createBitmap rejects sizes that are not positive.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private int positionForTime(long ms) {
        // Time to content x, shifted right by the channel column and two margins: with startTime
        // seven days before now and 9000 ms per pixel, now maps to 604,800,000 / 9000 = 67,200
        // plus 300 + 40, or 67,540.
        return (int) ((ms - startTime) / msPerPixel) + mLayoutMargin + mChannelWidth + mLayoutMargin;
    }

    /**
     * An event counts as visible if its start or end falls strictly inside the window minus a 500
     * ms tail, or if it spans the whole window. In a 10:00-14:00 window, 09:00-15:00 is visible by
     * the last test, while an event starting 200 ms before 14:00 and ending after it is not.
     */
    private boolean isRangeVisible(long start, long end) {
        long gap = 500;
        if (start > visibleStart && start < visibleEnd - gap) {
            return true;
        }
        if (end > visibleStart && end < visibleEnd - gap) {
            return true;
        }
        if ((start < visibleStart) && (end > visibleEnd - gap)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recomputes the scale and the origin; content positions computed before this call refer to
     * the old startTime.
     */
    private void updateTimeWindow() {
        msPerPixel = computeMsPerPixel();
        startTime = defaultStartTime();
        visibleStart = timeAt(0);
        visibleEnd = timeAt(getWidth());
    }

    /**
     * Scrolls when the current program sits within 20 minutes of either window edge: one starting
     * before the window is tested by its end against visibleStart, and any other by its start
     * against visibleEnd.
     */
    private void scrollToCurrentEventIfNeeded() {

        if (mController.getCurrentProgram().getStartMillis() < visibleStart) {
            scrollIfEventNear(mController.getCurrentProgram().getEndMillis(), visibleStart,
                    6500000);
        } else {
            scrollIfEventNear(visibleEnd, mController.getCurrentProgram().getStartMillis(),
                    6500000);
        }
    }

    private void scrollIfEventNear(long eventTime, long viewTime, int timeOffset) {
        // Triggers when eventTime is less than 20 minutes (1,200,000 ms) after viewTime, or before
        // it; scrollToTime then centres the current program's start plus 6,500,000 ms, which puts
        // that start about 108 minutes left of centre, roughly 12 minutes into the 4-hour window.
        if ((eventTime - viewTime < 1200000)) {
            scrollToTime(mController.getCurrentProgram().getStartMillis() + timeOffset);
        }
    }

    /**
     * The scroll x that centres now in the window: the position of now minus half the window, less
     * the number margin, the tooltip size and two paddings.
     */
    private int getXPositionStart() {
        return positionForTime(System.currentTimeMillis() - visibleDuration / 2)
                - mChannelNumberMargin - mTooltipSize - mLayoutPadding * 2;
    }

    /**
     * Handles touch gestures: a tap stops a fling, scrolls and flings are clamped to the scroll
     * limits, and a tap selects an event or hits the reset button.
     */
    private class EpgGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Axis locks set by a fling and cleared by resetScrollAxes on each ACTION_DOWN; while one
         * is set, onScroll moves along the other axis only.
         */
        private boolean mVerticalOnly;
        private boolean mHorizontalOnly;

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down during a fling stops it, so the grid halts under the finger.
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The faster axis wins and the other is locked out; velocities are negated because
            // scrolling moves content opposite to the finger.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                mHorizontalOnly = true;
            } else {
                mVerticalOnly = true;
            }
            mScroller.fling(getScrollX(), getScrollY(), mVerticalOnly ? 0 : -(int) velocityX,
                    mHorizontalOnly ? 0 : -(int) velocityY,
                    0, maxScrollX, 0, maxScrollY);
            refresh();
            return true;
        }

        public void resetScrollAxes() {
            mVerticalOnly = false;
            mHorizontalOnly = false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Clamps the move to [0, maxScroll] on each axis: at scroll x 100 a distance of -150
            // becomes -100, landing exactly on 0.
            int distX = (int) distanceX;
            int distY = (int) distanceY;
            int current_X = getScrollX();
            int current_y = getScrollY();

            if (current_X + distX < 0) {
                distX = 0 - current_X;
            }

            if (current_y + distY < 0) {
                distY = 0 - current_y;
            }

            if (current_X + distX > maxScrollX) {
                distX = maxScrollX - current_X;
            }

            if (current_y + distY > maxScrollY) {
                distY = maxScrollY - current_y;
            }
            scrollBy(mVerticalOnly ? 0 : distX, mHorizontalOnly ? 0 : distY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // realX and realY are content coordinates used for the row and the reset button; the
            // channel rects are tested in view coordinates.
            int x = (int) e.getX(), y = (int) e.getY();
            int realX = getScrollX() + x;
            int realY = getScrollY() + y;
            int channel = channelAt(realY);
            if (channel != -1 && mListener != null) {
                if (channel < mData.getCount()) {
                    // resetButtonRect, channelColumnRect and channelsRect all return the same
                    // mTextBounds object, so each result must be used before the next of them is
                    // called, as this block does.
                    Rect mResetBounds = resetButtonRect();
                    if (mResetBounds.contains(realX, realY)) {
                        mListener.pause();
                    } else if (!channelColumnRect().contains(x, y) && channelsRect().contains(x,
                            y)) {
                        // The tap time is measured from the left edge of the event area, which is
                        // mChannelWidth into the view.
                        int position =
                                eventIndexAt(channel, timeAt(getScrollX() + x - channelsRect().left));
                        if (position != -1 && position < mData.getChannel(channel)
                                .getChannelSchedules().size()) {
                            mListener.selectItem(channel, position, mData.getEvent(channel,
                                    position));
                        }
                    }
                    refresh();
                }

            }

            return true;
        }
    }

    /**
     * The right edge stops one margin before the end time, leaving a gap between neighbouring
     * events.
     */
    private void setEventBounds(int position, long start, long end, Rect rect) {
        rect.left = positionForTime(start);
        rect.top = channelTop(position);
        rect.right = positionForTime(end) - mLayoutMargin;
        rect.bottom = rect.top + mChannelHeight;
    }

    /**
     * Half-open window: a time equal to visibleEnd counts as outside.
     */
    private boolean isTimeVisible(long time) {
        return time >= visibleStart && time < visibleEnd;
    }

    /**
     * Touch area of the channel column in view coordinates; it reaches the view height plus two
     * paddings when the rows fill the view, and otherwise ends at the rows' total height. The
     * returned rect is the shared mTextBounds.
     */
    private Rect channelColumnRect() {
        int viewHeight = getHeight() + mLayoutPadding * 2;
        mTextBounds.top = mTimeBarHeight;
        int baseHeight = (mChannelHeight + mLayoutMargin + mLayoutPadding * 2) * mData.getCount();
        mTextBounds.bottom = baseHeight >= getHeight() ? viewHeight : baseHeight;
        mTextBounds.left = 0;
        mTextBounds.right = mChannelNumberMargin + mLayoutPadding * 2 + mChannelWidth;
        return mTextBounds;
    }

    private void updateHorizontalRange() {
        // The content covers 21 days from startTime: (1,814,400,000 - 14,400,000) / 9000 = 200,000
        // px of scroll range.
        maxScrollX = (int) ((21 * 24 * 60 * 60000L - visibleDuration) / msPerPixel);
    }

    private void updateVerticalRange() {
        // With a margin of 10, a height of 100, a bar of 50 and 20 channels, the content ends at
        // 2150 + 100 = 2250, so a 1080 px view can scroll 1170 px; content shorter than the view
        // gives 0.
        maxScrollY = channelTop(mData.getCount() - 1) + mChannelHeight;
        if (maxScrollY < getHeight()) {
            maxScrollY = 0;
        } else {
            maxScrollY = maxScrollY - getHeight();
        }
    }

    private long computeMsPerPixel() {
        // Integer division over the display width rather than the view width: 14,400,000 / 1600 =
        // 9000. The denominator must stay positive.
        return visibleDuration / (getResources().getDisplayMetrics().widthPixels - mChannelWidth
                - mLayoutMargin);
    }

    /**
     * The drawing rectangle for the scrollable region of channels.
     */
    private Rect channelsRect() {
        int viewHeight = getHeight() + mLayoutPadding * 2;
        mTextBounds.top = mTimeBarHeight;
        int baseHeight = (mChannelHeight + mLayoutMargin + mLayoutPadding * 2) * mData.getCount();
        mTextBounds.bottom = baseHeight >= getHeight() ? viewHeight : baseHeight;
        mTextBounds.left = mChannelWidth;
        mTextBounds.right = getWidth();
        return mTextBounds;
    }

    private Rect resetButtonRect() {
        // Content-coordinate square of mResetButtonSize in the bottom-right corner, inset by
        // mResetButtonMargin from both edges; it follows the scroll so it stays fixed on screen.
        mTextBounds.left = getScrollX() + getWidth() - mResetButtonSize - mResetButtonMargin;
        mTextBounds.top = (getScrollY() + getHeight()) - mResetButtonSize - mResetButtonMargin;
        mTextBounds.right = mTextBounds.left + mResetButtonSize;
        mTextBounds.bottom = mTextBounds.top + mResetButtonSize;
        return mTextBounds;
    }

    private long defaultStartTime() {
        // Seven days in milliseconds is 604,800,000, which fits in an int before being subtracted
        // from the long time.
        return System.currentTimeMillis() - 7 * 24 * 60 * 60000;
    }

    /**
     * Paints one channel cell: background, zero-padded number, top separator, logo (loaded on
     * demand) and a marker for channels with no stream URLs.
     */
    private void drawChannel(Canvas canvas, int position, Rect rect) {
        rect.left = getScrollX() + mChannelNumberMargin;
        rect.top = channelTop(position);
        rect.right = rect.left + mChannelWidth;
        rect.bottom = rect.top + mChannelHeight;
        Rect border = new Rect(rect);
        Rect tint = new Rect(rect);
        tint.top += mBorderWidth;
        tint.bottom -= mBorderWidth;
        mPaint.setColor(this.mChannelBackground);
        canvas.drawRect(tint, mPaint);
        // Here the key is the channel id as text, the same value drawEvent stores through
        // getIdString(). checkEvent
        // compares the pending id against this value.
        mLastChannelKey = String.valueOf((mData.getChannel(position).getId()));
        Rect lborder = new Rect(rect);
        lborder.left -= mItemPadding;
        lborder.right = lborder.left + mBorderWidth;
        mPaint.setColor(0xffffffff);

        Rect rborder = new Rect(rect);
        rborder.right += mItemPadding;
        rborder.left = rborder.right - mBorderWidth;
        boolean checkEvent = mController.getPendingChannelId() != null &&
                mController.getPendingChannelId().equals(mLastChannelKey);
        boolean checkPrevious =
                position > 0 && mController.getPendingChannelId() != null &&
                        mController.getPendingChannelId().equals(mData.getChannel(position - 1)
                                .getIdString());
        if (!checkEvent && !checkPrevious) {
            mPaint.setColor(mEventBorderColor);
        } else {
            mPaint.setColor(mCurrentChannelBorderColor);
        }
        String channelNumber =
                String.format("%02d", mData.getChannel(position).getNumber());
        mPaint.setColor(this.mEventTextColor);
        mPaint.setTextSize(12);
        mPaint.getTextBounds(channelNumber, 0, channelNumber.length(), mTextBounds);
        // The number is centred horizontally and placed about two sevenths of the way down the
        // cell.
        final float height_ = rect.top + rect.height() * 1 / 3.5f - mTextBounds.height() / 2;
        final float width_ = rect.left + rect.width() / 2 - mTextBounds.width() / 2;
        canvas.drawText(channelNumber, width_, height_, mPaint);
        final int right = rect.right;
        final int left = rect.left;
        // The row's top separator is one border high and spans the whole view width, painted in
        // the current paint colour, which at this point is the text colour.
        rect.bottom = rect.top + mBorderWidth;
        rect.left = getScrollX();
        rect.right = rect.left + getWidth();
        canvas.drawRect(rect, mPaint);

        rect.top = rect.bottom + mChannelHeight;
        rect.bottom = rect.top + mBorderWidth;
        if (checkEvent) {
            mPaint.setColor(mCurrentChannelBorderColor);
        } else {
            mPaint.setColor(mEventBorderColor);
        }
        // Only the last row gets a bottom line; every other row is closed by the next row's top
        // separator.
        if (position == mData.getCount() - 1) {
            canvas.drawRect(rect, mPaint);
        }
        rect.right = right;
        rect.left = left;
        String url = mData.getChannel(position).getLogoUrl();
        // A cached logo is fitted into the cell and drawn; otherwise a load is started and the
        // cell stays without a logo until it arrives.
        if (mBitmapCache.containsKey(url)) {
            Bitmap bitmap = mBitmapCache.get(url);
            rect.top = (rect.bottom - mChannelHeight) + 2 * mBorderWidth + 2 * mLayoutMargin;
            rect.bottom = rect.bottom - (2 * mLayoutMargin - 2 * mBorderWidth);
            fitLogo(rect, bitmap);
            canvas.drawBitmap(bitmap, null, rect, null);
            rect.top = channelTop(position) + 3 * mBorderWidth;
            rect.left = mScratchSize + mItemPadding / 2 + mItemPadding;
            mScratchSize = (mChannelHeight - mItemPadding * 2) / 3;
            rect.right = rect.left;
            rect.bottom = rect.top + mScratchSize;
        } else {
            int size = Math.min(mChannelHeight, mChannelWidth);
            final String finalUrl = url;
            // mPendingLoads keeps one Target per URL while its load is running, so repeated draws
            // do not start duplicate loads and the Target stays strongly referenced; a failed load
            // removes the entry so a later draw tries again.
            if (!mPendingLoads.containsKey(finalUrl)) {
                mPendingLoads.put(finalUrl, new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapFailed(Exception error, Drawable errorDrawable) {
                        mPendingLoads.remove(finalUrl);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        mBitmapCache.put(finalUrl, bitmap);
                        refresh();
                        mPendingLoads.remove(finalUrl);
                    }
                });
                // The requested size is the smaller of the cell height and width, giving a square
                // target.
                EpgUtils.loadImage(getContext(), url, size, size, mPendingLoads.get
                        (finalUrl));
            }
        }
        MediaItem channel = mData.getChannel(position);
        // A channel with no HLS, catch-up or plain URL gets the bitmap stored with
        // upgrade_text_view_background, overlaid with the uppercased upgrade string.
        if (StringUtils.isBlank(channel.getHlsUrl())
                && StringUtils.isBlank(channel.getCuTvUrl()) && StringUtils.isBlank
                (channel.getUrl())) {
            final Bitmap icn = mBitmapCache.get("2131231317");
            final Rect dstRect = new Rect(0, 0, icn.getHeight(), icn.getWidth());
            int width = icn.getWidth();
            int height = icn.getHeight();
            int newWidth = border.width();
            // Scales the marker to the cell width and keeps its aspect ratio: a 200x60 bitmap in a
            // 300 px cell becomes 90 px high.
            int newHeight = (newWidth * height) / width;
            int left_ = border.left;
            int top_ = border.top;
            int right_ = border.right;
            int bottom_ = newHeight + top_;
            Rect premiumIcon = new Rect(left_, top_, right_, bottom_);
            mPaint.setColor(0xffffffff);
            mPaint.setTextSize(mPremiumIconTextSize);
            canvas.drawBitmap(icn, null, premiumIcon, null);
            float h = (premiumIcon.left) + (premiumIcon.width() / 3.0f);
            float w = (premiumIcon.top) + (premiumIcon.height() / 1.5f);
            canvas.drawText(getContext().getResources().getString(R.string.upgrade).toUpperCase(),
                    h, w, mPaint);
        }
    }

    /**
     * Draws the cells from the first to the last visible channel; with no channels the last
     * position is -1 and nothing is drawn.
     */
    private void drawChannels(Canvas canvas, Rect rect) {
        int firstTopChannel = getFirstVisibleChannelPosition();
        int firstBottomChannel = getLastVisibleChannelPosition();
        int currentChannelIndex = firstTopChannel;
        while (currentChannelIndex <= firstBottomChannel) {
            drawChannel(canvas, currentChannelIndex, rect);
            currentChannelIndex++;
        }
    }

    /**
     * Returns the first event whose span contains the time, with both ends inclusive, so at a
     * shared boundary such as 11:00 between 10:00-11:00 and 11:00-12:00 the earlier event wins; -1
     * if none matches or the list is null.
     */
    public int eventIndexAt(int channel, long timeAt) {
        List<ScheduleItem> events = mData.getEvents(channel);
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                ScheduleItem event = events.get(i);
                if (event.getStartMillis() <= timeAt && event.getEndMillis() >= timeAt) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Recomputes the window around the current time, then scrolls horizontally so now sits in the
     * middle, over 600 ms or at once; the vertical position is kept. Nothing happens until data is
     * present.
     */
    public void resetToNow(boolean animated) {
        if (mData != null && mData.hasData()) {
            updateTimeWindow();
            updateVerticalRange();
            updateHorizontalRange();
            mScroller.startScroll(getScrollX(), getScrollY(),
                    getXPositionStart() - getScrollX(), 0,
                    animated ? 600 : 0);
            refresh();
        }
    }

    /**
     * invalidate triggers onDraw; onLayout is empty, so requestLayout places no children.
     */
    public void refresh() {
        invalidate();
        requestLayout();
    }

    public void redraw() {
        refresh();
    }

    /**
     * Brings the selected event back into view, e.g. when focus returns from the menu.
     */
    public void restoreSelection() {
        if (mController.getCurrentProgram() != null) {
            scrollToSelection();
        }
    }

    /**
     * Moves the selection onto the event with the given id, on whichever row holds it, without
     * playing it.
     */
    public void selectEventById(String eventId) {
        // Scans every row in order and acts on the first event whose id string matches; with no
        // match nothing changes.
        for (int i = 0; i < mData.getCount(); i++) {
            for (ScheduleItem ev : mData.getEvents(i)) {
                if (ev.getIdString().equals(eventId)) {
                    mController.setChannelIndex(i);
                    mController.setPendingChannelId(mData.getChannel(i).getIdString());
                    mController.setCurrentChannel(mData.getChannel(i));
                    mController.tuneToProgram(ev);
                    scrollToChannelAndTime(ev.getStartMillis(), i);
                    refresh();
                    return;
                }
            }
        }
    }

    /**
     * startScroll only sets up the animation; onDraw advances it, and this method does not
     * invalidate the view itself.
     */
    public void scrollToStart() {
        mScroller.startScroll(getScrollX(), getScrollY(),
                getXPositionStart() - getScrollX(), -getScrollY(),
                600);
    }

    /**
     * Scrolls to the current program's row and start; if the selected program is on air and is the
     * same program, scrollToNow then replaces the horizontal position.
     */
    public void scrollToSelection() {
        int channelIndex = mController.getChannelIndex();
        scrollToChannelAndTime(mController.getCurrentProgram().getStartMillis(), channelIndex);
        refresh();
        if ((mController.getSelectedProgram() != null)
                && mController.getSelectedProgram().isOnAir() && mController.getCurrentProgram()
                .getId() == mController.getSelectedProgram().getId()) {
            scrollToNow();
        }

    }

    /**
     * Puts the current time at the horizontal centre of the view, keeping the vertical scroll.
     */
    public void scrollToNow() {
        Date date= new Date();
        scrollTo(positionForTime(date.getTime()) - getWidth() / 2, getScrollY());
        refresh();
    }

    /**
     * Scrolls so the row sits just under the time bar: row 3 at top 390 with a 50 px bar gives
     * scroll y 340, unless the top exceeds maxScrollY, which then caps it. A time of 0 scrolls to
     * x 0; any other time is centred as in getXPositionStart.
     */
    public void scrollToChannelAndTime(long time, int channelIndex) {
        int finalYPosition = channelTop(channelIndex);
        int realY = finalYPosition > maxScrollY ? maxScrollY : finalYPosition - mTimeBarHeight;
        int realX = time == 0 ? 0 :
                positionForTime(time - visibleDuration / 2) - mChannelNumberMargin - mTooltipSize
                        - mLayoutPadding * 2;
        updateVerticalRange();
        updateHorizontalRange();
        scrollTo(realX, realY);
    }

    /**
     * Centres the given time horizontally and keeps the vertical scroll; a time of 0 scrolls to x
     * 0.
     */
    public void scrollToTime(long time) {
        int realY = getScrollY();
        int realX = time == 0 ? 0 :
                positionForTime(time - visibleDuration / 2) - mChannelNumberMargin
                        - mTooltipSize
                        - mLayoutPadding * 2;
        updateVerticalRange();
        updateHorizontalRange();
        scrollTo(realX, realY);
    }

    /**
     * Selects and scrolls to the first channel whose id string equals the key; an unknown key
     * changes nothing.
     */
    public void selectChannelAndScroll(String channelKey, long time) {
        for (int i = 0; i < mData.getCount(); i++) {
            if (String.valueOf(mData.getChannel(i).getIdString()).equals(channelKey)) {
                mController.setPendingChannelId(channelKey);
                mController.setCurrentChannel(mData.getChannel(i));
                scrollToChannelAndTime(time, i);
                break;
            }
        }
    }

    /**
     * When the current program is not visible, scrolls so its end is centred if it ends at or past
     * the window end, and its start otherwise.
     */
    public void ensureSelectionVisible(long time) {
        if (!isRangeVisible(mController.getCurrentProgram().getStartMillis(),
                mController.getCurrentProgram().getEndMillis())) {
            if (mController.getCurrentProgram().getEndMillis() >= visibleEnd) {
                scrollToTime(mController.getCurrentProgram().getEndMillis());
            } else {
                scrollToTime(mController.getCurrentProgram().getStartMillis());
            }
        }
    }

    /**
     * Moves the view one row height at a time as the selection nears an edge: a row at or above
     * the first visible one scrolls up (not below 0), a row among the last two visible ones
     * scrolls down (not past maxScrollY), and rows in between leave the scroll alone.
     */
    public void scrollToChannel(String channelKey) {
        for (int position = 0, i = 0; i < mData.getCount(); i++, position++) {
            if (String.valueOf(mData.getChannel(i).getIdString()).equals(channelKey)) {
                mController.setPendingChannelId(channelKey);
                mController.setCurrentChannel(mData.getChannel(i));
                int finalYPosition = getScrollY();
                int realY;
                if (position - 1 < getFirstVisibleChannelPosition()) {
                    realY = finalYPosition > maxScrollY ? maxScrollY : finalYPosition -
                            mChannelHeight;
                    realY = realY < 0 ? 0 : realY;
                } else if (position > getLastVisibleChannelPosition() - 2) {
                    realY = finalYPosition > maxScrollY ? maxScrollY : finalYPosition +
                            mChannelHeight;
                    realY = realY > maxScrollY ? maxScrollY : realY;
                } else {
                    realY = finalYPosition;
                }
                updateVerticalRange();
                updateHorizontalRange();
                scrollTo(getScrollX(), realY);
                break;
            }
        }
    }

    /**
     * Returns the live cache map, so entries added by callers are used by the draw code.
     */
    public Map<String, Bitmap> getChannelImageCache() {
        return mBitmapCache;
    }

    /**
     * With scroll y 400, a margin of 10, a bar of 50 and a stride of 110, (400 - 60) / 110 = 3;
     * values above the first row clamp to 0.
     */
    public int getFirstVisibleChannelPosition() {
        int topScroll = getScrollY() - mLayoutMargin - mTimeBarHeight;
        int fScrolls =
                topScroll / (mChannelHeight + mLayoutMargin) < 0 ? 0 : topScroll / (mChannelHeight + mLayoutMargin);
        return fScrolls;
    }

    /**
     * With scroll 0, a 1080 px view, a bar of 50 and a margin of 10, (1080 + 50 - 10) / 110 = 10,
     * capped at the last channel; since 1080 > 100 * 10 and more rows exist, one more row is
     * included, giving 11.
     */
    public int getLastVisibleChannelPosition() {
        int visibleBottomY = getScrollY();
        final int totalChannels = mData != null ? mData.getCount() : 0;
        int screenHeight = getHeight();
        int lastVisiblePosition = ((visibleBottomY + screenHeight + mTimeBarHeight) - mLayoutMargin) / (mChannelHeight + mLayoutMargin) ;
        // Clamp the position to the last channel
        if (lastVisiblePosition > totalChannels - 1) {
            lastVisiblePosition = totalChannels - 1;
        }
        if (visibleBottomY + screenHeight > mChannelHeight * lastVisiblePosition && lastVisiblePosition < (totalChannels - 1)) {
            lastVisiblePosition++;
        }
        return lastVisiblePosition;
    }

    public String getSelectedChannelId() {
        return mController.getPendingChannelId();
    }

    /**
     * Selects row i, picks its event, scrolls the row into view, and, when a current program
     * exists and the controller has no next program, seeks, scrolls that program into view and
     * hands it to the listener as the stream.
     */
    public void setSelectedPosition(int i) {
        mController.setChannelIndex(i);
        selectEventForChannel(mData.getChannel(mController.getChannelIndex()),
                mController.getChannelIndex());
        scrollToChannel(mController.getPendingChannelId());
        if (mController.getCurrentProgram() != null && mController.nextProgram() ==
                null) {
            mListener.seekTo(mController.getCurrentProgram().getStartMillis());
            if (!isRangeVisible(mController.getCurrentProgram().getStartMillis(),
                    mController.getCurrentProgram().getEndMillis())) {
                scrollToTime(mController.getCurrentProgram().getStartMillis());
            }
            refresh();
            mListener.setStream(mController.getCurrentProgram());
            scrollToCurrentEventIfNeeded();
        }
        refresh();
    }

    public void onSelectedChannelChanged(String channelKey) {
        refresh();
    }

    /**
     * With a current program, it only recentres on now if that program is live; without one, it
     * selects an event on the current row, starts its stream if one was found, recentres on now
     * and posts an EpgUpdateEvent.
     */
    public void selectCurrentEvent() {
        if (mController.getCurrentProgram() != null) {
            if (mController.getCurrentProgram().isOnAir()) {
                scrollToNow();
            }
        } else {
            ProgramGuide channel = mData.getChannel(mController.getChannelIndex());
            selectEventForChannel(channel, mController.getChannelIndex());

            if (mController.getCurrentProgram() != null) {
                selectChannelAndScroll(channel.getIdString(),
                        mController.getCurrentProgram().getStartMillis());
                mListener.setStream(mController.getCurrentProgram());
            }
            scrollToNow();
            EventBus.getDefault().post(new EpgUpdateEvent());
        }
    }

    /**
     * Moves the selection one row down; it needs a pending channel, a current program and a row
     * below. The playback block then runs when the controller reports no next program.
     */
    public void moveDown() {
        if (mController.getPendingChannelId() == null) {
            return;
        }
        if (mController.getCurrentProgram() == null) {
            return;
        }
        if (mController.getChannelIndex() >= mData.getCount() - 1) {
            return;
        }
        mController.setChannelIndex(mController.getChannelIndex() + 1);
        selectEventForChannel(mData.getChannel(mController.getChannelIndex()),
                mController.getChannelIndex());
        scrollToChannel(mController.getPendingChannelId());
        if (mController.getCurrentProgram() == null || mController.nextProgram() ==
                null) {
            mListener.seekTo(mController.getCurrentProgram().getStartMillis());
            if (!isRangeVisible(mController.getCurrentProgram().getStartMillis(),
                    mController.getCurrentProgram().getEndMillis())) {
                scrollToTime(mController.getCurrentProgram().getStartMillis());
            }
            refresh();
            mListener.setStream(mController.getCurrentProgram());
            scrollToCurrentEventIfNeeded();
        }
        refresh();
    }

    /**
     * Moves the selection to the next event in the current row, found by id; on the last event it
     * only seeks to that event's end, and if the current program is not in the row it seeks to its
     * start.
     */
    public void moveRight() {
        if (mController.getCurrentProgram() == null) {
            return;
        }
        int channel_index = mController.getChannelIndex();
        List<ScheduleItem> events = mData.getEvents(channel_index);
        int programPosition = 0;
        Iterator<ScheduleItem> itr = events.iterator();
        while (itr.hasNext()) {
            ScheduleItem program_ = itr.next();
            if (program_.getId() == mController.getCurrentProgram().getId()) {
                if (programPosition >= events.size() - 1) {
                    mListener.seekTo(program_.getEndMillis());
                    return;
                }
                ScheduleItem ev = events.get(++programPosition);
                // A next event ending more than 5 seconds before the current one starts is out of
                // order, and the move is dropped.
                if (ev.getEndMillis() < mController.getCurrentProgram().getStartMillis() - 5000) {
                    return;
                }
                mController.tuneToProgram(ev);
                ensureSelectionVisible(mController.getCurrentProgram().getStartMillis());
                refresh();
                mListener.setStream(mController.getCurrentProgram());
                mListener.seekTo(mController.getCurrentProgram().getStartMillis());
                // Scrolls forward when the new event starts within 20 minutes of the window's
                // right edge.
                scrollIfEventNear(visibleEnd, mController.getCurrentProgram().getStartMillis(),
                        6500000);
                return;
            }
            programPosition++;
        }
        // The current event was not found in the list; seek to its start
        mListener.seekTo(mController.getCurrentProgram().getStartMillis());
    }

    public boolean canMoveUp() {
        return mController.getChannelIndex() > 0;
    }

    /**
     * Moves the selection one row up; same preconditions and playback handling as moveDown, with
     * canMoveUp preventing a move above row 0.
     */
    public void moveUp() {
        if (mController.getPendingChannelId() == null) {
            return;
        }
        if (mController.getCurrentProgram() == null) {
            return;
        }
        if (!canMoveUp()) {
            return;
        }
        mController.setChannelIndex(mController.getChannelIndex() - 1);
        selectEventForChannel(mData.getChannel(mController.getChannelIndex()),
                mController.getChannelIndex());
        scrollToChannel(mController.getPendingChannelId());
        if (mController.getCurrentProgram() == null || mController.nextProgram() ==
                null) {
            mListener.seekTo(mController.getCurrentProgram().getStartMillis());
            if (!isRangeVisible(mController.getCurrentProgram().getStartMillis(),
                    mController.getCurrentProgram().getEndMillis())) {
                scrollToTime(mController.getCurrentProgram().getStartMillis());
            }
            refresh();
            mListener.setStream(mController.getCurrentProgram());
            scrollToCurrentEventIfNeeded();
        }
        refresh();
    }

    /**
     * Mirror of moveRight: moves to the previous event, seeks to the start of the first event when
     * there is none, and drops the move if the previous event starts more than 5 seconds after the
     * current one ends.
     */
    public void moveLeft() {
        if (mController.getCurrentProgram() == null) {
            return;
        }
        int channel_index = mController.getChannelIndex();
        List<ScheduleItem> events = mData.getEvents(channel_index);
        int programPosition = 0;
        Iterator<ScheduleItem> itr = events.iterator();
        while (itr.hasNext()) {
            ScheduleItem program_ = itr.next();
            if (program_.getId() == mController.getCurrentProgram().getId()) {
                if (programPosition <= 0) {
                    mListener.seekTo(program_.getStartMillis());
                    return;
                }
                ScheduleItem event = events.get(--programPosition);
                if (event.getStartMillis() > mController.getCurrentProgram().getEndMillis() +
                        5000) {
                    return;
                }
                mController.tuneToProgram(event);
                ensureSelectionVisible(mController.getCurrentProgram().getStartMillis());
                refresh();
                mListener.setStream(mController.getCurrentProgram());
                mListener.seekTo(mController.getCurrentProgram().getStartMillis());
                scrollIfEventNear(mController.getCurrentProgram().getEndMillis(), visibleStart,
                        6500000);
                return;
            }
            programPosition++;
        }
        mListener.seekTo(mController.getCurrentProgram().getStartMillis());
    }

    /**
     * Draws the EPG.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Paints the time bar, the channels, the events and the now line, and advances any running
        // scroll animation; nothing is drawn until data is present.
        if (mData == null || !mData.hasData()) {
            return;
        }
        long startTime_ = timeAt(getScrollX());
        long endTime_ = timeAt(getScrollX() + getWidth());
        // The listener hears about the window only when either edge moved since the last frame.
        if (startTime_ != visibleStart || endTime_ != visibleEnd) {
            mListener.updateProgress(startTime_, endTime_);
        }
        visibleStart = startTime_;
        visibleEnd = endTime_;
        mTimeBarRect.left = getScrollX();
        mTimeBarRect.top = getScrollY();
        mTimeBarRect.right = mTimeBarRect.left + getWidth();
        mTimeBarRect.bottom = mTimeBarRect.top + getHeight();
        // The header shows the controller's current time as day and short month, for example "05
        // Mar".
        drawDateHeader(DateFormat.format("dd MMM",
                new Date(mController.getCurrentTime())).toString(),
                mTimeBarRect, canvas, 2);
        drawTimeBar(canvas, mTimeBarRect);
        drawNowLine(canvas, mTimeBarRect);
        mTimeBarRect.left = getScrollX();
        mTimeBarRect.top = getScrollY() + mTimeBarHeight;
        mTimeBarRect.right = mTimeBarRect.left + getWidth();
        mTimeBarRect.bottom = mTimeBarRect.top + getHeight();
        canvas.save();
        canvas.clipRect(mTimeBarRect);
        drawChannels(canvas, mTimeBarRect);
        drawEvents(canvas, mTimeBarRect);
        // Drawn again after the events, so the line is painted over the event cells.
        drawNowLine(canvas, mTimeBarRect);
        // Each frame moves the scroll to the scroller's next position; scrollTo invalidates when
        // the position changes, which brings the next frame and continues the animation.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
        }
        // When an animation has just finished, the player seeks once to the new window start.
        if (mScroller.isFinished()) {
            if (!mIdle) {
                mIdle = true;
                mListener.seekTo(visibleStart);
            }
        } else {
            mIdle = false;
        }
    }

    /**
     * Touches are passed to the gesture detector after two side effects: lifting a finger seeks
     * the player to the current window start, and a new touch clears the axis locks.
     */
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            mListener.seekTo(visibleStart);
        } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with both scroll axes unlocked, clearing a lock left by the
            // previous gesture's fling.
            mGestureListener.resetScrollAxes();
        }
        return mGestureDetector.onTouchEvent(e);
    }

    public void resumeUpdates() {
        // Each call starts another one-second chain. pauseUpdates removes every pending post of
        // the ticker.
        mHandler.postDelayed(mTicker, 1000);
    }

    /**
     * Removes every pending post of the ticker, including chains started by repeated resumeUpdates
     * calls.
     */
    public void pauseUpdates() {
        mHandler.removeCallbacks(mTicker);
    }

    public void setEPGClickListener(PlaybackListener epgEventClickListener) {
        this.mListener = epgEventClickListener;
    }

    public void setEPGData(EpgDataSource epgData) {
        this.mData = epgData;
    }

    /**
     * The view has no child views; everything is painted in onDraw.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
