/*
 * Connects OpenVideoFragment to its inflated layout: sixteen fields are filled by id, and three
 * views get click handlers that call fragment methods. Required lookups throw when an id is
 * absent. video_layout and seasons_container are optional and leave their fields null when
 * missing. unbind() reverses both halves, nulling every field and detaching each listener, and may
 * run only once per binding.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elviren.tv.R;
import com.player.VideoPlayerView;

/**
 * Assigns OpenVideoFragment's views and wires three click handlers. It keeps the clicked views so
 * unbind() can detach them.
 */
public class OpenVideoFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); null marks the binding as already released.
   */
  private OpenVideoFragment target;

  /**
   * Each listener captures target. These views are held so unbind() can remove the listeners and drop
   * that reference.
   */
  private View moreEpisodesView;

  private View shareContainerView;

  private View descriptionView;

  public OpenVideoFragment_ViewBinding(final OpenVideoFragment target, View source) {
    this.target = target;

    // Reused for each view that needs a lookup plus a listener.
    View view;
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_player_view, "field 'videoPlayerView'", VideoPlayerView.class);
    // One lookup serves both the showMoreEpisodes field and its click handler; castView then
    // checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.video_more_episodes, "field 'showMoreEpisodes' and method 'onMoreEpisodesClicked'");
    target.showMoreEpisodes = Utils.castView(view, R.id.video_more_episodes, "field 'showMoreEpisodes'", ImageView.class);
    moreEpisodesView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous debounced click is
    // still being handled, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMoreEpisodesClicked();
      }
    });
    // Optional: null when the layout has no video_layout, so the fragment has to check it before
    // use.
    target.videoLayout = Utils.findOptionalViewAsType(source, R.id.video_layout, "field 'videoLayout'", LinearLayout.class);
    target.addToWatchlistDescriptionContainer = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_description_container, "field 'addToWatchlistDescriptionContainer'", LinearLayout.class);
    // Also optional, with the same null rule as videoLayout.
    target.seasonContainer = Utils.findOptionalViewAsType(source, R.id.seasons_container, "field 'seasonContainer'", LinearLayout.class);
    target.bottomVideoContainer = Utils.findRequiredViewAsType(source, R.id.bottom_video_container, "field 'bottomVideoContainer'", LinearLayout.class);
    target.addToWatchlistDescriptionImage = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_description, "field 'addToWatchlistDescriptionImage'", ImageView.class);
    target.addToWatchlistVideoButton = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_video, "field 'addToWatchlistVideoButton'", ImageView.class);
    target.movieTitle = Utils.findRequiredViewAsType(source, R.id.movie_title, "field 'movieTitle'", TextView.class);
    target.movieSubtitle = Utils.findRequiredViewAsType(source, R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);
    target.movieDuration = Utils.findRequiredViewAsType(source, R.id.movie_duration, "field 'movieDuration'", TextView.class);
    target.movieShortDescription = Utils.findRequiredViewAsType(source, R.id.movie_short_description, "field 'movieShortDescription'", TextView.class);
    target.watchNextTitle = Utils.findRequiredViewAsType(source, R.id.watch_next_title, "field 'watchNextTitle'", TextView.class);
    target.watchNextRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_watch_next, "field 'watchNextRecyclerView'", RecyclerView.class);
    target.watchNextContainer = Utils.findRequiredViewAsType(source, R.id.watch_next_container, "field 'watchNextContainer'", LinearLayout.class);
    // The share container and description are looked up only for their click handlers, so no field
    // is assigned.
    view = Utils.findRequiredView(source, R.id.share_container, "method 'onVideoShareBottomClicked'");
    shareContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoShareBottomClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.movie_description, "method 'onDescriptionClicked'");
    descriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDescriptionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OpenVideoFragment target = this.target;
    // Guards against a double unbind; without it, the listener views below would already be null
    // on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nestedScrollView = null;
    target.videoPlayerView = null;
    target.showMoreEpisodes = null;
    target.videoLayout = null;
    target.addToWatchlistDescriptionContainer = null;
    target.seasonContainer = null;
    target.bottomVideoContainer = null;
    target.addToWatchlistDescriptionImage = null;
    target.addToWatchlistVideoButton = null;
    target.movieTitle = null;
    target.movieSubtitle = null;
    target.movieDuration = null;
    target.movieShortDescription = null;
    target.watchNextTitle = null;
    target.watchNextRecyclerView = null;
    target.watchNextContainer = null;

    // share_container and movie_description have no fragment field, so these kept references are
    // the only handles for detaching their listeners.
    moreEpisodesView.setOnClickListener(null);
    moreEpisodesView = null;
    shareContainerView.setOnClickListener(null);
    shareContainerView = null;
    descriptionView.setOnClickListener(null);
    descriptionView = null;
  }
}
