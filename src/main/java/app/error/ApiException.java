/*
 * Checked exception that hands a message, an ErrorType or both to ServerException; the no-argument
 * form leaves the message null and errorMode ERROR_NONE.
 */
package app.error;

public class ApiException extends ServerException {
    public String getMessage() {
        return super.getMessage();
    }

    public ApiException() {
        super();
    }

    public ApiException(final ErrorType errorType) {
        super(errorType);
    }

    public ApiException(final String message) {
        super(message);
    }

    public ApiException(final String message, final ErrorType errorType) {
        super(message, errorType);
    }

}
