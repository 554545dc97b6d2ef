package app.ui.messages;

import com.cybenex.hechat.new_models.MessageHistory;

/**
 * Every handler may throw, so callers must catch failures themselves.
 */
public interface ChatMediaListener {
    void onFirst(MessageHistory message) throws Exception;

    void onSecond(MessageHistory message) throws Exception;

    void onThird(MessageHistory message) throws Exception;

    void onSixth(MessageHistory message) throws Exception;
}
