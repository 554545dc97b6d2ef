/*
 * Starts two sibling coroutines in the given scope for the same paging data. One submits the data
 * to the chat adapter, and the other records it as the adapter's message provider.
 */
package com.cybenex.hechat.activities

import androidx.paging.PagingData

import com.cybenex.hechat.new_models.MessageHistory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ObserveMessagesCoroutine(
    private val activity: ChatNewActivity,
    private val messages: PagingData<MessageHistory>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch(block = SubmitMessagesCoroutine(activity, messages))

        scope.launch(block = NotifyAdapterCoroutine(activity, messages))
    }
}
