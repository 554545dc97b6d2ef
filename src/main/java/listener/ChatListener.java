package listener;

import app.error.ServerException;

/**
 * Callbacks from the chat repository to the open chat screen: typing state, send and history
 * results, and errors.
 */
public interface ChatListener {

    void onTypingStart(Object... args);

    void onTypingEnd(Object... args);

    void onRefreshChatList(Object... args);

    void onEditFailed();

    void onNotPermitted();

    void onNotParticipant();

    /**
     * The server refused the message; localMessageId names the local copy to remove.
     */
    void onMessageRejected(ServerException exception, String localMessageId);

    void showError(ServerException exception);

    void onHistoryLoaded();
}
