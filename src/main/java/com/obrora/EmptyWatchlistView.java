package com.obrora;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elviren.tv.R;

/**
 * Shown in place of the watchlist when it holds no assets.
 */
public class EmptyWatchlistView extends LinearLayout {

    public EmptyWatchlistView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.empty_watchlist_view, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
