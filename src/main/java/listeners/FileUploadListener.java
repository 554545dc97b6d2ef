package listeners;

import com.cybenex.hechat.new_models.MessageHistory;

import java.util.ArrayList;

import app.error.ErrorEvent;

/**
 * Host of the chat media views (the chat screen) that hears about their uploads: the list of
 * messages shown has changed, or the upload of one message failed.
 */
public interface FileUploadListener {

    void onMessageListUpdated(ArrayList<MessageHistory> messages);

    void onUploadFailed(ErrorEvent event, MessageHistory messageHistory);
}
