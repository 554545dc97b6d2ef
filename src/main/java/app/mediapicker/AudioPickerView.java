/*
 * Callbacks an audio picker view adds to LifecycleNavigator: completion, a progress count and a
 * selection size.
 */
package app.mediapicker;

import app.presenter.LifecycleNavigator;

public interface AudioPickerView extends LifecycleNavigator {

    void onComplete();

    void onProgress(int count);

    void onSelectionChanged(int size);

}
