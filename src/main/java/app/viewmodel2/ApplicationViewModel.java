/*
 * A view model that adds nothing to InteractionDetailsViewModel; its constructor only passes the
 * Application up.
 */
package app.viewmodel2;

import android.app.Application;

import app.interaction2.InteractionDetailsViewModel;

public class ApplicationViewModel extends InteractionDetailsViewModel {
    public ApplicationViewModel(Application appContext) {
        super(appContext);
    }
}
