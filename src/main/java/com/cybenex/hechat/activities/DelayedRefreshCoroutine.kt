/*
 * Waits one second, then clears the activity's new-messages flag and refreshes its call state, in
 * that order.
 */
package com.cybenex.hechat.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRefreshCoroutine(private val activity: ChatNewActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000L)
        activity.setHasNewMessages(false)
        activity.updateCallState()
    }
}
