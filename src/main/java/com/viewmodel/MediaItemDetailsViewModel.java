package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;
import com.lanrorio.ContentAsset;
import com.lanrorio.PagedContent2;
import com.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;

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
        if (seasonIds.isEmpty()) {
            // No season, no answer to wait for: nothing is delivered.
            return;
        }
        BackendApi api = apiClient.createService(BackendApi.class);
        List<Call<List<ContentAsset>>> calls = new ArrayList<>();
        for (int seasonId : seasonIds) {
            calls.add(api.getSeasonVods(seasonId));
        }
        Requests.gather(calls, TAG, "Could not load the season's episodes.", episodesBySeason -> {
            List<PagedContent2> result = new ArrayList<>();
            for (int i = 0; i < episodesBySeason.size(); i++) {
                if (episodesBySeason.get(i) != null) {
                    for (ContentAsset episode : episodesBySeason.get(i)) {
                        episode.wrapAsCarouselElement(episode);
                    }
                    result.add(new PagedContent2(i + 1, episodesBySeason.get(i)));
                }
            }
            seasons.setValue(result);
        });
    }
}
