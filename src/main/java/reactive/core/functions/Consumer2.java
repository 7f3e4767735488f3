package reactive.core.functions;

/**
 * Receives one value: the result (or the error) of a load the guide subscribed to.
 */
@FunctionalInterface
public interface Consumer2<T> {
    void accept(T value);
}
