/*
 * Butter Knife binding for TvShowFragment. The constructor assigns six required views to the
 * fragment's fields. It also attaches click listeners that forward taps to onReadMoreClicked,
 * onPlayMovieClicked and onNavigationClicked. The clickable views are kept in fields of this class
 * so that unbind can detach their listeners after it has cleared the fragment fields.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class TvShowFragment_ViewBinding implements Unbinder {
    private TvShowFragment target;

    /**
     * Kept only so unbind can remove the listeners set in the constructor.
     */
    private View readMoreView;
    private View navigationHomeView;
    private View mainMovieContainerView;

    @UiThread
    public TvShowFragment_ViewBinding(final TvShowFragment target, View source) {
        this.target = target;

        // Reused for each clickable view in turn; each one is stored in its own field before the
        // next lookup.
        View view;
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout,
                "field 'mainLayout'", LinearLayout.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loading_view,
                "field 'loadingView'");
        target.movieImage = Utils.findRequiredViewAsType(source, R.id.movie_image,
                "field 'movieImage'", ImageView.class);
        target.movieTitle = Utils.findRequiredViewAsType(source, R.id.movie_title,
                "field 'movieTitle'", TextView.class);
        target.summaryText = Utils.findRequiredViewAsType(source, R.id.summary_text,
                "field 'summaryText'", TextView.class);
        target.movieSubtitle = Utils.findRequiredViewAsType(source,
                R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.read_more_button,
                "method 'onReadMoreClicked'");
        readMoreView = view;
        // Butter Knife's debouncing listener drops a second click that arrives before the first
        // one has been handled, so a double tap opens the dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReadMoreClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_movie_container,
                "method 'onPlayMovieClicked'");
        mainMovieContainerView = view;
        // A tap on the main movie container starts playback through onPlayMovieClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayMovieClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.navigation_home,
                "method 'onNavigationClicked'");
        navigationHomeView = view;
        // The home navigation view pops the fragment back stack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavigationClicked();
            }
        });
    }

    /**
     * Clears the six fragment fields, then detaches each click listener so the views no longer
     * hold the fragment. A second call throws because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        TvShowFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainLayout = null;
        target.loadingView = null;
        target.movieImage = null;
        target.movieTitle = null;
        target.summaryText = null;
        target.movieSubtitle = null;

        readMoreView.setOnClickListener(null);
        readMoreView = null;
        mainMovieContainerView.setOnClickListener(null);
        mainMovieContainerView = null;
        navigationHomeView.setOnClickListener(null);
        navigationHomeView = null;
    }
}
