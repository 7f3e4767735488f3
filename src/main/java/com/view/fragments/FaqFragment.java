/*
 * Declares one recycler view field for ButterKnife to bind, with no other behaviour.
 */
package com.view.fragments;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.elviren.tv.R;

public class FaqFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView faqRecyclerView;
}
