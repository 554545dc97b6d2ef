/*
 * Declares a view model that adds nothing to InteractionDetailsViewModel beyond its constructor.
 */
package app.viewmodel2;

import android.app.Application;

import app.interaction2.InteractionDetailsViewModel;

public class PlaceholderViewModel extends InteractionDetailsViewModel {
    public PlaceholderViewModel(Application application) {
        super(application);
    }
}
