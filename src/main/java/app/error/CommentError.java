/*
 * ApiException subtype with one constructor, forwarding a message and an ErrorType unchanged to
 * it.
 */
package app.error;

public class CommentError extends ApiException {

    public CommentError(final String message, final ErrorType errorType) {
        super(message, errorType);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

}
