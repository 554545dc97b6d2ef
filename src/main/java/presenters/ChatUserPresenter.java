package presenters;

import chatlist.ChatListItem;
import com.cybenex.hechat.new_models.Message;

/**
 * Fills one row of the chat list from the room's last message.
 */
public class ChatUserPresenter {

    private final ChatListItem view;
    private final Message message;

    public ChatUserPresenter(ChatListItem view, Message message) {
        this.view = view;
        this.message = message;
    }

    /**
     * Hands the message to each part of the row.
     */
    public void bind() {
        view.setLastMessage(message);
        view.setMessageExtras(message);
        view.setUserName(message);
        view.setOnlineStatus(message);
        view.setMessageState(message);
        view.setTime(message);
    }

    public Message getItem() {
        return message;
    }
}
