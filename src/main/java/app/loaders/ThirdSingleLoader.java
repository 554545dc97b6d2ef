package app.loaders;

import android.content.Context;

/**
 * Album grid launcher for images and videos, a single file.
 */
public class ThirdSingleLoader extends AlbumChoiceLoader<ThirdSingleLoader> {

    public ThirdSingleLoader(Context context) {
        super(context, 2, 2);
    }
}
