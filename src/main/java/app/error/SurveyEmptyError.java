/*
 * ServerException subtype built from a message and ErrorType, optionally with a detail string that
 * otherwise stays null.
 */
package app.error;

public class SurveyEmptyError extends ServerException {

    public SurveyEmptyError(final String message, final ErrorType errorType) {
        super(message, errorType);
    }

    public SurveyEmptyError(final String message, final ErrorType errorType, final String detail) {
        super(message, errorType, detail);
    }

}
