package app.db;

import androidx.lifecycle.LiveData;

import com.cybenex.hechat.new_models.PinnedMessages;

import java.util.List;

/**
 * Access to pinned message rows.
 */
public interface PinnedMessageDao {
    void insertPinnedMessages(List<PinnedMessages> pinnedMessages);

    LiveData<List<PinnedMessages>> observePinnedMessagesLive(String messageId);

    void deletePinnedMessages(String note);

    void deletePinnedMessage(String pinId);

    /**
     * A stream version of observePinnedMessagesLive with the same messageId filter.
     */
    kr.f_2<List<PinnedMessages>> observePinnedMessages(String messageId);

    void updatePinnedMessage(PinnedMessages pinnedMessages);

    void insertPinnedMessage(PinnedMessages pinnedMessages);
}
