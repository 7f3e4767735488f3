package com;

import android.app.Application;
import android.content.Context;

import com.app.util.Preferences;
import com.di.ComponentHolder;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.FirebaseApp;

/**
 * The application: keeps the one running instance, prepares Preferences and the device id, starts
 * Firebase and builds the component before any screen is created.
 */
public class TVPlayApplication extends Application {

    private static TVPlayApplication instance;

    private HttpDataSource.Factory httpDataSourceFactory;

    public static TVPlayApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Preferences.setApplication(this);
        Preferences.ensureDeviceId();
        FirebaseApp.initializeApp(this);
        ComponentHolder.init(this);
    }

    /**
     * The HTTP source factory the player's DRM license requests go through; built once.
     */
    public HttpDataSource.Factory getHttpDataSourceFactory() {
        if (httpDataSourceFactory == null) {
            httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(this, "TVPlay"));
        }
        return httpDataSourceFactory;
    }
}
