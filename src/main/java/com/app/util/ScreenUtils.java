package com.app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.TVPlayApplication;

/**
 * Sizes of the device screen in pixels, read from the application's display metrics.
 */
public class ScreenUtils {

    private static DisplayMetrics getDisplayMetrics() {
        return TVPlayApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * The screen height less the system status bar, when the system has one.
     */
    public static int getContentHeight() {
        Resources resources = TVPlayApplication.getInstance().getResources();
        int statusBarHeight = 0;
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return getScreenHeight() - statusBarHeight;
    }
}
