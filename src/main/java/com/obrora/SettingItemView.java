/*
 * Settings row that inflates item_settings into itself, binds its label and value text views, and
 * fills them from XML attributes. Callers then read and replace the value text through getValue
 * and setValue.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.StyleableAttrs;
import com.elviren.tv.R;

public class SettingItemView extends LinearLayout {

    @BindView(R.id.settings_item_value_text_view) TextView valueTextView;
    @BindView(R.id.settings_item_label_text_view) TextView labelTextView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.item_settings, this);

        // Binding must follow inflate, because the two text views exist only once the layout is
        // inside this view.
        ButterKnife.bind(this);

        // Load attributes: label at index 0, value at index 1
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.SettingItemView, defStyle, 0);

        String labelText = a.getString(0);
        String valueText = a.getString(1);

        labelTextView.setText(labelText);
        setValue(valueText);

        // The TypedArray is recycled only after both strings have been read from it.
        a.recycle();
    }

    public String getValue() {
        // Returns the displayed text, so it reflects the last setValue call or the value from XML.
        return valueTextView.getText().toString();
    }

    public void setValue(String value) {
        valueTextView.setText(value);
    }
}
