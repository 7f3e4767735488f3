/*
 * Declares two bound views, a title text and a web view, filled by its binding class.
 */
package com.view.fragments;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.elviren.tv.R;

public class TermsAndConditionsFragment extends BaseFragment {
    @BindView(R.id.terms_title)
    TextView termsTitle;
    @BindView(R.id.terms_description)
    WebView termsDescription;
}
