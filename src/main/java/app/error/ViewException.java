package app.error;

/**
 * An error that a screen shows in its own empty-state view rather than as a dialog or toast.
 */
public class ViewException extends ServerException {

    public ViewException(final String message, final ErrorType errorType) {
        super(message, errorType);
    }
}
