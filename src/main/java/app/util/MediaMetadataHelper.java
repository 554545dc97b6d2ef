package app.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class MediaMetadataHelper {


    /** Returns the video duration from metadata. */
    public static int getVideoDuration(Uri videoUri) {
        // Duration in milliseconds, or 0 when the file reports none.
        return extractMetadataInt(videoUri, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
    }

    /**
     * Returns an integer from metadata extracted from the given media uri.
     *
     * @param mediaUri The media uri to extract the metadata from.
     * @param metadataKey The identifier of the metadata key to extract.
     * @param defaultValue The default value to return when the metadata key was not found.
     */
    public static int extractMetadataInt(Uri mediaUri, int metadataKey, int defaultValue) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The uri is passed as its string form, so it must be something setDataSource accepts as a
            // path.
            retriever.setDataSource(mediaUri.toString());
            String value = retriever.extractMetadata(metadataKey);
            if (value == null) {
                return defaultValue;
            }
            // Throws NumberFormatException for a non-numeric value or one above Integer.MAX_VALUE.
            // "12345" gives 12345.
            return Integer.parseInt(value);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more can be done if releasing fails.
            }
        }
    }

}
