package com.viewmodel;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The requests a view model has in flight, so that they can be cancelled together. A call leaves
 * the list when it is answered; the failure of a cancelled call is not reported.
 */
final class PendingCalls {

    private final List<Call<?>> calls = new ArrayList<>();

    void add(Call<?> call) {
        calls.add(call);
    }

    /**
     * Adds the call and sends it.
     */
    <T> void enqueue(Call<T> call, Consumer<Response<T>> onResponse, Consumer<Throwable> onFailure) {
        add(call);
        send(call, onResponse, onFailure);
    }

    /**
     * Sends a call added before.
     */
    <T> void send(Call<T> call, final Consumer<Response<T>> onResponse, final Consumer<Throwable> onFailure) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                calls.remove(call);
                onResponse.accept(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                calls.remove(call);
                if (!call.isCanceled()) {
                    onFailure.accept(t);
                }
            }
        });
    }

    void cancelAll() {
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}
