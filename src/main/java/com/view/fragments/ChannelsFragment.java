/*
 * Shows a program guide beside a video player, lets a remote control move through it, and starts
 * live or catch-up playback of the chosen schedule item. Lifecycle callbacks wire the shared
 * programGuideController to the inflated layout, observe the EPG and channel-group view models,
 * and keep the fragment registered on EventBus between onStart and onStop. Guide selections reach
 * epgEventListener, which routes them through PIN, preview and start-time checks to
 * handleEventClick or playStream; playStream records currentStream and startPlayback hands it to
 * the player. Remote keys arrive as EventBus events and are dispatched by the controller's state
 * (idle, player, epg) and by the static eventDataVisible flag, which separates guide layout from
 * full-screen video. A channel-group filter swaps the controller's channel list for a subset while
 * a snapshot of the full list is kept for restoring.
 */
package com.view.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.ChannelGroup;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.app.model.MediaItem;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;
import com.app.model.TimedCallback;
import com.melrora.FavoriteChannelAdapter;
import com.di.ComponentHolder;
import com.events.ControlsInteractionEvent;
import com.events.EpgUpdateEvent;
import com.events.HideChromeEvent;
import com.events.OpenEpgEvent;
import com.events.PlayPressedEvent;
import com.events.PlaybackStateEvent;
import com.events.RemoteKeyEvent;
import com.syvitra.epg.EPG;
import com.syvitra.epg.EPGEventPreview;
import com.syvitra.epg.PlaybackListener;
import com.syvitra.epg.ProgramGuideController;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.network.model.PlaybackEvent;
import com.player.VideoPlayerView;
import com.app.util.Dialogs;
import com.app.util.NetworkUtils;
import com.app.util.ViewUtils;
import com.view.activities.MainActivity;
import com.viewmodel.ChannelListViewModel;
import com.viewmodel.EpgDataViewModel;
import com.viewmodel.PinViewModel;
import com.viewmodel.PlaybackViewModel;
import com.obrora.PinDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelsFragment extends BaseFragment
{
    /**
     * Stays 2 throughout this class and is only read back through getDefaultMode.
     */
    private int           defaultMode                   = 2;
    /**
     * Auto-hide countdown for full-screen mode. At most one is live: startSmallEPGTimer cancels
     * the previous one before creating another, and onPause cancels and nulls it.
     */
    private CountDownTimer smallEpgTimer          = null;
    /**
     * Static, so every instance of this fragment shares it. True means the guide layout with the
     * event preview is on screen; false means full-screen video, which is what the key handler and
     * the auto-hide timer test for.
     */
    public static boolean eventDataVisible            = true;

    @BindView(R.id.choosers_holder) LinearLayout choosersHolder;
    @BindView(R.id.channel_list_chooser) RecyclerView channelListChooser;
    @BindView(R.id.event_data) EPGEventPreview eventData;
    @BindView(R.id.left_player_view_layout) View              leftPlayerViewLayout;
    @BindView(R.id.video_player_view_layout) RelativeLayout videoPlayerViewLayout;
    @BindView(R.id.epg_and_data) LinearLayout                epgAndData;

    @BindView(R.id.ScreenLoadingOverlay)  View carouselElementLoadingBlackOverlay;
    @BindView(R.id.progressBar)        ProgressBar progressBar;

    @BindView(R.id.layoutChannelNumbers) RelativeLayout layoutChannelNumbers;
    @BindView(R.id.txtChannelNumbers) TextView txtChannelNumbers;
    /**
     * Digits typed on the remote, at most four, shown through buildChannelNumberText and cleared
     * when the three-second channel-number timer finishes.
     */
    private String channelNumberInput = "";

    /**
     * Asset last handed to the player by playStream. playStream compares ids against it to avoid
     * restarting the same asset, setStream only starts playback while it is null, and play() nulls
     * it to force a restart.
     */
    private ContentAsset      currentStream      = null;
    private PlaybackViewModel playbackViewModel;
    /**
     * Host context cast in onAttach and cleared in onDetach; seekTo reports the guide's current
     * time to it.
     */
    private TimedCallback<MediaItem> interactionListener;
    /**
     * Counts down-key presses in the idle state. The first press after entering idle only syncs
     * the selection; later presses also move down. Back and select reset it to 0.
     */
    private int                      pressCount  = 0;

    ApiClient             apiClient;
    /**
     * Shared guide state read and written by almost every method here: channels, selected and
     * playing event and channel, state code, mini guide and EPG view.
     */
    ProgramGuideController programGuideController;
    /**
     * Created in onCreateView and added to videoPlayerViewLayout there; released in onDestroyView.
     */
    VideoPlayerView              videoPlayer;

    private Unbinder           unbinder;
    private PinViewModel       pinViewModel;
    /**
     * Deep-link style request set through setPendingEpgRequest. While it is non-null, onCreateView
     * shows the loading overlay, onActivityCreated moves the guide to the request's time, and each
     * PlaybackStateEvent either retries it or, once the controller is switching, clears it.
     */
    private ContentElement     pendingEpgRequest     = null;
    private ChannelListViewModel channelListViewModel;
    /**
     * Chooser adapter; null until setupChannelChooser runs, which setChooserFocusable checks for.
     */
    private FavoriteChannelAdapter chooserAdapter    = null;
    /**
     * Snapshot of the unfiltered channel list, taken the first time applyChannelFilter runs on
     * non-empty data. The "all channels" group and onPause put it back into the controller.
     */
    private List<ProgramGuide> cachedChannels = null;
    /**
     * Unfiltered per-channel event lists, saved and restored together with cachedChannels.
     */
    private List<List<ScheduleItem>> cachedChannelEvents = null;
    /**
     * Channel id to channel lookup built from the snapshot, so a filter can resolve each group id
     * without scanning the list.
     */
    private Hashtable<Integer, ProgramGuide> cachedChannelMap = null;

    /**
     * Set both as the EPG view's click listener and as the controller's playback listener in
     * onCreateView, so guide clicks and controller-driven playback requests arrive here.
     */
    PlaybackListener epgEventListener = new PlaybackListener()
    {
        @Override
        public void setTrack(MediaItem mediaItem)
        {
            if (mediaItem == null)
            {
                return;
            }

            // Only schedule items update the preview; other media items are ignored.
            if (mediaItem instanceof ScheduleItem)
            {
                eventData.setData((ScheduleItem) mediaItem);
            }
        }

        @Override
        public void seekTo(long time)
        {
            // The time argument is not read; the guide reloads at the controller's own current
            // time, and that same time is forwarded to the host.
            programGuideController.reloadEpg(programGuideController.getCurrentTime());

            interactionListener.onTimeChanged(programGuideController.getCurrentTime());
        }

        @Override
        public void updateProgress(long progress, long offset)
        {
            // Player progress drives the guide's clock, which moves the guide's now marker with
            // playback.
            programGuideController.setCurrentTime(progress);
        }

        @Override
        public void setBufferPosition(long bufferedPosition)
        {

        }

        @Override
        public void setStream(MediaItem mediaItem)
        {
            if (mediaItem == null)
            {
                return;
            }

            // Copies the stream URL from the channel whose id matches the item's channel, so the
            // asset built below has a playable URL. If several channels match, the last one wins.
            for (ProgramGuide epgDatum : programGuideController.getChannels())
            {
                if (epgDatum.getId() == mediaItem.getChannelId())
                {
                    mediaItem.setHlsUrl(epgDatum.getHlsUrl());
                }
            }

            boolean playingEvent = false;
            // Any schedule item updates the preview, even when the early return below skips
            // playback.
            if (mediaItem instanceof ScheduleItem)
            {
                playingEvent = true;

                if (eventDataVisible)
                {
                    eventData.setVisibility(View.VISIBLE);
                }

                eventData.setData((ScheduleItem) mediaItem);
            }

            // Playback starts here only when nothing is loaded yet; with a current stream this
            // call only refreshes the preview.
            if (currentStream != null)
            {
                return;
            }

            ContentAsset asset = new ContentAsset(mediaItem);
            org.joda.time.base.AbstractInstant tracker = new org.joda.time.DateTime();
            boolean playStatus = false;

            if (currentStream != null)
            {
                if (currentStream.getId() != asset.getId())
                {
                    return;
                }
            }

            // From here on mediaItem must be a ScheduleItem, since it is cast without a check.
            ScheduleItem item = (ScheduleItem) mediaItem;
            // A locked channel pauses the player and shows the PIN prompt inside applyPinLock;
            // instead of this item, the on-air event of the first unlocked channel is recorded as
            // the playing event without starting the player.
            if (applyPinLock(item.getChannelId()))
            {
                playFirstAvailableEvent(item);
                return;
            }
            else if (item.isOnAir() || tracker.isBefore(asset.getStartDate()))
            {
                // On-air items, and items for which tracker.isBefore accepts the start date, play as a
                // live channel. Other items play as catch-up only when they have a catch-up URL.
                asset.setVideoType(PlaybackEvent.VideoType.CHANNEL);
                asset.setChannelId(item.getChannelId());
                playStatus = playStream(asset);

            }
            else if (!item.getCuTvUrl().isEmpty())
            {
                // Past events replay through the catch-up URL, which replaces the content URL
                // copied from the channel.
                asset.setVideoType(PlaybackEvent.VideoType.CATCHUP);
                asset.getMovie().setContentUrl(item.getCuTvUrl());
                playStatus = playStream(asset);
            }
            else
            {

                // Neither live nor catch-up: each on-air event of the item's channel is passed
                // back into setStream. The first call starts live playback and sets currentStream,
                // so later calls in this loop return at the early-return check.
                List<ProgramGuide> epg = programGuideController.getChannels();

                for (ProgramGuide epgDatum : epg)
                {
                    if (epgDatum.getId() == mediaItem.getChannelId())
                    {
                        List<ScheduleItem> events = epgDatum.getChannelSchedules();
                        for (ScheduleItem event : events)
                        {
                            if (event.isOnAir())
                            {
                                setStream(event);
                            }
                        }
                    }
                }
            }

            // Only an item that actually started playing becomes the controller's playing event;
            // playStream returns false for the asset already streaming.
            if (playStatus && playingEvent)
            {
                programGuideController.setPlayingEvent(item);
            }
        }

        // Finds the first on-air event of the channel, opens the upcoming-event dialog for the
        // requested schedule (not the on-air one), then streams the on-air event. A channel with
        // no on-air event does nothing.
        @Override
        public void showEvent(ScheduleItem schedule, ProgramGuide channel)
        {
            org.joda.time.DateTime tracker = new org.joda.time.DateTime();

            List<ScheduleItem> events = channel.getChannelSchedules();
            ScheduleItem item = schedule;
            for (ScheduleItem event : events)
            {
                if (event.isOnAir())
                {
                    // Built from the requested schedule, so the dialog and its callback refer to
                    // that event rather than the on-air one.
                    ContentAsset asset = new ContentAsset(item);

                    // The dialog path always wants the preview shown afterwards.
                    eventDataVisible = true;

                    programGuideController.showUpcomingEventDialog((Activity) getContext(), tracker, item, asset, new TimedCallback<MediaItem>()
                    {
                        @Override
                        public void onItemChanged(MediaItem item, int playerType)
                        {
                            if (item instanceof ScheduleItem)
                            {
                                // The dialog's choice goes through handleEventClick, which picks
                                // live or catch-up playback and records the playing event.
                                handleEventClick((ScheduleItem) item, tracker, asset);
                            }
                        }

                        @Override
                        public void onTimeChanged(long newTime)
                        {
                        }
                    });
                    setStream(event);

                    break;
                }
            }
        }

        @Override public void play()
        {
            // Replays the controller's playing event from scratch. Nulling currentStream first
            // keeps playStream's same-id check from skipping it. Unlike handleEventClick, an event
            // with neither live nor catch-up playback is silently skipped and the playing event is
            // not updated.
            if (programGuideController.getPlayingEvent() != null)
            {
                currentStream = null;
                ScheduleItem scheduleItem = programGuideController.getPlayingEvent();

                ContentAsset asset = new ContentAsset(scheduleItem);
                org.joda.time.base.AbstractInstant tracker = new org.joda.time.DateTime();

                if (scheduleItem.isOnAir() || tracker.isBefore(asset.getStartDate()))
                {
                    asset.setVideoType(PlaybackEvent.VideoType.CHANNEL);
                    asset.setChannelId(scheduleItem.getChannelId());
                    playStream(asset);
                }
                else if (!scheduleItem.getCuTvUrl().isEmpty())
                {
                    asset.setVideoType(PlaybackEvent.VideoType.CATCHUP);
                    asset.getMovie().setContentUrl(scheduleItem.getCuTvUrl());
                    playStream(asset);
                }
            }
        }

        @Override public void pause()
        {
        }

        @Override
        public void selectItem(int position, int sheduleItemPosition, ScheduleItem item)
        {
            // Looks up the item's channel in the controller's EPG data; if no channel matches, the
            // controller's current channel is used for the rights and lock checks below.
            List<ProgramGuide> channels = programGuideController.getEpgData().getChannels();
            MediaItem foundChannel = programGuideController.getCurrentChannel();

            for (ProgramGuide channel : channels)
            {
                if (channel.getId() == item.getChannelId())
                {
                    foundChannel = channel;

                    break;
                }
            }

            // Rights on the item override the channel's. The value "preview", in any letter case,
            // blocks playback behind the premium-content dialog.
            String visibilityRights = item.getVisibilityRights() == null ? foundChannel.getVisibilityRights() : item.getVisibilityRights();

            if (visibilityRights != null && visibilityRights.equalsIgnoreCase("preview"))
            {
                Dialogs.showCancelableDialog(getActivity(), false, R.string.dialog_premium_content_title, R.string.dialog_premium_content_subtitle, R.string.dialog_premium_content_button_ok, (dialog, which) -> dialog.dismiss());

                return;
            }

            org.joda.time.DateTime        tracker = new org.joda.time.DateTime();
            List<ProgramGuide> epg     = programGuideController.getChannels();
            // Same URL copy as in setStream, so the asset below carries the channel's stream URL.
            for (ProgramGuide epgDatum : epg)
            {
                if (epgDatum.getId() == item.getChannelId())
                {
                    item.setHlsUrl(epgDatum.getHlsUrl());
                }
            }

            // On a locked channel the guide selection still moves to the event, but nothing new
            // plays. If nothing is playing at all, the first unlocked channel's on-air event
            // becomes the playing event.
            if (applyPinLock(foundChannel.getId()))
            {
                // The EPG view selects by string id, so the numeric id is concatenated onto an
                // empty string.
                programGuideController.getEpgView().selectEventById("" + item.getId());
                if(programGuideController.getPlayingEvent() == null){
                    playFirstAvailableEvent(item);
                }

                return;
            }

            ContentAsset asset = new ContentAsset(item);
            // When tracker.isBefore accepts the start date, playback waits for the dialog's callback
            // instead of starting here.
            if (tracker.isBefore(asset.getStartDate()))
            {
                // Records whether the preview should be visible after the dialog: hidden while the
                // mini guide is on screen, shown otherwise.
                if (programGuideController.getMiniGuide() != null && programGuideController.getMiniGuide().isShown())
                {
                    eventDataVisible = false;
                }
                else
                {
                    eventDataVisible = true;
                }

                programGuideController.showUpcomingEventDialog((Activity) getContext(), tracker, item, asset, new TimedCallback<MediaItem>()
                {
                    @Override
                    public void onItemChanged(MediaItem item, int playerType)
                    {
                        if (item instanceof ScheduleItem)
                        {
                            handleEventClick((ScheduleItem) item, tracker, asset);
                        }
                    }

                    @Override
                    public void onTimeChanged(long newTime)
                    {
                    }
                });
            }
            else if (currentStream != null && currentStream.getId() == asset.getId())
            {
                // Selecting the asset that is already streaming switches to full-screen instead of
                // restarting it.
                showFullscreenVideo();
            }
            else
            {
                // Any other event plays now, live or catch-up, through handleEventClick.
                handleEventClick(item, tracker, asset);
            }
        }
    };

    /**
     * State codes stored in the controller and compared with getState: 0 is mini-guide navigation,
     * 1 is player controls, 2 is the guide.
     */
    private int   stateIdle          = 0;
    private int   statePlayer        = 1;
    private int   stateEpg           = 2;

    /**
     * The first call binds this layout's EPG widget to the controller and starts its clock at the
     * current time; later calls reuse the controller's existing widget, so the same guide survives
     * view recreation. Both the layout's widget and the controller's widget are removed from their
     * parents before the controller's one is added to epgAndData, because a View with a parent
     * cannot be added to another group. On the first call they are the same view.
     */
    private void attachEpgView(View view)
    {
        if (programGuideController.getEpgView() == null)
        {
            programGuideController.setCurrentTime(System.currentTimeMillis());

            EPG epg = (EPG) view.findViewById(R.id.epg);
            programGuideController.setEpgView(epg);
        }

        detachFromParent(view.findViewById(R.id.epg));
        ViewGroup container = epgAndData;
        View epg = programGuideController.getEpgView();
        detachFromParent(epg);

        container.addView(epg);
    }

    /**
     * Right-aligns the input in a field four wide and turns the padding spaces into underscores,
     * e.g. "12" becomes "  12" and then "__12"; an empty input gives "____".
     */
    private String buildChannelNumberText()
    {
        int     length = 4;
        String  output = String.format("%" + length + "s", channelNumberInput);

        return output.replaceAll(" ", "_");
    }

    /**
     * Points the guide's selected row at the playing channel (matched by reference), then leaves
     * player or idle mode. In player state it acts only when the mini guide is shown; in idle it
     * always switches to the guide state and dismisses a shown mini guide. Posting EpgUpdateEvent
     * announces the change to subscribers.
     */
    private void resetPlaybackState()
    {
        for (ProgramGuide epgDatum : programGuideController.getChannels())
        {
            if (epgDatum == programGuideController.getPlayingChannel())
            {
                programGuideController.setSelectedChannelIndex(programGuideController.getChannels()
                        .indexOf(epgDatum));
            }
        }

        boolean isStatePlayer = programGuideController.getState() == statePlayer;
        boolean isStateIdle   = programGuideController.getState() == stateIdle;
        boolean isStateEpg    = programGuideController.getState() == stateEpg;

        if (isStatePlayer)
        {
            if (programGuideController.getMiniGuide().isShown())
            {
                programGuideController.getMiniGuide().dismissToast();
                videoPlayer.hideControls();
                programGuideController.setState(stateEpg);
                EventBus.getDefault().post(new EpgUpdateEvent());
            }
        }
        else if (isStateIdle)
        {
            programGuideController.setState(stateEpg);
            if (programGuideController.getMiniGuide().isShown())
            {
                programGuideController.getMiniGuide().dismissToast();
                videoPlayer.hideControls();
                EventBus.getDefault().post(new EpgUpdateEvent());
            }
        }
        else
        {
            // This branch covers every state other than 0 and 1. Only the guide state with the
            // options container invisible is left alone; everything else hides the controls and
            // dismisses the mini guide.
            if (videoPlayer.getVideoOptionsContainer()
                    .getVisibility() == View.INVISIBLE && isStateEpg)
            {
            }
            else
            {
                videoPlayer.hideControls();

                if (programGuideController.getMiniGuide() != null && programGuideController.getMiniGuide().isShown())
                {
                    programGuideController.getMiniGuide().dismissToast();
                }

                EventBus.getDefault().post(new EpgUpdateEvent());
            }
        }
    }

    /**
     * Hides the guide chrome by alpha rather than visibility, removes the player's padding so
     * video fills its layout and hides the preview. If the player is not playing, its controls are
     * shown in the player state so playback can be started.
     */
    private void showFullscreenVideo()
    {
        eventDataVisible = false;

        ViewUtils.setAlpha(choosersHolder, 0.0f);
        ViewUtils.setAlpha(programGuideController.getEpgView(), 0.0f);
        ViewUtils.setAlpha(leftPlayerViewLayout, 0.0f);
        ViewUtils.setPadding(videoPlayerViewLayout, 0, 0, 0, 0);
        eventData.setVisibility(View.INVISIBLE);

        if (!videoPlayer.isPlaying())
        {
            videoPlayer.showControls();
            programGuideController.setState(statePlayer);
            EventBus.getDefault().post(new ControlsInteractionEvent());
        }
    }

    /**
     * A channel unlocked through the PIN dialog is never locked. Otherwise the id is searched in
     * the locked group with Objects.equals, which compares Integer values, not references. A
     * missing group or a null id list means not locked. requireContext throws
     * IllegalStateException if the fragment is detached.
     */
    private boolean isChannelLocked(Integer channelId)
    {

        if (pinViewModel.isChannelUnlocked(channelId))
        {
            return false;
        }

        Context context = requireContext();

        if(context != null){

            boolean isLocked = false;
            ChannelGroup lg = pinViewModel.getLockedChannels(context);

            if(lg != null){
                ArrayList<Integer> al = lg.getChannelIds();


                if(al != null)
                {
                    for (Integer lockedId : al)
                    {
                        if (Objects.equals(channelId, lockedId))
                        {
                            isLocked = true;
                            break;
                        }
                    }
                }
            }

            return isLocked;
        }

        return false;
    }
    /**
     * Brings the player and pinViewModel in line with the channel's lock: locked shows the PIN
     * prompt, pauses, marks playback to stop and hides controls; unlocked hides the prompt and
     * resumes. The pinRequired flag set here decides later whether the select key opens the
     * PinDialog. Without a player only the view model is updated.
     */
    private boolean applyPinLock(Integer channelId)
    {
        boolean isChannelLocked = this.isChannelLocked(channelId);

        if (videoPlayer != null)
        {
            videoPlayer.setEnterPinVisible(isChannelLocked);

            if (isChannelLocked){
                videoPlayer.pausePlayback();

                videoPlayer.setShouldStopPlayback(true);

                videoPlayer.hideControls();
            }else{
                videoPlayer.resumePlayback();
            }
        }

        pinViewModel.setPinRequired(isChannelLocked);

        return isChannelLocked;
    }


    public static ChannelsFragment newInstance()
    {
        return new ChannelsFragment();
    }

    /**
     * Routes the controller's selected event through the listener's selectItem, so the same
     * rights, PIN and start-time checks apply as for a click. Does nothing before an EPG session
     * exists. The result is always true.
     */
    private boolean playSelectedChannel()
    {
        if (programGuideController.getEpgSession() == null)
        {
            return true;
        }

        programGuideController.getPlaybackListener().
                selectItem(0, 0, programGuideController.getSelectedEvent());

        return true;
    }

    /**
     * A view without a parent is left as it is; the parent must be a ViewGroup.
     */
    private void detachFromParent(View parentView)
    {
        ViewGroup parent = (ViewGroup) parentView.getParent();

        if (parent != null)
        {
            parent.removeView(parentView);
        }
    }


    /**
     * Swaps the controller's channel list for the subset named by the group. Empty EPG data before
     * the first snapshot returns without filtering or refreshing. Otherwise every path ends in
     * refreshEpgAndFocus.
     */
    private void applyChannelFilter(ChannelGroup channelCategory)
    {
        if(programGuideController.getMiniGuide() != null) {
            programGuideController.getMiniGuide().scrollToTop();
        }

        if(cachedChannels == null && cachedChannelEvents == null && cachedChannelMap == null)
        {// keep the unfiltered channel list the first time a filter is applied
            if(programGuideController.getEpgData().getChannels() == null || programGuideController.getEpgData().getChannels().size() == 0)
            {
                return;
            }

            cachedChannels = programGuideController.getEpgData().getChannels();
            cachedChannelEvents = programGuideController.getEpgData().getEvents();
            cachedChannelMap = new Hashtable<>();

            for(ProgramGuide channel : cachedChannels)
            {
                cachedChannelMap.put(channel.getId(), channel);
            }
        }

        // A non-empty id list builds the subset in the group's id order; ids missing from the
        // snapshot are dropped. Example: ids [7, 3, 99] with channels 3 and 7 known gives channels
        // [7, 3]. Event lists are rebuilt from each channel's schedules, not from the cached
        // events.
        if (channelCategory.getChannelIds() != null &&
                channelCategory.getChannelIds().size() > 0)
        {
            ArrayList<ProgramGuide>     chls = new ArrayList<>();
            List<List<ScheduleItem>>    res  = new ArrayList<>();

            // Ids are unboxed to int, so the group's list must not hold null.
            for (int ch : channelCategory.getChannelIds())
            {
                ProgramGuide channel = cachedChannelMap.get(ch);

                if (channel != null){
                    chls.add(channel);
                    res.add(channel.getChannelSchedules());
                }
            }

            programGuideController.getEpgData().setChannels(chls);
            programGuideController.getEpgData().setEvents(res);
            programGuideController.setFilteredChannels(chls);
        }
        else
        {
            // A null or empty id list, such as the "all channels" group, restores the full
            // snapshot.
            programGuideController.getEpgData().setChannels(cachedChannels);
            programGuideController.getEpgData().setEvents(cachedChannelEvents);
            // The snapshot is cast to ArrayList, so the EPG data must have supplied an ArrayList.
            programGuideController.setFilteredChannels((ArrayList<ProgramGuide>) cachedChannels);
        }

        // The selection moves only when the group has an id list that lacks the selected event's
        // channel and the filtered list is not empty. It moves to the first on-air event of the
        // first channel in the filtered list.
        if(channelCategory.getChannelIds() != null &&
                !programGuideController.getEpgData().getChannels().isEmpty() &&
                !channelCategory.getChannelIds().contains(programGuideController.getSelectedEvent().getChannelId()))
        {
            // Requires a selected event. Searches the on-air event of the first filtered channel;
            // an event with the same id as the current selection is skipped and the search
            // continues. Without an on-air event the selection stays, but the guide still resets
            // to the first row below.
            List<ScheduleItem> events = programGuideController.getEpgData().getChannels()
                    .get(0).getChannelSchedules();

            for (ScheduleItem event : events)
            {
                if (event.isOnAir())
                {
                    if (programGuideController.getSelectedEvent().getId() == event.getId()){
                        continue;
                    }

                    programGuideController.setSelectedEvent(event);
                    playSelectedChannel();

                    break;
                }
            }

            // Row 0 is the first filtered channel; the view is given the new data before it
            // scrolls and redraws.
            programGuideController.setSelectedChannelIndex(0);
            programGuideController.getEpgView().setEPGData(programGuideController.getEpgData());
            programGuideController.getEpgView().scrollToSelection();
            programGuideController.getEpgView().redraw();
            programGuideController.getEpgView().requestFocus();
        }

        refreshEpgAndFocus();
    }

    /**
     * Returns focus to the host's menu and makes it visible again.
     */
    private void showMainChrome(){
        ((MainActivity)getActivity()).getMenuController().restoreFocus();
        ((MainActivity)getActivity()).getMenuView().setVisibilityStatus(View.VISIBLE);
    }


    /**
     * The adapter flag covers rows bound later, while the loop updates rows already attached to
     * the RecyclerView. Nothing happens before the adapter exists.
     */
    private void setChooserFocusable(boolean focusable)
    {
        if (this.chooserAdapter == null){
            return;
        }

        this.chooserAdapter.setFocusEnabled(focusable);

        for (int i = 0; i < channelListChooser.getChildCount(); i++){
            channelListChooser.getChildAt(i).setFocusable(focusable);
            channelListChooser.getChildAt(i).setFocusableInTouchMode(focusable);
        }
    }

    /**
     * Takes focus and selection away from the host menu. Status 1 is not one of the values (0 and
     * 2) the key handler treats as a visible menu.
     */
    private void hideMainChrome(){
        ((MainActivity)getActivity()).getMenuView().setFocusable(false);
        ((MainActivity)getActivity()).getMenuView().setSelected(false);
        ((MainActivity)getActivity()).getMenuView().clearFocus();
        ((MainActivity)getActivity()).getMenuView().setVisibilityStatus(1);

    }

    /**
     * Examines only the first unlocked channel in the list, since the outer loop breaks after it.
     * Its on-air event becomes the playing event; if it has none, or every channel is locked, the
     * passed item is used. Only the controller is updated; the player is not started.
     */
    private void playFirstAvailableEvent(ScheduleItem scheduleItem){

        for (ProgramGuide epg :programGuideController.getChannels() )
        {
            if(!isChannelLocked(epg.getId())){
                for (ScheduleItem event : epg.getChannelSchedules())
                {
                    if(event.isOnAir()){
                        scheduleItem = event;
                        break;
                    }
                }
                break;

            }
        }

        programGuideController.setPlayingEvent(scheduleItem);
    }

    /**
     * Requires currentStream to be set. The asset goes to the player and the view model before its
     * status is checked. Without a content URL, missing-subscription and new-customer statuses
     * open the subscription prompt and other statuses do nothing further; with a URL the status is
     * forced to OK.
     */
    private void startPlayback()
    {
        videoPlayer.setUp(currentStream);
        playbackViewModel.setCurrentAsset(currentStream);

        if (currentStream.getMovie().getContentUrl() == null){
            if (currentStream.getPlayStatus() != ContentAsset.PlayStatus.OK &&
                    currentStream.getPlayStatus() != ContentAsset.PlayStatus.NOT_AUTHENTICATED)
            {
                if (currentStream.getPlayStatus() == ContentAsset.PlayStatus.MISSING_SUBSCRIPTION ||
                        currentStream.getPlayStatus() == ContentAsset.PlayStatus.NEW_CUSTOMER)
                {
                    playbackViewModel.showSubscriptionPrompt();
                }
            }

        }
        else{
            currentStream.setPlayStatus(ContentAsset.PlayStatus.OK);
        }
    }


    /**
     * Runs once with an empty list from onActivityCreated and again each time the group LiveData
     * emits, rebuilding the adapter and the guide's focus listener each time. An "all channels"
     * group with id "-1" and no id list is put first, which applyChannelFilter treats as
     * unfiltered. A click stores the group in the controller and filters by it.
     */
    private void setupChannelChooser(ArrayList<ChannelGroup> channelGroups)
    {

        ArrayList<ChannelGroup>     groups = new ArrayList<>();
        groups.add(new ChannelGroup("-1", getResources().getString(R.string.all_channels), null));
        groups.addAll(channelGroups);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        channelListChooser
                .setLayoutManager(layoutManager);
        chooserAdapter = new FavoriteChannelAdapter(getContext(), programGuideController,
                groups, new FavoriteChannelAdapter.OnChannelClickListener()
        {

            @Override public void onChannelClick(final ChannelGroup channelCategory)
            {
                programGuideController.setChannelGroup(channelCategory);
                applyChannelFilter(channelCategory);
            }
        });

        channelListChooser.setAdapter(chooserAdapter);

        // Focus listener for the EPG
        programGuideController.getEpgView()
                .setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    // Gaining focus hides the host header and its overlay; losing focus changes
                    // nothing here. Nothing happens while detached or without a header.
                    @Override public void onFocusChange(View v, boolean gainFocus)
                    {
                        if (gainFocus)
                        {
                            if (getActivity() == null || ((MainActivity) getActivity())
                                    .getHeaderView() == null)
                            {
                                return;
                            }

                            ((MainActivity) getActivity()).getHeaderView()
                                    .setVisibility(View.INVISIBLE);
                            ((MainActivity) getActivity()).getHeaderOverlay()
                                    .setVisibility(View.INVISIBLE);
                        }
                    }
                });

        programGuideController.getEpgView()
                .requestFocus();
        // A group remembered by the controller is applied again after 500 ms, matched by name
        // ignoring case against the new list. On the first, empty call only the "all channels"
        // group can match.
        if (programGuideController.getChannelGroup() != null)
        {
            new Handler().postDelayed(() -> groups.forEach(channelGrp -> {
                if (channelGrp.getName().equalsIgnoreCase(programGuideController.getChannelGroup().getName()))
                {
                    programGuideController.setChannelGroup(channelGrp);
                    applyChannelFilter(channelGrp);
                    chooserAdapter.refresh();
                }

            }), 500);

        }

    }

    /**
     * Reverses showFullscreenVideo: preview visible, guide and left panel opaque, chooser at 10%
     * alpha and 16 dp of padding around the player. The dp value is converted with the display
     * density, e.g. 16 dp at density 2.0 gives 32 px. A present mini guide is dismissed and the
     * state set to the guide.
     */
    private void showEpgOverlay()
    {

        if (eventData == null)
        {
            return;
        }

        if (((MainActivity) getActivity()).getHeaderView() != null)
        {
            ((MainActivity) getActivity()).getHeaderView().setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).getHeaderOverlay().setVisibility(View.INVISIBLE);
        }

        this.eventDataVisible = true;
        eventData.setVisibility(View.VISIBLE);
        ViewUtils.setAlpha(choosersHolder, 0.1f);
        ViewUtils.setAlpha(programGuideController.getEpgView(), 1.0f);
        ViewUtils.setAlpha(leftPlayerViewLayout, 1.0f);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        ViewUtils.setPadding(videoPlayerViewLayout, padding, padding, padding, padding);

        if (programGuideController.getMiniGuide() != null)
        {
            programGuideController.getMiniGuide().dismissToast();
            programGuideController.setState(stateEpg);
        }

        programGuideController.setExpanded(false);
    }

    /**
     * A locked playing channel is forgotten so that onResume, which returns early without a
     * playing event, does not replay it without a PIN. Guide updates pause and the unfiltered
     * snapshot goes back into the controller; the snapshot fields stay, and the remembered channel
     * group can be reapplied by setupChannelChooser.
     */
    @Override public void onPause()
    {
        super.onPause();

        if (programGuideController.getPlayingChannel() != null){
            if(isChannelLocked(programGuideController.getPlayingChannel().getId()))
            {
                programGuideController.setPlayingEvent(null);
                programGuideController.setPlayingChannel(null);
            }
        }

        if (this.smallEpgTimer != null)
        {
            this.smallEpgTimer.cancel();
            this.smallEpgTimer = null;
        }

        videoPlayer.onPause();

        programGuideController.getEpgView().pauseUpdates();

        if(cachedChannels != null && cachedChannelEvents != null)
        {
            programGuideController.getEpgData().setChannels(cachedChannels);
            programGuideController.getEpgData().setEvents(cachedChannelEvents);
            programGuideController.setFilteredChannels((ArrayList<ProgramGuide>) cachedChannels);
            programGuideController.getEpgView().setEPGData(programGuideController.getEpgData());
        }
    }

    /**
     * Replays currentStream only when both a playing event and a current stream exist; otherwise
     * only the player, guide updates and PIN state are resumed.
     */
    @Override public void onResume()
    {
        // Network availability is checked before super.onResume().
        NetworkUtils.waitForNetwork(getContext());
        super.onResume();
        videoPlayer.onResume();
        ((MainActivity) Objects.requireNonNull(getActivity()))
                .setCurrentScreen("ChannelsFragment");
        programGuideController.getEpgView().resumeUpdates();
        pinViewModel.refresh();
        if (programGuideController.getPlayingEvent() == null || currentStream == null){
            return;
        }

        startPlayback();
    }

    /**
     * The player is made to fill its container and the guide starts collapsed in the guide state.
     * The isRegistered check keeps a second onStart from registering twice, which EventBus rejects
     * with an exception.
     */
    @Override public void onStart()
    {
        super.onStart();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        videoPlayer.setLayoutParams(params);
        videoPlayer.setActive(true);
        videoPlayer.onStart();

        programGuideController.setState(stateEpg);
        programGuideController.setExpanded(false);

        if (!EventBus.getDefault()
                .isRegistered(this))
        {
            EventBus.getDefault()
                    .register(this);
        }
    }

    /**
     * Pairs with the registration in onStart, so no EventBus events reach this fragment while it
     * is stopped.
     */
    @Override public void onStop()
    {
        super.onStop();
        videoPlayer.onStop();
        EventBus.getDefault()
                .unregister(this);
    }

    public int getDefaultMode()
    {
        return defaultMode;
    }

    public VideoPlayerView getVideoPlayer()
    {
        return videoPlayer;
    }

    /**
     * True from setPendingEpgRequest until onEvent(PlaybackStateEvent) clears the request.
     */
    public boolean hasPendingEpgRequest()
    {
        return pendingEpgRequest != null;
    }

    public boolean isEventDataVisible()
    {
        return eventDataVisible;
    }

    /**
     * Wires the view models in order: EPG data and channels feed the controller's observers, while
     * the loading spinner and the first EPG load happen only when no session exists yet. The
     * chooser is built empty before the groups load, the player is initialized, the preview shows
     * the selected event, the guide takes focus and the host menu is hidden. A pending request
     * then moves the guide's clock to its event.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        EpgDataViewModel epgDataModel = ViewModelProviders.of(this)
                .get(EpgDataViewModel.class);
        pinViewModel = ViewModelProviders.of(this)
                .get(PinViewModel.class);
        epgDataModel.start();
        epgDataModel.getEpgData()
                .observe(this, programGuideController.getEpgDataObserver());

        if (programGuideController.getEpgSession() == null)
        {
            epgDataModel.getLoading()
                    .observe(this, aBoolean -> {
                        progressBar.setVisibility(aBoolean != null && aBoolean.booleanValue() ?
                                View.VISIBLE :
                                View.GONE);
                    });
        }

        epgDataModel.getChannels()
                .observe(this, programGuideController.getChannelsObserver());

        if (programGuideController.getEpgSession() == null)
        {
            epgDataModel.loadEpg(programGuideController.getCurrentTime());
        }

        programGuideController.setEpgDataViewModel(epgDataModel);

        if (pendingEpgRequest == null)
        {
            // Without a pending request the spinner is hidden here, even if the loading observer
            // showed it.
            progressBar.setVisibility(View.GONE);
        }

        this.playbackViewModel = ViewModelProviders.of(this)
                .get(PlaybackViewModel.class);

        channelListViewModel = ViewModelProviders.of(this).get(ChannelListViewModel.class);

        channelListViewModel.getChannelGroups().observe(this, channels -> setupChannelChooser(channels));

        setupChannelChooser(new ArrayList<>());
        channelListViewModel.loadChannelGroups();

        videoPlayer.initialize();

        eventDataVisible = true;
        eventData.setVisibility(View.VISIBLE);

        if(programGuideController.getSelectedEvent() != null)
        {
            eventData.setData(programGuideController.getSelectedEvent());
        }

        programGuideController.getEpgView().requestFocus();
        hideMainChrome();

        if (pendingEpgRequest != null)
        {
            SimpleDateFormat    formatter;
            final String        ISO_TIME = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

            // SDK_INT above M means API 24 or higher, where SimpleDateFormat accepts the X pattern
            // letters for ISO offsets; older releases use the Z form.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            {
                formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
            }
            else
            {
                formatter = new SimpleDateFormat(ISO_TIME, Locale.getDefault());
            }

            try
            {
                // The request is stored on the controller before parsing, so it stays set even if
                // parsing fails.
                programGuideController.setPendingRequest(pendingEpgRequest);

                long eventTime = new Date().getTime();

                // Only details URLs containing "/epg" carry a start time to jump to; other
                // requests keep the guide at the current time.
                if (pendingEpgRequest.getDetailsUrl().contains("/epg"))
                {
                    eventTime = formatter.parse(pendingEpgRequest.getEventStartTime()).getTime();
                }

                programGuideController.setCurrentTime(eventTime);
                programGuideController.processPendingRequest();
            }
            catch (ParseException e)
            {
                // A parse failure skips the clock change and processPendingRequest, leaving the
                // request pending for the PlaybackStateEvent handler.
                e.printStackTrace();
            }
        }
    }

    /**
     * Live or tracker.isBefore-accepted events play as a channel. Past events play through their catch-up
     * URL. Events with neither show a message, and the playing event is then left unchanged.
     */
    public void handleEventClick(ScheduleItem scheduleItem, org.joda.time.DateTime tracker, ContentAsset asset)
    {
        boolean playing;

        if (scheduleItem.isOnAir() || tracker.isBefore(asset.getStartDate()))
        {
            asset.setVideoType(PlaybackEvent.VideoType.CHANNEL);
            asset.setChannelId(scheduleItem.getChannelId());
            playing = playStream(asset);
        }
        else if (!scheduleItem.getCuTvUrl().isEmpty())
        {
            asset.setVideoType(PlaybackEvent.VideoType.CATCHUP);
            asset.getMovie().setContentUrl(scheduleItem.getCuTvUrl());
            playing = playStream(asset);
        }
        else
        {
            // Neither live nor catch-up playback is possible, so a message is shown; closing it
            // hides the preview while the mini guide is on screen and shows it otherwise.
            Dialogs.showMessageDialog((Activity) getContext(), R.string.channel_fragment_old_event_message, R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which)
                {
                    if (programGuideController.getMiniGuide() != null && programGuideController.getMiniGuide()
                            .isShown())
                    {
                        eventDataVisible = false;
                    }
                    else
                    {
                        eventDataVisible = true;
                    }

                    dialog.dismiss();
                }
            });

            playing = false;
        }

        if (playing)
        {
            programGuideController.setPlayingEvent(scheduleItem);
        }
    }

    /**
     * Injection runs first so the controller is ready before onCreateView uses it. The host
     * context must implement TimedCallback, otherwise attaching throws a RuntimeException.
     */
    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        ComponentHolder.getComponent()
                .injectChannelsFragment(this);

        if (!(context instanceof TimedCallback))
        {
            throw new RuntimeException(context.toString() + " must implement OnChannelItemInteraction, OnDateSetListener");
        }

        interactionListener = (TimedCallback) context;
    }

    /**
     * Runs on the posting thread, since no thread mode is given. While a request is pending, each
     * playback state change either finishes it, once the controller reports switching, or retries
     * processPendingRequest.
     */
    @Subscribe public void onEvent(PlaybackStateEvent event)
    {
        if (pendingEpgRequest != null)
        {
            if (programGuideController.switching)
            {
                pendingEpgRequest = null;
                programGuideController.setPendingRequest(null);
                // The posted green key reaches onRemoteControlEventEvent, where it switches to
                // full-screen video when the guide has focus.
                RemoteKeyEvent ePress = new RemoteKeyEvent(KeyEvent.KEYCODE_PROG_GREEN);
                EventBus.getDefault()
                        .post(ePress);
                carouselElementLoadingBlackOverlay.setVisibility(View.GONE);
                resetPlaybackState();
                progressBar.setVisibility(View.GONE);
            }
            else
            {
                programGuideController.processPendingRequest();
            }
        }
    }

    /**
     * Dispatches each remote key in a fixed order: digit entry first, then the menu key, then play
     * keys, then full-screen handling by controller state, which always returns, and finally guide
     * handling when the preview is visible. The TargetApi annotation only affects lint.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteControlEventEvent(RemoteKeyEvent event)
    {

        int keyCode = event.getKeyCode();

        @SuppressWarnings({ "unused" })
        ScheduleItem item = programGuideController.getSelectedEvent();
        boolean selectKey = keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        boolean leftKey   = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        boolean rightKey  = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        boolean back      = keyCode == KeyEvent.KEYCODE_BACK;

        // The bumper flags also include the plain left and right keys.
        boolean leftBumperKey = keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;

        boolean rightBumperKey  = keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        // Page-down counts as up and page-up as down.
        boolean up                  = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN;
        boolean down                = keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP;
        boolean channelUpButton     = keyCode == KeyEvent.KEYCODE_CHANNEL_UP;
        boolean channelDownButton   = keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN;
        boolean isStatePlayer       = programGuideController.getState() == statePlayer;
        boolean isStateIdle         = programGuideController.getState() == stateIdle;
        boolean isStateEpg          = programGuideController.getState() == stateEpg;
        // Menu status values 0 and 2 count as visible.
        boolean isMenuVisible       = ((MainActivity)getActivity()).getMenuView() != null &&
                ((((MainActivity)getActivity()).getMenuView().getVisibilityStatus() ==
                0) ||
                (((MainActivity)getActivity()).getMenuView().getVisibilityStatus() ==
                        2));
        boolean openingMenu         = keyCode == KeyEvent.KEYCODE_MENU;
        boolean playPauseKey        = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_BREAK;
        boolean playKey             = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY;
        boolean showEpgButton       = keyCode == KeyEvent.KEYCODE_PROG_GREEN;
        boolean refreshPageButton   = keyCode == KeyEvent.KEYCODE_PROG_YELLOW;
        boolean numericEntry        = (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9);

        // Digits are handled in every state before the other keys, and processing continues
        // afterwards. A fifth digit is ignored, but the display refreshes and another timer
        // starts.
        if (numericEntry)
        {
            layoutChannelNumbers.setVisibility(View.VISIBLE);

            if (channelNumberInput.length() < 4)
            {
                int digitEntered = getDigitForKeyCode(keyCode);

                // The digit is appended as text, so pressing 1 then 2 gives "12".
                channelNumberInput += digitEntered;
            }

            txtChannelNumbers.setText(buildChannelNumberText());

            int duration = 3000;

            // A single three-second countdown whose tick is empty; only onFinish does work.
            CountDownTimer timer = new CountDownTimer(duration, duration)
            {
                @Override public void onTick(long millisUntilFinished)
                {
                }

                @Override public void onFinish()
                {
                    layoutChannelNumbers.setVisibility(View.INVISIBLE);
                    if (channelNumberInput.length() > 0)
                    {
                        // Leading zeros disappear when parsing, e.g. "0042" becomes 42.
                        int channelNumber = Integer.parseInt(channelNumberInput);
                        int count = 0;

                        // count is the list index of the channel being examined; a match breaks
                        // before it increments, so a match on the third channel gives 2. The
                        // channel already playing, compared by key string, is skipped even when
                        // its number matches.
                        for (ProgramGuide epg : programGuideController.getChannels())
                        {
                            if (epg.getNumber() == channelNumber && !epg.getIdString()
                                    .equals(programGuideController.getPlayingChannelKey()))
                            {
                                List<ScheduleItem> events = epg.getChannelSchedules();

                                for (ScheduleItem event : events)
                                {
                                    if (event.isOnAir())
                                    {
                                        programGuideController.setSelectedEvent(event);
                                        ProgramGuide channel = epg;
                                        // Without an EPG session the event is only selected, and
                                        // both loops end without playback.
                                        if (programGuideController.getEpgSession() == null)
                                        {
                                            break;
                                        }
                                        // Passes the channel index and the event's own index with
                                        // the event, then records channel and event as playing and
                                        // selected.
                                        programGuideController
                                                .getPlaybackListener().selectItem(count, programGuideController
                                                        .getSelectedEvent()
                                                        .getIndex(),
                                                        programGuideController.getSelectedEvent());
                                        programGuideController.setPlayingEvent(event);
                                        programGuideController.setPlayingChannel(channel);
                                        programGuideController
                                                .setSelectedChannelIndex(count);
                                        programGuideController.setSelectedChannel(channel);

                                        if (isEventDataVisible())
                                        {
                                            refreshEpgAndFocus();
                                            refreshEpgAndFocus();
                                        }
                                        else if (programGuideController.getMiniGuide() != null)
                                        {
                                            programGuideController.getMiniGuide()
                                                    .refresh();
                                        }

                                        break;
                                    }
                                }

                                // Only the first channel with the typed number is examined, even
                                // if it has no on-air event.
                                break;
                            }

                            count++;
                        }
                    }

                    // The input is cleared whether or not a channel matched.
                    channelNumberInput = "";
                }
            };

            // The timer is handed to the controller before it starts.
            programGuideController.setChannelNumberTimer(timer);

            timer.start();
        }

        // Every key, digits included, posts PlayPressedEvent, which restarts the auto-hide timer
        // while in full-screen.
        EventBus.getDefault()
                .post(new PlayPressedEvent());

        // The menu key toggles the host drawer, opening it when its status is 1, and consumes the
        // key.
        if (openingMenu)
        {
            if (getContext() instanceof MainActivity)
            {
                MainActivity activity = (MainActivity) getContext();

                if (activity.drawerLayout.getVisibilityStatus() == 1)
                {
                    activity.openMenu();
                }
                else
                {
                    activity.closeMenu();
                }
            }

            return;
        }
        // In full-screen, play and play/pause also bring up the controls in the player state; with
        // the preview visible they only reach the player.
        if (playPauseKey)
        {
            videoPlayer.pausePlayback();

            if (!eventDataVisible)
            {
                videoPlayer.showControls();
                programGuideController.setState(statePlayer);
                EventBus.getDefault()
                        .post(new ControlsInteractionEvent());
            }
        }
        else if (playKey)
        {
            videoPlayer.onPlayButtonClicked();

            if (!eventDataVisible)
            {
                videoPlayer.showControls();
                programGuideController.setState(statePlayer);
                EventBus.getDefault()
                        .post(new ControlsInteractionEvent());
            }
        }
        else
        {
            // Full-screen handling by state. Chooser rows lose focus so keys stay with the player
            // and mini guide, and the block ends in a return, so the guide handling below never
            // runs in full-screen.
            if (!eventDataVisible)
            {
                setChooserFocusable(false);
                EventBus.getDefault()
                        .post(new PlayPressedEvent());

                if (isStatePlayer)
                {
                    // Left or right while the seek bar is focusable only switches to the guide
                    // state and consumes the key.
                    if ((leftKey || rightKey) && videoPlayer.getVideoSeekBar().isFocusable() && videoPlayer.getVideoSeekBar().isFocusable())
                    {
                        programGuideController.setState(stateEpg);
                        return;
                    }

                    if ((channelUpButton || up) && programGuideController.getMiniGuide()
                            .isNavigationEnabled())
                    {
                        programGuideController.getEpgView().moveUp();
                    }

                    if (channelDownButton || down)
                    {

                        // Down from the seek bar marks the menu hidden, deactivates the mini guide
                        // and moves to the guide state.
                        if (videoPlayer.getVideoSeekBar().isFocusable()){

                            ((MainActivity)getActivity()).getMenuView().setVisibilityStatus(1);
                            programGuideController.getMiniGuide().setActive(false);
                            programGuideController.setState(stateEpg);

                            ((MainActivity)getActivity()).getMenuView().setEnabled(false);

                            return;
                        }

                        // Down from the play button activates the mini guide in the idle state,
                        // then may also move down through the check below.
                        if (videoPlayer.getPlayButtonView().isFocusable()){

                            programGuideController.getMiniGuide().setActive(true);
                            ((MainActivity)getActivity()).getMenuView().setEnabled(false);

                            programGuideController.setState(stateIdle);
                            EventBus.getDefault()
                                    .post(new ControlsInteractionEvent());

                        }

                        if (programGuideController.getMiniGuide().isNavigationEnabled())
                        {
                            programGuideController.getEpgView().moveDown();

                        }

                    }

                    // Back closes a shown mini guide, otherwise refocuses the play button when it
                    // is focusable, otherwise returns to the guide and shows the header.
                    if (back)
                    {
                        if (programGuideController.getMiniGuide().isShown())
                        {
                            programGuideController.getMiniGuide().dismissToast();
                            videoPlayer.hideControls();
                            programGuideController.setState(stateEpg);
                        }else if (videoPlayer.getPlayButtonView().isFocusable()){
                            ViewUtils.requestFocusSafely(videoPlayer.getPlayButtonView());
                        }
                        else
                        {
                            programGuideController.setState(stateEpg);
                            refreshEpgAndFocus();

                            if (((MainActivity) getActivity()).getHeaderView() != null)
                            {
                                ((MainActivity) getActivity()).getHeaderView()
                                        .setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).getHeaderOverlay()
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                else if (isStateIdle)
                {
                    // With a PIN required, the callback given to runIfUnlocked unlocks the
                    // selected event's channel until UNLOCK_DURATION from now, hides the prompt,
                    // clears the flag and plays the selection. Without a PIN the selection plays
                    // only if it differs from the playing event.
                    if (selectKey)
                    {
                        if(pinViewModel.isPinRequired())
                        {
                            new PinDialog(((MainActivity)requireActivity()).sessionManager.getAccount(), pinViewModel , requireContext()).runIfUnlocked(() -> {
                                pinViewModel.unlockChannel(
                                        programGuideController.getSelectedEvent().getChannelId(),
                                        new Date(new Date().getTime() + PinViewModel.UNLOCK_DURATION));
                                videoPlayer.setEnterPinVisible(false);
                                pinViewModel.setPinRequired(false);
                                playSelectedChannel();
                            });
                        }
                        else if (programGuideController.getPlayingEvent() == null || programGuideController.getPlayingEvent().getId() != programGuideController.getSelectedEvent().getId()){
                            playSelectedChannel();
                        }
                    }

                    if (leftKey)
                    {
                        programGuideController.getEpgView().moveLeft();
                        EventBus.getDefault()
                                .post(new ControlsInteractionEvent());
                    }

                    // Up moves the mini-guide selection and plays it when it no longer matches the
                    // synced selection, which zaps to the channel above.
                    if (channelUpButton || up)
                    {
                        programGuideController.getEpgView().moveUp();

                        if (!programGuideController.isSelectionSynced())
                        {
                            programGuideController.syncSelection();
                            playSelectedChannel();
                        }

                        EventBus.getDefault()
                                .post(new ControlsInteractionEvent());

                    }
                    // Down turns off control focus and enables mini-guide navigation. With the
                    // preview visible it only switches to the guide state.
                    if (channelDownButton || down)
                    {
                        videoPlayer.setControlsFocusable(false);
                        programGuideController.getMiniGuide()
                                .setNavigationEnabled(true);

                        if (eventDataVisible)
                        {
                            programGuideController.setState(stateEpg);
                            return;
                        }

                        programGuideController.syncSelection();

                        // The first down press after entering idle only syncs; from the second
                        // press on, the selection also moves down.
                        if (pressCount != 0)
                        {
                            programGuideController.getEpgView().moveDown();
                        }

                        if (!programGuideController.isSelectionSynced())
                        {
                            programGuideController.syncSelection();
                            playSelectedChannel();
                        }

                        EventBus.getDefault()
                                .post(new ControlsInteractionEvent());

                        pressCount++;
                    }
                    if (rightKey)
                    {
                        programGuideController.getEpgView().moveRight();
                        EventBus.getDefault()
                                .post(new ControlsInteractionEvent());
                    }
                    // Back restores control focus and leaves mini-guide navigation. With the
                    // options container visible it returns to the play button in the player state;
                    // otherwise it goes to the guide state and dismisses the mini guide, or
                    // refreshes the guide when none is shown.
                    if (back)
                    {
                        videoPlayer.setControlsFocusable(true);

                        programGuideController.getMiniGuide()
                                .setNavigationEnabled(false);

                        if (pressCount != 0)
                        {
                            pressCount = 0;
                        }

                        if (videoPlayer.getVideoOptionsContainer()
                                .getVisibility() == View.VISIBLE)
                        {
                            ViewUtils.requestFocusSafely(videoPlayer.getPlayButtonView());
                            programGuideController.setState(statePlayer);
                            EventBus.getDefault()
                                    .post(new ControlsInteractionEvent());
                        }
                        else
                        {
                            programGuideController.setState(stateEpg);

                            if (programGuideController.getMiniGuide()
                                    .isShown())
                            {
                                programGuideController.getMiniGuide().dismissToast();
                                videoPlayer.hideControls();
                            }
                            else
                            {
                                refreshEpgAndFocus();
                            }
                        }
                    }
                }
                else
                {
                    if (back)
                    {
                        // Back first moves the selected row to the playing channel, matched by
                        // reference.
                        for (ProgramGuide epgDatum : programGuideController.getChannels())
                        {
                            if (epgDatum == programGuideController.getPlayingChannel())
                            {
                                programGuideController.setSelectedChannelIndex(programGuideController.getChannels()
                                        .indexOf(epgDatum));
                            }
                        }

                        if (videoPlayer.getVideoOptionsContainer()
                                .getVisibility() == View.INVISIBLE && isStateEpg)
                        {

                            programGuideController.setState(stateEpg);
                            refreshEpgAndFocus();

                            if (((MainActivity) getActivity()).getHeaderView() != null)
                            {
                                ((MainActivity) getActivity()).getHeaderView()
                                        .setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).getHeaderOverlay()
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            videoPlayer.hideControls();

                            if (programGuideController.getMiniGuide()
                                    .isShown())
                            {
                                programGuideController.getMiniGuide()
                                        .dismissToast();
                            }
                        }
                    }
                    if ((leftBumperKey || leftKey) && videoPlayer.getVideoOptionsContainer()
                            .getVisibility() == View.INVISIBLE && isStateEpg)
                    {
                        videoPlayer.showControls();
                    }
                    if ((rightBumperKey || rightKey) && videoPlayer.getVideoOptionsContainer()
                            .getVisibility() == View.INVISIBLE && isStateEpg)
                    {
                        videoPlayer.showControls();
                    }
                    // With the options hidden, up runs both this block and the next, so it enters
                    // idle and then also moves up, syncs and plays.
                    if (up && videoPlayer.getVideoOptionsContainer()
                            .getVisibility() == View.INVISIBLE)
                    {

                        programGuideController.setState(stateIdle);
                        EventBus.getDefault()
                                .post(new ControlsInteractionEvent());
                    }

                    if ((channelUpButton || up) && videoPlayer.getVideoOptionsContainer()
                            .getVisibility() == View.INVISIBLE)
                    {
                        programGuideController.setState(stateIdle);
                        programGuideController.getEpgView().moveUp();
                        programGuideController.syncSelection();
                        playSelectedChannel();
                        programGuideController.getMiniGuide()
                                .setNavigationEnabled(true);
                    }
                    // Both down blocks test the state captured before the key, so one down press
                    // runs both: the first enters idle and takes focus from the options container,
                    // the second moves down, syncs and plays.
                    if (down && videoPlayer.getVideoOptionsContainer()
                            .getVisibility() == View.INVISIBLE && !isStateIdle)
                    {
                        programGuideController.setState(stateIdle);
                        EventBus.getDefault()
                                .post(new ControlsInteractionEvent());

                        videoPlayer.getVideoOptionsContainer()
                                .setFocusable(false);
                    }
                    if ((channelDownButton || down) && videoPlayer.getVideoOptionsContainer()
                            .getVisibility() == View.INVISIBLE && !isStateIdle)
                    {

                        programGuideController.setState(stateIdle);
                        programGuideController.getEpgView().moveDown();
                        programGuideController.syncSelection();
                        playSelectedChannel();

                        if (programGuideController.getMiniGuide() != null)
                        {
                            programGuideController.getMiniGuide()
                                    .setNavigationEnabled(true);
                        }
                    }

                    // Without a PIN, select shows the controls in the player state and moves the
                    // selection back to the playing event, channel and row.
                    if (selectKey)
                    {
                        if(pinViewModel.isPinRequired())
                        {
                            new PinDialog(((MainActivity)requireActivity()).sessionManager.getAccount(), pinViewModel , requireContext()).runIfUnlocked(() -> {
                                pinViewModel.unlockChannel(
                                        programGuideController.getSelectedEvent().getChannelId(),
                                        new Date(new Date().getTime() + PinViewModel.UNLOCK_DURATION));
                                videoPlayer.setEnterPinVisible(false);
                                pinViewModel.setPinRequired(false);
                                playSelectedChannel();
                            });
                        }
                        else
                        {
                            pressCount = 0;

                            videoPlayer.showControls();
                            programGuideController.setState(statePlayer);
                            EventBus.getDefault()
                                    .post(new ControlsInteractionEvent());
                            programGuideController.setSelectedEvent(programGuideController.getPlayingEvent());
                            programGuideController.setSelectedChannel(programGuideController.getPlayingChannel());

                            if (programGuideController.getMiniGuide() != null)
                                programGuideController.getMiniGuide()
                                        .setNavigationEnabled(false);

                            for (ProgramGuide epgDatum : programGuideController.getChannels())
                            {
                                if (epgDatum == programGuideController.getPlayingChannel())
                                {
                                    programGuideController.setSelectedChannelIndex(programGuideController.getChannels()
                                            .indexOf(epgDatum));
                                }
                            }
                        }
                    }
                }

                return;

            }else{
                 // With the preview visible, chooser rows take focus again.
                 setChooserFocusable(true);
            }

            // While the host menu is visible the guide gives up focus. Back posts an EPG update,
            // restores its focus and selects the playing event again; every other key is consumed.
            if (isMenuVisible)
            {

                programGuideController.getEpgView()
                        .setFocusable(false);

                if (back)
                {
                    EventBus.getDefault()
                            .post(new EpgUpdateEvent());

                    programGuideController.getEpgView()
                            .setFocusable(true);
                    programGuideController.setSelectedEvent(
                            programGuideController.getPlayingEvent());
                }

                return;
            }

            if (programGuideController.getEpgView().isFocused())
            {

                // Any key while the guide has focus collapses it into the guide state and
                // dismisses a shown mini guide first.
                programGuideController.setState(stateEpg);
                programGuideController.setExpanded(false);

                if (programGuideController.getMiniGuide() != null && programGuideController.getMiniGuide().isShown())
                {
                    programGuideController.getMiniGuide().dismissToast();
                }

                if (rightKey)
                {
                    programGuideController.getEpgView().moveRight();
                }

                if (leftKey)
                {
                    programGuideController.getEpgView().moveLeft();
                }

                if (up)
                {
                    // Up on the top row moves focus from the guide to the chooser and shows the
                    // header instead of moving.
                    if(!programGuideController.getEpgView().canMoveUp() &&
                            programGuideController.getEpgView().isFocused()){
                        programGuideController.getEpgView().clearFocus();

                        if (((MainActivity) getActivity()).getHeaderView() != null)
                        {
                            ((MainActivity) getActivity()).getHeaderView()
                                    .setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getHeaderOverlay()
                                    .setVisibility(View.VISIBLE);
                        }

                        channelListChooser.requestFocus();

                        return;
                    }

                    programGuideController.getEpgView().moveUp();
                    programGuideController.getEpgView().requestFocus();

                    // After moving, the new selection's channel is checked, which shows or hides
                    // the PIN prompt over the player.
                    this.applyPinLock(programGuideController.getSelectedEvent().getChannelId());
                }

                if (down)
                {
                    programGuideController.getEpgView().moveDown();
                    this.applyPinLock(programGuideController.getSelectedEvent().getChannelId());
                }

                // The green key switches to full-screen video and hides the header.
                if (showEpgButton){
                    eventDataVisible = false;

                    MainActivity    act = (MainActivity) getActivity();
                    MainActivity.startupFlag = false;

                    programGuideController.setState(stateEpg);
                    programGuideController.setExpanded(false);

                    showFullscreenVideo();

                    if (((MainActivity) getActivity()).getHeaderView() != null)
                    {
                        ((MainActivity) getActivity()).getHeaderView()
                                .setVisibility(View.INVISIBLE);
                        ((MainActivity) getActivity()).getHeaderOverlay()
                                .setVisibility(View.INVISIBLE);
                    }
                }
                else if (selectKey)
                {

                    // Select with a PIN required runs the same unlock flow as in idle mode.
                    if(pinViewModel.isPinRequired())
                    {
                        new PinDialog(((MainActivity)requireActivity()).sessionManager.getAccount(), pinViewModel , requireContext()).runIfUnlocked(() -> {
                            pinViewModel.unlockChannel(
                                    programGuideController.getSelectedEvent().getChannelId(),
                                    new Date(new Date().getTime() + PinViewModel.UNLOCK_DURATION));
                            videoPlayer.setEnterPinVisible(false);
                            pinViewModel.setPinRequired(false);

                            playSelectedChannel();

                        });
                    }
                    else if (isMenuVisible)
                    {
                        programGuideController.setState(stateEpg);
                        programGuideController.setExpanded(false);
                        videoPlayer.hideControls();
                        videoPlayer.pausePlayback();
                    }
                    else if (programGuideController.getPlayingEvent() != null &&
                            programGuideController.getPlayingEvent()
                            .getId() == programGuideController.getSelectedEvent()
                            .getId())
                    {
                        eventDataVisible = false;

                        MainActivity    act = (MainActivity) getActivity();
                        MainActivity.startupFlag = false;

                        programGuideController.setState(stateEpg);
                        programGuideController.setExpanded(false);

                        showFullscreenVideo();

                        if (((MainActivity) getActivity()).getHeaderView() != null)
                        {
                            ((MainActivity) getActivity()).getHeaderView()
                                    .setVisibility(View.INVISIBLE);
                            ((MainActivity) getActivity()).getHeaderOverlay()
                                    .setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        playSelectedChannel();

                        if (((MainActivity) getActivity()).getHeaderView() != null)
                        {
                            ((MainActivity) getActivity()).getHeaderView()
                                    .setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getHeaderOverlay()
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (back)
            {

                // Back on an on-air selection walks focus outward: from the guide to the chooser,
                // then from the chooser to the host menu with status 2. Any other selection lets
                // the controller handle back. resumeFlag is set in both cases.
                if (programGuideController.getSelectedEvent() != null && programGuideController.getSelectedEvent()
                        .isOnAir())
                {
                    if(programGuideController.getEpgView().isFocused()){
                        programGuideController.getEpgView().clearFocus();

                        if (((MainActivity) getActivity()).getHeaderView() != null)
                        {
                            ((MainActivity) getActivity()).getHeaderView()
                                    .setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getHeaderOverlay()
                                    .setVisibility(View.VISIBLE);
                        }

                        channelListChooser.requestFocus();
                    }
                    else
                    {
                        programGuideController.getEpgView().clearFocus();
                        channelListChooser.clearFocus();
                        EventBus.getDefault()
                                .post(new HideChromeEvent());
                        ((MainActivity)getActivity()).getMenuView().setVisibilityStatus(2);
                        showMainChrome();
                    }
                }
                else
                {
                    programGuideController.handleBack();
                }

                MainActivity.resumeFlag = true;
            }

            // The yellow key redraws the guide layout and resyncs the selection with the playing
            // event.
            if (refreshPageButton)
            {
                refreshEpgAndFocus();
            }
        }
    }

    /**
     * Switches to full-screen video with the controls shown in the player state, and posts an
     * interaction so the auto-hide timer starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldOpenEpgEvent(OpenEpgEvent event)
    {
        MainActivity    act = (MainActivity) getActivity();
        MainActivity.startupFlag = false;

        programGuideController.setState(statePlayer);

        showFullscreenVideo();
        videoPlayer.showControls();
        EventBus.getDefault()
                .post(new ControlsInteractionEvent());
    }

    /**
     * Each ControlsInteractionEvent becomes a PlayPressedEvent, so every control interaction
     * restarts the auto-hide timer through startSmallEPGTimer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSmallEpgEvent(ControlsInteractionEvent event)
    {
        EventBus.getDefault()
                .post(new PlayPressedEvent());
    }

    /**
     * Must be called before the view is created for the loading overlay and the time jump to take
     * effect.
     */
    public void setPendingEpgRequest(ContentElement request)
    {
        pendingEpgRequest = request;
    }

    /**
     * Binding must come before the pending-request check, since the bound views are null until
     * then. attachEpgView puts the controller's guide into this layout before the listener is
     * wired to it, and the player is added to its container with the watchlist controls hidden.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final int   layout = R.layout.fragment_channel_list;

        View view = inflater.inflate(layout, container, false);
        videoPlayer = new VideoPlayerView(getContext());
        unbinder = ButterKnife.bind(this, view);
        if (pendingEpgRequest != null)
        {
            carouselElementLoadingBlackOverlay.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
        }

        attachEpgView(view);
        programGuideController.getEpgView()
                .setFocusable(true);

        programGuideController
                .getEpgView()
                .setEPGClickListener(epgEventListener);

        programGuideController
                .setPlaybackListener(epgEventListener);

        videoPlayerViewLayout.addView(videoPlayer);
        videoPlayer.getAddToWatchlistVideoButton().setVisibility(View.INVISIBLE);
        videoPlayer.getAddToWatchlistVideoText().setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Runs only in full-screen. Any previous countdown is cancelled and a five-second one started;
     * its one-second ticks do nothing. When it ends while video plays, resetPlaybackState leaves
     * player or idle mode and the selected row returns to the playing channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startSmallEPGTimer(PlayPressedEvent event)
    {
        if (isEventDataVisible())
        {
            return;
        }

        if (this.smallEpgTimer != null)
        {
            this.smallEpgTimer.cancel();
            this.smallEpgTimer = null;
        }

        // 5-seconds auto-hide duration
        long duration = 5000L;

        this.smallEpgTimer = new CountDownTimer(duration, 1000L)
        {
            @Override public void onTick(long millisUntilFinished)
            {
            }

            @Override public void onFinish()
            {
                if (videoPlayer.isPlaying())
                {
                    resetPlaybackState();

                    for (ProgramGuide epgDatum : programGuideController.getChannels())
                    {
                        if (epgDatum == programGuideController.getPlayingChannel())
                        {
                            programGuideController.setSelectedChannelIndex(programGuideController.getChannels()
                                    .indexOf(epgDatum));

                        }
                    }
                }
            }
        };

        this.smallEpgTimer.start();
    }

    /**
     * Releases the player and unbinds views; the EPG session is released only if one exists.
     */
    @Override public void onDestroyView()
    {
        super.onDestroyView();
        videoPlayer.release();
        unbinder.unbind();
        if (programGuideController.getEpgSession() != null)
        {
            programGuideController.getEpgSession().release();
        }
    }

    /**
     * Plays the given asset unless it is already the current stream.
     *
     * @return whether playback of the asset was started
     */
    public boolean playStream(ContentAsset item)
    {
        // Ids are compared with ==, so a current stream of id 42 and an item of id 42 return false
        // and nothing restarts. Any other item replaces currentStream and starts.
        if (currentStream != null && currentStream.getId() == item.getId())
        {
            return false;
        }

        currentStream = item;
        startPlayback();

        return true;
    }

    /**
     * Drops the host reference taken in onAttach.
     */
    @Override public void onDetach()
    {
        super.onDetach();
        interactionListener = null;
    }

    /**
     * Shows the guide layout and, unless the playing channel is locked, moves the selection onto
     * the playing event, resumes the player and nudges focus with simulated key presses. A locked
     * playing channel returns right after the overlay is shown, without resuming.
     */
    public void refreshEpgAndFocus()
    {
        if (eventData == null)
        {
            return;
        }

        showEpgOverlay();

        if (programGuideController.getPlayingEvent() != null && programGuideController.getPlayingChannel() != null)
        {
            if(programGuideController.getPlayingChannel() != null) {
                if (applyPinLock(programGuideController.getPlayingChannel().getId()))
                {
                    return;
                }
            }

            programGuideController.setSelectedChannelIndex(programGuideController.getPlayingChannelIndex());
            programGuideController.setSelectedEvent(programGuideController.getPlayingEvent());
            programGuideController.setPlayingChannelKey(programGuideController.getPlayingChannel()
                    .getIdString());
            programGuideController.setSelectedChannel(programGuideController.getPlayingChannel());

            programGuideController.getEpgView()
                    .scrollToSelection();
        }

        videoPlayer.resumePlayback();

        // Index of the selected row, used to choose the order of the simulated presses.
        int bumpChannelsFlag = this.programGuideController.getSelectedChannelIndex();

        // Simulated up/down presses move the EPG focus back onto the selected row
        if (bumpChannelsFlag >= programGuideController.getChannels()
                .size() - 2)
        {
            // For the last two rows (index at least size - 2) one up then down is posted; other
            // rows get down, up, down, up. Example: with 10 channels, row 8 gets up/down and row 3
            // gets four presses. The events return through onRemoteControlEventEvent and its full
            // dispatch.
            programGuideController.getEpgView()
                    .postDelayed(() -> {
                        EventBus.getDefault()
                                .post(new RemoteKeyEvent(KeyEvent.KEYCODE_DPAD_UP));
                        EventBus.getDefault()
                                .post(new RemoteKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN));
                    }, 5);

        }
        else
        {
            programGuideController.getEpgView()
                    .postDelayed(() -> {
                        EventBus.getDefault()
                                .post(new RemoteKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN));
                        EventBus.getDefault()
                                .post(new RemoteKeyEvent(KeyEvent.KEYCODE_DPAD_UP));
                        EventBus.getDefault()
                                .post(new RemoteKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN));
                        EventBus.getDefault()
                                .post(new RemoteKeyEvent(KeyEvent.KEYCODE_DPAD_UP));
                    }, 10);

        }
    }

    /**
     * Maps KEYCODE_1 to KEYCODE_9 to their digits; KEYCODE_0 and any other key fall through to the
     * default 0.
     */
    private int getDigitForKeyCode(int keyCode)
    {
        int value = 0;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_1:
                value = 1;

                break;

            case KeyEvent.KEYCODE_2:
                value = 2;

                break;

            case KeyEvent.KEYCODE_3:
                value = 3;

                break;

            case KeyEvent.KEYCODE_4:
                value = 4;

                break;

            case KeyEvent.KEYCODE_5:
                value = 5;

                break;

            case KeyEvent.KEYCODE_6:
                value = 6;
                break;

            case KeyEvent.KEYCODE_7:
                value = 7;
                break;

            case KeyEvent.KEYCODE_8:
                value = 8;
                break;

            case KeyEvent.KEYCODE_9:
                value = 9;
                break;

        }

        return value;
    }
}
