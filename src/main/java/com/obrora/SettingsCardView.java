/*
 * A leanback card whose single-argument addView wraps each child in a FrameLayout with the same
 * settings background colour as the card.
 */
package com.obrora;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.BaseCardView;

import com.elviren.tv.R;

public class SettingsCardView extends BaseCardView {
    Context context;

    public SettingsCardView(Context context) {
        super(context);
        this.context = context;
        setBackground(context.getDrawable(R.color.fragment_settings_base_card_background));
    }

    /**
     * Only this overload wraps the child; the other addView overloads are not overridden and add
     * children directly.
     */
    @Override
    public void addView(View view) {
        FrameLayout frameLayout = new FrameLayout(this.context);
        frameLayout.addView(view);
        frameLayout.setBackground(this.context.getDrawable(R.color.fragment_settings_base_card_background));
        super.addView(frameLayout);
    }
}
