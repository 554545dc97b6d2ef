/*
 * Suspending predicate that keeps only messages whose isHidden flag is false.
 */
package com.cybenex.hechat.activities

import com.cybenex.hechat.new_models.Message

internal class ChatMessageFilter : suspend (Message) -> Boolean {
    override operator suspend fun invoke(item: Message) = !item.isHidden
}
