package callbacks;

/**
 * Listener for the "view more" / "read more" link of an expandable text.
 */
public interface MediaHandler {
    /**
     * Reports a tap on the "view more" link of the text at the given position.
     */
    void onViewMoreClicked(int position, boolean animate);
}
