/*
 * Builds an ExoPlayer DRM session manager from Intent extras. getDrmSession first writes fixed
 * Widevine extras through putDrmExtras, which needs setPlaybackSession to have been called. It
 * then reads the scheme, license URL and multi-session flag back and opens a
 * DefaultDrmSessionManager backed by FrameworkMediaDrm. An unsupported SDK, an unknown scheme or a
 * caught UnsupportedDrmException shows a toast and yields null. The Context must be the
 * TVPlayApplication instance, because that object supplies the HTTP data source factory.
 */
package com.syvitra.epg.drm;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.TVPlayApplication;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.elviren.tv.R;
import com.app.util.PlaybackSession;

import java.util.ArrayList;
import java.util.UUID;

public class DrmSessionLoader {
    PlaybackSession playbackSession;

    private final Context context;
    private final Intent intent;
    private FrameworkMediaDrm drmManager;

    public DrmSessionLoader(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    private DefaultDrmSessionManager openDrmSession(UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession) throws UnsupportedDrmException {
        HttpDataSource.Factory dataSourceFactory = ((TVPlayApplication) context).getHttpDataSourceFactory();
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, dataSourceFactory);
        // Key request properties are given as name/value pairs.
        if (keyRequestPropertiesArray != null) {
            // Entries are read two at a time, and a trailing odd entry is ignored: a length of 5
            // sets the pairs 0-1 and 2-3.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }

        // The previous FrameworkMediaDrm is released before a new one replaces it, so the loader
        // holds at most one.
        releaseDrmManager();
        drmManager = FrameworkMediaDrm.newInstance(uuid);
        // The null argument is the optional key request parameters map.
        return new DefaultDrmSessionManager(uuid, drmManager, drmCallback, null, multiSession);
    }


    private void releaseDrmManager() {
        if (drmManager != null) {
            drmManager.release();
            drmManager = null;
        }
    }

    public DefaultDrmSessionManager getDrmSession() {
        DefaultDrmSessionManager drmSessionManager = null;
        // putDrmExtras runs first, so the scheme extra is present and the branch below is taken.
        putDrmExtras();
        if(intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
            String drmLicenseUrl = intent.getStringExtra("drm_license_url");
            boolean multiSession = intent.getBooleanExtra("drm_multi_session", false);
            int errorStringId = R.string.error_drm_unknown;
            // When Util.SDK_INT is below 18, no session is attempted.
            if (Util.SDK_INT < 18) {
                errorStringId = R.string.error_drm_not_supported;
            } else {
                try {
                    String drmSchemeExtra = intent.hasExtra("drm_scheme") ? "drm_scheme" :
                            "drm_scheme_uuid";
                    // Util.getDrmUuid maps 'widevine' to the Widevine UUID; a name it cannot map
                    // gives null and an unsupported-scheme message.
                    UUID drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra));
                    UUID.randomUUID();
                    if(drmSchemeUuid == null) {
                        errorStringId = R.string.error_drm_unsupported_scheme;
                    } else {
                            drmSessionManager = openDrmSession(drmSchemeUuid, drmLicenseUrl,
                                    null, multiSession);
                    }
                } catch (UnsupportedDrmException e) {
                    // Reason 1 is UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME; any other
                    // reason gets the generic message.
                    errorStringId = e.reason == 1 ? R.string.error_drm_unsupported_scheme
                            : R.string.error_drm_unknown;
                }
            }
            if (drmSessionManager == null) {
                Toast.makeText(context, errorStringId, Toast.LENGTH_LONG).show();
            }
        }

        return drmSessionManager;
    }


    public void setPlaybackSession(PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }

    public void putDrmExtras() {
        // The session's stream URL is appended as the drmToken query value; without a playback
        // session this line throws.
        intent.putExtra("drm_license_url", "https://drm.streaming.example/widevine/license?drmToken=" + playbackSession.getStreamUrl());
        intent.putExtra("drm_scheme", "widevine");
        intent.putExtra("drm_multi_session", true);
        intent.putExtra("drm_key_request_properties", new ArrayList<>());
    }
}
