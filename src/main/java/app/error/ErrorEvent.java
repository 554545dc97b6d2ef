/*
 * Throwable that wraps a cause together with an ErrorType; the constructor's type replaces the
 * ERROR_VIEW field default, and setErrorMode returns what it stored.
 */
package app.error;

public class ErrorEvent extends Throwable {
    public ErrorType errorMode = ErrorType.ERROR_VIEW;

    public ErrorType getType() {
        return this.errorMode;
    }

    public ErrorType setErrorMode(ErrorType errorType) {
        this.errorMode = errorType;
        return errorType;
    }

    public ErrorEvent(final Throwable th, ErrorType errorType) {
        super(th);
        this.errorMode = errorType;
    }

}
