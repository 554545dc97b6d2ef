package app.tokenization;

import com.cybenex.socialfeed.tokenization.QueryToken;

import java.util.List;

/**
 * Receives the query tokens typed in the mention editor and starts the search for them.
 */
public interface QueryTokenReceiver {

    /**
     * Returns the names of the buckets that will answer this token (for example
     * "people-database").
     */
    List<String> onQueryTokenReceived(QueryToken queryToken);
}
