/*
 * Implements PairFactory for the Fourth loaders. Each call constructs a new FourthMultipleLoader
 * or FourthSingleLoader using the stored Context, so no two callers receive the same loader.
 */
package app.factory;

import android.content.Context;

import app.loaders.FourthMultipleLoader;
import app.loaders.FourthSingleLoader;

public class FourthPairFactory implements PairFactory<FourthMultipleLoader, FourthSingleLoader> {

    public Context context;

    public FourthPairFactory(Context context) {
        this.context = context;
    }

    @Override
    public FourthMultipleLoader multipleChoice() {
        return new FourthMultipleLoader(context);
    }

    @Override
    public FourthSingleLoader singleChoice() {
        return new FourthSingleLoader(context);
    }
}
