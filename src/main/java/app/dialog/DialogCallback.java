/*
 * Callback pair a dialog reports to when confirmed or cancelled.
 */
package app.dialog;

public interface DialogCallback {
    void onDialogConfirmed();

    void onDialogCancelled();
}
