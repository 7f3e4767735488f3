package com.bumptech.glide.load.p.h;

import com.bumptech.glide.load.i_2;
import com.bumptech.glide.load.n.v;
import com.bumptech.glide.load.p.d.b;
import com.bumptech.glide.load.p.g.c_2;
import com.d.a.s.a;

import java.nio.ByteBuffer;

/**
 * An {@link e_2} that converts {@link
 * com.bumptech.glide.load.p.g.c_2} into byte arrays.
 */
public class d_2 implements e_2<c_2, byte[]> {
    @Override
    public v<byte[]> a(v<c_2> toTranscode, i_2 options) {
        c_2 gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.c();
        // Options are not used; the buffer from c() goes to a.c and the result is wrapped in a new
        // b.
        return new b(a.c(byteBuffer));
    }
}
