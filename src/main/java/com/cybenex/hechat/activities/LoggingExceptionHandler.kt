package com.cybenex.hechat.activities

import com.cybenex.util.Utilities

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The key can only be the CoroutineExceptionHandler companion key, so a coroutine context holding
 * this element uses it as its exception handler.
 */
class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the message is logged. The exception is neither rethrown nor logged with its stack
        // trace.
        Utilities.i("reactionTiming", "Caught exception: ${exception.message}")
    }
}
