/*
 * Exercises the shared ApiClient against the backend that AppHost provides. The first test checks
 * the plain URL rewriting of withPreviewParams and that the backend answers both rewritten forms
 * with a non-empty list. The second test drops the client's session and expects a relogin with the
 * stored auto-provision token. After that token is revoked by logout, it expects the relogin to
 * fail and the retry count to be raised instead.
 */
package com.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.api.BackendApi;
import com.app.auth.AuthDataSource;
import com.app.util.Preferences;
import com.elviren.tv.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** The shared client: the preview parameters and the relogin with the stored token after a 401. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ApiClientTest {

    @Test
    public void previewParamsAreAddedOnceAndTheBackendAnswersBothForms() throws IOException {
        AppHost.prepare();
        BackendApi api = new AuthDataSource().api.createService(BackendApi.class);
        String url = ApiClient.withPreviewParams("/sb/public/dashboard/1");
        // When the URL has no query, a "?" is added and the parameters follow with their own
        // leading "&", which gives "?&detailed=true&...".
        assertEquals("/sb/public/dashboard/1?&detailed=true&vf=dash&visibilityRights=PREVIEW", url);
        // The rewrite must be idempotent: feeding its own output back returns it unchanged, so the
        // parameters are never doubled.
        assertEquals(url, ApiClient.withPreviewParams(url));
        // An existing query is kept in front: "?page=0" becomes "?page=0&detailed=...", with no
        // second "?".
        assertEquals("/sb/public/dashboard/1?page=0&detailed=true&vf=dash&visibilityRights=PREVIEW",
                ApiClient.withPreviewParams("/sb/public/dashboard/1?page=0"));
        assertFalse(api.getListByUrl(url).execute().body().isEmpty());
        assertFalse(api.getListByUrl(ApiClient.withPreviewParams("/sb/public/dashboard/1?page=0")).execute().body().isEmpty());
    }

    @Test
    public void aLostSessionIsRestoredWithTheStoredTokenAndARevokedTokenCountsAFailedRelogin() throws Exception {
        AppHost.prepare();
        AppHost.startSignedIn();
        ApiClient client = new AuthDataSource().api;
        BackendApi api = client.createService(BackendApi.class);
        // The token is captured before the session is dropped, so the wait below can tell when a
        // new one has been stored.
        String token = Preferences.getAutoProvisionToken();

        client.clearSession();
        assertEquals(401, api.getCustomer().execute().code());
        // The relogin is asynchronous; runUntil gives false after 5000 ms without a new token,
        // failing the test.
        assertTrue(AppHost.runUntil(() -> !token.equals(Preferences.getAutoProvisionToken()), 5000));
        assertEquals(200, api.getCustomer().execute().code());
        // A successful relogin leaves the retry count unset (null), not 0.
        assertNull(client.getRetryCount().getValue());

        api.logout().execute();
        assertEquals(401, api.getCustomer().execute().code());
        assertTrue(AppHost.runUntil(() -> Integer.valueOf(1).equals(client.getRetryCount().getValue()), 5000));
    }
}
