/*
 * Receives markdown strings for a ChatReadMoreLayout. Each value makes the layout visible and
 * renders it with the given Markwon. When the stream completes, the adapter's search query is set
 * as link text, but only if the adapter is highlighting and the query is non-empty. Errors are
 * only logged.
 */
package app.chat.listing

import android.view.View
import com.cybenex.hechat.ChatReadMoreLayout
import com.cybenex.util.Utilities
import io.reactivex.rxjava3.disposables.Disposable
import io.noties.markwon.Markwon
import io.reactivex.rxjava3.core.Observer

class ReadMoreObserver(
       private val layout: ChatReadMoreLayout,
      private val renderer : Markwon,
     private val adapter : MessageAdapter
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: String) {
        layout.visibility = View.VISIBLE
        layout.setMarkdownText(t, renderer)
    }

    override fun onComplete() {
        if(adapter.isHighlighted && adapter.searchQuery.isNotEmpty())
            layout.setLinkText(adapter.searchQuery)
    }

    override fun onError(e: Throwable) {
        Utilities.Log(e)
    }
}
