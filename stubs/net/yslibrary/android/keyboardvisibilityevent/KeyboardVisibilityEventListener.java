package net.yslibrary.android.keyboardvisibilityevent;

/**
 * Stand-in for the keyboardvisibilityevent library's listener, which the registry does not
 * serve: told whether the soft keyboard is open each time that changes.
 */
public interface KeyboardVisibilityEventListener {

    void onVisibilityChanged(boolean isOpen);
}
