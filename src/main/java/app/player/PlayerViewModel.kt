/*
 * Wraps an IVS MediaPlayer in a view model that reports player status to the UI through LiveData
 * fields. The init block sets the app language, creates the player, registers one listener and
 * sets default labels. The listener then turns duration, state, video size and error callbacks
 * into LiveData writes. A usable duration starts a runnable that repeats on a main-looper handler.
 * UI methods pass play, pause, seek, quality and surface requests to the player, two Rx calls
 * fetch content and live viewer counts from HubApi, and onCleared stops the runnable, removes the
 * listener and releases the player.
 */
package app.player

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import androidx.lifecycle.MutableLiveData
import app.helpers.AppHelper
import app.interaction2.InteractionDetailsViewModel
import app.resources3.StringResources
import app.upload.HubApi
import app.upload.LoadingState2
import com.amazonaws.ivs.player.Cue
import com.amazonaws.ivs.player.MediaPlayer
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerException
import com.amazonaws.ivs.player.Quality
import com.amazonaws.ivs.player.TextMetadataCue
import com.cybenex.base.BaseModel
import com.cybenex.content.new_models.Content
import com.cybenex.ivs.model.LiveStreamViewerCountModel
import com.cybenex.preferences.NewPreferenceHelper
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.time.Duration

