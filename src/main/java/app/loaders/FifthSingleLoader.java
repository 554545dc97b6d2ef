package app.loaders;

import android.content.Context;

/**
 * Document picker launcher for a single file.
 */
public final class FifthSingleLoader extends DocChoiceLoader<FifthSingleLoader> {

    public FifthSingleLoader(Context context) {
        super(context, 2);
    }
}
