/*
 * ServerException subtype whose only constructor forwards a message and ErrorType unchanged.
 */
package app.error;

public class ErrorViewItem extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public ErrorViewItem(final String message, final ErrorType errorType) {
        super(message, errorType);
    }

}
