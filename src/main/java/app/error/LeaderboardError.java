package app.error;

public class LeaderboardError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    /**
     * Stores errorType as given and leaves detail null.
     */
    public LeaderboardError(final String str, final ErrorType errorType) {
        super(str, errorType);
    }

}
