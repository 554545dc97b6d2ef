/*
 * ApiException plus NextStepListener holding a public flagged boolean; the three-argument
 * constructor sets it with message and ErrorType, the empty one leaves it false.
 */
package app.error;

public class EmptyLikeView extends ApiException implements NextStepListener {

    public boolean flagged;

    public EmptyLikeView() {
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public EmptyLikeView(final boolean flagged, final String message, final ErrorType errorType) {
        super(message, errorType);
        this.flagged = flagged;
    }

}
