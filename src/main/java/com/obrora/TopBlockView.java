/*
 * Shows a featured item as a large banner with title, subtitle and premium marker, and below it a
 * horizontal carousel of the remaining items that grows page by page as the user scrolls.
 * setMovies takes the first list element for the banner and hands the rest to the carousel
 * adapter. A scroll listener decides when to load more, and loadNextPage requests the next page
 * from dashboardElement's URL and appends the results. The listener and the network callbacks
 * share loadingMore, reachedEnd and page, so at most one page request is in flight.
 */
package com.obrora;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.AppConfig;
import com.lanrorio.CarouselEntry;
import com.lanrorio.CarouselPage;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.melrora.MainCarouselAdapter;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.elviren.tv.R;
import com.app.util.ImageLoader;
import com.app.util.LocaleHelper;
import com.app.util.PlaybackSession;
import com.app.util.ScreenUtils;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopBlockView extends LinearLayout {
    /**
     * Set while a page request is pending, so the scroll listener does not start another one.
     */
    private  boolean loadingMore;
    /**
     * Set once a page comes back empty; after that, no further pages are requested.
     */
    private  boolean reachedEnd;
    private CarouselEntry dashboardElement;

    public void setDashboardElement(CarouselEntry dashboardElement) {
        this.dashboardElement = dashboardElement;
    }

    @BindView(R.id.main_movie_container)
    View movieLayout;
    @BindView(R.id.movie_image)
    ImageView movieImage;

    @BindView(R.id.movie_title)
    TextView movieTitle;
    @BindView(R.id.movie_subtitle)
    TextView movieSubtitle;

    @BindView(R.id.premium_icon)
    View premiumIconView;

    @BindView(R.id.loading_view)
    View loadingView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;


    PlaybackSession configManager;
    ApiClient apiClient;

    private List<ContentElement> movies;
    private ContentElement currentMovie;

    private MainCarouselAdapter movieListAdapter;
    /**
     * Last page number requested; it starts at 0, so the first load asks for page 1.
     */
    private int page;

    public TopBlockView(Context context) {
        super(context);
        init();
    }

    private void loadNextPage() {
        if (dashboardElement != null) {
            // page is increased before the call and decreased again on a null body or a failure,
            // so the same page is requested next time.
            page++;
            // Parameters are appended starting with &, which assumes the entry URL already carries
            // a query. Each request asks for 10 detailed items.
            apiClient.createService(BackendApi.class).getSchemeByUrl(dashboardElement.getUrl() + "&page=" + page + "&size=10&detailed=true")
                    .enqueue(new Callback<CarouselPage>() {
                        @Override
                        public void onResponse(Call<CarouselPage> call, Response<CarouselPage> response) {
                            if ((response.body() != null)) {
                                List<ContentElement> l = response.body().getContent();
                                // A non-empty page is appended to the carousel; an empty one marks
                                // the end of the list.
                                if (l.size() > 0)
                                    movieListAdapter.appendItems(l);
                                else
                                    reachedEnd = true;
                            } else {
                                page--;
                            }
                            // loadingMore is reset on every outcome, so a later scroll can request
                            // the next page again.
                            loadingMore = false;
                        }

                        @Override
                        public void onFailure(Call<CarouselPage> call, Throwable throwable) {
                            page--;
                            loadingMore = false;
                        }
                    });
        }
    }

    private void init() {
        inflate(getContext(), R.layout.top_block_view, this);
        ButterKnife.bind(this);
        // Injection fills configManager and apiClient, which the following lines and loadNextPage
        // depend on.
        ComponentHolder.getComponent().injectTopBlockView(this);

        if (configManager.getCurrent() != null) {
            configManager.getCurrent().getLocaleIndex();
        } else
            LocaleHelper.getCountryCodeIndex(getContext());


        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);


        recyclerView.setLayoutManager(layoutManager);

        movieListAdapter = new MainCarouselAdapter(getContext());

        recyclerView.setAdapter(movieListAdapter);


        // Opens the first element of the list given to setMovies, so setMovies must have run
        // before a click. The context must be a MainActivity for the cast to succeed.
        movieImage.setOnClickListener(v -> {
            OpenVideoFragment fragment = OpenVideoFragment.newInstanceFromCarousel(movies.get(0));
            ((MainActivity) getContext()).showContentFragment(fragment, "OpenVideoFragment");
        });

        // load the next page when the end of the list comes near
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loadingMore && !reachedEnd) {
                    // The trigger sums layoutManager.getChildCount(),
                    // findFirstVisibleItemPosition() and 5, then compares that with the item count
                    // plus one. For example, 4 attached children, position 3 and 9 items give 12
                    // against 10, which passes this check.
                    int firstVisibleItem = layoutManager.getChildCount();
                    int visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount() + 1;
                    if ((firstVisibleItem + visibleItemCount + 5) >= totalItemCount ) {
                        // A load starts only when item count plus one is a multiple of 5. With 9
                        // items the total is 10, so the load starts; with 10 items the total is
                        // 11, so it does not.
                        if (totalItemCount % 5 == 0) {
                            loadingMore = true;
                            loadNextPage();
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setBannerImage(String imageUrl) {
        // The banner is loaded scaled to the full screen width, while setMovieImage uses a fixed
        // 400x225 size.
        int width = ScreenUtils.getScreenWidth();
        ImageLoader.loadScaledToWidth(AppConfig.IMAGE_BASE_URL + imageUrl, width, loadingView)
                .into(movieImage);
    }

    public void setMovieBottomList(List<ContentElement> movies) {
        movieListAdapter.setItems(movies);

    }

    public void setMovieImage(String imageUrl) {
        ImageLoader.loadResized(AppConfig.IMAGE_BASE_URL + imageUrl, 400, 225, loadingView)
                .into(movieImage);
    }

    public void setMovieTitle(ContentElement element) {
        String titleText=null;
        String subtitleText=null;
        // Title and subtitle maps are keyed by the current country code. A missing map, an empty
        // map or a missing key falls back to the element's default title or subtitle.
        if (element.getTitles() != null && element.getTitles().size() > 0) {
            titleText = element.getTitles().get(LocaleHelper.getCurrentCountryCode());
        }
        if (element.getSubTitleMap() != null && element.getSubTitleMap().size() > 0) {
            subtitleText = element.getSubTitleMap().get(LocaleHelper.getCurrentCountryCode());
        }

        movieTitle.setText(titleText == null ? element.getTitle() : titleText);
        movieSubtitle.setText(subtitleText == null ? element.getSubTitleForDisplay() : subtitleText);
    }

    public void setMovies(List<ContentElement> movies) {
        this.movies = movies;
        // movies must be non-empty, and its element 0 becomes the banner.
        currentMovie = movies.get(0);

        // The Splash Large Banner image is preferred. Without it, the generic image URL is loaded
        // and the image view switches to matrix scaling.
        if (currentMovie.getImageUrls() != null && currentMovie.getImageUrls().size() > 0 && currentMovie.getImageUrls().get("Splash Large Banner") != null)
            setBannerImage(currentMovie.getImageUrls().get("Splash Large Banner"));
        else {
            movieImage.setScaleType(ImageView.ScaleType.MATRIX);
            setBannerImage(currentMovie.getImageUrl());

        }


        setMovieTitle(currentMovie);
        // The premium marker shows only when the play status is not OK and there is also no
        // content URL.
        premiumIconView.setVisibility(currentMovie.getPlayStatus() != ContentAsset.PlayStatus.OK && currentMovie.getContentUrl() == null ? VISIBLE : GONE);
        // The list is copied, so removing the banner item leaves both the caller's list and
        // this.movies unchanged.
        List<ContentElement> rest = new ArrayList<>(movies);
        rest.remove(0);
        setMovieBottomList(rest);
    }

}
