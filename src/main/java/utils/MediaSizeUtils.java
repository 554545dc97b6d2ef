package utils;

import android.content.Context;

import java.io.File;

/**
 * Size limits of the media picked for upload: images up to 20 MB, videos up to maxVideoSizeMb.
 */
public final class MediaSizeUtils {

    /** Largest video that may be uploaded, in MB. */
    public static int maxVideoSizeMb = 100;

    /** Largest image that may be uploaded, in MB. */
    public static int maxImageSizeMb = 20;

    private MediaSizeUtils() {
    }

    public static boolean isVideoSizeAllowed(String path) {
        return isUnder(path, maxVideoSizeMb);
    }

    public static boolean isImageSizeAllowed(Context context, String path) {
        return isUnder(path, maxImageSizeMb);
    }

    private static boolean isUnder(String path, int megabytes) {
        if (path == null) {
            return false;
        }
        return new File(path).length() <= megabytes * 1024L * 1024L;
    }
}
