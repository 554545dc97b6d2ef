/*
 * Implements PairFactory for the Fifth loaders. Each call builds a new FifthMultipleLoader or
 * FifthSingleLoader from the stored Context, so callers never share a loader instance.
 */
package app.factory;

import android.content.Context;

import app.loaders.FifthMultipleLoader;
import app.loaders.FifthSingleLoader;

public final class FifthPairFactory implements PairFactory<FifthMultipleLoader, FifthSingleLoader> {

    public Context context;

    public FifthPairFactory(Context context) {
        this.context = context;
    }

    @Override
    public FifthMultipleLoader multipleChoice() {
        return new FifthMultipleLoader(context);
    }

    @Override
    public FifthSingleLoader singleChoice() {
        return new FifthSingleLoader(context);
    }
}
