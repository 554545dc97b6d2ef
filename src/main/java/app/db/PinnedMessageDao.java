/*
 * Declares storage for PinnedMessages: a bulk insert, a LiveData list and a Maybe list looked up
 * by message id, single update or upsert, and deletes by note or by pin id.
 */
package app.db;

import androidx.lifecycle.LiveData;

import com.cybenex.hechat.new_models.PinnedMessages;

import java.util.List;
import io.reactivex.rxjava3.core.Maybe;

public interface PinnedMessageDao {
    void insertPinnedMessages(List<PinnedMessages> pinnedMessages);

    LiveData<List<PinnedMessages>> observePinnedMessagesLive(String messageId);

    void deletePinnedMessages(String note);

    void deletePinnedMessage(String pinId);

    Maybe<List<PinnedMessages>> getPinnedMessages(String messageId);

    void updatePinnedMessage(PinnedMessages pinnedMessages);

    void upsertPinnedMessage(PinnedMessages pinnedMessages);
}
