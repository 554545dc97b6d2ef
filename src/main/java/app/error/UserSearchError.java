/*
 * ServerException subtype created from a message and an ErrorType, both passed up unchanged.
 */
package app.error;

public class UserSearchError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public UserSearchError(final String message, final ErrorType errorType) {
        super(message, errorType);
    }

}
