/*
 * Renders a stream of Markdown strings into the chat activity's message field. On completion, the
 * field's text is replaced with the string in the shared reference, together with the history's
 * mention users. Errors are only logged, and an empty string or a null Markwon leaves the field
 * unchanged.
 */
package com.cybenex.hechat.activities

import android.text.TextUtils
import android.view.View
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.util.Utilities
import java.util.concurrent.atomic.AtomicReference
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.noties.markwon.Markwon

internal class MessageInsertObserver(private val inserter: Markwon?,
                                     private val activity: ChatNewActivity,
                                     private val ref: AtomicReference<String?>,
                                     private val history: MessageHistory) : Observer<String> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(sequence: String) {
        try {
            // A failure from setMarkdown is printed and swallowed, so the observer keeps receiving
            // values.
            if (!TextUtils.isEmpty(sequence)) inserter?.setMarkdown(activity.mEdMessage, sequence)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(e: Throwable) {
        Utilities.Log(e)
    }

    override fun onComplete() {
        // This overwrites whatever onNext rendered. The caret then moves to the end, and the field
        // is set visible only on this path, not on error.
        activity.mEdMessage.setTextWithMentions(ref.get(), history.mentionUsers)
        activity.mEdMessage.setSelection(activity.mEdMessage.length())
        activity.mEdMessage.visibility = View.VISIBLE
    }
}
