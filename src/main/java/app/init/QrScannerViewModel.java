/*
 * Builds on the shared interaction-details view model and, as soon as it is created, applies the
 * locale saved in preferences as the app language.
 */
package app.init;

import android.app.Application;

import androidx.annotation.NonNull;

import com.cybenex.preferences.NewPreferenceHelper;

import app.helpers.AppHelper;

import app.interaction2.InteractionDetailsViewModel;

public class QrScannerViewModel extends InteractionDetailsViewModel {

  public QrScannerViewModel(@NonNull Application application) {
    super(application);
    AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
  }

}
