package app.chat;

/**
 * Status events of the chat room posted to the screen; MESSAGE_SENT once a message has gone out.
 */
public enum RoomJoinEvent {
    MESSAGE_SENT
}
