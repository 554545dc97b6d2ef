package app.loaders;

import android.content.Context;

/**
 * Audio picker launcher for a single file.
 */
public class FourthSingleLoader extends AudioChoiceLoader<FourthSingleLoader> {

    public FourthSingleLoader(Context context) {
        super(context, 2);
    }
}
