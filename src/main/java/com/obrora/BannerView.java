/*
 * Horizontally centred view that shows one rounded banner image and can open an external link when
 * tapped. Construction inflates the banner layout into this view and binds the image field.
 * loadImage fills the image, and setBannerExternalUrl sets what a click does.
 */
package com.obrora;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.AppConfig;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elviren.tv.R;
import com.app.util.ImageLoader;
import com.view.activities.MainActivity;

public class BannerView extends LinearLayout {

    @BindView(R.id.banner_rounded_image_view)
    RoundedImageView banner;

    public BannerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // initialize elements
        inflate(getContext(), R.layout.banner_view, this);
        ButterKnife.bind(this);
        // The "banner" tag lets other code identify this view by tag.
        setTag("banner");
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void loadImage(String bannerUrl) {
        // The given path is appended to the configured image base URL and loaded at 400 by 225.
        ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + bannerUrl, 400, 225)
                .into(banner);
    }

    /**
     * Each call replaces the previous click listener, so only the latest URL is opened.
     */
    public void setBannerExternalUrl(String url) {
        setOnClickListener(v -> {
            // The shared paused flag is set before the custom tab opens and takes the user out of
            // the app.
            MainActivity.isPaused = true;
            new CustomTabsIntent.Builder().build().launchUrl(getContext(), Uri.parse(url));
        });
    }
}
