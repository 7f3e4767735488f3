/*
 * Draws a small dot on the seek bar at the start of each upcoming ad window, on top of the normal
 * bar drawing. Dot position scales a window's start second by the bar's max, so progress and max
 * must use the same unit as the window's start second. A window whose start the progress has
 * reached is marked disabled during drawing and skipped from then on.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lanrorio.TimeWindow;
import com.elviren.tv.R;

import java.util.ArrayList;
import java.util.List;

public class AdSeekBar extends AppCompatSeekBar {

    /**
     * Paint for the ad dots; its colour comes from the app's ad-segment colour resource.
     */
    private Paint segmentPaint;
    /**
     * Ad windows to mark; starts as an empty list, so nothing is drawn until it is filled.
     */
    private List<TimeWindow> segments;

    public AdSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        segments = new ArrayList<>();
        segmentPaint = new android.graphics.Paint();
        segmentPaint.setColor(getResources().getColor(R.color.video_player_seek_bar_ad_segment));
    }


    @Override
    protected synchronized void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        // At zero progress the bar is drawn without any ad dots.
        if (getProgress() == 0) {
            return;
        }
        for (int i = 0; i < segments.size(); i++) {
            final TimeWindow timeWindow = segments.get(i);
            if (timeWindow.isDisabled())
                continue;
            // Example: width 1000, max 3600, start 900 gives x = 1000 * 900 / 3600 = 250.
            float x = (getWidth() * timeWindow.getSecondStart()) / getMax() ;
            if (timeWindow.getSecondStart() > getProgress()) {
                int y = getHeight() / 2;
                canvas.drawCircle(x, y, 3, segmentPaint);
            } else {
                // Disabling here means the dot stays hidden on later draws, even if progress moves
                // back before the window's start.
                timeWindow.setDisabled(true);
            }
        }
    }

}
