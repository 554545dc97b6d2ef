/*
 * Wraps a lambda; calling it or runAction runs the action.
 */
package com.cybenex.ivs.golive

class ActionWrapper(val action: () -> Unit) : () -> Unit {
    fun runAction() {
        action()
    }

    override fun invoke() {
        runAction()
    }
}
