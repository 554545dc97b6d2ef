/*
 * A value object that pairs a query token with its suggestion list; both fields are final and set
 * in the constructor. SuggestionAdapter stores these under their query text.
 */
package app.suggestions;

import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;
import com.cybenex.socialfeed.tokenization.QueryToken;

import java.util.List;

/**
 * Holds the suggestions found for a query token.
 */
public class MentionSuggestionAdapter {

    public final List<? extends Suggestible> suggestions;
    public final QueryToken token;

    public MentionSuggestionAdapter(QueryToken token, List<? extends Suggestible> suggestions) {
        this.token = token;
        this.suggestions = suggestions;
    }

    public QueryToken getToken() {
        return token;
    }

    public List<? extends Suggestible> getSuggestions() {
        return suggestions;
    }
}
