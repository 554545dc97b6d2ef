/*
 * Shows a short toast naming the source of an external broadcast device that disconnected. It runs
 * as a suspend function that takes a coroutine scope and ignores that scope.
 */
package app.viewmodel

import android.widget.Toast
import com.amazonaws.ivs.broadcast.BroadcastException
import kotlinx.coroutines.CoroutineScope

class DeviceDisconnectedToast(
    private val viewModel: GoLiveViewModel,
    private val exception: BroadcastException
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(
            viewModel.applicationContext,
            "External device ${exception.source} disconnected",
            Toast.LENGTH_SHORT
        ).show()
    }
}
