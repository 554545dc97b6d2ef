package app.chat.history;

import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import app.ui.messages.ChatMediaListener;

/**
 * Wraps one history object with a chat media listener. Unlike the sync and export tasks, it adds a
 * fourth refresh step.
 */
public class HistoryFlushTask {
    public ChatMediaListener processor;
    public MessageHistory history;

    public HistoryFlushTask(ChatMediaListener processor, MessageHistory history) {
        this.processor = processor;
        this.history = history;
    }

    /**
     * Calls showDocIcon, showFileName, showMessage, then updateMessage in order. An exception from
     * any step is logged and stops the remaining steps.
     */
    public void execute() {
        try {
            processor.showDocIcon(history);
            processor.showFileName(history);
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
