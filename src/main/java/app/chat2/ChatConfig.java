package app.chat2;

/**
 * Fixed chat limits, read through the single INSTANCE or the static getter.
 */
public final class ChatConfig {

    public static final ChatConfig INSTANCE = new ChatConfig();

    /** Most messages that can be pinned in one room. */
    private static final int MAX_PINNED_MESSAGES = 3;

    /** Most chats that can be pinned in the chat list. */
    private static final int MAX_PIN_COUNT = 3;

    private ChatConfig() {
    }

    public int getMaxPinnedMessages() {
        return MAX_PINNED_MESSAGES;
    }

    public static int getMaxPinCount() {
        return MAX_PIN_COUNT;
    }
}
