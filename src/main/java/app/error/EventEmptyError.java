package app.error;

public class EventEmptyError extends ServerException {

    /**
     * Leaves errorMode at ERROR_NONE and detail null; the three-argument form sets both.
     */
    public EventEmptyError(final String str) {
        super(str);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public EventEmptyError(final String str, final ErrorType errorType, final String str2) {
        super(str, errorType, str2);
    }

}
