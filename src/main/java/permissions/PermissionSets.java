package permissions;

import android.Manifest;

/**
 * The runtime permissions asked before reading shared or picked media, by API level.
 */
public final class PermissionSets {

    /** API 33 and later: the media read permissions. */
    public static final String[] PERMISSIONS_API33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /** API 30 to 32: external storage read. */
    public static final String[] PERMISSIONS_API30 = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /** Older releases: external storage read and write. */
    public static final String[] PERMISSIONS_LEGACY = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionSets() {
    }
}
