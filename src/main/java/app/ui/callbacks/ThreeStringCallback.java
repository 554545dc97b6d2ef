package app.ui.callbacks;

/**
 * Callback with three strings.
 */
public interface ThreeStringCallback {
    /**
     * All three values arrive in one call, so the argument order matters.
     */
    void onFieldsChanged(String date, String time, String scheduleTime);
}
