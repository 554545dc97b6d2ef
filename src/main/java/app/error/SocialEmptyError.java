/*
 * ServerException subtype forwarding a message, ErrorType and detail to the superclass, which
 * keeps all three.
 */
package app.error;

public class SocialEmptyError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public SocialEmptyError(final String message, final ErrorType errorType, final String detail) {
        super(message, errorType, detail);
    }

}
