package app.chat.item;

/**
 * An item of the chat screens that a ChatItemIconProvider can supply an icon for.
 */
public interface ChatItem {
}
