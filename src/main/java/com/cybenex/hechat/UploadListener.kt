/*
 * Relays upload callbacks for one message history to its MediaUploadWorker: success and error go
 * to the worker's handlers, while progress marks the attachment uploading, stores the percentage
 * and updates the saved message.
 */
package com.cybenex.hechat

import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.util.Utilities
import app.upload.ChatSession
import chat.ChatRepository2

class UploadListener(
    private val worker: MediaUploadWorker,
    private val history: MessageHistory
) : ChatSession.UploadCallback {
    override fun onSuccess(s: String) {
        Utilities.i("NewFile Upload", "FINISHED $s")
        worker.handleUploadSuccess(history)
    }

    override fun onProgress(i: Int) {
        try {
            Utilities.i(
                "NewFile Upload",
                "PROGRESS: " + history.getAttachment()
                    .getUrl() + " " + i
            )
            history.getAttachment().setUploading(true)
            history.getAttachment().setProgress(i)
            ChatRepository2.getInstance()
                .updateMessage(worker.applicationContext, history)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    override fun onError(th: Throwable) {
        try {
            Utilities.i("NewFile Upload", "ERROR " + th!!.message)
            // Any exception thrown while recording the failure is logged and not passed back to
            // the uploader.
            worker.handleUploadError(th, history)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }
}
