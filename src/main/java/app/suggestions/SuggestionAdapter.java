/*
 * Backs a list view of suggestions that arrive as separate results for each query text.
 * putTokenSuggestions records, for each token, the query texts still waiting for results.
 * addSuggestions stores each result under its text, crosses that text off, and has the
 * SuggestionsListBuilder flatten all stored results into items. When the flattened list is empty,
 * the list is hidden only once no texts remain pending for the token and the token still matches
 * the current token string. One lock guards the maps and the item list, and notifyDataSetChanged
 * runs after the lock is released.
 */
package app.suggestions;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.suggestions.ui.SuggestionsListBuilder;
import app.suggestions.ui.SuggestionsVisibilityManager;
import app.tokenization.TokenStringSource;

import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;
import com.cybenex.socialfeed.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SuggestionAdapter extends BaseAdapter {

    /**
     * Guards items, suggestionsByToken and tokensByText, which addSuggestions, clearSuggestions,
     * hasSuggestions and putTokenSuggestions read or change.
     */
    public final Object lock = new Object();
    public final List<Suggestible> items;
    /**
     * Holds the latest result for each query text; a new result for the same text replaces the old
     * one.
     */
    public final Map<String, MentionSuggestionAdapter> suggestionsByToken =
            new HashMap<String, MentionSuggestionAdapter>();
    /**
     * Holds the query texts still waiting for a result, for each token. addSuggestions removes a
     * token's entry once its set becomes empty.
     */
    public final Map<QueryToken, Set<String>> tokensByText =
            new HashMap<QueryToken, Set<String>>();
    public final Context context;
    public final LayoutInflater inflater;
    public final Resources resources;
    public SuggestionsVisibilityManager callback;
    public SuggestionsListBuilder provider;

    public SuggestionAdapter(Context context, SuggestionsVisibilityManager callback, SuggestionsListBuilder provider) {
        this.context = context;
        this.resources = context.getResources();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        this.provider = provider;
        items = new ArrayList<Suggestible>();
    }

    /**
     * Add suggestions
     */
    public void addSuggestions(MentionSuggestionAdapter newSuggestions, String queryToken,
                               TokenStringSource context) {
        QueryToken token = newSuggestions.getToken();

        // Example: after putTokenSuggestions(t, ["a", "b"]), a result for "a" leaves {b} pending.
        // A result for "b" then empties the set and removes t, so hasSuggestions(t) turns false.
        synchronized (lock) {
            suggestionsByToken.put(queryToken, newSuggestions);

            // Let's remove this text from the set of texts identified with this token.
            Set<String> tokenTexts = tokensByText.get(token);

            if (tokenTexts != null) {
                tokenTexts.remove(queryToken);

                if (tokenTexts.size() == 0) {
                    tokensByText.remove(token);
                }
            }
        }

        // Read between the two locked blocks, from the TokenStringSource parameter rather than
        // from the adapter's Context field of the same name.
        String currentTokenString = context.getCurrentTokenString();

        synchronized (lock) {
            // The whole item list is rebuilt from every stored result, not just from the new one.
            items.clear();
            List<Suggestible> newItems = provider.buildSuggestions(suggestionsByToken, currentTokenString);
            if (newItems.size() > 0) {
                items.addAll(newItems);
                // 'true' means the items are showing.
                callback.setSuggestionsVisible(true);
            } else {
                // With nothing to show, the list is hidden only if no texts are pending for the
                // token; otherwise a later result may still fill it.
                updateEmptyState(newSuggestions.getToken(), context);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Clear the suggestions
     */
    public void clearSuggestions() {
        synchronized (lock) {
            suggestionsByToken.clear();
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Suggestible getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public final void updateEmptyState(QueryToken token, TokenStringSource context) {
        String textOfToken = token.getTokenString();
        String currentTokenString = context.getCurrentTokenString();

        // Both checks must pass. A result for an older token text, or one that arrives while other
        // texts are still pending, leaves visibility alone.
        if (!hasSuggestions(token) && textOfToken != null &&
                textOfToken.equals(currentTokenString)) {
            callback.setSuggestionsVisible(false);
        }

    }

    public final boolean hasSuggestions(QueryToken token) {
        synchronized (lock) {
            Set<String> tokenTexts = tokensByText.get(token);
            return tokenTexts != null && tokenTexts.size() > 0;
        }
    }

    /**
     * Put token suggestions
     */
    public void putTokenSuggestions(QueryToken token, List<String> texts) {
        synchronized (lock) {
            Set<String> tokenTexts = tokensByText.get(token);

            // Texts accumulate: a later call for the same token adds to the existing set.
            if (tokenTexts == null) {
                tokenTexts = new HashSet<String>();
            }

            tokenTexts.addAll(texts);
            tokensByText.put(token, tokenTexts);
        }
    }

    /**
     * Set the {@link SuggestionsListBuilder}
     */
    public void setProvider(SuggestionsListBuilder provider) {
        this.provider = provider;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Suggestible item = getItem(position);
        // Rows are built by the provider; when no callback is set, null is returned.
        return callback != null ? provider.getView(item, convertView, parent, context, inflater,
                resources) : null;
    }

}
