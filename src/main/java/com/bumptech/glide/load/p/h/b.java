package com.bumptech.glide.load.p.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.i_2;
import com.bumptech.glide.load.n.v;
import com.bumptech.glide.load.p.c.q;
import com.d.a.s.j_2;

/**
 * An {@link e_2} that converts {@link Bitmap}s into {@link
 * BitmapDrawable}s.
 */
public class b implements e_2<Bitmap, BitmapDrawable> {
    private final Resources a;

    public b(Resources resources) {
        j_2.d(resources);
        this.a = resources;
    }

    /**
     * Options are not used; the stored Resources and the incoming resource are passed to q.f as
     * they are.
     */
    @Override
    public v<BitmapDrawable> a(v<Bitmap> toTranscode, i_2 options) {
        return q.f(a, toTranscode);
    }
}
