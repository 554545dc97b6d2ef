package callbacks;

import android.view.View;

/**
 * Listener for taps on a Giphy media shown in a post or comment.
 */
public interface GiphyClickListener {
    /**
     * Reports a tap on a Giphy: the source type ("parent_comment", "child_comment"...), the row
     * and data indexes, the tapped view and the Giphy id.
     */
    void onGiphyClicked(String type, int rowIndex, int dataIndex, View view, String giphyId);
}
