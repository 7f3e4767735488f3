/*
 * Shows one video or carousel item with its player, title, description, duration and watchlist
 * controls, and sends items without their own stream to the channel guide. onAttach reads the
 * factory arguments, and onActivityCreated then picks a path: load a carousel through
 * PlaybackViewModel, open the guide for EPG items, fetch an asset that has no playback URL, or go
 * straight to setupPlayback, which checks the age rating and then calls loadVideo. All these paths
 * share the mutable asset field, which the asset LiveData, the carousel outcome and
 * PlayableAssetEvent episode changes can replace. LiveData observers update icons, titles,
 * episodes and the next-episode slot, while EventBus events received between onStart and onStop
 * drive fullscreen, episode switching and remote-control seeking.
 */
package com.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.ContentMetadata;
import com.lanrorio.TitleDetails;
import com.app.model.ScheduleItem;
import com.app.events.ItemHolder;
import com.app.events.ItemListHolder;
import com.app.events.Outcome;
import com.lanrorio.results.WatchlistStatus;
import com.melrora.EpisodeAdapter;
import com.di.ComponentHolder;
import com.events.EpgUpdateEvent;
import com.events.FullscreenEvent;
import com.events.PlayableAssetEvent;
import com.events.RemoteKeyEvent;
import com.elviren.tv.R;
import com.player.VideoPlayerView;
import com.dorraro.AppDatabase;
import com.dorraro.ContinueWatchingMovie;
import com.app.util.BrowserLauncher;
import com.app.util.Dialogs;
import com.app.util.LocaleHelper;
import com.app.util.PlaybackSession;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.viewmodel.PlaybackViewModel;
import com.viewmodel.TvShowViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenVideoFragment extends BaseFragment {

    /**
     * ButterKnife binds the view fields below in onCreateView and unbinds them in onDestroyView,
     * so they hold usable views only between those two calls.
     */
    @BindView(R.id.video_player_view)
    VideoPlayerView videoPlayerView;

    @BindView(R.id.movie_title)
    TextView movieTitle;

    @BindView(R.id.movie_subtitle)
    TextView movieSubtitle;

    @BindView(R.id.watch_next_title)
    TextView watchNextTitle;

    @BindView(R.id.movie_short_description)
    TextView movieShortDescription;

    @BindView(R.id.recycler_view_watch_next)
    RecyclerView watchNextRecyclerView;

    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;

    @BindView(R.id.watch_next_container)
    LinearLayout watchNextContainer;

    @BindView(R.id.video_layout)
    LinearLayout videoLayout;

    @BindView(R.id.bottom_video_container)
    LinearLayout bottomVideoContainer;

    @BindView(R.id.seasons_container)
    LinearLayout seasonContainer;

    @BindView(R.id.add_to_watchlist_video)
    ImageView addToWatchlistVideoButton;

    @BindView(R.id.add_to_watchlist_description_container)
    LinearLayout addToWatchlistDescriptionContainer;

    @BindView(R.id.add_to_watchlist_description)
    ImageView addToWatchlistDescriptionImage;

    @BindView(R.id.video_more_episodes)
    ImageView showMoreEpisodes;

    @BindView(R.id.movie_duration)
    TextView movieDuration;

    /**
     * Nothing in this class assigns this field or database; the injection call in onAttach must
     * run before restoreResumePosition or onActivityCreated reads them.
     */
    PlaybackSession userSession;

    AppDatabase database;

    private TvShowViewModel playerViewModel;

    private Unbinder unbinder;

    /**
     * Set to true in onAttach whenever the fragment has arguments, and every factory method sets
     * arguments, so any instance built through a factory starts in fullscreen layout.
     */
    private boolean autoFullscreen;

    private boolean noEpisodes;

    /**
     * Only ever cleared here, by the episodes observer once a list arrives.
     */
    private boolean episodesLoading;

    /**
     * The item currently on screen. It starts from the arguments and is replaced by the asset
     * LiveData, by a Single carousel outcome and by PlayableAssetEvent, so code that reads it
     * later sees the latest of these.
     */
    private ContentAsset asset;

    private PlaybackViewModel viewModel;

    private EpisodeAdapter episodeAdapter;

    /**
     * Filled by the episodes observer. enterFullscreen, onStart and the more-episodes button read
     * it, and the button needs it to be an ArrayList because of the cast there.
     */
    private List<ContentAsset> episodes;

    private RelatedVideosFragment relatedVideosFragment;

    /**
     * Set only from the arguments. When present, it decides whether loadVideo plays a stream or
     * opens the channel guide.
     */
    private ContentElement carouselElement;

    /**
     * The in-watchlist flag always sets both heart icons, but a message appears only when
     * isChanged reports a change, so an initial status load updates the icons silently.
     */
    private Observer<WatchlistStatus> watchlistObserver = new Observer<WatchlistStatus>() {
        @Override
        public void onChanged(WatchlistStatus watchlistStatus) {
            // A null status leaves both icons as they are.
            if (watchlistStatus != null) {
                if (watchlistStatus.isChanged()) {
                    if (watchlistStatus.isInWatchlist()) {
                        ((MainActivity)getActivity()).showMessage(R.string.fragment_open_video_added_to_watchlist);
                    } else {
                        ((MainActivity)getActivity()).showMessage(R.string.fragment_open_video_removed_from_watchlist);
                    }
                }
                // The video-overlay icon and the description icon use different drawables for the
                // not-in-watchlist state, so each needs its own mapping.
                addToWatchlistVideoButton.setImageResource(watchlistStatus.isInWatchlist() ? R.drawable.ic_favorite_border_selected :
                        R.drawable.ic_favorite_white);
                addToWatchlistDescriptionImage.setImageResource(!watchlistStatus.isInWatchlist() ? R.drawable.ic_action_heart_icon
                        : R.drawable.ic_favorite_border_selected);
            }
        }
    };

    private Observer<ItemHolder> nextEpisodeObserver = new Observer<ItemHolder>() {
        @Override
        public void onChanged(ItemHolder holder) {
            // Hands the next item to the player, which can then offer it when the current one
            // ends.
            videoPlayerView.setNextEpisode(holder.getItem());
        }
    };

    private Observer<String> webUrlObserver = new Observer<String>() {
        @Override
        public void onChanged(String url) {
            // Shows the fixed premium-content info dialog. Its only button dismisses the dialog
            // and backs out of this screen.
            showPremiumDialog(R.string.dialog_premium_content_button_open_web,
                    (dialog,which)-> BrowserLauncher.openUrl(getActivity(), url));
        }
    };

    private Observer<ItemListHolder> episodesObserver = new Observer<ItemListHolder>() {
        @Override
        public void onChanged(ItemListHolder holder) {
            // The holder must not be null and must carry a list. An empty list only sets
            // noEpisodes, so no adapter is built and the more-episodes button stays hidden.
            episodes = holder.getItems();
            if (episodes.size() > 0) {
                episodeAdapter = new EpisodeAdapter(getContext());
                episodeAdapter.setItems(episodes);
            } else {
                noEpisodes = true;
            }
            episodesLoading = false;
        }
    };

    private Observer<Outcome> carouselObserver = new Observer<Outcome>() {
        @Override
        public void onChanged(Outcome outcome) {
            // Single replaces the shared asset and its titles; ItemsOnly has no single asset, so
            // only the carousel element's own title is shown.
            if (outcome instanceof Outcome.Single) {
                asset = ((Outcome.Single) outcome).getItem();
                // The translated title is used only if the translation map has an entry for the
                // current language code and that entry's title is not null; otherwise the title
                // and subtitle come from the asset details.
                if (asset.getTranslations() != null && asset.getTranslations().get(LocaleHelper.getLanguageCode()) != null
                        && asset.getTranslations().get(LocaleHelper.getLanguageCode()).getTitle() != null){
                    movieTitle.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getTitle());
                    movieSubtitle.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getSubtitle());
                }else {
                    movieTitle.setText(asset.getDetails().getTitle());
                    movieSubtitle.setText(asset.getDetails().getSubtitle());
                }
            } else if (outcome instanceof Outcome.ItemsOnly) {
                // Carousel titles are keyed by getLanguageKey(context), not by the language code
                // used for asset translations.
                if (carouselElement.getLocalizedTitles() != null && carouselElement.getLocalizedTitles().get
                        (LocaleHelper.getLanguageKey(getContext())) != null) {
                    movieTitle.setText(carouselElement.getLocalizedTitles().get(LocaleHelper.getLanguageKey(getContext())));
                } else {
                    movieTitle.setText(carouselElement.getTitle());
                }
            }

        }
    };

    private CountDownTimer inactivityTimer = null;

    @Override
    public boolean isAccessRestricted() {
        // Always reports this screen as access-restricted to BaseFragment.
        return true;
    }

    private void setupPlayback() {
        // Only the "EN" age rating is checked, case-insensitively. A value of "Red" asks for
        // confirmation first: the positive button runs loadVideo, and the negative one dismisses
        // and backs out without loading anything.
        if (asset.getAgeRatings() != null && asset.getAgeRatings().get("EN") != null && asset.getAgeRatings().get("EN").equalsIgnoreCase("Red")) {
            Dialogs.showConfirmDialog(getActivity(), false, R.string.dialog_age_restricted_content_title,
                    R.string.dialog_age_restricted_content_details,
                    R.string.dialog_age_restricted_content_button_positive,
                    (dialog, which) -> loadVideo(),
                    R.string.dialog_age_restricted_content_button_negative,
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    });
        } else {
            loadVideo();
        }


        // This runs whatever the age-rating outcome, so the carousel observer is attached even
        // while the confirmation dialog is still open.
        playerViewModel = ViewModelProviders.of(this).get(TvShowViewModel.class);
        playerViewModel.getOutcome().observe(this, carouselObserver);

        if (carouselElement != null) {
            // Loading the element feeds carouselObserver, which can replace the asset and titles
            // that loadVideo has just set.
            playerViewModel.loadElement(carouselElement);
        }
    }

    private void showCarouselChannel(ContentElement carouselElement) {
        // Uses the element's source id to select the channel and carries its HLS URL over into the
        // guide request.
        openChannelEpg(carouselElement.getSrcId(), carouselElement.getHlsUrl());
    }

    /**
     * Same rule as the title lookup in loadVideo: a translation is used only when its title is
     * non-null and non-empty. For example, an empty translated title falls back to the details
     * title. onVideoShareBottomClicked uses this to build the share text.
     */
    private String getDisplayTitle(ContentAsset asset) {
        String title;
        if (asset.getTranslations() != null && asset.getTranslations().get(LocaleHelper.getLanguageCode()) != null && asset.getTranslations
                ().get(LocaleHelper.getLanguageCode()).getTitle() != null && !asset.getTranslations()
                .get(LocaleHelper.getLanguageCode()).getTitle().isEmpty()) {
            title = asset.getTranslations().get(LocaleHelper.getLanguageCode()).getTitle();
        } else {
            title = asset.getDetails().getTitle();
        }
        return title;
    }

    private void enterFullscreen() {
        // The flag is set before the layout change, and updateFullscreen runs after it, so the
        // player's controls are adjusted against the full-size layout.
        videoPlayerView.setFullscreen(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoPlayerView.setLayoutParams(params);
        videoPlayerView.updateFullscreen(true);
        if (videoLayout != null) {
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.setBackgroundResource(R.color.black_1);
        }
        // The watch-next section is hidden only when its list has an adapter.
        if (watchNextRecyclerView.getAdapter() != null) {
            watchNextContainer.setVisibility(View.GONE);
        }
        bottomVideoContainer.setVisibility(View.GONE);
        // The more-episodes button appears only when a non-empty episode list has already arrived.
        if (episodes != null && episodes.size() > 0) {
            showMoreEpisodes.setVisibility(View.VISIBLE);
        }
        addToWatchlistVideoButton.setVisibility(View.GONE);
    }

    private void stopPlayer(){
        videoPlayerView.hideControls();
        // Besides hiding the controls, it posts an EPG update to whoever subscribes on the
        // EventBus; both the inactivity timer and onResume go through here.
        EventBus.getDefault().post(new EpgUpdateEvent());
    }

    public static OpenVideoFragment newInstance(ContentAsset asset) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle arguments = new Bundle();
        // All factories use these same argument keys, and onAttach reads them back.
        arguments.putSerializable("asset_vod_extra", asset);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static OpenVideoFragment newInstanceWithCarousel(ContentAsset asset, ContentElement
                                                            carouselElement, boolean rotation) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("asset_vod_extra", asset);
        arguments.putSerializable("carousel_element_extra", carouselElement);
        arguments.putBoolean("disable_rotation_extra", rotation);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static OpenVideoFragment newInstanceWithRotationFlag(ContentAsset asset, boolean rotation) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("asset_vod_extra", asset);
        arguments.putBoolean("disable_rotation_extra", rotation);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Without an asset argument, onActivityCreated takes the carousel path and loads the content
     * through the view model.
     */
    public static OpenVideoFragment newInstanceFromCarousel(ContentElement contentElement) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("carousel_element_extra", contentElement);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void openChannelEpg(int srcId, final String hlsUrl) {
        // The channel has to be selected before observing, so that the channel LiveData reports
        // schedules for this source id.
        viewModel.selectChannel(srcId);
        // The observer is tied to the hosting MainActivity rather than to this fragment, so it
        // stays attached after this fragment's view is gone. The context must be a MainActivity.
        viewModel.getChannels().observe((MainActivity)getContext(), new Observer<List<ScheduleItem>>() {
            @Override
            public void onChanged(List<ScheduleItem> scheduleItems) {
                // Only the first schedule item is used; a null or empty list opens nothing.
                if(scheduleItems != null && scheduleItems.size() > 0) {
                    ContentElement contentElement = new ContentElement(scheduleItems.get(0));
                    contentElement.setHlsUrl(hlsUrl);
                    // For example, an element with id 42 gets the details URL "/sb/epg/42".
                    contentElement.setDetailsUrl("/sb/epg/" + contentElement.getId());
                    ChannelsFragment channelsFragment = ChannelsFragment.newInstance();
                    // The guide request is handed to ChannelsFragment before it is shown, so it
                    // can open that entry once it starts.
                    channelsFragment.setPendingEpgRequest(contentElement);
                    ((MainActivity) getContext()).setSelectedMenuIndex(channelsFragment.getDefaultMode());
                    ((MainActivity) getContext()).showContentFragment(channelsFragment, "ChannelsFragment");
                }
            }
        });
    }

    /**
     * Three-level fallback: the translated short description, then the translated full
     * description, then the short description from the asset details. It fills both the page and
     * the read-more dialog.
     */
    private void setDescription(TextView shortDescription) {
        if (asset.getTranslations() != null && asset.getTranslations().get(LocaleHelper.getLanguageCode()) != null &&
                asset.getTranslations().get(LocaleHelper.getLanguageCode()).getShortDescription() != null) {
            shortDescription.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getShortDescription());
        } else if (asset.getTranslations() == null || asset.getTranslations().get(LocaleHelper.getLanguageCode()) == null || asset
                .getTranslations().get(LocaleHelper.getLanguageCode()).getShortDescription() == null) {
            if (asset.getTranslations() != null && asset.getTranslations().get(LocaleHelper.getLanguageCode()) != null
                    && asset.getTranslations().get(LocaleHelper.getLanguageCode()).getDescription() != null) {
                shortDescription.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getDescription());
            } else {
                shortDescription.setText(asset.getDetails().getShortDescription());
            }
        } else {
            shortDescription.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getShortDescription());
        }
    }

    private void loadVideo() {
        if (carouselElement != null) {
            // Elements without a video of their own open the channel guide instead
            if (carouselElement.getVideoUrl() == null || carouselElement.getVideoUrl().isEmpty()) {
                showCarouselChannel(carouselElement);
                return;
            }
            videoPlayerView.setCarouselElement(carouselElement);
        }

        // Must run before setUp so the player receives the resume position from local storage.
        restoreResumePosition();

        videoPlayerView.setUp(asset);

        if (autoFullscreen) {
            videoPlayerView.enterFullscreen(true);
            // Entering fullscreen and then simulating the fullscreen button click makes the player
            // switch straight into its fullscreen presentation.
            videoPlayerView.onVideoFullscreenClicked();
        }

        if (asset.getTranslations() != null && asset.getTranslations().get(LocaleHelper.getLanguageCode()) != null && asset.getTranslations
                ().get(LocaleHelper.getLanguageCode()).getTitle() != null && !asset.getTranslations()
                .get(LocaleHelper.getLanguageCode()).getTitle().isEmpty()) {
            movieTitle.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getTitle());
            movieSubtitle.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getSubtitle());
        } else {
            // String.valueOf turns a null details title into the text "null" instead of passing
            // null to the view.
            movieTitle.setText(String.valueOf(asset.getDetails().getTitle()));
            movieSubtitle.setText(asset.getDetails().getSubtitle());
        }

        // Without a translation map, the description view keeps whatever text it already had.
        if (asset.getTranslations() != null) {
            setDescription(movieShortDescription);
        }

        setMovieDuration();

        setWatchlistClickListeners();

        // Order matters: the view model gets the new asset, drops the previous playback, refreshes
        // its state (for example the watchlist status) and then restarts from position 0.
        viewModel.setAsset(asset);
        viewModel.clearPlayback();
        viewModel.refreshState();
        viewModel.setPosition(0);

        // A missing playback URL means the item cannot play as is. NOT_AUTHENTICATED shows the
        // premium dialog, MISSING_SUBSCRIPTION and NEW_CUSTOMER ask the view model for a
        // subscription offer, and any other non-OK status does nothing here.
        if (asset.getPlayback().getUrl() == null) {
            if (asset.getPlayStatus() != ContentAsset.PlayStatus.OK) {
                if (asset.getPlayStatus() == ContentAsset.PlayStatus.NOT_AUTHENTICATED) {
                    showPremiumDialog(R.string.dialog_premium_content_button_login,
                            (dialog, which) -> startActivity(new Intent(getActivity(), LoginActivity.class)));
                } else if (asset.getPlayStatus() == ContentAsset.PlayStatus.MISSING_SUBSCRIPTION
                        || asset.getPlayStatus() == ContentAsset.PlayStatus.NEW_CUSTOMER) {
                    viewModel.showSubscriptionOffer();
                }
            }
        } else {
            // Any asset that has a playback URL is marked playable, whatever status it came with.
            asset.setPlayStatus(ContentAsset.PlayStatus.OK);
        }
    }

    /**
     * Both watchlist controls make the same toggle request; the resulting status returns through
     * watchlistObserver. This is called again on every load, which replaces the earlier listeners.
     */
    private void setWatchlistClickListeners(){
        addToWatchlistVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.toggleWatchlist();
            }
        });
        addToWatchlistDescriptionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.toggleWatchlist();
            }
        });
    }

    private void restoreResumePosition() {
        // Local resume data is read only for users without an account. The first stored record for
        // the asset id supplies both the watched and total seconds, and the query runs on the
        // calling thread.
        if (!userSession.hasAccount()) {
            List<ContinueWatchingMovie> continueWatchingMovies = database.continueWatchingDao().findByAssetId(asset.getId());
            if (continueWatchingMovies != null && continueWatchingMovies.size() > 0) {
                asset.setWatchedSeconds(continueWatchingMovies.get(0).getWatchedSeconds());
                asset.setTotalSeconds(continueWatchingMovies.get(0).getTotalSeconds());
            }
        }
    }

    /**
     * Shows a fixed set of premium-content strings; its single button dismisses the dialog and
     * backs out of this screen.
     */
    private void showPremiumDialog(int titleRes, DialogInterface.OnClickListener clickCallback) {
        Dialogs.showInfoDialog(getActivity(), false, R.string.dialog_premium_content_title,
                R.string.dialog_premium_content_subtitle, R.string.dialog_premium_content_button_ok,
                (dialog, which) -> {
                    dialog.dismiss();
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                });
    }

    /**
     * Does nothing until an asset is known.
     */
    private void showReadMoreDialog() {
        if (asset != null) {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_read_more);

            final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scroll_view);
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
            final TextView dialogSubtitle = (TextView) dialog.findViewById(R.id.subtitle);
            TextView dialogDescription = (TextView) dialog.findViewById(R.id.summary);
            final TextView dialogClose = (TextView) dialog.findViewById(R.id.close_button);
            AppCompatImageView ratingImageView = (AppCompatImageView) dialog.findViewById(R.id
                    .rating_image_view);

            // Copies the title and subtitle from the on-screen views, so the dialog matches
            // whichever title source (translation, details or carousel) was applied last.
            dialogTitle.setText(movieTitle.getText().toString());
            dialogSubtitle.setText(movieSubtitle.getText().toString());

            setDescription(dialogDescription);

            // Only the R rating gets the 18+ icon; every other rating, including null, shows the
            // unknown-rating icon.
            ratingImageView.setImageResource(asset.getDetails().getRating() == TitleDetails.Rating.R
                    ? R.drawable.ic_18_plus : R.drawable.ic_rating_unknown);

            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Extra bottom padding for the close button once the text needs scrolling
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // This runs on each layout pass of the scroll view. Once its content can
                    // scroll either way, the close button gets the standard padding on three sides
                    // and double padding at the bottom, so it stays clear of the scrolled text.
                    if (scrollView.canScrollVertically(-1) || scrollView.canScrollVertically(1)) {
                        dialogClose.setPadding((int) getResources()
                                .getDimension(R.dimen.dialog_read_more_close_padding), (int) getResources()
                                .getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources()
                                        .getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources()
                                        .getDimension(R.dimen.dialog_read_more_close_padding) *
                                        2);
                    }
                }
            });
            dialog.show();
        }
    }

    private void restartInactivityTimer(){
        // Cancelling the previous timer first keeps at most one countdown pending, so each key
        // press pushes the hiding back by a full five seconds.
        if(inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
        }
        // Hides the controls after five seconds without remote input
        inactivityTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                stopPlayer();
            }
        };
        inactivityTimer.start();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending countdown so it cannot fire stopPlayer while paused, then releases
        // the player.
        if(inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
        }
        videoPlayerView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).showFragmentForTag("OpenVideoFragment");
        if (((MainActivity) getActivity()).getBackButtonMenu() != null) {
            ((MainActivity) getActivity()).getBackButtonMenu().setVisibility(View.INVISIBLE);
        }
        if (((MainActivity) getActivity()).getBackButtonMenuIcon() != null) {
            ((MainActivity) getActivity()).getBackButtonMenuIcon().setVisibility(View.INVISIBLE);
        }
        videoPlayerView.onResume();
        // Starts each resume with the controls hidden and an EPG update posted.
        stopPlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the fullscreen layout changes from enterFullscreen, except the view flags, the
        // layout background and the watchlist button.
        if (autoFullscreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoPlayerView.setLayoutParams(params);
            if (watchNextRecyclerView.getAdapter() != null) {
                watchNextContainer.setVisibility(View.GONE);
            }
            bottomVideoContainer.setVisibility(View.GONE);
            if (episodes != null && episodes.size() > 0) {
                showMoreEpisodes.setVisibility(View.VISIBLE);
            }
        }
        // Whether the player is drawn fullscreen depends on the current orientation: landscape
        // means fullscreen.
        videoPlayerView.updateFullscreen(getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE);
        videoPlayerView.onStart();

        // Guarded because onStart can run again after onStop; registering an already-registered
        // subscriber would throw. onStop unregisters, so the @Subscribe handlers only receive
        // events while the fragment is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoPlayerView.onStop();
        EventBus.getDefault().unregister(this);
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    /**
     * Reads the details duration as "HH:MM:SS" and shows one hour digit, two minute digits and two
     * second digits; for example "01:45:30" gives "1h 45min 30sec", and a missing duration gives
     * "0h 00min 00sec". Strings shorter than eight characters would make substring throw.
     */
    public void setMovieDuration() {
        String myTime;

        if (asset.getDetails().getDuration() != null) {
            myTime = asset.getDetails().getDuration();
        } else {
            myTime = "00:00:00";
        }
        String duration = String.format("%sh %smin %ssec", myTime.substring(1, 2), myTime.substring(3, 5), myTime.substring(6, 8));
        movieDuration.setText(duration);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewModel is created here, so any code path that reaches loadVideo or openChannelEpg
        // depends on this having run.
        viewModel = ViewModelProviders.of(this).get(PlaybackViewModel.class);
        viewModel.getWatchlistStatus().observe(this, watchlistObserver);
        viewModel.getNextEpisode().observe(this, nextEpisodeObserver);
        viewModel.getEpisodes().observe(this, episodesObserver);
        viewModel.getWebUrl().observe(this, webUrlObserver);

        // Whenever the view model publishes a non-null asset, it becomes the current asset and the
        // whole playback setup runs again.
        viewModel.getAsset().observe(this, new Observer<ContentAsset>() {
            @Override
            public void onChanged(ContentAsset contentAsset) {
                if (contentAsset != null) {
                    asset = contentAsset;
                    setupPlayback();
                }
            }
        });
        // With neither an asset nor a carousel element, the observers are registered but nothing
        // loads.
        if (asset == null && carouselElement == null) {
            return;
        }
        if (asset == null && carouselElement != null) {
            // Unless already fullscreen, carousel items whose URL mentions "channel" or "epg" open
            // in fullscreen.
            if (!videoPlayerView.isFullscreenMode()) {
                if (carouselElement.getUrl() != null) {
                    videoPlayerView.setFullscreen(carouselElement.getUrl()
                            .contains("channel") || carouselElement.getUrl().contains("epg"));
                }
            }
            // A URL that filters by series id loads the series through its own view-model call;
            // any other carousel URL loads as a normal carousel. This reads getUrl without a null
            // check, so the carousel URL is required here.
            if (carouselElement.getUrl().contains("f_metadata.tvSeriesId=")) {
                viewModel.loadCarouselSeries(carouselElement);
            } else {
                viewModel.loadCarousel(carouselElement);
            }
        } else if (asset.getDetailsUrl() != null && asset.getDetailsUrl().contains("epg")) {
            openChannelEpg(asset.getChannel().getId(), asset.getPlayback().getHlsUrl());
        } else if (asset.getPlayback().getUrl() == null) {
            // An asset without a playback URL is fetched by id: account holders use the free-asset
            // call, and everyone else uses the plain asset call. The result returns through the
            // asset observer.
            if (userSession.hasAccount()) {
                viewModel.loadFreeAsset(asset.getId());
            } else {
                viewModel.loadAsset(asset.getId());
            }
        } else {
            setupPlayback();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must come first, since the injected fields are used as soon as the view model starts
        // loading.
        ComponentHolder.getComponent().injectOpenVideoFragment(this);
        if (getArguments() != null) {
            asset = (ContentAsset) getArguments().getSerializable("asset_vod_extra");
            carouselElement = (ContentElement) getArguments().getSerializable("carousel_element_extra");
            if (carouselElement != null) {
                boolean isChannel = carouselElement.getUrl().contains("channel");
            }
            // Any arguments at all turn on auto-fullscreen and request landscape from the
            // activity.
            autoFullscreen = true;
            ((MainActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so this replaces the landscape request made there with an
        // unspecified orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, not only rotation, switches the layout to fullscreen.
        enterFullscreen();
    }

    @OnClick
    public void onDescriptionClicked() {
        // Opens the read-more dialog with the full description.
        showReadMoreDialog();
    }


    @Subscribe
    public void onEpisodeChanged(PlayableAssetEvent event) {
        // Switches to the episode sent over the EventBus. Unlike loadVideo, it does not check play
        // status, does not handle carousel elements and does not reset the view-model position.
        asset = event.getAsset();
        restoreResumePosition();
        videoPlayerView.setUp(asset);
        // Here a translation entry alone is enough to take the title from it, even if that title
        // is null or empty.
        if (asset.getTranslations() != null && asset.getTranslations().get(LocaleHelper.getLanguageCode()) != null) {
            movieTitle.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getTitle());
            movieSubtitle.setText(asset.getTranslations().get(LocaleHelper.getLanguageCode()).getSubtitle());
        } else {
            movieTitle.setText(asset.getDetails().getTitle());
            movieSubtitle.setText(asset.getDetails().getSubtitle());
        }

        if (asset.getTranslations() != null) {
            setDescription(movieShortDescription);
        }

        setMovieDuration();

        setWatchlistClickListeners();

        viewModel.setAsset(asset);
        viewModel.clearPlayback();
        viewModel.refreshState();
    }

    @Subscribe
    public void onEvent(FullscreenEvent event) {
        // Fullscreen requests from other components over the EventBus use the same layout change
        // as a configuration change.
        enterFullscreen();
    }

    @OnClick
    public void onMoreEpisodesClicked() {
        // Needs episodes to be an ArrayList for the cast. The dialog is shown through the
        // activity's framework fragment manager.
        relatedVideosFragment = RelatedVideosFragment.newInstance(asset, (ArrayList<ContentAsset>) episodes);
        relatedVideosFragment.show(getActivity().getFragmentManager(), "relatedVideos");
    }

    @Subscribe
    public void onRemoteControlEventEvent(RemoteKeyEvent event) {
        int keycode = event.getKeyCode();
        // Seeking with the d-pad only applies to non-live content while the controls are hidden
        if(this.asset != null
                && this.asset.getMetadata().getContentType() != ContentMetadata.ContentType.LIVE){
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (videoPlayerView.getAllControlsBackground().getVisibility() != View.VISIBLE) {
                        videoPlayerView.onBackwardButtonClicked();
                        videoPlayerView.setPlayerProgress(videoPlayerView.getVideoPlayer().getCurrentPosition());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (videoPlayerView.getAllControlsBackground().getVisibility() != View.VISIBLE) {
                        videoPlayerView.onForwardButtonClicked();
                        videoPlayerView.setPlayerProgress(videoPlayerView.getVideoPlayer().getCurrentPosition());
                    }

                    break;
            }
        }
        // Every key press, seeking or not, restarts the five-second countdown that hides the
        // controls.
        restartInactivityTimer();
        // Play resumes and shows the controls; Break and Play/Pause both pause and show them; the
        // centre button only shows them.
        if(keycode == KeyEvent.KEYCODE_MEDIA_PLAY){
            videoPlayerView.onPlayButtonClicked();
            videoPlayerView.showControls();
        }
        if(keycode == KeyEvent.KEYCODE_BREAK || keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
            videoPlayerView.pausePlayback();
            videoPlayerView.showControls();
        }
        if(keycode == KeyEvent.KEYCODE_DPAD_CENTER){
            videoPlayerView.showControls();
        }

    }

    @OnClick
    public void onVideoShareBottomClicked() {
        // Fills the localized share message with the display title and appends a link built from
        // the asset id, then hands it to any app that accepts plain-text sends.
        String shareText = String.format(getContext().getString(R.string.share_message), getDisplayTitle(asset));
        shareText += "\n https://media.example/video/" + asset.getId();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");

        startActivity(shareIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_video, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Blocks scrolling of the page while the player is fullscreen
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch while the player is fullscreen, so the page
                // underneath cannot scroll; otherwise touches pass on.
                return videoPlayerView.isFullscreenMode();
            }
        });

        // Turning off nested scrolling keeps inner scrolling lists from moving this page.
        nestedScrollView.setNestedScrollingEnabled(false);

        hideKeyboard(view);

        // Only the menu is null-checked; the icon is hidden on the same assumption.
        if (((MainActivity) getActivity()).getBackButtonMenu() != null) {
            ((MainActivity) getActivity()).getBackButtonMenu().setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).getBackButtonMenuIcon().setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving this screen puts the activity back into landscape orientation.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is destroyed while its bound view is still valid; after unbind, the bound
        // fields must no longer be used.
        videoPlayerView.onDestroy();
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

}
