package app.ui;

/**
 * Listener told when a dialog opened by a screen has finished with a result.
 */
public interface DialogResultListener {
    /**
     * Called when the dialog's action has completed.
     */
    void onDialogResult();
}
