/*
 * Loads an image URL through Picasso's shared instance, resized, and delivers it to a Target; each
 * getInstance call creates a new loader that keeps no state.
 */
package com.syvitra.epg;

import android.content.Context;

import com.AppConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class PicassoLoader {

    protected PicassoLoader(Context context) {
    }

    public static PicassoLoader getInstance(Context context) {
        return new PicassoLoader(context);
    }
    public void load(String url, Target target, int height, int width, boolean isTransparent) {
        String imageUrl = url;
        // With isTransparent set, AppConfig.imagePrefix is put in front of the URL; otherwise the
        // URL is used unchanged.
        if(isTransparent) {
            imageUrl = AppConfig.imagePrefix + url;
        }
        RequestCreator req = Picasso.get().load(imageUrl);
        req.resize(width, height);
        req.fetch();
        req.into(target);

    }


}
