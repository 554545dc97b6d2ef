/*
 * Filters the latest suggestion buckets down to those matching the token being typed and renders
 * each suggestion in the platform's single-line list row, reusing a recycled row when one is
 * given.
 */
package app.mention.storage;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.suggestions.MentionSuggestionAdapter;
import app.suggestions.ui.SuggestionsListBuilder;

/**
 * The plain suggestion list builder: it keeps the suggestions of every bucket whose token is the
 * one being typed, and shows each as one line of text.
 */
public class MentionsStorage implements SuggestionsListBuilder {

    @Override
    public List<Suggestible> buildSuggestions(Map<String, MentionSuggestionAdapter> latestResults, String currentTokenString) {
        List<Suggestible> results = new ArrayList<>();
        for (MentionSuggestionAdapter result : latestResults.values()) {
            // A null current token or a bucket without a token matches nothing, and the comparison
            // ignores case, so a bucket for "@Jo" also feeds "@jo". Matching buckets are appended
            // in the map's iteration order, and duplicate suggestions across buckets are kept.
            if (currentTokenString != null && result.getToken() != null
                    && currentTokenString.equalsIgnoreCase(result.getToken().getTokenString())) {
                results.addAll(result.getSuggestions());
            }
        }
        return results;
    }

    @Override
    public View getView(Suggestible suggestion, View convertView, ViewGroup parent, Context context,
                        LayoutInflater inflater, Resources resources) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        // A recycled row that is not a TextView, or a null suggestion, is returned unchanged with
        // its old text.
        if (view instanceof TextView && suggestion != null) {
            ((TextView) view).setText(suggestion.getSuggestionText());
        }
        return view;
    }
}
