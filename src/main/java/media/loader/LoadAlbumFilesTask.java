/*
 * Builds AlbumFiles for several paths off the main thread, calling onStart first and onResult with
 * the list afterwards. Empty or null paths are skipped.
 */
package media.loader;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.ArrayList;

public class LoadAlbumFilesTask extends AsyncTask<String, Void, ArrayList<AlbumFile>> {

    public AlbumFileBuilder builder;
    /**
     * Filled by doInBackground and returned as the task result.
     */
    public ArrayList<AlbumFile> albums;
    public ListTaskCallback callback;

    public LoadAlbumFilesTask(AlbumFileBuilder builder, ListTaskCallback callback) {
        this.builder = builder;
        this.callback = callback;
        this.albums = new ArrayList<>();
    }

    @Override
    public ArrayList<AlbumFile> doInBackground(String... args) {
        for (String file : args) {
            if (!TextUtils.isEmpty(file)) {
                AlbumFile albumFile = builder.buildAlbumFile(file);
                albums.add(albumFile);
            }
        }
        return albums;
    }

    @Override
    public void onPostExecute(ArrayList<AlbumFile> list) {
        // onResult is skipped when nothing was built, so a caller may get onStart without a
        // matching onResult.
        if (!list.isEmpty()) {
            callback.onResult(list);
        }
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    public interface ListTaskCallback {

        void onStart();

        void onResult(final ArrayList<AlbumFile> list);

    }

}
