package app.ui.messages;

import com.cybenex.hechat.new_models.MessageHistory;

/**
 * The binding steps of an audio message view, run in this order by HistorySyncTask.
 * Every handler may throw, so callers must catch failures themselves.
 */
public interface ChatMessageListener {
    void onDataChanged(MessageHistory message) throws Exception;

    void showMessage(MessageHistory message) throws Exception;

    void updateMessage(MessageHistory message) throws Exception;
}
