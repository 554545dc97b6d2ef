/*
 * Callbacks a document picker view adds to LifecycleNavigator: completion and a progress count.
 */
package app.mediapicker;

import app.presenter.LifecycleNavigator;

public interface DocPickerView extends LifecycleNavigator {

    void onComplete();

    void onProgress(int count);

}
