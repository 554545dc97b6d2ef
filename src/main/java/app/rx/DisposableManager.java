package app.rx;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds the subscriptions of the app's Rx calls in one shared set, so a screen or view model can
 * cancel every pending call at once when it goes away.
 */
public final class DisposableManager {

    private static CompositeDisposable disposables;

    private DisposableManager() {
    }

    /**
     * Adds a subscription to the shared set.
     */
    public static void add(Disposable disposable) {
        getDisposables().add(disposable);
    }

    /**
     * Disposes every subscription added so far; the set can be used again afterwards.
     */
    public static void clear() {
        getDisposables().clear();
    }

    private static CompositeDisposable getDisposables() {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }
}
