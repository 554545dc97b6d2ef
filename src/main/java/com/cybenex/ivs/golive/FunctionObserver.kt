/*
 * Adapts a one-argument function to a LiveData Observer and passes each changed value to it.
 * Equality and hash come from the wrapped function, so two observers around the same function
 * compare equal.
 */
package com.cybenex.ivs.golive

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any, Unit>) : Observer<Any>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: Any) {
        function(t)
    }
}
