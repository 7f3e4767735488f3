/*
 * Calls SettingsViewModel's language setters directly, first for a signed-in user and then after
 * clearing the account. After each phase, the test reads the account back by posting a fresh login
 * to the backend. Each setter call is followed by a 500 ms run, so that its save finishes before
 * the next call or the read.
 */
package com.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.util.Preferences;
import com.elviren.tv.AppHost;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Audio and subtitle choices are kept in Preferences and, for a signed-in user, saved on the
 * backend one after the other without losing the earlier one; a guest's stay on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsViewModelTest {

    @Test
    public void streamingLanguagesAreStoredAndSavedForTheUserOnly() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        SettingsViewModel settings = new SettingsViewModel(RuntimeEnvironment.getApplication());

        settings.setAudioLanguage("EN");
        AppHost.run(500);
        settings.setSubtitleLanguage("ES");
        AppHost.run(500);
        assertEquals("EN", Preferences.getAudioLanguage());
        assertEquals("ES", Preferences.getSubtitleLanguage());
        String account = demoAccount();
        // Both values must appear in one account reply, which shows the subtitle save kept the
        // earlier audio choice.
        assertTrue(account, account.contains("\"audioLanguage\":\"EN\"") && account.contains("\"subtitlesLanguage\":\"ES\""));

        main.sessionManager.clearAccount();
        // After the account is cleared, the setter must still update Preferences.
        settings.setAudioLanguage("ES");
        AppHost.run(500);
        assertEquals("ES", Preferences.getAudioLanguage());
        // The backend account must still hold EN, because the guest's change stayed on the device.
        assertTrue(demoAccount().contains("\"audioLanguage\":\"EN\""));
    }

    private static String demoAccount() throws java.io.IOException {
        // The login reply is returned as raw text, and the caller searches it for JSON fragments
        // of the streaming preferences.
        return AppHost.backendPost("sb/login?tenantId=1", "username=demo%40example.com&password=demo1234");
    }
}
