/*
 * ServerException subtype built from a message alone, which leaves errorMode ERROR_NONE and detail
 * null, or from message, ErrorType and detail.
 */
package app.error;

public class EventEmptyError extends ServerException {

    public EventEmptyError(final String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public EventEmptyError(final String message, final ErrorType errorType, final String detail) {
        super(message, errorType, detail);
    }

}
