/*
 * Five error modes; the empty constructor discards each constant's string, and all() builds a new
 * array of all five per call.
 */
package app.error;

public enum ErrorType {
    ERROR_VIEW("view"),
    ERROR_ALERT("alert"),
    ERROR_TOAST("toast"),
    ERROR_LOG("log"),
    ERROR_NONE("none");

    private ErrorType(final String mode) {
    }

    public static ErrorType[] all() {
        return new ErrorType[]{ERROR_VIEW, ERROR_ALERT, ERROR_TOAST, ERROR_LOG, ERROR_NONE};
    }
}
