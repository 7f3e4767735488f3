package com.view.fragments;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

public class TermsAndConditionsFragment extends BaseFragment {
    /**
     * Assigned by TermsAndConditionsFragment_ViewBinding, so these stay package-private.
     */
    @BindView
    TextView termsTitle;
    @BindView
    WebView termsDescription;
}
