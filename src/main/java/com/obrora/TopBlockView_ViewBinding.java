/*
 * Binds TopBlockView's fields to views in a layout and later releases them. The constructor looks
 * up each view by id and writes it into the target's fields, casting to ImageView, TextView or
 * RecyclerView where the field needs that type. unbind clears the same fields and drops the
 * target. The constructor must therefore run before unbind, and unbind may run only once.
 */
package com.obrora;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class TopBlockView_ViewBinding implements Unbinder {
    private TopBlockView target;

    public TopBlockView_ViewBinding(TopBlockView topBlockView, View view) {
        this.target = topBlockView;
        // Each lookup is required. The quoted text names the field in the error ButterKnife raises
        // when that id is missing from the view.
        topBlockView.loadingView = Utils.findRequiredView(view, R.id.loading_view, "field 'loadingView'");
        topBlockView.movieLayout = Utils.findRequiredView(view, R.id.main_movie_container, "field 'movieLayout'");
        topBlockView.movieImage = Utils.findRequiredViewAsType(view, R.id.movie_image, "field 'movieImage'", ImageView.class);
        topBlockView.premiumIconView = Utils.findRequiredView(view, R.id.premium_icon, "field 'premiumIconView'");
        topBlockView.movieTitle = Utils.findRequiredViewAsType(view, R.id.movie_title, "field 'movieTitle'", TextView.class);
        topBlockView.movieSubtitle = Utils.findRequiredViewAsType(view, R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);
        topBlockView.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TopBlockView topBlockView = this.target;
        if (topBlockView != null) {
            this.target = null;
            topBlockView.loadingView = null;
            topBlockView.movieLayout = null;
            topBlockView.movieImage = null;
            topBlockView.premiumIconView = null;
            topBlockView.movieTitle = null;
            topBlockView.movieSubtitle = null;
            topBlockView.recyclerView = null;
            return;
        }
        // A second call finds the target already null and throws here.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
