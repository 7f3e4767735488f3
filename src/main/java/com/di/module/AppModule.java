/*
 * Declares the app-wide services the component builds. Each method takes the application, and the
 * matching AppModule factory class calls it behind DoubleCheck.
 */
package com.di.module;

import com.TVPlayApplication;
import com.app.auth.AuthDataSource;
import com.app.util.PlaybackSession;
import com.dorraro.AppDatabase;
import com.network.ApiClient;
import com.syvitra.epg.ProgramGuideController;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The shared objects of the component. Each factory calls its method once, so the whole app works
 * with one instance of each.
 */
@Module
public class AppModule {

    @Provides
    @Singleton
    ApiClient provideApiClient(TVPlayApplication application) {
        return new ApiClient(application);
    }

    @Provides
    @Singleton
    AppDatabase provideAppDatabase(TVPlayApplication application) {
        // The database comes from AppDatabase.getInstance, not from a constructor, so whatever
        // instance that method keeps is what gets injected.
        return AppDatabase.getInstance(application);
    }

    @Provides
    @Singleton
    PlaybackSession providePlaybackSession(TVPlayApplication application) {
        return new PlaybackSession();
    }

    @Provides
    @Singleton
    AuthDataSource provideAuthDataSource(TVPlayApplication application) {
        // Built with no arguments; AuthDataSource_MembersInjector is the code that sets its api
        // field.
        return new AuthDataSource();
    }

    @Provides
    @Singleton
    ProgramGuideController provideProgramGuideController(TVPlayApplication application) {
        return new ProgramGuideController();
    }
}
