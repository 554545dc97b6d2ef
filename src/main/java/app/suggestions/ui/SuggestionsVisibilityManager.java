package app.suggestions.ui;

/**
 * Shows or hides the mention suggestion list.
 */
public interface SuggestionsVisibilityManager {

    void setSuggestionsVisible(boolean visible);

    boolean isSuggestionsVisible();
}
