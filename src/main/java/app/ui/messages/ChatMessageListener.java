package app.ui.messages;

import com.cybenex.hechat.new_models.MessageHistory;

/**
 * Every handler may throw, so callers must catch failures themselves.
 */
public interface ChatMessageListener {
    void onFirst(MessageHistory message)throws Exception;

    void onSecond(MessageHistory message) throws Exception;

    void onFourth(MessageHistory message) throws Exception;
}
