package app.mediapicker;

import app.presenter.LifecycleNavigator;

/**
 * Callbacks for the settings screen, on top of LifecycleNavigator.
 */
public interface SettingsView extends LifecycleNavigator {

    void onReset();

    void onRetry();

    void onClose();

}
