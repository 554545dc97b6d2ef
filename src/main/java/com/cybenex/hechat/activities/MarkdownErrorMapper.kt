/*
 * Maps any throwable to one fixed error text and ignores its details.
 */
package com.cybenex.hechat.activities

internal object MarkdownErrorMapper : (Throwable) -> String {
    override operator fun invoke(throwable: Throwable) = ("Error in Markdown")
}
