package com.view.fragments;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

/**
 * Holds only the list and progress views that its binding class fills in.
 */
public class ContinueWatchingFragment extends BaseFragment {

	@BindView
	RecyclerView recyclerView;
	@BindView
	ProgressBar loadingView;
}
