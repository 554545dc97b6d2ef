package app.recycler.touch;

import android.view.View;

import com.cybenex.hechat.new_models.MediaAttachment;

/**
 * Told when a document of a chat's media list is tapped, with its URL and file extension.
 */
public interface AttachmentListener {

    void onAttachmentSelected(String documentUrl, String fileExtension, MediaAttachment mediaAttachment, View view);
}
