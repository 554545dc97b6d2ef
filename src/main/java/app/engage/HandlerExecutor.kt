/*
 * Runs each Executor command by posting it to the wrapped Handler's queue.
 */
package app.engage

import android.os.Handler

import java.util.concurrent.Executor

class HandlerExecutor(private val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
