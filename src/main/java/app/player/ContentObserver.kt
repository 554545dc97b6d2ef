/*
 * Implements an RxJava Observer of Content whose four callbacks all do nothing, so every emission,
 * error and completion is discarded.
 */
package app.player

import com.cybenex.content.new_models.Content
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class ContentObserver : Observer<Content> {
    override fun onSubscribe(d: Disposable) = Unit
    override fun onNext(t: Content) = Unit
    override fun onError(e: Throwable) {}
    override fun onComplete() {
    }
}
