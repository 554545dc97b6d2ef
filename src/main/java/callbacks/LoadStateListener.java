package callbacks;

/**
 * Used to give basic feedback about loading state.
 */
public interface LoadStateListener {
    /**
     * Callbacks for the loading, retry and empty states.
     */
    void onLoading();
    void onRetry();
    void onEmpty();
}
