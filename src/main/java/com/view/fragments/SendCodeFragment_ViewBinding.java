/*
 * Butter Knife binding for SendCodeFragment. The constructor looks up four required views in the
 * inflated root and assigns them to the fragment's package-visible fields. unbind clears both the
 * link to the fragment and those fields.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class SendCodeFragment_ViewBinding implements Unbinder {
    private SendCodeFragment target;

    @UiThread
    public SendCodeFragment_ViewBinding(SendCodeFragment target, View source) {
        this.target = target;

        // The findRequired helpers throw when the id is missing from the layout, and the typed
        // variant also checks the view's class.
        target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        target.sendCodeFieldsLayout = Utils.findRequiredViewAsType(source, R.id.send_code_layout,
                "field 'sendCodeFieldsLayout'", LinearLayout.class);
        target.resendCodeTextButton = Utils.findRequiredViewAsType(source, R.id.txt_resend_code,
            "field 'resendCodeTextButton'", TextView.class);
        target.smsPartnerLogoImage = Utils.findRequiredViewAsType(source, R.id.logo_image,
            "field 'smsPartnerLogoImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendCodeFragment target = this.target;
        // Setting target to null first makes a second unbind call fail here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingView = null;
        target.sendCodeFieldsLayout = null;
        target.resendCodeTextButton = null;
        target.smsPartnerLogoImage = null;
    }
}
