package app.mediapicker;

import app.presenter.LifecycleNavigator;

/**
 * Callbacks of the capture screen (AlbumCaptureView's three buttons), on top of LifecycleNavigator.
 */
public interface SettingsView extends LifecycleNavigator {

    void takePicture();

    void takeVideo();

    void recordAudio();

}
