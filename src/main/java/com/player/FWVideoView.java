/*
 * A custom ExoPlayer view that builds a player, opens DASH or HLS streams with a DRM session
 * manager taken from the hosting MainActivity, and exposes audio, quality and subtitle choices as
 * display strings. The listing methods read the track selector's current mapped info. The
 * selected-track getters instead read the TrackSelectionArray captured in onTracksChanged, and the
 * setters turn a chosen string back into selector parameters or overrides. openVideo, play and
 * pause send tracking events to the backend; a successful START or PLAYING response schedules the
 * next PLAYING heartbeat on a Handler at the interval the server returns. The constructor runs
 * initPlayer, which must happen before openVideo because openVideo calls prepare on the player.
 * Player callbacks post EventBus events on end and on HTTP errors, seek once the first ready state
 * follows openVideo, and reopen the source once after a source error.
 */
package com.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import butterknife.ButterKnife;

import com.lanrorio.ContentAsset;
import com.lanrorio.ContentMetadata;
import com.events.ErrorEvent;
import com.events.PlaybackFinishedEvent;
import com.events.PlaybackStateEvent;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.Player;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.network.model.PlaybackEvent;
import com.network.model.PlaybackEvent.PlaybackAction;
import com.network.response.Heartbeat;
import com.elviren.tv.R;
import com.app.util.Dialogs;
import com.app.util.Logger;
import com.app.util.TimeUtils;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;

public class FWVideoView extends PlayerView implements Player.EventListener{


    private BandwidthMeter bandwidthMeter;
    private ContentAsset asset;


    private DataSource.Factory dataSourceFactory;
    private IAdContext adContext = null;
    private DrmSessionManager drmSessionManager;
    private SimpleExoPlayer player;


    private Uri uri;
    /**
     * Replaced by a fresh Handler each time a heartbeat is scheduled; sendTracking cancels
     * trackingRunnable on whichever handler is current.
     */
    private  Handler handler;
    /**
     * The pending PLAYING heartbeat. sendTracking cancels it before sending anything, so at most
     * one heartbeat is queued at a time.
     */
    private  Runnable trackingRunnable;
    /**
     * sendTracking builds the backend service from this client; this class never assigns it.
     */
    ApiClient retrofit ;

    private boolean ready = false;
    /**
     * True after initPlayer and whenever the auto entry is chosen. While it is true,
     * getSelectedQuality returns null instead of a label.
     */
    private boolean autoQuality = false;
    /**
     * Set on the first 403 tracking response and never cleared, so the account-limit dialog
     * appears at most once per view.
     */
    private boolean limitDialogShown;
    public boolean accountLimitReached;


    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * Holds the selections reported by onTracksChanged, not mapped track info. The getSelected
     * methods index it the same way as the selector's renderers: 0 video, 1 audio, 2 text.
     */
    com.google.android.exoplayer2.trackselection.TrackSelectionArray mappedTrackInfo;
    private PlayerController gemiusManager;

