/*
 * Supplies a ViewModel to ViewModelProvider by always building a CommentViewModel from the
 * Application and Activity stored at construction, whatever class is requested. The unchecked cast
 * leaves it to the caller to request a compatible type.
 */
package app.content;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ActivityViewModelFactory implements ViewModelProvider.Factory {
  private Application application;
  private Activity activity;
  public ActivityViewModelFactory(Application application, Activity activity) {
    this.application = application;
    this.activity = activity;
  }

  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    return (T) new CommentViewModel(application, activity);
  }
}
