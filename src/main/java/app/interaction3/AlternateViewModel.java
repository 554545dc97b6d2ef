package app.interaction3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.interaction2.InteractionDetailsViewModel;

/**
 * The view model AlternateViewModelFactory builds; it adds nothing to the base view model beyond
 * keeping the activity it was created for.
 */
public class AlternateViewModel extends InteractionDetailsViewModel {
    public Activity activity;

    /**
     * The arguments are not used here.
     */
    public AlternateViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        this.activity = activity;
    }
}
