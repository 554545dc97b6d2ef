package chatlist;

import com.cybenex.hechat.new_models.Message;

/**
 * The view a MessagePresenter renders a chat-list message into, one part per call.
 */
public interface ChatListView {

    void bindSender(Message message) throws Exception;

    void bindText(Message message) throws Exception;

    void bindTime(Message message) throws Exception;

    void bindImage(Message message) throws Exception;

    void bindName(Message message) throws Exception;

    void bindType(Message message) throws Exception;
}
