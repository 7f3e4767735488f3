package com.syvitra.epg;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import m.a.a.z.a;
import m.a.a.z.b;

public class EpgUtils {
    /**
     * 24-hour clock, for example 13:05.
     */
    private static final b timeFormat = a.b("HH:mm");

    public static String formatTime(long millis) {
        return timeFormat.f(millis);
    }

    public static String formatDuration(long millis) {
        m.a.a.m_2 duration = new m.a.a.m_2(millis);
        return duration.g().c();
    }

    /**
     * With a target, loading goes through PicassoLoader with the transparent prefix. Without one,
     * Picasso fetches the image with no target to deliver into.
     */
    public static void loadImage(Context context, String imageUrl, int height, int width, Target target) {
        if (target != null) {
            PicassoLoader loader = PicassoLoader.getInstance(context);
            loader.load(imageUrl, target, width, height, true);
        } else {
            RequestCreator req = Picasso.get().load(imageUrl);
            req.g(height, width);
            req.a();
        }
    }
}
