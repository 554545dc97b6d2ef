/*
 * Resolves a direction and options to an int; may throw UnsupportedOperationException.
 */
package app.transition

interface ResolveCallback {
    @Throws(UnsupportedOperationException::class)
    fun resolve(direction: Int, options: SharedTransitionOptions): Int
}
