/*
 * Reports an action's result: onComplete on success, onError on failure.
 */
package app.viewmodel3;

public interface ActionCallback {
    void onComplete();
    void onError();
}
