package app.chat.history;

import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import app.ui.messages.ChatMessageListener;

/**
 * Wraps one history object with a chat message listener so the three handler steps can be run
 * together.
 */
public class HistorySyncTask {
    public ChatMessageListener processor;
    public MessageHistory history;

    public HistorySyncTask(ChatMessageListener processor, MessageHistory history) {
        this.processor = processor;
        this.history = history;
    }

    /**
     * Calls onDataChanged, showMessage, then updateMessage in that order. If any step throws, it
     * is logged and the later steps are skipped.
     */
    public void execute() {
        try {
            processor.onDataChanged(history);
            processor.showMessage(history);
            processor.updateMessage(history);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public MessageHistory getHistory() throws Exception {
        return history;
    }
}
