/*
 * Makes video-frame thumbnails and caches them as files named by the MD5 of the source URL, in the
 * directory from DrawableTintHelper.getThumbnailDir. A cached file is returned without decoding
 * again. Otherwise one frame is read with MediaMetadataRetriever, written as JPEG, and its path
 * returned.
 */
package media.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import app.util2.DrawableTintHelper;

public class ThumbnailGenerator {

    public Context context;
    public File cacheDir;

    public ThumbnailGenerator(Context context) {
        this.context = context;
        this.cacheDir = DrawableTintHelper.getThumbnailDir(context);

        // A plain file occupying the directory path is deleted so that mkdirs can create the
        // folder there.
        if (cacheDir.exists()
                && cacheDir.isFile()) {
            cacheDir.delete();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public String createThumbnail(String fileUrl, long videoLength) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }

        // The cache key depends only on the URL, so a changed video at the same URL keeps its old
        // thumbnail.
        File cacheFile = cacheFile(fileUrl);
        if (cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }

        // create bitmap screen capture
        Bitmap bitmap;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();

            // Network URLs go through the overload with a header map, here empty; other strings
            // are treated as local paths.
            if (URLUtil.isNetworkUrl(fileUrl)) {
                mediaMetadataRetriever.setDataSource(fileUrl, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(fileUrl);
            }

            // getFrameAtTime() with no time returns a representative frame chosen by the
            // retriever.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap == null) {
                return null;
            }
            cacheFile.createNewFile();

            FileOutputStream out = new FileOutputStream(cacheFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }

            // Return file path
            return cacheFile.getAbsolutePath();

        } catch (Exception ex) {
            // no thumbnail when the frame cannot be read or written
        } finally {
            // Because the release is in finally, it runs on every return path, including the early
            // null for a missing frame.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    public final File cacheFile(String url) {
        String hash = DrawableTintHelper.md5(url);
        String filename = hash + ".png";
        return new File(cacheDir, filename);
    }

}
