/*
 * Implements PairFactory for the First loaders. Every call creates a fresh FirstMultipleLoader or
 * FirstSingleLoader from the stored Context, so no loader instance is shared.
 */
package app.factory;

import android.content.Context;

import app.loaders.FirstMultipleLoader;
import app.loaders.FirstSingleLoader;

public final class FirstPairFactory implements PairFactory<FirstMultipleLoader, FirstSingleLoader> {

    public Context context;

    public FirstPairFactory(Context context) {
        this.context = context;
    }

    @Override
    public FirstMultipleLoader multipleChoice() {
        return new FirstMultipleLoader(context);
    }

    @Override
    public FirstSingleLoader singleChoice() {
        return new FirstSingleLoader(context);
    }
}
