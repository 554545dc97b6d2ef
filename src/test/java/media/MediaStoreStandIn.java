package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, which the host lacks: the images that a run puts on the device, each
 * a file with its folder and MIME type, answered to the columns that the app asks for. A
 * "mime_type!=?" selection leaves out the files of that type.
 */
public class MediaStoreStandIn extends ContentProvider {

    /** The files on the device, in the order the run put them. */
    static final List<Object[]> IMAGES = new ArrayList<>();

    /** Puts an image file on the device under a folder (its bucket). */
    static void putImage(File file, String bucket, String mimeType) {
        IMAGES.add(new Object[]{file.getAbsolutePath(), bucket, mimeType, file.lastModified() / 1000, file.length()});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return cursor;
        }
        for (Object[] image : IMAGES) {
            if (selection != null && selection.equals(MediaStore.Files.FileColumns.MIME_TYPE + "!=?")
                    && image[2].equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(image, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(Object[] image, String name) {
        switch (name) {
            case MediaStore.MediaColumns.DATA:
                return image[0];
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                return image[1];
            case MediaStore.MediaColumns.MIME_TYPE:
                return image[2];
            case MediaStore.MediaColumns.DATE_ADDED:
                return image[3];
            case MediaStore.MediaColumns.SIZE:
                return image[4];
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
