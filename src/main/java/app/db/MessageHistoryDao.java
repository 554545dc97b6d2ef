package app.db;

import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;

import d4.x0_2;

import java.util.List;

import kr.m_2;

/**
 * Reactive and blocking access to stored chat message history.
 */
public interface MessageHistoryDao {

    /**
     * Emits the room's history again each time it changes.
     */
    kr.f_2<List<MessageHistory>> observeMessageHistory(String currentUserId, String roomId);

    m_2<MessageHistory> getMessage(String messageId);

    m_2<Message> observeMessage(String messageId);

    MessageHistory findMessageHistory(String messageId);

    void deleteMessage(String messageId);

    m_2<Message> getLatestMessage(String roomId);

    void insertOrReplaceMessageHistory(MessageHistory messageHistory);

    kr.f_2<List<MessageHistory>> observeMessagesByIds(String roomId, String localId, String[] messageIds);

    kr.f_2<List<MessageHistory>> observeMessagesFiltered(String roomId, String localId, String[] messageIds);

    void updateMessageId(String oldId, String newId);

    void updateMessageText(String oldId, String newText, String newId);

    void updateMessageContent(int synced, String oldId, String text, String newId);

    /**
     * Unlike the other methods, this one takes Long ids.
     */
    void deleteMessagesByIds(Long[] messageIds);

    void updateMessageSequence(int newSequence, String messageId);

    void updateLocalId(String oldLocalId, String newLocalId);

    m_2<String> getMessageId(String messageId);

    void updateMessageStatus(int synced, String messageId);

    void updateMessagesStatus(int status, String[] messageIds);

    void insertMessage(Message message);

    void deleteMessagesForRoom(String roomId);

    void deleteAllMessages();

    m_2<Integer> countMessages(String roomId);

    /**
     * This is a blocking count, so it must not be called on the main thread.
     */
    int countPendingMessages(String roomId, String userId);

    void insertMessageHistoryList(List<MessageHistory> list);

    void upsertMessageHistory(MessageHistory messageHistory);

    void insertMessageHistory(String id, String roomId, String localId, String messageId, String messageIds, int synced);

    void updateReadStatus(String messageId, boolean isRead);

    void setMessageFlag(String messageId, String roomId, String text, boolean firstFlag, boolean secondFlag, int status);

    void updateMessageHistory(MessageHistory messageHistory);

    x0_2<Integer, MessageHistory> getMessagesPagedSource(String roomId);

    kr.f_2<List<MessageHistory>> observeRoomHistory(String roomId, String userId);

    int countUnreadMessages(String roomId, String userId);

    MessageHistory getMessageHistory(String messageId);

    void deleteMessageHistory(MessageHistory messageHistory);

    void setMessageState(String messageId, boolean state);
}
