/*
 * Connects SearchFragment's view fields to views found by id in the inflated layout, and
 * disconnects them again. The constructor looks up every field and fails with an exception naming
 * the field when a view is missing or has the wrong type. unbind() sets every field back to null
 * and refuses to run twice.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;
import com.obrora.CorrectedForcusWrapper;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null target means the bindings are already cleared.
   */
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.keyboard = Utils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
    target.searchBarWraopper = Utils.findRequiredViewAsType(source, R.id.search_bar_wrapper, "field 'searchBarWraopper'", KeyEditWrapper.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", EditText.class);
    target.suggestions = Utils.findRequiredViewAsType(source, R.id.suggestions, "field 'suggestions'", VerticalGridView.class);
    target.suggestionsWrapper = Utils.findRequiredViewAsType(source, R.id.suggestions_wrapper, "field 'suggestionsWrapper'", CorrectedForcusWrapper.class);
    target.resultsGrid = Utils.findRequiredViewAsType(source, R.id.resultsGrid, "field 'resultsGrid'", VerticalGridView.class);
    target.resultsGridWrapper = Utils.findRequiredViewAsType(source, R.id.resultsGrid_wrapper, "field 'resultsGridWrapper'", CorrectedForcusWrapper.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // dimmedOverlay is a plain View, so it is looked up without a type check.
    target.dimmedOverlay = Utils.findRequiredView(source, R.id.dimmed_overlay, "field 'dimmedOverlay'");
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, fragment code that runs after onDestroyView has to check them
    // before use, as showProgress does.
    target.keyboard = null;
    target.searchBarWraopper = null;
    target.searchBar = null;
    target.suggestions = null;
    target.suggestionsWrapper = null;
    target.resultsGrid = null;
    target.resultsGridWrapper = null;
    target.progressBar = null;
    target.dimmedOverlay = null;
  }
}
