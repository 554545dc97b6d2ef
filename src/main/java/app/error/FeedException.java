package app.error;

public class FeedException extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    /**
     * The third argument becomes detail, read back with getDetail().
     */
    public FeedException(final String str, final ErrorType errorType, final String str2) {
        super(str, errorType, str2);
    }

}
