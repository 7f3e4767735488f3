/*
 * Butter Knife binding for TermsAndConditionsFragment. The constructor finds the title TextView
 * and the description WebView in the given root, which must contain both, and assigns them to the
 * fragment. unbind clears them.
 */
package com.view.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
    private TermsAndConditionsFragment target;

    @UiThread
    public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View source) {
        this.target = target;

        target.termsTitle = Utils.findRequiredViewAsType(
            source, R.id.terms_title, "field 'termsTitle'", TextView.class);
        target.termsDescription = Utils.findRequiredViewAsType(
            source, R.id.terms_description, "field 'termsDescription'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TermsAndConditionsFragment target = this.target;
        // A repeated unbind throws because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.termsTitle = null;
        target.termsDescription = null;
    }
}
