/*
 * Shows a series' episodes as a paged vertical list, with one tab for all episodes and one tab per
 * entry of a season map. The series and the map arrive as serializable arguments and are read in
 * onAttach. onCreateView binds the views and builds the list, and onActivityCreated gets the
 * EpisodesViewModel, observes its episodes and builds the tabs. Selecting a tab resets the paging
 * state and asks the view model for page 0, and scrolling near the end asks for the next page. One
 * observer either replaces the list (page 0) or appends to it.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.Episode;
import com.lanrorio.PagedContent;
import com.lanrorio.SeriesInfo;
import com.lanrorio.TitleDetails;
import com.app.events.AssetHolder;
import com.app.util.LocaleHelper;
import com.melrora.EpisodeAdapter;
import com.google.android.material.tabs.TabLayout;
import com.elviren.tv.R;
import com.view.activities.MainActivity;
import com.viewmodel.EpisodesViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EpisodesFragment extends BaseFragment
{
    @BindView(R.id.tab_layout_episodes)
    TabLayout tabLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private Unbinder unbinder;

    private SeriesInfo assetTitle;
    /**
     * Season entries keyed by integer; the tab at position p (p ≥ 1) looks up key p - 1, because
     * position 0 is the all-episodes tab.
     */
    private HashMap<Integer, Episode> seasonMap;

    private EpisodeAdapter episodesAdapter;
    private EpisodesViewModel episodesViewModel;
    /**
     * isLoading blocks further page requests while one is outstanding, and hasNoMoreEpisodes stops
     * them once an empty page has come back. Both, together with page and selectedSeason, are
     * reset on each tab selection.
     */
    private boolean isLoading;
    private boolean hasNoMoreEpisodes;
    private int page;
    private int selectedSeason;

    /**
     * Page 0 replaces the adapter contents and scrolls to the top. A later page is appended, or,
     * if it is empty, marks the list as complete. isLoading is cleared only in the later-page
     * branch, since page 0 requests never set it.
     */
    private Observer<AssetHolder> episodesObserver = new Observer<AssetHolder>()
    {
        @Override
        public void onChanged(AssetHolder assetTitle)
        {
            if (page == 0)
            {
                showEpisodes(assetTitle.getAsset());
            }
            else
            {
                if (assetTitle.getAsset().getContent().size() > 0)
                    episodesAdapter.appendItems(assetTitle.getAsset().getContent());
                else
                    hasNoMoreEpisodes = true;

                isLoading = false;
            }
        }
    };

    private void showEpisodes(PagedContent content)
    {
        episodesAdapter.setItems(content.getContent());
        recyclerView.scrollToPosition(0);
    }

    public static EpisodesFragment newInstance(SeriesInfo assetTitle, HashMap<Integer, Episode> mapSeasons )
    {
        EpisodesFragment fragment = new EpisodesFragment();
        Bundle args = new Bundle();
        args.putSerializable("asset_title_extra", assetTitle);
        args.putSerializable("asset_tv_season_map_extra", mapSeasons);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView()
    {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        episodesAdapter = new EpisodeAdapter(getContext());
        recyclerView.setAdapter(episodesAdapter);
        // Divider between episode rows
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.fragment_episodes_recycler_view_divider_color)
                .sizeResId(R.dimen.fragment_episodes_recycler_view_divider_height)
                .build());
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if(!isLoading && !hasNoMoreEpisodes)
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int visibleThreshold = 5;

                    // A next page is requested when the last visible row is within 5 of the end
                    // and the item count is a multiple of 10. For example, 20 items with first
                    // visible 12 and 4 visible gives 12 + 4 + 5 = 21 ≥ 20, so page goes from 0 to
                    // 1; 17 items never trigger a request.
                    if ((firstVisibleItemPosition + visibleItemCount + visibleThreshold >= totalItemCount) && (totalItemCount % 10 == 0))
                    {
                        isLoading = true;
                        page++;

                        // Tab 0 pages the whole series and any other tab pages its season; if the
                        // map has no entry for that tab, nothing is requested.
                        if (selectedSeason == 0)
                            episodesViewModel.loadEpisodesForSeries(assetTitle, page);
                        else if (seasonMap.get(selectedSeason - 1) != null)
                            episodesViewModel.loadEpisodesForSeason(seasonMap.get(selectedSeason - 1), page);
                    }
                }
            }
        });
    }

    private void setupTabs()
    {
        // The TreeMap copy puts the season tabs in ascending key order after the leading
        // all-episodes tab.
        Map<Integer, Episode> map = new TreeMap<>(seasonMap);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.fragment_episodes_tab_layout_all_text));

            for (Integer key : map.keySet())
            {

                Episode episode = seasonMap.get(key);

                // The tab label is the title for the current country code when the titles map has
                // one, otherwise the episode's default title.
                if (episode.getTitles() != null && episode.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null)
                    tabLayout.addTab(tabLayout.newTab().setText(((TitleDetails) episode.getTitles().get(LocaleHelper.getCurrentCountryCode())).getTitle()));
                else
                    tabLayout.addTab(tabLayout.newTab().setText(episode.getTitle().getTitle()));

            }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                EpisodesFragment.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                EpisodesFragment.this.onTabSelected(tab);
            }
        });

        // TabLayout already marks the first added tab as selected, so this select() arrives as
        // onTabReselected, which is why that callback also loads episodes.
        tabLayout.getTabAt(0).select();
    }

    /**
     * Same logic for onTabSelected and onTabReselected
     * @param tab Selected tab
     */
    private void onTabSelected(TabLayout.Tab tab)
    {
        selectedSeason = tab.getPosition();
        page = 0;
        isLoading = false;
        hasNoMoreEpisodes = false;

        // The all-episodes tab is recognised by its label text and the others by position; each
        // load starts again at page 0.
        if (tab.getText().equals(getString(R.string.fragment_episodes_tab_layout_all_text)))
            episodesViewModel.loadEpisodesForSeries(assetTitle, 0);
        else if (seasonMap.get((tab.getPosition()) - 1) != null)
            episodesViewModel.loadEpisodesForSeason(seasonMap.get((tab.getPosition()) - 1), 0);
    }

    @Override
    public boolean isAccessRestricted() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).showFragmentForTag("EpisodesFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The view model must exist before setupTabs, because selecting the first tab immediately
        // requests episodes.
        episodesViewModel = ViewModelProviders.of(this).get(EpisodesViewModel.class);
        episodesViewModel.getEpisodes().observe(this, episodesObserver);

        setupTabs();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Without arguments, the series and the season map stay null.
        if (getArguments() != null)
        {
            assetTitle = (SeriesInfo) getArguments().getSerializable("asset_title_extra");
            seasonMap = (HashMap) getArguments().getSerializable("asset_tv_season_map_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_episodes, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
        hideKeyboard(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
