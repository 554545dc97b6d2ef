/*
 * Builds one AlbumFile off the main thread. onConvertStart fires before the work, the builder runs
 * on the first argument, and onFileResult receives the outcome, which is null for a null path.
 */
package media.loader;

import android.os.AsyncTask;

import com.cybenex.hemediapicker.album.AlbumFile;

public class LoadAlbumFileTask extends AsyncTask<String, Void, AlbumFile> {

    public AlbumFileBuilder builder;
    public SingleFileCallback callback;

    public LoadAlbumFileTask(AlbumFileBuilder builder, SingleFileCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }

    @Override
    public AlbumFile doInBackground(String... args) {
        // Only args[0] is used, so execute must pass at least one path.
        return builder.buildAlbumFile(args[0]);
    }

    @Override
    public void onPostExecute(AlbumFile album) {
        callback.onFileResult(album);
    }

    @Override
    public void onPreExecute() {
        callback.onConvertStart();
    }

    public interface SingleFileCallback {

        void onConvertStart();

        void onFileResult(final AlbumFile albumFile);

    }

}
