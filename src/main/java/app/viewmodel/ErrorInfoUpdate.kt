/*
 * Copies a broadcast exception's code, as text, and its detail into the view model's errorInfo
 * LiveData.
 */
package app.viewmodel

import com.amazonaws.ivs.broadcast.BroadcastException
import kotlinx.coroutines.CoroutineScope

class ErrorInfoUpdate(
    private val viewModel: GoLiveViewModel,
    private val exception: BroadcastException
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.errorInfo.postValue(Pair(exception.code.toString(), exception.detail))
    }
}
