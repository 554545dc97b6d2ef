/*
 * ServerException subtype taking a message, ErrorType and detail, each stored by the superclass as
 * given.
 */
package app.error;

public class LeaderboardNewError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public LeaderboardNewError(final String message, final ErrorType errorType, final String detail) {
        super(message, errorType, detail);
    }

}
