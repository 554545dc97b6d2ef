/*
 * Adds nothing to the interaction-details base view model; its constructor only passes the
 * application up.
 */
package app.viewmodel5;

import android.app.Application;

import androidx.annotation.NonNull;

import app.interaction2.InteractionDetailsViewModel;

public class ApplicationViewModel extends InteractionDetailsViewModel {

  public ApplicationViewModel(@NonNull Application application) {
    super(application);
  }

}
