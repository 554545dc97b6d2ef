/*
 * ServerException subtype made from an ErrorType alone, which leaves the message null, or from a
 * message and an ErrorType.
 */
package app.error;

public class NotificationError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public NotificationError(final ErrorType errorType) {
        super(errorType);
    }

    public NotificationError(final String message, final ErrorType errorType) {
        super(message, errorType);
    }

}
