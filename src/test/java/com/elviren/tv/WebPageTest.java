/*
 * Clicks each card of the Settings information row and checks the intent it starts. Each must
 * target WebActivity with a URL built from the backend replacement's base, the page name and
 * tenant 1. The last intent is then launched to check that its WebView loads that same URL.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.view.activities.WebActivity;
import com.view.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J18: Settings' information rows open their pages in WebActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WebPageTest {

    @Test
    public void informationRowsOpenTheirPagesInWebActivity() throws Exception {
        AppHost.prepare();
        Activity main = AppHost.startSignedIn();
        SettingsFragment settings = LoginTest.openSettings(main);
        // The cards of the information row, in order: privacy, terms, cookies, FAQ.
        String[] pages = {"privacy", "terms", "cookie", "faq"};
        Intent opened = null;
        // Row 3, card i; each intent is taken off the application's queue, so the next pass reads
        // the intent of the next click.
        for (int i = 0; i < pages.length; i++) {
            AppHost.clickRowItem(settings, 3, i);
            Intent[] next = new Intent[1];
            AppHost.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000);
            opened = next[0];
            assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
            // Only the prefix up to "tenantId=1&" is compared; the rest of the URL is not checked.
            assertTrue(opened.getStringExtra("EXTRA_WEB_URL"),
                    opened.getStringExtra("EXTRA_WEB_URL").startsWith(AppHost.backend().url() + "sb/public/page/" + pages[i] + "?tenantId=1&"));
        }

        Activity web = AppHost.launch(opened, 300);
        WebView page = web.findViewById(R.id.webViewOrders);
        // The WebView must load the URL from the extra unchanged.
        assertEquals(opened.getStringExtra("EXTRA_WEB_URL"), shadowOf(page).getLastLoadedUrl());
    }
}
