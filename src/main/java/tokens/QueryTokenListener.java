package tokens;

import com.cybenex.socialfeed.tokenization.QueryToken;

import java.util.List;

/**
 * Receives the mention query typed in a rich editor and returns the names of the suggestion
 * buckets it starts a search for.
 */
public interface QueryTokenListener {
    List<String> onQueryTokenReceived(QueryToken queryToken);
}
