/*
 * Looks up the fragment's list, empty message and progress bar by ID in a given root view and
 * stores them in the fragment's fields; unbind sets all three back to null.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class MenuContinueWatchingDialogFragment_ViewBinding implements Unbinder {
    private MenuContinueWatchingDialogFragment target;

    public MenuContinueWatchingDialogFragment_ViewBinding(MenuContinueWatchingDialogFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.channel_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        MenuContinueWatchingDialogFragment target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyMessage = null;
        target.progressBar = null;
    }
}
