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

  /**
   * Implemented by the activities that host these fragments (BaseActivity); LoginFragment checks
   * for it when attached.
   */
  public interface OnFragmentInteractionListener {
  }

  public boolean isAccessRestricted() {
    return false;
  }

  protected void hideKeyboard(View view) {
    ViewUtils.hideSoftKeyboard(getActivity(), view);
  }
}
