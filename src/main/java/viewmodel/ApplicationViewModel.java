/*
 * Adds nothing to InteractionDetailsViewModel except a constructor that passes the Application
 * through.
 */
package viewmodel;

import android.app.Application;

import app.interaction2.InteractionDetailsViewModel;

public class ApplicationViewModel extends InteractionDetailsViewModel {

    public ApplicationViewModel(Application application) {
        super(application);
    }

}
