package com.cybenex.hechat.activities

import actions.ActionCallbacks

/**
 * Implementation of ActionCallbacks with no-op methods.
 */
class NoOpActionCallbacks : ActionCallbacks {
    override fun onShown() {}
    override fun onHidden() {}
}
