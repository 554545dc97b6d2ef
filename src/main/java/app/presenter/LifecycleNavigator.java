/*
 * Combines lifecycle ownership with back navigation, the two things CaptionView needs.
 */
package app.presenter;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleNavigator extends LifecycleOwner, NavigationListener {
}
