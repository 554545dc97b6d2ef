/*
 * Notified with a direction and the options for a transition.
 */
package app.transition

interface TransitionListener {
    fun onTransition(direction: Int, options: SharedTransitionOptions)
}
