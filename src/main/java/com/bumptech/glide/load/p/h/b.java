package com.bumptech.glide.load.p.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Preconditions;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into {@link
 * BitmapDrawable}s.
 */
public class b implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources a;

    public b(Resources resources) {
        Preconditions.checkNotNull(resources);
        this.a = resources;
    }

    /**
     * Options are not used; the stored Resources and the incoming resource are passed to
     * LazyBitmapDrawableResource.obtain as they are.
     */
    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
        return LazyBitmapDrawableResource.obtain(a, toTranscode);
    }
}
