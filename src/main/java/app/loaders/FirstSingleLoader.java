package app.loaders;

import android.content.Context;

/**
 * Album grid launcher for images, a single file.
 */
public final class FirstSingleLoader extends AlbumChoiceLoader<FirstSingleLoader> {

    public FirstSingleLoader(Context context) {
        super(context, 0, 2);
    }
}
