package com.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.view.activities.WebActivity;

/**
 * Opens a web page outside the app: in a custom tab when the browser supports one, otherwise in
 * the browser itself. Without any browser the page opens in the app's own WebActivity.
 */
public class BrowserLauncher {

    public static void open(Activity activity, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        try {
            customTabsIntent.launchUrl(activity, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(activity, WebActivity.class).putExtra("EXTRA_WEB_URL", url));
        }
    }

    public static void openUrl(Activity activity, String url) {
        open(activity, url);
    }
}
