/*
 * Reports an error message together with the throwable that caused it.
 */
package app.transition

interface ErrorLogger {
    fun logError(message: String, throwable: Throwable)
}
