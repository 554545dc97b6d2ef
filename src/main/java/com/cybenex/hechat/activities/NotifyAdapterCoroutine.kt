/*
 * Stores the given paging data as the chat adapter's message provider without submitting it.
 * ActionModeDestroyCoroutine reads back and resubmits this stored value.
 */
package com.cybenex.hechat.activities

import androidx.paging.PagingData

import com.cybenex.hechat.new_models.MessageHistory

import kotlinx.coroutines.CoroutineScope

class NotifyAdapterCoroutine(
    private val activity: ChatNewActivity,
    private val messages: PagingData<MessageHistory>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        val adapter = activity.chatAdapter
        adapter.setMessageProvider(messages)
    }
}
