package compression;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import app.image.BitmapUtils;

/**
 * Replaces each picked local image (media type 1) by a scaled-down JPEG copy before the list is
 * returned; videos, GIFs and files already on the server (http keys) stay as they are. In edit
 * mode only the files edited on the preview screen (cropped, marked with isImage) are compressed,
 * as ThumbnailTask treats them. The list goes to the callback on the main thread.
 */
public class CompressTask extends AsyncTask<Void, Void, ArrayList<AlbumFile>> {

    public Context context;
    public ArrayList<AlbumFile> files;
    public boolean editMode;
    public CompressCallback callback;

    public CompressTask(Context context, ArrayList<AlbumFile> files, boolean editMode, CompressCallback callback) {
        this.context = context.getApplicationContext();
        this.files = files;
        this.editMode = editMode;
        this.callback = callback;
    }

    @Override
    public ArrayList<AlbumFile> doInBackground(Void... args) {
        for (AlbumFile file : files) {
            String path = file.getKey();
            if (file.getIndex() != 1 || file.isGif() || TextUtils.isEmpty(path) || path.startsWith("http")) {
                continue;
            }
            if (editMode && !file.isImage()) {
                continue;
            }
            // A file that cannot be read keeps its original path.
            String compressed = BitmapUtils.saveCompressedImage(Uri.fromFile(new File(path)), context);
            if (!TextUtils.isEmpty(compressed)) {
                file.setKey(compressed);
                file.setSize(new File(compressed).length());
            }
        }
        return files;
    }

    @Override
    public void onPostExecute(ArrayList<AlbumFile> list) {
        callback.onCompressed(list);
    }

    /**
     * Receives the list with the compressed paths.
     */
    public interface CompressCallback {
        void onCompressed(ArrayList<AlbumFile> list);
    }
}
