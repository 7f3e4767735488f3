/*
 * Fills and clears the label and value text view fields of a SettingItemView by looking up ids in
 * the given source view. A missing id or a wrong type throws during construction, and unbind can
 * run only once.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class SettingItemView_ViewBinding implements Unbinder {
  private SettingItemView target;

  public SettingItemView_ViewBinding(SettingItemView target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_label_text_view, "field 'labelTextView'", TextView.class);
    target.valueTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_value_text_view, "field 'valueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above.
    this.target = null;

    target.labelTextView = null;
    target.valueTextView = null;
  }
}
