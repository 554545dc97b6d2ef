/*
 * Adds nothing to InteractionDetailsViewModel; it only hands the Application to the parent
 * constructor.
 */
package app.rewards2;

import android.app.Application;

import app.interaction2.InteractionDetailsViewModel;

public class ApplicationViewModel extends InteractionDetailsViewModel {
    public ApplicationViewModel(Application application) {
        super(application);
    }
}
