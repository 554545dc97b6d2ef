package app.recycler.touch;

import com.giphy.sdk.core.models.Media;

/**
 * Told when a GIF is picked from the GIF selection view, or when the view is dismissed.
 */
public interface GiphySelectionListener {

    void onGiphySelected(String giphyId, Media gifMedia);

    void onGiphyDismissed();
}
