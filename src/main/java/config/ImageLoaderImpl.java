/*
 * Implements the picker's ImageEngine by handing every request to the shared ImageLoader instance,
 * with ic_content_placeholder passed as the error or placeholder image where the call accepts one.
 * Each loading method catches any exception and logs it through Utilities.Log, so a failed load is
 * recorded instead of reaching the caller.
 */
package config;

import android.widget.ImageView;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.util.Utilities;

import mediapicker.ImageEngine;

import app.image.ImageLoader;
import app.resources2.DrawableIds;

public class ImageLoaderImpl implements ImageEngine {

    @Override
    public void loadImage(ImageView imageView, String urlImage) {
        try {
            ImageLoader.getInstance().loadWithError(imageView, urlImage, DrawableIds.ic_content_placeholder);

        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    @Override
    public void loadFile(ImageView imageView, AlbumFile file) {
        // The album file's key is used as the image address and goes through loadImageFromUrl,
        // which adds the same exception handling.
        loadImageFromUrl(imageView, file.getKey());
    }

    @Override
    public void loadImageWithContext(ImageView imageView, String urlImage) {
        try {
            ImageLoader.getInstance().loadWithPlaceholder(imageView.getContext(), urlImage, imageView,
                    DrawableIds.ic_content_placeholder);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    @Override
    public void loadThumbnail(ImageView imageView, String urlImage) {
        try {
            ImageLoader.getInstance().loadCircle(imageView, urlImage);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    @Override
    public void loadImageFromUrl(ImageView imageView, String urlImage) {
        try {
            ImageLoader.getInstance().load(imageView.getContext(),urlImage, imageView);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }
}
