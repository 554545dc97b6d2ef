package events;

/**
 * Receives the chat socket's connection state and its events. Each event passes on the raw
 * arguments the socket delivered. ChatEventHandler gets them from the socket client; the chat
 * list and chat window view models get them from ChatRepository2, which also reports its request
 * outcomes through the no-argument methods and the two error methods (see each method).
 */
public interface SocketEventListener {

    /**
     * ChatRepository2: the server says the user is not a participant of the room.
     */
    void onStart() throws Exception;

    /**
     * ChatRepository2: the server refused the request (not permitted).
     */
    void onStop() throws Exception;

    void onConnect(Object... args);

    void onDisconnect(Object... args);

    void onConnectError(Object... args);

    void onReconnecting(Object... args);

    /**
     * ChatRepository2: a history page request has been answered.
     */
    void onPing();

    /**
     * ChatRepository2: an error to show (a ServerException).
     */
    void onFailure(Throwable e) throws Exception;

    /**
     * ChatRepository2: the server rejected a sent message; the second argument is its local message id.
     */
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

    /**
     * ChatRepository2 also calls it, with no arguments, when an edit was refused.
     */
    void onUserStatusChanged(Object... args);

    void onChatRefresh(Object... args);
}
