/*
 * Checked exception passing message, ErrorType and detail unchanged to ServerException, which
 * stores all three.
 */
package app.error;

public class ApiMessageException extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public ApiMessageException(final String message, final ErrorType errorType, final String detail) {
        super(message, errorType, detail);
    }

}
