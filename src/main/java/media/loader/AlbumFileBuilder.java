/*
 * Fills an AlbumFile from a local path: key, data path, parent folder as bucket, MIME type from
 * DrawableTintHelper, current time, a numeric type index and, for videos, the duration read by
 * preparing a MediaPlayer. When constructed with null it makes a new AlbumFile on each call.
 * Otherwise it rewrites and returns the one instance it was given, so every call hands back that
 * same object.
 */
package media.loader;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.io.File;

import app.util2.DrawableTintHelper;

public class AlbumFileBuilder {

    public AlbumFile albumFile;

    public AlbumFileBuilder(AlbumFile albumFile) {
        this.albumFile = albumFile;
    }

    /**
     * A null path gives null. The width field receives the file length in bytes, and the thumb
     * path receives whatever UrlHelper.getFileExtension returns for the path.
     */
    public AlbumFile buildAlbumFile(String file) {
        if (file == null) {
            return null;
        }

        if (albumFile == null) {
            File temp = new File(file);
            AlbumFile albumFile = new AlbumFile();
            albumFile.setKey(file);
            albumFile.setDisplayName(file);
            albumFile.setDataPath(file);
            String parentName = temp.getParentFile().getName();
            albumFile.setBucketName(parentName);
            String mimeType = DrawableTintHelper.getMimeType(file);
            albumFile.setMimeType(mimeType);
            albumFile.setTimestamp(System.currentTimeMillis());
            albumFile.setWidth(temp.length());
            albumFile.setThumbPath(UrlHelper.getFileExtension(file));

            // Index codes are 0 unknown, 1 image, 2 video and 3 gif. Later checks override earlier
            // ones, so image/gif first becomes 1 and then 3, while an empty or null MIME type
            // stays 0.
            int type = 0;
            if (!TextUtils.isEmpty(mimeType)) {
                type = mimeType.contains("video") ? 2 : type;
                type = mimeType.contains("image") ? 1 : type;
                type = mimeType.contains("gif") ? 3 : type;
            }
            albumFile.setIndex(type);

            if (type == 2) {
                // Preparing synchronously reads the header to get the duration in milliseconds.
                // The player is released in finally whether or not that succeeds.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(file);
                    mediaPlayer.prepare();
                    // Duration in milliseconds goes into the duration field, as in the other
                    // branch; height also receives it in both.
                    albumFile.setDuration(mediaPlayer.getDuration());
                    albumFile.setHeight(mediaPlayer.getDuration());
                } catch (Exception e) {
                    // duration stays unset when the file cannot be prepared
                } finally {
                    mediaPlayer.release();
                }
            }
            return albumFile;
        } else {
            // Runs the same steps as above on the held instance, except that the display name is
            // not changed.
            File temp = new File(file);
            this.albumFile.setKey(file);
            this.albumFile.setDataPath(file);

            File parent = temp.getParentFile();
            String parentName = parent.getName();
            this.albumFile.setBucketName(parentName);

            String mimeType = DrawableTintHelper.getMimeType(file);
            this.albumFile.setMimeType(mimeType);

            this.albumFile.setTimestamp(System.currentTimeMillis());
            this.albumFile.setWidth(temp.length());

            int type = 0;
            if (!TextUtils.isEmpty(mimeType)) {
                type = mimeType.contains("video") ? 2 : type;
                type = mimeType.contains("image") ? 1 : type;
                type = mimeType.contains("gif") ? 3 : type;
            }
            this.albumFile.setIndex(type);

            String filePath = UrlHelper.getFileExtension(file);
            this.albumFile.setThumbPath(filePath);

            if (this.albumFile.getIndex() == 2) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(file);
                    mediaPlayer.prepare();
                    this.albumFile.setDuration(mediaPlayer.getDuration());
                    this.albumFile.setHeight(mediaPlayer.getDuration());
                } catch (Exception e) {
                    // duration stays unset when the file cannot be prepared
                } finally {
                    mediaPlayer.release();
                }
            }
            return this.albumFile;
        }
    }

}
