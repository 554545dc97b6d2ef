/*
 * Adds nothing to InteractionDetailsViewModel beyond a constructor taking the application.
 */
package app.interaction3;

import android.app.Application;

import app.interaction2.InteractionDetailsViewModel;

public class ExtraViewModel extends InteractionDetailsViewModel {
    public ExtraViewModel(Application application) {
        super(application);
    }
}
