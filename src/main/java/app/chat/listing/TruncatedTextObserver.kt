/*
 * Renders a markdown string into a TextView and cuts the result down to its first line followed by
 * an ellipsis.
 */
package app.chat.listing

import android.text.TextUtils
import android.widget.TextView
import com.cybenex.util.Utilities
import io.reactivex.rxjava3.disposables.Disposable
import io.noties.markwon.Markwon
import io.reactivex.rxjava3.core.Observer

class TruncatedTextObserver(
    private val renderer : Markwon?,
    private val textView : TextView)
    : Observer<String> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: String) {
        try {
            if (!TextUtils.isEmpty(t)) {
                renderer?.setMarkdown(textView, t)
            }
            // Show only the first line, ending in an ellipsis
            if (textView.lineCount > 1) {
                val lineEndIndex = textView.layout.getLineEnd(0)
                // Keeps the first line minus three characters. Example: a first line ending at
                // index 40 keeps characters 0 to 36 and adds the ellipsis. coerceAtLeast(0) stops
                // a first line shorter than three characters from giving a negative end.
                val text = TextUtils.concat(textView.text.subSequence(0, (lineEndIndex - 3).coerceAtLeast(0)), "…")
                // The cut is applied only when this call rendered markdown; an empty string leaves
                // the view's existing text as it was.
                if (!TextUtils.isEmpty(t) && renderer != null) {
                    textView.text = text
                }
            }
        } catch (e: Exception) {
            // The fallback shows the message as plain text.
            textView.text = t
            e.printStackTrace()
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        Utilities.Log(e)
    }
}
