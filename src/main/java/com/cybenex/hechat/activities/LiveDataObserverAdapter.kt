/*
 * Wraps a function as a LiveData Observer whose equality and hash code follow the wrapped
 * function. Two adapters built around the same function therefore compare equal.
 */
package com.cybenex.hechat.activities

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

// Helper class to adapt a function to Observer<T>
class LiveDataObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(o: T) {
        function.invoke(o)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = function.hashCode()
}
