/*
 * Connects ChangePinFragment's annotated fields to the views of the inflated PIN layout and later
 * disconnects them. The constructor looks up each id under the given root and assigns it, throwing
 * if a view is missing or of another type. unbind nulls every field and the stored target, so the
 * binding can be released once: a second call throws.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

public class ChangePinFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; null marks the binding as already cleared.
     */
    private ChangePinFragment target;

    public ChangePinFragment_ViewBinding(ChangePinFragment target, View source) {
        this.target = target;

        target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.change_pin_title, "field 'titleView'", TextView.class);
        // The wrapper is bound apart from the old-PIN EditText so the fragment can hide the whole
        // old-PIN row when no PIN is set.
        target.oldPinWrapper = Utils.findRequiredViewAsType(source, R.id.oldPinWrapper, "field 'oldPinWrapper'", KeyEditWrapper.class);
        target.oldPin = Utils.findRequiredViewAsType(source, R.id.oldPin, "field 'oldPin'", EditText.class);
        target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", EditText.class);
        target.repeatePin = Utils.findRequiredViewAsType(source, R.id.repeatePin, "field 'repeatePin'", EditText.class);
        target.oldPinErrorLayout = Utils.findRequiredViewAsType(source, R.id.old_pin_error_layout, "field 'oldPinErrorLayout'", RelativeLayout.class);
        target.pinErrorLayout = Utils.findRequiredViewAsType(source, R.id.pin_error_layout, "field 'pinErrorLayout'", RelativeLayout.class);
        target.repeatPinErrorLayout = Utils.findRequiredViewAsType(source, R.id.repeat_pin_error_layout, "field 'repeatPinErrorLayout'", RelativeLayout.class);
        // The keyboard is bound like the other views and must exist in the layout, or construction
        // throws.
        target.keyboard = Utils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
    }

    @Override
    public void unbind() {
        ChangePinFragment target = this.target;
        // The first unbind nulls target, so any repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each reference lets the destroyed view hierarchy be collected while the
        // fragment instance is kept.
        target.loadingView = null;
        target.titleView = null;
        target.oldPinWrapper = null;
        target.oldPin = null;
        target.pin = null;
        target.repeatePin = null;
        target.oldPinErrorLayout = null;
        target.pinErrorLayout = null;
        target.repeatPinErrorLayout = null;
        target.keyboard = null;
    }
}
