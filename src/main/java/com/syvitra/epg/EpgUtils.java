/*
 * Formats guide times as 24-hour HH:mm in the default zone and durations as ISO-8601 period text
 * (5,400,000 ms gives PT1H30M). It also starts Picasso image loads: with a Target the load goes
 * through PicassoLoader with its prefix flag set, otherwise the image is only resized and fetched
 * into Picasso's cache.
 */
package com.syvitra.epg;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EpgUtils {
    private static final DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");

    public static String formatTime(long millis) {
        return timeFormat.print(millis);
    }

    public static String formatDuration(long millis) {
        org.joda.time.Duration duration = new org.joda.time.Duration(millis);
        return duration.toPeriod().toString();
    }

    public static void loadImage(Context context, String imageUrl, int height, int width, Target target) {
        if (target != null) {
            PicassoLoader loader = PicassoLoader.getInstance(context);
            loader.load(imageUrl, target, width, height, true);
        } else {
            RequestCreator req = Picasso.get().load(imageUrl);
            req.resize(height, width);
            req.fetch();
        }
    }
}
