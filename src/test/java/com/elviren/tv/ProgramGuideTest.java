/*
 * Starts the live TV screen as the signed-in demo user and checks the program guide controller end
 * to end. It covers the channel list the guide loaded, the event it selects first, the texts its
 * view draws, and how the arrow keys move the selection while the eventData panel follows it.
 * drawnTexts records the drawing calls instead of reading pixels. times formats an event's span as
 * the guide is expected to print it, so both feed plain text comparisons.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.app.model.ScheduleItem;
import com.syvitra.epg.ProgramGuideController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * J11 the program guide, from the start signed in as the demo user, against the backend
 * replacement: the backend's channels with their events around now, drawn by time; the keys move
 * the selection and the preview follows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramGuideTest {

    @Test
    public void theGuideShowsTheChannelsEventsForNowAndMovesWithTheKeys() throws Exception {
        // The guide is the controller of the activity just started, so key presses sent to main
        // change the state read from it.
        Activity main = LiveTvTest.startLiveTv();
        ProgramGuideController guide = LiveTvTest.guide(main);

        // Only the first two titles are compared, and in order, so the test relies on those two
        // channels keeping their place at the head of the list.
        assertEquals(20, guide.getChannels().size());
        assertEquals(Arrays.asList("Canal Uno", "Canal Dos"), guide.getChannels().subList(0, 2).stream()
                .map(c -> c.getTitle()).collect(Collectors.toList()));
        // The first selection must be channel 1's on-air event, and its title and time span must
        // appear both among the drawn texts and in the eventData panel.
        ScheduleItem onAir = guide.getSelectedEvent();
        assertEquals(1, onAir.getChannelId());
        assertTrue(onAir.isOnAir());
        assertTrue(drawnTexts(guide).containsAll(Arrays.asList(onAir.getTitle(), times(onAir))));
        assertTrue(AppHost.visibleTexts(main.findViewById(R.id.eventData)).containsAll(Arrays.asList(onAir.getTitle(), times(onAir))));

        // Right must select the following event on the same channel: the selected event's start
        // equals the previous event's end.
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        ScheduleItem next = guide.getSelectedEvent();
        assertEquals(1, next.getChannelId());
        assertEquals(onAir.getEndMillis(), next.getStartMillis());
        assertTrue(AppHost.visibleTexts(main.findViewById(R.id.eventData)).containsAll(Arrays.asList(next.getTitle(), times(next))));
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left must return to the very same event by id, not just to one at the same time.
        assertEquals(onAir.getId(), guide.getSelectedEvent().getId());

        // Down moves to channel 2's on-air event and up returns to the first one.
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN);
        ScheduleItem below = guide.getSelectedEvent();
        assertEquals(2, below.getChannelId());
        assertTrue(below.isOnAir());
        assertTrue(AppHost.visibleTexts(main.findViewById(R.id.eventData)).contains(below.getTitle()));
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(onAir.getId(), guide.getSelectedEvent().getId());
        // The playing event is still the first one, so moving the selection alone does not change
        // what plays.
        assertEquals(onAir.getId(), guide.getPlayingEvent().getId());
    }

    /**
     * Formats in the JVM's default time zone; an event from 20:00 to 21:30 gives "20:00 - 21:30".
     */
    private static String times(ScheduleItem event) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(event.getStartMillis())) + " - " + format.format(new Date(event.getEndMillis()));
    }

    /** The texts the guide draws, trimmed. */
    private static List<String> drawnTexts(ProgramGuideController guide) {
        List<String> texts = new ArrayList<>();
        // The 960 by 300 bitmap only gives the canvas a surface so draw can run; the four
        // overridden drawText overloads record the trimmed text instead of painting.
        Canvas canvas = new Canvas(Bitmap.createBitmap(960, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text.trim());
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                // start and end index into the string, so only that range is kept before trimming.
                texts.add(text.substring(start, end).trim());
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                texts.add(new String(text, index, count).trim());
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.subSequence(start, end).toString().trim());
            }
        };
        // Drawing straight onto the recording canvas collects the texts the EPG view draws in its
        // current state.
        guide.getEpgView().draw(canvas);
        return texts;
    }
}
