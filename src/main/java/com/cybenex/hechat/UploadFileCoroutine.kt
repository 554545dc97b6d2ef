/*
 * Runs as a coroutine body that uploads the stored attachment paths and captions as a chat
 * message, reporting progress to an UploadListener built from the worker and message history.
 */
package com.cybenex.hechat

import app.types.ChatCategory
import com.cybenex.hechat.new_models.MessageHistory
import kotlinx.coroutines.CoroutineScope
import app.upload.ChatSession

class UploadFileCoroutine(
    private val chatSession: ChatSession,
    private val listAttachments: ArrayList<String>?,
    private val captions: ArrayList<String>?,
    private val worker: MediaUploadWorker,
    private val messageHistory: MessageHistory
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both lists are unwrapped with !!, so a null list makes invoke throw.
        chatSession.uploadFiles(ChatCategory.CHAT_MESSAGE, "", "", null, listAttachments!!, captions!!,
            UploadListener(worker, messageHistory)
        )
    }
}
