package app.error;

public class SocialEmptyError extends ServerException {

    public String getMessage() {
        return super.getMessage();
    }

    /**
     * The third argument becomes detail, read back with getDetail().
     */
    public SocialEmptyError(final String str, final ErrorType errorType, final String str2) {
        super(str, errorType, str2);
    }

}
