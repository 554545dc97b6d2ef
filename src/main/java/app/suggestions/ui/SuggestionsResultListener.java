package app.suggestions.ui;

import app.suggestions.MentionSuggestionAdapter;

/**
 * Receives the suggestions found for a query token, with the name of the bucket they came from.
 */
public interface SuggestionsResultListener {

    void onReceiveSuggestionsResult(MentionSuggestionAdapter result, String bucket);
}
