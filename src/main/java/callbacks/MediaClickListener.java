package callbacks;

import android.view.View;

/**
 * Listener for taps on a media item of a feed post.
 */
public interface MediaClickListener {
    /**
     * Reports a tap on a media item: its position, the tapped view, the list mode and two
     * indexes of the source.
     */
    void onMediaClick(int position, View view, String type, int sourceId, int sourceType);
}
