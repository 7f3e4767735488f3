/*
 * Applies and undoes focus and dimming looks on Android views. Each apply path saves the view's
 * current background in a shared table keyed by view, then replaces it; the matching undo path
 * restores that background, or a transparent one if none was saved. Calls should come in
 * apply/undo pairs per view, and all three methods share the table, so a view used by two of them
 * keeps only the most recently saved background.
 */
package com.zennoza;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.elviren.tv.R;

import java.util.Dictionary;
import java.util.Hashtable;

public class FocusHighlighter {

    /**
     * The context passed to this highlighter.
     */
    private Context context;
    /**
     * Hashtable rejects null keys and values, hence the null check before each put. Entries are
     * overwritten but not removed, so each highlighted view stays referenced while this object
     * lives.
     */
    private Dictionary<View, Drawable> savedDrawables = new Hashtable<View, Drawable>();

    public FocusHighlighter(Context context) {
        this.context = context;
    }

    /**
     * Focusing the same view twice in a row saves the card background from the first call, so
     * losing focus afterwards restores the card rather than the original background.
     */
    public void animateFocus(boolean hasFocus, View view) {
        if (hasFocus) {
            Drawable drawable = view.getBackground();
            if (null != drawable) {
                savedDrawables.put(view, drawable);
            }
            if (view instanceof AppCompatTextView) {
                ((AppCompatTextView) view).setTextColor(Color.DKGRAY);
            }
            view.setBackground(context.getResources().getDrawable(R.drawable.card_view_rounded_corners_bg));

            // Start animations
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
            view.startAnimation(animation);
            // Fill-after keeps the view at the animation's final zoom instead of snapping back
            // when it ends.
            animation.setFillAfter(true);
        } else {
            Drawable drawable = savedDrawables.get(view);
            // The text colour goes back to red_1 whether or not a background was saved.
            if (view instanceof AppCompatTextView) {
                ((AppCompatTextView) view).setTextColor(context.getResources().getColor(R.color.red_1));
            }
            // A view that had no background when focused gets a transparent ColorDrawable rather
            // than null.
            if (null != drawable) {
                view.setBackground(drawable);
            } else {
                view.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            }

            // Start animations
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
            view.startAnimation(animation);
            animation.setFillAfter(true);
        }
    }

    public void animateCarouselFocus(boolean hasFocus, LinearLayout linearLayout) {
        // The first child must be a RoundedImageView; another type fails the cast, and an empty
        // layout yields null and then a NullPointerException.
        RoundedImageView roundedImage = (RoundedImageView)linearLayout.getChildAt(0);
        if (hasFocus) {
            ColorDrawable whiteDrawable = new ColorDrawable(context.getResources().getColor(R.color.carousel_focused));
            Drawable drawable = roundedImage.getBackground();
            if (null != drawable) {
                savedDrawables.put(roundedImage, drawable);
            }
            // Only the image border changes on focus, with no animation; losing focus also resets
            // alpha to 1.
            roundedImage.setBackground(context.getResources().getDrawable(R.drawable.rect_carousel_red_focus_border));

        } else {
            Drawable drawable = savedDrawables.get(roundedImage);
            if (null != drawable) {
                roundedImage.setBackground(drawable);
            } else {
                roundedImage.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            }
            roundedImage.setAlpha(1.0f);
        }
    }

    public void animateDimmed(boolean applyDimmer, View view) {
        // Dimming swaps in a flat tint and halves opacity; undimming restores the saved background
        // and full opacity.
        if (applyDimmer) {
            ColorDrawable whiteDrawable = new ColorDrawable(context.getResources().getColor(R.color.red_1_light_blend));
            final Drawable bg = view.getBackground();
            if (null != bg) {
                savedDrawables.put(view, bg);
            }
            view.setBackground(whiteDrawable);
            view.setAlpha(0.5f);
        } else {
            Drawable drawable = savedDrawables.get(view);
            if (null != drawable) {
                view.setBackground(drawable);
            } else {
                view.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            }
            view.setAlpha(1.0f);
        }
    }
}
