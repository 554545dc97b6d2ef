/*
 * Moves the read marker in the chat adapter after a short pause. First it finds the row whose id
 * matches the stored lastReadMessageId and refreshes that row with a removal payload. Then it
 * finds the first own message with status 1 and makes it the new marker. Both scans run in the
 * calling coroutine, but adapter changes are posted to the UI thread, so the stored id changes
 * only once that post runs.
 */
package com.cybenex.hechat.activities

import com.cybenex.hechat.new_models.MessageHistory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ReadStatusUpdater(private val activity: ChatNewActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits 100 ms before reading the adapter; if the scope is cancelled, the work ends here.
        delay(100)
        val chatAdapter = activity.chatAdapter
        //remove read status from last read message
        val lastReadMessageId = chatAdapter.lastReadMessageId
        // An empty stored id means there is no marker yet, so the removal scan is skipped.
        if (lastReadMessageId.length > 0) {
            for (position in 0 until chatAdapter.snapshot().size) {
                // The scan stops at the first null item. For example, if position 3 is null,
                // positions 4 and later are never checked.
                if (chatAdapter.peek(position) == null)
                    break
                val messageHistory = chatAdapter.peek(position)
                if (messageHistory != null && messageHistory.id == lastReadMessageId) {
                    // Adapter notifications are posted to the UI thread, and the loop breaks right
                    // after posting.
                    activity.runOnUiThread {
                        notifyReadStatusRemoved(activity, position)
                    }
                    break
                }
            }
        }
        //mark the first own message with status 1 as the last read one
        for (position in 0 until chatAdapter.snapshot().size) {
            if (chatAdapter.peek(position) == null)
                break
            val messageHistory = chatAdapter.peek(position)
            // Positions run from 0 upward, so the earliest own message with status 1 in adapter
            // order wins.
            if (messageHistory != null && messageHistory.isFromCurrentUser && messageHistory.status == 1) {
                activity.runOnUiThread {
                    markMessageRead(activity, messageHistory, position)
                }
                break
            }
        }
    }

    companion object {
        //called on UI thread
        private fun notifyReadStatusRemoved(activity: ChatNewActivity, position: Int) {
            activity.chatAdapter.notifyItemChanged(position, "remove_message-read-status")
        }

        //called on UI thread
        private fun markMessageRead(
                activity: ChatNewActivity,
                message: MessageHistory, position: Int) {
            val chatAdapter = activity.chatAdapter
            val lastReadMessageId = message.id
            // The next run's removal scan looks up the id stored here.
            chatAdapter.lastReadMessageId = lastReadMessageId
            activity.chatAdapter.notifyItemChanged(position, "message-read-status")
        }
    }


}
