/*
 * Dagger member injection for VideoPlayerView: the four providers are stored at construction, and
 * each injectMembers call takes one value from each and writes it into the view's fields, in the
 * order database, session, API client, program-guide controller.
 */
package com.player;

import com.network.ApiClient;
import com.syvitra.epg.ProgramGuideController;
import com.app.util.PlaybackSession;
import com.dorraro.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoPlayerView_MembersInjector implements MembersInjector<VideoPlayerView> {
  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<PlaybackSession> userPreferencesProvider;

  private final Provider<ApiClient> sessionStoreProvider;

  private final Provider<ProgramGuideController> epgRepositoryProvider;

  public VideoPlayerView_MembersInjector(Provider<AppDatabase> appDatabaseProvider,
      Provider<PlaybackSession> userPreferencesProvider, Provider<ApiClient> sessionStoreProvider,
      Provider<ProgramGuideController> epgRepositoryProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  public static MembersInjector<VideoPlayerView> create(Provider<AppDatabase> appDatabaseProvider,
      Provider<PlaybackSession> userPreferencesProvider, Provider<ApiClient> sessionStoreProvider,
      Provider<ProgramGuideController> epgRepositoryProvider) {
    return new VideoPlayerView_MembersInjector(
        appDatabaseProvider,
        userPreferencesProvider,
        sessionStoreProvider,
        epgRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoPlayerView instance) {
    // A null view fails fast before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider names differ from the field names they fill: userPreferencesProvider supplies
    // userSession, sessionStoreProvider supplies apiServiceProvider and epgRepositoryProvider
    // supplies carouselManager, so renaming either side must keep this mapping.
    instance.database = this.appDatabaseProvider.get();
    instance.userSession = this.userPreferencesProvider.get();
    instance.apiServiceProvider = this.sessionStoreProvider.get();
    instance.carouselManager = this.epgRepositoryProvider.get();
  }
}
