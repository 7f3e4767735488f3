package com.view.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.util.ViewUtils;

/**
 * Access is unrestricted unless a subclass overrides isAccessRestricted.
 */
public class BaseFragment extends Fragment {

  public interface Marker {
  }

  public boolean isAccessRestricted() {
    return false;
  }

  protected void hideKeyboard(View view) {
    ViewUtils.hideSoftKeyboard(u(), view);
  }
}
