/*
 * Declares the app's injection entry points: each method takes an object the caller has already
 * built, such as a view model, activity, fragment or view, and fills its injected fields in place.
 * AppComponentImpl answers every call with a members injector wired when the component is built,
 * and ComponentHolder obtains one shared instance through the nested Builder.
 */
package com.di.component;

import com.TVPlayApplication;
import com.app.auth.AuthDataSource;
import com.syvitra.epg.EPG;
import com.player.FWVideoView;
import com.player.VideoPlayerView;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.view.fragments.AddNewPasswordFragment;
import com.view.fragments.AddUpdateFavoriteChannelsBrowseFragment;
import com.view.fragments.CarouselGridFragment;
import com.view.fragments.ChangePinFragment;
import com.view.fragments.ChannelListsFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.ContinueWatchingVerticalGridFragment;
import com.view.fragments.MediaItemDetailsFragment;
import com.view.fragments.MovieListFragment;
import com.view.fragments.MyWatchlistDialogFragment;
import com.view.fragments.MyWatchlistVerticalGridFragment;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.RelatedVideosFragment;
import com.view.fragments.SettingsFragment;
import com.viewmodel.Asset;
import com.viewmodel.ChannelListViewModel;
import com.viewmodel.CodeViewModel;
import com.viewmodel.DashboardViewModel;
import com.viewmodel.EpgDataViewModel;
import com.viewmodel.EpisodesViewModel;
import com.viewmodel.LoginViewModel;
import com.viewmodel.MediaItemDetailsViewModel;
import com.viewmodel.MenuViewModel;
import com.viewmodel.MyWatchlistViewModel;
import com.viewmodel.PinViewModel;
import com.viewmodel.PlaybackViewModel;
import com.viewmodel.ProfileViewModel;
import com.viewmodel.RecoveryViewModel;
import com.viewmodel.SearchViewModel;
import com.viewmodel.SettingsViewModel;
import com.viewmodel.SplashViewModel;
import com.viewmodel.TvShowViewModel;
import com.obrora.CarouselView;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.TopBlockView;
import com.obrora.TvShowEpisodesView;

/**
 * No method returns or creates anything, so the target must exist first and the matching method
 * must run before the target uses any injected field.
 */
public interface AppComponent {

    /**
     * View-model entry points; in AppComponentImpl every one of these draws on the API client
     * provider, and some also on the database, playback session or auth data source.
     */
    void injectChannelListViewModel(ChannelListViewModel channelListViewModel);

    void injectMediaItemDetailsViewModel(MediaItemDetailsViewModel viewModel);


    void injectRecoveryViewModel(RecoveryViewModel recoveryViewModel);

    void injectSettingsViewModel(SettingsViewModel settingsViewModel);

    void injectSearchViewModel(SearchViewModel searchViewModel);

    void injectLoginViewModel(LoginViewModel loginViewModel);

    void injectTvShowViewModel(TvShowViewModel tvShowViewModel);

    void injectMyWatchlistViewModel(MyWatchlistViewModel myWatchlistViewModel);

    void injectEpisodesViewModel(EpisodesViewModel episodesViewModel);

    void injectPinViewModel(PinViewModel pinViewModel);

    void injectProfileViewModel(ProfileViewModel profileViewModel);

    /**
     * The implementation serves this through a field named openVideoViewModelMembersInjector,
     * built by PlaybackViewModel_MembersInjector from the API client, database and playback
     * session.
     */
    void injectPlaybackViewModel(PlaybackViewModel openVideoViewModel);

    void injectDashboardViewModel(DashboardViewModel dashboardViewModel);

    void injectCodeViewModel(CodeViewModel codeViewModel);

    void injectEpgDataViewModel(EpgDataViewModel epgViewModel);

    void injectMenuViewModel(MenuViewModel MenuViewModel);

    void injectSplashViewModel(SplashViewModel splashViewModel);


    /**
     * Named plainly inject, unlike the rest; its injector takes four providers: database, playback
     * session, API client and program guide controller.
     */
    void inject(VideoPlayerView videoPlayerView);

    void injectMainActivity(MainActivity mainActivity);

    /**
     * This and the WebActivity and ChannelListsFragment methods, like those for
     * RelatedVideosFragment, ChangePinFragment and AddNewPasswordFragment, are routed to Dagger's
     * no-op injector, so they leave the target untouched.
     */
    void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);

    void injectWebActivity(WebActivity webActivity);

    void injectChannelListsFragment(ChannelListsFragment channelListsFragment);

    void injectSettingsFragment(SettingsFragment settingsFragment);

    void injectMediaItemDetailsFragment(MediaItemDetailsFragment mediaItemDetailsFragment);

    void injectMyWatchlistVerticalGridFragment(MyWatchlistVerticalGridFragment myWatchlistVerticalGridFragment);

    void injectMovieListFragment(MovieListFragment movieListFragment);

    void injectContinueWatchingVerticalGridFragment(ContinueWatchingVerticalGridFragment continueWatchingVerticalGridFragment);

    void injectCarouselGridFragment(CarouselGridFragment carouselGridFragment);

    void injectRelatedVideosFragment(RelatedVideosFragment relatedVideosFragment);

    void injectChangePinFragment(ChangePinFragment changePinFragment);

    void injectAddNewPasswordFragment(AddNewPasswordFragment addNewPasswordFragment);

    void injectAddUpdateFavoriteChannelsBrowseFragment(AddUpdateFavoriteChannelsBrowseFragment addUpdateFavoriteChannelsBrowseFragment);

    void injectOpenVideoFragment(OpenVideoFragment openVideoFragment);

    /**
     * View injectors for CarouselView, TvShowEpisodesView and TopBlockView take the API client and
     * playback session; ChannelChangePreviewToastView takes only the program guide controller.
     */
    void injectCarouselView(CarouselView carouselView);

    void injectTvShowEpisodesView(TvShowEpisodesView tvShowEpisodesView);

    void injectTopBlockView(TopBlockView topBlockView);

    void injectChannelChangePreviewToastView(ChannelChangePreviewToastView channelChangePreviewToastView);

    void injectAsset(Asset asset);

    /**
     * AuthDataSource is also provided by AppModule; this method only fills an existing instance
     * from the API client provider.
     */
    void injectAuthDataSource(AuthDataSource authDataSource);

    void injectFWVideoView(FWVideoView fwVideoView);

    void injectMyWatchlistDialogFragment(MyWatchlistDialogFragment myWatchlistDialogFragment);

    void injectChannelsFragment(ChannelsFragment channelsFragment);

    void injectEPG(EPG epg);

    /**
     * Set the application before build: the shown builder throws NullPointerException for a null
     * application and IllegalStateException from build when none was set.
     */
    interface Builder {
        AppComponent build();

        Builder application(TVPlayApplication tvPlayApplication);
    }

}
