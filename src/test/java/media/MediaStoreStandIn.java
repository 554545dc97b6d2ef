package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store, which the host lacks: the images, videos, audio files and documents
 * that a run puts on the device (and the recordings the app adds), each a row of columns under its
 * table's uri, answered to the columns that the app asks for. A selection of "column=?" terms
 * joined by OR keeps the rows that match one of them; a "column!=?" selection leaves out the rows
 * of that value.
 */
public class MediaStoreStandIn extends ContentProvider {

    /** The rows of each table, in the order they were put. */
    static final Map<Uri, List<ContentValues>> ROWS = new HashMap<>();

    /** The images of the device, as the existing runs fill them. */
    static final List<ContentValues> IMAGES = rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

    static List<ContentValues> rows(Uri table) {
        return ROWS.computeIfAbsent(table, uri -> new ArrayList<>());
    }

    /** Empties every table: the device holds no media yet. */
    static void clear() {
        for (List<ContentValues> rows : ROWS.values()) {
            rows.clear();
        }
    }

    /** The columns every file of the store has: its path, folder, MIME type, date and size. */
    static ContentValues file(File file, String bucket, String mimeType) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        return row;
    }

    /** Puts an image file on the device under a folder (its bucket). */
    static void putImage(File file, String bucket, String mimeType) {
        IMAGES.add(file(file, bucket, mimeType));
    }

    /** Puts an audio file on the device, with its artist and album as its tags name them. */
    static void putAudio(File file, String artist, String album, long durationMs) {
        ContentValues row = file(file, album, "audio/mpeg");
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.DURATION, durationMs);
        insertRow(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Puts a video file on the device under a folder, with its length. */
    static void putVideo(File file, String bucket, long durationMs) {
        ContentValues row = file(file, bucket, "video/mp4");
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        insertRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Puts a document on the device (the files table). */
    static void putDocument(File file, String mimeType) {
        insertRow(MediaStore.Files.getContentUri("external"), file(file, file.getParentFile().getName(), mimeType));
    }

    private static Uri insertRow(Uri table, ContentValues values) {
        List<ContentValues> rows = rows(table);
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(table, rows.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows(uri)) {
            if (!matches(row, selection, selectionArgs)) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        String[] terms = selection.trim().split(" OR ");
        for (int i = 0; i < terms.length; i++) {
            String term = terms[i].trim();
            // A placeholder with no argument binds null, which no value equals.
            String arg = args != null && i < args.length ? args[i] : null;
            if (term.endsWith("!=?")) {
                return arg == null || !arg.equals(row.getAsString(term.substring(0, term.length() - 3)));
            }
            if (arg != null && arg.equals(row.getAsString(term.substring(0, term.length() - 2)))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The app adds a file it made (a recording) to the store. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insertRow(uri, values);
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
