/*
 * Binds BannerView's image field to its view in the inflated layout and clears it again on unbind.
 */
package com.obrora;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.elviren.tv.R;

public class BannerView_ViewBinding implements Unbinder {
    private BannerView target;

    public BannerView_ViewBinding(BannerView target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or it is not a RoundedImageView.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner_rounded_image_view, "field 'banner'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        BannerView target = this.target;
        // A second unbind fails because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
    }
}
