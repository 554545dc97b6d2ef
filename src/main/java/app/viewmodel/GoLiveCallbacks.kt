package app.viewmodel

import com.amazonaws.ivs.broadcast.BroadcastException
import com.amazonaws.ivs.broadcast.BroadcastSession
import com.amazonaws.ivs.broadcast.Device
import com.amazonaws.ivs.broadcast.ErrorType
import com.cybenex.base.BaseModel
import com.cybenex.content.new_models.Content
import com.cybenex.ivs.model.LiveStreamViewerCountModel
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import util.CoroutineLauncher

/*
 * The stream steps and listeners that GoLiveViewModel passes to its content and viewer-count
 * requests and to its broadcast session.
 */

/** Step run on each content response before it is mapped; it changes nothing. */
object ContentSignalHandler {
    @JvmField
    val handler = Consumer<BaseModel<Content>> { }
}

/** Maps a content response to its content through the view model. */
class ContentMapper(private val viewModel: GoLiveViewModel) : Function<BaseModel<Content>, Content> {
    override fun apply(result: BaseModel<Content>): Content = viewModel.extractContent(result)
}

/** Turns a failed content request into an empty content. */
object ContentResultMapper {
    @JvmField
    val handler = Function<Throwable, Content> { Content() }
}

/** Receives the loaded content; the screen reads nothing from it. */
class ContentObserver : Observer<Content> {
    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: Content) = Unit

    override fun onError(e: Throwable) = Unit

    override fun onComplete() = Unit
}

/** Step run on each viewer-count response before it is mapped; it changes nothing. */
object ViewerCountSignalHandler {
    @JvmField
    val handler = Consumer<BaseModel<LiveStreamViewerCountModel>> { }
}

/** Maps a viewer-count response to its model through the view model. */
class ViewerCountModelMapper(private val viewModel: GoLiveViewModel) :
    Function<BaseModel<LiveStreamViewerCountModel>, LiveStreamViewerCountModel> {
    override fun apply(result: BaseModel<LiveStreamViewerCountModel>): LiveStreamViewerCountModel =
        viewModel.extractViewerCount(result)
}

/** Turns a failed viewer-count request into an empty model. */
object ViewerCountResultMapper {
    @JvmField
    val handler = Function<Throwable, LiveStreamViewerCountModel> { LiveStreamViewerCountModel() }
}

/**
 * Listener of the broadcast session: posts its state and errors to the view model (a device that
 * was unplugged only names itself in a toast) and recounts the devices when one is added or removed.
 */
class BroadcastListenerInitializer(private val viewModel: GoLiveViewModel) : BroadcastSession.Listener() {
    override fun onStateChanged(state: BroadcastSession.State) {
        viewModel.sessionState.postValue(state)
    }

    override fun onError(exception: BroadcastException) {
        if (exception.error == ErrorType.ERROR_DEVICE_DISCONNECTED) {
            CoroutineLauncher.launch(DeviceDisconnectedToast(viewModel, exception))
            return
        }
        viewModel.errorInfo.postValue(Pair(exception.code.toString(), exception.detail))
        viewModel.errorEvent.postValue(true)
    }

    override fun onDeviceAdded(descriptor: Device.Descriptor) {
        viewModel.updateDeviceCounts()
    }

    override fun onDeviceRemoved(descriptor: Device.Descriptor) {
        viewModel.updateDeviceCounts()
    }
}
