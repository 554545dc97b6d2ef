package app.ui.messages;

import com.cybenex.hechat.new_models.MessageHistory;

/**
 * The binding steps of a document message view, run in this order by HistoryFlushTask.
 * Every handler may throw, so callers must catch failures themselves.
 */
public interface ChatMediaListener {
    void showDocIcon(MessageHistory message) throws Exception;

    void showFileName(MessageHistory message) throws Exception;

    void showMessage(MessageHistory message) throws Exception;

    void updateMessage(MessageHistory message) throws Exception;
}
