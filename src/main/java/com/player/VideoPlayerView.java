/*
 * Plays one asset with its controls, ad breaks, a pre-start countdown and audio and subtitle
 * pickers, for D-pad and touch input. setUp either starts the countdown or opens a stream; the
 * first PlaybackStateEvent then submits the ad request, whose success lets prerolls play one by
 * one, each slot-ended event starting the next, before showMainContent starts content and a 500 ms
 * midroll poller. A PlaybackFinishedEvent plays postrolls the same way, then finishPlayback posts
 * any next asset. currentAsset, savedPosition, the slot lists and the live and seek flags are
 * shared by these paths. The host must forward lifecycle calls; onResume registers on the EventBus
 * and onPause unregisters.
 */
package com.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.ContentMetadata;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;
import com.di.ComponentHolder;
import com.events.ClosePlayerEvent;
import com.events.ControlsInteractionEvent;
import com.events.ErrorEvent;
import com.events.FullscreenEvent;
import com.events.NextEpisodeRequestEvent;
import com.events.PlayPressedEvent;
import com.events.PlayableAssetEvent;
import com.events.PlaybackFinishedEvent;
import com.events.PlaybackStateEvent;
import com.zennoza.FocusHighlighter;
import com.gemius.sdk.stream.Player;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syvitra.epg.ProgramGuideController;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.network.model.PlaybackEvent;
import com.dorraro.AppDatabase;
import com.dorraro.ContinueWatchingMovie;
import com.app.util.ApiErrorHelper;
import com.app.util.BrowserLauncher;
import com.app.util.Dialogs;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.NetworkUtils;
import com.app.util.PlaybackSession;
import com.app.util.Preferences;
import com.app.util.TimeUtils;
import com.app.util.VideoAnalytics;
import com.app.util.ViewUtils;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.fragments.ChannelsFragment;
import com.viewmodel.CodeViewModel;
import com.obrora.AdSeekBar;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.Instant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.TemporalSlotConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;

