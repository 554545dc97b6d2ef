/*
 * Runs a live broadcast screen. It owns the IVS broadcast session and a separate test session,
 * chooses the camera and microphone, and shows their state to the UI through LiveData. Device
 * choices are kept as descriptors, so they can be set before startBroadcast builds the session
 * from them. Once the session's devices settle, startBroadcast refreshes the descriptors from the
 * attached devices. Switching, disabling and muting act on the live session when there is one;
 * otherwise they only update the stored descriptors and flags. Content and viewer counts come from
 * HubApi on the io scheduler and are delivered on the main thread.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.upload.HubApi
import app.upload.LoadingState2
import com.amazonaws.ivs.broadcast.AudioDevice
import com.amazonaws.ivs.broadcast.BroadcastConfiguration
import com.amazonaws.ivs.broadcast.BroadcastException
import com.amazonaws.ivs.broadcast.BroadcastSession
import com.amazonaws.ivs.broadcast.BroadcastSessionTest
import com.amazonaws.ivs.broadcast.Device
import com.amazonaws.ivs.broadcast.ImageDevice
import com.amazonaws.ivs.broadcast.ImagePreviewView
import com.amazonaws.ivs.broadcast.Presets
import com.cybenex.base.BaseModel
import com.cybenex.content.new_models.Content
import com.cybenex.ivs.model.LiveStreamViewerCountModel
import io.reactivex.rxjava3.schedulers.Schedulers
import app.interaction2.InteractionDetailsViewModel
import io.reactivex.rxjava3.core.Observer
import logging.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import app.resources3.StringResources
import settings.RecommendedVideoSettings
import util.CoroutineLauncher
import util.DeviceUtils

class GoLiveViewModel(context: Application) : InteractionDetailsViewModel(context) {

    /**
     * The Application is used for toasts, string lookups, device counts and descriptors, and
     * building sessions, so none of these depend on an Activity.
     */
    internal val applicationContext = context

    var broadcastSession: BroadcastSession? = null
    /**
     * Used only for the bandwidth recommendation test and kept apart from broadcastSession;
     * stopTestSession and releaseTestSession set it back to null.
     */
    private var testSession: BroadcastSession? = null

    val streaming = false
    private var micMuted = false
    private var cameraDisabled: Boolean = false

    /**
     * Starts as true, so a finished recommendation test leaves its session open until
     * stopTestSession or the next test.
     */
    private var keepSessionOpen = true

    val previewView: MutableLiveData<ImagePreviewView> = MutableLiveData()

    val previewReady: MutableLiveData<Boolean> = MutableLiveData()

    val cameraCountChanged: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts at 0, so the first updateDeviceCounts posts true to cameraCountChanged whenever at
     * least one camera is present.
     */
    private var cameraCount: Int = 0
    var cameraDescriptor: Device.Descriptor? = null

    val microphoneCountChanged: MutableLiveData<Boolean> = MutableLiveData()
    private var microphoneCount: Int = 0
    var microphoneDescriptor: Device.Descriptor? = null

    val selectedDeviceIndex: MutableLiveData<Int> = MutableLiveData()

    val sessionState: MutableLiveData<BroadcastSession.State> = MutableLiveData()
    val errorInfo: MutableLiveData<Pair<String, String>> = MutableLiveData()
    val errorEvent: MutableLiveData<Boolean> = MutableLiveData()

    val deviceType: MutableLiveData<Device.Descriptor.DeviceType> = MutableLiveData()
    private val audioDisabled: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * An unset audioDisabled LiveData counts as false, so audio is treated as enabled until
     * something sets it.
     */
    val isAudioDisabled: Boolean
        get() = this.audioDisabled.value ?: false

    val progress: MutableLiveData<Int> = MutableLiveData()
    private val recommendedSettings: MutableLiveData<RecommendedVideoSettings> = MutableLiveData()
    val testStatus: MutableLiveData<BroadcastSessionTest.Status> = MutableLiveData()

    val viewerCount = MutableLiveData<Int>()

    /**
     * Created on first use, which is when startBroadcast builds a session.
     */
    private val broadcastListener by lazy { BroadcastListenerInitializer(this) }
    private val contentObserver = ContentObserver()

    /**
     * Only onNext acts. Because fetchViewerCount observes on the main thread, setting
     * viewerCount.value there meets LiveData's main-thread rule.
     */
    private val viewerCountObserver = object : Observer<LiveStreamViewerCountModel> {

        override fun onSubscribe(d: Disposable) = Unit

        override fun onComplete() = Unit

        override fun onError(e: Throwable) = Unit

        override fun onNext(t: LiveStreamViewerCountModel) {
            viewerCount.value = t.viewerCount
        }
    }

    fun setKeepSessionOpen(keepOpen: Boolean) {
        keepSessionOpen = keepOpen
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread.
     * onErrorReturn turns a failure into a value, so contentObserver receives a normal emission in
     * place of an error.
     */
    fun fetchContent(channelId: Int) {
        HubApi.getInstance()
            .fetchContentById(channelId, true)
            .doOnNext(ContentSignalHandler.handler)
            .doOnComplete {
                // This runs when the upstream request completes and updates the inherited
                // surveyLoadingState.
                surveyLoadingState.value = LoadingState2.LOADING_COMPLETED
            }
            .map(ContentMapper(this))
            .onErrorReturn(ContentResultMapper.handler)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(contentObserver)
    }

    /**
     * Uses the same pipeline as fetchContent, but the mapped LiveStreamViewerCountModel ends up in
     * viewerCount through viewerCountObserver.
     */
    fun fetchViewerCount(channelId: Int) {
        HubApi.getInstance()
            .fetchLiveStreamViewers(channelId)
            .doOnNext(ViewerCountSignalHandler.handler)
            .doOnComplete {
                surveyLoadingState.value = LoadingState2.LOADING_COMPLETED
            }
            .map(ViewerCountModelMapper(this))
            .onErrorReturn(ViewerCountResultMapper.handler)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(viewerCountObserver)
    }

    fun extractContent(result: BaseModel<Content>): Content = result.data

    fun extractViewerCount(result: BaseModel<LiveStreamViewerCountModel>): LiveStreamViewerCountModel = result.data

    /**
     * Posts whether each count differs from the one stored on the last call, then stores the new
     * count. For example, stored 0 and 2 cameras now gives true and stores 2; a second call with 2
     * cameras gives false.
     */
    internal fun updateDeviceCounts() {
        cameraCountChanged.postValue(cameraCount != DeviceUtils.getCameraCount(applicationContext))
        cameraCount = DeviceUtils.getCameraCount(applicationContext)
        microphoneCountChanged.postValue(microphoneCount != DeviceUtils.getMicrophoneCount(applicationContext))
        microphoneCount = DeviceUtils.getMicrophoneCount(applicationContext)
    }

    /**
     * Nothing happens when no session has been built yet. A BroadcastException is printed and then
     * reported through errorInfo and errorEvent; postValue can be called from any thread.
     */
    fun startSession(endpoint: String, key: String) {
        try {
            broadcastSession?.start(endpoint, key)
        } catch (e: BroadcastException) {
            e.printStackTrace()
            CoroutineLauncher.launch {
                errorInfo.postValue(Pair(e.code.toString(), e.detail))
                errorEvent.postValue(true)
            }
        }
    }

    /**
     * Any earlier test is stopped first, so only one test session exists at a time. Results arrive
     * repeatedly through the callback as the test progresses.
     */
    fun runRecommendationTest(endpoint: String?, key: String?, context: Context) {
        stopTestSession()
        // The test session has no listener, a default configuration and no devices attached.
        testSession = BroadcastSession(context, null, BroadcastConfiguration(), arrayOf())
        testSession?.let {
            // With keepSessionOpen false, the session is stopped and released once the status
            // reaches SUCCESS or ERROR. The result object already delivered is still read after
            // that.
            it.recommendedVideoSettings(endpoint, key) { result: BroadcastSessionTest.Result ->
                if (!keepSessionOpen && (result.status == BroadcastSessionTest.Status.SUCCESS ||
                        result.status == BroadcastSessionTest.Status.ERROR)) stopTestSession()
                // Only the first recommendation is kept. An empty list leaves recommendedSettings
                // unchanged.
                result.recommendations.firstOrNull()?.let { recommendation: BroadcastConfiguration.Video ->
                    val qualityRecommendation = RecommendedVideoSettings(
                        recommendation.size.x,
                        recommendation.size.y,
                        recommendation.targetFramerate,
                        recommendation.minBitrate,
                        recommendation.initialBitrate,
                        recommendation.maxBitrate
                    )
                    recommendedSettings.value = qualityRecommendation
                    Logger.log("Result: $qualityRecommendation")
                }
                // Progress is a fraction scaled to a whole percent and truncated, so 0.456 becomes
                // 45.
                progress.value = (result.progress * 100).toInt()
                logException("Progress: ${(result.progress * 100).toInt()} ${result.progress}")
                Logger.log("Progress: ${(result.progress * 100).toInt()} ${result.exception}")
                testStatus.value = result.status
            }
        }
    }

    /**
     * Stops the session first and then releases it. Because of the null check, calling this with
     * no test session does nothing.
     */
    fun stopTestSession() {
        testSession?.stop()
        releaseTestSession()
    }

    /**
     * Setting the field to null stops a later stop or release from reaching a session that has
     * already been released.
     */
    fun releaseTestSession() {
        testSession?.release()
        testSession = null
    }

    /**
     * onReady is called only if the new session reports ready. Otherwise the user sees a toast and
     * errorEvent is posted.
     */
    fun startBroadcast(onReady: () -> Unit) {
        // start new broadcast session
        broadcastSession?.release()
        // Any earlier session is released above before it is replaced. Descriptors that are still
        // null are left out, so with nothing chosen the session starts with no devices.
        broadcastSession =
            BroadcastSession(
                applicationContext,
                broadcastListener,
                Presets.Configuration.STANDARD_PORTRAIT,
                arrayOf(cameraDescriptor, microphoneDescriptor).filterNotNull().toTypedArray()
            )

        broadcastSession?.run {
            // After the session's device changes settle, the stored descriptors are refreshed from
            // the devices actually attached, and the camera preview is shown.
            awaitDeviceChanges { onDevicesReady(this) }
            Log.d("AmazonIVS", "Broadcast session ready: $isReady")
            if (isReady) {
                onReady()
            } else {
                Log.d("AmazonIVS", "Broadcast session not ready")
                val errorString = applicationContext.getString(StringResources.error)
                Toast.makeText(applicationContext, errorString, Toast.LENGTH_SHORT).show()
                errorEvent.postValue(true)
            }

        }
        // This runs whether or not the session is ready. switchCamera ignores index 1 when fewer
        // than two cameras exist.
        switchCamera(1)
    }

    /**
     * Null entries are skipped. If several cameras or microphones are attached, the last one in
     * the list sets the stored descriptor.
     */
    private fun onDevicesReady(session: BroadcastSession) {
        for (device in session.listAttachedDevices()) {
            if (device != null) {
                if (device.descriptor.type == Device.Descriptor.DeviceType.CAMERA) {
                    cameraDescriptor = device.descriptor
                    showPreview(device)
                }
                if (device.descriptor.type == Device.Descriptor.DeviceType.MICROPHONE) {
                    microphoneDescriptor = device.descriptor
                    // A muted state set earlier is applied again to the newly attached microphone
                    // by setting its gain to 0.
                    if (micMuted) (device as AudioDevice).gain = 0f
                }
            }
        }
    }

    /**
     * An index at or beyond the camera count is ignored. The same device id as the current camera
     * changes nothing.
     */
    fun switchCamera(deviceIndex: Int) {
        Log.d("AmazonIVS", "Camera device changed")
        if (deviceIndex < DeviceUtils.getCameraCount(applicationContext)) {
            val deviceDescription = DeviceUtils.getCameraDescriptor(applicationContext, deviceIndex)
            // A live session swaps the old camera for the new one, and the callback then shows the
            // preview and records the new descriptor.
            if (cameraDescriptor != null && cameraDescriptor?.deviceId != deviceDescription.deviceId) {
                if (broadcastSession != null)
                    previewReady.postValue(true)
                try {
                    broadcastSession?.exchangeDevices(cameraDescriptor!!, deviceDescription) { device ->
                        showPreview(device)
                        cameraDescriptor = device.descriptor
                    }
                } catch (exc: BroadcastException) {
                    Log.d("AmazonIVS", "Camera exchange exception $exc")
                    // If the exchange throws, the code falls back to attaching the new camera
                    // directly.
                    attachCamera(deviceDescription)
                }
            }
            // With no current camera, the device is attached rather than exchanged. This does
            // nothing when there is no session.
            if (cameraDescriptor == null)
                attachCamera(deviceDescription)
            // Without a session, the choice is only stored, so that startBroadcast builds the
            // session with this camera.
            if (broadcastSession == null)
                cameraDescriptor = deviceDescription
        }
    }

    /**
     * Nothing happens when there is no session. A session that is not ready gets the same toast
     * and errorEvent as startBroadcast.
     */
    private fun attachCamera(deviceDescription: Device.Descriptor?) {
        if (broadcastSession != null) {
            if (broadcastSession!!.isReady) {
                broadcastSession?.attachDevice(deviceDescription) { device ->
                    broadcastSession?.mixer?.bind(device, "camera")
                    cameraDescriptor = device.descriptor
                    showPreview(device)
                }
            } else {
                Log.d("AmazonIVS", "Couldn't attach camera device. Session not ready")
                val errorString = applicationContext.getString(StringResources.error)
                Toast.makeText(applicationContext, errorString, Toast.LENGTH_SHORT).show()
                errorEvent.postValue(true)
            }
        }
    }

    /**
     * Follows the same steps as switchCamera: out-of-range indexes are ignored, a different device
     * is exchanged or attached, and the choice is only stored when no session exists.
     */
    fun onMicrophoneSelected(deviceIndex: Int) {
        Log.d("AmazonIVS", "Microphone device changed")
        if (deviceIndex < DeviceUtils.getMicrophoneCount(applicationContext)) {
            val deviceDescription = DeviceUtils.getMicrophoneDescriptor(applicationContext, deviceIndex)
            Log.d("AmazonIVS", "Selected device ${deviceDescription.deviceId}")
            if (microphoneDescriptor != null && (microphoneDescriptor?.deviceId != deviceDescription.deviceId))
                try {
                    broadcastSession?.exchangeDevices(microphoneDescriptor!!, deviceDescription) { device ->
                        Log.d("AmazonIVS", "Device attached ${device.descriptor.deviceId}")
                        microphoneDescriptor = device.descriptor
                        // The mute state carries over to the replacement microphone.
                        if (micMuted)
                            (device as AudioDevice).gain = 0f
                    }
                } catch (exc: BroadcastException) {
                    Log.d("AmazonIVS", "Microphone exchange exception $exc")
                    attachMicrophone(deviceDescription)
                }
            if (microphoneDescriptor == null)
                attachMicrophone(deviceDescription)
            if (broadcastSession == null)
                microphoneDescriptor = deviceDescription
        }
    }

    /**
     * Nothing happens when there is no session. A session that is not ready reports an error even
     * when audio is disabled.
     */
    private fun attachMicrophone(deviceDescription: Device.Descriptor?) {
        if (broadcastSession != null) {
            if (broadcastSession!!.isReady) {
                // When audio is disabled, no microphone is attached and microphoneDescriptor is
                // left unchanged.
                if (!isAudioDisabled)
                    broadcastSession?.attachDevice(deviceDescription) { device ->
                        broadcastSession?.mixer?.apply {
                            bind(device, "camera")
                        }
                        microphoneDescriptor = device.descriptor
                        if (micMuted)
                            (device as AudioDevice).gain = 0f
                    }
            } else {
                Log.d("AmazonIVS", "Couldn't attach microphone device. Session not ready")
                val errorString = applicationContext.getString(StringResources.error)
                Toast.makeText(applicationContext, errorString, Toast.LENGTH_SHORT).show()
                errorEvent.postValue(true)
            }
        }
    }

    /**
     * A device that is not an ImageDevice fails the cast, and the exception is caught. In that
     * case nothing is posted and the current preview stays.
     */
    private fun showPreview(device: Device) {
        try {
            val imageDevice = device as ImageDevice
            Log.d("AmazonIVS", "Displaying camera output")
            val preview: View? = imageDevice.getPreviewView(BroadcastConfiguration.AspectMode.FILL)
            preview?.run {
                // The preview is sized to fill its parent, and previewReady is posted before the
                // view itself.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                previewReady.postValue(true)
                previewView.postValue(this as ImagePreviewView?)
            }
        } catch (e: Exception) {
            //Nothing to attach
        }
    }

    /**
     * The flag is always recorded. With no stored camera descriptor, nothing else changes.
     * Reattaching shows the preview again, but it does not bind the camera to the mixer.
     */
    fun setCameraDisabled(disabled: Boolean) {
        cameraDisabled = disabled
        cameraDescriptor?.run {
            if (disabled) {
                broadcastSession?.detachDevice(this)
            } else {
                broadcastSession?.attachDevice(this) { device: Device ->
                    showPreview(device)
                }
            }
        }
    }

    /**
     * Gain is set on the attached audio devices once device changes settle. The microphone is then
     * detached when muted and attached again when unmuted.
     */
    fun setMicrophoneMuted(muted: Boolean) {
        val gain = if (muted) 0f else 1f
        broadcastSession?.run {
            awaitDeviceChanges {
                applyGainToDevices(this, true, gain)
            }
        }
        // Storing micMuted lets later attach and exchange callbacks set gain 0 on any new
        // microphone.
        micMuted = muted
        microphoneDescriptor?.run {
            if (muted) {
                broadcastSession?.detachDevice(this)
            } else {
                broadcastSession?.attachDevice(this)
            }
        }
    }

    /**
     * With allDevices true, every attached device that has a PCM stream gets the gain. Otherwise
     * only the device whose descriptor equals microphoneDescriptor does. Both paths cast the
     * device to AudioDevice.
     */
    private fun applyGainToDevices(session: BroadcastSession, allDevices: Boolean, gain: Float) {
        session.listAttachedDevices().forEach { device ->
            if (allDevices) {
                if (device.descriptor.hasStream(Device.Descriptor.StreamType.PCM)) {
                    (device as AudioDevice).gain = gain
                }
            } else if (device.descriptor == microphoneDescriptor) {
                (device as AudioDevice).gain = gain
            }
        }
    }

}
