/*
 * Draws a centred play icon over a rounded image, plus a grey stroked arc around the icon's centre
 * whose sweep shows how much has been watched. initPaint must run before anything extra is drawn:
 * it loads the icon and sets up the stroke paint, and until then onDraw draws only the image.
 * setPercentageWatched stores the amount, and onDraw converts it into degrees on each pass.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.elviren.tv.R;

public class ContinueWatchingImageView extends RoundedImageView {

    private Paint paint = new Paint();
    private Drawable playButton;
    private RectF arcBounds = new RectF();
    /**
     * onDraw multiplies this by 3.6 to get degrees, so 25 sweeps 90 degrees and 100 sweeps a full
     * circle.
     */
    private float percentageWatched = 0;
    /**
     * Stroke width in pixels for the arc; it also widens the arc bounds by half a stroke on each
     * side.
     */
    private int strokeWidth = 7;

    public ContinueWatchingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void initPaint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both branches load the same drawable; the compat call serves API levels below
            // Lollipop.
            playButton = getContext().getDrawable(R.drawable.play_button);
        } else {
            playButton = ContextCompat.getDrawable(getContext(),R.drawable.play_button);
        }

        arcBounds = new RectF();
        Bitmap temp = Bitmap.createBitmap(playButton.getIntrinsicWidth(),
                playButton.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap copy = temp.copy(Bitmap.Config.ARGB_8888, true);

        // Stroke style draws only the outline, so the arc appears as a curved line rather than a
        // filled shape.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Initial color of the elements on the progressbar
        paint.setColor(Color.GRAY);
    }


    private void init() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns early until initPaint has loaded the icon, so only the base image is drawn.
        if (playButton == null)
            return;


        // Centres the icon at its intrinsic size. For example, a 200x100 view and a 40x40 icon
        // give bounds from (80,30) to (120,70).
        playButton.setBounds(getWidth() / 2 - playButton.getIntrinsicWidth() / 2,
                getHeight() / 2 - playButton.getIntrinsicHeight() / 2,
                getWidth() / 2 + playButton.getIntrinsicWidth() / 2,
                getHeight() / 2 + playButton.getIntrinsicHeight() / 2);
        playButton.draw(canvas);


        // The arc box is half the icon's size plus one stroke width, centred on the same point.
        // With the example above and stroke 7 (7/2 is 3 in integer math), it runs from (87,37) to
        // (113,63).
        arcBounds.set(getWidth() / 2 - playButton.getIntrinsicWidth() / 4 - strokeWidth / 2,
                getHeight() / 2 - playButton.getIntrinsicHeight() / 4 - strokeWidth / 2,
                getWidth() / 2 + playButton.getIntrinsicWidth() / 4 + strokeWidth / 2,
                getHeight() / 2 + playButton.getIntrinsicHeight() / 4 + strokeWidth / 2);

        // The sweep starts at -90 degrees, the top of the circle, and runs clockwise by percentage
        // times 3.6.
        canvas.drawArc(arcBounds, -90, (float) (percentageWatched * 3.6), false, paint);

    }

    public void setPercentageWatched(float percentageWatched) {
        this.percentageWatched = percentageWatched;
        // Only a positive value schedules a redraw; zero or a negative value is stored and shows
        // up on the next redraw triggered elsewhere.
        if (percentageWatched > 0)
            invalidate();
    }
}
