package com.viewmodel;

import androidx.core.util.Consumer;

import com.app.api.BackendApi;
import com.app.util.Logger;
import com.lanrorio.ContentAsset;
import com.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Backend requests that several view models send the same way. Retrofit answers on the main
 * thread, so the callbacks may set LiveData values directly.
 */
final class Requests {

    private Requests() {
    }

    /**
     * Sends a request whose outcome is all that counts: the body of a 2xx answer goes to
     * onSuccess; otherwise onError gets the Response, or null when the backend could not be
     * reached (the failure is logged under tag first).
     */
    static <T> void enqueue(Call<T> call, final String tag, final String failure, final Consumer<T> onSuccess,
                            final Consumer<Response> onError) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    onSuccess.accept(response.body());
                } else {
                    onError.accept(response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logger.logError(tag, failure, t);
                onError.accept(null);
            }
        });
    }

    /**
     * Reads the public assets with these ids and, once all have answered, delivers them in the
     * order of the ids, with null in the place of one that could not be read.
     */
    static void loadPublicAssets(ApiClient apiClient, List<Integer> ids, String tag, String failure,
                                 Consumer<List<ContentAsset>> onLoaded) {
        BackendApi api = apiClient.createService(BackendApi.class);
        List<Call<ContentAsset>> calls = new ArrayList<>();
        for (int id : ids) {
            calls.add(api.getPublicAsset(id));
        }
        gather(calls, tag, failure, onLoaded);
    }

    /**
     * Sends all the calls at once and, when the last answer is in (at once when there are no
     * calls), delivers their bodies in the order of the calls, with null in the place of one
     * without a body or that failed (its failure logged under tag).
     */
    static <T> void gather(List<Call<T>> calls, final String tag, final String failure, final Consumer<List<T>> onAll) {
        final List<T> bodies = new ArrayList<>();
        if (calls.isEmpty()) {
            onAll.accept(bodies);
            return;
        }
        final int[] pending = {calls.size()};
        for (int i = 0; i < calls.size(); i++) {
            bodies.add(null);
        }
        for (int i = 0; i < calls.size(); i++) {
            final int index = i;
            calls.get(i).enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    bodies.set(index, response.body());
                    answered();
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    Logger.logError(tag, failure, t);
                    answered();
                }

                private void answered() {
                    pending[0]--;
                    if (pending[0] == 0) {
                        onAll.accept(bodies);
                    }
                }
            });
        }
    }
}
