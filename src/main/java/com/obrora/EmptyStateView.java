package com.obrora;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elviren.tv.R;

/**
 * Shown in place of the menu dashboard's carousel when it has nothing to show.
 */
public class EmptyStateView extends LinearLayout {

    public EmptyStateView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.empty_state_view, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
