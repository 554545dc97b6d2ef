/*
 * Extends InteractionDetailsViewModel without adding state or behaviour, passing the Application
 * straight to its constructor.
 */
package app.content;

import android.app.Application;

import app.interaction2.InteractionDetailsViewModel;

public class ContentBaseViewModel extends InteractionDetailsViewModel {

    public ContentBaseViewModel(Application application) {
        super(application);
    }
}
