package events;

/**
 * Receives the chat socket's connection state and its events. Each event passes on the raw
 * arguments the socket delivered.
 */
public interface SocketEventListener {

    void onStart() throws Exception;

    void onStop() throws Exception;

    void onConnect(Object... args);

    void onDisconnect(Object... args);

    void onConnectError(Object... args);

    void onReconnecting(Object... args);

    void onPing();

    void onFailure(Throwable e) throws Exception;

    void onThreadError(Throwable e, String thread) throws Exception;

    void onDataReceived(Object... args);

    void onNewMessage(Object... args);

    void onMessageEdited(Object... args);

    void onMessageDeleted(Object... args);

    void onReadMessageUpdate(Object... args);

    void onPinMessage(Object... args);

    void onTyping(Object... args);

    void onStopTyping(Object... args);

    void onAddReaction(Object... args);

    void onRemoveReaction(Object... args);

    void onUserStatusChanged(Object... args);

    void onChatRefresh(Object... args);
}