class PlayerViewModel(context: Application) :
    InteractionDetailsViewModel(context) {

    /**
     * Bound to the main looper, so positionRunnable runs on the main thread, where LiveData
     * `value` writes are allowed.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by initPlayer and nulled in onCleared after release; later calls made through safe calls
     * then do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val application = context

    /**
     * Kept so that onCleared removes the same listener instance that attachListener added.
     */
    private var playerListener: Player.Listener? = null
    var title = MutableLiveData<String>()
        private set
    val playerState = MutableLiveData<Player.State>()
    val playbackState = MutableLiveData<PlaybackState>()
    private val playbackSpeed = MutableLiveData<String>()
    private val qualityLabel = MutableLiveData<String>()
    val durationText = MutableLiveData<String>()
    /**
     * onDurationChanged sets this to the full duration, and resumeFromSeekPosition seeks to it.
     */
    val seekPosition = MutableLiveData<Long>()
    val positionText = MutableLiveData<String>()
    val ready = MutableLiveData<Boolean>()
    val buffering = MutableLiveData<Boolean>()
    val controlsVisible = MutableLiveData<Boolean>()
    private val overlayVisible = MutableLiveData<Boolean>()
    val audioOnly = MutableLiveData<Boolean>()
    val playerActive = MutableLiveData<Boolean>()
    val durationMs = MutableLiveData<Int>()
    val positionMs = MutableLiveData<Int>()
    val bufferedMs = MutableLiveData<Int>()
    val videoSize = MutableLiveData<Pair<Int, Int>>()
    /**
     * Holds the player error code as text and the player's error message.
     */
    val errorInfo = MutableLiveData<Pair<String, String>>()
    val qualityList = MutableLiveData<ArrayList<String>>()
    val playbackEvent = MutableLiveData<PlaybackEvent>()
    var viewerCount = MutableLiveData<Int>()
        private set
    /**
     * Receives fetchContent results.
     */
    private val contentObserver = ContentObserver()

    /**
     * Because fetchViewerCount replaces failures with an empty model, a failed request also
     * reaches onNext here.
     */
    private val viewerCountObserver = object : Observer<LiveStreamViewerCountModel> {
        override fun onSubscribe(d: Disposable) = Unit
        override fun onNext(t: LiveStreamViewerCountModel) {
            // postValue queues the write to the main thread, so it works whichever thread delivers
            // the count.
            viewerCount.postValue(t.viewerCount)
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {
        }
    }

    // Publishes the playback and buffer positions every 500 ms while the stream is not loading
    private val positionRunnable = object : Runnable {
        override fun run() {
            // Every read goes through a null check, so a tick after the player is gone writes null
            // rather than throwing.
            positionText.value = mediaPlayer?.let { formatTime(it.position) }
            positionMs.value = mediaPlayer?.position?.toInt()
            bufferedMs.value = mediaPlayer?.bufferedPosition?.toInt()
            // The check is for false, so a loading value that is true or was never set stops the
            // repeats.
            if (loading.value == false)
                handler.postDelayed(this, 500)
        }
    }

    /**
     * The player must exist before attachListener, because attachListener registers nothing when
     * mediaPlayer is null.
     */
    init {
        // Applies the saved locale before anything in the class reads string resources.
        AppHelper.setAppLanguage(application, NewPreferenceHelper.getLocale(application))
        initPlayer()
        attachListener()
        resetDefaults()
    }

    /**
     * Unwraps the response envelope to its data payload.
     */
    fun mapping(result: BaseModel<Content>): Content {
        return result.data
    }

    fun mappingLiveStreamViewCount(result: BaseModel<LiveStreamViewerCountModel>): LiveStreamViewerCountModel {
        return result.data
    }

    fun resetDefaults() {

        playbackState.value = PlaybackState.PLAYING
        playbackSpeed.value = "1.0"
        qualityLabel.value = "Auto"
    }

    fun initPlayer() {
        mediaPlayer = MediaPlayer(application)
    }

    /**
     * Posts are cancelled first, so no tick reads a released player, and the listener is detached
     * before release.
     */
    override fun onCleared() {
        handler.removeCallbacks(positionRunnable)
        playerListener?.let { mediaPlayer?.removeListener(it) }
        mediaPlayer?.release()
        mediaPlayer = null
        super.onCleared()
    }

    fun pausePlayback() {
        logException("Pausing playback")
        mediaPlayer?.pause()
    }

    fun startPlayback() {
        logException("Starting playback")
        mediaPlayer?.play()
    }

    fun configureLiveMode() {
        mediaPlayer?.setRebufferToLive(true)
        mediaPlayer?.setLiveLowLatencyEnabled(true)
    }

    fun loadStream(uri: Uri) {
        logException("Loading stream URI: $uri")
        mediaPlayer?.load(uri)
    }

    /**
     * Refreshes positionText right away rather than waiting up to 500 ms for the next tick.
     */
    fun seekTo(position: Long) {
        logException("Updating player position: $position")
        mediaPlayer?.seekTo(position)
        positionText.value = mediaPlayer?.let { formatTime(it.position) }
    }

    fun enableAutoQuality() {
        mediaPlayer?.isAutoQualityMode = true
        qualityLabel.value = "Auto"
    }

    /**
     * playerListener stays null when there is no player, because the let block does not run.
     */
    fun attachListener() {
        playerListener = mediaPlayer?.let { player ->
            val listener = object : Player.Listener() {
                override fun onCue(cue: Cue) {
                    if (cue !is TextMetadataCue) return
                    logException("Received Text Metadata: ${cue.text}")
                }

                override fun onDurationChanged(duration: Long) {
                    logException("Duration changed: $duration")
                    // The branch tests the player's current duration, not the callback argument. A
                    // value of zero or less gives the loading state with hidden controls. A
                    // positive value such as 90000 sets durationText to "01:30" and seekPosition
                    // to 90000, and starts the position updates.
                    if (mediaPlayer?.duration == null || mediaPlayer?.duration!! <= 0) {
                        loading.value = true
                        ready.value = false
                        buffering.value = false
                        controlsVisible.value = false
                        // Carries the raw duration with the opposite pair of flags from the ready
                        // branch.
                        val model = PlaybackEvent(duration.toInt(), false, true)
                        val value = formatTime(duration)
                        logException("durationValue changed: $value")
                        playbackEvent.postValue(model)
                    } else {
                        durationMs.value = duration.toInt()
                        loading.value = false
                        durationText.value = formatTime(duration)
                        seekPosition.value = duration
                        ready.value = true
                        buffering.value = false
                        // Publishes positions at once; because loading is now false, the runnable
                        // then keeps rescheduling itself every 500 ms.
                        positionRunnable.run()
                        val model = PlaybackEvent(duration.toInt(), true, false)
                        playbackEvent.postValue(model)
                    }
                }

                override fun onError(exception: PlayerException) {
                    logException("Error happened: $exception")
                    errorInfo.value = Pair(exception.code.toString(), exception.errorMessage)
                    // The error code is stored as text because errorInfo pairs two strings.
                    playerActive.value = false
                }

                override fun onMetadata(data: String, buffer: ByteBuffer) {
                    // Only plain-text timed metadata is decoded as UTF-8 and logged; other types
                    // are ignored.
                    if ("text/plain" != data) return
                    logException("Received Timed Metadata buffer: ${StandardCharsets.UTF_8.decode(buffer)}")
                }

                override fun onQualityChanged(quality: Quality) {
                }

                override fun onRebuffering() {

                }


                override fun onSeekCompleted(duration: Long) = Unit

                override fun onStateChanged(state: Player.State) {
                    logException("State changed: $state")
                    playerState.value = state
                }

                override fun onVideoSizeChanged(width: Int, height: Int) {
                    logException("Video size changed: $width $height")
                    videoSize.value = Pair(width, height)
                }

                override fun onAnalyticsEvent(key: String, value: String) = Unit

            }
            player.addListener(listener)
            listener
        }

    }

    /**
     * Works from absolute seconds and adds the sign at the end. For example, 3723000 ms gives 3723
     * s, which is 1 h 2 min 3 s, so "1:02:03"; 65000 ms gives "01:05"; and -5000 ms gives
     * "-00:05".
     */
    fun formatTime(position: Long): String {
        val duration = Duration.ofMillis(position)
        val hours = Math.abs(duration.seconds) / 3600
        val minutes = (Math.abs(duration.seconds) % 3600) / 60
        val seconds = Math.abs(duration.seconds) % 60
        // Hours are shown only when nonzero and are not zero-padded, while minutes and seconds
        // always have two digits.
        val positive = if (hours.toInt() == 0) String.format(
            "%02d:%02d",
            minutes, seconds
        ) else String.format(
            "%d:%02d:%02d",
            hours,
            minutes, seconds
        )
        return if (duration.isNegative()) "-$positive" else positive
    }

    /**
     * Writes the same flag to both the overlay and the controls LiveData.
     */
    fun setControlsVisible(visible: Boolean) {
        logException("Toggling controls: $visible")
        overlayVisible.value = visible
        controlsVisible.value = visible
    }

    /**
     * map comes before onErrorReturn, so a failed request and a failed unwrap both become an empty
     * Content. doOnComplete sits before observeOn and may run off the main thread, which is why it
     * uses postValue.
     */
    fun fetchContent(contentId: Int) {
        HubApi.getInstance().fetchContentById(contentId, false)
            .doOnSubscribe {
            }
            .map { mapping(it) }
            .onErrorReturn {
                Content()
            }
            .doOnComplete {
                surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(contentObserver)
    }

    /**
     * A name that contains the localized auto string switches to auto mode. Any other name selects
     * the first player quality that matches it ignoring case. If nothing matches, the quality
     * stays as it was.
     */
    fun selectQuality(name: String) {
        val auto = application.resources.getString(StringResources.auto)
        if (name.contains(auto)) enableAutoQuality()
        else mediaPlayer!!.qualities.forEach {
            if (it.name.equals(name, true)) {
                Log.i("IVSPlayer", "Quality Selected: $it")
                mediaPlayer!!.quality = it
                // Because forEach is inline, this return leaves selectQuality as soon as the first
                // match is applied.
                return
            }
        }
    }

    fun setSurface(surface: Surface?) {
        logException("Updating player surface: $surface")
        mediaPlayer?.setSurface(surface)
    }

    /**
     * Only seeks and does not start playback; it does nothing until onDurationChanged has set
     * seekPosition.
     */
    fun resumeFromSeekPosition() {
        logException("Starting playback")
        seekPosition.value?.let {
            mediaPlayer?.seekTo(it)
        }
    }

    /**
     * onErrorReturn turns a failed fetch into a default model, and viewerCountObserver posts that
     * model's count.
     */
    fun fetchViewerCount(streamId: Int) {
        HubApi.getInstance().fetchLiveStreamViewers(streamId)
            .doOnSubscribe {
            }
            .doOnComplete {
                surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED)

            }
            .map { mappingLiveStreamViewCount(it) }
            .onErrorReturn {
                LiveStreamViewerCountModel()
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(viewerCountObserver)
    }

    fun updateQualityList() {
        try {
            val autoQuality = application.resources.getString(StringResources.auto)

            var currentQuality = mediaPlayer?.quality?.name

            currentQuality =
                if (mediaPlayer?.isAutoQualityMode == true && TextUtils.isEmpty(currentQuality).not())
                    autoQuality
                else currentQuality

            val list = arrayListOf<String>()

            // With no player, the `!!` throws, the catch below swallows it, and qualityList keeps
            // its previous value.
            mediaPlayer?.qualities!!.forEach {
                list.add(it.name)
            }

            // The auto entry is added after the player's qualities, so the list always contains
            // it, even when the player reports none.
            list.add(autoQuality)

            // Sorts from highest to lowest by the leading digits of each name, so "720p" and
            // "720p60" count as 720. Because new is compared against old, the order
            // is reversed. The auto entry counts as 0 and so ends up last. For example, ["360p",
            // "1080p", "Auto"] becomes ["1080p", "360p", "Auto"].
            val sort: List<String> = list.sortedWith { old,new ->
                val newHeight =
                    if (new == autoQuality) 0 else new?.takeWhile { it.isDigit() }?.toIntOrNull()
                // A name without leading digits counts as null, and compareValues ranks null below
                // 0, so such names sort after the auto entry. For example, ["Source", "720p",
                // "Auto"] becomes ["720p", "Auto", "Source"]. Because sortedWith is stable, "720p"
                // and "720p60" keep the order the player gave them.
                val oldHeight =
                    if (old == autoQuality) 0 else old?.takeWhile { it.isDigit() }?.toIntOrNull()
                compareValues(newHeight, oldHeight)
            }

            // The sorted copy is written back into the same list object that is then published.
            list.clear()
            list.addAll(sort)

            // A `value` write, so updateQualityList must be called on the main thread.
            qualityList.value = list
        } catch (e: Exception) {
        }
    }
}
