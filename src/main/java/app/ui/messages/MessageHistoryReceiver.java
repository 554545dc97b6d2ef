/*
 * Three handlers that each take one message history entry and may throw, so callers must catch.
 */
package app.ui.messages;

import com.cybenex.hechat.new_models.MessageHistory;

public interface MessageHistoryReceiver {
    void onFirst(MessageHistory historyMessage) throws Exception;

    void onSecond(MessageHistory historyMessage)throws Exception;

    void onFifth(MessageHistory historyMessage) throws Exception;
}
