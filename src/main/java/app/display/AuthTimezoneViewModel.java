/*
 * A view model with no members of its own, built with a null application.
 */
package app.display;

import app.interaction2.InteractionDetailsViewModel;

public class AuthTimezoneViewModel extends InteractionDetailsViewModel {

    protected AuthTimezoneViewModel() {
        super(null);
    }
}
