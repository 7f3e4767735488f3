package com.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.elviren.tv.R;

/**
 * Opens a web page outside the app: in a custom tab when the browser supports one, otherwise in
 * the browser itself. Without any browser a toast says so.
 */
public class BrowserLauncher {

    public static void open(Activity activity, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        try {
            customTabsIntent.launchUrl(activity, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, activity.getString(R.string.missing_browser_component));
        }
    }

    public static void openUrl(Activity activity, String url) {
        open(activity, url);
    }
}
