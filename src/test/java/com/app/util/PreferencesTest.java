package com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elviren.tv.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Logout forgets what signs the device in again (credentials, token, operator) and keeps the
 * device id and the language choices; with none chosen the interface follows the system language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w960dp-h540dp-land-mdpi")
public class PreferencesTest {

    @Test
    public void clearingCredentialsKeepsDeviceAndLanguages() {
        AppHost.prepare();
        assertEquals("EN", Preferences.getInterfaceLanguage());
        String deviceId = Preferences.getDeviceId();
        Preferences.saveCredentials("demo@example.com");
        Preferences.setAutoProvisionToken("token");
        Preferences.setTenantId("2");
        Preferences.setInterfaceLanguage("ES");
        Preferences.setAudioLanguage("EN");

        Preferences.clearCredentials();

        assertNull(Preferences.getCredentials().first);
        assertNull(Preferences.getAutoProvisionToken());
        assertEquals("0", Preferences.getTenantId());
        assertEquals(deviceId, Preferences.getDeviceId());
        assertEquals("ES", Preferences.getInterfaceLanguage());
        assertEquals("EN", Preferences.getAudioLanguage());
    }
}
