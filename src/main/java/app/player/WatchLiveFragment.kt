/*
 * Binds the player screen's views, hands the TextureView's surface to PlayerViewModel, and reacts
 * to the view model's LiveData for loading, player state, duration events, viewer count, control
 * visibility, quality names and errors. User actions such as taps, play/pause, quality choice and
 * recording choice go back to the view model as calls, and the screen changes only through the
 * observers. The views must be looked up before observeViewModel runs, since the observers touch
 * them. Playback starts only after every observer is registered, and only when a stream URL was
 * passed.
 */
package app.player

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.interaction2.BaseFragment
import app.settings.ui.RecordingListAdapter
import com.amazonaws.ivs.player.Player
import com.cybenex.app.R
import com.cybenex.content.new_models.Content
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Plays a live stream or a recording of a content item with the IVS player (PlayerViewModel). The
 * arguments carry "extra_label" (toolbar title), "extra_url" (stream URL) and "extra_content" (the
 * content). A tap on the video shows the toolbar and the controls, which hide again after a few
 * seconds; the controls hold play/pause, the viewer count of a live stream and the quality choice.
 * An event with several recordings lists them under the video; a tap plays that one.
 */
class WatchLiveFragment : BaseFragment<PlayerViewModel>(), ResolutionBottomSheet.SelectionListener,
    RecordingListAdapter.RecordingSelectionListener {

    companion object {
        /** How long the controls stay on screen after they are shown. */
        private const val HIDE_DELAY_MS = 3000L

        @JvmStatic
        fun newInstance(args: Bundle?): WatchLiveFragment {
            val fragment = WatchLiveFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var app_bar: Toolbar
    lateinit var player_controls: View
    private lateinit var textureView: TextureView
    private lateinit var loadingView: ProgressBar
    private lateinit var playPauseButton: ImageView
    private lateinit var qualityButton: ImageView
    private lateinit var viewerCountText: TextView

    private var content: Content? = null
    private var streamUrl: String? = null
    private var hideJob: Job? = null
    /** Set by the quality button, so a re-delivered quality list does not open the sheet again. */
    private var qualityRequested = false

    override fun getLayoutId(): Int = R.layout.fragment_watch_live

    override fun getViewModelClass(): Class<PlayerViewModel> = PlayerViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory =
        ActivityViewModelFactory(requireActivity().application, requireActivity(), arguments)

    override fun applyFragmentTheme() {}

    override fun onEmptyStateRetry() {}

    override fun shouldUseToast(): Boolean = true

    override fun onPermissionDenied(requestCode: Int) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        app_bar = view.findViewById(R.id.app_bar)
        player_controls = view.findViewById(R.id.player_controls)
        textureView = view.findViewById(R.id.textureView)
        loadingView = view.findViewById(R.id.pbLoading)
        playPauseButton = view.findViewById(R.id.ivPlayPause)
        qualityButton = view.findViewById(R.id.ivQuality)
        viewerCountText = view.findViewById(R.id.tvViewerCount)

        // Without arguments, content and streamUrl stay null, so no recordings list is shown and
        // the not-found toast appears below.
        arguments?.let {
            content = it.getParcelable("extra_content")
            streamUrl = it.getString("extra_url")
            setToolbarTitle(it.getString("extra_label"))
        }

        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Each new surface texture is wrapped in a new Surface for the player. On destroy
                // the view model gets null, and returning true lets the TextureView release the
                // texture itself.
                viewModel.setSurface(Surface(surface))
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                viewModel.setSurface(null)
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        }
        textureView.setOnClickListener {
            // The toggle reads the controls' current visibility rather than the LiveData value, so
            // a tap after the auto-hide shows them again.
            viewModel.setControlsVisible(player_controls.visibility != View.VISIBLE)
        }
        playPauseButton.setOnClickListener {
            // Any state other than PLAYING, such as buffering or idle, counts as paused, so a tap
            // starts playback.
            if (viewModel.playerState.value == Player.State.PLAYING) {
                viewModel.pausePlayback()
            } else {
                viewModel.startPlayback()
            }
        }
        qualityButton.setOnClickListener {
            // The flag is set before the request so the qualityList observer knows this delivery
            // was asked for.
            qualityRequested = true
            viewModel.updateQualityList()
        }

        observeViewModel()
        showRecordings(view)

        // An empty or null URL skips loading and shows a short toast instead; startPlayback
        // follows loadStream so the player has a source first.
        if (!TextUtils.isEmpty(streamUrl)) {
            viewModel.loadStream(Uri.parse(streamUrl))
            viewModel.startPlayback()
        } else {
            Toast.makeText(context, getString(app.resources3.StringResources.url_not_found), Toast.LENGTH_SHORT).show()
        }
    }

    private fun observeViewModel() {
        viewModel.loading.observe(viewLifecycleOwner) { loading: Boolean? ->
            loadingView.visibility = if (loading == true) View.VISIBLE else View.GONE
        }
        viewModel.playerState.observe(viewLifecycleOwner) { state: Player.State? ->
            loadingView.visibility = if (state == Player.State.BUFFERING) View.VISIBLE else View.GONE
            playPauseButton.setImageResource(
                if (state == Player.State.PLAYING) android.R.drawable.ic_media_pause
                else android.R.drawable.ic_media_play
            )
        }
        viewModel.playbackEvent.observe(viewLifecycleOwner) { event: PlaybackEvent? ->
            // A stream without a known length is live: follow the live edge and show its viewers.
            if (event != null && event.isLive) {
                viewModel.configureLiveMode()
                content?.let { viewModel.fetchViewerCount(it.contentId) }
            }
            // A null event hides the viewer count as well.
            viewerCountText.visibility = if (event?.isLive == true) View.VISIBLE else View.GONE
        }
        viewModel.viewerCount.observe(viewLifecycleOwner) { count: Int? ->
            viewerCountText.text = (count ?: 0).toString()
        }
        // Every change cancels the pending hide first, so an old timer cannot close controls that
        // were shown again. Each show restarts the full HIDE_DELAY_MS countdown in the view's
        // lifecycle scope.
        viewModel.controlsVisible.observe(viewLifecycleOwner) { visible: Boolean? ->
            hideJob?.cancel()
            if (visible == true) {
                player_controls.visibility = View.VISIBLE
                app_bar.visibility = View.VISIBLE
                hideJob = viewLifecycleOwner.lifecycleScope.launch {
                    delay(HIDE_DELAY_MS)
                    // Inside the coroutine, this is the CoroutineScope, so the fragment is passed
                    // by its qualified label.
                    hideControls(this@WatchLiveFragment)
                }
            } else {
                hideControls(this)
            }
        }
        // One sheet opens per tap because the flag is cleared on the first non-empty list. An
        // empty or null list leaves the flag set, so the next non-empty delivery opens the sheet.
        viewModel.qualityList.observe(viewLifecycleOwner) { names: ArrayList<String>? ->
            if (qualityRequested && names != null && names.isNotEmpty()) {
                qualityRequested = false
                val sheet = ResolutionBottomSheet.newInstance(Bundle(), names, "")
                sheet.setListener(this)
                sheet.show(childFragmentManager, ResolutionBottomSheet::class.java.name)
            }
        }
        // Only the second element of the pair is shown, and null values are ignored.
        viewModel.errorInfo.observe(viewLifecycleOwner) { error: Pair<String, String>? ->
            if (error != null) {
                Toast.makeText(context, error.second, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Lists the event's recordings when it has more than one. */
    private fun showRecordings(view: View) {
        // A null at any step (no content, no event streaming, or recording disabled) yields null,
        // and the list stays hidden.
        val recordings = content?.eventStreaming?.takeIf { it.isRecordingEnabled }?.recordingUrls
        if (recordings == null || recordings.size < 2) {
            return
        }
        val list: RecyclerView = view.findViewById(R.id.rvRecordingList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = RecordingListAdapter(this, recordings, streamUrl)
        view.findViewById<View>(R.id.recordingslay).visibility = View.VISIBLE
    }

    override fun onRecordingSelected(position: Int, item: String) {
        // streamUrl is replaced so that it names the recording now playing.
        streamUrl = item
        viewModel.loadStream(Uri.parse(item))
        viewModel.startPlayback()
    }

    override fun onSelected(selectedIndex: Int, selectedName: String) {
        // Only the name is passed on; the index from the sheet is not used.
        viewModel.selectQuality(selectedName)
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the fragment leaves the foreground.
        viewModel.pausePlayback()
    }

    override fun onDestroyView() {
        // The pending hide is cancelled before the views are torn down.
        hideJob?.cancel()
        super.onDestroyView()
    }
}
