/*
 * Implements AppComponent by turning AppModule's bindings and the application into providers, then
 * building one members injector per target type from those providers. Callers go through
 * builder(): build insists on an application, supplies a default AppModule, and only then runs the
 * private constructor, whose initialize wires every field in dependency order. Each inject method
 * passes its argument to the matching injector, and targets with nothing to inject go through
 * Dagger's no-op injector instead. Fields are assigned only in initialize and afterward only read.
 */
package com.di.component;

import com.TVPlayApplication;
import com.network.ApiClient;
import com.app.auth.AuthDataSource;
import com.api.auth.AuthDataSource_MembersInjector;
import com.di.module.AppModule;
import com.di.module.AppModule_ProvideApiClientFactory;
import com.di.module.AppModule_ProvideAppDatabaseFactory;
import com.di.module.AppModule_ProvideAuthDataSourceFactory;
import com.di.module.AppModule_ProvidePlaybackSessionFactory;
import com.di.module.AppModule_ProvideProgramGuideControllerFactory;
import com.syvitra.epg.EPG;
import com.syvitra.epg.EPG_MembersInjector;
import com.syvitra.epg.ProgramGuideController;
import com.player.FWVideoView;
import com.player.FWVideoView_MembersInjector;
import com.player.VideoPlayerView;
import com.player.VideoPlayerView_MembersInjector;
import com.dorraro.AppDatabase;
import com.app.util.PlaybackSession;
import com.view.activities.MainActivity;
import com.view.activities.MainActivity_MembersInjector;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.view.fragments.AddNewPasswordFragment;
import com.view.fragments.AddUpdateFavoriteChannelsBrowseFragment;
import com.view.fragments.AddUpdateFavoriteChannelsBrowseFragment_MembersInjector;
import com.view.fragments.CarouselGridFragment;
import com.view.fragments.CarouselGridFragment_MembersInjector;
import com.view.fragments.ChangePinFragment;
import com.view.fragments.ChannelListsFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.ChannelsFragment_MembersInjector;
import com.view.fragments.ContinueWatchingVerticalGridFragment;
import com.view.fragments.ContinueWatchingVerticalGridFragment_MembersInjector;
import com.view.fragments.GuideFragment_MembersInjector;
import com.view.fragments.MediaItemDetailsFragment;
import com.view.fragments.MediaItemDetailsFragment_MembersInjector;
import com.view.fragments.MovieListFragment;
import com.view.fragments.MovieListFragment_MembersInjector;
import com.view.fragments.MyWatchlistDialogFragment;
import com.view.fragments.MyWatchlistDialogFragment_MembersInjector;
import com.view.fragments.MyWatchlistVerticalGridFragment;
import com.view.fragments.MyWatchlistVerticalGridFragment_MembersInjector;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.OpenVideoFragment_MembersInjector;
import com.view.fragments.PlaybackGuideFragment_MembersInjector;
import com.view.fragments.RelatedVideosFragment;
import com.view.fragments.SettingsFragment;
import com.view.fragments.SettingsFragment_MembersInjector;
import com.viewmodel.Asset;
import com.viewmodel.Asset_MembersInjector;
import com.viewmodel.ChannelListViewModel;
import com.viewmodel.ChannelListViewModel_MembersInjector;
import com.viewmodel.CodeViewModel;
import com.viewmodel.CodeViewModel_MembersInjector;
import com.viewmodel.DashboardViewModel;
import com.viewmodel.DashboardViewModel_MembersInjector;
import com.viewmodel.EpgDataViewModel;
import com.viewmodel.EpgDataViewModel_MembersInjector;
import com.viewmodel.EpisodesViewModel;
import com.viewmodel.EpisodesViewModel_MembersInjector;
import com.viewmodel.LoginViewModel;
import com.viewmodel.LoginViewModel_MembersInjector;
import com.viewmodel.MediaItemDetailsViewModel;
import com.viewmodel.MediaItemDetailsViewModel_MembersInjector;
import com.viewmodel.MenuViewModel;
import com.viewmodel.MenuViewModel_MembersInjector;
import com.viewmodel.MyWatchlistViewModel;
import com.viewmodel.MyWatchlistViewModel_MembersInjector;
import com.viewmodel.PinViewModel;
import com.viewmodel.PinViewModel_MembersInjector;
import com.viewmodel.PlaybackViewModel;
import com.viewmodel.PlaybackViewModel_MembersInjector;
import com.viewmodel.ProfileViewModel;
import com.viewmodel.ProfileViewModel_MembersInjector;
import com.viewmodel.RecoveryViewModel;
import com.viewmodel.RecoveryViewModel_MembersInjector;
import com.viewmodel.SearchViewModel;
import com.viewmodel.SearchViewModel_MembersInjector;
import com.viewmodel.SettingsViewModel;
import com.viewmodel.SettingsViewModel_MembersInjector;
import com.viewmodel.SplashViewModel;
import com.viewmodel.SplashViewModel_MembersInjector;
import com.viewmodel.TvShowViewModel;
import com.viewmodel.TvShowViewModel_MembersInjector;
import com.obrora.CarouselView;
import com.obrora.CarouselView_MembersInjector;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.ChannelChangePreviewToastView_MembersInjector;
import com.obrora.TopBlockView;
import com.obrora.TopBlockView_MembersInjector;
import com.obrora.TvShowEpisodesView;
import com.obrora.TvShowEpisodesView_MembersInjector;

