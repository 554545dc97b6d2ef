package app.error;

public class SurveyEmptyError extends ServerException {

    /**
     * This form leaves detail null; the three-argument form sets it.
     */
    public SurveyEmptyError(final String str, final ErrorType errorType) {
        super(str, errorType);
    }

    public SurveyEmptyError(final String str, final ErrorType errorType, final String str2) {
        super(str, errorType, str2);
    }

}
