package mediapicker;

import android.widget.ImageView;

import com.cybenex.hemediapicker.album.AlbumFile;

/**
 * Draws images for the media picker. The app's engine (config.ImageLoaderImpl) is registered
 * once through imageloader.ImageLoader.init.
 */
public interface ImageEngine {

    void loadImage(ImageView imageView, String urlImage);

    void loadFile(ImageView imageView, AlbumFile file);

    void loadImageWithContext(ImageView imageView, String urlImage);

    void loadThumbnail(ImageView imageView, String urlImage);

    void loadImageFromUrl(ImageView imageView, String urlImage);
}
