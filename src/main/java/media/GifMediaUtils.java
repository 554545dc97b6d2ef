package media;

import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Media;

/**
 * Facts about a GIF picked from the GIF service, as the comment and post screens store them.
 */
public final class GifMediaUtils {

    private GifMediaUtils() {
    }

    /**
     * Width divided by height of the GIF's original rendition; 1 when either is unknown.
     */
    public static float getMediaInfo(Media media) {
        Image original = media.getImages() != null ? media.getImages().getOriginal() : null;
        if (original == null || original.getWidth() <= 0 || original.getHeight() <= 0) {
            return 1f;
        }
        return (float) original.getWidth() / original.getHeight();
    }

    /**
     * URL of the GIF's first frame (the original still), for previews; null when there is none.
     */
    public static String getStillUrl(Media media) {
        Image still = media.getImages() != null ? media.getImages().getOriginalStill() : null;
        return still != null ? still.getGifUrl() : null;
    }
}
