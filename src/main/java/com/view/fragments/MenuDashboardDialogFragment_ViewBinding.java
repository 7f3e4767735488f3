/*
 * Looks up the fragment's main layout and progress bar by ID in a given root view and stores them
 * in its fields; unbind sets both to null, and a repeated unbind throws IllegalStateException.
 */
package com.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class MenuDashboardDialogFragment_ViewBinding implements Unbinder {
    private MenuDashboardDialogFragment target;

    public MenuDashboardDialogFragment_ViewBinding(MenuDashboardDialogFragment target, View source) {
        this.target = target;

        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        MenuDashboardDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainLayout = null;
        target.progressBar = null;
    }
}
