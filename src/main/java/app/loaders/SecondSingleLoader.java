package app.loaders;

import android.content.Context;

/**
 * Album grid launcher for videos, a single file.
 */
public class SecondSingleLoader extends AlbumChoiceLoader<SecondSingleLoader> {

    public SecondSingleLoader(Context context) {
        super(context, 1, 2);
    }
}
