/*
 * After a 400 ms delay, acts only if the chat is not scrolled to the bottom. An inactive chat gets
 * a simulated scroll-to-bottom tap, and an active chat refreshes its header instead.
 */
package com.cybenex.hechat.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ConditionalScrollCoroutine(private val activity: ChatNewActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(400L)

        if (!activity.isScrolledToBottom()) {
            if (!activity.isChatActive()) {
                activity.rlScrollToBottom.performClick()
            } else {
                activity.updateHeaderView()
            }
        }
    }
}
