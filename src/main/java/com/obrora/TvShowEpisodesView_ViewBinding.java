/*
 * Connects TvShowEpisodesView to its layout. It fills the tab layout and recycler view fields from
 * the view and gives the show-all view a click listener that calls onSeeMoreClicked. unbind clears
 * both fields, removes the listener and forgets the target; calling it a second time throws.
 */
package com.obrora;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.elviren.tv.R;

public class TvShowEpisodesView_ViewBinding implements Unbinder {
    private TvShowEpisodesView target;
    /**
     * Kept so unbind can remove the click listener installed on it.
     */
    private View showAllView;

    public TvShowEpisodesView_ViewBinding(final TvShowEpisodesView tvShowEpisodesView, View view) {
        this.target = tvShowEpisodesView;
        tvShowEpisodesView.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout_episodes, "field 'tabLayout'", TabLayout.class);
        tvShowEpisodesView.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.show_all, "method 'onSeeMoreClicked'");
        this.showAllView = findRequiredView;
        // ButterKnife's debouncing listener ignores clicks that arrive while one is still being
        // handled, so a double press calls onSeeMoreClicked only once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                tvShowEpisodesView.onSeeMoreClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TvShowEpisodesView tvShowEpisodesView = this.target;
        if (tvShowEpisodesView != null) {
            this.target = null;
            tvShowEpisodesView.tabLayout = null;
            tvShowEpisodesView.recyclerView = null;
            // The listener is removed before the reference is dropped, so the view no longer holds
            // the target through the listener.
            this.showAllView.setOnClickListener(null);
            this.showAllView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
