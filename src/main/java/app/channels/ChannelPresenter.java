package app.channels;

import java.util.HashMap;

/**
 * Loads the social channels page by page for a ChannelView.
 */
public interface ChannelPresenter {
    /**
     * Loads the first page; params carry the query values (e.g. "offset").
     */
    void load(HashMap<String, Object> params);

    void loadMore(HashMap<String, Object> params);

    boolean hasMore();
}
