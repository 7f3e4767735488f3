/*
 * Shows a horizontal row of episode cards, either split by season tabs or as one flat list.
 * setup(ContentAsset) fetches the series, adds a placeholder tab for each season URL and fetches
 * every season in parallel. Once all seasons arrive, it sorts them by season number and titles the
 * tabs. Selecting a tab loads that season's first page of 20 assets, and scrolling near the end
 * requests later pages. The page, selectedTab, loadingMore and lastPageReached fields are shared
 * by the tab listener, the scroll listener and the network callbacks.
 */
package com.obrora;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrorio.ContentAsset;
import com.lanrorio.Episode;
import com.lanrorio.PagedContent;
import com.lanrorio.SeriesInfo;
import com.melrora.EpisodeCarouselCard;
import com.di.ComponentHolder;
import com.events.EpisodesFetched;
import com.google.android.material.tabs.TabLayout;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.app.util.LocaleHelper;
import com.app.util.PlaybackSession;
import com.view.activities.MainActivity;
import com.view.fragments.EpisodesFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TvShowEpisodesView extends LinearLayout {
    ApiClient apiClient;
    /**
     * Maps each tab position to its season; populateTabs fills it. A tab with no entry here is
     * ignored when selected and is never paged.
     */
    private Map<Integer, Episode> seasonMap;
    /**
     * Series response stored by setup; onSeeMoreClicked does nothing while it is null.
     */
    private SeriesInfo seasonList;
    private EpisodeCarouselCard episodeAdapter;
    PlaybackSession sessionManager;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Holds the locale index, taken from the subscription or else from the device country. It is
     * passed with the series and season requests.
     */
    private int pageSize;
    @BindView(R.id.tab_layout_episodes)
    TabLayout tabLayout;
    /**
     * Set when a page comes back empty; stops further paging until another tab is selected.
     */
    private boolean lastPageReached;
    /**
     * Zero-based number of the last page requested for the selected tab; set back to 0 when a tab
     * is selected.
     */
    private int page;
    private int selectedTab;
    /**
     * True from the scroll trigger until the page request returns, so a fast scroll cannot start
     * duplicate requests.
     */
    private boolean loadingMore;

    public TvShowEpisodesView(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Expects the list already sorted by season number, because each season's index becomes its
     * position, its key in seasonMap and its tab slot. The title comes from the titles map entry
     * for the device country code, then from getTitle(), and otherwise is empty. For example, a
     * season with no entry for that country and a null getTitle() gets a blank tab.
     */
    private void populateTabs(List<Episode> list, TabLayout layout) {
        for (int i = 0; i < list.size(); i++) {
            Episode episode = list.get(i);
            episode.setPosition(i);
            this.seasonMap.put(episode.getPosition(), episode);
            // Replace the placeholder tab at this position with a titled one
            layout.removeTabAt(episode.getPosition());
            if (episode.getTitles() == null || episode.getTitles().get(LocaleHelper.getCountryCode(getContext())) == null) {
                String str = "";
                if (episode.getTitle() != null) {
                    str = episode.getTitle().getTitle();
                }
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(str);
                layout.addTab(tab, episode.getPosition());
            } else {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(episode.getTitles().get(LocaleHelper.getCountryCode(getContext())).getTitle());
                layout.addTab(tab, episode.getPosition());
            }
        }
    }

    /**
     * Requests the next page of the selected season and appends its assets. The tab and page are
     * captured first, so a response is dropped if the user has since switched tabs or another page
     * was requested.
     */
    private void loadNextPage() {
        if (this.seasonMap.get(this.selectedTab) != null) {
            // Incremented before the request so the URL and requestPage agree: starting from page
            // 0, this asks for page 1.
            this.page++;
            final int requestTab = this.selectedTab;
            final int requestPage = this.page;
            this.apiClient.createService(BackendApi.class).getConfigByUrl(ApiClient.withPreviewParams(this.seasonMap.get(this.selectedTab).getVodAssetsUrl() + "&page=" + this.page + "&size=20&deviceType=STB")).enqueue(new Callback<PagedContent>() {
                @Override
                public void onResponse(Call<PagedContent> apiCall, Response<PagedContent> apiResponse) {
                    if (apiResponse.body() != null && TvShowEpisodesView.this.selectedTab == requestTab && TvShowEpisodesView.this.page == requestPage) {
                        List<ContentAsset> content = apiResponse.body().getContent();
                        if (content.size() > 0) {
                            TvShowEpisodesView.this.episodeAdapter.appendItems(content);
                        } else {
                            // An empty page marks the end, so scrolling stops asking for more.
                            // A response clears loadingMore only when it has a body.
                            TvShowEpisodesView.this.lastPageReached = true;
                        }
                        TvShowEpisodesView.this.loadingMore = false;
                    }
                }

                @Override
                public void onFailure(Call<PagedContent> apiCall, Throwable t) {
                    if (TvShowEpisodesView.this.selectedTab == requestTab && TvShowEpisodesView.this.page == requestPage) {
                        // Rolls the page back so the next scroll trigger asks for the same page
                        // again; for example, a failed page 2 leaves page at 1.
                        TvShowEpisodesView.this.page--;
                        TvShowEpisodesView.this.loadingMore = false;
                    }
                }
            });
        }
    }

    /**
     * Replaces the cards with the given page and scrolls back to the first card. A null body
     * leaves the current list as it is. EpisodesFetched is posted only when at least one card is
     * present.
     */
    private void showEpisodes(PagedContent pagedContent) {
        if (pagedContent == null) {
            return;
        }
        this.episodeAdapter.setItems(pagedContent.getContent());
        this.recyclerView.scrollToPosition(0);
        if (this.episodeAdapter.getItemCount() > 0) {
            EventBus.getDefault().post(new EpisodesFetched());
        }
    }

    /**
     * Order matters here. The layout must be inflated before ButterKnife binds recyclerView and
     * tabLayout. Injection must also supply apiClient and sessionManager before any setup call
     * uses them.
     */
    private void setupViews() {
        LinearLayout.inflate(getContext(), R.layout.tv_show_episodes_view, this);
        ButterKnife.bind(this);
        ComponentHolder.getComponent().injectTvShowEpisodesView(this);
        this.seasonMap = new HashMap<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        EpisodeCarouselCard episodeCarouselCard = new EpisodeCarouselCard(getContext());
        this.episodeAdapter = episodeCarouselCard;
        this.recyclerView.setAdapter(episodeCarouselCard);
        this.recyclerView.setFocusable(true);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!TvShowEpisodesView.this.loadingMore && !TvShowEpisodesView.this.lastPageReached) {
                    // Example: with 20 cards loaded, the first visible at 12 and 4 on screen, 12 +
                    // 4 + 5 = 21 ≥ 20 and 20 % 10 = 0, so page 1 is requested. With 25 cards the
                    // modulo check fails and paging stops.
                    int childCount = linearLayoutManager.getChildCount();
                    int itemCount = linearLayoutManager.getItemCount();
                    // Fetch the next page shortly before the end, only while pages came back full
                    if (linearLayoutManager.findFirstVisibleItemPosition() + childCount + 5 >= itemCount && itemCount % 10 == 0) {
                        TvShowEpisodesView.this.loadingMore = true;
                        TvShowEpisodesView.this.loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * Registered from the series callback after the placeholder tabs exist. Selecting a tab whose
     * season has not yet been stored in seasonMap does nothing.
     */
    private void setupTabListener() {
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (TvShowEpisodesView.this.seasonMap.get(tab.getPosition()) != null) {
                    // Resets paging before the first-page request, so the scroll listener starts
                    // over for this season. A late page response from the old tab then fails its
                    // requestTab check.
                    TvShowEpisodesView.this.page = 0;
                    TvShowEpisodesView.this.lastPageReached = false;
                    TvShowEpisodesView.this.loadingMore = false;
                    TvShowEpisodesView.this.selectedTab = tab.getPosition();
                    TvShowEpisodesView.this.apiClient.createService(BackendApi.class).getConfigByUrl(ApiClient.withPreviewParams(TvShowEpisodesView.this.seasonMap.get(tab.getPosition()).getVodAssetsUrl() + "&page=0&size=20&deviceType=STB")).enqueue(new Callback<PagedContent>() {
                        @Override
                        public void onResponse(Call<PagedContent> apiCall, Response<PagedContent> apiResponse) {
                            TvShowEpisodesView.this.showEpisodes(apiResponse.body());
                        }

                        @Override
                        public void onFailure(Call<PagedContent> apiCall, Throwable t) {
                        }
                    });
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Clearing tabLayout marks the view as detached. The series and season callbacks check for
     * null, so they stop touching tabs once the view is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.tabLayout = null;
    }

    /**
     * Opens an EpisodesFragment with the series and the season map. The cast assumes the view's
     * context is MainActivity.
     */
    @OnClick(R.id.show_all)
    public void onSeeMoreClicked() {
        if (this.seasonList != null && this.seasonMap != null) {
            EpisodesFragment fragment = EpisodesFragment.newInstance(this.seasonList, (HashMap) this.seasonMap);
            ((MainActivity) getContext()).showContentFragment(fragment, "EpisodesFragment");
        }
    }

    /**
     * Starts the season-tab flow. pageSize is set first because both the series request and every
     * season request carry it.
     */
    public void setup(ContentAsset contentAsset) {
        this.pageSize = 0;
        if (this.sessionManager.getSubscription() != null) {
            this.pageSize = this.sessionManager.getSubscription().getLocaleIndex();
        } else {
            this.pageSize = LocaleHelper.getCountryCodeIndex(getContext());
        }
        this.apiClient.createService(BackendApi.class).getStatusByUrl(ApiClient.withDeviceParams(contentAsset.getMetadata().getId(), this.pageSize)).enqueue(new Callback<SeriesInfo>() {
            @Override
            public void onResponse(Call<SeriesInfo> apiCall, Response<SeriesInfo> apiResponse) {
                if (TvShowEpisodesView.this.tabLayout != null) {
                    TvShowEpisodesView.this.seasonList = apiResponse.body();
                    if (apiResponse.body() != null && apiResponse.body().getTvSeasonUrls() != null) {
                        // Placeholder tabs, replaced once every season has loaded
                        int size = apiResponse.body().getTvSeasonUrls().size();
                        for (int i = 0; i < size; i++) {
                            TvShowEpisodesView.this.tabLayout.addTab(TvShowEpisodesView.this.tabLayout.newTab());
                        }
                        final List<Episode> arrayList = new ArrayList<>();
                        // Season requests run in parallel and can finish in any order, so their
                        // bodies are collected and sorted before the tabs are titled.
                        for (String season : apiResponse.body().getTvSeasonUrls()) {
                            TvShowEpisodesView.this.apiClient.createService(BackendApi.class).getByUrl(ApiClient.withDeviceParams(season, TvShowEpisodesView.this.pageSize)).enqueue(new Callback<Episode>() {
                                @Override
                                public void onResponse(Call<Episode> apiCall, Response<Episode> apiResponse) {
                                    Episode body = apiResponse.body();
                                    if (TvShowEpisodesView.this.tabLayout != null && body != null) {
                                        // When an account exists, assets are searched through the
                                        // regular endpoint; otherwise the public one is used. In
                                        // both cases the season id limits results to this season.
                                        if (TvShowEpisodesView.this.sessionManager.getAccount() != null) {
                                            body.setVodAssetsUrl("/sb/asset/search?f_metadata.tvSeasonId=" + body.getId());
                                        } else {
                                            body.setVodAssetsUrl("/sb/public/asset/search?f_metadata.tvSeasonId=" + body.getId());
                                        }
                                        arrayList.add(body);
                                        // Tabs are titled only when the number of collected
                                        // seasons equals the tab count, for example 3 of 3. A
                                        // failed season request or a null body keeps the count
                                        // short, and the placeholders stay untitled.
                                        if (arrayList.size() == TvShowEpisodesView.this.tabLayout.getTabCount()) {
                                            Collections.sort(arrayList, new Comparator<Episode>() {
                                                @Override
                                                public int compare(Episode first, Episode second) {
                                                    return Integer.compare(first.getSeasonNumber(), second.getSeasonNumber());
                                                }
                                            });
                                            TvShowEpisodesView tvShowEpisodesView = TvShowEpisodesView.this;
                                            tvShowEpisodesView.populateTabs(arrayList, tvShowEpisodesView.tabLayout);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<Episode> apiCall, Throwable t) {
                                }
                            });
                        }
                        // The listener is registered right after the season requests are sent, not
                        // after they complete.
                        TvShowEpisodesView.this.setupTabListener();
                    }
                }
            }

            @Override
            public void onFailure(Call<SeriesInfo> apiCall, Throwable t) {
            }
        });
    }

    /**
     * Flat mode hides the tabs and shows one page from the given URL. No season is stored, so
     * loadNextPage finds no entry for the selected tab and requests nothing.
     */
    public void setup(String str) {
        this.tabLayout.setVisibility(GONE);
        this.apiClient.createService(BackendApi.class).getConfigByUrl(ApiClient.withPreviewParams(str)).enqueue(new Callback<PagedContent>() {
            @Override
            public void onResponse(Call<PagedContent> apiCall, Response<PagedContent> apiResponse) {
                TvShowEpisodesView.this.showEpisodes(apiResponse.body());
            }

            @Override
            public void onFailure(Call<PagedContent> apiCall, Throwable t) {
            }
        });
    }
}
