/*
 * Shows a full-screen dialog listing videos related to one asset in a horizontal list, with the
 * asset's title above it. The asset and the first batch of related videos arrive as serialized
 * arguments. Further pages are requested from a PlaybackViewModel when scrolling nears the end,
 * and the observer appends the LiveData results. Because this is a platform DialogFragment, the
 * class runs its own LifecycleRegistry, driven by onStart and onStop, so that LiveData can use it
 * as an owner. The paging state in page, isLoadingMore and reachedEnd is shared between the scroll
 * listener and the observer.
 */
package com.view.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TVPlayApplication;
import com.lanrorio.ContentAsset;
import com.lanrorio.TitleDetails;
import com.app.events.ItemListHolder;
import com.melrora.RelatedVideoCard;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.app.util.LocaleHelper;
import com.viewmodel.PlaybackViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideosFragment extends DialogFragment implements LifecycleOwner {


    @BindView(R.id.related_recycler_view)
    RecyclerView relatedRecyclerView;

    @BindView(R.id.close_button)
    ImageView buttonCloseDialog;

    @BindView(R.id.asset_title)
    TextView assetTitle;


    private ContentAsset asset;
    private List<ContentAsset> relatedVideos;


    /**
     * Stays empty when the asset has neither localized details for the current language nor a
     * series.
     */
    private String title;
    /**
     * Zero-based index of the last requested page; the observer treats a result while this is 0 as
     * a fresh list rather than an append.
     */
    private int page;
    /**
     * True from the moment a page is requested until its result arrives, so scrolling in between
     * does not request the same page again.
     */
    private boolean isLoadingMore;
    /**
     * Set when an empty page arrives or no initial videos were given; it stops all further paging.
     */
    private boolean reachedEnd;

    private RelatedVideoCard adapter;
    private PlaybackViewModel viewModel;

    /**
     * onStart and onStop move this registry, so observers registered with this owner get updates
     * only between those calls.
     */
    LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);



    public RelatedVideosFragment() {
        relatedVideos =  new ArrayList<>();
        title = "";
    }

    /**
     * The keys written here must match the ones read back in onCreate.
     */
    public static RelatedVideosFragment newInstance(ContentAsset asset, ArrayList<ContentAsset> relatedVideos) {
        RelatedVideosFragment fragment = new RelatedVideosFragment();
        Bundle args = new Bundle();
        args.putSerializable("asset_title_extra", asset);
        args.putSerializable("carousel_elements_extra", relatedVideos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A localized title for the current language wins over the series title.
     */
    private void resolveTitle() {
        boolean hasSeries = asset.getSeries() != null;
        boolean hasLanguageDetails = asset.getLocalizedDetails() != null;

        boolean hasDetailsForCurrentLanguage = hasLanguageDetails &&
                asset.getLocalizedDetails().get(LocaleHelper.getLanguageCode()) != null;

        if (hasDetailsForCurrentLanguage) {
            title = ((TitleDetails) asset.getLocalizedDetails().get(LocaleHelper.getLanguageCode())).getTitle();
        } else if (hasSeries) {
            title = asset.getSeries().getTitle();
        }
    }

    /**
     * Must run after the views are bound; each call adds another divider decoration and scroll
     * listener to the same RecyclerView.
     */
    public void setupRecyclerView(List<ContentAsset> items) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        relatedRecyclerView.setHasFixedSize(true);
        relatedRecyclerView.setLayoutManager(layoutManager);
        relatedRecyclerView.setNestedScrollingEnabled(false);
        adapter = new RelatedVideoCard(getActivity(), true, this);
        adapter.setItems(items);
        relatedRecyclerView.setAdapter(adapter);
        relatedRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.fragment_episodes_recycler_view_divider_color)
                .sizeResId(R.dimen.fragment_episodes_recycler_view_divider_height)
                .build());
        relatedRecyclerView.setNestedScrollingEnabled(false);
        relatedRecyclerView.setVisibility(View.VISIBLE);


        relatedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isLoadingMore || reachedEnd) {
                    return;
                }

                int firstVisibleItem = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int visibleThreshold = 5;


                // Adds the visible child count to the first visible position plus a margin of 5.
                // Example: 10 items with 4 children visible from position 2 gives 4 + 2 + 5 = 11 ≥
                // 10, and 10 is a multiple of 10, so page 1 is requested; with 13 items nothing is
                // requested.
                if (firstVisibleItem + layoutManager.findFirstVisibleItemPosition() +
                        visibleThreshold >= totalItemCount) {
                    // Only a full page means more items may follow
                    if (totalItemCount % 10 == 0) {
                        isLoadingMore = true;
                        page++;
                        viewModel.loadRelatedVideos(page, asset);
                    }
                }
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created per fragment; the observer is active only while the own registry is started.
        viewModel = new PlaybackViewModel(TVPlayApplication.getInstance());
        viewModel.getRelatedVideos().observe(this, relatedObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ComponentHolder.getComponent().injectRelatedVideosFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getApplicationContext();
        // Full-screen style without a title bar, set in onCreate before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (getArguments() != null) {
            asset = (ContentAsset) getArguments().getSerializable("asset_title_extra");
            resolveTitle();
            relatedVideos = (List<ContentAsset>) getArguments().getSerializable("carousel_elements_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_related_videos, container, false);
        ButterKnife.bind(this, v);
        assetTitle.setText(title);

        // With no initial items the list is not set up and paging is off; a later page-0 result
        // from the view model would still set it up.
        if (relatedVideos != null && relatedVideos.size() > 0) {
            setupRecyclerView(relatedVideos);
            adapter.setItems(relatedVideos);
        } else {
            reachedEnd = true;
        }
        isLoadingMore = false;
        return v;
    }

    @OnClick(R.id.close_button)
    public void setButtonCloseDialog() {
        getDialog().cancel();
    }

    /**
     * A page-0 result sets up the list afresh. Later pages are appended to a copy, so the list
     * previously handed to the adapter or taken from the arguments is not changed in place. An
     * empty page ends paging, and either branch after page 0 releases the loading flag.
     */
    private Observer<ItemListHolder> relatedObserver = new Observer<ItemListHolder>() {
        @Override
        public void onChanged(ItemListHolder componentItems) {
            if (page == 0) {
                setupRecyclerView(componentItems.getItems());
                relatedVideos = componentItems.getItems();
            } else {
                List<ContentAsset> newItems = componentItems.getItems();
                if (newItems.size() > 0) {
                    relatedVideos = new ArrayList<>(relatedVideos);
                    relatedVideos.addAll(newItems);
                    adapter.setItems(relatedVideos);
                } else {
                    reachedEnd = true;
                }
                isLoadingMore = false;
            }
        }
    };

    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }
}
