/*
 * Wraps a plain function as a LiveData Observer and passes each changed value to it. Equality and
 * hash follow the wrapped function.
 */
package com.cybenex.hechat.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataFunctionObserver(private val function: (Any) -> Unit) : Observer<Any>, FunctionAdapter {
    override fun onChanged(value: Any) {
        function?.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function as Function<*>
    }

    /**
     * Two wrappers around the same function compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                this.function == other.functionDelegate
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
