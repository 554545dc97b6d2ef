package app.loaders;

import android.content.Context;

/**
 * GIF picker launcher for a single GIF.
 */
public final class SixthSingleLoader extends GifChoiceLoader<SixthSingleLoader> {

    public SixthSingleLoader(Context context) {
        super(context, 2);
    }
}
