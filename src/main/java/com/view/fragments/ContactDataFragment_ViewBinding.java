/*
 * Fills the five bound view fields of a ContactDataFragment from the given source view, failing at
 * construction if an id is missing or holds the wrong type. Unbind nulls all five fields and may
 * run only once.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.elviren.tv.R;

public class ContactDataFragment_ViewBinding implements Unbinder {
  private ContactDataFragment target;

  public ContactDataFragment_ViewBinding(ContactDataFragment target, View source) {
    this.target = target;

    // The progress bar is looked up without a type check because the field is a plain View.
    target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEditText'", TextInputEditText.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.contactDataProcessButton = Utils.findRequiredViewAsType(source, R.id.contact_data_process_button, "field 'contactDataProcessButton'", Button.class);
    target.contactDataSkipButton = Utils.findRequiredViewAsType(source, R.id.contact_data_skip_button, "field 'contactDataSkipButton'", Button.class);
  }

  @Override
  public void unbind() {
    ContactDataFragment target = this.target;
    // A repeated unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.phoneEditText = null;
    target.errorLayout = null;
    target.contactDataProcessButton = null;
    target.contactDataSkipButton = null;
  }
}
