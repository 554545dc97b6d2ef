package app.chat.listing

import android.widget.TextView
import markdown.MarkdownRenderer

/**
 * Renders the error message into the view and hands a fixed fallback string downstream; needs a
 * renderer and an error message that are not null.
 */
class MarkdownErrorHandler(private val renderer : MarkdownRenderer?, private val textView : TextView) : Function1<Throwable, String> {
    override fun invoke(t: Throwable): String {
        renderer!!.render(textView, t.message!!)
        return "Error in Markdown"
    }
}