public class VideoPlayerView extends LinearLayout implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Log tag passed to Logger.logError in setPlayerProgress, setPlayerDuration and release.
     */
    private static final String TAG = VideoPlayerView.class.getSimpleName();

    /**
     * Set by the first PlaybackStateEvent so the ad manager and ad request are built once per
     * asset; finishPlayback clears it so the next asset's first state event builds a fresh
     * request. It stays false if that event arrives while mobile data is blocked, so a later event
     * retries.
     */
    boolean isInitialized;

    /**
     * Raised just before a radio button is checked in code, so that the next checked-change
     * callback returns early; the listener clears it when it consumes it.
     */
    boolean suppressRadioCallback2;
    /**
     * Chooses which player setter the shared radio listener calls: 1 routes the checked label to
     * setQuality, 2 to setSubtitle and 3 to setAudio. The subtitle dialog sets 2 and the audio
     * dialog sets 3.
     */
    int settingsMode;

    @BindView(R.id.forward_button)
    AppCompatImageView forwardButton;
    @BindView(R.id.video_audio)
    AppCompatImageView videoAudioButtonView;
    @BindView(R.id.video_subtitle)
    AppCompatImageView videoSubtitlesButtonView;
    @BindView(R.id.play_button)
    AppCompatImageView playButtonView;
    @BindView(R.id.backward_button)
    AppCompatImageView backwardButton;
    @BindView(R.id.catchup_button)
    AppCompatImageView catchupButtonView;
    @BindView(R.id.video_fullscreen)
    ImageView videoFullScreen;
    @BindView(R.id.video_duration)
    TextView videoDurationView;
    @BindView(R.id.video_progress)
    TextView videoProgress;
    @BindView(R.id.video_seekbar)
    AppCompatSeekBar videoSeekBar;
    /**
     * Player widget that opens URLs, reports position and duration in milliseconds and receives
     * the ad context in setupAdRequest.
     */
    @BindView(R.id.video_player)
    FWVideoView videoPlayer;
    @BindView(R.id.video_options_container)
    RelativeLayout videoOptionsContainer;
    @BindView(R.id.video_container)
    RelativeLayout videoContainer;
    @BindView(R.id.allControlsBackground)
    View allControlsBackground;
    @BindView(R.id.blackBackground)
    View blackBackground;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.video_asset_title)
    TextView videoAssetTitle;
    @BindView(R.id.midButtonsLayout)
    RelativeLayout midButtonsLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.livestStartsInTextView)
    AppCompatTextView liveStartsInTextView;
    @BindView(R.id.add_to_watchlist_video_text)
    TextView addToWatchlistVideoText;
    @BindView(R.id.add_to_watchlist_video)
    ImageView addToWatchlistVideoButton;
    /**
     * Registered as the ad SDK's video display base in setupAdRequest.
     */
    @BindView(R.id.videoParent)
    FrameLayout videoParent;
    /**
     * Skip-ads button; setUpAdds, showControls and hideControls all hide it, and its click opens
     * the premium dialog.
     */
    @BindView(R.id.videoSkipAds)
    TextView videoSkipAds;
    @BindView(R.id.enterPinFrameLayout)
    FrameLayout enterPinFrameLayout;
    @BindView(R.id.nextEpisode)
    TextView nextEpisode;

    /**
     * Builds the Retrofit BackendApi service used to fetch the next episode.
     */
    @Inject
    ApiClient apiServiceProvider;

    /**
     * Local store for continue-watching rows, written for guests in release and cleared when a
     * title finishes.
     */
    @Inject
    AppDatabase database;

    /**
     * Tells whether a user is signed in; continue-watching rows are written only when hasAccount()
     * is false.
     */
    @Inject
    PlaybackSession userSession;

    /**
     * Program guide controller: its popup state decides whether controls may show, and its
     * selected program and channel drive the live programme rollover in progressUpdater.
     */
    @Inject
    ProgramGuideController carouselManager;



    /**
     * Bound to the looper of the thread that constructs the view, and used only to run
     * progressUpdater every 100 ms.
     */
    private Handler progressHandler = new Handler();

    /**
     * Passed to LoginActivity with the current asset when a guest chooses to log in from the
     * skip-ads dialog.
     */
    private ContentElement carouselElement;
    /**
     * Drives the midroll poller started in showMainContent; cancelled in finishPlayback, on
     * PlaybackFinishedEvent, in release and when the poller throws.
     */
    private Timer adSlotTimer;
    /**
     * Seconds elapsed since the live window start, or 0 outside a live event;
     * setUpLiveEventProgressViews sets it and the seek bar treats it as the live edge.
     */
    private long savedProgress;
    private ContentAsset currentAsset;
    private boolean isFullscreen;
    private boolean hasCatchup = false;
    /**
     * Seek bar position in seconds last recorded by onProgressChanged or the restore helpers;
     * onKey compares it with savedProgress to decide when right jumps to the live stream.
     */
    private int focusedProgress;
    /**
     * True from the countdown's first tick until onFinish, so onPause can tell that a countdown is
     * under way.
     */
    private boolean liveCountdownRunning;
    /**
     * Set by onPause while a countdown runs, so onResume can call setUp again once the countdown
     * has ended.
     */
    private boolean pendingLiveResume;
    /**
     * While non-null, startPlayback, stopPlayback, resumePlayback and pausePlayback leave the
     * player alone; setUp cancels it and sets it to null once the start time has passed.
     */
    private CountDownTimer liveCountdownTimer;

    protected CodeViewModel viewModel;
    /**
     * Asset that finishPlayback announces; with null, finishing changes nothing and playback stays
     * on the current asset.
     */
    private ContentAsset nextAsset;
    /**
     * When true, showMainContent and playPrerollAds return without starting content or ads.
     */
    private boolean adsDisabled;

    /**
     * Last player position in milliseconds sampled by progressUpdater during non-live playback;
     * release stores it in seconds for continue watching.
     */
    private long playbackPosition;
    private long watchedDuration;
    /**
     * Approximate milliseconds of non-live playback, grown by 100 on each progressUpdater tick
     * while playing; release saves progress only above 10000, that is after about 100 ticks.
     */
    private long watchedTime;

    /**
     * Recomputed in each setUp; when true, release does not save a continue-watching row,
     * PlaybackFinishedEvent does not remove one, and neither onResume nor a finished ad slot seeks
     * back to savedPosition.
     */
    private boolean isChannelsFragment;
    /**
     * Holds a Gemius Player whose state is saved and restored with the view's instance state;
     * setPlayWhenReady follows the fullscreen flag.
     */
    private PlayerController gemiusTracker;

    public ContentElement getCarouselElement() {
        return carouselElement;
    }

    /**
     * Fetches the ad manager singleton through the application context, sets the network id and
     * submits the request at once. Only called from the first PlaybackStateEvent, by which time a
     * stream has been opened, and setupAdRequest reads the player's duration.
     */
    private void initAdManager() {
        adManager = AdManager.getInstance(getContext().getApplicationContext());
        adManager.setNetwork(adNetworkId);
        setupAdRequest();
    }

    /**
     * Makes the seven control buttons focusable and routes their key and focus events to onKey and
     * onFocusChange, then does the same for the seek bar. Called at the end of every setUp;
     * setting the same listeners again replaces the earlier ones.
     */
    private void setupFocusListeners() {
        setFocusedListeners(R.id.add_to_watchlist_video);
        setFocusedListeners(R.id.forward_button);
        setFocusedListeners(R.id.play_button);
        setFocusedListeners(R.id.backward_button);
        setFocusedListeners(R.id.catchup_button);
        setFocusedListeners(R.id.video_subtitle);
        setFocusedListeners(R.id.video_audio);

        setupSeekBarListeners();
    }

    private void showLiveCountdown(org.joda.time.DateTime now) {
        // The countdown length is the start time minus now: startDate when present, otherwise the
        // licensing window start. For a start at 20:00:00 seen at 19:58:30 that is 90,000 ms, and
        // the text then counts down once a second from 00:01:30.
        long startTime;
        if (currentAsset.getStartDate() != null) {
            startTime = currentAsset.getStartDate().getMillis();
        } else {
            startTime = Instant.parse(currentAsset.getTitle().getLicensingWindowStart()).getMillis();
        }
        long endTime = now.getMillis();
        long duration = startTime - endTime;
        liveStartsInTextView.setVisibility(View.VISIBLE);
        // The player is released, recreated and hidden, so nothing plays behind the countdown; the
        // play button and mid buttons are hidden while the options container stays in front.
        videoPlayer.release();
        videoPlayer.initPlayer(true);
        videoPlayer.setVisibility(View.INVISIBLE);
        liveStartsInTextView.bringToFront();
        videoOptionsContainer.setVisibility(VISIBLE);
        videoOptionsContainer.bringToFront();
        playButtonView.setVisibility(View.INVISIBLE);
        midButtonsLayout.setVisibility(View.INVISIBLE);

        // Only one countdown may run; a new setUp during a countdown replaces it.
        if(liveCountdownTimer != null)
            liveCountdownTimer.cancel();

        liveCountdownTimer = new CountDownTimer(duration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                liveCountdownRunning = true;
                // Hours are not wrapped while minutes and seconds are: 3,725,000 ms gives 1 h, 62
                // % 60 = 2 min and 3725 % 60 = 5 s, shown as 01:02:05.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                String thenAsString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes % 60, seconds % 60);
                liveStartsInTextView.setText(getContext().getString(R.string.fragment_open_video_live_starts_in, thenAsString));
            }

            @Override
            public void onFinish() {
                liveCountdownRunning = false;
                liveStartsInTextView.setVisibility(View.GONE);
                // Marking the content as LIVE makes the following setUp open the live URL once the
                // start has passed; setUp then cancels the timer and sets it to null, which lets
                // startPlayback run again.
                currentAsset.getMetadata().setContentType(ContentMetadata.ContentType.LIVE);
                setUp(currentAsset);
            }
        }.start();
    }

    /**
     * Starts the player only when it is not playing and no countdown exists, applying the
     * preferred subtitle and audio after play(). The progress updater is restarted either way, so
     * calling this on a playing asset just reschedules the 100 ms ticks. With mobile data blocked
     * by preference it shows a snackbar and returns before anything else; the context must be a
     * MainActivity.
     */
    private void startPlayback() {
        if (isMobileDataBlocked())
        {
            ((MainActivity) getContext()).showErrorSnackbar(R.string.fragment_open_video_disabled_mobile_data);
            return;
        }

        if (!videoPlayer.isPlaying() && liveCountdownTimer == null) {
            try {
                if (currentAsset != null) {
                    VideoAnalytics.logTotalStart(currentAsset);
                }
                long playbackPosition = videoPlayer.getCurrentPosition();
                videoPlayer.play();
                applyPreferredTracks();
                playButtonView.setImageResource(R.drawable.ic_pause);
            } catch (Throwable t) {
            }
        }

        // Removing first keeps a single updater chain; without it every call would add another
        // runnable and the ticks would multiply.
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 100);
    }

    /**
     * Pauses only when playing with no countdown, swaps the icon to play and reveals the progress
     * controls; the updater is removed in every case, so watchedTime stops growing.
     */
    public void stopPlayback() {
        if (videoPlayer.isPlaying() && liveCountdownTimer == null) {
            videoPlayer.pause();
            playButtonView.setImageResource(R.drawable.play_button);
            videoOptionsContainer.setVisibility(VISIBLE);
            midButtonsLayout.setVisibility(VISIBLE);
            videoProgress.setVisibility(VISIBLE);
            videoDurationView.setVisibility(VISIBLE);
            videoSeekBar.setVisibility(VISIBLE);
            if (currentAsset != null) {
                VideoAnalytics.logStop(currentAsset);
            }
        }
        progressHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Only for LIVE_REVERSED assets with a non-empty playback URL: reopens the player on that URL
     * when it is not already loaded. Pause paths call this before stopPlayback, and the player's
     * getUri() must be non-null here.
     */
    private void playReversedStream() {
        if (currentAsset.computeAppVideoType() == ContentAsset.AppVideoType.LIVE_REVERSED) {
            if (currentAsset.getMovie() != null && currentAsset.getMovie().getPlaybackUrl() != null && !currentAsset.getMovie().getPlaybackUrl().isEmpty()) {
                if (!currentAsset.getMovie().getPlaybackUrl().equals(videoPlayer.getUri().toString())) {
                    videoPlayer.openVideo(Uri.parse(currentAsset.getMovie().getPlaybackUrl()), currentAsset);
                }
            }
        }
    }

    /**
     * Case-insensitive map from five language codes to localized names; any other input comes back
     * unchanged, so "de" stays "de". normalizeLanguageCode is the reverse mapping, and the
     * settings dialogs display with this one and apply with that one.
     */
    private String getLanguageName(String language) {
        String lang = language;
        if (language.equalsIgnoreCase("en")) {
            lang = getContext().getText(R.string.dialog_video_settings_english).toString();
        } else if (language.equalsIgnoreCase("lv")) {
            lang = getContext().getText(R.string.dialog_video_settings_latvian).toString();
        } else if (language.equalsIgnoreCase("lt")) {
            lang = getContext().getText(R.string.dialog_video_settings_lithuanian).toString();
        } else if (language.equalsIgnoreCase("ru")) {
            lang = getContext().getText(R.string.dialog_video_settings_russian).toString();
        } else if (language.equalsIgnoreCase("et")) {
            lang = getContext().getText(R.string.dialog_video_settings_estonian).toString();
        }
        return lang;
    }

    private void loadDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Starts content only when the play status is OK and ads are not disabled; otherwise nothing
     * happens. It runs after the last preroll, after each midroll or overlay slot ends, and when
     * the ad request fails. Progress views return only if the options container is already
     * visible, so hidden controls stay hidden.
     */
    private void showMainContent() {
        if (currentAsset.getPlayStatus() == ContentAsset.PlayStatus.OK && !adsDisabled) {
            VideoAnalytics.logStart(currentAsset);
            videoPlayer.setVisibility(View.VISIBLE);
            if (videoOptionsContainer.getVisibility() == View.VISIBLE) {
                midButtonsLayout.setVisibility(View.VISIBLE);
                videoProgress.setVisibility(VISIBLE);
                videoDurationView.setVisibility(VISIBLE);
                videoSeekBar.setVisibility(VISIBLE);
            }

            // With no midroll slots left, content starts without a poller.
            if (midrollSlots != null && midrollSlots.size() > 0) {
                // Midroll cues are checked on the main thread from a background Timer, first after
                // 500 ms and then every 500 ms, for as long as this timer is kept. Played slots are
                // removed from midrollSlots, so each cue fires only once.
                if (adSlotTimer != null) {
                    adSlotTimer.cancel();
                }
                adSlotTimer = new Timer();
                TimerTask slotTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so the check is posted to
                        // the main looper before touching the player or the slot list.
                        new Handler(getContext().getMainLooper()).post(() -> {
                        try {
                            if (videoPlayer == null) {
                                return;
                            }
                            if (midrollSlots.size() > 0) {
                                // Stays at size() when no slot is within a second of the current position
                                int slotIndex = midrollSlots.size();
                                for (int i = 0; i < midrollSlots.size(); i++) {
                                    ISlot slot = midrollSlots.get(i);
                                    int videoTime = videoPlayer.getCurrentPosition();

                                    // The cast binds before the multiply, so fractional cue
                                    // seconds are truncated: a cue at 120.7 s becomes 120000 ms.
                                    // With the player at 119,400 ms the difference is 600, within
                                    // the 1000 ms window, so slot i is chosen.
                                    int slotStartTime = (int) slot.getTimePosition() * 1000;
                                    double diff = slotStartTime > videoTime ? slotStartTime - videoTime : videoTime - slotStartTime;
                                    if (diff <= 1000) {
                                        slotIndex = i;
                                        break;
                                    }

                                }
                                if (slotIndex == midrollSlots.size()) {
                                    return;
                                }

                                int finalSlotIndex = slotIndex;
                                // The pause and view changes run in a later main-loop pass, so
                                // the index is checked again there because the list can shrink
                                // before the post runs.
                                new Handler(getContext().getMainLooper()).post(() -> {
                                    if (finalSlotIndex < midrollSlots.size()) {
                                        stopPlayback();
                                        videoPlayer.setVisibility(View.INVISIBLE);
                                        midButtonsLayout.setVisibility(View.INVISIBLE);
                                        videoProgress.setVisibility(View.INVISIBLE);
                                        videoDurationView.setVisibility(View.INVISIBLE);
                                        videoSeekBar.setVisibility(View.INVISIBLE);


                                        // Position is captured after pausing, for the slot-ended
                                        // listener to seek back to when the ad is over.
                                        savedPosition = videoPlayer.getCurrentPosition();

                                        ISlot currentSlot = midrollSlots.get(finalSlotIndex);
                                        midrollSlots.remove(finalSlotIndex);
                                        // Kept for the midroll start and finish analytics calls.
                                        currentSlotIndex = finalSlotIndex;
                                        currentSlot.play();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any exception ends polling for this asset until showMainContent
                            // builds a new Timer.
                            if (adSlotTimer != null) {
                                adSlotTimer.cancel();
                            }
                        }
                        });
                    }
                };
                // First check after 500 ms, then every 500 ms at a fixed rate.
                adSlotTimer.scheduleAtFixedRate(slotTimerTask, 500, 500);

            }
            startPlayback();
        }
    }

    /**
     * Acts only when a next asset is set. The ad context is dropped and the poller stopped, a
     * guest's continue-watching row for the current asset is removed, and isInitialized is cleared
     * so the next asset's first state event submits a new ad request. The PlayableAssetEvent then
     * carries nextAsset to its bus subscribers.
     */
    private void finishPlayback() {
        if (nextAsset != null) {
            adContext = null;
            if (adSlotTimer != null) {
                adSlotTimer.cancel();
                adSlotTimer = null;
            }
            if (!userSession.hasAccount()) {
                database.continueWatchingDao().removeByAssetId(currentAsset.getId());
            }
            isInitialized = false;
            EventBus.getDefault().post(new PlayableAssetEvent(nextAsset));
        }
    }

    /**
     * Plays postroll slots one at a time: remove(0) takes the head, and its slot-ended event calls
     * this again for the next. When none are left, the next-episode button is removed and
     * finishPlayback runs, posted to the main looper.
     */
    private void playPostrollAds() {
        if (postrollSlots != null && postrollSlots.size() > 0) {
            midButtonsLayout.setVisibility(View.INVISIBLE);
            videoProgress.setVisibility(View.INVISIBLE);
            videoDurationView.setVisibility(View.INVISIBLE);
            videoSeekBar.setVisibility(View.INVISIBLE);
            postrollSlots.remove(0).play();
        } else {
            new Handler(getContext().getMainLooper()).post(() -> {
                this.nextEpisode.setVisibility(GONE);
                finishPlayback();
            });
        }
    }

    /**
     * Same chaining as postrolls, posted to the main looper: each preroll's slot-ended event calls
     * back here until the list is empty, then showMainContent starts the content. A null list goes
     * straight to content too. With a non-OK play status or ads disabled, neither ads nor content
     * start here.
     */
    private void playPrerollAds() {
        if (currentAsset.getPlayStatus() == ContentAsset.PlayStatus.OK && !adsDisabled) {
            new Handler(getContext().getMainLooper()).post(() -> {
                if (prerollSlots != null) {
                    if (prerollSlots.size() > 0) {
                        videoPlayer.setVisibility(View.INVISIBLE);
                        midButtonsLayout.setVisibility(View.INVISIBLE);
                        videoProgress.setVisibility(View.INVISIBLE);
                        videoDurationView.setVisibility(View.INVISIBLE);
                        videoSeekBar.setVisibility(View.INVISIBLE);
                        prerollSlots.remove(0).play();
                    } else {
                        showMainContent();
                    }
                } else {
                    showMainContent();
                }
            });
        }
    }

    /**
     * Turns a displayed language label, in its long localized form or its short form, back into a
     * two-letter code, ignoring case; the localized 'off' label becomes the localized 'no' text.
     * Input that matches no label is returned unchanged.
     */
    private String normalizeLanguageCode(String langName) {
        if (langName.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_english).toString())
                || langName.equalsIgnoreCase(getContext().getText(R.string.language_short_english).toString())) {
            langName = "en";
        } else if (langName.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_latvian).toString())
                || langName.equalsIgnoreCase(getContext().getText(R.string.language_short_latvian).toString())) {
            langName = "lv";
        } else if (langName.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_lithuanian).toString())
                || langName.equalsIgnoreCase(getContext().getText(R.string.language_short_lithuanian).toString())) {
            langName = "lt";
        } else if (langName.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_russian).toString())
                || langName.equalsIgnoreCase(getContext().getText(R.string.language_short_russian).toString())) {
            langName = "ru";
        } else if (langName.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_estonian).toString())
                || langName.equalsIgnoreCase(getContext().getText(R.string.language_short_estonian).toString())) {
            langName = "et";
        } else if (langName.equalsIgnoreCase(getContext().getText(R.string.language_off).toString())) {
            langName = getContext().getText(R.string.dialog_video_settings_no).toString();
        }
        return langName;
    }

    /**
     * Reuses the shared settings layout with only the general and audio sections visible, lists
     * the player's audio tracks as radio buttons and checks the one whose label matches the
     * current audio. Picking another button applies it through setAudio 300 ms later and closes
     * the sheet. The context must be a MainActivity.
     */
    public void showAudioSettings() {
        LayoutInflater inflater = ((MainActivity) getContext()).getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_video_settings, null, false);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
        mBottomSheetDialog.setContentView(mView);

        final BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((View) mView.getParent());

        mBottomSheetDialog.setOnShowListener(dialog -> {
            // Setting the peek height to the measured content height on show makes the sheet open
            // with all of its content visible.
            mBottomSheetBehavior.setPeekHeight(mView.getHeight());
        });

        LinearLayout generalContainer = mView.findViewById(R.id.video_settings_general_container);
        LinearLayout chooseQualityContainer = mView.findViewById(R.id.video_settings_choose_quality_container);
        LinearLayout qualityContainer = mView.findViewById(R.id.video_quality_container);
        LinearLayout subtitlesContainer = mView.findViewById(R.id.subtitles_container);
        LinearLayout audioAContainer = mView.findViewById(R.id.audio_container);
        TextView currentQualityTextView = mView.findViewById(R.id.quality);
        TextView currentSubtitleTextView = mView.findViewById(R.id.subtitles);
        TextView currentAudioTextView = mView.findViewById(R.id.audio);

        qualityContainer.setVisibility(View.GONE);
        subtitlesContainer.setVisibility(View.GONE);
        chooseQualityContainer.setVisibility(View.GONE);
        generalContainer.setVisibility(View.VISIBLE);
        audioAContainer.setVisibility(View.VISIBLE);

        if (videoPlayer.getSelectedAudio() != null) {
            currentAudioTextView.setText(getLanguageName(videoPlayer.getSelectedAudio()));
        } else {
            currentAudioTextView.setText(R.string.dialog_video_settings_no);
        }

        TextView cancel = mView.findViewById(R.id.cancel_dialog);
        cancel.setOnClickListener(v -> mBottomSheetDialog.dismiss());

        // Radio views are found through the dialog, which holds the inflated layout after
        // setContentView.
        RadioGroup rg = (RadioGroup) mBottomSheetDialog.findViewById(R.id.radio_group);
        RadioButton radioButton1 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio1);
        RadioButton radioButton2 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio2);
        RadioButton radioButton3 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio3);
        RadioButton radioButton4 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio4);
        RadioButton radioButton5 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio5);
        RadioButton radioButton6 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio6);
        RadioButton radioButton7 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio7);
        RadioButton[] radioButtons = {radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, radioButton7};

        setFocusSettingsView(cancel);
        setFocusSettingsView(audioAContainer);
        setFocusSettingsView(currentAudioTextView);

        int index = 0;

        // Labels are compared, not codes, so a track matches when its localized name equals the
        // current label, ignoring case. Only the first seven tracks get a visible button; index
        // still counts the rest.
        for (String audio : videoPlayer.getAudiosList()) {
            if (getLanguageName(audio).equalsIgnoreCase(currentAudioTextView.getText().toString())) {
                if (radioButtons[index].isChecked() == false) {
                    suppressRadioCallback2 = true;
                    radioButtons[index].setChecked(true);
                }
            }
            String lang = getLanguageName(audio);
            if (index < 7) {
                radioButtons[index].setText(lang);
                radioButtons[index].setVisibility(View.VISIBLE);
            }
            index++;
        }
        // 3 routes the shared listener below to setAudio.
        settingsMode = 3;
        // Cleared before the listener is attached, so the first user choice is not swallowed.
        suppressRadioCallback2 = false;
        if (rg != null) {
            rg.setOnCheckedChangeListener((group, checkedId) -> {
                // Detect programmatic change — ignore it
                if (suppressRadioCallback2) {
                    suppressRadioCallback2 = false;
                    return;
                }
                // new Handler() binds to the thread running the callback, the main thread for UI
                // events; the choice is applied 300 ms after the check, then the sheet is
                // dismissed.
                new Handler().postDelayed(() -> {
                    RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                    // The checked text is a display label; normalizeLanguageCode turns it back
                    // into a code for the subtitle and audio setters, while quality labels are
                    // passed as they are.
                    if (settingsMode == 1) {
                        videoPlayer.setQuality(checkedRadioButton.getText().toString());
                    } else if (settingsMode == 2) {
                        videoPlayer.setSubtitle(normalizeLanguageCode(checkedRadioButton.getText().toString()));
                    } else if (settingsMode == 3) {
                        videoPlayer.setAudio(normalizeLanguageCode(checkedRadioButton.getText().toString()));
                    }
                    mBottomSheetDialog.dismiss();
                }, 300);
            });
        }

        mBottomSheetDialog.show();
    }

    /**
     * Like the audio sheet, but for subtitles: at most six buttons hold tracks and the next free
     * one always offers 'no'. With three tracks, radio1 to radio3 show their languages and radio4
     * shows 'no', which gets checked when no track label matches the current one.
     */
    public void showSubtitleSettings() {
        LayoutInflater inflater = ((MainActivity) getContext()).getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_video_settings, null, false);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
        mBottomSheetDialog.setContentView(mView);
        final BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((View) mView.getParent());

        mBottomSheetDialog.setOnShowListener(dialog -> {
            mBottomSheetBehavior.setPeekHeight(mView.getHeight());
        });

        LinearLayout generalContainer = mView.findViewById(R.id.video_settings_general_container);
        LinearLayout chooseQualityContainer = mView.findViewById(R.id.video_settings_choose_quality_container);
        LinearLayout qualityContainer = mView.findViewById(R.id.video_quality_container);
        LinearLayout subtitlesContainer = mView.findViewById(R.id.subtitles_container);
        LinearLayout audioAContainer = mView.findViewById(R.id.audio_container);
        TextView currentSubtitleTextView = mView.findViewById(R.id.subtitles);

        // Null and empty selections both display the localized 'no' text, so no track label
        // matches and the 'no' button is checked below.
        if (videoPlayer.getSelectedSubtitles() == null || videoPlayer.getSelectedSubtitles().length() == 0) {
            currentSubtitleTextView.setText(R.string.dialog_video_settings_no);
        } else {
            currentSubtitleTextView.setText(getLanguageName(videoPlayer.getSelectedSubtitles()));
        }
        TextView cancel = mView.findViewById(R.id.cancel_dialog);

        setFocusSettingsView(cancel);
        setFocusSettingsView(subtitlesContainer);
        setFocusSettingsView(currentSubtitleTextView);

        cancel.setOnClickListener(v -> mBottomSheetDialog.dismiss());

        RadioGroup rg = (RadioGroup) mBottomSheetDialog.findViewById(R.id.radio_group);
        RadioButton radioButton1 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio1);
        RadioButton radioButton2 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio2);
        RadioButton radioButton3 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio3);
        RadioButton radioButton4 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio4);
        RadioButton radioButton5 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio5);
        RadioButton radioButton6 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio6);
        RadioButton radioButton7 = (RadioButton) mBottomSheetDialog.findViewById(R.id.radio7);
        RadioButton[] radioButtons = {radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, radioButton7};

        qualityContainer.setVisibility(View.GONE);
        audioAContainer.setVisibility(View.GONE);
        chooseQualityContainer.setVisibility(View.GONE);
        generalContainer.setVisibility(View.VISIBLE);
        subtitlesContainer.setVisibility(View.VISIBLE);

        int index = 0;
        boolean checked = false;
        for (String subtitle : videoPlayer.getSubtitlesList()) {
            // The last button is kept for the "no subtitles" entry.
            if (index >= radioButtons.length - 1) break;
            // Compared with equals, so case must match here, unlike the audio sheet.
            if (getLanguageName(subtitle).equals(currentSubtitleTextView.getText().toString())) {
                if (radioButtons[index].isChecked() == false) {
                    suppressRadioCallback2 = true;
                    radioButtons[index].setChecked(true);
                }
                checked = true;
            }
            String lang = getLanguageName(subtitle);
            radioButtons[index].setText(lang);
            radioButtons[index].setVisibility(View.VISIBLE);
            index++;
        }
        // index now equals the number of listed tracks, so the 'no' entry sits right after them.
        radioButtons[index].setText(R.string.dialog_video_settings_no);
        radioButtons[index].setVisibility(View.VISIBLE);
        if (checked == false) {
            suppressRadioCallback2 = true;
            radioButtons[index].setChecked(true);
        }

        // 2 routes the shared listener to setSubtitle.
        settingsMode = 2;
        suppressRadioCallback2 = false;
        if (rg != null) {
            rg.setOnCheckedChangeListener((group, checkedId) -> {
                // Detect programmatic change — ignore it
                if (suppressRadioCallback2) {
                    suppressRadioCallback2 = false;
                    return;
                }
                new Handler().postDelayed(() -> {
                    RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                    if (settingsMode == 1) {
                        videoPlayer.setQuality(checkedRadioButton.getText().toString());
                    } else if (settingsMode == 2) {
                        videoPlayer.setSubtitle(normalizeLanguageCode(checkedRadioButton.getText().toString()));
                    } else if (settingsMode == 3) {
                        videoPlayer.setAudio(normalizeLanguageCode(checkedRadioButton.getText().toString()));
                    }
                    mBottomSheetDialog.dismiss();
                }, 300);
            });
        }

        mBottomSheetDialog.show();
    }

    /**
     * The context must be an Activity; the fullscreen window flag is added again on every
     * configuration change such as rotation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Expects the Bundle built by onSaveInstanceState: the Gemius player state is restored from
     * its key and the wrapped super state goes to the parent. Any other Parcelable is passed to
     * the parent unchanged. Keys must match those used when saving.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            if (gemiusTracker != null) {
                gemiusTracker.setPlayer((Player) bundle.getSerializable("gemius_player_state"));
            }
            state = bundle.getParcelable("super_state");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Wraps the parent's state in a Bundle and adds the Gemius player state when a tracker exists;
     * onRestoreInstanceState unwraps the same keys.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_state", super.onSaveInstanceState());
        if (gemiusTracker != null) {
            bundle.putSerializable("gemius_player_state", gemiusTracker.getPlayer());
        }
        return bundle;
    }


    /**
     * Update player layout during full screen change
     *
     * @param isFullscreen enter or exit
     */
    public void updateFullscreen(final boolean isFullscreen) {
        applyFullscreenLayout(isFullscreen, null);
    }

    /**
     * On phones the flag follows the argument; on tablets it keeps its value. A non-null layout
     * forces the flag to false and replaces the container's params. Example: a tablet after
     * onVideoFullscreenClicked has the flag true, so applyFullscreenLayout(false, null) still
     * takes the enter branch and logs an enter event.
     */
    public void applyFullscreenLayout(boolean fullscreen, LinearLayout.LayoutParams fullscreenLayout) {
        if (getResources().getBoolean(R.bool.isTablet) == false) {
            this.isFullscreen = fullscreen;
        }

        if (fullscreenLayout != null) {
            this.isFullscreen = false;
        }
        if (gemiusTracker != null) {
            // The tracker gets the argument itself, not the stored flag, which can differ.
            gemiusTracker.setPlayWhenReady(fullscreen);
        }
        LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        // Without a given layout, params is the container's own LayoutParams object, edited in
        // place; bottomMargin is zeroed on either path before being applied.
        LinearLayout.LayoutParams params = currentParams;
        if (fullscreenLayout != null) {
            params = fullscreenLayout;
        }
        params.bottomMargin = 0;
        videoContainer.setLayoutParams(params);
        if (isFullscreen) {
            if (currentAsset != null) VideoAnalytics.logEnterFullscreen(currentAsset);
            onEnterFullscreen();
        } else {
            if (fullscreenLayout == null && currentAsset != null) {
                VideoAnalytics.logExitFullscreen(currentAsset);
            }
            onExitFullscreen();
        }
    }

    private void onExitFullscreen() {
    }

    private void onEnterFullscreen() {
    }

    /**
     * Stops playback and timers, stores continue-watching progress and releases the ad context
     */
    public void release() {
        // Order matters for what gets saved: the updater is stopped first so playbackPosition and
        // watchedTime no longer change, then the player and both timers stop.
        progressHandler.removeCallbacks(progressUpdater);

        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (adSlotTimer != null) {
            adSlotTimer.cancel();
        }

        if (liveCountdownTimer != null) {
            liveCountdownTimer.cancel();
        }
        // Continue watching is written only for guests outside the channels screen. Values are
        // stored in whole seconds, e.g. a position of 754,321 ms becomes 754.
        if (!userSession.hasAccount() && !isChannelsFragment && watchedTime > 10000 && watchedDuration > 0) {
            // If asset has been saved to continue watching, and we have watched more than 10 seconds
            if (currentAsset.getWatchedSeconds() > 0) {
                // An asset that already carries watched seconds updates its existing row, reusing
                // that row's id; if no row is found nothing is written.
                List<ContinueWatchingMovie> movie = database.continueWatchingDao().getByAssetId(currentAsset.getId());
                if (movie != null && movie.size() > 0)
                    database.continueWatchingDao().saveItem(new ContinueWatchingMovie(movie.get(0).getId(), currentAsset.getId(),
                            (int) playbackPosition / 1000, (int) watchedDuration / 1000));
            } else {
                // A new row is written, and a failure is logged rather than thrown so release
                // still finishes.
                try {
                    database.continueWatchingDao().saveItem(new ContinueWatchingMovie(currentAsset.getId(),
                            (int) playbackPosition / 1000, (int) watchedDuration / 1000));
                } catch (Exception e) {
                    Logger.logError(TAG, "Error Save Movie for continue watching.", e);
                }
            }
        }

        // Tells the ad SDK the activity is destroyed; the context reference itself is kept.
        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.DESTROYED);
        }

        if (gemiusTracker != null) {
            gemiusTracker.release();
        }

        // Drops every callback and message queued on eventHandler.
        eventHandler.removeCallbacksAndMessages(null);
    }



    /**
     * Pauses the ad context, the content and any current ad slot, and notes a running countdown.
     * Position is saved in milliseconds only when content was playing, so a paused player keeps
     * its earlier savedPosition. After unregistering, no bus events arrive until onResume.
     */
    public void onPause() {
        if (adContext != null) {
            try {
                // Exceptions from the ad SDK here are printed and ignored so the rest of onPause
                // still runs.
                adContext.setActivityState(IConstants.ActivityState.PAUSED);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (videoPlayer.isPlaying()) {
            stopPlayback();
            savedPosition = videoPlayer.getCurrentPosition();
            videoOptionsContainer.setVisibility(VISIBLE);
        }

        if (currentSlot != null) {
            currentSlot.pause();
        }

        if (liveCountdownRunning) {
            pendingLiveResume = true;
        }

        EventBus.getDefault().unregister(this);
        progressHandler.removeCallbacks(progressUpdater);
    }

    public void onResume() {
        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.RESUMED);
        }

        // Content resumes from savedPosition only outside the channels screen, with a saved
        // position, a player that is not ready, and no interrupted slot other than an overlay; an
        // interrupted preroll, midroll or postroll is resumed through currentSlot instead.
        if (!isChannelsFragment && savedPosition > 0 && !videoPlayer.isReady() && (currentSlot == null || currentSlot.getSlotTimePositionClass() == IConstants.TimePositionClass.OVERLAY)) {
            videoPlayer.seekTo(savedPosition);
            startPlayback();
        }

        if (currentSlot != null) {
            currentSlot.resume();
        }

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A countdown noted by onPause leads to a fresh setUp only once it has finished.
        if (pendingLiveResume) {
            pendingLiveResume = false;
            if (!liveCountdownRunning) {
                setUp(currentAsset);
            }
        }
    }

    /**
     * Hides the seek bar and moves the ad context to STARTED.
     */
    public void onStart() {
        videoSeekBar.setVisibility(INVISIBLE);
        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.STARTED);
        }
    }

    public void onStop() {
        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.STOPPED);
        }
    }

    /**
     * Ends what release() leaves running: the bus registration made in onResume and the queued
     * callbacks.
     */
    public void onDestroy() {
        progressHandler.removeCallbacks(progressUpdater);
        eventHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The view starts with its controls hidden.
     */
    public void initialize() {
        hideControls();
    }

    /**
     * Marks the player as active in the program guide controller.
     */
    public void setActive(boolean active) {
        carouselManager.setActive(active);
    }

    /**
     * Releases the video view's player; the view itself stays bound.
     */
    public void releasePlayer() {
        videoPlayer.release();
    }

    /**
     * Replaces the video view's player with a new one, as the live countdown does.
     */
    public void resetPlayer() {
        videoPlayer.release();
        videoPlayer.initPlayer(true);
    }

    /**
     * While the guide popup is open, controls are hidden instead. The title shows only for
     * non-live content. Seek controls are dimmed to alpha 60 of 255 and the bar disabled when
     * seeking is off; otherwise the bar shows the live edge if the player is not on the playback
     * URL, the reversed live position for LIVE_REVERSED, or VOD position and duration in seconds,
     * e.g. 95,400 ms of 3,600,000 ms gives 95 of 3600.
     */
    public void showControls() {
        if (carouselManager.getPopupWindow() != null) {
            hideControls();
            return;
        }
        midButtonsLayout.setVisibility(View.VISIBLE);
        allControlsBackground.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        videoOptionsContainer.setVisibility(VISIBLE);
        if (currentAsset.getMetadata() != null && currentAsset.getMetadata().getContentType() != ContentMetadata.ContentType.LIVE) {
            updateAssetTitle();
        }

        videoSeekBar.setVisibility(View.VISIBLE);
        videoProgress.setVisibility(VISIBLE);
        videoDurationView.setVisibility(VISIBLE);

        ViewUtils.startPulse(playButtonView);

        videoSkipAds.setVisibility(GONE);

        carouselManager.setActive(true);
        setControlsFocusable(true);

        if (isChannelsFragment && carouselManager.getSelectedProgram() != null) {
            carouselManager.getSelectedProgram().isLive();
        }
        if (seekDisabled) {
            videoSeekBar.setEnabled(false);
            ((AppCompatImageView) findViewById(R.id.forward_button)).setAlpha(60);
            ((AppCompatImageView) findViewById(R.id.backward_button)).setAlpha(60);
        } else {
            videoSeekBar.setEnabled(true);
            ((AppCompatImageView) findViewById(R.id.forward_button)).setAlpha(255);
            ((AppCompatImageView) findViewById(R.id.backward_button)).setAlpha(255);

            // Assumes getUri() and the asset's movie are non-null.
            if (!videoPlayer.getUri().toString().equals(currentAsset.getMovie().getPlaybackUrl())) {
                restoreSeekBarProgress();
            } else {
                if (currentAsset.computeAppVideoType() == ContentAsset.AppVideoType.LIVE_REVERSED) {
                    restoreLiveSeekBar();
                } else {
                    videoSeekBar.setProgress((int) (videoPlayer.getCurrentPosition() / 1000));
                    videoSeekBar.setMax((int) (videoPlayer.getDuration() / 1000));
                }
            }
        }
    }

    /**
     * Controls become INVISIBLE, keeping their space, and the guide controller is set inactive;
     * the skip-ads button is removed entirely.
     */
    public void hideControls() {
        if (videoOptionsContainer.getVisibility() != VISIBLE) {
            videoOptionsContainer.setVisibility(VISIBLE);
        }
        allControlsBackground.setVisibility(View.INVISIBLE);
        midButtonsLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        videoAssetTitle.setVisibility(View.INVISIBLE);
        videoOptionsContainer.setVisibility(View.INVISIBLE);
        videoProgress.setVisibility(INVISIBLE);
        videoDurationView.setVisibility(INVISIBLE);
        videoSeekBar.setVisibility(INVISIBLE);
        videoSkipAds.setVisibility(View.GONE);

        carouselManager.setActive(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_seekbar) {
            if (seekDisabled) {
                return;
            }
        }
    }

    /**
     * Max is set before progress because a SeekBar clamps progress to its current max: with an old
     * max of 100, a savedProgress of 1500 would otherwise land at 100.
     */
    private void restoreSeekBarProgress() {
        videoSeekBar.setMax(seekBarMax);
        videoSeekBar.setProgress((int) savedProgress);
        setFocusedProgress((int)savedProgress);
    }

    /**
     * Player position in seconds against the live window length held in seekBarMax.
     */
    private void restoreLiveSeekBar() {
        videoSeekBar.setProgress((int) (videoPlayer.getCurrentPosition() / 1000));
        videoSeekBar.setMax(seekBarMax);
        setFocusedProgress((int) (videoPlayer.getCurrentPosition() / 1000));
    }

    public AppCompatImageView getPlayButtonView() {
        return playButtonView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.INVISIBLE);
    }



    /**
     * On focus the label shows and the view's current background is stored in savedBackgrounds
     * before the red highlight replaces it; on blur the stored drawable returns, or a transparent
     * one if none was stored, and alpha goes back to 1. The null check matters because Hashtable
     * rejects null values.
     */
    public void setFocusHighlight(boolean hasFocus, View v, TextView tv) {
        if (hasFocus) {
            tv.setVisibility(View.VISIBLE);

            ColorDrawable transparentDrawable = new ColorDrawable(getResources().getColor(R.color.red_1));
            android.graphics.drawable.Drawable originalBackground = v.getBackground();
            if (originalBackground != null) {
                savedBackgrounds.put(v, originalBackground);
            }
            v.setBackground(transparentDrawable);
        } else {
            tv.setVisibility(View.INVISIBLE);
            android.graphics.drawable.Drawable saved = savedBackgrounds.get(v);
            if (saved != null) {
                v.setBackground(saved);
            } else {
                // fallback if some view never had one saved
                v.setBackground(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            }
            v.setAlpha(1.0f);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each button is paired with its label view by id; the seek bar gets the dimming animation
        // instead, and other ids are ignored.
        switch (view.getId()) {
            case R.id.video_audio:
                setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.video_audio_text));
                break;
            case R.id.play_button:
                setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.play_button_text));
                break;
            case R.id.forward_button:
                setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.forward_button_text));
                break;
            case R.id.backward_button:
                setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.backward_button_text));
                break;
            case R.id.catchup_button:
                setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.catchup_button_text));
                break;
            case R.id.video_subtitle:
                setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.video_subtitle_text));
                break;
            case R.id.add_to_watchlist_video:
                setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.add_to_watchlist_video_text));
                break;

            case R.id.video_seekbar:
                FocusHighlighter mHighlighter = new FocusHighlighter(getContext());
                mHighlighter.animateDimmed(hasFocus, view);
                break;

        }
    }

    /**
     * The id must exist in the inflated layout, or findViewById returns null and these calls
     * throw.
     */
    private void setFocusedListeners(int viewID) {
        findViewById(viewID).setFocusable(true);
        findViewById(viewID).setOnKeyListener(this);
        findViewById(viewID).setOnFocusChangeListener(this);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Any key on a control deactivates the preview toast and sets scroll position 2; DOWN on a
        // button then posts ControlsInteractionEvent and sets it to 0.
        if (carouselManager.getPreviewToast() != null) {
            carouselManager.getPreviewToast().setActive(false);
        }
        carouselManager.setScrollPosition(2);
        boolean left = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        boolean right = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        boolean down = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        switch (view.getId()) {
            case R.id.add_to_watchlist_video:
            case R.id.backward_button:
            case R.id.catchup_button:
            case R.id.forward_button:
            case R.id.play_button:
            case R.id.video_audio:
            case R.id.video_subtitle:
                if (down) {
                    EventBus.getDefault().post(new ControlsInteractionEvent());
                    carouselManager.setScrollPosition(0);
                }
                break;
            case R.id.video_seekbar:
                // Left and right key-up events are consumed without effect, so each press seeks
                // once, on ACTION_DOWN.
                if ((left || right) && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Seek acceleration: every key restarts a 500 ms timer that adds 10 to seekStep on
                // each 200 ms tick, so presses that keep arriving within 500 ms keep enlarging the
                // step, while a 500 ms gap lets onFinish reset it to 10 seconds. The seek below
                // uses whatever step has built up so far.
                if (seekAccelTimer != null) {
                    seekAccelTimer.cancel();
                }
                seekAccelTimer = new CountDownTimer(500, 200) {
                    public void onTick(long millisUntilFinished) {
                        seekStep = seekStep + 10;
                    }

                    public void onFinish() {
                        seekStep = 10;
                    }
                };
                seekAccelTimer.start();
                // With catch-up inside a live window, right past the live edge reopens the live
                // stream: with savedProgress 1800, a focused position of 1805 calls
                // setUpCurrentLiveEvent, while 1790 seeks forward by seekStep.
                if (liveReversible) {
                    if (right) {
                        if (getFocusedProgress() > (int)savedProgress){
                            setUpCurrentLiveEvent(currentAsset);
                        } else {
                            seekForward(seekStep);
                        }
                        return true;
                    }
                }

                if (left) {
                    seekBackward(seekStep);
                    return true;
                } else if (right) {
                    seekForward(seekStep);
                    return true;
                }
                break;
        }
        // false lets the system handle the key, such as D-pad focus moves.
        return false;
    }

    /**
     * 0 means no selection; otherwise the list index plus 2, so with tracks [lv, en] and en
     * selected the result is 3.
     */
    public int getSelectedAudioTrackNumber() {
        int selectedAudio = 0;
        if (videoPlayer.getSelectedAudio() != null && videoPlayer.getAudiosList() != null) {
            for (int i = 0; i < videoPlayer.getAudiosList().size(); i++) {
                if (videoPlayer.getSelectedAudio().equals(videoPlayer.getAudiosList().get(i))) {
                    selectedAudio = i + 2;
                    break;
                }
            }
        }
        return selectedAudio;
    }

    /**
     * Subtitle numbers follow the audio ones: index + 2 + audio count. With two audio tracks and
     * subtitles [lv, ru], ru gives 1 + 2 + 2 = 5; no selection gives 0.
     */
    public int getSelectedSubtitleTrackNumber() {
        int selectedSub = 0;
        if (videoPlayer.getSelectedSubtitles() != null && videoPlayer.getSubtitlesList() != null) {
            for (int i = 0; i < videoPlayer.getSubtitlesList().size(); i++) {
                if (videoPlayer.getSelectedSubtitles().equals(videoPlayer.getSubtitlesList().get(i))) {
                    selectedSub = i + 2 + videoPlayer.getAudiosList().size();
                    break;
                }
            }
        }

        return selectedSub;
    }

    /**
     * Starts the ad request once, hides the loading views and applies a pending stop or seek
     *
     * @param event player state event
     */
    @Subscribe
    public void onEvent(PlaybackStateEvent event) {
        // A blocked first event returns before isInitialized is set, leaving the loading views
        // shown and letting a later event retry.
        if (!isInitialized) {
            if (isMobileDataBlocked()) {
                ((MainActivity) getContext()).showErrorSnackbar(R.string.fragment_open_video_disabled_mobile_data);
                return;
            }
            isInitialized = true;
            initAdManager();
        }
        // Each state event hides the loading views, then applies a stop requested through
        // setShouldStopPlayback and a seek queued by seekLiveReversed; -1 means no seek is
        // pending.
        blackBackground.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        if (shouldStopPlayback) {
            shouldStopPlayback = false;
            stopPlayback();
        }

        if (pendingSeekMs >= 0) {
            videoPlayer.seekTo(pendingSeekMs);
            pendingSeekMs = -1;
        }

    }

    /**
     * True when the user disabled mobile-data playback and the device is on mobile data.
     */
    private boolean isMobileDataBlocked() {
        return Preferences.isMobileDataDisabled() && NetworkUtils.isMobileDataConnected(getContext());
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        // Only 4xx codes show the not-available toast and hide the spinner; other codes are
        // ignored here.
        if (event.getStatusCode() >= 400 && event.getStatusCode() < 500) {
            Toast.makeText(getContext(), R.string.msg_content_not_available, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Set through setShouldStopPlayback and consumed by the next PlaybackStateEvent.
     */
    private boolean shouldStopPlayback = false;

    @Subscribe
    public void onEvent(PlaybackFinishedEvent event) {
        // A finished title is dropped from a guest's continue watching, and savedPosition is
        // zeroed so onResume and slot-ended handlers do not seek back into it. The poller stops so
        // no midroll fires during postrolls.
        if (!userSession.hasAccount() && !isChannelsFragment) {
            database.continueWatchingDao().removeByAssetId(currentAsset.getId());
        }
        savedPosition = 0;
        if (adSlotTimer != null) {
            adSlotTimer.cancel();
            adSlotTimer = null;
        }
        playPostrollAds();
    }

    @Subscribe
    public void onShouldClosePlayerControlEvent(ClosePlayerEvent event) {
        hideControls();
    }

    @OnClick(R.id.forward_button)
    public void onForwardButtonClicked() {
        seekForward(10);
    }

    /**
     * Targets the seek bar's value plus seconds, since the bar counts seconds: at 300,
     * seekForward(10) requests 310. Nothing is clamped here, so seekBackward(10) at 5 requests -5.
     * Blocked when seeking is disabled, and for a live event only a non-null playback URL allows
     * it.
     */
    public void seekForward(int seconds) {
        if (seekDisabled) {
            return;
        }
        if (!isLiveEvent || currentAsset.getMovie().getPlaybackUrl() != null) {
            seekToSeconds(videoSeekBar.getProgress() + seconds);
        }
    }

    @OnClick(R.id.backward_button)
    public void onBackwardButtonClicked() {
        seekBackward(10);
    }

    public void seekBackward(int seconds) {
        if (seekDisabled) {
            return;
        }
        if (!isLiveEvent || currentAsset.getMovie().getPlaybackUrl() != null) {
            seekToSeconds(videoSeekBar.getProgress() - seconds);
        }
    }

    @OnClick(R.id.nextEpisode)
    public void onNextEpisodeClicked() {
        // Moves on only if setNextEpisode supplied an asset.
        finishPlayback();
    }

    @OnClick(R.id.play_button)
    public void onPlayButtonClicked() {
        // PlayPressedEvent goes out on every press, before the toggle.
        EventBus.getDefault().post(new PlayPressedEvent());

        if (videoPlayer.isPlaying()) {
            if (currentAsset != null)
                VideoAnalytics.logPause(currentAsset);

            // A LIVE_REVERSED asset is switched to its playback URL before pausing.
            playReversedStream();
            stopPlayback();
        } else {
            if (currentAsset != null)
                VideoAnalytics.logPlay(currentAsset);

            startPlayback();
            startPlayback();
        }
    }

    @OnClick(R.id.video_audio)
    public void onVideoAudioButtonClicked() {
        showAudioSettings();
    }

    @OnClick(R.id.video_subtitle)
    public void onVideoSubtitleButtonClicked() {
        showSubtitleSettings();
    }

    @OnClick(R.id.video_fullscreen)
    public void onVideoFullscreenClicked() {
        // Both device types lock landscape; only tablets also post FullscreenEvent. The flag is
        // set before the tracker reads it, so setPlayWhenReady gets true.
        isFullscreen = true;
        if (getResources().getBoolean(R.bool.isTablet)) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            EventBus.getDefault().post(new FullscreenEvent());
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (gemiusTracker != null) {
            gemiusTracker.setPlayWhenReady(isFullscreen);
        }
    }

    @OnClick(R.id.video_share)
    public void onVideoShareClicked() {
        if (currentAsset != null) {
            VideoAnalytics.logShare(currentAsset);
        }

        // The message puts the localized title into the share_message format and appends a link
        // built from the asset id; currentAsset must be non-null here.
        String shareMessage = String.format(getContext().getString(R.string.share_message),
                getAssetTitle(currentAsset)) +
                "\n https://share.example/video/" + currentAsset.getId();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        shareIntent.setType("text/plain");
        ((MainActivity) getContext()).startActivityForResult(shareIntent, 1);
    }


    @OnClick(R.id.videoSkipAds)
    public void onVideoSkipAdsClicked() {
        // The ad context is paused while the premium dialog is open; the dialog's OK handler
        // resumes it.
        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.PAUSED);
        }

        if (userSession.getAccount() == null) {
            // For guests the listener opens LoginActivity with the current asset and carousel
            // element and then runs onPause; for signed-in users it starts checkout for the
            // current subscription.
            showPremiumDialog(R.string.dialog_premium_content_button_login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("asset_title_extra", currentAsset);
                    intent.putExtra("carousel_element_extra", carouselElement);
                    ((MainActivity) getContext()).startActivity(intent);

                    onPause();
                }
            });
        } else {
            showPremiumDialog(R.string.dialog_premium_content_button_open_web, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewModel.startCheckout(userSession.getSubscription().getSubscriptionId());
                    // The result is observed with the MainActivity as lifecycle owner: a non-empty
                    // URL opens in the browser, an empty one shows a communication error.
                    viewModel.getResultLiveData().observe(((MainActivity) getContext()), url -> {
                        if (!TextUtils.isEmpty(url)) BrowserLauncher.open(((MainActivity) getContext()), url);
                        else ApiErrorHelper.showCommunicationError(((MainActivity) getContext()));
                    });
                }
            });
        }
    }

    /**
     * Shows the premium dialog with its title, subtitle and an OK button whose handler resumes the
     * ad context and dismisses.
     */
    private void showPremiumDialog(int positiveButton, DialogInterface.OnClickListener onClickListener) {
        Dialogs.showCancelableDialog(
                ((MainActivity) getContext()),
                false,
                R.string.dialog_premium_content_title,
                R.string.dialog_premium_content_subtitle,
                R.string.dialog_premium_content_button_ok,
                (dialog, which) -> {
                    if (adContext != null) {
                        adContext.setActivityState(IConstants.ActivityState.RESUMED);
                    }
                    dialog.dismiss();
                }
        );
    }

    private void updateCatchupButton() {
        // Enabled for a non-empty catch-up URL or VOD content, where tapping restarts from 0 s;
        // otherwise dimmed to alpha 60 with its focus and click listeners removed.
        if ((currentAsset.getCatchupUrl() != null && !currentAsset.getCatchupUrl().isEmpty()) || currentAsset.getVideoType() == PlaybackEvent.VideoType.VOD) {
            catchupButtonView.setAlpha(255);
            catchupButtonView.setOnFocusChangeListener(this);
            catchupButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekToSeconds(0);
                }
            });
        } else {
            catchupButtonView.setAlpha(60);
            catchupButtonView.setOnFocusChangeListener(null);
            catchupButtonView.setOnClickListener(null);
        }
    }

    /**
     * Shows the given position in the progress text view
     *
     * @param progress progress in milliseconds - VideoView.getCurrentPosition()
     */
    public void setPlayerProgress(int progress) {
        // Hours appear only from 3600 s up: 3,725,000 ms gives 3725 s, shown as 1:02:05, while
        // 754,000 ms gives 12:34. Locale.US keeps ASCII digits whatever the device locale.
        int totalSec = progress / 1000;
        try {
            if (totalSec / 3600 > 0) {
                videoProgress.setText(String.format(Locale.US, "%d:%02d:%02d", totalSec / 3600, (totalSec % 3600) / 60, (totalSec % 60)));
            } else {
                videoProgress.setText(String.format(Locale.US, "%02d:%02d", (totalSec % 3600) / 60, totalSec % 60));
            }
        } catch (Exception e) {
            Logger.logError(TAG, "Error formatting duration.", e);
        }
    }

    /**
     * Shows the player's duration in the duration text view; the argument is not used
     *
     * @param duration duration in milliseconds - VideoView.getDuration()
     */
    private void setPlayerDuration(int duration) {
        // Same formatting as setPlayerProgress, applied to the player's current duration.
        int totalSec = videoPlayer.getDuration() / 1000;
        try {
            if (totalSec / 3600 > 0) {
                videoDurationView.setText(String.format(Locale.US, "%d:%02d:%02d", totalSec / 3600, (totalSec % 3600) / 60, (totalSec % 60)));
            } else {
                videoDurationView.setText(String.format(Locale.US, "%02d:%02d", (totalSec % 3600) / 60, totalSec % 60));
            }
        } catch (Exception e) {
            Logger.logError(TAG, "Error formatting duration.", e);
        }
    }

    public boolean isFullscreenMode() {
        return isFullscreen;
    }

    public boolean isFullScreen() {
        return isFullscreenMode();
    }

    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    public void resumePlayback() {
        // A playing asset with no countdown is left as is; otherwise a play event is logged before
        // starting.
        if (videoPlayer.isPlaying() && liveCountdownTimer == null) {
            return;
        }
        if (currentAsset != null) {
            VideoAnalytics.logPlay(currentAsset);
        }
        startPlayback();
        startPlayback();
    }

    public void pausePlayback() {
        // Same pause path as the play button, without the PlayPressedEvent.
        if (videoPlayer.isPlaying() && liveCountdownTimer == null) {
            if (currentAsset != null) {
                VideoAnalytics.logPause(currentAsset);
            }
            playReversedStream();
            stopPlayback();
        }
    }

    /**
     * Reposts itself every 100 ms on progressHandler, playing or not, until removeCallbacks stops
     * it. When a live guide programme matching currentAsset runs past its end, the next schedule
     * item is set up; for non-live content each tick also logs progress and samples watchedTime
     * and playbackPosition.
     */
    private Runnable progressUpdater = new Runnable() {

        // Last percentage seen, so a percentage is logged once per change rather than on every 100
        // ms tick.
        private int lastPercent;

        @Override
        public void run() {
            if (videoPlayer.isPlaying()) {

                if (carouselManager.getSelectedProgram() != null && carouselManager.getSelectedProgram().getId() == (currentAsset.getId()) && currentAsset.getMetadata().getContentType() == ContentMetadata.ContentType.LIVE) {
                    if (System.currentTimeMillis() > carouselManager.getSelectedProgram().getEndMillis()) {
                        // indexOf finds the programme by equals; index 2 of 5 moves to item 3. If
                        // it is not found or is last, the loop retries by id, and a last item has
                        // no successor, so nothing changes.
                        int index = carouselManager.getSelectedChannel().getChannelSchedules().indexOf(carouselManager.getSelectedProgram());
                        if (index >= 0 && index < carouselManager.getSelectedChannel().getChannelSchedules().size() - 1) {
                            ScheduleItem nextItem = carouselManager.getSelectedChannel().getChannelSchedules().get(index + 1);
                            setupActualPlayEvent(nextItem);
                        } else {
                            int i = 0;
                            for (ScheduleItem schedule : carouselManager.getSelectedChannel().getChannelSchedules()) {
                                if (schedule.getId() == (carouselManager.getSelectedProgram().getId())) {
                                    if (carouselManager.getSelectedChannel().getChannelSchedules().size() > i + 1) {
                                        ScheduleItem nextItem = carouselManager.getSelectedChannel().getChannelSchedules().get(i + 1);
                                        setupActualPlayEvent(nextItem);
                                        break;
                                    }
                                }
                                i++;
                            }
                        }
                    }
                }
                if (!isLiveEvent) {
                    reportProgress();

                    // Each tick counts 100 ms of play, so watchedTime approximates time watched,
                    // not position.
                    watchedTime += 100;
                    playbackPosition = videoPlayer == null ? 0 : videoPlayer.getCurrentPosition();
                }
            }
            progressHandler.postDelayed(this, 100);
        }

        private void reportProgress() {
            if (currentAsset != null) {
                if (videoPlayer != null) {
                    if (videoPlayer.getDuration() > 0) {
                        long duration = videoPlayer.getDuration();
                        long progress = videoPlayer.getCurrentPosition();
                        // Float division avoids integer truncation to 0: 450,000 of 3,000,000 ms
                        // gives 15, a multiple of 5, so it is logged; 16 is recorded but not
                        // logged. Seeking back to 15 later logs it again, since only a change is
                        // needed.
                        int progressPercent = (int) ((float) progress / (float) duration * 100f);

                        if (lastPercent != progressPercent) {
                            lastPercent = progressPercent;
                            if (progressPercent % 5 == 0) {
                                VideoAnalytics.logVideoProgress(currentAsset, progressPercent);
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * A view that is not VISIBLE is never made focusable, whatever enable says, so D-pad focus
     * cannot land on hidden controls.
     */
    private void setViewFocusable(View view, boolean enable) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setFocusable(enable);
        } else {
            view.setFocusable(false);
        }
    }

    /**
     * Applies that rule to the seven buttons and the seek bar; showControls calls it with true.
     */
    public void setControlsFocusable(boolean enable) {
        setViewFocusable(findViewById(R.id.add_to_watchlist_video), enable);
        setViewFocusable(findViewById(R.id.forward_button), enable);
        setViewFocusable(findViewById(R.id.play_button), enable);
        setViewFocusable(findViewById(R.id.backward_button), enable);
        setViewFocusable(findViewById(R.id.catchup_button), enable);
        setViewFocusable(findViewById(R.id.video_subtitle), enable);
        setViewFocusable(findViewById(R.id.video_audio), enable);
        setViewFocusable(findViewById(R.id.video_seekbar), enable);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setUp(ContentAsset asset) {
        if (carouselManager.getPopupWindow() != null)
            hideControls();

        blackBackground.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);

        // Report a stop for the asset that is still playing
        if (videoPlayer.isPlaying() && videoPlayer.getAssetVod() != asset) {
            videoPlayer.sendTracking(PlaybackEvent.PlaybackAction.STOP);
        }
        currentAsset = asset;
        if (getCarouselElement() != null) {
            carouselElement = getCarouselElement();
        }
        org.joda.time.DateTime now = new org.joda.time.DateTime();

        org.joda.time.base.AbstractInstant startTime = new org.joda.time.DateTime();
        if (asset.getTitle().getLicensingWindowStart() != null) {
            startTime = new org.joda.time.DateTime(Instant.parse(asset.getTitle().getLicensingWindowStart()).getMillis());
        }
        org.joda.time.base.AbstractInstant endTime = new org.joda.time.DateTime();
        if (asset.getTitle().getLicensingWindowEnd() != null) {
            endTime = new org.joda.time.DateTime(Instant.parse(asset.getTitle().getLicensingWindowEnd()).getMillis());
        }

        // True when a licensing window start is given and lies in the future.
        boolean isOnAir = asset.getTitle().getLicensingWindowStart() != null && now.isBefore(startTime) ? true : false;

        boolean isLive = false;
        if (asset.getMetadata() != null && asset.getMetadata().getContentType() != null && asset.getMetadata().getContentType() == ContentMetadata.ContentType.LIVE) {
            isLive = true;
        }
        boolean hasEpg = false;
        if (asset.getEpgEvent() != null) {
            hasEpg = true;
        }

        // Live content or anything with an EPG event counts as a live event here; the field below
        // also needs now inside the licensing window. A missing window end leaves endTime at its
        // construction time, which is not after the later check, so the field ends up false.
        boolean isLiveEvent = isLive || hasEpg;

        // Upcoming needs a live event whose startDate is still ahead.
        boolean isUpcoming = isLiveEvent && asset.getStartDate() != null && now.isBefore(asset.getStartDate()) ? true : false;

        this.isLiveEvent = isLiveEvent && startTime.isBeforeNow() && endTime.isAfterNow();

        if (isUpcoming || isOnAir) {
            showLiveCountdown(now);
            return;
        }

        // Past this point the start has passed, so any countdown is cancelled and set to null,
        // which re-enables startPlayback and stopPlayback.
        if (liveCountdownTimer != null) {
            liveCountdownTimer.cancel();
            liveStartsInTextView.setVisibility(View.GONE);
            liveCountdownTimer = null;
        }

        // LIVE content opens only its live URL; other content prefers the playback URL and falls
        // back to the live URL. With both empty nothing is opened.
        if (asset.getMetadata().getContentType() == ContentMetadata.ContentType.LIVE) {
            if (!com.google.common.base.Strings.isNullOrEmpty(asset.getMovie().getLiveUrl())) {
                videoPlayer.openVideo(Uri.parse(asset.getMovie().getLiveUrl()), asset);
            }
        } else {
            if (!com.google.common.base.Strings.isNullOrEmpty(asset.getMovie().getPlaybackUrl())) {
                videoPlayer.openVideo(Uri.parse(asset.getMovie().getPlaybackUrl()), asset);
            } else {
                if (!com.google.common.base.Strings.isNullOrEmpty(asset.getMovie().getLiveUrl())) {
                    videoPlayer.openVideo(Uri.parse(asset.getMovie().getLiveUrl()), asset);
                }
            }
        }

        setUpAdds(asset);
        loadDisplayMetrics();

        // Recomputed on each setUp from the activity's current fragment.
        isChannelsFragment = getContext() instanceof MainActivity && (((MainActivity) getContext()).getCurrentFragment() instanceof ChannelsFragment);
        hasCatchup = asset.getCatchupUrl() != null && !asset.getCatchupUrl().isEmpty();
        if (asset.getMovie() != null && asset.getMovie().getPlaybackUrl() != null) {
            asset.getMovie().getPlaybackUrl().isEmpty();
        }
        // Seeking is off for an in-window live event without catch-up; liveReversible is the
        // in-window case with catch-up, where right may return to the live edge.
        seekDisabled = this.isLiveEvent && !hasCatchup;
        liveReversible = isLiveEvent ? this.isLiveEvent && hasCatchup : false;
        carouselManager.setActive(false);

        if (!isLiveEvent && !isLive) {
            // Non-live content shows the bookmark, or else the current position: a 754 s bookmark
            // gives 754,000 ms, seek bar 754 and text 12:34. This moves only the views; the player
            // itself is not seeked here.
            int progress = asset.getBookmark() != null ? asset.getBookmark().getSeconds() * 1000 : videoPlayer.getCurrentPosition();
            videoSeekBar.setProgress(progress / 1000);
            videoSeekBar.setMax((int) (videoPlayer.getDuration() / 1000));
            setPlayerProgress(progress);
            setPlayerDuration(videoPlayer.getDuration());
        } else {
            // Live events get window-based progress and no watchlist button.
            setUpLiveEventProgressViews(asset);
            getAddToWatchlistVideoButton().setVisibility(View.INVISIBLE);
            getAddToWatchlistVideoText().setVisibility(View.INVISIBLE);
        }
        
        updateCatchupButton();
        setupFocusListeners();


    }


    public ImageView getAddToWatchlistVideoButton() {
        return addToWatchlistVideoButton;
    }

    public TextView getAddToWatchlistVideoText() {
        return addToWatchlistVideoText;
    }

    public AppCompatSeekBar getVideoSeekBar() {
        return videoSeekBar;
    }

    public FWVideoView getVideoPlayer() {
        return videoPlayer;
    }

    public RelativeLayout getVideoOptionsContainer() {
        return videoOptionsContainer;
    }

    public View getAllControlsBackground() {
        return allControlsBackground;
    }

    public RelativeLayout getBottomLayout() {
        return bottomLayout;
    }

    public int getFocusedProgress() {
        return focusedProgress;
    }

    public void setFocusedProgress(int focusedProgress) {
        this.focusedProgress = focusedProgress;
    }

    public void setEnterPinVisible(boolean isVisible) {
        if (isVisible) {
            enterPinFrameLayout.setVisibility(VISIBLE);
        } else {
            enterPinFrameLayout.setVisibility(GONE);
        }
    }

    /**
     * Read by finishPlayback; null leaves playback on the current asset when it ends.
     */
    public void setNextEpisode(ContentAsset asset) {
        nextAsset = asset;
    }

    public void enterFullscreen(boolean isFullscreen) {
        this.isFullscreen = true;
    }

    public void setFullscreen(boolean isFull) {
        isFullscreen = isFull;
    }

    public void setCarouselElement(ContentElement carouselElement) {
        this.carouselElement = carouselElement;
    }

    /**
     * Both constructors inflate, bind and inject through init.
     */
    public VideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Hides the spinner at once; the pause waits for the next PlaybackStateEvent.
     */
    public void setShouldStopPlayback(boolean shouldStopPlayback) {
        if (shouldStopPlayback) {
            progressBar.setVisibility(GONE);
        }
        this.shouldStopPlayback = shouldStopPlayback;
    }

    /**
     * Ad manager singleton set in initAdManager; setupAdRequest creates each ad context from it.
     */
    private IAdManager adManager;
    private boolean seekDisabled;
    /**
     * Milliseconds to seek once the reopened stream reports its state; -1 means none.
     */
    private int pendingSeekMs = -1;
    private boolean liveReversible;
    /**
     * True only for a live event whose licensing window contained the time of the last setUp.
     */
    private boolean isLiveEvent;
    private CountDownTimer seekAccelTimer;

    /**
     * Server URL, profile, network id and site section read when the ad request is built.
     */
    private String adServerUrl;
    private String adProfile;
    private int adNetworkId;
    private String siteSectionId;


    /**
     * Last started slot other than a display slot; onPause pauses it and onResume resumes it.
     */
    private ISlot currentSlot;
    /**
     * Starts empty and is replaced by the SDK's list in registerAdListeners; remove(0) consumes
     * it.
     */
    private List<ISlot> prerollSlots = new ArrayList<>();
    /**
     * Midroll and overlay slots together, consumed by the poller in showMainContent; null until
     * registerAdListeners runs.
     */
    private List<ISlot> midrollSlots;
    private List<ISlot> postrollSlots;
    /**
     * Original backgrounds per view, for setFocusHighlight to restore on blur.
     */
    private Dictionary<View, android.graphics.drawable.Drawable> savedBackgrounds = new Hashtable<>();
    /**
     * Seek step in seconds, grown by onKey's acceleration timer and reset to 10.
     */
    private int seekStep = 10;
    private int currentSlotIndex;
    /**
     * Content position in milliseconds saved before an ad break or pause; 0 means nothing to
     * restore.
     */
    private int savedPosition;
    /**
     * Live window length in seconds from setUpLiveEventProgressViews, used as the seek bar max in
     * live modes.
     */
    private int seekBarMax;


    private IAdContext adContext;
    private IConstants adConstants;
    /**
     * Cleared of all callbacks in release and onDestroy.
     */
    private Handler eventHandler = new Handler();


    /**
     * Order matters: the layout is inflated into this view before ButterKnife binds fields and
     * clicks, then dependencies are injected. The view model is scoped to the MainActivity, so
     * views in that activity share it; any other context type throws ClassCastException.
     */
    private void init(Context context) {

        View view = inflate(context, R.layout.video_player, this);
        ButterKnife.bind(view);

        ComponentHolder.getComponent().inject(this);
        viewModel = ViewModelProviders.of(((MainActivity) getContext())).get(CodeViewModel.class);
        view.setSelected(true);
    }

    /**
     * Builds one ad context per asset: it is tied to the activity, renders into videoParent and is
     * handed to the player. The request names the asset by id and the player's duration, then adds
     * slots by ad status: ALL_ADS gets preroll, midrolls, postroll and an overlay at 6, while
     * PREROLL, MIDROLL or POSTROLL add just that slot type. currentAsset and its metadata must be
     * set.
     */
    private void setupAdRequest() {
        adContext = adManager.newContext();
        adContext.setActivity((Activity) getContext());
        adContext.registerVideoDisplayBase(videoParent);
        videoPlayer.setFwContext(adContext);
        adConstants = adContext.getConstants();

        AdRequestConfiguration adRequest = new AdRequestConfiguration(adServerUrl, adProfile);
        SiteSectionConfiguration siteSectionConfig =
                new SiteSectionConfiguration(siteSectionId, IConstants.IdType.FREEWHEEL);
        siteSectionConfig.setNetworkId(adNetworkId);
        adRequest.setSiteSectionConfiguration(siteSectionConfig);

        VideoAssetConfiguration videoConfig = new VideoAssetConfiguration(currentAsset.getIdAsString(), IConstants.IdType.CUSTOM,
                videoPlayer.getDuration(), IConstants.VideoAssetDurationType.EXACT,
                IConstants.VideoAssetAutoPlayType.ATTENDED);
        adRequest.setVideoAssetConfiguration(videoConfig);
        if (currentAsset.getMetadata().getAdStatus() == ContentMetadata.AdStatus.ALL_ADS || currentAsset.getMetadata().getAdStatus() == ContentMetadata.AdStatus.PREROLL) {
            TemporalSlotConfiguration preslot = new TemporalSlotConfiguration("pre_slot", adConstants.ADUNIT_PREROLL(), 0);
            adRequest.addSlotConfiguration(preslot);
        }

        if (currentAsset.getMetadata().getAdStatus() == ContentMetadata.AdStatus.ALL_ADS || currentAsset.getMetadata().getAdStatus() == ContentMetadata.AdStatus.MIDROLL) {
            String midrollData = currentAsset.getMetadata().getMidrollCuepoints();
            // Cue data that is null, empty or starts with ';' is replaced by the default from
            // PlaybackQualityConfig.
            if (midrollData == null || midrollData.isEmpty() || midrollData.startsWith(";")) {
                midrollData = PlaybackQualityConfig.qualityParams;
            }
            // Parts split on ';' or ',' each carry a value after '=': "a=300;b=600" yields
            // positions 300 and 600, configured as mid_slot_1 and mid_slot_2. A part without '='
            // throws ArrayIndexOutOfBoundsException and a non-numeric value NumberFormatException,
            // ending the request setup.
            String[] parts = midrollData.split("[;,]");
            int positions[] = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                positions[i] = Integer.valueOf(parts[i].split("=")[1]);
            }
            int index = 0;
            for (int pos : positions) {
                TemporalSlotConfiguration midslot = new TemporalSlotConfiguration("mid_slot_" + (++index), adConstants.ADUNIT_MIDROLL(), pos);
                adRequest.addSlotConfiguration(midslot);
            }
        }

        if (currentAsset.getMetadata().getAdStatus() == ContentMetadata.AdStatus.ALL_ADS || currentAsset.getMetadata().getAdStatus() == ContentMetadata.AdStatus.POSTROLL) {
            TemporalSlotConfiguration postslot = new TemporalSlotConfiguration("post_slot", adConstants.ADUNIT_POSTROLL(), videoPlayer.getDuration());
            adRequest.addSlotConfiguration(postslot);
        }

        if (currentAsset.getMetadata().getAdStatus() == ContentMetadata.AdStatus.ALL_ADS) {
            TemporalSlotConfiguration overlayConfiguration = new TemporalSlotConfiguration("overlay", adConstants.ADUNIT_OVERLAY(), 6);
            adRequest.addSlotConfiguration(overlayConfiguration);
        }

        // A successful parse collects the slots and starts the prerolls; any other outcome starts
        // content without ads.
        IEvent.IEventListener onRequestComplete = event -> {
            String eventType = event.getType();
            String resultSuccess = event.getData().get(adConstants.INFO_KEY_SUCCESS()).toString();

            // check to make sure ad response was successfully parsed
            if (adConstants != null) {
                if (adConstants.EVENT_REQUEST_COMPLETE().equals(eventType) && Boolean.valueOf(resultSuccess)) {
                    registerAdListeners();
                    playPrerollAds();
                } else {
                    showMainContent();
                }
            }
        };

        adContext.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(), onRequestComplete);
        // 5 is the request timeout passed to the SDK.
        adContext.submitRequestWithConfiguration(adRequest, 5);

    }

    /**
     * LIVE_REVERSED assets seek through seekLiveReversed, which may reopen the catch-up URL first;
     * others seek directly, 310 s becoming 310000 ms. The bar shows the requested seconds either
     * way.
     */
    private void seekToSeconds(int seconds) {
        if (currentAsset.computeAppVideoType() == ContentAsset.AppVideoType.LIVE_REVERSED) {
            seekLiveReversed(seconds * 1000, currentAsset);
        } else {
            videoPlayer.seekTo(seconds * 1000);
        }
        videoSeekBar.setProgress(seconds);
    }

    /**
     * A saved preference wins; otherwise the country_code resource is used. The value goes through
     * normalizeLanguageCode before reaching the player.
     */
    private void applyPreferredSubtitles() {
        String subtitleLanguage;
        if (Preferences.getSubtitleLanguage() != null) {
            subtitleLanguage = Preferences.getSubtitleLanguage();
        } else {
            subtitleLanguage = normalizeLanguageCode(getContext().getText(R.string.country_code).toString());
        }
        videoPlayer.setSubtitle(normalizeLanguageCode(subtitleLanguage));
    }

    private void applyPreferredAudio() {
        String audioLanguage;
        if (Preferences.getAudioLanguage() != null) {
            audioLanguage = Preferences.getAudioLanguage();
        } else {
            audioLanguage = normalizeLanguageCode(getContext().getText(R.string.country_code).toString());
        }
        videoPlayer.setAudio(normalizeLanguageCode(audioLanguage));
    }

    /**
     * Runs after each play() in startPlayback: subtitles, then audio, then player defaults.
     */
    private void applyPreferredTracks() {
        applyPreferredSubtitles();
        applyPreferredAudio();
        applyPlayerDefaults();
    }

    private void applyPlayerDefaults() {
    }

    /**
     * The layout's seek bar must be an AdSeekBar for the cast to succeed; key, click, change and
     * focus events all come back to this view.
     */
    private void setupSeekBarListeners() {
        findViewById(R.id.video_seekbar).setFocusable(true);
        findViewById(R.id.video_seekbar).setOnKeyListener(this);
        findViewById(R.id.video_seekbar).setOnClickListener(this);
        ((AdSeekBar) findViewById(R.id.video_seekbar)).setOnSeekBarChangeListener(this);
        findViewById(R.id.video_seekbar).setOnFocusChangeListener(this);
    }

    /**
     * When the player is not on the playback URL, the target is stored in pendingSeekMs and the
     * URL opened; the next PlaybackStateEvent performs the seek. On the right URL it seeks at
     * once, and updates pendingSeekMs only if a seek is still pending.
     */
    private void seekLiveReversed(int seekTimeMS, ContentAsset asset) {
        videoSeekBar.setMax(seekBarMax);
        if (!videoPlayer.getUri().toString().equals(asset.getMovie().getPlaybackUrl())) {
            pendingSeekMs = seekTimeMS;
            videoPlayer.openVideo(Uri.parse(asset.getMovie().getPlaybackUrl()), asset);
        } else {
            if (pendingSeekMs != -1) {
                pendingSeekMs = seekTimeMS;
            }
            videoPlayer.seekTo(seekTimeMS);
        }
    }

    /**
     * Uses the title for the current country code when present and non-empty, else the asset's
     * default title.
     */
    private String getAssetTitle(ContentAsset asset) {
        if (asset.getTitles() != null && asset.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null &&
                asset.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle() != null && !asset.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle().isEmpty()) {
            return asset.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle();
        } else {
            return asset.getTitle().getTitle();
        }
    }

    /**
     * Like getAssetTitle, but a present yet empty localized title is shown as is.
     */
    private void updateAssetTitle() {
        videoAssetTitle.setVisibility(VISIBLE);
        if (currentAsset.getTitles() != null && currentAsset.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null &&
                currentAsset.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle() != null) {
            videoAssetTitle.setText(currentAsset.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle());
        } else {
            videoAssetTitle.setText(currentAsset.getTitle().getTitle());
        }
    }

    private void setUpAdds(ContentAsset asset) {
        // The skip-ads button stays hidden whatever the ad status
        videoSkipAds.setVisibility(View.GONE);
    }

    /**
     * Called from onKey when right passes the live edge; the asset must have a live URL.
     */
    private void setUpCurrentLiveEvent(ContentAsset asset) {
        videoPlayer.openVideo(Uri.parse(asset.getMovie().getLiveUrl()), asset);
    }

    private void setUpLiveEventProgressViews(ContentAsset asset) {

            // Both text views are filled from the licensing window through TimeUtils; if start and
            // end parse to 72,000 s and 79,200 s, seekBarMax is 7,200 and savedProgress is the
            // seconds elapsed since the start. Outside a live event savedProgress is reset to 0,
            // putting the bar at the beginning.
            if ((videoProgress != null && videoDurationView != null)) {
                String startTime = TimeUtils.formatDuration(asset.getTitle().getLicensingWindowStart());
                videoProgress.setText(startTime);
                String endTime = TimeUtils.formatDuration(asset.getTitle().getLicensingWindowEnd());
                videoDurationView.setText(endTime);

                long start = TimeUtils.parseDurationSeconds(startTime);
                long end = TimeUtils.parseDurationSeconds(endTime);
                seekBarMax = (int) (end - start);
                savedProgress = TimeUtils.getElapsedSeconds(startTime);
                videoDurationView.setText((endTime));
                videoSeekBar.setMax(seekBarMax);
                if (!isLiveEvent) {
                    savedProgress = 0;
                }
                videoSeekBar.setProgress((int) savedProgress);
                setFocusedProgress((int) savedProgress);
            }

    }

    /**
     * Switches currentAsset to the next schedule item when a live programme ends: copies the
     * channel's HLS URL by channel id, builds a new asset, then marks an already started non-live
     * item with a catch-up URL as CATCHUP playing that URL, or anything live or still ahead as
     * CHANNEL. Progress views and the selected programme follow, and the guide tunes to the
     * programme only when all of the listed guide conditions hold.
     */
    private void setupActualPlayEvent(ScheduleItem scheduleItem) {

        org.joda.time.base.AbstractInstant now = new org.joda.time.DateTime();
        for (ProgramGuide channel : carouselManager.getChannels()) {
            if (channel.getId() == scheduleItem.getChannelId()) {
                scheduleItem.setHlsUrl(channel.getHlsUrl());
            }
        }

        currentAsset = new ContentAsset(scheduleItem);
        if (!scheduleItem.isLive() && !now.isBefore(currentAsset.getStartDate())) {
            // getCatchupUrl() must be non-null; an empty one leaves the video type as built.
            if (!scheduleItem.getCatchupUrl().isEmpty()) {
                currentAsset.setVideoType(PlaybackEvent.VideoType.CATCHUP);
                currentAsset.getMovie().setPlaybackUrl(scheduleItem.getCatchupUrl());
            }
        } else {
            currentAsset.setVideoType(PlaybackEvent.VideoType.CHANNEL);
            currentAsset.setChannelId(scheduleItem.getChannelId());
        }

        setUpLiveEventProgressViews(currentAsset);

        carouselManager.setSelectedProgram(scheduleItem);

        if (carouselManager.getPendingChannelId() != null && carouselManager.getSelectedChannel() != null &&
                carouselManager.getPendingChannelId().equals(carouselManager.getSelectedChannel().getIdString()) &&
                carouselManager.getPreviewToast() != null && carouselManager.getPopupWindow() != null && carouselManager.getEpgView().getHeight() == 0 &&
                carouselManager.getSelectedProgram() != null && carouselManager.getSelectedProgram().isLive() && carouselManager.getCurrentProgram() != null &&
                carouselManager.getSelectedProgram().getId() != carouselManager.getCurrentProgram().getId()) {

            carouselManager.tuneToProgram(carouselManager.getSelectedProgram());
            carouselManager.getPreviewToast().show();
        }
        // The guide is refreshed whether or not it was tuned.
        carouselManager.refresh();
    }

    /**
     * Makes the view visible and focusable, also in touch mode, and requests focus, so the last
     * view passed wins: in the audio sheet that is the current-audio text. Any earlier focus
     * listener is replaced by the dimming animation.
     */
    private void setFocusSettingsView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                FocusHighlighter highlighter = new FocusHighlighter(getContext());
                highlighter.animateDimmed(hasFocus, view);
            }
        });
    }

    /**
     * Runs after a successful ad response. Overlay slots join the midroll list so the poller plays
     * them at their time positions. Slot-started events record the current slot and log analytics;
     * slot-ended events chain prerolls and postrolls or, after a midroll, overlay or other slot,
     * seek back to savedPosition and call showMainContent again.
     */
    private void registerAdListeners() {
        if (adContext == null)
            return;
        prerollSlots = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL);
        midrollSlots = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL);
        midrollSlots.addAll(adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.OVERLAY));
        postrollSlots = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.POSTROLL);

        IEvent.IEventListener onStartSlot = event -> {
            String slotCustomId = (String) event.getData().get(adConstants.INFO_KEY_SLOT_CUSTOM_ID());
            ISlot slot = adContext.getSlotByCustomId(slotCustomId);
            // Display slots never become currentSlot, so lifecycle pause and resume ignore them.
            if (slot.getSlotTimePositionClass() != IConstants.TimePositionClass.DISPLAY) {
                currentSlot = slot;

                if (currentAsset != null) VideoAnalytics.logAdStart(currentAsset, slot.getSlotTimePositionClass());
                if (currentAsset != null) VideoAnalytics.logTotalStart(currentAsset);

                if (slot.getSlotTimePositionClass() == IConstants.TimePositionClass.MIDROLL) {
                    if (currentAsset != null) VideoAnalytics.logMidrollStart(currentAsset, currentSlotIndex);
                }

            }
        };
        adContext.addEventListener(adConstants.EVENT_SLOT_STARTED(), onStartSlot);

        IEvent.IEventListener onEndSlot = event -> {
            String slotCustomId = (String) event.getData().get(adConstants.INFO_KEY_SLOT_CUSTOM_ID());
            ISlot slot = adContext.getSlotByCustomId(slotCustomId);
            if (slot == null) {
                return;
            }

            if (currentAsset != null) VideoAnalytics.logAdFinish(currentAsset, slot.getSlotTimePositionClass());

            if (slot.getSlotTimePositionClass() == IConstants.TimePositionClass.PREROLL) {
                playPrerollAds();
            } else if (slot.getSlotTimePositionClass() == IConstants.TimePositionClass.POSTROLL) {
                playPostrollAds();
            } else if (slot.getSlotTimePositionClass() == IConstants.TimePositionClass.MIDROLL || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.PAUSE_MIDROLL) {
                if (currentAsset != null) VideoAnalytics.logMidrollFinish(currentAsset, currentSlotIndex);
                // Seeks back only outside the channels screen and when a position was saved; 0
                // means none.
                if (!isChannelsFragment && savedPosition != 0)
                    videoPlayer.seekTo(savedPosition);
                showMainContent();
            } else {
                if (!isChannelsFragment && savedPosition != 0) {
                    videoPlayer.seekTo(savedPosition);
                }
                showMainContent();
            }
        };
        adContext.addEventListener(adConstants.EVENT_SLOT_ENDED(), onEndSlot);

    }

    /**
     * Runs only while the progress text is visible. For non-live content the texts follow the bar,
     * e.g. progress 95 shows 01:35; the focused position is recorded and PlayPressedEvent posted
     * on every change, whether it came from the user or from code.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.videoProgress != null && this.videoProgress.getVisibility() == VISIBLE) {
            if (currentAsset.getMetadata().getContentType() != null && currentAsset.getMetadata().getContentType() != ContentMetadata.ContentType.LIVE) {
                setPlayerProgress(progress * 1000);
                setPlayerDuration(videoPlayer.getDuration());
            }
            setFocusedProgress(progress);
            EventBus.getDefault().post(new PlayPressedEvent());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Subscribe
    public void onEvent(NextEpisodeRequestEvent event) {
        // Signed-in users fetch the full asset and others the public one. Only a non-null
        // response.body() becomes the next episode and ends playback, and the failure callback shows
        // a communication error.
        if (userSession.hasAccount()) {
            apiServiceProvider.createService(BackendApi.class).getAsset(event.getAsset().getId()).enqueue(new retrofit2.Callback<ContentAsset>() {
                @Override
                public void onResponse(retrofit2.Call<ContentAsset> call, retrofit2.Response<ContentAsset> response) {
                    // Retrofit on Android delivers these callbacks on the main thread, so views
                    // can be touched directly.
                    if (response.body() != null) {
                        setNextEpisode(response.body());
                        finishPlayback();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ContentAsset> call, Throwable t) {
                    ApiErrorHelper.showCommunicationError(((MainActivity) getContext()));
                }
            });
        } else {
            apiServiceProvider.createService(BackendApi.class).getPublicAsset(event.getAsset().getId()).enqueue(new retrofit2.Callback<ContentAsset>() {
                @Override
                public void onResponse(retrofit2.Call<ContentAsset> call, retrofit2.Response<ContentAsset> response) {
                    if (response.body() != null) {
                        setNextEpisode(response.body());
                        finishPlayback();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ContentAsset> call, Throwable t) {
                    ApiErrorHelper.showCommunicationError(((MainActivity) getContext()));
                }
            });
        }
    }
}
