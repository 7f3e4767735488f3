/*
 * Decides where the app goes at start-up. After waiting for the network, it binds views, obtains a
 * SplashViewModel, observes four of its live data streams and asks the model to check login. The
 * dashboard, login and password-change observers each start the next screen and finish this one.
 * The web-login observer instead overlays a WebView that watches for a redirect and hands the
 * redirect's query back to the model. A dialog path lets a base URL be entered before the model is
 * observed, and intent extras set auto-login and carry an asset and carousel element on to the
 * dashboard.
 */
package com.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.AppConfig;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.app.events.SectionData;
import com.di.ComponentHolder;
import com.app.util.NetworkUtils;
import com.app.util.Preferences;
import com.elviren.tv.R;
import com.viewmodel.SplashViewModel;

import java.util.ArrayList;

public class SplashScreenActivity extends BaseActivity {

    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.logo_image)
    ImageView logo;
    private ContentAsset assetTitle;
    private ContentElement carouselElement;
    private Bundle extras;
    /**
     * When true, onCreate asks for a base URL before observing the view model. This class only
     * assigns it here.
     */
    private boolean showEnvironmentDialog = false;
    private SplashViewModel viewModel;

    /**
     * Delivers the dashboard rows and details that navigateToDashboard passes to MainActivity.
     */
    private Observer<SectionData> dashboardObserver = new Observer<SectionData>() {
        @Override
        public void onChanged(SectionData data) {
            navigateToDashboard(data);
        }
    };

    private Observer<Boolean> autoLoginObserver = signedIn -> {
        // Only a TRUE value opens login; false or null leaves the splash screen showing.
        if (signedIn == Boolean.TRUE) {
            navigateToLogin();
        }
    };

    private Observer<Void> passwordChangeObserver = new Observer<Void>() {
        @Override
        public void onChanged(Void success) {
            startActivity(new Intent(SplashScreenActivity.this, ShouldChangePasswordActivity.class));
            finish();
        }
    };

    private Observer<Void> webUrlObserver = new Observer<Void>() {
        @Override
        public void onChanged(Void success) {
            // A new WebView is built on each emission and added over the whole main layout, with
            // -1 (MATCH_PARENT) for both width and height.
            final WebView webView = new WebView(SplashScreenActivity.this);
            if(Preferences.isFacebookAutoLogin()) {
                webView.loadUrl(AppConfig.baseUrl + AppConfig.facebookLoginPath);
            } else {
                // On the non-Facebook path, the "; wv" marker is removed from the user agent and
                // JavaScript is enabled before the login page loads.
                webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().replace("; wv", ""));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(AppConfig.baseUrl + AppConfig.loginPath);
            }
            mainLayout.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // On a redirect starting with redirectUrlPrefix, the WebView is hidden and the
                    // model receives the matching redirect path joined to the redirect's query
                    // with "&". For example, a query of code=abc gives baseUrl + loginRedirectPath
                    // + "&code=abc". Because the super call returns false, the WebView still loads
                    // the redirect.
                    if (Build.VERSION.SDK_INT >= 21 && request.getUrl().toString().startsWith(AppConfig.redirectUrlPrefix)) {
                        webView.setVisibility(View.GONE);
                        if(Preferences.isFacebookAutoLogin()) {
                            viewModel.loginWithUrl(AppConfig.baseUrl + AppConfig.facebookRedirectPath + "&" + request.getUrl().getQuery());
                        } else {
                            viewModel.loginWithUrl(AppConfig.baseUrl + AppConfig.loginRedirectPath + "&" + request.getUrl().getQuery());
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Before API 24 only this overload is called; from API 24 the request-based
                    // overload above handles the redirect.
                    if (Build.VERSION.SDK_INT < 24 && url != null && url.startsWith(AppConfig.redirectUrlPrefix)) {
                        webView.setVisibility(View.GONE);
                        String query = Uri.parse(url).getQuery();
                        if(Preferences.isFacebookAutoLogin()) {
                            viewModel.loginWithUrl(AppConfig.baseUrl + AppConfig.facebookRedirectPath + "&" + query);
                        } else {
                            viewModel.loginWithUrl(AppConfig.baseUrl + AppConfig.loginRedirectPath + "&" + query);
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
    };

    private void observeViewModel() {
        // Injection and view binding happen here rather than in onCreate so the dialog path can
        // defer them until a base URL is entered. ButterKnife.bind must run before webUrlObserver
        // adds its WebView to mainLayout.
        ComponentHolder.getComponent().injectSplashScreenActivity(this);

        ButterKnife.bind(this);
        // ViewModelProviders.of(this) returns the same SplashViewModel for this activity across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(SplashViewModel.class);
        viewModel.getDashboardData().observe(this, dashboardObserver);
        viewModel.getOpenLogin().observe(this, autoLoginObserver);
        viewModel.getShouldChangePassword().observe(this, passwordChangeObserver);
        viewModel.getOpenWebLogin().observe(this, webUrlObserver);


        // The presence of the "should_auto_login_extra" key, not its value, sets the flag passed
        // to checkLogin.
        if(extras != null && extras.containsKey("should_auto_login_extra")) {
            viewModel.checkLogin(true);
        } else {
            viewModel.checkLogin(false);
        }
    }

    private void showEnvironmentDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        input.setLayoutParams(lp);
        builder.setView(input);

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text replaces the global base URL that later URL building reads.
                AppConfig.baseUrl = input.getText().toString();

                try {
                    // If observing throws, the dialog is shown again. Because the dialog cannot be
                    // cancelled, the user is asked until observing succeeds.
                    observeViewModel();
                } catch (Exception e) {
                    // If environment is invalid, prompt for environment again.
                    showEnvironmentDialog();
                }
            }
        });

        builder.setCancelable(false);

        builder.setTitle("Enter Environment");

        builder.setMessage("Example http://login.provider.example:8081");

        builder.show();
    }

    private void navigateToLogin() {
        startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
        finish();
    }

    private void navigateToDashboard(SectionData data) {
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        // The casts pick the Serializable putExtra overload and require getRows and getDetails to
        // return ArrayList instances at runtime.
        intent.putExtra("public_dashboard_list_extra", (ArrayList) data.getRows());
        intent.putExtra("dashboard_elements_list_extra", (ArrayList) data.getDetails());
        // The asset and the carousel element are forwarded only as a pair.
        if (assetTitle != null && carouselElement != null) {
            intent.putExtra("asset_title_extra", assetTitle);
            intent.putExtra("carousel_element_extra", carouselElement);
        }

        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // Waits for network before any login check starts.
        NetworkUtils.waitForNetwork(this);

        extras = getIntent().getExtras();

        if(showEnvironmentDialog) {
            showEnvironmentDialog();
        } else {
            observeViewModel();
        }

        // Extracting the Extras from the intent
        if (extras != null && extras.containsKey("asset_title_extra")) {
            assetTitle = (ContentAsset) extras.getSerializable("asset_title_extra");
            carouselElement = (ContentElement) extras.getSerializable("carousel_element_extra");
        }

    }
}
