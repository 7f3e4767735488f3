/*
 * View model for the settings screen that extends ProfileViewModel and adds its own LiveData
 * streams for premium status, subscribed product names, web page URLs and a restart signal.
 * loadSettings chains a customer request into one product request per subscription. Each language
 * setter writes the local Preferences first and then, when a profile is known, pushes the profile
 * language and user settings to the backend through updateUser. logout always ends in
 * clearSession, which wipes stored credentials, the client session and the account before emitting
 * the restart event. All results arrive in Retrofit callbacks and are published with setValue.
 */
package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.Preferences;
import com.di.ComponentHolder;
import com.lanrorio.LocalizedUrl;
import com.lanrorio.UserPreferences;
import com.network.model.LanguageUpdate;
import com.network.response.Account;
import com.network.response.Product;
import com.network.response.account.AccountDetail;
import com.network.response.account.Subscription;
import com.network.response.account.UserProfile;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen: the customer's subscriptions, the language choices, the legal and help pages,
 * and logout. The profile and session come from ProfileViewModel; injectSettingsViewModel then
 * fills the API client again through this class's own injector.
 */
public class SettingsViewModel extends ProfileViewModel {

    private static final String TAG = "SettingsViewModel";

    /**
     * Set only by loadSettings, from the customer status; stays unset until that response arrives.
     */
    private final MutableLiveData<Boolean> premium = new MutableLiveData<>();
    /**
     * Holds only the latest name. An observer that becomes active later sees just the last product
     * that was emitted.
     */
    private final MutableLiveData<String> addedItems = new MutableLiveData<>();
    private final MutableLiveData<String> webUrl = new MutableLiveData<>();
    /**
     * A Void event, so it is only ever set to null; observers react to the emission itself, not to
     * a value.
     */
    private final MutableLiveData<Void> restartEvent = new MutableLiveData<>();
    /**
     * Fallback settings object used when the profile carries none. It is kept across calls so that
     * an audio change followed by a subtitle change edits the same instance.
     */
    private UserPreferences createdSettings;

    public SettingsViewModel(Application application) {
        super(application);
        // The superclass constructor runs first. This call then fills the fields again through
        // this class's injector.
        ComponentHolder.getComponent().injectSettingsViewModel(this);
    }

    public LiveData<Boolean> getPremium() {
        return premium;
    }

    /**
     * Emits the name of each subscribed product, one at a time.
     */
    public LiveData<String> getAddedItems() {
        return addedItems;
    }

    public LiveData<String> getWebUrl() {
        return webUrl;
    }

    public LiveData<Void> getRestartEvent() {
        return restartEvent;
    }

    /**
     * Audio and subtitle choices, "off" first.
     */
    public List<String> getLanguages() {
        return LocaleHelper.getLanguageOptions(true, getApplication());
    }

    public List<String> getInterfaceLanguages() {
        return LocaleHelper.getLanguageOptions(false, getApplication());
    }

