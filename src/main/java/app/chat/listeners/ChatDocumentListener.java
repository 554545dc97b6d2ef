package app.chat.listeners;

import com.cybenex.hechat.new_models.MessageHistory;

/**
 * The binding steps of an image, GIF or video message view, run in this order by
 * HistoryExportTask. Every handler may throw, so callers must catch failures themselves.
 */
public interface ChatDocumentListener {
    void bindMedia(MessageHistory message) throws Exception;

    void onUploadComplete(MessageHistory message) throws Exception;

    void bindUploadState(MessageHistory message) throws Exception;
}
