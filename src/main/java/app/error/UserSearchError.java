package app.error;

public class UserSearchError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    /**
     * Stores errorType as given and leaves detail null.
     */
    public UserSearchError(final String str, final ErrorType errorType) {
        super(str, errorType);
    }

}
