/*
 * Implements PairFactory for the Third loaders. Every call constructs a fresh ThirdMultipleLoader
 * or ThirdSingleLoader with the stored Context, so no loader instance is shared.
 */
package app.factory;

import android.content.Context;

import app.loaders.ThirdMultipleLoader;
import app.loaders.ThirdSingleLoader;

public class ThirdPairFactory implements PairFactory<ThirdMultipleLoader, ThirdSingleLoader> {

    public Context context;

    public ThirdPairFactory(Context context) {
        this.context = context;
    }

    @Override
    public ThirdMultipleLoader multipleChoice() {
        return new ThirdMultipleLoader(context);
    }

    @Override
    public ThirdSingleLoader singleChoice() {
        return new ThirdSingleLoader(context);
    }
}
