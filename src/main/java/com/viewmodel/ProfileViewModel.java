package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.app.util.PlaybackSession;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.network.response.account.Contact;
import com.network.response.account.UserProfile;

import javax.inject.Inject;

/**
 * The signed-in user's profile, as the shared PlaybackSession holds it, with the API client to
 * change it. The account screens' view models (AccountViewModel, SettingsViewModel) build on it,
 * so they see the same session.
 */
public class ProfileViewModel extends AndroidViewModel {

    @Inject
    ApiClient apiClient;

    @Inject
    PlaybackSession session;

    public ProfileViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectProfileViewModel(this);
    }

    /**
     * Null while nobody is signed in.
     */
    public UserProfile getUserProfile() {
        return session.getAccount();
    }

    /**
     * The contact data (first and last name) of the signed-in customer; null while nobody is
     * signed in.
     */
    public Contact getAccount() {
        return session.getPlaybackInfo();
    }
}
