/*
 * A horizontal row of content cards, with a title and a "see more" link, that is filled by
 * setAssets and then extended page by page as the user scrolls. setContentSize has to be called
 * before setAssets, because it creates the adapter that setAssets, loadMore and updateTitle all
 * write to. setDashboardElement and setTitle supply the paging source and the title text. The
 * scroll listener set up in initView calls loadMore, which fetches the next page of 20 from a
 * single category taken out in setAssets (parentItem) or from the dashboard entry's details URL.
 * The fields page, loading and endReached are shared between that listener and the network
 * callbacks, and they gate every further request.
 */
package com.obrora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrorio.CarouselEntry;
import com.lanrorio.CarouselPage;
import com.lanrorio.CarouselPage2;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.PagedContent;
import com.melrora.CarouselAdapter;
import com.melrora.LargeCarouselAdapter;
import com.melrora.MediumCarouselAdapter;
import com.melrora.MenuCarouselCard;
import com.melrora.SmallCarouselAdapter;
import com.zennoza.FocusHighlighter;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.app.util.ScreenUtils;
import com.view.activities.MainActivity;
import com.view.fragments.MovieListFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarouselView extends LinearLayout {

    /**
     * Log tag passed to Logger.logError when a page or asset request fails.
     */
    public static final String TAG = CarouselView.class.getSimpleName();
    @BindView(R.id.carousel_title_layout)
    View titleLayout;
    @BindView(R.id.carousel_divider)
    View carouselDivider;
    @BindView(R.id.carousel_title)
    TextView titleTextView;
    @BindView(R.id.carousel_see_more)
    TextView seeMore;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The single category chosen in setAssets; while it is set, loadMore pages through its asset
     * URL instead of through dashboardElement.
     */
    private ContentElement parentItem;
    /**
     * Number of the last page requested, starting at 0; loadMore raises it before each request and
     * lowers it again when a response has no body or the request fails.
     */
    private int page;
    private CarouselEntry dashboardElement;
    private String title;
    /**
     * Set by setAssets; when true, every page that arrives refreshes the count shown after the
     * title.
     */
    private boolean showTitleCount;
    /**
     * Tenant put into public details URLs when the session has no account; it is fixed once in
     * initView.
     */
    private int tenantId;
    /**
     * Set when a page comes back empty; nothing here resets it, so the scroll listener stops
     * calling loadMore for good.
     */
    private boolean endReached;
    /**
     * True while a page request is in flight, so further scroll events do not start a second one.
     */
    private boolean loading;

    @Inject
    PlaybackSession session;

    @Inject
    ApiClient apiClient;

    /**
     * Created by setContentSize to match the entry's size, and null until then.
     */
    private CarouselAdapter adapter;

    public CarouselView(Context context) {
        super(context);
        initView();
    }

    /**
     * On tablets only, the title block gets a top margin of 1/18 and a bottom margin of 1/36 of
     * the screen height, keeping its side margins; a 1080 px screen gives 60 px and 30 px.
     */
    private void applyTabletLayout() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            int screenHeight = ScreenUtils.getScreenHeight();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, (screenHeight / 18), layoutParams.rightMargin, (screenHeight / 36));
        }
    }

    /**
     * Asks for the next page from whichever source this row was filled from: parentItem, which
     * wins when set, or else dashboardElement. An empty page sets endReached, which stops all
     * later scroll-triggered loads. loading is cleared when a response arrives or the request fails.
     * Without a body or on failure page is stepped back, so the same page is asked for again.
     */
    private void loadMore() {
        if (parentItem != null) {
            // page is raised before the URL is built, so the first call asks for page 1, because
            // setAssets already fetched page 0 of this category.
            page++;
            BackendApi configService = apiClient.createService(BackendApi.class);
            // The extra parameters are joined with '&', so the category's asset URL is expected to
            // carry a query string already.
            Call<PagedContent> call = configService.getConfigByUrl(ApiClient.withPreviewParams(parentItem.getVodAssetsUrl() + "&page=" + page + "&size=20&detailed=true"));
            call.enqueue(new Callback<PagedContent>() {
                @Override
                public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                    if (response.body() != null) {
                        List<ContentAsset> pagedContent = response.body().getContent();
                        if (pagedContent.size() > 0) {
                            // Each asset becomes a VOD_ASSET card with title, subtitle and poster,
                            // the same conversion setAssets applies to page 0.
                            List<ContentElement> tmpList = new ArrayList<>();
                            for (ContentAsset vod : pagedContent) {
                                ContentElement content = new ContentElement();

                                content.setTitle(vod.getTitle().getMainTitle());
                                content.setSubTitle(vod.getTitle().getSubTitle());
                                content.setImageUrl(vod.getPosterUrl());
                                content.setType(ContentElement.ContentType.VOD_ASSET);
                                // The details path depends on whether the session has an account.
                                // Without one the public asset path is used.
                                if (session.hasAccount()) {
                                    content.setDetailsUrl("/sb/asset/" + vod.getId());
                                } else {
                                    content.setDetailsUrl("/sb/public/asset/" + vod.getId());
                                }
                                tmpList.add(content);
                            }
                            adapter.appendItems(tmpList);
                            // The count covers everything now in the adapter, including page 0 and
                            // any non-category elements kept from setAssets.
                            if (showTitleCount) updateTitle(adapter.getItemCount());
                        } else {
                            endReached = true;
                        }
                        loading = false;
                    } else {
                        page--;
                        loading = false;
                    }
                }

                @Override
                public void onFailure(Call<PagedContent> call, Throwable t) {
                    page--;
                    loading = false;
                }
            });
        } else if (dashboardElement != null) {
            String detailsUrl = null;
            // A details URL holding "page=0" after its first character is rewritten to ask for the
            // following page; with page at 2 it becomes "page=3". Otherwise detailsUrl stays null
            // and the scheme request further down is used.
            if (dashboardElement.getDetailsUrl().indexOf("page=0") > 0) {
                detailsUrl = dashboardElement.getDetailsUrl().replace("page=0", "page=" + (page + 1));
            }
            // Raised after the rewrite, so in both branches page ends up equal to the number that
            // was just requested.
            page++;

            if (detailsUrl != null) {
                BackendApi configService = apiClient.createService(BackendApi.class);
                Call<CarouselPage2> call = configService.getVersionByUrl(detailsUrl + "&detailed=true");
                call.enqueue(new Callback<CarouselPage2>() {
                    @Override
                    public void onResponse(Call<CarouselPage2> call, Response<CarouselPage2> response) {
                        if (response.body() == null) {
                            page--;
                            loading = false;
                            return;
                        }
                        // Each element's details URL is rebuilt here, before the list reaches the
                        // adapter.
                        List<ContentElement> currentContent = response.body().getCarouselElementsContent();
                        for (ContentElement contentEl : currentContent) {
                            String detailsUrl;

                            // Rows whose carousel title is the TV shows string get series detail
                            // URLs, and every other row gets asset URLs. With an account the
                            // subscription's tenant is used; without one, the tenantId fixed in
                            // initView is used.
                            if (dashboardElement.getCarousel().getTitleResId().equals(R.string.navigation_drawer_tv_shows)) { //tv show
                                if (session.getAccount() != null) {
                                    detailsUrl = "/sb/tvSeries/" + contentEl.getId() + "?tenantId=" + session.getSubscription().getTenantId() + "&deviceType=STB&mdwVer=3.0&detailed=true";
                                } else {
                                    detailsUrl = "/sb/public/tvSeries/" + contentEl.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0&detailed=true";
                                }
                            } else {
                                if (session.getAccount() != null) {
                                    detailsUrl = "sb/asset/" + contentEl.getId() + "?tenantId=" + session.getSubscription().getTenantId() + "&deviceType=STB&mdwVer=3.0";
                                } else {
                                    detailsUrl = "sb/public/asset/" + contentEl.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0";
                                }
                            }
                            // Elements whose row URL mentions TV_SERIES are marked with
                            // PlayStatus.OK.
                            if (dashboardElement.getDetailsUrl().contains("TV_SERIES"))
                                contentEl.setPlayStatus(ContentAsset.PlayStatus.OK);
                            contentEl.setDetailsUrl(detailsUrl);
                        }
                        List<ContentElement> tmpList = new ArrayList<>();
                        tmpList.addAll(currentContent);
                        // An empty page ends paging for this row, and loading is cleared in both
                        // cases so the listener can act again.
                        if (tmpList.size() > 0) {
                            adapter.appendItems(tmpList);
                            if (showTitleCount) updateTitle(adapter.getItemCount());
                        } else {
                            endReached = true;
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(Call<CarouselPage2> call, Throwable t) {
                        Logger.logError(TAG, "Loading next carousel page failed.", t);
                        page--;
                        loading = false;
                    }
                });
            } else {
                // Without a "page=0" marker, the current page, a size of 20 and the detailed flag
                // are appended to the entry's details URL.
                BackendApi schemeService = apiClient.createService(BackendApi.class);
                Call<CarouselPage> call2 = schemeService.getSchemeByUrl(dashboardElement.getDetailsUrl() + "&page=" + page + "&size=20&detailed=true");
                call2.enqueue(new Callback<CarouselPage>() {
                    @Override
                    public void onResponse(Call<CarouselPage> call, Response<CarouselPage> response) {
                        if (response.body() != null) {
                            List<ContentElement> pagedContent = response.body().getContent();
                            if (pagedContent.size() > 0) {
                                adapter.appendItems(pagedContent);
                                if (showTitleCount) updateTitle(adapter.getItemCount());
                            } else {
                                endReached = true;
                            }
                            loading = false;
                        } else {
                            page--;
                            loading = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<CarouselPage> call, Throwable t) {
                        Logger.logError(TAG, "Loading next carousel page failed.", t);
                        page--;
                        loading = false;
                    }
                });
            }
        }
    }

    /**
     * Inflation comes before ButterKnife binding so the views exist, and injection comes before
     * the tenant lookup below because that lookup reads session.
     */
    private void initView() {
        inflate(getContext(), R.layout.carousel_view, this);
        ComponentHolder.getComponent().injectCarouselView(this);
        ButterKnife.bind(this);

        // "See more" is dimmed or undimmed by FocusHighlighter as it loses or gains focus.
        seeMore.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                new FocusHighlighter(getContext()).animateDimmed(hasFocus, view);
            }
        });

        // Without a subscription, the tenant falls back to the value
        // LocaleHelper.getCountryCodeIndex returns for this context.
        if (session.getSubscription() != null) {
            tenantId = session.getSubscription().getTenantId();
        } else {
            tenantId = LocaleHelper.getCountryCodeIndex(getContext());
        }
        // Below API 23 the compound drawables of "see more" are tinted with colorAccent using
        // SRC_IN; empty slots among the four start/top/end/bottom drawables are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Drawable[] drawables = seeMore.getCompoundDrawablesRelative();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN));
                }
            }
        }

        applyTabletLayout();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 20 off-screen item views, the same number as the page size.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        // Loads the next page once the list nears the end of a full page of 20 items
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loading || endReached)
                    return;
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // This holds once fewer than 20 items lie past the last visible one. With the
                // first visible item at 5, 6 visible and 40 in total, 5 + 6 + 20 = 31 < 40, so
                // nothing loads yet; with the first visible item at 14, 14 + 6 + 20 = 40 triggers
                // a load.
                boolean endOfList = layoutManager.findFirstVisibleItemPosition() + visibleItemCount + 20 >= totalItemCount;

                // Loading only happens when the adapter holds a multiple of 20, so a short list
                // such as 37 items never asks for more even though endReached is false. loading is
                // set before the call so that later scroll events skip it.
                if (endOfList && (totalItemCount % 20 == 0)) {
                    loading = true;
                    loadMore();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateTitle(int size) {
        String suffix = (size > 0) ? " (" + size + ")" : "";
        if (size >= 20) {
            titleTextView.setText(title + " (20+)");
        } else {
            titleTextView.setText(title + suffix);
        }
    }

    public CarouselEntry getDashboardElement() {
        return dashboardElement;
    }

    public void hideSeeMore() {
        seeMore.setVisibility(GONE);
    }

    /**
     * Shows the given elements and, for every VOD_CATEGORY or TV_SERIES element, requests a single
     * asset (size=1) and stores it on that element as its first item; failures of those lookups
     * are ignored. currentContent is a copy, so the category can be removed without changing the
     * caller's list.
     */
    public void setAssets(List<ContentElement> assets, boolean showTitleCount) {
        final List<ContentElement> currentContent = new ArrayList<>(assets);

        this.showTitleCount = showTitleCount;
        // This count includes category elements, and it is redrawn once later pages arrive.
        if (showTitleCount) updateTitle(currentContent.size());

        final List<ContentElement> categories = new ArrayList<>();
        for (final ContentElement vod : assets) {
            if (vod.getType() == ContentElement.ContentType.VOD_CATEGORY
                    || vod.getType() == ContentElement.ContentType.TV_SERIES) {
                categories.add(vod);
                BackendApi configService = apiClient.createService(BackendApi.class);
                Call<PagedContent> call = configService.getConfigByUrl(ApiClient.withPreviewParams(vod.getVodAssetsUrl() + "&size=1&deviceType=STB"));
                call.enqueue(new Callback<PagedContent>() {
                    @Override
                    public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                        if (response.body() != null && response.body().getContent() != null) {
                            if (response.body().getContent().size() > 0) {
                                vod.setFirstElementInCategoryOrTvShow(response.body().getContent().get(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedContent> call, Throwable t) {

                    }
                });
            }
        }

        // Exactly one category switches this row to parent-backed paging. That category is taken
        // as parentItem and replaced by up to 20 of its assets. The adapter is filled only after
        // that response arrives, so a failed request leaves the row unset.
        if (categories.size() == 1) {
            parentItem = categories.get(0);
            currentContent.remove(parentItem);

            BackendApi configService = apiClient.createService(BackendApi.class);
            Call<PagedContent> call = configService.getConfigByUrl(ApiClient.withPreviewParams(parentItem.getVodAssetsUrl() + "&page=0&size=20&deviceType=STB"));
            call.enqueue(new Callback<PagedContent>() {
                @Override
                public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                    if (response.body() != null && response.body().getContent() != null) {
                        List<ContentAsset> pagedContent = response.body().getContent();
                        for (ContentAsset vod : pagedContent) {
                            ContentElement content = new ContentElement();

                            content.setTitle(vod.getTitle().getMainTitle());
                            content.setSubTitle(vod.getTitle().getSubTitle());
                            content.setImageUrl(vod.getPosterUrl());
                            content.setType(ContentElement.ContentType.VOD_ASSET);
                            if (!session.hasAccount()) {
                                content.setDetailsUrl("/sb/public/asset/" + vod.getId());
                            } else {
                                content.setDetailsUrl("/sb/asset/" + vod.getId());
                            }
                            // The category's assets are placed after the elements that were kept.
                            currentContent.add(content);
                        }
                        adapter.setItems(currentContent);
                    }
                }

                @Override
                public void onFailure(Call<PagedContent> call, Throwable t) {
                    Logger.logError(TAG, "Getting Url for Asset failed.", t);
                }
            });
        } else {
            // With zero or several categories the caller's list is shown as given. parentItem is
            // not set here, so unless an earlier call set it, loadMore pages through
            // dashboardElement.
            adapter.setItems(assets);
        }
    }

    /**
     * Closes any open menu dialogs, then opens a MovieListFragment for this title and
     * dashboardElement; the context has to be a MainActivity, or the cast throws
     * ClassCastException.
     */
    @OnClick(R.id.carousel_see_more)
    public void onSeeMoreClick() {
        ((MainActivity) getContext()).dismissMenuDialogs();
        if (parentItem != null) {
            ((MainActivity) getContext()).showContentFragment(MovieListFragment.newInstance(this.title, dashboardElement), "MovieListFragment");
        } else {
            ((MainActivity) getContext()).showContentFragment(MovieListFragment.newInstance(this.title, dashboardElement), "MovieListFragment");
        }
    }

    /**
     * Creates and attaches the adapter that matches the entry's content size; any other size
     * leaves adapter unset.
     */
    public void setContentSize(CarouselEntry entry) {
        switch (entry.getContentSize()) {
            case MEDIUM:
                adapter = new MediumCarouselAdapter(getContext());
                adapter.setCategory(entry);
                recyclerView.setAdapter(adapter);
                break;
            case SMALL:
                adapter = new SmallCarouselAdapter(getContext());
                adapter.setCategory(entry);
                recyclerView.setAdapter(adapter);
                break;
            case LARGE:
                adapter = new LargeCarouselAdapter(getContext());
                adapter.setCategory(entry);
                recyclerView.setAdapter(adapter);
                break;
            case MENU:
                // MENU rows also hide the divider and switch the adapter to simple images.
                carouselDivider.setVisibility(GONE);
                adapter = new MenuCarouselCard(getContext());
                adapter.setSimpleImages(true);
                adapter.setCategory(entry);
                recyclerView.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    public void setDashboardElement(CarouselEntry dashBoardElement) {
        this.dashboardElement = dashBoardElement;
    }

    /**
     * The bare title is kept so that updateTitle can append counts to it.
     */
    public void setTitle(String title) {
        this.title = title;
        this.titleTextView.setText(title);
    }
}
