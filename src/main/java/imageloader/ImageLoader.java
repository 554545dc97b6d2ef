package imageloader;

import java.util.Locale;

import mediapicker.ImageEngine;

/**
 * Holds the media picker's image settings for the whole process. The Application calls init
 * once; the picker's adapters then draw through getInstance().getEngine().
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final ImageLoaderConfigBuilder config;

    private ImageLoader(ImageLoaderConfigBuilder config) {
        this.config = config;
    }

    /**
     * Sets the settings; a later call replaces them.
     */
    public static synchronized void init(ImageLoaderConfigBuilder config) {
        instance = new ImageLoader(config);
    }

    /**
     * The instance set by init; null before init ran.
     */
    public static ImageLoader getInstance() {
        return instance;
    }

    public ImageEngine getEngine() {
        return config.getEngine();
    }

    public Locale getLocale() {
        return config.getLocale();
    }
}
