package chatlist;

import com.cybenex.hechat.new_models.Message;

/**
 * A row of the chat list: each part of the row is filled from the room's last message.
 */
public interface ChatListItem {

    void setLastMessage(Message message);

    void setMessageExtras(Message message);

    void setUserName(Message message);

    void setOnlineStatus(Message message);

    void setMessageState(Message message);

    void setTime(Message message);
}
