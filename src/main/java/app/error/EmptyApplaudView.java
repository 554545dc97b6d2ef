/*
 * ApiException that also implements NextStepListener and carries a public flagged boolean; the
 * no-argument constructor leaves flagged false, the message null and errorMode ERROR_NONE.
 */
package app.error;

public class EmptyApplaudView extends ApiException implements NextStepListener {

    public boolean flagged;

    public EmptyApplaudView() {
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public EmptyApplaudView(final boolean flagged, final String message, final ErrorType errorType) {
        super(message, errorType);
        this.flagged = flagged;
    }

}
