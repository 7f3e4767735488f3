/*
 * Shows a web page full-screen. onCreate binds the WebView, runs injection, and loads the URL
 * stored under "EXTRA_WEB_URL" when the intent has extras. The WebView gets a plain WebViewClient
 * with JavaScript, wide viewport and scroll bars enabled, then takes focus.
 */
package com.view.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.di.ComponentHolder;
import com.elviren.tv.R;

public class WebActivity extends BaseActivity {

    @BindView(R.id.webViewOrders)
    WebView webViewOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        ButterKnife.bind(this);
        ComponentHolder.getComponent().injectWebActivity(this);


        if (getIntent() != null && getIntent().getExtras() != null) {
            // If the extras lack the key, getString returns null and that null is passed on as the
            // URL.
            loadWebUrl(getIntent().getExtras().getString("EXTRA_WEB_URL"));
        }
    }

    /**
     * Loads the given url in the WebView.
     *
     * @param url: Url to be set to WebView client
     */
    private void loadWebUrl(String url) {
        // A default WebViewClient keeps link navigation inside this WebView instead of handing
        // links to another app.
        webViewOrders.setWebViewClient(new WebViewClient());

        webViewOrders.loadUrl(url);

        webViewOrders.setVerticalScrollBarEnabled(true);

        webViewOrders.getSettings().setUseWideViewPort(true);

        webViewOrders.setHorizontalScrollBarEnabled(true);

        webViewOrders.getSettings().setJavaScriptEnabled(true);

        // Focus is requested so remote-control keys reach the page.
        webViewOrders.requestFocus();
    }
}
