package app.image;

import com.bumptech.glide.load.model.GlideUrl;

import app.helpers.ImageLoader;

/**
 * A Glide model for a remote image whose cache key is the URL without its query, so a signed
 * URL that changes its token on every fetch still hits the same cached image.
 */
public class NormalizedUrl extends GlideUrl {

    private final String cacheKey;

    public NormalizedUrl(String url) {
        super(url);
        this.cacheKey = ImageLoader.stripQuery(url);
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }
}
