package reactive.core;

import reactive.core.functions.Consumer2;

/**
 * A load that ends with one value or one error, handed to the consumers given to subscribe
 * (EpgDataViewModel.loadSchedule / fetchEvent).
 */
@FunctionalInterface
public interface Single<T> {
    void subscribe(Consumer2<T> onSuccess, Consumer2<Throwable> onError);

    /**
     * Without an error consumer a failed load delivers nothing.
     */
    default void subscribe(Consumer2<T> onSuccess) {
        subscribe(onSuccess, error -> { });
    }
}
