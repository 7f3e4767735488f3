/*
 * Connects the label, description and switch fields of a SettingSwitchItemView to views found by
 * id in the given source, and clears them on unbind. Construction throws if any id is missing or
 * has the wrong type. A second unbind throws because the target is already cleared.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class SettingSwitchItemView_ViewBinding implements Unbinder {
  private SettingSwitchItemView target;

  public SettingSwitchItemView_ViewBinding(SettingSwitchItemView target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_switch_label_text_view, "field 'labelTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_switch_description_text_view, "field 'descriptionTextView'", TextView.class);
    // The switch is looked up as SwitchCompat, so the layout must use that class or a subclass.
    target.switchView = Utils.findRequiredViewAsType(source, R.id.settings_item_switch, "field 'switchView'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SettingSwitchItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.descriptionTextView = null;
    target.switchView = null;
  }
}