    public FWVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        init();
    }
    private void init() {
        // Binding and injection run before the player is built. initPlayer(true) takes the
        // adaptive path, which requires the context to be a MainActivity.
        ButterKnife.bind(this);
        ComponentHolder.getComponent().injectFWVideoView(this);
        initPlayer(true);
    }
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        // Kept so the getSelected methods can read the current selection without querying the
        // player.
        mappedTrackInfo = trackSelections;


    }


    public void setAudio(String name){

        if (trackSelector == null){
            return;
        }

        // Keys and values in this map are the same language code, so a lookup either returns the
        // name itself or null when no audio track has that language.
        Map<String,String> audioList = getShortAudiosList();

        if (audioList== null){
            return;
        }
        String index = audioList.get(name);

        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder params = trackSelector.getParameters().buildUpon();

        // The language string is passed as it is, including null when the name was missing from
        // the map.
        params.setPreferredAudioLanguage(index);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters ps = params.build();
        trackSelector.setParameters(ps);

    }

    public void setQuality(String name) {

        // The quality list starts with the auto label, so track indices are shifted down by one.
        // With ["Auto", "720p (3000kpbs)", "1080p (5000kpbs)"], "1080p (5000kpbs)" is at index 2
        // and gives id 1, and "Auto" gives 0 - 1 = -1, which falls back to 0.
        int id = getQualitiesList().indexOf(name) -1 != -1 ? getQualitiesList().indexOf(name) -1 : 0;

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        TrackGroupArray trackGroups = null;

        if (mappedTrackInfo != null) {
            trackGroups = mappedTrackInfo.getTrackGroups(0);
        }

        // The override always targets group 0 of the video renderer, with id as the track index
        // inside that group.
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride override = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(0, id);

        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();


        // Auto clears the override and re-allows adaptive switching. Any other label pins a single
        // track and turns off non-seamless adaptiveness.
        if (name.equals(getContext().getString(R.string.dialog_video_settings_auto))) {
            autoQuality = true;
            builder.clearSelectionOverride(0, trackGroups);
            builder.setForceHighestSupportedBitrate(false);
            builder.setAllowVideoNonSeamlessAdaptiveness(true);

        } else {
            autoQuality = false;
            // Re-enabled in case an earlier call disabled the video renderer; an override has no
            // effect on a disabled renderer.
            builder.setRendererDisabled(0, false);
            builder.setSelectionOverride(0, trackGroups, override);
            builder.setAllowVideoNonSeamlessAdaptiveness(false);

        }

        trackSelector.setParameters(builder);
    }

    public void setSubtitle(String subtitle) {
        // The "no" label disables the text renderer rather than selecting a track.
        if (subtitle.equals(getContext().getText(R.string.dialog_video_settings_no).toString())) {
            disableSubtitles();
            return;
        }
        // Used only as a found/not-found check. The track itself is located below by matching the
        // label against each format's language code.
        int id = getSubtitlesList().indexOf(subtitle);
        if(trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(2);

        int group = -1;
        int track = 0;
        // The outer loop's condition stops it once a group is found; the break only leaves the
        // inner loop.
        for (int i = 0; i < trackGroups.length && group == -1; ++i) {
            for (int j = 0; j < trackGroups.get(i).length; ++j) {
                if (subtitle.equals(trackGroups.get(i).getFormat(j).language)) {
                    group = i;
                    track = j;
                    break;
                }
            }
        }

        // Return when there are no subtitle groups, or when the label was not found in the list
        // or among the groups.
        if (trackGroups.length == 0 || group == -1 || id == -1) {
            return;
        }

        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride override = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(group, track);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();

        // disableSubtitles turns this renderer off, so it has to be switched back on before the
        // override can show anything.
        builder.setRendererDisabled(2, false);

        builder.setSelectionOverride(2, trackGroups, override);
        trackSelector.setParameters(builder);
    }

    public void disableSubtitles() {
        if(trackSelector != null) {

            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
            // Only the renderer is switched off and any subtitle override stays in the parameters;
            // setSubtitle re-enables it.
            builder.setRendererDisabled(2, true);
            trackSelector.setParameters(builder);
        }
    }

    /**
     * ranges = true gives adaptive selection, a renderers factory and the activity's DRM manager.
     * False forces a single track per type at the highest supported bitrate and leaves
     * drmSessionManager as it was.
     */
    public void initPlayer(boolean ranges) {
        requestFocus();

        autoQuality = true;

        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter doubles as the transfer listener, so it measures the downloads.
        // openVideo replaces this factory with one whose user agent uses the app name.
        dataSourceFactory = new DefaultDataSourceFactory(getContext(), com.google.android.exoplayer2.util.Util.getUserAgent(getContext(), "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        if(ranges) {
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(getContext(), videoTrackSelectionFactory);
            com.google.android.exoplayer2.DefaultRenderersFactory renders = new com.google.android.exoplayer2.DefaultRenderersFactory(getContext());
            // The cast requires the hosting context to be a MainActivity. epgResult is read only
            // after initEpgSource has been called on that same activity.
            MainActivity activity =(MainActivity)getContext();
            activity.initEpgSource();
            DrmSessionManager epgSource = ((MainActivity) getContext()).epgResult;
            // The DRM session manager is handed to the media sources that openVideo builds.
            drmSessionManager = epgSource;
            player = new SimpleExoPlayer.Builder(getContext(), renders).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        } else {
            // Fixed (non-adaptive) selections: one track per type, at the highest supported bitrate.
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters fixedSelectionParameters = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(getContext()).setForceHighestSupportedBitrate(true).build();
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(getContext());
            trackSelector.setParameters(fixedSelectionParameters);
            player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(this.trackSelector).build();
        }

        // Attaching the player lets the view render it. The listener registration below is what
        // makes the callbacks in this class fire.
        setPlayer(player);


        player.addListener(this);
    }
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean play, int state) {
        switch (state) {
            case Player.STATE_ENDED:
                // The ad context is told the content completed only if setFwContext supplied one;
                // the finished event is posted either way.
                if(this.adContext != null) {
                    this.adContext.setVideoState(IConstants.VideoState.COMPLETED);

                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackFinishedEvent());

                break;
            case Player.STATE_READY:
                // Reset here so a source error later in playback can be retried once more.
                sourceRetried = false;
                // seekOnReady is set by openVideo, so this runs only on the first ready state
                // after a video is opened.
                if(seekOnReady) {

                  org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackStateEvent());
                    int newPosition = 0;
                    if (this.asset.getBookmark() != null) {
                        // Bookmark positions are in seconds, while ExoPlayer seeks in
                        // milliseconds: a bookmark at 90 seeks to 90000. Without a bookmark, the
                        // player seeks to where it already is.
                        newPosition = this.asset.getBookmark().getPosition() * 1000;
                    } else {
                        newPosition = (int) this.player.getCurrentPosition();
                    }

                    this.player.seekTo(newPosition);

                    seekOnReady = false;
                }

                break;
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
        error.printStackTrace();
        // An HTTP status failure is reported by its code, so a 403 from the stream posts
        // ErrorEvent(403) and nothing is retried.
        if(error.getCause() instanceof com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException) {
            com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException exception = (com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException) error.getCause();
            org.greenrobot.eventbus.EventBus.getDefault().post(new ErrorEvent(exception.responseCode));
        } else {
            // source error: reopen the current video
            if(error.type == com.google.android.exoplayer2.ExoPlaybackException.TYPE_SOURCE && !sourceRetried) {
                openVideo(this.uri, this.asset);
                // Set after openVideo returns because openVideo itself clears the flag. A second
                // source error before the next ready state is then not retried.
                sourceRetried = true;
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int mode) {

    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters parameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public boolean isPlaying() {
        // Reports the play-when-ready flag, so this is also true while the player is buffering.
        return this.player != null && this.player.getPlayWhenReady();
    }

    public void setPlayPauseListener(FWVideoView.PlayPauseListener onClickListener) {

    }
    public void pause() {
        // The STOP event is sent before playWhenReady is cleared, because isPlaying reads that
        // flag.
        if (isPlaying()) {
            sendTracking(PlaybackAction.STOP);
        }

        if(this.player != null) {
            this.player.setPlayWhenReady(false);
        }

    }

    public void release() {
        if(this.player != null) {
            this.player.release();
            // With both fields null, isPlaying returns false, and initPlayer must run again before
            // openVideo can prepare anything.
            this.player = null;
            this.trackSelector = null;
        }

    }

    public void seekTo(int position) {
        // Java's && binds tighter than ||. Seeking is allowed when the content type is set and is
        // not LIVE, or when the asset has a non-empty catchup URL.
        if(asset.getMetadata().getContentType() != null && asset.getMetadata().getContentType() != ContentMetadata.ContentType.LIVE
                || ((asset.getCatchupUrl() != null && !asset.getCatchupUrl().isEmpty()))
        ) {
            if (this.player != null) {
                if (this.player.getDuration() != -9223372036854775807L) {
                    // When the player knows its duration, the position is clamped to [0,
                    // getDuration()]. With a duration of 600000 ms, -5000 becomes 0 and 700000
                    // becomes 600000.
                    position = Math.min(Math.max(0, position), this.getDuration());
                }

                this.player.seekTo(position);
            }
        }
    }

    public ContentAsset getAssetVod() {
        return asset;
    }

    public List<String> getAudiosList() {
        // Lists every track of every audio group in the video-renderer order, duplicates included.
        // A null format or language gives an empty string.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        List<String> audio = new ArrayList();
        if (mappedTrackInfo != null) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(1);
            for (int i = 0; i < trackGroups.length; ++i) {
            com.google.android.exoplayer2.source.TrackGroup  p = trackGroups.get(i);
            for (int j = 0; j < p.length; ++j) {
                    String  name = !(p.getFormat(j) != null && p.getFormat(j).language != null ) ? "" : p.getFormat(j).language;

                    // Any language value containing a digit is shown as the unknown-language label
                    // instead of the raw code.
                    if(name.matches(".*\\d+.*")){
                        name = getContext().getString(R.string.player_unknown_language);
                    }
                    audio.add(name);
                }
            }
        }
        return audio;
    }


    public int getCurrentPosition() {
        // Returns 0 when there is no player, or when the player's duration still equals the
        // sentinel compared against here.
        return this.player != null && this.player.getDuration() != -9223372036854775807L ? (int)this.player.getCurrentPosition() : 0;
    }

    public int getDuration() {

        long duration = 0;
        // A positive duration parsed from the title (seconds × 1000) wins over the player's own. A
        // title of 3600 seconds gives 3600000 even if the player reports 3590000.
        long parserDuration = this.asset != null && this.asset.getTitle() != null && this.asset.getTitle().getDuration() != null ? TimeUtils.parseDurationSeconds(asset.getTitle().getDuration()) * 1000 : 0;

        if(this.player != null && this.player.getDuration() != -9223372036854775807L) {
            duration = (int)this.player.getDuration();
        }

        if (parserDuration > 0) {
            duration = parserDuration;
        }

        // Returns 0 without a player, even when the title carries a duration.
        return this.player != null ? (int)duration : 0;
    }


    public List<String> getQualitiesList() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();

        List<String> qualities = new ArrayList();

        // The auto label is always entry 0; setQuality depends on this when it subtracts one.
        qualities.add(getContext().getString(R.string.dialog_video_settings_auto));
        if(mappedTrackInfo != null && mappedTrackInfo.getTrackGroups(0) != null) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(0);

            for(int i = 0; i < trackGroups.length; ++i) {
                com.google.android.exoplayer2.source.TrackGroup  p = trackGroups.get(i);

                for(int j = 0; j < p.length; ++j) {

                    // The label is built from height and bitrate/1000 using integer division:
                    // height 720 and bitrate 3000000 give "720p (3000kpbs)". getSelectedQuality
                    // rebuilds this exact text, so the two formats must stay identical.
                    qualities.add(String.valueOf(p.getFormat(j).height + "p (" + p.getFormat(j).bitrate / 1000) + "kpbs)");
                }
            }
        }
        return qualities;
    }

    public String getSelectedAudio(){

        // The selection array is empty or absent until onTracksChanged has run.
        if (mappedTrackInfo == null || mappedTrackInfo.length <= 0) {
            return null;
        }



        // Index 1 is the audio renderer's selection. A null entry means no audio track is
        // selected.
        com.google.android.exoplayer2.trackselection.ExoTrackSelection audioRenderer = (com.google.android.exoplayer2.trackselection.ExoTrackSelection) mappedTrackInfo.get(1);

        if(audioRenderer != null ){
        List<String> audios = this.getAudiosList();

        for( int i = 0; i < audios.size(); i++ ) {
            // Matches the selected format's language text against the display list. It returns
            // null when nothing matches.
            if (audios.get(i).equals(String.valueOf(audioRenderer.getSelectedFormat().language))) {

                return audios.get(i);

            }
        }
        }else{
            // No audio track is selected
            return getContext().getString(R.string.dialog_video_settings_no);
        }

        return null;
    }

    public String getSelectedQuality() {

        // Auto mode reports no specific quality, so the dialog can show auto instead.
        if (autoQuality == true || mappedTrackInfo == null || mappedTrackInfo.length <= 0) {
            return null;
        }

        com.google.android.exoplayer2.trackselection.ExoTrackSelection videoRenderer = (com.google.android.exoplayer2.trackselection.ExoTrackSelection) mappedTrackInfo.get(0);
        if(videoRenderer != null) {

                List<String> qualities = this.getQualitiesList();

            for( int i = 0; i < qualities.size(); i++ ) {
                    // The label is rebuilt from the selected video format and matched by prefix
                    // against the quality list; the auto entry never matches.
                    if (qualities.get(i).startsWith(String.valueOf(videoRenderer.getSelectedFormat().height + "p (" + videoRenderer.getSelectedFormat().bitrate / 1000) + "kpbs)")){
                        return qualities.get(i);
                    }
                }
            }


        return null;
    }

    public String getSelectedSubtitles() {

        if (mappedTrackInfo == null || mappedTrackInfo.length <= 0) {
            return null;
        }

        String selected = null;
        // Index 2 holds the text renderer's selection. When nothing is selected, the method
        // returns null.
        com.google.android.exoplayer2.trackselection.ExoTrackSelection subtitlesRenderer = (com.google.android.exoplayer2.trackselection.ExoTrackSelection) mappedTrackInfo.get(2);
        if(subtitlesRenderer != null ){
            List<String> subtitles = this.getSubtitlesList();

            // the last matching entry wins
            for( int i = 0; i < subtitles.size(); i++ ){
                // The comparison ignores case, unlike setSubtitle's exact match against format
                // languages.
                if( subtitles.get(i).equalsIgnoreCase(String.valueOf(subtitlesRenderer.getSelectedFormat().language)) ) {
                    selected = subtitles.get(i);
                }
            }

        }

        return selected;
    }

    public Map<String,String> getShortAudiosList() {

        Map<String,String> audios = new HashMap<String,String>();

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(1);
            for (int i = 0; i < trackGroups.length; ++i) {
                com.google.android.exoplayer2.source.TrackGroup   p = trackGroups.get(i);
                for (int j = 0; j < p.length; ++j) {
                    // Each language code is both key and value, so repeated languages collapse
                    // into one entry and a null language becomes a null key.
                    audios.put(p.getFormat(j).language, p.getFormat(j).language);
                }
            }
            return audios;
        }
        // Null when the selector has no mapped info yet; setAudio then returns without changing
        // anything.
        return null;
    }

    public  List<String> getSubtitlesList() {

        if(this.trackSelector == null){
            // An empty list both before initPlayer and after release.
            return new ArrayList<>();
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();

        // Before tracks are mapped, an empty group array gives an empty list rather than null.
        TrackGroupArray trackGroups = mappedTrackInfo != null ? mappedTrackInfo.getTrackGroups(2) : new  TrackGroupArray();
        List<String> subtitles = new ArrayList();

        for(int i = 0; i < trackGroups.length; ++i) {
            com.google.android.exoplayer2.source.TrackGroup  p = trackGroups.get(i);

            for(int j = 0; j < p.length; ++j) {
                if(p.getFormat(j) != null && p.getFormat(j).language != null) {
                    // Entries with null languages and any language code containing "1" are left
                    // out. setSubtitle treats a label missing from this list as not found.
                    if(!p.getFormat(j).language.contains("1")) {

                        subtitles.add(p.getFormat(j).language);
                    }
                }
            }
        }

        return subtitles;
    }


    public  Uri getUri() {
        return this.uri;
    }

    public void sendTracking(PlaybackAction action) {

        if(asset == null){
            return;
        }

        // Any queued heartbeat is cancelled first, so each call starts a fresh chain from its own
        // response.
        if(handler != null && trackingRunnable != null) {
            handler.removeCallbacks(trackingRunnable);
            handler.removeMessages(0);
        }
        // A VOD asset with a non-zero channel id counts as a trailer. Channels and trailers both
        // report the channel id.
        boolean isChannel = this.asset.getVideoType() != null && this.asset.getVideoType() == PlaybackEvent.VideoType.CHANNEL ? true : false;
        boolean isTrailer = this.asset.getChannelId() != 0 && this.asset.getVideoType() == PlaybackEvent.VideoType.VOD  ? true : false;

        int assetId = 0;
        if(isChannel || isTrailer) {
            assetId = this.asset.getChannelId();
            // This changes the asset's own video type, so later calls for the same asset see
            // CHANNEL and the event below carries it.
            this.asset.setVideoType(PlaybackEvent.VideoType.CHANNEL);
        } else {
            assetId = this.asset.getId();
        }

        int startPosition = 0;
        if(action == PlaybackAction.START) {
            if(this.asset.getBookmark() != null) {
                // Bookmarks are already in seconds. Other actions convert the player's millisecond
                // position through TimeUtils.
                startPosition = this.asset.getBookmark().getPosition();
            } else {
                startPosition = 0;
            }
        } else {
            startPosition = TimeUtils.millisToSeconds(this.getCurrentPosition());
        }

        if(action == PlaybackAction.STOP && trackingRunnable != null) {
            Log.i("MDW Tracking", "MDW - remove callback");
            handler.removeCallbacks(trackingRunnable);
            handler.removeMessages(0);
        }


        PlaybackEvent playbackEvent = new PlaybackEvent(action, assetId, startPosition, asset.getVideoType());

        retrofit.createService(BackendApi.class).getTracking(playbackEvent).enqueue(new retrofit2.Callback<Heartbeat>() {
            @Override
            public void onResponse(retrofit2.Call<Heartbeat> call, retrofit2.Response<Heartbeat> response) {

                // A non-200 status or an empty body ends the heartbeat chain, because nothing is
                // rescheduled on this path.
                if (response.code() != 200 || response.body() == null) {
                    if (response.code() == 403){
                        // A 403 marks the account stream limit as reached and shows the dialog
                        // only if it has not been shown before.
                        accountLimitReached = true;
                        if(!limitDialogShown) {
                            limitDialogShown = true;
                            Dialogs.showMessageDialog((Activity) getContext(), R.string.fragment_open_video_maximum_account_stream, R.string.fragment_open_video_maximum_account_stream_button, (dialog, which) -> {
                                dialog.dismiss();

                            });
                        }
                    }

                    return;
                }
                Log.i("MDW Tracking", "MDW - AZDIO EVENT - " + action + "  time: "+System.currentTimeMillis());

                if (action == PlaybackAction.PLAYING || action == PlaybackAction.START) {

                    // The next heartbeat is scheduled only if playback is still wanted when the
                    // response arrives.
                    if(isPlaying()) {
                        handler = new Handler();
                        trackingRunnable =  new Runnable(){
                            public void run(){
                                sendTracking(PlaybackAction.PLAYING);
                            }
                        };
                        // The server interval is in minutes: 5 becomes 5 × 1000 × 60 = 300000 ms
                        // until the next PLAYING event.
                        handler.postDelayed(trackingRunnable, response.body().getInterval() * 1000 * 60);
                    }
                }
                else if(action == PlaybackAction.STOP) {
                    Log.i("MDW Tracking", "MDW - remove callback second");
                    // Cancels again, since a PLAYING response may have queued a heartbeat between
                    // the STOP request and this reply.
                    handler.removeCallbacks(trackingRunnable);
                    handler.removeMessages(0);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Heartbeat> call, Throwable t) {
                // A failed request is only logged. No heartbeat follows until the next play or
                // openVideo.
                Logger.logError("FWVideoView", "Send tracking Request Failed.", t);
            }


        });
    }

    /**
     * Set by openVideo and cleared by the first STATE_READY after it.
     */
    private boolean seekOnReady;
    /**
     * Allows one automatic reopen per opened video. It is cleared by openVideo and by each ready
     * state.
     */
    private boolean sourceRetried;

    public void openVideo(Uri uri, ContentAsset asset) {
        // uri and asset are kept so onPlayerError can reopen the same stream and sendTracking can
        // describe it.
        this.uri = uri;
        this.asset = asset;
        sourceRetried = false;

        this.dataSourceFactory = new DefaultDataSourceFactory(getContext(), com.google.android.exoplayer2.util.Util.getUserAgent(getContext(), getContext().getString(R.string.app_name)), (TransferListener) bandwidthMeter);
        com.google.android.exoplayer2.source.BaseMediaSource source;

        // Any URI whose text contains ".mpd" is treated as DASH. Both branches attach the current
        // drmSessionManager.
        if(uri.toString().contains(".mpd")) {
            // DASH manifests get a DASH source, everything else is played as HLS
            source = new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(this.dataSourceFactory), dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
        } else {
            source = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(this.dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
        }
        // Set before prepare so the first ready state of this source performs the bookmark seek.
        seekOnReady = true;
        // The arguments reset the position and keep the player's state. playWhenReady is not
        // touched here, so whether the stream starts depends on it.
        this.player.prepare(source, true, false);

        // START is sent for every open, including the automatic reopen after a source error.
        sendTracking(PlaybackAction.START);
    }

    public void play() {
        if (!isPlaying()) {
            // START is sent only on a transition from paused, so repeated play calls do not send
            // duplicates.
            sendTracking(PlaybackAction.START);
        }
        if(this.player != null) {
            this.player.setPlayWhenReady(true);
        }
    }

    public void setFwContext(IAdContext adContext) {
        // The ad context is used only when playback ends, to mark the video as completed.
        this.adContext = adContext;
    }

    interface PlayPauseListener {
    }

    public void setGemiusManager(PlayerController exoPlayerGemiusSDKManager) {
        this.gemiusManager = exoPlayerGemiusSDKManager;
    }


}
