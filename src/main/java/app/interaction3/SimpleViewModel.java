/*
 * Adds nothing to InteractionDetailsViewModel beyond a constructor taking the application.
 */
package app.interaction3;

import android.app.Application;

import app.interaction2.InteractionDetailsViewModel;

public class SimpleViewModel extends InteractionDetailsViewModel {

    public SimpleViewModel(Application application) {
        super(application);
    }

}
