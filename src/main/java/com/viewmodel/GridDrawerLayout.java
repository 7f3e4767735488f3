package com.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root layout of MainActivity: the screen content with the navigation drawer (the child tagged
 * "navigation_drawer") laid over it. The visibility status says whether the drawer shows: 0 shows
 * it, 1 hides it, 2 shows it while the channels screen brings its chrome back.
 */
public class GridDrawerLayout extends FrameLayout {

    public static final int STATUS_VISIBLE = 0;
    public static final int STATUS_HIDDEN = 1;
    public static final int STATUS_CHROME = 2;

    private int visibilityStatus = STATUS_HIDDEN;

    public GridDrawerLayout(Context context) {
        super(context);
    }

    public GridDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getVisibilityStatus() {
        return visibilityStatus;
    }

    /**
     * Stores the status and shows or hides the drawer to match. A hidden drawer is INVISIBLE, so
     * none of its rows can take focus.
     */
    public void setVisibilityStatus(int visibilityStatus) {
        this.visibilityStatus = visibilityStatus;
        View drawer = findViewWithTag("navigation_drawer");
        if (drawer != null) {
            drawer.setVisibility(visibilityStatus == STATUS_HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
