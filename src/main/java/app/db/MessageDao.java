/*
 * Declares access to Message rows: observing all messages as LiveData, paging through them with a
 * PagingSource keyed by Integer, saving single or bulk messages, updating read state or sync
 * fields, and counting, looking up and deleting messages.
 */
package app.db;

import androidx.lifecycle.LiveData;

import com.cybenex.hechat.new_models.Message;

import androidx.paging.PagingSource;

import java.util.List;

public interface MessageDao {

    LiveData<List<Message>> observeAllMessages();

    PagingSource<Integer, Message> getMessagesPagedSource();

    void saveMessage(Message message);

    void updateMessageReadState(String messageId, String chatRoomId, boolean read);

    void deleteRoomMessages(String chatRoomId);

    Message getMessageById(String messageId);

    void setSyncStatus(Boolean oldId, String newId);

    int countAllMessages();

    void clearMessages();

    List<Message> getPendingMessages();

    void insertMessages(List<Message> messages);

    int countByStatus(Boolean status);

    void updateMessageKey(String oldId, String newId);
}
