package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.leanback.widget.HorizontalGridView;

import com.elviren.tv.R;

public class CustomHorizontalGridView extends HorizontalGridView {
    public CustomHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs an adapter already set. Spreads spare screen width evenly between the items.
     */
    public void updateSpacing(DisplayMetrics displaymetrics) {
        // Total width of all items at menu width
        float totalWidth = getAdapter().getItemCount() * getResources().getDimensionPixelSize(R.dimen.menu_width);
        // First case, the items fit and leave spare width
        if (displaymetrics.widthPixels > totalWidth) {
            // Screen 1920 with 5 items at 300: total 1500, offset 84, item spacing 84, left margin
            // 42.
            float offset = (displaymetrics.widthPixels - totalWidth) / getAdapter().getItemCount();
            // Set the spacing and a left margin so the even spacing look
            setItemSpacing(Math.round(offset));
            // Replaces the layout params with RelativeLayout params, which fits a RelativeLayout
            // parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Math.round(offset) / 2;
            setLayoutParams(params);
            requestLayout();
        } else {
            // Second case, the items take all the width: no spacing
            setItemSpacing(0);
        }
    }
}