/**
 * Providers are shared objects: several injectors hold the same provider, so they all get values
 * from the same AppModule provide method.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Wraps the application from the builder; Dagger's InstanceFactory hands back that same object
   * on every get(), and each module provider here reads it.
   */
  private javax.inject.Provider<TVPlayApplication> getApplicationProvider;
  /**
   * Read by more injectors than any other provider, including every view-model injector.
   */
  private javax.inject.Provider<ApiClient> provideApiClientProvider;
  private javax.inject.Provider<AppDatabase> provideAppDatabaseProvider;
  private dagger.MembersInjector<EpgDataViewModel> epgDataViewModelMembersInjector;
  private dagger.MembersInjector<MediaItemDetailsViewModel> mediaItemDetailsViewModelMembersInjector;
  /**
   * Second most widely read provider; the SettingsFragment injector takes it alone.
   */
  private javax.inject.Provider<PlaybackSession> providePlaybackSessionProvider;
  /**
   * Despite its name, holds the PlaybackViewModel injector used by injectPlaybackViewModel.
   */
  private dagger.MembersInjector<PlaybackViewModel> openVideoViewModelMembersInjector;
  private dagger.MembersInjector<LoginViewModel> loginViewModelMembersInjector;
  private dagger.MembersInjector<PinViewModel> pinViewModelMembersInjector;
  private dagger.MembersInjector<SettingsViewModel> settingsViewModelMembersInjector;
  private dagger.MembersInjector<SearchViewModel> searchViewModelMembersInjector;
  private dagger.MembersInjector<RecoveryViewModel> recoveryViewModelMembersInjector;
  private dagger.MembersInjector<SplashViewModel> splashViewModelMembersInjector;
  private dagger.MembersInjector<TvShowViewModel> tvShowViewModelMembersInjector;
  private dagger.MembersInjector<EpisodesViewModel> episodesViewModelMembersInjector;
  private dagger.MembersInjector<ProfileViewModel> profileViewModelMembersInjector;
  private dagger.MembersInjector<ChannelListViewModel> channelListViewModelMembersInjector;
  /**
   * Read by the injectors for MainActivity, VideoPlayerView,
   * AddUpdateFavoriteChannelsBrowseFragment, Asset, ChannelsFragment, EPG and
   * ChannelChangePreviewToastView.
   */
  private javax.inject.Provider<ProgramGuideController> provideProgramGuideControllerProvider;
  private dagger.MembersInjector<MyWatchlistViewModel> myWatchlistViewModelMembersInjector;
  private dagger.MembersInjector<DashboardViewModel> dashboardViewModelMembersInjector;
  private dagger.MembersInjector<MainActivity> mainActivityMembersInjector;
  private dagger.MembersInjector<ChannelsFragment> channelsFragmentMembersInjector;
  private dagger.MembersInjector<MyWatchlistVerticalGridFragment> myWatchlistVerticalGridFragmentMembersInjector;
  private dagger.MembersInjector<SettingsFragment> settingsFragmentMembersInjector;
  private dagger.MembersInjector<ContinueWatchingVerticalGridFragment> continueWatchingVerticalGridFragmentMembersInjector;
  private dagger.MembersInjector<CarouselGridFragment> carouselGridFragmentMembersInjector;
  private dagger.MembersInjector<AddUpdateFavoriteChannelsBrowseFragment> addUpdateFavoriteChannelsBrowseFragmentMembersInjector;
  private dagger.MembersInjector<OpenVideoFragment> openVideoFragmentMembersInjector;
  private dagger.MembersInjector<VideoPlayerView> videoPlayerViewMembersInjector;
  private dagger.MembersInjector<MenuViewModel> menuViewModelMembersInjector;
  private dagger.MembersInjector<Asset> assetMembersInjector;
  private dagger.MembersInjector<CodeViewModel> codeViewModelMembersInjector;
  private dagger.MembersInjector<CarouselView> carouselViewMembersInjector;
  private dagger.MembersInjector<TvShowEpisodesView> tvShowEpisodesViewMembersInjector;
  private dagger.MembersInjector<TopBlockView> topBlockViewMembersInjector;
  private dagger.MembersInjector<ChannelChangePreviewToastView> channelChangePreviewToastViewMembersInjector;
  /**
   * Supplies an AuthDataSource to the MainActivity, splash and login injectors; the
   * authDataSourceMembersInjector field instead fills an AuthDataSource that already exists.
   */
  private javax.inject.Provider<AuthDataSource> provideAuthDataSourceProvider;
  private dagger.MembersInjector<AuthDataSource> authDataSourceMembersInjector;
  private dagger.MembersInjector<FWVideoView> fwVideoViewMembersInjector;
  private dagger.MembersInjector<EPG> ePGMembersInjector;
  private dagger.MembersInjector<MyWatchlistDialogFragment> myWatchlistDialogFragmentMembersInjector;
  private dagger.MembersInjector<MediaItemDetailsFragment> mediaItemDetailsFragmentMembersInjector;
  private dagger.MembersInjector<MovieListFragment> movieListFragmentMembersInjector;

  /**
   * Private, so every component comes from ComponentBuilder.build after the application has been
   * checked and a module chosen.
   */
  private AppComponentImpl(ComponentBuilder builder) {
    initialize(builder);
  }

  /**
   * Hands out a new, empty builder on each call.
   */
  public static AppComponent.Builder builder() {
    return new ComponentBuilder();
  }

  /**
   * Order matters here: each create call receives the current value of the provider fields it is
   * given, so a provider must be assigned above every injector that takes it; if
   * provideAuthDataSourceProvider were assigned after the MainActivity injector, that injector
   * would receive null.
   */
  private void initialize(ComponentBuilder builder) {
    // Must come first, because all five module factories below take this provider.
    this.getApplicationProvider = dagger.internal.InstanceFactory.create(builder.application);
    // None of the module providers here is wrapped in DoubleCheck or any other cache, so whether
    // repeated get() calls share one instance rests on AppModule itself.
    this.provideApiClientProvider = AppModule_ProvideApiClientFactory.create(builder.appModule, getApplicationProvider);
    // These two injectors need only the API client, so they can be built as soon as it exists.
    this.authDataSourceMembersInjector = AuthDataSource_MembersInjector.create(provideApiClientProvider);
    this.fwVideoViewMembersInjector = FWVideoView_MembersInjector.create(provideApiClientProvider);
    // Built before the settings fragment injector, which reads it alone.
    this.providePlaybackSessionProvider = AppModule_ProvidePlaybackSessionFactory.create(builder.appModule, getApplicationProvider);
    this.settingsFragmentMembersInjector = SettingsFragment_MembersInjector.create(providePlaybackSessionProvider);
    // The database provider must precede the first injector that reads it, the
    // MediaItemDetailsViewModel injector below.
    this.provideAppDatabaseProvider = AppModule_ProvideAppDatabaseFactory.create(builder.appModule, getApplicationProvider);
    this.mediaItemDetailsViewModelMembersInjector = MediaItemDetailsViewModel_MembersInjector.create(provideApiClientProvider, provideAppDatabaseProvider);
    // The details fragment takes only the API client, while its view model above also takes the
    // database.
    this.mediaItemDetailsFragmentMembersInjector = MediaItemDetailsFragment_MembersInjector.create(provideApiClientProvider);
    this.myWatchlistDialogFragmentMembersInjector = MyWatchlistDialogFragment_MembersInjector.create(provideApiClientProvider);
    this.myWatchlistVerticalGridFragmentMembersInjector = MyWatchlistVerticalGridFragment_MembersInjector.create(provideApiClientProvider);
    this.continueWatchingVerticalGridFragmentMembersInjector = ContinueWatchingVerticalGridFragment_MembersInjector.create(provideApiClientProvider);
    // The carousel grid fragment needs both the API client and the playback session, so it follows
    // both.
    this.carouselGridFragmentMembersInjector = CarouselGridFragment_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    // Guide controller provider, assigned before the MainActivity injector and every later
    // injector that reads it.
    this.provideProgramGuideControllerProvider = AppModule_ProvideProgramGuideControllerFactory.create(builder.appModule, getApplicationProvider);
    PlaybackGuideFragment_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider, provideProgramGuideControllerProvider);
    this.recoveryViewModelMembersInjector = RecoveryViewModel_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    this.settingsViewModelMembersInjector = SettingsViewModel_MembersInjector.create(provideApiClientProvider);
    // Assigned immediately before its first reader, the MainActivity injector just below.
    this.provideAuthDataSourceProvider = AppModule_ProvideAuthDataSourceFactory.create(builder.appModule, getApplicationProvider);
    // MainActivity reads four of the five module-backed providers, all but the database.
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider, provideProgramGuideControllerProvider, provideAuthDataSourceProvider);
    this.topBlockViewMembersInjector = TopBlockView_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    this.tvShowEpisodesViewMembersInjector = TvShowEpisodesView_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    // OpenVideoFragment takes the database and playback session but not the API client.
    this.openVideoFragmentMembersInjector = OpenVideoFragment_MembersInjector.create(provideAppDatabaseProvider, providePlaybackSessionProvider);
    // Splash and login are the only view models that also take the auth data source.
    this.splashViewModelMembersInjector = SplashViewModel_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider, provideAuthDataSourceProvider);
    this.dashboardViewModelMembersInjector = DashboardViewModel_MembersInjector.create(provideApiClientProvider, provideAppDatabaseProvider, providePlaybackSessionProvider);
    this.tvShowViewModelMembersInjector = TvShowViewModel_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    this.openVideoViewModelMembersInjector = PlaybackViewModel_MembersInjector.create(provideApiClientProvider, provideAppDatabaseProvider, providePlaybackSessionProvider);
    this.episodesViewModelMembersInjector = EpisodesViewModel_MembersInjector.create(provideApiClientProvider);
    // VideoPlayerView and MainActivity are the only targets given four providers.
    this.videoPlayerViewMembersInjector = VideoPlayerView_MembersInjector.create(provideAppDatabaseProvider, providePlaybackSessionProvider, provideApiClientProvider, provideProgramGuideControllerProvider);
    this.carouselViewMembersInjector = CarouselView_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    this.searchViewModelMembersInjector = SearchViewModel_MembersInjector.create(provideApiClientProvider, provideAppDatabaseProvider, providePlaybackSessionProvider);
    this.movieListFragmentMembersInjector = MovieListFragment_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    this.myWatchlistViewModelMembersInjector = MyWatchlistViewModel_MembersInjector.create(provideApiClientProvider, provideAppDatabaseProvider, providePlaybackSessionProvider);
    this.loginViewModelMembersInjector = LoginViewModel_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider, provideAuthDataSourceProvider);
    // The EPG data, episodes, settings, PIN and channel-list view models need only the API client.
    this.epgDataViewModelMembersInjector = EpgDataViewModel_MembersInjector.create(provideApiClientProvider);
    this.codeViewModelMembersInjector = CodeViewModel_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    this.profileViewModelMembersInjector = ProfileViewModel_MembersInjector.create(provideApiClientProvider, providePlaybackSessionProvider);
    this.menuViewModelMembersInjector = MenuViewModel_MembersInjector.create(provideApiClientProvider, provideAppDatabaseProvider, providePlaybackSessionProvider);
    this.channelListViewModelMembersInjector = ChannelListViewModel_MembersInjector.create(provideApiClientProvider);
    // The favorites fragment takes only the guide controller, the same single provider the EPG and
    // toast-view injectors use.
    this.addUpdateFavoriteChannelsBrowseFragmentMembersInjector = AddUpdateFavoriteChannelsBrowseFragment_MembersInjector.create(provideProgramGuideControllerProvider);
    GuideFragment_MembersInjector.create(provideProgramGuideControllerProvider);
    // Asset and ChannelsFragment pair the API client with the guide controller.
    this.assetMembersInjector = Asset_MembersInjector.create(provideApiClientProvider, provideProgramGuideControllerProvider);
    this.channelsFragmentMembersInjector = ChannelsFragment_MembersInjector.create(provideApiClientProvider, provideProgramGuideControllerProvider);
    this.pinViewModelMembersInjector = PinViewModel_MembersInjector.create(provideApiClientProvider);
    this.ePGMembersInjector = EPG_MembersInjector.create(provideProgramGuideControllerProvider);
    // Last step; once initialize returns, every field read by an inject method is set.
    this.channelChangePreviewToastViewMembersInjector = ChannelChangePreviewToastView_MembersInjector.create(provideProgramGuideControllerProvider);
  }

  @Override
  public void inject(VideoPlayerView videoPlayerView) {
    // Fills VideoPlayerView from the database, playback session, API client and guide controller
    // providers.
    videoPlayerViewMembersInjector.injectMembers(videoPlayerView);
  }

  @Override
  public void injectChannelListViewModel(ChannelListViewModel channelListViewModel) {
    // Channel-list view model: API client only.
    channelListViewModelMembersInjector.injectMembers(channelListViewModel);
  }

  @Override
  public void injectMediaItemDetailsViewModel(MediaItemDetailsViewModel mediaItemDetailsViewModel) {
    // Fills the details view model from the API client and database.
    mediaItemDetailsViewModelMembersInjector.injectMembers(mediaItemDetailsViewModel);
  }

  @Override
  public void injectRecoveryViewModel(RecoveryViewModel recoveryViewModel) {
    // Recovery view model: API client and playback session.
    recoveryViewModelMembersInjector.injectMembers(recoveryViewModel);
  }

  @Override
  public void injectSettingsViewModel(SettingsViewModel settingsViewModel) {
    // Settings view model: API client only, whereas SettingsFragment gets only the playback
    // session.
    settingsViewModelMembersInjector.injectMembers(settingsViewModel);
  }

  @Override
  public void injectSearchViewModel(SearchViewModel searchViewModel) {
    // Search view model: API client, database and playback session.
    searchViewModelMembersInjector.injectMembers(searchViewModel);
  }

  @Override
  public void injectLoginViewModel(LoginViewModel loginViewModel) {
    // Login view model: API client, playback session and auth data source.
    loginViewModelMembersInjector.injectMembers(loginViewModel);
  }

  @Override
  public void injectTvShowViewModel(TvShowViewModel tvShowViewModel) {
    // TV show view model: API client and playback session.
    tvShowViewModelMembersInjector.injectMembers(tvShowViewModel);
  }

  @Override
  public void injectMyWatchlistViewModel(MyWatchlistViewModel myWatchlistViewModel) {
    // Watchlist view model: API client, database and playback session.
    myWatchlistViewModelMembersInjector.injectMembers(myWatchlistViewModel);
  }

  @Override
  public void injectEpisodesViewModel(EpisodesViewModel episodesViewModel) {
    // Episodes view model: API client only.
    episodesViewModelMembersInjector.injectMembers(episodesViewModel);
  }

  @Override
  public void injectPinViewModel(PinViewModel pinViewModel) {
    // PIN view model: API client only.
    pinViewModelMembersInjector.injectMembers(pinViewModel);
  }

  @Override
  public void injectProfileViewModel(ProfileViewModel profileViewModel) {
    // Profile view model: API client and playback session.
    profileViewModelMembersInjector.injectMembers(profileViewModel);
  }

  @Override
  public void injectPlaybackViewModel(PlaybackViewModel openVideoViewModel) {
    // Fills from the API client, database and playback session.
    openVideoViewModelMembersInjector.injectMembers(openVideoViewModel);
  }

  @Override
  public void injectDashboardViewModel(DashboardViewModel dashboardViewModel) {
    // Dashboard view model: API client, database and playback session.
    dashboardViewModelMembersInjector.injectMembers(dashboardViewModel);
  }

  @Override
  public void injectCodeViewModel(CodeViewModel codeViewModel) {
    // Code view model: API client and playback session.
    codeViewModelMembersInjector.injectMembers(codeViewModel);
  }

  @Override
  public void injectEpgDataViewModel(EpgDataViewModel epgViewModel) {
    // EPG data view model: API client only.
    epgDataViewModelMembersInjector.injectMembers(epgViewModel);
  }

  @Override
  public void injectMenuViewModel(MenuViewModel MenuViewModel) {
    // Menu view model: API client, database and playback session.
    menuViewModelMembersInjector.injectMembers(MenuViewModel);
  }

  @Override
  public void injectSplashViewModel(SplashViewModel splashViewModel) {
    // Splash view model: API client, playback session and auth data source.
    splashViewModelMembersInjector.injectMembers(splashViewModel);
  }


  @Override
  public void injectMainActivity(MainActivity mainActivity) {
    // Fills MainActivity from the API client, playback session, guide controller and auth data
    // source.
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  // No members to inject: uses the no-op injector.
  @Override
  public void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity) {
    dagger.internal.MembersInjectors.noOp().injectMembers(splashScreenActivity);
  }

  @Override
  public void injectWebActivity(WebActivity webActivity) {
    // Like the splash activity, this passes through the no-op injector and reads no provider.
    dagger.internal.MembersInjectors.noOp().injectMembers(webActivity);
  }

  @Override
  public void injectChannelListsFragment(ChannelListsFragment channelListsFragment) {
    // No-op as well; ChannelListsFragment has no injector field.
    dagger.internal.MembersInjectors.noOp().injectMembers(channelListsFragment);
  }

  @Override
  public void injectSettingsFragment(SettingsFragment settingsFragment) {
    // Settings fragment: playback session only.
    settingsFragmentMembersInjector.injectMembers(settingsFragment);
  }

  @Override
  public void injectMediaItemDetailsFragment(MediaItemDetailsFragment mediaItemDetailsFragment) {
    // Details fragment: API client only.
    mediaItemDetailsFragmentMembersInjector.injectMembers(mediaItemDetailsFragment);
  }

  @Override
  public void injectMyWatchlistVerticalGridFragment(MyWatchlistVerticalGridFragment myWatchlistVerticalGridFragment) {
    // Watchlist grid fragment: API client only.
    myWatchlistVerticalGridFragmentMembersInjector.injectMembers(myWatchlistVerticalGridFragment);
  }

  @Override
  public void injectMovieListFragment(MovieListFragment movieListFragment) {
    // Movie list fragment: API client and playback session.
    movieListFragmentMembersInjector.injectMembers(movieListFragment);
  }

  @Override
  public void injectContinueWatchingVerticalGridFragment(ContinueWatchingVerticalGridFragment continueWatchingVerticalGridFragment) {
    // Continue-watching grid fragment: API client only.
    continueWatchingVerticalGridFragmentMembersInjector.injectMembers(continueWatchingVerticalGridFragment);
  }

  @Override
  public void injectCarouselGridFragment(CarouselGridFragment carouselGridFragment) {
    // Carousel grid fragment: API client and playback session.
    carouselGridFragmentMembersInjector.injectMembers(carouselGridFragment);
  }

  @Override
  public void injectRelatedVideosFragment(RelatedVideosFragment relatedVideosFragment) {
    // No-op injector; no field or provider is involved.
    dagger.internal.MembersInjectors.noOp().injectMembers(relatedVideosFragment);
  }

  @Override
  public void injectChangePinFragment(ChangePinFragment changePinFragment) {
    // No-op injector, like the splash activity's.
    dagger.internal.MembersInjectors.noOp().injectMembers(changePinFragment);
  }

  @Override
  public void injectAddNewPasswordFragment(AddNewPasswordFragment addNewPasswordFragment) {
    // No-op injector as well.
    dagger.internal.MembersInjectors.noOp().injectMembers(addNewPasswordFragment);
  }

  @Override
  public void injectAddUpdateFavoriteChannelsBrowseFragment(AddUpdateFavoriteChannelsBrowseFragment addUpdateFavoriteChannelsBrowseFragment) {
    // Favorites browse fragment: guide controller only.
    addUpdateFavoriteChannelsBrowseFragmentMembersInjector.injectMembers(addUpdateFavoriteChannelsBrowseFragment);
  }

  @Override
  public void injectOpenVideoFragment(OpenVideoFragment openVideoFragment) {
    // Open video fragment: database and playback session.
    openVideoFragmentMembersInjector.injectMembers(openVideoFragment);
  }

  @Override
  public void injectCarouselView(CarouselView carouselView) {
    // Carousel view: API client and playback session.
    carouselViewMembersInjector.injectMembers(carouselView);
  }

  @Override
  public void injectTvShowEpisodesView(TvShowEpisodesView tvShowEpisodesView) {
    // Episodes view: API client and playback session.
    tvShowEpisodesViewMembersInjector.injectMembers(tvShowEpisodesView);
  }

  @Override
  public void injectTopBlockView(TopBlockView topBlockView) {
    // Top block view: API client and playback session.
    topBlockViewMembersInjector.injectMembers(topBlockView);
  }

  @Override
  public void injectChannelChangePreviewToastView(ChannelChangePreviewToastView channelChangePreviewToastView) {
    // Channel change toast view: guide controller only.
    channelChangePreviewToastViewMembersInjector.injectMembers(channelChangePreviewToastView);
  }

  @Override
  public void injectAsset(Asset asset) {
    // Asset: API client and guide controller.
    assetMembersInjector.injectMembers(asset);
  }


  @Override
  public void injectAuthDataSource(AuthDataSource authDataSource) {
    // Auth data source: API client only.
    authDataSourceMembersInjector.injectMembers(authDataSource);
  }

  @Override
  public void injectFWVideoView(FWVideoView fwVideoView) {
    // FWVideoView: API client only.
    fwVideoViewMembersInjector.injectMembers(fwVideoView);
  }

  @Override
  public void injectMyWatchlistDialogFragment(MyWatchlistDialogFragment myWatchlistDialogFragment) {
    // Watchlist dialog fragment: API client only.
    myWatchlistDialogFragmentMembersInjector.injectMembers(myWatchlistDialogFragment);
  }

  @Override
  public void injectChannelsFragment(ChannelsFragment channelsFragment) {
    // Channels fragment: API client and guide controller.
    channelsFragmentMembersInjector.injectMembers(channelsFragment);
  }

  @Override
  public void injectEPG(EPG epg) {
    // EPG: guide controller only.
    ePGMembersInjector.injectMembers(epg);
  }

  /**
   * Collects the application and module for one or more components; it is private, so callers see
   * it only as AppComponent.Builder.
   */
  private static final class ComponentBuilder implements AppComponent.Builder {
    /**
     * Has no setter, so build always fills it with a new AppModule the first time, and later build
     * calls on the same builder reuse that module.
     */
    private AppModule appModule;

    /**
     * Null until application or setApplication runs; build refuses to proceed while it is null.
     */
    private TVPlayApplication application;

    @Override
    public AppComponent build() {
      // The module is defaulted before the application check, so even a build that throws leaves
      // the module set.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // Only reached when application was never called, since setApplication rejects null before
      // storing it.
      if (application == null) {
        throw new IllegalStateException(TVPlayApplication.class.getCanonicalName() + " must be set");
      }
      // Each successful build makes a separate component with its own providers, even from the
      // same builder.
      return new AppComponentImpl(this);
    }

    @Override
    public AppComponent.Builder application(TVPlayApplication application) {
      // Delegates so the null check lives in one place; returns this for chaining.
      setApplication(application);
      return this;
    }

    public ComponentBuilder setApplication(TVPlayApplication application) {
      // Dagger's Preconditions.checkNotNull throws NullPointerException on null, so a null
      // application fails here and the field keeps its previous value.
      dagger.internal.Preconditions.checkNotNull(application);
      this.application = application;
      return this;
    }
  }
}
