/*
 * Looks up the fragment's grid RecyclerView by ID in a given root view and stores it in the
 * fragment; unbind sets it back to null and throws if the binding was already cleared.
 */
package com.view.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class MovieListFragment_ViewBinding implements Unbinder {
    private MovieListFragment target;

    public MovieListFragment_ViewBinding(MovieListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_movie_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MovieListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
