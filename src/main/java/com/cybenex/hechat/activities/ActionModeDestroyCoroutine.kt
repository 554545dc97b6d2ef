/*
 * Waits 100 ms, then resubmits the chat adapter's stored message provider to the adapter and logs
 * it under "reactionTiming". It does nothing when no provider is stored.
 */
package com.cybenex.hechat.activities

import com.cybenex.util.Utilities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ActionModeDestroyCoroutine (private val activity: ChatNewActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(100)

        if (activity.chatAdapter.getMessageProvider() != null) {
            activity.chatAdapter.submitData(activity.chatAdapter.getMessageProvider()!!)
            Utilities.i("reactionTiming", "onDestroyActionMode submitData")
        }
    }
}
