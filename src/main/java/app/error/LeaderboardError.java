/*
 * ServerException subtype built from a message and an ErrorType, both forwarded unchanged.
 */
package app.error;

public class LeaderboardError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    public LeaderboardError(final String message, final ErrorType errorType) {
        super(message, errorType);
    }

}
