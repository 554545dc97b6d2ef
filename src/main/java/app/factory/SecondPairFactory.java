/*
 * Implements PairFactory for the Second loaders. Each call builds a new SecondMultipleLoader or
 * SecondSingleLoader from the stored Context, so no two callers get the same loader instance.
 */
package app.factory;

import android.content.Context;

import app.loaders.SecondMultipleLoader;
import app.loaders.SecondSingleLoader;

public class SecondPairFactory implements PairFactory<SecondMultipleLoader, SecondSingleLoader> {
    public Context context;

    public SecondPairFactory(Context context) {
        this.context = context;
    }

    @Override
    public SecondMultipleLoader multipleChoice() {
        return new SecondMultipleLoader(context);
    }

    @Override
    public SecondSingleLoader singleChoice() {
        return new SecondSingleLoader(context);
    }
}
