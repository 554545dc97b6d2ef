package progress;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.LinkedList;

/**
 * Adds new files (a cropped image, a trimmed video) to the system media store so that the gallery
 * and the album picker list them. Paths are scanned one at a time through a MediaScannerConnection
 * that stays connected while paths are waiting (called from the main thread and the scanner's).
 */
public class ProgressHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection connection;
    public final LinkedList<String> pending = new LinkedList<>();
    public String currentPath;

    public ProgressHelper(Context context) {
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    /**
     * Queues the file at path for scanning.
     */
    public synchronized void show(String path) {
        if (path == null) {
            return;
        }
        pending.add(path);
        scanNext();
    }

    private synchronized void scanNext() {
        if (currentPath != null || pending.isEmpty()) {
            return;
        }
        currentPath = pending.remove(0);
        if (connection.isConnected()) {
            onMediaScannerConnected();
        } else {
            connection.connect();
        }
    }

    @Override
    public synchronized void onMediaScannerConnected() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(currentPath);
        connection.scanFile(currentPath, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        currentPath = null;
        if (pending.isEmpty()) {
            connection.disconnect();
        } else {
            scanNext();
        }
    }
}
