/*
 * Renders the error's message into the text view as markdown and returns the fixed text Error in
 * Markdown.
 */
package app.chat.listing

import android.widget.TextView
import io.noties.markwon.Markwon

class MarkdownErrorHandler(private val renderer : Markwon?, private val textView : TextView) : Function1<Throwable, String> {
    override fun invoke(t: Throwable): String {
        renderer!!.setMarkdown(textView, t.message!!)
        return "Error in Markdown"
    }
}
