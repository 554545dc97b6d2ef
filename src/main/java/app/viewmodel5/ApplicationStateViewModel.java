/*
 * Adds nothing to the shared interaction-details base view model; its constructor only hands the
 * application to it.
 */
package app.viewmodel5;

import android.app.Application;

import androidx.annotation.NonNull;

import app.interaction2.InteractionDetailsViewModel;

public class ApplicationStateViewModel extends InteractionDetailsViewModel {

  public ApplicationStateViewModel(@NonNull Application application) {
    super(application);
  }


}
