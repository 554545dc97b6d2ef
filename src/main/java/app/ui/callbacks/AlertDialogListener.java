/*
 * Two callbacks for a dialog's positive and negative buttons.
 */
package app.ui.callbacks;

public interface AlertDialogListener {
    void onPositiveClick();
    void onNegativeClick();
}
