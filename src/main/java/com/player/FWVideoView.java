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
import com.google.android.exoplayer2.ui.c_2;
import com.h.a.a.f0;
import com.h.a.a.g0;
import com.h.a.a.j_2;
import com.h.a.a.k0.k_2;
import com.h.a.a.o0.q;
import com.h.a.a.q0.e_2;
import com.h.a.a.r0.d_2;
import com.h.a.a.r0.g_2;
import com.h.a.a.r0.l_2;
import com.h.a.a.r0.n_2;
import com.h.a.a.r0.w;
import com.h.a.a.y;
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

/**
 * Video view that builds and owns its player, turns track lists into labels for the settings
 * dialog, and reports playback to the backend as START, repeating PLAYING heartbeats and STOP
 * events. Slot 0 is used for video, 1 for audio and 2 for subtitles throughout.
 */
public class FWVideoView extends c_2 implements y.b{


    private d_2 bandwidthMeter;
    private ContentAsset asset;


    private g_2.a dataSourceFactory;
    private IAdContext adContext = null;
    private f0 player;


    private Uri uri;
    private  Handler handler;
    private  Runnable trackingRunnable;
    ApiClient retrofit ;

    private boolean ready = false;
    private boolean autoQuality = false;
    private boolean limitDialogShown;
    public boolean accountLimitReached;


    private com.h.a.a.q0.c_2 trackSelector;
    com.h.a.a.q0.g_2 mappedTrackInfo;
    private PlayerController gemiusManager;

