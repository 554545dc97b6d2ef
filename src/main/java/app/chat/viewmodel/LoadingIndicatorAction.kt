/*
 * Posts LOADING to the view model's status when a subscription starts for page 0; later pages
 * leave the status unchanged.
 */
package app.chat.viewmodel

import app.upload.LoadingState2
import io.reactivex.rxjava3.disposables.Disposable

class LoadingIndicatorAction(private val pageIndex: Int, private val viewModel: ChatListViewModel):(Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        pageIndex?.let {
            if (it == 0) viewModel.status.postValue(LoadingState2.LOADING)

        }
    }
}
