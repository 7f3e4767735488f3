package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.util.Logger;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;
import com.lanrorio.ContentAsset;
import com.lanrorio.PagedContent2;
import com.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The seasons of a series with their episodes, for the details screen.
 */
public class MediaItemDetailsViewModel extends AndroidViewModel {

    private static final String TAG = "MediaItemDetailsViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    AppDatabase database;

    private final MutableLiveData<List<PagedContent2>> seasons = new MutableLiveData<>();

    public MediaItemDetailsViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectMediaItemDetailsViewModel(this);
    }

    /**
     * One entry per season, in the order of the ids given: the season number (its position,
     * from 1) and its episodes.
     */
    public LiveData<List<PagedContent2>> getSeasons() {
        return seasons;
    }

    /**
     * Asks for every season's episodes at once and delivers all seasons together when the last
     * answer is in. A season whose request fails is left out.
     */
    public void loadSeasons(List<Integer> seasonIds) {
        final int count = seasonIds.size();
        final List<List<ContentAsset>> episodesBySeason = new ArrayList<>();
        final int[] pending = {count};
        for (int i = 0; i < count; i++) {
            episodesBySeason.add(null);
        }
        for (int i = 0; i < count; i++) {
            final int index = i;
            apiClient.createService(BackendApi.class).getSeasonVods(seasonIds.get(i)).enqueue(new Callback<List<ContentAsset>>() {
                @Override
                public void onResponse(Call<List<ContentAsset>> call, Response<List<ContentAsset>> response) {
                    if (response.body() != null) {
                        for (ContentAsset episode : response.body()) {
                            episode.wrapAsCarouselElement(episode);
                        }
                        episodesBySeason.set(index, response.body());
                    }
                    seasonDone(pending, episodesBySeason);
                }

                @Override
                public void onFailure(Call<List<ContentAsset>> call, Throwable t) {
                    Logger.logError(TAG, "Could not load the season's episodes.", t);
                    seasonDone(pending, episodesBySeason);
                }
            });
        }
    }

    private void seasonDone(int[] pending, List<List<ContentAsset>> episodesBySeason) {
        pending[0]--;
        if (pending[0] > 0) {
            return;
        }
        List<PagedContent2> result = new ArrayList<>();
        for (int i = 0; i < episodesBySeason.size(); i++) {
            if (episodesBySeason.get(i) != null) {
                result.add(new PagedContent2(i + 1, episodesBySeason.get(i)));
            }
        }
        seasons.setValue(result);
    }
}
