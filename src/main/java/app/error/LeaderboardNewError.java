package app.error;

public class LeaderboardNewError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    /**
     * The third argument becomes detail, read back with getDetail().
     */
    public LeaderboardNewError(final String str, final ErrorType errorType, final String str2) {
        super(str, errorType, str2);
    }

}