    /**
     * Reads the customer: premium while the account is ACTIVE, and the name of each subscribed
     * product.
     */
    public void loadSettings() {
        // The same service instance is passed on to loadProduct, so the product requests reuse it.
        final BackendApi api = apiClient.createService(BackendApi.class);
        api.getCustomer().enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                Account account = response.body();
                // A failed HTTP response also lands here with a null body. It is dropped silently:
                // premium stays unset and no product names are emitted.
                if (account == null) {
                    return;
                }
                // Any status other than exactly "ACTIVE", including a null status, publishes
                // false.
                premium.setValue("ACTIVE".equals(account.getStatus()));
                if (account.getSubscriptions() != null) {
                    for (Subscription subscription : account.getSubscriptions()) {
                        // One independent request per subscription. Names are emitted in whatever
                        // order the responses return, not in subscription order.
                        loadProduct(api, subscription.getProductId());
                    }
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                Logger.logError(TAG, "Could not load the customer.", t);
            }
        });
    }

    private void loadProduct(BackendApi api, int productId) {
        api.getProduct(String.valueOf(productId)).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                // Bodyless responses are skipped, so a failing product only drops its own name.
                if (response.body() != null) {
                    addedItems.setValue(response.body().getName());
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                Logger.logError(TAG, "Could not load the product.", t);
            }
        });
    }

    /**
     * Looks up the page stored under the dictionary name and emits its URL for the interface
     * language.
     */
    public void loadWebPage(String name) {
        // The name is sent as-is. The backend resolves it to a LocalizedUrl, and only its
        // localized URL is published.
        apiClient.createService(BackendApi.class).getDictionaryName(name).enqueue(new Callback<LocalizedUrl>() {
            @Override
            public void onResponse(Call<LocalizedUrl> call, Response<LocalizedUrl> response) {
                if (response.body() != null) {
                    webUrl.setValue(response.body().getLocalizedUrl());
                }
            }

            @Override
            public void onFailure(Call<LocalizedUrl> call, Throwable t) {
                Logger.logError(TAG, "Could not load the web page.", t);
            }
        });
    }

    public String getAudioLanguage() {
        return Preferences.getAudioLanguage();
    }

    public String getSubtitleLanguage() {
        return Preferences.getSubtitleLanguage();
    }

    public String getInterfaceLanguage() {
        return Preferences.getInterfaceLanguage();
    }

    public void setAudioLanguage(String language) {
        // The local preference is saved even when there is no profile, so the choice survives
        // without a backend update.
        Preferences.setAudioLanguage(language);
        UserProfile profile = getUserProfile();
        if (profile != null) {
            // Edits either the profile's own settings object or the shared fallback. The change is
            // therefore also visible to later setters.
            UserPreferences settings = userSettings(profile);
            settings.getLanguageSettings().setAudioLanguage(language);
            updateUser(profile, settings);
        }
    }

    public void setSubtitleLanguage(String language) {
        Preferences.setSubtitleLanguage(language);
        UserProfile profile = getUserProfile();
        if (profile != null) {
            UserPreferences settings = userSettings(profile);
            settings.getLanguageSettings().setSubtitlesLanguage(language);
            updateUser(profile, settings);
        }
    }

    public void setInterfaceLanguage(String language) {
        Preferences.setInterfaceLanguage(language);
        UserProfile profile = getUserProfile();
        if (profile != null) {
            // The interface language travels on the profile itself. updateUser reads it back
            // through profile.getLanguage().
            profile.setLanguage(language);
            updateUser(profile, userSettings(profile));
        }
    }

    private UserPreferences userSettings(UserProfile profile) {
        // Example: a profile with no settings gets createdSettings. Every later call for a
        // settingless profile returns that same object, even if it is another profile.
        if (profile.getUserSettings() != null) {
            return profile.getUserSettings();
        }
        if (createdSettings == null) {
            createdSettings = new UserPreferences();
        }
        return createdSettings;
    }

    private void updateUser(UserProfile profile, UserPreferences settings) {
        // Every language setter sends the full pair of profile language and settings, so each
        // update carries the other languages as they currently stand.
        apiClient.createService(BackendApi.class).updateUser(profile.getId(), new LanguageUpdate(profile.getLanguage(), settings)).enqueue(new Callback<AccountDetail>() {
            @Override
            public void onResponse(Call<AccountDetail> call, Response<AccountDetail> response) {
                // A rejected update is only logged. Local Preferences have already changed, so the
                // two can differ afterwards.
                if (!response.isSuccessful()) {
                    Logger.logInfo(TAG, "Could not save the languages.");
                }
            }

            @Override
            public void onFailure(Call<AccountDetail> call, Throwable t) {
                Logger.logError(TAG, "Could not save the languages.", t);
            }
        });
    }

    /**
     * Ends the session on the backend, then forgets it here (stored credentials, cookies and the
     * account) and asks for a restart, whatever the backend answered.
     */
    public void logout() {
        apiClient.createService(BackendApi.class).logout().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Success and failure both clear the session, so the app logs out locally even
                // when the backend is unreachable.
                clearSession();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Logger.logError(TAG, "Could not log out.", t);
                clearSession();
            }
        });
    }

    private void clearSession() {
        // Local state is cleared before the restart event fires, so the restarted app finds no
        // credentials, cookies or account.
        Preferences.clearCredentials();
        apiClient.clearSession();
        session.clearAccount();
        restartEvent.setValue(null);
    }
}
