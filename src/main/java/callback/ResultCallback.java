package callback;

/**
 * Receives the result of a picker screen: the picked files, or a message when it was cancelled.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
