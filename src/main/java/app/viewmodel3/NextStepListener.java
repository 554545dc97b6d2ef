package app.viewmodel3;

/**
 * Listener that SessionHolder keeps for the session's next step. It is set through
 * SessionHolder.setViewModel and shared by every caller.
 */
public interface NextStepListener {
}
