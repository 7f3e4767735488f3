/*
 * Binds the abstract channel-list fragment's fields and its save and delete clicks. The
 * constructor assigns the four views, then finds each button, keeps it in a field and installs a
 * DebouncingOnClickListener that calls the matching abstract method, so whichever subclass is
 * bound receives the click. unbind clears the target's fields, removes both listeners and drops
 * the button references, and a second call throws.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class AddUpdateChannelListFragment_ViewBinding implements Unbinder {
  private AddUpdateChannelListFragment target;

  /**
   * Kept only so unbind can remove the listener installed on this button.
   */
  private View saveButton;

  private View deleteButton;

  public AddUpdateChannelListFragment_ViewBinding(final AddUpdateChannelListFragment target,
      View source) {
    this.target = target;

    View view;
    target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.channelListNameEditText = Utils.findRequiredViewAsType(source, R.id.channel_list_name, "field 'channelListNameEditText'", EditText.class);
    target.allChannels = Utils.findRequiredViewAsType(source, R.id.all_channels, "field 'allChannels'", VerticalGridView.class);
    target.listChannels = Utils.findRequiredViewAsType(source, R.id.list_channels, "field 'listChannels'", VerticalGridView.class);
    // The description names the method, so a missing save_button fails with an error naming
    // saveClicked.
    view = Utils.findRequiredView(source, R.id.save_button, "method 'saveClicked'");
    saveButton = view;
    // DebouncingOnClickListener ignores a click that arrives before its reset has run on the main
    // thread, so a fast double tap calls saveClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'deleteClicked'");
    deleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddUpdateChannelListFragment target = this.target;
    // The first unbind nulls target, so a repeated call throws here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.channelListNameEditText = null;
    target.allChannels = null;
    target.listChannels = null;

    // The listener is removed before the reference is dropped, so the button can no longer call
    // into the released fragment.
    saveButton.setOnClickListener(null);
    saveButton = null;
    deleteButton.setOnClickListener(null);
    deleteButton = null;
  }
}
