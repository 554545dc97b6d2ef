/*
 * ServerException subtype with one constructor that passes message, ErrorType and detail straight
 * to the superclass.
 */
package app.error;

public class NewsEmptyError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public NewsEmptyError(final String message, final ErrorType errorType, final String detail) {
        super(message, errorType, detail);
    }

}
