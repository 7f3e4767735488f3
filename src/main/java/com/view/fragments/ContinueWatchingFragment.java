/*
 * Declares just two bound views, a recycler view and a progress bar, with no lifecycle code.
 */
package com.view.fragments;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.elviren.tv.R;

public class ContinueWatchingFragment extends BaseFragment {

	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.progress_bar)
	ProgressBar loadingView;
}
