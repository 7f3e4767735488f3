/*
 * Drives a program guide screen. channelsObserver turns a received channel list into an
 * EpgGroupedDataSource of empty per-channel schedules and requests events in pages of pageSize
 * channels through the view model; epgObserver merges each returned batch into those schedules,
 * redraws the EPG view and then resolves any pending deep-link request. Two selections are kept:
 * currentProgram, set by tuneToProgram, which also notifies the PlaybackListener and loads pages
 * around the program's time, and selectedProgram with its channel and row, set by
 * setSelectedProgram. Many getters and setters are aliases of these fields. The view, view model
 * and listener must be set before the observers fire or any tune happens, since they are used
 * without null checks.
 */
package com.syvitra.epg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.PopupWindow;

import androidx.lifecycle.Observer;

import com.google.common.collect.Lists;
import com.app.model.MediaItem;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;
import com.app.model.TimedCallback;
import com.lanrorio.ChannelGroup;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.app.events.EventsByChannel;
import com.app.events.GuideList;
import com.elviren.tv.R;
import com.obrora.ChannelChangePreviewToastView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ProgramGuideController {
    private EPG epgView;

    /**
     * Set true whenever a pending request leads to a tune, a channel move or a details view, and
     * reset to false each time a pending request starts being handled; this class only writes it.
     */
    public boolean switching = false;
    private com.viewmodel.EpgDataViewModel viewModel;

    /**
     * Guide time in epoch millis that schedule loads and the live-item lookup in epgObserver are
     * based on; 0 until set, for example by resetToNow, refresh, reload or tuneToProgram.
     */
    private long currentTime;
    /**
     * Countdown for showUpcomingEventDialog; a new dialog cancels any running one, and it is
     * nulled when it finishes, is dismissed or its activity goes away.
     */
    private CountDownTimer liveStartTimer;
    private boolean countingDown;

    /**
     * Channel key set when a pending request names a channel with no schedule yet; read back
     * through getPendingChannelId and its alias getPlayingChannelKey.
     */
    private String pendingChannelId;
    private ProgramGuide currentChannel;
    /**
     * Channel of selectedProgram, found by id in setSelectedProgram; getPlayingChannel returns it.
     */
    private ProgramGuide selectedChannel;
    private ScheduleItem selectedProgram = null;
    private PopupWindow popupWindow;
    private CountDownTimer toastTimer;
    private ChannelChangePreviewToastView previewToast;
    private PlaybackListener epgCallback;
    /**
     * Row in epgData whose events selectLiveProgram scans and epgObserver searches for a live
     * item; only changed through the two setters.
     */
    private int channelIndex = 0;
    private EpgGroupedDataSource epgData;
    private int scrollPosition;
    /**
     * Position in getChannels() of selectedProgram's channel, written only when setSelectedProgram
     * finds that channel.
     */
    private int selectedChannelIndex;

    public ScheduleItem getCurrentProgram() {
        return currentProgram;
    }

    public ScheduleItem getSelectedEvent() {
        return getCurrentProgram();
    }

    /**
     * Though named as a setter, this tunes: the listener gets setTrack and pages are loaded around
     * the event's time.
     */
    public void setSelectedEvent(ScheduleItem event) {
        tuneToProgram(event);
    }

    /**
     * Looks up currentProgram by id in the current (cursor) channel's schedule and returns the
     * entry after the match; for schedule A, B, C it gives C when B is tuned, and null when C is
     * tuned or no id matches. currentChannel and currentProgram must both be set, as both are
     * dereferenced.
     */
    public ScheduleItem nextProgram(){
        List<ScheduleItem> items = getCurrentChannel().getChannelSchedules();

        for(int i=0; i<items.size(); i++){
            if(items.get(i).getId() == currentProgram.getId()){
                if(i < items.size()-1){
                    return items.get(i+1);
                }
            }
        }
        return null;
    }
    /**
     * Mirror of nextProgram: with schedule A, B, C and B tuned it returns A; with A tuned, or no
     * match, it returns null.
     */
    public ScheduleItem previousProgram(){
        List<ScheduleItem> items = getCurrentChannel().getChannelSchedules();

        for(int i=0; i<items.size(); i++){
            if(items.get(i).getId() == currentProgram.getId()){
                if(i > 0){
                    return items.get(i-1);
                }
            }
        }
        return null;
    }

    public void setPlaybackListener(PlaybackListener epgCallback) {
        this.epgCallback = epgCallback;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int index) {
        this.channelIndex = index;
    }

    public void setSelectedChannelIndex(int index) {
        setChannelIndex(index);
    }

    public void setPreviewToast(ChannelChangePreviewToastView previewToast) {
        this.previewToast = previewToast;
    }

    public ChannelChangePreviewToastView getPreviewToast() {
        return previewToast;
    }

    public ChannelChangePreviewToastView getMiniGuide() {
        return getPreviewToast();
    }

    public void setToastTimer(CountDownTimer toastTimer) {
        this.toastTimer = toastTimer;
    }

    public CountDownTimer getToastTimer() {
        return toastTimer;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * For channels 10, 20, 30 and a program on channel 30, the row becomes 2. If no channel id
     * matches, the previous channel and row are kept. A null program clears the cursor channel
     * while selectedChannel keeps its value.
     */
    public void setSelectedProgram(ScheduleItem program) {
        selectedProgram = program;
        if(program != null){
            int index=0;
            for(ProgramGuide channel : getChannels()){
                if(channel.getId() == program.getChannelId()){
                    setPlayingChannel(channel);
                    selectedChannelIndex = index;
                    break;
                }
                index++;
            }
        } else {
            setCurrentChannel(null);
        }
    }

    public void setPlayingChannel(ProgramGuide channel) {
        selectedChannel = channel;
    }

    /**
     * Moves the cursor to the channel (the current channel); setPlayingChannel sets the playing one.
     */
    public void setSelectedChannel(ProgramGuide channel) {
        setCurrentChannel(channel);
    }

    public ProgramGuide getSelectedChannel() {
        return selectedChannel;
    }

    public ProgramGuide getPlayingChannel() {
        return getSelectedChannel();
    }

    public int getSelectedChannelIndex() {
        return selectedChannelIndex;
    }

    public int getPlayingChannelIndex() {
        return getSelectedChannelIndex();
    }

    public ScheduleItem getSelectedProgram() {
        return selectedProgram;
    }

    public ScheduleItem getPlayingEvent() {
        return getSelectedProgram();
    }

    public void setPlayingEvent(ScheduleItem event) {
        setSelectedProgram(event);
    }

    /**
     * Observer for the view model's events data; each update runs the merge in epgObserver.
     */
    public Observer<EventsByChannel> getEpgDataObserver() {
        return this.epgObserver;
    }

    public ChannelGroup getScheduleInfo() {
        return scheduleInfo;
    }

    public ChannelGroup getChannelGroup() {
        return getScheduleInfo();
    }

    public void setChannelGroup(ChannelGroup scheduleInfo) {
        this.scheduleInfo = scheduleInfo;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long time) {
        currentTime = time;
    }

    public int getScrollPosition() {
        return this.scrollPosition;
    }

    public void setScrollPosition(int position) {
        this.scrollPosition = position;
    }

    /**
     * selectLiveProgram runs first and may tune, which moves currentTime to the live item's start;
     * the following setCurrentTime puts it back to now before the view scrolls.
     */
    public void resetToNow() {
        Calendar currentTime = Calendar.getInstance(Locale.getDefault());
        currentTime.setTime(new Date()); //SET NOW TIME

        selectLiveProgram();

        setCurrentTime(currentTime.getTimeInMillis());
        getEpgView().scrollToNow();
    }

    /**
     * Parameters come end first. With now 10:00, end 11:00 and start 09:00, nearEnd and isLive are
     * both true, so an idle screen is scrolled to now and retuned to the selected program when it
     * differs from the tuned one. idle is only recomputed here, so isIdle reflects the last call.
     */
    public void checkLiveState(long end, long start){
        long time = System.currentTimeMillis();
        idle = time - lastInteractionTime > 120000; // idle after 2 min without interaction
        boolean isIdle = isIdle();
        boolean nearEnd = end - 9000000 < time && end >= time;          // end reached within 2.5 hours
        boolean isLive = start <= time && end >= time;                  // start - end time window check

        if(nearEnd && isIdle){
            getEpgView().scrollToNow();                                     // re-center the guide
        }

        // Both getSelectedProgram and getCurrentProgram are dereferenced, so both must be set
        // whenever the window is live and the screen is idle.
        if(isLive && isIdle){
            // when live and idle, change current to the selected program
            if(getSelectedProgram().getId() != getCurrentProgram().getId()) {
                tuneToProgram(getSelectedProgram());
            }
        }
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Compares both times formatted to the minute in the default zone, so 10:15:01 and 10:15:59
     * match while 10:15:59 and 10:16:00 do not; a different day never matches.
     */
    public boolean isSameMinute(long timeInMillis) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timeInMillis);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        return dateFormat.format(cal1.getTime()).equals(dateFormat.format(cal2.getTime()));
    }


    public boolean isIdle() {
        return this.idle;
    }

    public void setLastInteractionTime(long lastInteractionTime) {
        this.lastInteractionTime = lastInteractionTime;
    }

    /**
     * Starts at construction time, so checkLiveState reports idle only two minutes after
     * construction unless setLastInteractionTime moves it.
     */
    private long lastInteractionTime = System.currentTimeMillis();
    /**
     * 7,200,000 ms; tuneToProgram loads this far before and after a program, and epgObserver looks
     * this far ahead of a guide time outside the current minute.
     */
    private long timeWindowMillis = 60 * 60 * 1000 * 2; // 2 hours
    private boolean idle = false;
    /**
     * Filled from every received channel list and never cleared in this class, so ids from earlier
     * lists stay resolvable for pending requests.
     */
    private Dictionary<Integer, ProgramGuide> channelsById = new Hashtable<>();
    /**
     * Loads every page, the last one possibly partial: with 25 channels and pageSize 10, pages 0,
     * 1 and 2 are requested. After the first failing
     * page the rest are skipped by short-circuit, and the visible range is tried instead.
     */
    public boolean ensureLoaded(long timeInMillis) {
        boolean success = true;
        // Ceiling division for the page count: 20 channels give (20+9)/10 = 2 pages and an empty
        // list gives 0, so nothing loads and true is returned. loadPage dereferences epgData, so
        // it must exist once channels is non-empty.
        for(int i=0; i<(channels.size()+pageSize-1)/pageSize; i++){

            if(success && loadPage(timeInMillis, i)){
                success = true;
            } else {
                success = false;
            }
        }
        if (!success) {
            // The fallback's result replaces false, so a failed page can still end in true if the
            // pages around the visible rows load.
            return loadVisibleRange(timeInMillis);
        }
        return success;
    }



    /**
     *  Loads the pages around the channels visible on screen,
     *  or the visible channels directly when there is no guide data yet.
     */
    public boolean loadVisibleRange(long timeInMillis) {
        boolean success = true;
        // Visible positions come from the view; only startIndex is used when guide data exists.
        int endIndex = epgView.getLastVisibleChannelPosition();
        int startIndex = epgView.getFirstVisibleChannelPosition();

        if(epgData != null){
            int count = epgData.getCount();
            if(count > 0) {
                // Maps the first visible row to a page. With startIndex 30, this gives
                // 30 / 10 = 3. The result is then capped at the last page,
                // (count-1)/pageSize.
                int pageIndex = startIndex / pageSize;

                if(pageIndex > (count-1)/pageSize){
                    pageIndex = (count-1)/pageSize;
                }

                if(loadPage(timeInMillis, pageIndex)){
                    success = true;
                } else {
                    success = false;
                }

                // Each neighbour is requested only while every earlier request succeeded. Pages
                // before page 0 do not exist and are skipped.
                if(success && (pageIndex-1 < 0 || loadPage(timeInMillis, pageIndex-1))){
                    success = true;
                } else {
                    success = false;
                }

                if(success && (pageIndex-2 < 0 || loadPage(timeInMillis, pageIndex-2))){
                    success = true;
                } else {
                    success = false;
                }

                // Pages after the last one fail in loadPage. With 25 channels and startIndex 22,
                // pages 2, 1 and 0 are requested, then page 3 (rows 30 onward) returns false, so
                // near the end of the list the method reports false.
                if(success && loadPage(timeInMillis, pageIndex+1)){
                    success = true;
                } else {
                    success = false;
                }

                if(success && loadPage(timeInMillis, pageIndex+2)){
                    success = true;
                } else {
                    success = false;
                }
            }
        } else {

            // Without guide data the view positions are clamped: a start of -1 becomes 0 and an
            // end of 0 becomes 1; equal bounds mean nothing to load and count as success.
            if (startIndex < 0) startIndex = 0;
            if (endIndex == 0) endIndex = 1;

            if (startIndex == endIndex) {
                return true;
            }

            success = viewModel.loadChannels(timeInMillis, collectChannelIds(startIndex, endIndex));
        }
        return success;
    }

    /**
     * Moves the guide time to now and loads every page for that time.
     */
    public void refresh() {
        setCurrentTime(System.currentTimeMillis());
        ensureLoaded(System.currentTimeMillis());
    }

    /**
     * Loads the schedules again from the given time, or from now (refresh) when it is null.
     */
    public void reload(Long time) {
        if (time == null) {
            refresh();
            return;
        }
        setCurrentTime(time);
        ensureLoaded(time);
    }

    /**
     * Loads only around the visible rows and leaves currentTime unchanged.
     */
    public void reloadEpg(long timeInMillis) {
        loadVisibleRange(timeInMillis);
    }

    /**
     * Page p covers channels p*10 to p*10+9, capped at the last channel. For page 2 of 25 channels
     * that is 20 to 24. Empty ranges, ranges ending below 0, and ranges starting
     * past the end are rejected.
     */
    private boolean loadPage(long timeinMillis, int pageIndex) {

        int size = epgData.getCount();
        int startIndex = pageIndex*pageSize;
        int endIndex = startIndex + pageSize-1;

        if(startIndex < 0) startIndex=0;
        if(endIndex > size-1) endIndex = size-1;

        if(startIndex > endIndex) {
            return false;
        }

        if(endIndex < 0){
            return false;
        }

        if(startIndex > size-1){
            return false;
        }

        // requestChannels takes the end index before the start index.
        return requestChannels(timeinMillis, endIndex, startIndex);
    }

    /**
     * An end of 0 is widened to 1; collectChannelIds then caps it at the last row, so a
     * one-channel list still asks for just row 0. Returns false without calling the view model
     * when no ids were collected, such as when every row in range is null.
     */
    private boolean requestChannels(long timeInMillis, int endIndex, int startIndex) {
        int count = 0;
        count = (endIndex == 0) ? 1 : endIndex;
        ArrayList<String> channelIds = collectChannelIds(startIndex, count);
        if (channelIds.size() > 0) {
            return viewModel.loadChannels(timeInMillis, channelIds);
        }
        return false;
    }


    /**
     * Order of attempts: a request whose event starts in the future opens that event's details;
     * otherwise the named event is tuned, then the channel's first on-air event, and a channel
     * with no schedule only moves the cursor. Anything not resolved falls through to a scan of
     * every row by the last path segment of the details URL, and finally to a channel refresh.
     * pendingRequest stays set until one path resolves it, so the call at the end of each
     * epgObserver update retries it.
     */
    public void handlePendingRequest() {
        if (pendingRequest != null) {
            switching = false;
            long timeInMillis = System.currentTimeMillis();

            if (MediaItem.parseTime(pendingRequest.getEventStartTime()) > timeInMillis) {
                // future content
                if (pendingRequest.getChannelId() != 0) {
                    // The channel may not be known yet; the request is then kept for a later
                    // update.
                    final ProgramGuide channel = channelsById.get(pendingRequest.getChannelId());
                    if (channel != null) {
                        ScheduleItem program = channel.getIndexedEvents().get(pendingRequest.getEpgEventId());
                        if (program != null) {
                            // if find specific item selected
                            selectProgram(channel, program);
                        } else {
                            // if not found fetch the item
                            viewModel.fetchEvent(pendingRequest.getEpgEventId()).subscribe((Consumer<ScheduleItem>) item -> {
                                List<ScheduleItem> items = channel.getChannelSchedules();
                                items.add(item);
                                channel.setChannelSchedules(items);
                                selectProgram(channel, item);
                            }, (Consumer<Throwable>) throwable -> {
                                // errors are ignored
                            });
                        }
                    }
                }

            } else {

                // if present date open current program
                if (pendingRequest.getChannelId() != 0) {
                    final ProgramGuide channel = channelsById.get(pendingRequest.getChannelId());
                    if (channel != null) {
                        ScheduleItem program = channel.getIndexedEvents().get(pendingRequest.getEpgEventId());
                        if (program != null) {
                            switching = true;
                            pendingRequest = null;
                            tuneToProgram(program);
                            epgCallback.setStream(program);
                            getEpgCallback().selectItem(0, 0, getCurrentProgram());
                            getEpgView().scrollToChannel(channel.getIdString());
                            return;
                        } else { // if the program isn't found, then take the first live program found in this channel
                            // With no matching event, the first on-air item in schedule order is
                            // tuned; if none is on air the code falls through to the URL scan.
                            if (channel.getChannelSchedules().size() > 0) {
                                for (final ScheduleItem item : channel.getChannelSchedules()) {
                                    if (item.isOnAir()) {
                                        switching = true;
                                        tuneToProgram(item);
                                        epgCallback.setStream(item);
                                        getEpgCallback().selectItem(0, 0, getCurrentProgram());
                                        getEpgView().scrollToChannel(channel.getIdString());
                                        pendingRequest = null;
                                        return;
                                    }
                                }
                            }
                            else {
                                // With an empty schedule only the cursor, the pending channel key
                                // and the view row move; indexOf gives -1 when the channel is not
                                // in the current list. setStream and selectItem get the program
                                // already tuned, which may be null, and the request stays pending.
                                switching = true;
                                int index = channels.indexOf(channel);
                                setCurrentChannel(channel);
                                setPendingChannelId(channel.getIdString());
                                getEpgView().setSelectedPosition(index);
                                epgCallback.setStream(getCurrentProgram());
                                getEpgCallback().selectItem(0, 0, getCurrentProgram());
                                getEpgView().scrollToChannel(channel.getIdString());
                            }
                        }
                    }
                }

                // The event or channel id that the link names, without the query after it
                String linkedId = Uri.parse(pendingRequest.getDetailsUrl()).getLastPathSegment();
                for (int i = 0; i < epgData.getCount(); i++) {

                    // deeplink could request selected live-program using epg id / otherwise root channel id
                    if (pendingRequest.getDetailsUrl().contains("epg")) {
                        for (final ScheduleItem item : epgData.getChannel(i).getChannelSchedules()) {
                            if ((item.getId() + "").equals(linkedId)) {
                                pendingRequest = null;
                                switching = true;
                                tuneToProgram(item);
                                epgCallback.setStream(item);
                                getEpgCallback().selectItem(0, 0, getCurrentProgram());
                                getEpgView().scrollToChannel(epgData.getChannel(i).getIdString());
                                return;
                            }
                        }
                    } else if ((epgData.getChannel(i).getId() + "").equals(linkedId)) {
                        for (final ScheduleItem item : epgData.getChannel(i).getChannelSchedules()) {
                            if (item.isOnAir()) {
                                pendingRequest = null;
                                switching = true;
                                tuneToProgram(item);
                                epgCallback.setStream(item);
                                getEpgCallback().selectItem(0, 0, getCurrentProgram());
                                getEpgView().scrollToChannel(epgData.getChannel(i).getIdString());
                                return;
                            }
                        }
                    }
                }

                // No row matched, so channels are refreshed for currentTime; the request stays
                // pending for the next data update.
                viewModel.refreshChannels(getCurrentTime());
            }
        }

    }
    public void processPendingRequest() {
        handlePendingRequest();
    }

    /**
     * Clearing pendingRequest before showing the event stops the next epgObserver update from
     * opening it again.
     */
    private void selectProgram(ProgramGuide channel, ScheduleItem item) {
        switching = true;
        pendingRequest = null;
        epgCallback.showEvent(item, channel);
    }

    /**
     * Only called from epgObserver, with item_all.
     */
    private void showItem(int itemId) {
        epgData.setFilter(itemId);

        // filter changes must start at the top of the guide not the current-index position
        if (itemId != R.id.item_all) {
            epgView.resetToNow(false);
            epgView.scrollToStart();
        } else {
            epgView.resetToNow(false);
            epgView.resetToNow(false);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The live screen's state: 0 idle (mini guide), 1 player controls, 2 guide.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setChannelNumberTimer(CountDownTimer channelNumberTimer) {
        this.channelNumberTimer = channelNumberTimer;
    }

    /**
     * Back on an event that is not on air returns the guide to the live program.
     */
    public void handleBack() {
        resetToNow();
    }

    /**
     * True when the selected (cursor) event is the playing one, or nothing is selected.
     */
    public boolean isSelectionSynced() {
        if (getCurrentProgram() == null) {
            return true;
        }
        return getSelectedProgram() != null && getSelectedProgram().getId() == getCurrentProgram().getId();
    }

    /**
     * Makes the selected (cursor) event the playing one, with its channel and row.
     */
    public void syncSelection() {
        if (getCurrentProgram() != null) {
            setSelectedProgram(getCurrentProgram());
        }
    }


    /**
     * Inclusive range, clamped to 0 and the last row; null rows are skipped. With 25 rows, (20,
     * 30) yields the ids of rows 20 to 24, and a start past the last row yields an empty list.
     */
    private ArrayList<String> collectChannelIds(int startIndex, int endIndex) {
        ProgramGuide channel;
        ArrayList<String> channelIds = new ArrayList<>();

        if (epgData == null) {
            return channelIds;
        }
        if (endIndex > epgData.getCount() - 1) {
            endIndex = epgData.getCount() - 1;
        }

        if (startIndex < 0) {
            startIndex = 0;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            channel = epgData.getChannel(i);
            if (channel != null) {
                channelIds.add(channel.getIdString());
            }
        }
        return channelIds;
    }



    public com.viewmodel.EpgDataViewModel getViewModel() {
        return viewModel;
    }

    public com.viewmodel.EpgDataViewModel getEpgSession() {
        return getViewModel();
    }

    public void setEpgDataViewModel(com.viewmodel.EpgDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setPendingRequest(ContentElement request) {
        this.pendingRequest = request;
    }

    public String getPendingChannelId() {
        return pendingChannelId;
    }

    public void setPendingChannelId(String id) {
        pendingChannelId = id;
    }

    public String getPlayingChannelKey() {
        return getPendingChannelId();
    }

    public void setPlayingChannelKey(String key) {
        setPendingChannelId(key);
    }

    public void setCurrentChannel(ProgramGuide channel) {
        currentChannel = channel;
    }

    /**
     * Acts only when a tuned program exists and is off air. It scans the row at getChannelIndex(),
     * not the tuned program's channel, and tunes the first on-air item; if none is on air nothing
     * changes.
     */
    public void selectLiveProgram(){
        if(getCurrentProgram() != null && !getCurrentProgram().isOnAir()){
            for(ScheduleItem item : getEpgData().getEvents(getChannelIndex())){
                if(item.isOnAir()){
                    tuneToProgram(item);
                    break;
                }
            }
        }
    }

    public ProgramGuide getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Shows a non-cancelable dialog titled with the guide item and updates its message every
     * second until the asset starts. OK closes it and stops the countdown without a callback;
     * reaching zero while the activity is alive closes it and calls
     * callback.onItemChanged(guideItem, 1).
     */
    public void showUpcomingEventDialog(final Activity activity, org.joda.time.DateTime now, final MediaItem guideItem, ContentAsset selected, TimedCallback<MediaItem> callback){

        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activity);
        dlgAlert.setTitle(guideItem.getTitle());
        dlgAlert.setMessage("");
        dlgAlert.setNeutralButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if(liveStartTimer != null) {
                            liveStartTimer.cancel();
                            liveStartTimer = null;
                        }
                    }
                });
            dlgAlert.setCancelable(false);

        final AlertDialog dialog = dlgAlert.show();
        long start = 0;
        long diff = 0;
        // With visibility details the start time comes from the asset's start date, otherwise
        // from the title's licensing window start. diff is the time left until that start.
        if(selected.getVisibilityDetails() != null) {
            start = selected.getStartDate().getMillis();
            diff = start - now.getMillis();
        } else {
            start = org.joda.time.Instant.parse(selected.getTitle().getLicensingWindowStart()).getMillis();
            diff = start - now.getMillis();
        }

        if(liveStartTimer != null){
            liveStartTimer.cancel();
        }

        // Any running countdown is stopped first, so only the newest dialog gets updates. A start
        // already in the past gives diff at or below zero, and CountDownTimer then finishes
        // without ticking.
        liveStartTimer = new CountDownTimer(diff, 1000) {
            public void onTick(long millisUntilFinished) {

                // A tick after the activity is finishing stops the countdown so the dialog of a
                // closed screen is not updated.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    cancel();
                    countingDown = false;
                    liveStartTimer = null;
                    return;
                }

                countingDown = true;

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                // Hours come from the remaining duration. Minutes and seconds are the remainders
                // of that same duration.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);

                // With 3,725,000 ms left: hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5,
                // giving 01:02:05.
                String time = String.format(Locale.getDefault(), "%02d:%02d:%02d",  hours, minutes % 60, seconds % 60);
                dialog.setMessage(activity.getString(R.string.fragment_open_video_live_starts_in, time));
            }

            public void onFinish() {
                countingDown = false;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    liveStartTimer = null;
                    return;
                }
                dialog.dismiss();
                liveStartTimer = null;
                callback.onItemChanged(guideItem, 1);
            }
        }.start();
    }

    /**
     * Replaces the list that paging counts and that epgObserver walks; channelsObserver replaces
     * it again on each new channel list.
     */
    public void setFilteredChannels(ArrayList<ProgramGuide> channels) {
        this.channels = channels;
    }

    public ArrayList<ProgramGuide> getChannels() {
        return channels;
    }

    private ArrayList<ProgramGuide> channels = new ArrayList<>();
    private ScheduleItem currentProgram = null;
    private Observer<GuideList> channelsObserver = new Observer<GuideList>() {
        @Override
        public void onChanged(GuideList guideList) {
            if (guideList != null) {
                // guide data received ready to display
                channels = new ArrayList<>();
                channels.addAll(guideList.getGuides());
                // Index by id for pending requests; a later channel with the same id overwrites an
                // earlier one.
                for(ProgramGuide guide : channels){
                    channelsById.put(guide.getId(), guide);
                }

                // LinkedHashMap keeps the guide order, so data-source rows follow the channel
                // list.
                Map<ProgramGuide, List<ScheduleItem>> dataMap = new LinkedHashMap<>(channels.size());
                for (int i = 0; i < channels.size(); i++) {
                    if(channels.get(i) != null){
                        // The map stores the list the channel now holds, so both start empty and
                        // the merge in epgObserver begins from nothing.
                        channels.get(i).setChannelSchedules(new ArrayList<>());
                        dataMap.put(channels.get(i), channels.get(i).getChannelSchedules());
                    }
                }
                epgData = new EpgGroupedDataSource(dataMap);
                epgData.updateData(dataMap);
                epgData.setFilter(R.id.item_all);
                epgView.setEPGData(epgData);

                // request the schedules for the current time
                ensureLoaded(currentTime);
                // ensureLoaded already falls back to the visible range on failure; this call
                // requests it again either way.
                loadVisibleRange(currentTime);
            }
        }
    };

    /**
     * For each non-null channel in order it takes the data source's list for that row, starting at
     * row 0. A missing list is replaced by the incoming events sorted by start; otherwise the
     * incoming events are de-duplicated and inserted as one block. getEventsListChunks holds the
     * first event of each block, whose index and lastIndex give the block's span in the schedule,
     * lastIndex exclusive. After merging, the view is redrawn and the pending request handled.
     */
    private Observer<EventsByChannel> epgObserver = new Observer<EventsByChannel>() {
        @Override
        public void onChanged(EventsByChannel eventsByChannel) {
            if (eventsByChannel != null) {
                List<List<ScheduleItem>> distinctItems = Lists.newArrayList();

                int i=0;
                for (ProgramGuide channel : channels) {
                    if(channel == null) continue;

                    // i counts only non-null channels, so rows line up with channels when the list
                    // holds no nulls.
                    List<ScheduleItem> newItems = epgData.getEvents(i++);
                    List<ScheduleItem> indexedItems = channel.getEventsListChunks();

                    if(newItems == null){
                        newItems = eventsByChannel.getEventsByChannel().get(channel.getId());
                        if(newItems != null) {
                            if(newItems.size() > 0) {
                                Collections.sort(newItems, (o1, o2) -> {
                                    if (o1.getStartMillis() > o2.getStartMillis()) {
                                        return 1;
                                    }
                                    if (o1.getStartMillis() < o2.getStartMillis()) {
                                        return -1;
                                    }
                                    return 0;
                                });

                                // The whole sorted list forms one block, from index 0 to lastIndex
                                // equal to its size.
                                newItems.get(0).setIndex(0);
                                newItems.get(0).setLastIndex(newItems.size());
                                indexedItems.add(newItems.get(0));
                            }

                            channel.setChannelSchedules(newItems);
                            distinctItems.add(newItems);
                        }
                    } else {

                        List<ScheduleItem> items = eventsByChannel.getEventsByChannel().get(channel.getId());
                        if(items != null){
                            // check for incoming duplicates
                            ArrayList<ScheduleItem> duplicates = new ArrayList<>();
                            // Duplicates are found with ScheduleItem's equals and hashCode against
                            // the existing schedule and removed from the batch.
                            Set<ScheduleItem> itemSet = new HashSet<>(newItems);

                            for(ScheduleItem event : items){
                                if(itemSet.contains(event)){
                                    duplicates.add(event);
                                }
                            }
                            for(ScheduleItem event : duplicates){
                                items.remove(event);
                            }

                            Collections.sort(items, (o1, o2) -> {
                                if (o1.getStartMillis() > o2.getStartMillis()) {
                                    return 1;
                                }
                                if (o1.getStartMillis() < o2.getStartMillis()) {
                                    return -1;
                                }
                                return 0;
                            });

                            // merge the new events into the channel list and update the indexes
                            if(items.size() > 0) {
                                if(newItems.size() == 0){ // we don't have anything combined together yet
                                    newItems.addAll(items);
                                    newItems.get(0).setIndex(0);
                                    newItems.get(0).setLastIndex(newItems.size());
                                    indexedItems.add(newItems.get(0));
                                } else {
                                    // correctly sort the items into place
                                    ScheduleItem nextItem = items.get(0);

                                    int index = 0;
                                    int minIndex = 0;
                                    long diff = Long.MAX_VALUE;
                                    ScheduleItem minItem = null;
                                    for(ScheduleItem item : indexedItems){
                                        long delta = nextItem.getStartMillis() - item.getStartMillis();
                                        if(Math.abs(delta) < Math.abs(diff)){ // only abs values
                                            minIndex = index;
                                            minItem = item;
                                            diff = delta;
                                        }
                                        index++;
                                    }

                                    // look for nearest index to insert after
                                    if(minItem != null){
                                        index = minItem.getIndex();
                                        if(diff > 0) {  // new items start after the nearest indexed item
                                            index = minItem.getLastIndex();
                                            minIndex++;
                                        }

                                        // Every block from the insert position on moves up by the
                                        // batch size.
                                        for(int l=minIndex; l<indexedItems.size(); l++){   // any following a new indexed item shift up
                                            ScheduleItem eventItem = indexedItems.get(l);
                                            int idx = eventItem.getIndex()+items.size();
                                            int lidx = eventItem.getLastIndex()+items.size();

                                            eventItem.setIndex(idx);
                                            eventItem.setLastIndex(lidx);
                                        }

                                        // Clamp the insert position to the list bounds before
                                        // addAll.
                                        if(index > newItems.size()){    // sanity checks
                                            index = newItems.size();
                                        }

                                        if(index < 0){
                                            index = 0;
                                        }

                                        newItems.addAll(index, items);

                                        nextItem.setIndex(index);
                                        nextItem.setLastIndex(index+items.size());

                                        indexedItems.add(minIndex, nextItem);
                                    } else {
                                        newItems.addAll(items);
                                        newItems.get(0).setIndex(0);
                                        newItems.get(0).setLastIndex(newItems.size());
                                        indexedItems.add(newItems.get(0));
                                    }
                                }
                            }
                        }

                        channel.setChannelSchedules(newItems);
                        distinctItems.add(newItems);
                    }
                }

                epgData.setChannels(channels);
                epgData.setEvents(distinctItems);

                // With nothing tuned but a selection made, the row at getChannelIndex() is
                // searched for the item covering a target time: currentTime itself when it falls
                // in the current minute, else currentTime plus two hours, so a guide time of 09:00
                // gives 11:00. Every covering item is tuned in turn, so the last one wins.
                if(getCurrentProgram() == null && getSelectedProgram() != null){

                    List<ScheduleItem> items = getEpgData().getChannel(getChannelIndex()).getChannelSchedules();

                    long timeInMillis = currentTime + (timeWindowMillis);

                    if(isSameMinute(currentTime)){
                        timeInMillis = currentTime;
                    }

                    for(ScheduleItem item : items){
                        if(item.getStartMillis() <= timeInMillis && item.getEndMillis() >= timeInMillis){
                            tuneToProgram(item);
                        }
                    }
                }

                // The filter is reset to all; if the guide time is in the current minute, the view
                // also resets to now.
                epgData.setFilter(R.id.item_all);
                if(isSameMinute(currentTime)) {
                    showItem(R.id.item_all);
                }
                epgView.setEPGData(epgData);
                epgView.refresh();

                getEpgView().selectCurrentEvent();

                // Runs after the merge so a pending request can find the events just received.
                handlePendingRequest();
            }
        }
    };

    /**
     * Observer for the view model's channel list, handled by channelsObserver.
     */
    public Observer<GuideList> getChannelsObserver() {
        return this.channelsObserver;
    }

    private boolean active = false;
    private int state = 0;
    private boolean expanded = false;
    private CountDownTimer channelNumberTimer;
    private ContentElement pendingRequest = null;
    private ChannelGroup scheduleInfo = null;

    /**
     * The listener gets setTrack even for null, and tuning null stops there. Otherwise the guide
     * time moves to the program's start, and full loads are tried at start, end, start minus two
     * hours and end plus two hours, stopping at the first that succeeds; for a 20:00 to 21:00
     * program that is 20:00, 21:00, 18:00 and 23:00.
     */
    public void tuneToProgram(ScheduleItem item) {

        currentProgram = item;
        getEpgCallback().setTrack(item);
        if(item == null) return;

        setCurrentTime(item.getStartMillis());
        if(ensureLoaded(item.getStartMillis())) return;
        if(ensureLoaded(item.getEndMillis())) return;
        if(ensureLoaded(item.getStartMillis() - timeWindowMillis)) return;
        if(ensureLoaded(item.getEndMillis() + timeWindowMillis)) return;
    }

    public void onStateChanged(boolean changed) {
    }

    public PlaybackListener getEpgCallback() {
        return epgCallback;
    }

    public PlaybackListener getPlaybackListener() {
        return getEpgCallback();
    }

    public EpgGroupedDataSource getEpgData() {
        return epgData;
    }

    public EPG getEpgView() {
        return epgView;
    }

    public void setEpgView(EPG epgView) {
        this.epgView = epgView;
    }

    /**
     * Channels per page for loadPage, ensureLoaded and loadVisibleRange; page 2 is rows 20 to 29.
     */
    private int pageSize = 10;
}
