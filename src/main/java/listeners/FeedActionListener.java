package listeners;

/**
 * Callback from a translatable text view to the screen that shows it: the translate link was
 * tapped, and the text at a position should be shown translated or in the original.
 */
public interface FeedActionListener {

    /**
     * The translate link of the text was tapped.
     */
    void onTranslateClicked();

    /**
     * Asks for the text at position to be translated or shown again in the original; isChild
     * tells a reply from a top-level item.
     */
    void onTranslate(int position, boolean isChild);
}
