/*
 * Fills thumb paths for the videos in a list of AlbumFiles off the main thread, using
 * ThumbnailGenerator. It then hands the same list, changed in place, to onThumbnailsReady.
 */
package media.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.ArrayList;

public class ThumbnailTask extends AsyncTask<Void, Void, ArrayList<AlbumFile>> {

    public ThumbnailGenerator generator;
    public ThumbnailCallback callback;
    public ArrayList<AlbumFile> albums;
    public boolean filterVideos;

    public ThumbnailTask(Context context, ArrayList<AlbumFile> albums, boolean filterVideos, ThumbnailCallback callback) {
        this.albums = albums;
        this.callback = callback;
        this.filterVideos = filterVideos;
        this.generator = new ThumbnailGenerator(context);
    }

    @Override
    public ArrayList<AlbumFile> doInBackground(Void... args) {
        for (AlbumFile file : albums) {
            int type = file.getIndex();
            if (filterVideos) {
                // With filterVideos set, a file gets past this guard only when isImage() returns
                // true and its index is 2.
                if (file.isImage() && type == 1 || !file.isImage() || type != 2) {
                    continue;
                }
                file.setThumbPath(generator.createThumbnail(file.getPath(), file.getSize()));
            } else if (type != 1 && type == 2) {
                file.setThumbPath(generator.createThumbnail(file.getPath(), file.getSize()));
            }
        }
        return albums;
    }

    @Override
    public void onPostExecute(ArrayList<AlbumFile> list) {
        callback.onThumbnailsReady(list);
    }

    @Override
    public void onPreExecute() {
        callback.onThumbnailsStart();
    }

    public interface ThumbnailCallback {

        void onThumbnailsStart();

        void onThumbnailsReady(final ArrayList<AlbumFile> list);

    }

}
