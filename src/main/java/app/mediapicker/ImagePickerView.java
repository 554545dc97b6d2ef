/*
 * Callbacks an image picker view adds to LifecycleNavigator: completion and a click on one item by
 * position.
 */
package app.mediapicker;

import app.presenter.LifecycleNavigator;

public interface ImagePickerView extends LifecycleNavigator {

    void onComplete();

    void clickItem(int position);

}
