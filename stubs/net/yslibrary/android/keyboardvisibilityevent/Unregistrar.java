package net.yslibrary.android.keyboardvisibilityevent;

/**
 * Stand-in for the keyboardvisibilityevent library's handle: stops the listener that
 * KeyboardVisibilityEvent.registerEventListener started.
 */
public interface Unregistrar {
    void unregister();
}
