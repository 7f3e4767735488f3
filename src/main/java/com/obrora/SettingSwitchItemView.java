/*
 * Settings row with a label, an optional description and a switch, inflated from
 * item_switch_settings and filled from XML attributes. Callers attach a checked-change listener,
 * set the checked state, and can remove the listener again.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.StyleableAttrs;
import com.elviren.tv.R;

public class SettingSwitchItemView extends ConstraintLayout {

    @BindView(R.id.settings_item_switch_label_text_view) TextView labelTextView;
    @BindView(R.id.settings_item_switch_description_text_view) TextView descriptionTextView;
    @BindView(R.id.settings_item_switch) SwitchCompat switchView;

    public SettingSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.item_switch_settings, this);

        // Must follow inflate so the three bound views exist when ButterKnife looks them up.
        ButterKnife.bind(this);

        // Load attributes: description at index 0, label at index 1, switched at index 2
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.SettingSwitchItemView, defStyle, 0);

        String labelText = a.getString(1);
        String descriptionText = a.getString(0);
        boolean switched = a.getBoolean(2, false);

        labelTextView.setText(labelText);

        // Visibility changes only for a non-empty description, so a missing one keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(descriptionText)) {
            descriptionTextView.setText(descriptionText);
            descriptionTextView.setVisibility(VISIBLE);
        }

        // No listener is attached yet during construction, so setting the initial state notifies
        // nobody.
        setSwitched(switched);

        a.recycle();
    }

    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * Calling this before setSwitched lets the checked state change without notifying the previous
     * listener.
     */
    public void clearSwitchListener() {
        switchView.setOnCheckedChangeListener(null);
    }

    public void setSwitched(boolean switched) {
        switchView.setChecked(switched);
    }
}