    public FWVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        init();
    }
    private void init() {
        ButterKnife.b(this);
        ComponentHolder.getComponent().inject(this);
        initPlayer(true);
    }
    @Override
    public void C(q trackGroups, com.h.a.a.q0.g_2 trackSelections) {
        mappedTrackInfo = trackSelections;


    }


    /**
     * The label is looked up in getShortAudiosList, where key and value are the same string. An
     * unknown label passes null.
     */
    public void setAudio(String name){

        if (trackSelector == null){
            return;
        }

        Map<String,String> audioList = getShortAudiosList();

        if (audioList== null){
            return;
        }
        String index = audioList.get(name);

        com.h.a.a.q0.c_2.e_2 params = trackSelector.v().f();

        params.f(index);
        com.h.a.a.q0.c_2.d_2 ps = params.a();
        trackSelector.J(ps);

    }

    public void setQuality(String name) {

        // Position 0 of getQualitiesList is the Auto entry, so an entry at position 3 gives track
        // id 2. Auto itself maps to 0.
        int id = getQualitiesList().indexOf(name) -1 != -1 ? getQualitiesList().indexOf(name) -1 : 0;

        e_2.a mappedTrackInfo = trackSelector.f();

        q trackGroups = null;

        if (mappedTrackInfo != null) {
            trackGroups = mappedTrackInfo.e(0);
        }

        com.h.a.a.q0.c_2.f_2 override = new com.h.a.a.q0.c_2.f_2(0, id);

        com.h.a.a.q0.c_2.e_2 builder = trackSelector.k();


        // Auto clears the override on slot 0. Any other label pins track id in group 0 of slot 0.
        if (name.equals(getContext().getString(R.string.dialog_video_settings_auto))) {
            autoQuality = true;
            builder.b(0, trackGroups);
            builder.e(false);
            builder.d(true);

        } else {
            autoQuality = false;
            builder.g(0, false);
            builder.h(0, trackGroups, override);
            builder.d(false);

        }

        trackSelector.K(builder);
    }

    public void setSubtitle(String subtitle) {
        // The "no" label disables subtitles instead of selecting a track.
        if (subtitle.equals(getContext().getText(R.string.dialog_video_settings_no).toString())) {
            disableSubtitles();
            return;
        }
        int id = getSubtitlesList().indexOf(subtitle);
        if(trackSelector == null) {
            return;
        }
        e_2.a mappedTrackInfo = trackSelector.f();

        q trackGroups = mappedTrackInfo.e(2);

        // Return when there are no subtitle groups, or when the label was not found or its index
        // is out of range.
        if (trackGroups.a == 0 || trackGroups.a <= id || id == -1) {
            return;
        }

        com.h.a.a.q0.c_2.f_2 override = new com.h.a.a.q0.c_2.f_2(id, 0);
        com.h.a.a.q0.c_2.e_2 builder = trackSelector.k();

        builder.g(2, false);

        builder.h(2, trackGroups, override);
        trackSelector.K(builder);
    }

    public void disableSubtitles() {
        if(trackSelector != null) {

            com.h.a.a.q0.c_2.e_2 builder = trackSelector.k();
            builder.g(2, true);
            trackSelector.K(builder);
        }
    }

    /**
     * When ranges is true the context must be a MainActivity. initEpgSource has to run before
     * epgResult is read. Quality is reset to Auto.
     */
    public void initPlayer(boolean ranges) {
        requestFocus();

        autoQuality = true;

        bandwidthMeter = new l_2();
        dataSourceFactory = new n_2(getContext(), com.h.a.a.s0.y.C(getContext(), "mediaPlayerSample"), (w) bandwidthMeter);
        if(ranges) {
            com.h.a.a.q0.a.a_2 videoTrackSelectionFactory = new com.h.a.a.q0.a.a_2(this.bandwidthMeter);
            trackSelector = new com.h.a.a.q0.c_2(videoTrackSelectionFactory);
            com.h.a.a.g_2 renders = new com.h.a.a.g_2(getContext());
            MainActivity activity =(MainActivity)getContext();
            activity.initEpgSource();
            com.h.a.a.k0.d_2<k_2> epgSource = ((MainActivity) getContext()).epgResult;
            player = j_2.e(renders, trackSelector, epgSource);
        } else {
            com.h.a.a.q0.d_2.a fixedSelectionFactory = new com.h.a.a.q0.d_2.a();
            trackSelector = new com.h.a.a.q0.c_2(fixedSelectionFactory);
            player = j_2.a(getContext(), this.trackSelector);
        }

        setPlayer(player);


        player.s(this);
    }
    public boolean isReady() {
        return ready;
    }

    @Override
    public void G(boolean isLoading) {

    }

    @Override
    public void d(boolean play, int state) {
        switch (state) {
            // ended
            case 4:
                // The ad context is told about completion before the finished event is posted.
                if(this.adContext != null) {
                    this.adContext.setVideoState(IConstants.VideoState.COMPLETED);

                }
                org.greenrobot.eventbus.c_2.c().l(new PlaybackFinishedEvent());

                break;
            // ready
            case 3:
                // Runs once per openVideo call because the flag is cleared afterwards. Bookmark
                // seconds are turned into ms, so 90 becomes 90000. Without a bookmark the player
                // seeks to its current position.
                if(seekOnReady) {

                  org.greenrobot.eventbus.c_2.c().l(new PlaybackStateEvent());
                    int newPosition = 0;
                    if (this.asset.getBookmark() != null) {
                        newPosition = this.asset.getBookmark().getPosition() * 1000;
                    } else {
                        newPosition = (int) this.player.getCurrentPosition();
                    }

                    this.player.E(newPosition);

                    seekOnReady = false;
                }

                break;
        }
    }

    @Override
    public void e(boolean enabled) {

    }

    @Override
    public void n(com.h.a.a.h_2 error) {
        error.printStackTrace();
        // A cause that carries an HTTP response code is forwarded as an ErrorEvent with that code.
        if(error.getCause() instanceof com.h.a.a.r0.r.e_2) {
            com.h.a.a.r0.r.e_2 exception = (com.h.a.a.r0.r.e_2) error.getCause();
            org.greenrobot.eventbus.c_2.c().l(new ErrorEvent(exception.responseCode));
        } else {
            // source error: reopen the current video
            if(error.type == 0) {
                openVideo(this.uri, this.asset);
            }
        }
    }

    @Override
    public void f(int reason) {

    }

    @Override
    public void g(int mode) {

    }

    @Override
    public void c(com.h.a.a.w parameters) {

    }

    @Override
    public void m(g0 timeline, Object manifest, int reason) {

    }

    @Override
    public void p() {

    }

    public boolean isPlaying() {
        return this.player != null && this.player.l();
    }

    public void setPlayPauseListener(FWVideoView.PlayPauseListener onClickListener) {

    }
    public void pause() {
        if (isPlaying()) {
            // STOP is sent before pausing, because isPlaying reports false afterwards.
            sendTracking(PlaybackAction.STOP);
        }

        if(this.player != null) {
            this.player.d(false);
        }

    }

    /**
     * After release the track selector is null. setAudio, setSubtitle, disableSubtitles and
     * getSubtitlesList then do nothing or return empty, and initPlayer is needed before playing
     * again.
     */
    public void release() {
        if(this.player != null) {
            this.player.a();
            this.player = null;
            this.trackSelector = null;
        }

    }

    public void seekTo(int position) {
        // Seeking is allowed when the content type is known and is not LIVE, or when a non-empty
        // catchup URL exists.
        if(asset.getMetadata().getContentType() != null && asset.getMetadata().getContentType() != ContentMetadata.ContentType.LIVE
                || ((asset.getCatchupUrl() != null && !asset.getCatchupUrl().isEmpty()))
        ) {
            if (this.player != null) {
                if (this.player.getDuration() != -9223372036854775807L) {
                    int minPosition = Math.min(Math.max(0, position), this.getDuration());
                }

                this.player.E(position);
            }
        }
    }

    public ContentAsset getAssetVod() {
        return asset;
    }

    public List<String> getAudiosList() {
        e_2.a mappedTrackInfo = this.trackSelector.f();
        List<String> audio = new ArrayList();
        if (mappedTrackInfo != null) {
            q trackGroups = mappedTrackInfo.e(1);
            for (int i = 0; i < trackGroups.a; ++i) {
            com.h.a.a.o0.p  p = trackGroups.a(i);
            for (int j = 0; j < p.a_4; ++j) {
                    String  name = !(p.a(j) != null && p.a(j).z != null ) ? "" : p.a(j).z;

                    // Any label containing a digit is shown as the unknown-language string.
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
        // Returns 0 when there is no player or when its duration equals the sentinel value.
        return this.player != null && this.player.getDuration() != -9223372036854775807L ? (int)this.player.getCurrentPosition() : 0;
    }

    public int getDuration() {

        long duration = 0;
        // A parsed title duration, in seconds times 1000, overrides the player's duration whenever
        // it is positive. Without a player the result is always 0.
        long parserDuration = this.asset != null && this.asset.getTitle() != null && this.asset.getTitle().getDuration() != null ? TimeUtils.parseDurationSeconds(asset.getTitle().getDuration()) * 1000 : 0;

        if(this.player != null && this.player.getDuration() != -9223372036854775807L) {
            duration = (int)this.player.getDuration();
        }

        if (parserDuration > 0) {
            duration = parserDuration;
        }

        return this.player != null ? (int)duration : 0;
    }


    public List<String> getQualitiesList() {
        e_2.a mappedTrackInfo = this.trackSelector.f();

        List<String> qualities = new ArrayList();

        qualities.add(getContext().getString(R.string.dialog_video_settings_auto));
        if(mappedTrackInfo != null && mappedTrackInfo.e(0) != null) {
            q trackGroups = mappedTrackInfo.e(0);

            for(int i = 0; i < trackGroups.a; ++i) {
                com.h.a.a.o0.p  p = trackGroups.a(i);

                for(int j = 0; j < p.a_4; ++j) {

                    // k 720 and b 2500000 give the label "720p (2500kpbs)". getSelectedQuality
                    // builds the same format to match.
                    qualities.add(String.valueOf(p.a(j).k + "p (" + p.a(j).b / 1000) + "kpbs)");
                }
            }
        }
        return qualities;
    }

    public String getSelectedAudio(){

        // Selection getters read the info stored by C, while list getters read the track
        // selector's current info.
        if (mappedTrackInfo == null || mappedTrackInfo.a <= 0) {
            return null;
        }



        com.h.a.a.q0.f_2 audioRenderer = mappedTrackInfo.a(1);

        // When slot 1 has no entry, the "no" label is returned.
        if(audioRenderer != null ){
        List<String> audios = this.getAudiosList();

        for( int i = 0; i < audios.size(); i++ ) {
            if (audios.get(i).equals(String.valueOf(audioRenderer.j().z))) {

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

        // Returns null while Auto is active, even if a track is playing.
        if (autoQuality == true || mappedTrackInfo == null || mappedTrackInfo.a <= 0) {
            return null;
        }

        com.h.a.a.q0.f_2 videoRenderer = mappedTrackInfo.a(0);
        if(videoRenderer != null) {

                List<String> qualities = this.getQualitiesList();

            for( int i = 0; i < qualities.size(); i++ ) {
                    if (qualities.get(i).startsWith(String.valueOf(videoRenderer.j().k + "p (" + videoRenderer.j().b / 1000) + "kpbs)")){
                        return qualities.get(i);
                    }
                }
            }


        return null;
    }

    public String getSelectedSubtitles() {

        if (mappedTrackInfo == null || mappedTrackInfo.a <= 0) {
            return null;
        }

        String selected = null;
        com.h.a.a.q0.f_2 subtitlesRenderer = mappedTrackInfo.a(2);
        if(subtitlesRenderer != null ){
            List<String> subtitles = this.getSubtitlesList();

            // the last matching entry wins
            for( int i = 0; i < subtitles.size(); i++ ){
                if( subtitles.get(i).equalsIgnoreCase(String.valueOf(subtitlesRenderer.j().z)) ) {
                    selected = subtitles.get(i);
                }
            }

        }

        return selected;
    }

    public Map<String,String> getShortAudiosList() {

        // Duplicate labels collapse into one entry. Returns null when there is no mapped track
        // info yet.
        Map<String,String> audios = new HashMap<String,String>();

        e_2.a mappedTrackInfo = this.trackSelector.f();
        if (mappedTrackInfo != null) {
            q trackGroups = mappedTrackInfo.e(1);
            for (int i = 0; i < trackGroups.a; ++i) {
                com.h.a.a.o0.p   p = trackGroups.a(i);
                for (int j = 0; j < p.a_4; ++j) {
                    audios.put(p.a(j).z, p.a(j).z);
                }
            }
            return audios;
        }
        return null;
    }

    public  List<String> getSubtitlesList() {

        if(this.trackSelector == null){
            return new ArrayList<>();
        }
        e_2.a mappedTrackInfo = this.trackSelector.f();

        q trackGroups = mappedTrackInfo != null ? mappedTrackInfo.e(2) : new  q();
        List<String> subtitles = new ArrayList();

        for(int i = 0; i < trackGroups.a; ++i) {
            com.h.a.a.o0.p  p = trackGroups.a(i);

            for(int j = 0; j < p.a_4; ++j) {
                if(p.a(j) != null && p.a(j).z != null) {
                    // Labels containing the character "1" are left out of the list.
                    if(!p.a(j).z.contains("1")) {

                        subtitles.add(p.a(j).z);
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

        // Cancel any pending heartbeat first, so at most one PLAYING callback is queued.
        if(handler != null && trackingRunnable != null) {
            handler.removeCallbacks(trackingRunnable);
            handler.removeMessages(0);
        }
        // A trailer is a VOD asset with a non-zero channel id. Both channels and trailers are
        // reported under the channel id, and the asset's video type is rewritten to CHANNEL, so
        // later calls treat it as a channel.
        boolean isChannel = this.asset.getVideoType() != null && this.asset.getVideoType() == PlaybackEvent.VideoType.CHANNEL ? true : false;
        boolean isTrailer = this.asset.getChannelId() != 0 && this.asset.getVideoType() == PlaybackEvent.VideoType.VOD  ? true : false;

        int assetId = 0;
        if(isChannel || isTrailer) {
            assetId = this.asset.getChannelId();
            this.asset.setVideoType(PlaybackEvent.VideoType.CHANNEL);
        } else {
            assetId = this.asset.getId();
        }

        int startPosition = 0;
        // START reports the bookmark position, which is in seconds. Other actions report the
        // current position converted to seconds.
        if(action == PlaybackAction.START) {
            if(this.asset.getBookmark() != null) {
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

        retrofit.createService(BackendApi.class).getTracking(playbackEvent).H(new n.d_2<Heartbeat>() {
            @Override
            public void a(n.b<Heartbeat> call, n.l_2<Heartbeat> response) {

                // A non-200 status or an empty body ends the chain with no heartbeat scheduled. A
                // 403 marks the account limit and shows the dialog only once for the life of this
                // view, because limitDialogShown is never cleared.
                if (response.b() != 200 || response.a() == null) {
                    if (response.b() == 403){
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

                    // Reschedule only while playing, so a pause ends the heartbeat chain. The
                    // interval is in minutes, so 5 gives 300000 ms.
                    if(isPlaying()) {
                        // The handler field is replaced, so later cancels act on the most recent
                        // handler.
                        handler = new Handler();
                        trackingRunnable =  new Runnable(){
                            public void run(){
                                sendTracking(PlaybackAction.PLAYING);
                            }
                        };
                        handler.postDelayed(trackingRunnable, response.a().getInterval() * 1000 * 60);
                    }
                }
                else if(action == PlaybackAction.STOP) {
                    Log.i("MDW Tracking", "MDW - remove callback second");
                    handler.removeCallbacks(trackingRunnable);
                    handler.removeMessages(0);
                }
            }

            @Override
            public void b(n.b<Heartbeat> call, Throwable t) {
                // On failure nothing is rescheduled, so heartbeats stop until the next START or
                // PLAYING call.
                Logger.logError("FWVideoView", "Send tracking Request Failed.", t);
            }


        });
    }

    private boolean seekOnReady;

    public void openVideo(Uri uri, ContentAsset asset) {
        this.uri = uri;
        this.asset = asset;

        this.dataSourceFactory = new n_2(getContext(), com.h.a.a.s0.y.C(getContext(), getContext().getString(R.string.app_name)), (w) bandwidthMeter);
        com.h.a.a.o0.a source;

        if(uri.toString().contains(".mpd")) {
            // DASH manifests get a DASH source, everything else is played as HLS
            source = new com.h.a.a.o0.u.d_2(uri, dataSourceFactory, new com.h.a.a.o0.u.g_2.a(this.dataSourceFactory), null, null);
        } else {
            source = new com.h.a.a.o0.v.j_2.b(this.dataSourceFactory).a(uri);
        }
        // Set before preparing so that the next ready state performs a single seek to the
        // bookmark.
        seekOnReady = true;
        this.player.g(source, true, false);

        // START is sent after the source is prepared, once per openVideo call.
        sendTracking(PlaybackAction.START);
    }

    public void play() {
        // START is sent only when not already playing, and before playback resumes.
        if (!isPlaying()) {
            sendTracking(PlaybackAction.START);
        }
        if(this.player != null) {
            this.player.d(true);
        }
    }

    public void setFwContext(IAdContext adContext) {
        this.adContext = adContext;
    }

    interface PlayPauseListener {
    }

    public void setGemiusManager(PlayerController exoPlayerGemiusSDKManager) {
        this.gemiusManager = exoPlayerGemiusSDKManager;
    }


}
