/*
 * Supplies a ViewModel to ViewModelProvider by always building a RecognitionViewModel2 from the
 * stored Application and Bundle, whatever class is requested. A null bundle is passed through, and
 * the constructor then leaves the template unset.
 */
package app.content;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class BundleViewModelFactory implements ViewModelProvider.Factory {

  private Application application;
  private Bundle bundle;
  public BundleViewModelFactory(Application application, Bundle bundle) {
    this.application = application;
    this.bundle = bundle;
  }

  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    return (T) new RecognitionViewModel2(application, bundle);
  }
}
