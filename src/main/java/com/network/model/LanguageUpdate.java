/*
 * Pairs a language string with a UserPreferences object; both are set once in the constructor and
 * have no getters.
 */
package com.network.model;

import com.lanrorio.UserPreferences;

import java.io.Serializable;

public class LanguageUpdate implements Serializable {

    private String language;
    private UserPreferences userSettings;


    public LanguageUpdate(String language, UserPreferences userSettings) {
        this.language = language;
        this.userSettings = userSettings;
    }

}
