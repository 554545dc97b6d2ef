package com.cybenex.hechat.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ScrollToBottomCoroutine(private val activity: ChatNewActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Waits 300 ms, then stores half of the first visible position as the last scroll position before simulating
        // a tap on the scroll button.
        delay(300L)

        val lm = activity.linearLayoutManager
        activity.setLastScrollY(lm.findFirstVisibleItemPosition() / 2)
        activity.chatAdapter.notifyDataSetChanged()
        activity.rlScrollToBottom.performClick()
    }
}
