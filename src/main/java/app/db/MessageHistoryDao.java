/*
 * Declares queries and writes for MessageHistory rows and single Message rows. Reads that can be
 * observed return RxJava types, paged display uses a PagingSource, and inserts, updates, deletes
 * and counts are plain blocking calls.
 */
package app.db;

import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;

import androidx.paging.PagingSource;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Maybe;

public interface MessageHistoryDao {

    /**
     * A Maybe emits at most one list and then completes; completing empty is not the same as
     * emitting an empty list.
     */
    Maybe<List<MessageHistory>> observeMessageHistory(String currentUserId, String roomId);

    /**
     * A Single must deliver exactly one value or an error, so a message that is absent can only
     * surface as an error.
     */
    Single<Message> getMessage(String messageId);

    Single<Message> observeMessage(String messageId);

    MessageHistory findMessageHistory(String messageId);

    void deleteMessage(String messageId);

    Single<MessageHistory> getLatestMessage(String roomId);

    void insertOrReplaceMessageHistory(MessageHistory messageHistory);

    Maybe<List<MessageHistory>> observeMessagesByIds(String roomId, String localId, String[] messageIds);

    Maybe<List<MessageHistory>> observeMessagesFiltered(String roomId, String localId, String[] messageIds);

    void updateMessageId(String oldId, String newId);

    void updateMessageText(String oldId, String newText, String newId);

    void updateMessageContent(int synced, String oldId, String text, String newId);

    /**
     * Ids here are Long values, unlike the String ids taken by the other delete and update
     * methods.
     */
    void deleteMessagesByIds(Long[] messageIds);

    void updateMessageSequence(int newSequence, String messageId);

    void updateLocalId(String oldLocalId, String newLocalId);

    Single<String> getMessageId(String messageId);

    void updateMessageState(int synced, String messageId);

    void updateMessagesStatus(int status, String[] messageIds);

    void insertMessage(Message message);

    void deleteMessageById(String roomId);

    /**
     * Deletes one message of the room.
     */
    void deleteMessagesForRoom(String roomId, String messageId);

    void deleteAllMessages();

    /**
     * Single<Integer> delivers the count asynchronously, while countPendingMessages and
     * getMessageCount return a plain int to the caller directly.
     */
    Single<Integer> countMessages(String roomId);

    int countPendingMessages(String roomId, String userId);

    void insertMessageHistoryList(List<MessageHistory> list);

    void upsertMessageHistory(MessageHistory messageHistory);

    /**
     * Takes the row's fields as separate parameters instead of a MessageHistory object; synced is
     * an int here, as in updateMessageState and updateMessageContent.
     */
    void insertMessageHistory(String id, String roomId, String localId, String messageId, String messageIds, int synced);

    void updateReadStatus(String messageId, boolean isRead);

    void saveMessage(String messageId, String roomId, String text, boolean firstFlag, boolean secondFlag, int status);

    void updateMessageHistory(MessageHistory messageHistory);

    PagingSource<Integer, MessageHistory> getMessagesPagedSource(String roomId);

    Maybe<List<MessageHistory>> observeMessages(String roomId, String userId);

    int getMessageCount(String roomId, String userId);

    MessageHistory getMessageHistory(String messageId);

    void deleteMessageHistory(MessageHistory messageHistory);

    void updatePinned(String messageId, boolean state);
}
