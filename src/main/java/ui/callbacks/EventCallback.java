/*
 * Callback with a single no-argument notification method.
 */
package ui.callbacks;

public interface EventCallback {
    void onEvent();
}
