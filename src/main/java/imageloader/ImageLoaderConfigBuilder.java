package imageloader;

import android.content.Context;

import java.util.Locale;

import mediapicker.ImageEngine;

/**
 * Settings of the media picker's image loading: the engine that draws the images and the locale
 * of the picker's texts. Built once with with(context).setLoader(..).setLocale(..).build().
 */
public class ImageLoaderConfigBuilder {

    private final Context context;
    private final ImageEngine engine;
    private final Locale locale;

    private ImageLoaderConfigBuilder(Builder builder) {
        this.context = builder.context;
        this.engine = builder.engine;
        this.locale = builder.locale != null ? builder.locale : Locale.getDefault();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public ImageEngine getEngine() {
        return engine;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Collects the settings; the application context is kept.
     */
    public static class Builder {
        private final Context context;
        private ImageEngine engine;
        private Locale locale;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setLoader(ImageEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public ImageLoaderConfigBuilder build() {
            return new ImageLoaderConfigBuilder(this);
        }
    }
}
