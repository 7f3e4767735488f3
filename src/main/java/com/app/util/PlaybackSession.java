/*
 * Holds in-memory state for playback and the user: playback info, stream URL, asset id, user
 * profile and tenant. Setting the profile also pushes its interface, audio and subtitle languages
 * into Preferences. clearAccount drops the profile and tenant but keeps the playback fields. A
 * static helper reads the app's version name.
 */
package com.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.network.response.account.Contact;
import com.network.response.account.Subscription;
import com.network.response.account.Tenant;
import com.network.response.account.UserProfile;

import java.util.List;

public class PlaybackSession {
    private Contact playbackInfo;
    private String streamUrl;
    private String assetId;
    private UserProfile account;
    private Tenant subscription;

    /**
     * Returns null, after printing the stack trace, if the package manager cannot find this
     * package.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Contact getPlaybackInfo() {
        return playbackInfo;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getAssetId() {
        return assetId;
    }

    public Tenant getSubscription() {
        return subscription;
    }

    /**
     * Alias for getSubscription.
     */
    public Tenant getCurrent() {
        return getSubscription();
    }

    public UserProfile getAccount() {
        return account;
    }

    public boolean hasAccount() {
        return account != null;
    }

    /**
     * Leaves playback info, stream URL and asset id untouched.
     */
    public void clearAccount() {
        account = null;
        subscription = null;
    }

    public void setPlaybackInfo(Contact playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setChannels(List<Subscription> subscriptions) {
        // Does nothing; the list is not stored.
    }

    public void setSubscription(Tenant subscription) {
        this.subscription = subscription;
    }

    /**
     * Throws on a null profile. Audio and subtitle languages are read only when user settings
     * exist, and the language settings inside them must then be non-null.
     */
    public void setAccount(UserProfile account) {
        this.account = account;
        Preferences.setInterfaceLanguage(account.getLanguage());
        if (account.getUserSettings() != null) {
            Preferences.setAudioLanguage(account.getUserSettings().getLanguageSettings().getAudioLanguage());
            Preferences.setSubtitleLanguage(account.getUserSettings().getLanguageSettings().getSubtitleLanguage());
        }
    }
}
