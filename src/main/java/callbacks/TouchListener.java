package callbacks;

/**
 * Listener for touches on a composer's text that need its length counter refreshed.
 */
public interface TouchListener {
    /**
     * Asks the host to recount the text length.
     */
    void onLengthCheckRequested();
}
