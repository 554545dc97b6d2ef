/*
 * Checked exception holding, besides its message, a public errorMode and a detail string that
 * getType and getDetail return. Constructors without an ErrorType set ERROR_NONE; the others store
 * the given type as is, so a null argument makes getType return null.
 */
package app.error;

public class ServerException extends Exception {
    public ErrorType errorMode = ErrorType.ERROR_NONE;
    public String detail;

    public String getDetail() {
        return this.detail;
    }

    public ErrorType getType() {
        return this.errorMode;
    }

    /**
     * Accepts null, and getType then returns null.
     */
    public void setErrorMode(final ErrorType errorType) {
        this.errorMode = errorType;
    }

    public String getMessage() {
        return super.getMessage();
    }

    public ServerException() {
        this.errorMode = ErrorType.ERROR_NONE;
    }

    public ServerException(final String message) {
        super(message);
        this.errorMode = ErrorType.ERROR_NONE;
    }

    public ServerException(final ErrorType errorType) {
        this.errorMode = ErrorType.ERROR_VIEW;
        this.errorMode = errorType;
    }

    public ServerException(final String message, final ErrorType errorType) {
        super(message);
        this.errorMode = ErrorType.ERROR_VIEW;
        this.errorMode = errorType;
    }

    /**
     * detail is assigned only here; every other constructor leaves it null, so getDetail returns
     * null for those.
     */
    public ServerException(final String message, final ErrorType errorType, final String detail) {
        super(message);
        this.errorMode = ErrorType.ERROR_VIEW;
        this.errorMode = errorType;
        this.detail = detail;
    }
}
