/*
 * Adds no state or behaviour; its constructor only forwards the Application to
 * InteractionDetailsViewModel.
 */
package app.content;

import android.app.Application;

import androidx.annotation.NonNull;

import app.interaction2.InteractionDetailsViewModel;

public class SimpleViewModel extends InteractionDetailsViewModel {

  public SimpleViewModel(@NonNull Application application) {
    super(application);
  }
}
