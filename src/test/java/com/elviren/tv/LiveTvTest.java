/*
 * Runs live TV against the demo user's channels and checks that the player's URI follows the
 * guide. An on-air event plays its channel's HLS stream, a past event plays its catch-up URL, and
 * an old event with no catch-up or a future event leaves playback alone. Number keys, the
 * fullscreen down key and the channels dialog each change the channel. startLiveTv brings every
 * test to the same state: playing, all schedules loaded, guide focused. The helpers read the
 * controller from the activity's private epgManager field and move the main looper's clock so the
 * app's delayed work runs.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;
import com.syvitra.epg.ProgramGuideController;
import com.view.fragments.ChannelsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * J10 live TV, from the start signed in as the demo user, against the backend replacement: the
 * first channel's on-air event plays, a selected event plays as its time allows, fullscreen keys
 * and channel numbers change the channel, the drawer's channels dialog opens one, and the restart
 * button replays the live event from its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LiveTvTest {

    @Test
    public void selectingAnOnAirEventPlaysItsChannelsStream() throws Exception {
        // Each test starts here, playing channel 1's on-air event with the guide selection on it.
        Activity main = startLiveTv();
        ProgramGuideController guide = guide(main);

        // DOWN moves the selection to channel 2 at the same time, so it lands on an event that is
        // on air.
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);
        ScheduleItem selected = guide.getSelectedEvent();
        assertEquals(2, selected.getChannelId());
        assertTrue(selected.isOnAir());
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(selected.getId(), guide.getPlayingEvent().getId());
        // An on-air event plays its channel's live HLS URL, not a catch-up URL.
        assertEquals(channel(guide, 2).getHlsUrl(), playedUrl(main));
    }

    @Test
    public void aDigitKeyTunesThatChannelAfterThePause() throws Exception {
        Activity main = startLiveTv();
        ProgramGuideController guide = guide(main);

        AppHost.pressKey(main, KeyEvent.KEYCODE_1);
        AppHost.pressKey(main, KeyEvent.KEYCODE_2);
        // Typed digits are padded to four places with underscores, so 1 then 2 reads "__12";
        // channel 1 keeps playing until the pause.
        assertTrue(AppHost.visibleTexts(main.findViewById(R.id.layoutChannelNumbers)).contains("__12"));
        assertEquals(channel(guide, 1).getHlsUrl(), playedUrl(main));
        // Moving the clock on by 3000 ms lets the entry timer fire. That tunes channel 12's on-air
        // event and hides the number overlay.
        idle(3000);

        assertEquals(12, guide.getPlayingEvent().getChannelId());
        assertTrue(guide.getPlayingEvent().isOnAir());
        assertEquals(channel(guide, 12).getHlsUrl(), playedUrl(main));
        assertFalse(main.findViewById(R.id.layoutChannelNumbers).isShown());
    }

    /** The number of the channel under the cursor, or of none, changes nothing and is cleared. */
    @Test
    public void aNumberOfTheSameOrOfNoChannelChangesNothing() throws Exception {
        Activity main = startLiveTv();
        ProgramGuideController guide = guide(main);
        ScheduleItem playing = guide.getPlayingEvent();

        // Channel 1 is already playing, so its number changes nothing once the pause ends. The
        // event data stays visible.
        AppHost.pressKey(main, KeyEvent.KEYCODE_1);
        idle(3000);
        assertTrue(fragment(main).isEventDataVisible());
        // The entry holds at most four digits, so after 9, 9, 0 and 5 the final 3 is not added and
        // the text reads "9905".
        for (int key : new int[] {KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_3}) {
            AppHost.pressKey(main, key);
        }
        assertTrue(AppHost.visibleTexts(main.findViewById(R.id.layoutChannelNumbers)).contains("9905"));
        idle(3000);

        // No channel 9905 exists, so the playing event and stream stay those of channel 1.
        assertEquals(playing.getId(), guide.getPlayingEvent().getId());
        assertEquals(channel(guide, 1).getHlsUrl(), playedUrl(main));
        AppHost.pressKey(main, KeyEvent.KEYCODE_4);
        // The entry was cleared after the pause, so a new digit starts fresh as "___4" instead of
        // being appended to "9905".
        assertTrue(AppHost.visibleTexts(main.findViewById(R.id.layoutChannelNumbers)).contains("___4"));
    }

    /** A past event plays its catch-up; an old one without it, or a future one, plays nothing. */
    @Test
    public void selectedEventsPlayAsTheirTimeAllows() throws Exception {
        Activity main = startLiveTv();
        ProgramGuideController guide = guide(main);

        // LEFT moves to channel 1's previous event, which has already ended.
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_LEFT);
        ScheduleItem past = guide.getSelectedEvent();
        assertTrue(past.getEndMillis() <= System.currentTimeMillis());
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(past.getCuTvUrl(), playedUrl(main));
        assertTrue(past.getCuTvUrl().contains("/catchup/"));

        // Four DOWN presses go from channel 1 to channel 5, whose earlier event has no catch-up.
        for (int i = 0; i < 4; i++) {
            AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_LEFT);
        ScheduleItem old = guide.getSelectedEvent();
        assertEquals(5, old.getChannelId());
        assertTrue(old.getEndMillis() <= System.currentTimeMillis());
        // An empty catch-up URL marks an old event; pressing center shows a message and keeps the
        // catch-up URL that was already playing.
        assertEquals("", old.getCuTvUrl());
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(message.getWindow().getDecorView()).contains(
                main.getString(R.string.channel_fragment_old_event_message)));
        message.dismiss();
        assertEquals(past.getCuTvUrl(), playedUrl(main));

        // Steps right until the selected event starts after the current time, whatever the
        // schedule's slot lengths are.
        while (guide.getSelectedEvent().getStartMillis() <= System.currentTimeMillis()) {
            AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        ScheduleItem future = guide.getSelectedEvent();
        assertTrue(future.getStartMillis() > System.currentTimeMillis());
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // The countdown dialog appears only after the clock has moved on.
        idle(1500);
        Dialog countdown = ShadowDialog.getLatestDialog();
        // Formatting with an empty argument and trimming gives the message's fixed prefix, which
        // the countdown line has to start with.
        String startsIn = main.getString(R.string.fragment_open_video_live_starts_in, "");
        assertTrue(countdown.isShowing());
        assertTrue(AppHost.visibleTexts(countdown.getWindow().getDecorView()).contains(future.getTitle()));
        assertTrue(AppHost.visibleTexts(countdown.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(startsIn.trim())));
        assertEquals(past.getCuTvUrl(), playedUrl(main));
    }

    @Test
    public void fullscreenDownChangesTheChannelWithTheMiniGuide() throws Exception {
        Activity main = startLiveTv();
        ProgramGuideController guide = guide(main);

        // Center on the playing event switches to fullscreen, which hides the event data.
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(fragment(main).isEventDataVisible());
        // In fullscreen, DOWN changes to the next channel at once instead of moving a guide
        // selection.
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);

        ScheduleItem playing = guide.getPlayingEvent();
        assertEquals(2, playing.getChannelId());
        assertTrue(playing.isOnAir());
        assertEquals(channel(guide, 2).getHlsUrl(), playedUrl(main));
        View miniGuide = guide.getMiniGuide();
        assertNotNull(miniGuide);
        assertTrue(guide.getPopupWindow().isShowing());
        // The mini guide in the popup shows the new channel's number as "02".
        assertTrue(AppHost.visibleTexts(miniGuide).contains("02"));
    }

    @Test
    public void theDrawersChannelsDialogOpensAChannel() throws Exception {
        Activity main = startLiveTv();

        // The red key, then DOWN, opens the channels menu dialog, which is found by its tag.
        AppHost.pressKey(main, KeyEvent.KEYCODE_PROG_RED);
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("menu_channels_fragment");
        RecyclerView channels = dialog.getDialog().findViewById(R.id.channel_recycler_view);
        assertTrue(AppHost.visibleTexts(channels).contains("Canal Dos"));
        // Position 1 in the dialog's list is Canal Dos, channel 2.
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        ProgramGuideController guide = guide(main);
        AppHost.runUntil(() -> guide.getPlayingEvent().getChannelId() == 2, 5000);

        assertTrue(guide.getPlayingEvent().isOnAir());
        assertEquals(channel(guide, 2).getHlsUrl(), playedUrl(main));
    }

    @Test
    public void theChannelsDialogListsTheChannelsAgainWhenTheScreenIsRecreated() throws Exception {
        Activity main = startLiveTv();
        AppHost.pressKey(main, KeyEvent.KEYCODE_PROG_RED);
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);

        // After recreation, the fragment manager restores the dialog, and the restored dialog must
        // fill its list again.
        Activity recreated = AppHost.recreate(main);
        AppHost.run(500);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) recreated).getSupportFragmentManager()
                .findFragmentByTag("menu_channels_fragment");
        RecyclerView channels = dialog.getDialog().findViewById(R.id.channel_recycler_view);
        assertTrue(AppHost.visibleTexts(channels).contains("Canal Dos"));
    }

    @Test
    public void restartPlaysTheLiveEventFromItsStartByItsCatchUp() throws Exception {
        Activity main = startLiveTv();
        ScheduleItem live = guide(main).getPlayingEvent();

        // The catch-up button on the live player restarts the on-air event through its catch-up
        // URL.
        fragment(main).getVideoPlayer().findViewById(R.id.catchup_button).performClick();

        assertEquals(live.getCuTvUrl(), playedUrl(main));
    }

    /**
     * Starts the app signed in as the demo user and waits until live TV plays and every channel's
     * events have come, with the guide focused.
     */
    static Activity startLiveTv() throws Exception {
        AppHost.prepare();
        Activity main = AppHost.startSignedIn();
        ProgramGuideController guide = guide(main);
        // The wait lasts up to 15000 ms, because every channel's schedule has to arrive, not just
        // the playing one.
        assertTrue(AppHost.runUntil(() -> guide.getPlayingEvent() != null && guide.getChannels().size() > 0
                && guide.getChannels().stream().allMatch(c -> c.getChannelSchedules().size() > 0), 15000));
        idle(1000);
        View epg = guide.getEpgView();
        if (!epg.isFocused()) {
            // The screen's own refocusing presses (sent while the channels still load) may move
            // the focus up to the chooser row; the user's DOWN brings it back into the guide by
            // the window's focus navigation, which dispatchKeyEvent does not run.
            epg.requestFocus();
        }
        // Back to the guide (yellow), as the screen's start meant: the selection is set on the
        // playing event again and the video plays on.
        AppHost.pressKey(main, KeyEvent.KEYCODE_PROG_YELLOW);
        // Lets the yellow key's refocus and reselection run before focus and playback are checked.
        idle(100);
        assertTrue(epg.isFocused());
        assertTrue(fragment(main).getVideoPlayer().isPlaying());
        return main;
    }

    static ProgramGuideController guide(Activity main) throws ReflectiveOperationException {
        // getDeclaredField on the runtime class finds only fields declared by that class itself,
        // so the activity's own class must declare epgManager.
        Field field = main.getClass().getDeclaredField("epgManager");
        field.setAccessible(true);
        return (ProgramGuideController) field.get(main);
    }

    static ChannelsFragment fragment(Activity main) {
        return (ChannelsFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("ChannelsFragment");
    }

    static ProgramGuide channel(ProgramGuideController guide, int id) {
        // get() throws NoSuchElementException when no channel has the id, which fails the test at
        // that point.
        return guide.getChannels().stream().filter(c -> c.getId() == id).findFirst().get();
    }

    static String playedUrl(Activity main) {
        // String.valueOf gives "null" for a missing URI, so a comparison fails by its value rather
        // than with an exception.
        return String.valueOf(fragment(main).getVideoPlayer().getVideoPlayer().getUri());
    }

    /** Runs the main looper with its clock moved on, so the app's timers fire. */
    static void idle(long millis) {
        // idleFor advances the main looper's clock and runs the messages that fall due, such as
        // the app's delayed timers; the short run afterwards lets the work they post settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppHost.run(200);
    }
}
