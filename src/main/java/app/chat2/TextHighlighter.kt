package app.chat2

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources3.ColorIds

/**
 * Marks the occurrences of a search query in a text view's text (chat search results and the
 * message being searched in the chat window). Matching ignores case.
 */
object TextHighlighter {

    /**
     * Highlights the query in the text the view already shows; spans already set on that text
     * (links, mentions, the read-more label) are kept. A spannable text (a view with a movement
     * method) is marked in place, so views that rebuild their text in setText are not re-entered.
     */
    @JvmStatic
    fun highlight(textView: TextView, query: String) {
        val text = textView.text ?: return
        if (TextUtils.isEmpty(query) || text.isEmpty()) {
            return
        }
        if (text is Spannable) {
            markMatches(textView, text, query, 0)
            return
        }
        val spannable = SpannableString(text)
        if (markMatches(textView, spannable, query, 0)) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Shows the text and highlights the query in it; the leading prefix (the sender name) is not
     * searched.
     */
    @JvmStatic
    fun highlight(textView: TextView, text: String, query: String, prefix: String) {
        val spannable = SpannableString(text)
        val start = if (text.startsWith(prefix)) prefix.length else 0
        markMatches(textView, spannable, query, start)
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Sets a highlight span on every match from the start index on; returns whether any matched.
     */
    private fun markMatches(textView: TextView, spannable: Spannable, query: String, start: Int): Boolean {
        if (TextUtils.isEmpty(query)) {
            return false
        }
        val color = ContextCompat.getColor(textView.context, ColorIds.highlighted_green)
        val text = spannable.toString()
        var found = false
        var index = text.indexOf(query, start, ignoreCase = true)
        while (index >= 0) {
            spannable.setSpan(BackgroundColorSpan(color), index, index + query.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            found = true
            index = text.indexOf(query, index + query.length, ignoreCase = true)
        }
        return found
    }
}
