package app.suggestions.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;

import java.util.List;
import java.util.Map;

import app.suggestions.MentionSuggestionAdapter;

/**
 * Builds the list of suggestions shown for the current token, and the row view of each.
 */
public interface SuggestionsListBuilder {

    List<Suggestible> buildSuggestions(Map<String, MentionSuggestionAdapter> latestResults, String currentTokenString);

    View getView(Suggestible suggestion, View convertView, ViewGroup parent, Context context,
                 LayoutInflater inflater, Resources resources);
}
