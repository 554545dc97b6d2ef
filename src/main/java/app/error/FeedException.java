/*
 * ServerException subtype whose constructor forwards message, ErrorType and detail to the
 * superclass unchanged.
 */
package app.error;

public class FeedException extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public FeedException(final String message, final ErrorType errorType, final String detail) {
        super(message, errorType, detail);
    }

}
