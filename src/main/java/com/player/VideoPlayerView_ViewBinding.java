/*
 * Binds VideoPlayerView's fields to views in its layout and routes button taps to its handler
 * methods. The constructor looks each view up by id in source and assigns it to the target; for
 * clickable ones it installs a debouncing listener that calls the matching on...Clicked method,
 * and it keeps those views in this object's fields. unbind reverses all of this once: it clears
 * the target's view fields and removes every listener, after which the binding cannot be reused.
 */
package com.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class VideoPlayerView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private VideoPlayerView target;

  /**
   * Kept so unbind can remove the listeners; the share view has no target field, so shareClick is
   * its only reference here.
   */
  private View playClick;
  private View subtitleClick;
  private View audioClick;
  private View backwardClick;
  private View forwardClick;
  private View nextClick;
  private View fullscreenClick;
  private View skipAdsClick;
  private View shareClick;

  public VideoPlayerView_ViewBinding(final VideoPlayerView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or the
    // view is not of the given class; the quoted text names the field in that message.
    target.videoParent = Utils.findRequiredViewAsType(source, R.id.video_parent, "field 'videoParent'", FrameLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.midButtonsLayout = Utils.findRequiredViewAsType(source, R.id.mid_buttons, "field 'midButtonsLayout'", RelativeLayout.class);
    // Bound as a plain View, so any view type is accepted for this id.
    target.allControlsBackground = Utils.findRequiredView(source, R.id.allControlsBackground, "field 'allControlsBackground'");
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoPlayer'", FWVideoView.class);
    target.videoOptionsContainer = Utils.findRequiredViewAsType(source, R.id.video_options_container, "field 'videoOptionsContainer'", RelativeLayout.class);
    // Clickable views are found as View first, then cast for the field, so the same instance gets
    // both the field and the listener; the message names both the field and the handler.
    View playButtonViewView = Utils.findRequiredView(source, R.id.play_button, "field 'playButtonView' and method 'onPlayButtonClicked'");
    target.playButtonView = Utils.castView(playButtonViewView, R.id.play_button, "field 'playButtonView'", AppCompatImageView.class);
    playClick = playButtonViewView;
    // DebouncingOnClickListener shares one enabled flag across all instances and re-enables it on
    // a later main-thread post, so a second tap on any of these buttons before then is dropped.
    playButtonViewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the final constructor parameter captured by this listener, so the listener
        // keeps the view alive until unbind removes it.
        target.onPlayButtonClicked();
      }
    });
    // Bound without a click listener; only the views given one here are tracked for unbind.
    target.catchupButtonView = Utils.findRequiredViewAsType(source, R.id.catchup_button, "field 'catchupButtonView'", AppCompatImageView.class);
    View videoSubtitlesButtonViewView = Utils.findRequiredView(source, R.id.video_subtitle, "field 'videoSubtitlesButtonView' and method 'onVideoSubtitleButtonClicked'");
    target.videoSubtitlesButtonView = Utils.castView(videoSubtitlesButtonViewView, R.id.video_subtitle, "field 'videoSubtitlesButtonView'", AppCompatImageView.class);
    subtitleClick = videoSubtitlesButtonViewView;
    videoSubtitlesButtonViewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoSubtitleButtonClicked();
      }
    });
    View videoAudioButtonViewView = Utils.findRequiredView(source, R.id.video_audio, "field 'videoAudioButtonView' and method 'onVideoAudioButtonClicked'");
    target.videoAudioButtonView = Utils.castView(videoAudioButtonViewView, R.id.video_audio, "field 'videoAudioButtonView'", AppCompatImageView.class);
    audioClick = videoAudioButtonViewView;
    videoAudioButtonViewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoAudioButtonClicked();
      }
    });
    // The watchlist button and its label are bound as plain ImageView and TextView with no
    // listener here.
    target.addToWatchlistVideoButton = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_video, "field 'addToWatchlistVideoButton'", ImageView.class);
    target.addToWatchlistVideoText = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_video_text, "field 'addToWatchlistVideoText'", TextView.class);
    target.videoAssetTitle = Utils.findRequiredViewAsType(source, R.id.video_asset_title, "field 'videoAssetTitle'", TextView.class);
    View backwardButtonView = Utils.findRequiredView(source, R.id.backward_button, "field 'backwardButton' and method 'onBackwardButtonClicked'");
    target.backwardButton = Utils.castView(backwardButtonView, R.id.backward_button, "field 'backwardButton'", AppCompatImageView.class);
    backwardClick = backwardButtonView;
    backwardButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackwardButtonClicked();
      }
    });
    View forwardButtonView = Utils.findRequiredView(source, R.id.forward_button, "field 'forwardButton' and method 'onForwardButtonClicked'");
    target.forwardButton = Utils.castView(forwardButtonView, R.id.forward_button, "field 'forwardButton'", AppCompatImageView.class);
    forwardClick = forwardButtonView;
    forwardButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForwardButtonClicked();
      }
    });
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.progress_text_view, "field 'videoProgress'", TextView.class);
    target.videoDurationView = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDurationView'", TextView.class);
    View nextEpisodeView = Utils.findRequiredView(source, R.id.next_episode, "field 'nextEpisode' and method 'onNextEpisodeClicked'");
    target.nextEpisode = Utils.castView(nextEpisodeView, R.id.next_episode, "field 'nextEpisode'", TextView.class);
    nextClick = nextEpisodeView;
    nextEpisodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextEpisodeClicked();
      }
    });
    // The seek bar is bound only as a field; no seek listener is set by this class.
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.video_seekbar, "field 'videoSeekBar'", AppCompatSeekBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View videoFullScreenView = Utils.findRequiredView(source, R.id.video_fullscreen_menu, "field 'videoFullScreen' and method 'onVideoFullscreenClicked'");
    target.videoFullScreen = Utils.castView(videoFullScreenView, R.id.video_fullscreen_menu, "field 'videoFullScreen'", ImageView.class);
    fullscreenClick = videoFullScreenView;
    videoFullScreenView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoFullscreenClicked();
      }
    });
    View videoSkipAdsView = Utils.findRequiredView(source, R.id.video_skip_ads, "field 'videoSkipAds' and method 'onVideoSkipAdsClicked'");
    target.videoSkipAds = Utils.castView(videoSkipAdsView, R.id.video_skip_ads, "field 'videoSkipAds'", TextView.class);
    skipAdsClick = videoSkipAdsView;
    videoSkipAdsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoSkipAdsClicked();
      }
    });
    // liveStartsInTextView uses the AppCompat text type, unlike the plain TextView fields above,
    // so the layout view must be that class or a subclass.
    target.liveStartsInTextView = Utils.findRequiredViewAsType(source, R.id.live_starts_in_text_view, "field 'liveStartsInTextView'", AppCompatTextView.class);
    target.blackBackground = Utils.findRequiredView(source, R.id.blackBackground, "field 'blackBackground'");
    target.enterPinFrameLayout = Utils.findRequiredViewAsType(source, R.id.enter_pin_view, "field 'enterPinFrameLayout'", FrameLayout.class);
    // The share menu has no field on target; it is looked up only to attach onVideoShareClicked.
    View view = Utils.findRequiredView(source, R.id.video_share_menu, "method 'onVideoShareClicked'");
    shareClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoShareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayerView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so even a partial failure leaves the binding marked as
    // unbound.
    this.target = null;

    // Nulling every bound field drops the target's references to the layout's views.
    target.videoParent = null;
    target.videoContainer = null;
    target.bottomLayout = null;
    target.midButtonsLayout = null;
    target.allControlsBackground = null;
    target.videoPlayer = null;
    target.videoOptionsContainer = null;
    target.playButtonView = null;
    target.catchupButtonView = null;
    target.videoSubtitlesButtonView = null;
    target.videoAudioButtonView = null;
    target.addToWatchlistVideoButton = null;
    target.addToWatchlistVideoText = null;
    target.videoAssetTitle = null;
    target.backwardButton = null;
    target.forwardButton = null;
    target.videoProgress = null;
    target.videoDurationView = null;
    target.nextEpisode = null;
    target.videoSeekBar = null;
    target.progressBar = null;
    target.videoFullScreen = null;
    target.videoSkipAds = null;
    target.liveStartsInTextView = null;
    target.blackBackground = null;
    target.enterPinFrameLayout = null;

    // Each listener captures target, so removing it from the view breaks the view-to-target link;
    // every clicked view was bound as required, so none of these fields is null here.
    playClick.setOnClickListener(null);
    playClick = null;
    subtitleClick.setOnClickListener(null);
    subtitleClick = null;
    audioClick.setOnClickListener(null);
    audioClick = null;
    backwardClick.setOnClickListener(null);
    backwardClick = null;
    forwardClick.setOnClickListener(null);
    forwardClick = null;
    nextClick.setOnClickListener(null);
    nextClick = null;
    fullscreenClick.setOnClickListener(null);
    fullscreenClick = null;
    skipAdsClick.setOnClickListener(null);
    skipAdsClick = null;
    shareClick.setOnClickListener(null);
    shareClick = null;
  }
}
