package app.chat.history;

import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import app.chat.listeners.ChatDocumentListener;

/**
 * Wraps one history object with a chat document listener so its three handler steps run as a unit.
 */
public class HistoryExportTask {
    public ChatDocumentListener processor;
    public MessageHistory history;

    public HistoryExportTask(ChatDocumentListener processor, MessageHistory history) {
        this.processor = processor;
        this.history = history;
    }

    /**
     * Calls bindMedia, onUploadComplete, then bindUploadState in order. An exception is logged,
     * and the steps after it never run.
     */
    public void execute() {
        try {
            processor.bindMedia(history);
            processor.onUploadComplete(history);
            processor.bindUploadState(history);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public MessageHistory getHistory() throws Exception {
        return history;
    }
}
