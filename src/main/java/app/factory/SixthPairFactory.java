/*
 * Implements PairFactory for the Sixth loaders. Each call builds a new SixthMultipleLoader or
 * SixthSingleLoader from the stored Context, so callers never share a loader instance.
 */
package app.factory;

import android.content.Context;

import app.loaders.SixthMultipleLoader;
import app.loaders.SixthSingleLoader;

public final class SixthPairFactory implements PairFactory<SixthMultipleLoader, SixthSingleLoader> {

    public Context context;

    public SixthPairFactory(Context context) {
        this.context = context;
    }

    @Override
    public SixthMultipleLoader multipleChoice() {
        return new SixthMultipleLoader(context);
    }

    @Override
    public SixthSingleLoader singleChoice() {
        return new SixthSingleLoader(context);
    }
}
