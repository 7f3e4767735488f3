/*
 * User profile holding a login, a language, user settings and several boolean flags, most of them
 * read through getters; usePersonalData and cookiesAccepted have none.
 */
package com.network.response.account;

import com.lanrorio.UserPreferences;

import java.io.Serializable;

public class UserProfile implements Serializable {

    private int id;
    private String login;
    private String language;
    private boolean enabled;
    private boolean mustChangePassword;
    private UserPreferences userSettings;
    private boolean pinProtected;
    private boolean usePersonalData;
    private boolean cookiesAccepted;

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getLogin() {
        return login;
    }

    public UserPreferences getUserSettings() {
        return userSettings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMustChangePassword() {
        return mustChangePassword;
    }

    public boolean isPinProtected() {
        return pinProtected;
    }

    /**
     * The only setter in the class, so language is the one field that code can change after
     * construction.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
