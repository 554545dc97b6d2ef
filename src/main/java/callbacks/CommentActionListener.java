package callbacks;

import android.view.View;

/**
 * Listener for taps on the media of a comment or post.
 */
public interface CommentActionListener {
    /**
     * Reports a tap on a media item: its position, the tapped view, the list mode
     * ("isListing", "isDeleting"...) and two indexes of the source.
     */
    void onMediaClick(int position, View view, String type, int sourceId, int sourceType);

    /**
     * Reports a tap on one item of a multi-media grid, by its position (the screens open the
     * media list viewer there). Screens without such a grid leave it empty.
     */
    default void onMediaItemClick(int position) {
    }
}
