/*
 * Passes the given paging data to the chat adapter's submitData. ObserveMessagesCoroutine runs it
 * next to NotifyAdapterCoroutine, which stores the same data.
 */
package com.cybenex.hechat.activities

import androidx.paging.PagingData

import com.cybenex.hechat.new_models.MessageHistory

import kotlinx.coroutines.CoroutineScope

class SubmitMessagesCoroutine(
    private val activity: ChatNewActivity,
    private val messages: PagingData<MessageHistory>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        val adapter = activity.chatAdapter
        adapter.submitData(messages)
    }
}
