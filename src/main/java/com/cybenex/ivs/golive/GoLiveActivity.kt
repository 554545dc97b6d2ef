/*
 * Runs a live video broadcast screen. It reads the stream details from the launching intent, binds
 * the views, and subscribes to view-model live data, so session state, test status, progress,
 * viewer counts and errors decide which layouts show. Every tap goes through one onClick, which
 * starts the session, toggles mute or camera, flips the camera, runs the connection test or asks
 * to end. Shared flags tie the lifecycle callbacks together: when the screen turns off, onPause
 * ends the session and sets pausedForSleep, and onResume rebuilds the start state one second
 * later. Once the session reports CONNECTED, an Rx interval polls the viewer count every 10
 * seconds until cancelCountdownTimer disposes it.
 */
package com.cybenex.ivs.golive

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider

import androidx.activity.OnBackPressedCallback

import com.amazonaws.ivs.broadcast.BroadcastSession
import com.amazonaws.ivs.broadcast.BroadcastSessionTest
import com.amazonaws.ivs.broadcast.ImagePreviewView
import com.cybenex.base.BaseActivity
import com.cybenex.common.model.CommonAlertModel
import com.cybenex.ivs.golive.ivsmanager.SleepModeReceiver
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.util.Utilities

import clicks.DebouncedClickListener
import app.ui.CommonAlertDialog
import app.ui.callbacks.AlertDialogListener
import androidx.core.content.ContextCompat
import app.resources3.ColorIds
import app.resources3.DrawableIds
import app.resources3.LayoutRes
import app.resources3.StringResources
import app.resources3.ViewIds
import app.viewmodel.ApplicationViewModelFactory
import app.viewmodel.GoLiveViewModel
import app.toolbar.ToolbarTheme
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import util.DeviceUtils
import app.helpers.AppHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

/**
 * Screen that hosts the broadcast UI. It implements StreamEndListener so onStreamEnded can return
 * the UI to its start state, and it builds each control's DebouncedClickListener from this
 * activity.
 */
class GoLiveActivity : BaseActivity<GoLiveViewModel>() ,StreamEndListener{
    /**
     * View references, filled in by bindViews. They are lateinit, so reading any of them before
     * bindViews has run throws UninitializedPropertyAccessException. permissionsLayout is assigned
     * only in onPermissionGranted.
     */
    lateinit var previewView: LinearLayout
    lateinit var bottomStartLiveLayout: LinearLayout
    lateinit var testProgress: ProgressBar
    lateinit var startLiveProgress: ProgressBar
    lateinit var broadcastEndText: TextView
    lateinit var cameraOffText: TextView
    lateinit var liveEndedTitle: TextView
    lateinit var broadcastCameraText: TextView
    lateinit var testNetworkTitle: TextView
    lateinit var startTesting: TextView
    lateinit var permissionsDescription: TextView
    lateinit var permissionsTitle: TextView
    lateinit var broadcastFlipText: TextView
    lateinit var broadcastMuteText: TextView
    lateinit var broadcastFlip: ImageView
    lateinit var liveIndicator: ImageView
    lateinit var liveIcon: ImageView
    lateinit var broadcastCamera: ImageView
    lateinit var livePermissionIcon: ImageView
    lateinit var broadcastMute: ImageView
    lateinit var progressLiveIcon: ImageView
    lateinit var broadcastGoLive: ImageView
    lateinit var grantButton: AppCompatButton
    lateinit var liveEndedButton: AppCompatButton
    lateinit var linCount: LinearLayout
    lateinit var imgCount: ImageView
    lateinit var txtCount: TextView
    lateinit var mainLayout: ConstraintLayout
    lateinit var cameraOffSlot: ConstraintLayout
    lateinit var permissionsLayout: ConstraintLayout
    lateinit var liveMainLayout: CoordinatorLayout
    lateinit var startLiveProgressLayout: LinearLayout
    lateinit var permissionsMainLayout: LinearLayout
    lateinit var broadcastStartView: LinearLayout
    lateinit var bottomControlLayout: LinearLayout

    private var captureStarted = false
    /**
     * Current toggle states. The mute and camera buttons flip relative to these, and setMuted and
     * setCameraOn are the only places that write them.
     */
    private var muted = false
    private var cameraOn = false
    /**
     * The preview view most recently added from the view model; endSession sets it back to null.
     */
    private var previewTexture: ImagePreviewView? = null
    /**
     * Set by onPause when the pause came from the screen turning off, and consumed by onResume.
     * While it is true, resetBroadcastUi skips its own delayed restart.
     */
    private var pausedForSleep = false
    /**
     * Handle to the 10-second viewer-count poll; null when no poll has been started or after a
     * live poll is cancelled.
     */
    private var liveCountDisposable: Disposable? = null
    /**
     * onClick drops any click that comes within debounceMs (500 ms) of the last accepted one.
     */
    private var lastClickTime: Long = 0
    private val debounceMs = 500L
    /**
     * onStart replaces this instance each time, so onStop unregisters the same receiver object
     * that the matching onStart registered.
     */
    private var sleepModeReceiver = SleepModeReceiver(this@GoLiveActivity)
    /**
     * Stream details copied from the intent extras. Each keeps its empty-string or 0 default when
     * its key is absent.
     */
    private var label: String = "";
    private var ingestServer: String = "";
    private var streamKey: String = "";
    private var contentId: Int = 0;
    /**
     * Index passed to switchCamera; syncCameraPosition sets it to 0 or 1.
     */
    private var cameraPosition = 1

    /**
     * Set true by startSession and false on reset or on resume after sleep. confirmEndLive uses it
     * to choose between asking for confirmation and finishing at once.
     */
    private var streamStarted = false;

    companion object {
        /**
         * Opens the go-live screen with the given stream details.
         */
        @JvmStatic
        fun launch(
            activity: Activity,
            label: String?,
            ingestServer: String?,
            streamKey: String?,
            contentId: Int?,
        ) {
            // These keys must match the ones readIntentExtras looks for. A null contentId still
            // stores the key, and getInt then falls back to its default of 0.
            val intent = Intent(activity, GoLiveActivity::class.java)
            intent.putExtra("extra_label", label)
            intent.putExtra("ingest_server", ingestServer)
            intent.putExtra("stream_key", streamKey)
            intent.putExtra("extra_content_id", contentId)
            activity.startActivity(intent)
        }
    }


    /**
     * Order matters here. Extras are read before bindViews because bindViews passes label to
     * setupToolbar, and views are bound before the observers and applyLiveColors because their
     * callbacks write to lateinit views. The permission request goes out before any view is bound,
     * and its result comes back through onPermissionGranted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the screen on while on this screen
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this))
        CameraPermissionHelper.requestPermissions(this)
        readIntentExtras()
        bindViews()
        registerBackCallback() // Back arrow handling
        observeLiveState()
        observeTestStatus()
        observeTestProgress()
        observeBroadcastState()
        observeViewerCount()
        applyLiveColors()
    }

    /**
     * Copies each extra that is present. The string template turns a null string extra into the
     * literal text "null", which is not empty, so later non-empty checks pass.
     */
    private fun readIntentExtras() {
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras!!
            if (bundle.containsKey("extra_label")) {
                label = "${bundle.getString("extra_label")}";
            }
            if (bundle.containsKey("ingest_server")) {
                ingestServer = "${bundle.getString("ingest_server")}";
            }
            if (bundle.containsKey("stream_key")) {
                streamKey = "${bundle.getString("stream_key")}";
            }
            if (bundle.containsKey("extra_content_id")) {
                contentId = bundle.getInt("extra_content_id");
            }
        }
    }

    /**
     * After binding, sets the toolbar title and lets syncCameraPosition and syncCameraType choose
     * the initial camera and microphone in the view model, then attaches the click listeners.
     */
    private fun bindViews() {
        mainLayout = findViewById(ViewIds.mainLay)
        cameraOffSlot = findViewById(ViewIds.camera_off_slot_container)
        liveMainLayout = findViewById(ViewIds.live_main_lay)
        startLiveProgressLayout =
            findViewById(ViewIds.broardcast_testing_lay)
        permissionsMainLayout = findViewById(ViewIds.permissions_main_lay)
        broadcastStartView = findViewById(ViewIds.broadcast_start_view)
        bottomControlLayout = findViewById(ViewIds.golive_bottom_control_lay)
        previewView = findViewById(ViewIds.previewView) // Showing camera preview
        bottomStartLiveLayout =
            findViewById(ViewIds.golive_bottom_lay) // Bottom start live layout
        testProgress = findViewById(ViewIds.test_progress) // Test progress bar
        startLiveProgress =
            findViewById(ViewIds.startLiveProgress)
        broadcastEndText = findViewById(ViewIds.broadcast_end_textview)
        cameraOffText = findViewById(ViewIds.camera_off_text)
        liveEndedTitle = findViewById(ViewIds.live_ended_title)
        broadcastCameraText = findViewById(ViewIds.broadcast_camera_text)
        testNetworkTitle = findViewById(ViewIds.testNetworkTitle)
        startTesting = findViewById(ViewIds.startTesting)
        permissionsDescription = findViewById(ViewIds.permissions_des)
        permissionsTitle = findViewById(ViewIds.permissions_title)
        broadcastFlipText = findViewById(ViewIds.broadcast_flip_text)
        broadcastMuteText = findViewById(ViewIds.broadcast_mute_text)
        broadcastFlip = findViewById(ViewIds.broadcast_flip)
        liveIndicator = findViewById(ViewIds.liveIndicator)
        liveIcon = findViewById(ViewIds.liveIcon)
        broadcastCamera = findViewById(ViewIds.broadcast_camera)
        livePermissionIcon = findViewById(ViewIds.livePermissionIcon)
        broadcastMute = findViewById(ViewIds.broadcast_mute)
        progressLiveIcon = findViewById(ViewIds.progressliveIcon)
        broadcastGoLive = findViewById(ViewIds.broadcast_go_live)
        grantButton = findViewById(ViewIds.grantBtn)
        liveEndedButton = findViewById(ViewIds.live_endedBtn)
        linCount = findViewById(ViewIds.lin_count)
        imgCount = findViewById(ViewIds.img_count)
        txtCount = findViewById(ViewIds.txt_count)
        setupToolbar(label)
        syncCameraPosition()
        syncCameraType()
        bindClickListeners()
    }

    /**
     * Each control gets its own DebouncedClickListener built from this activity, and onClick
     * applies its own 500 ms window on top of that.
     */
    fun bindClickListeners() {
        broadcastStartView.setOnClickListener(DebouncedClickListener(this))
        grantButton.setOnClickListener(DebouncedClickListener(this))
        broadcastMute.setOnClickListener(DebouncedClickListener(this))
        broadcastMuteText.setOnClickListener(DebouncedClickListener(this))
        broadcastFlip.setOnClickListener(DebouncedClickListener(this))
        broadcastFlipText.setOnClickListener(DebouncedClickListener(this))
        broadcastCamera.setOnClickListener(DebouncedClickListener(this))
        broadcastCameraText.setOnClickListener(DebouncedClickListener(this))
        broadcastGoLive.setOnClickListener(DebouncedClickListener(this))
        broadcastEndText.setOnClickListener(DebouncedClickListener(this))
        startTesting.setOnClickListener(DebouncedClickListener(this))
        liveEndedButton.setOnClickListener(DebouncedClickListener(this))
    }

    /**
     * Back always goes through confirmEndLive. The callback is enabled from the start and is tied
     * to this activity's lifecycle, so the dispatcher drops it on destroy.
     */
    private fun registerBackCallback() {
        onBackPressedDispatcher.addCallback(
            this, // LifecycleOwner
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    confirmEndLive()
                }
            }
        )
    }

    /**
     * Posts the system-bar change 20 ms later on the main looper. Landscape hides the status and
     * navigation bars (a swipe shows them for a moment), and any other orientation shows them
     * again. API 30 and above uses WindowInsetsController, while older versions use the deprecated
     * systemUiVisibility flags. The try only covers posting the runnable; anything the runnable
     * throws later escapes it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window.insetsController?.let { controller ->
                            controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                            controller.systemBarsBehavior =
                                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                        }
                    } else {
                        @Suppress("DEPRECATION")
                        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                // Hide the nav bar and status bar
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN)

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window.insetsController?.let { controller ->
                            controller.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                        }
                    } else {
                        @Suppress("DEPRECATION")
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

                    }
                }
            }, 20L)
        } catch (e: java.lang.Exception) {
            Utilities.e("GoLiveActivity", e.toString())
        }
    }

    /**
     * Only acts after a sleep pause. One second later it rebuilds the start state through
     * showEndLiveState and hides the progress icon. Straight away it clears streamStarted, stops
     * the viewer poll and resets the flag, so the next ordinary resume does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (pausedForSleep) {
            broadcastGoLive.postDelayed({
                showEndLiveState()
                progressLiveIcon.visibility = View.GONE
            }, 1000)
            streamStarted = false
            cancelCountdownTimer()
            pausedForSleep = false
        }
    }

    /**
     * isInteractive is false when the screen is off, which is how a pause caused by sleep is told
     * apart. pausedForSleep is set before resetBroadcastUi so that reset skips its delayed restart
     * and leaves it to onResume. A pause with the screen still on, such as another app coming to
     * the front, keeps the session running.
     */
    override fun onPause() {
        super.onPause()
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn = powerManager.isInteractive
        if (!isScreenOn) {
            endSession();
            pausedForSleep = true
            resetBroadcastUi();
        }
    }

    /**
     * Releases the SDK session and stops polling. endSession uses safe calls, so a session that is
     * already released and set to null causes no error.
     */
    override fun onDestroy() {
        super.onDestroy()
        endSession();
        cancelCountdownTimer();
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up arrow goes through onBackPressed, which the dispatcher hands to the
        // callback from registerBackCallback, so it ends up in confirmEndLive too.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onStart() {
        super.onStart()
        // Listens for screen off, screen on and user-present broadcasts. RECEIVER_NOT_EXPORTED
        // keeps other apps from sending to this receiver.
        val sleepModeIntentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        sleepModeIntentFilter.addAction(Intent.ACTION_USER_PRESENT)
        sleepModeIntentFilter.addAction(Intent.ACTION_SCREEN_ON)
        sleepModeIntentFilter.addAction(Intent.ACTION_USER_PRESENT)
        sleepModeReceiver = SleepModeReceiver(this@GoLiveActivity)
        registerReceiver(
            sleepModeReceiver,
            sleepModeIntentFilter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(sleepModeReceiver)
    }

    /**
     * True only when both CAMERA and RECORD_AUDIO are granted. showEndLiveState uses it to choose
     * between asking again and starting the preview.
     */
    fun hasCameraAndMicPermission(): Boolean {
        return hasCameraPermission() && hasMicPermission()
    }

    override fun getLayoutId(): Int {
        return LayoutRes.activity_go_live
    }

    override fun getViewModelClass(): Class<GoLiveViewModel> {
        return GoLiveViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The factory also gets the launch extras, so the view model can read the same keys.
        return ApplicationViewModelFactory(application, this, intent.extras)
    }

    /**
     * Socket, loader and retry hooks from BaseActivity do nothing on this screen.
     */
    override fun onSocketConnectedUi() {}

    override fun showLoader(isLoading: Boolean) {}

    override fun onSocketReconnectingUi() {}

    override fun onRetry() {}

    /**
     * Time-window debounce. For example, clicks at t=1000 and t=1400 ms accept the first and drop
     * the second (400 ≤ 500), and a click at t=1600 is accepted. lastClickTime starts at 0, so the
     * first click always passes. The base class's onClick runs before the view-specific branch.
     */
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > debounceMs) {
            lastClickTime = currentTime
            super.onClick(v)
            when (v) {
                broadcastMute, broadcastMuteText -> {
                    setMuted(!muted)
                }

                // Needs a network connection. It swaps the start controls for the progress layout,
                // starts the session with the stored ingest server and stream key, and fetches
                // content for contentId. The sessionState CONNECTED branch or the errorInfo
                // observer hides the progress again.
                broadcastStartView -> {
                    if (AppHelper.isNetworkAvailable(this)) {
                        bottomStartLiveLayout.visibility = View.GONE
                        startLiveProgressLayout.visibility = View.VISIBLE
                        startSession(ingestServer, streamKey)
                        viewModel?.fetchContent(contentId)
                    } else {
                        Toast.makeText(
                            this,
                            resources.getString(StringResources.connection_issue),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                broadcastCamera, broadcastCameraText -> {
                    setCameraOn(!cameraOn)
                }

                broadcastFlip, broadcastFlipText -> {
                    // Flipping re-runs syncCameraPosition, which switches between the first and
                    // second camera descriptors.
                    syncCameraPosition()
                }

                broadcastGoLive, broadcastEndText -> {
                    confirmEndLive()
                }

                liveEndedButton -> {
                    showEndLiveState()
                }

                startLiveProgress -> {
                    startLiveProgressLayout.visibility = View.GONE
                }

                grantButton -> {
                    CameraPermissionHelper.requestPermissions(this)
                }

                startTesting -> {
                    runConnectionTest()
                }
            }
        }
    }

    fun runConnectionTest() {
        // Does nothing unless both the ingest server and the stream key are non-empty. The test
        // result and progress come back through the testStatus and progress observers.
        if (!TextUtils.isEmpty(ingestServer) && !TextUtils.isEmpty(streamKey)) {
            viewModel?.setKeepSessionOpen(true)
            permissionsMainLayout.visibility = View.GONE
            viewModel?.runRecommendationTest(ingestServer, streamKey, this)
        }
    }

    override fun onPermissionGranted(requestCode: Int) {
        // Reacts only to CameraPermissionHelper's request code. This is where permissionsLayout is
        // first looked up. The layout is hidden, and 500 ms later showEndLiveState starts the
        // preview now that access is granted.
        if (requestCode == CameraPermissionHelper.REQUEST_CODE) {
            permissionsLayout = findViewById(ViewIds.permissions_lay)
            permissionsLayout.visibility = View.GONE
            permissionsLayout.postDelayed({ showEndLiveState() }, 500)
        }
    }

    /**
     * Cancels any running poll first, so at most one runs. Observable.interval emits its first
     * tick after 10 s and then every 10 s, so a connection made at t=0 fetches at 10 s, 20 s, 30 s
     * and so on. Each tick on the main thread asks for the viewer count of contentId, and the
     * viewerCount observer shows the result.
     */
    fun startCountdownTimer() {
        try {
            cancelCountdownTimer()
            val observable =
                Observable.interval(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            liveCountDisposable = observable.subscribe {
                viewModel?.fetchViewerCount(getContentId())
            }
        } catch (e: java.lang.Exception) {
            logException(e)
        }
    }

    /**
     * Hides the viewer count, shows the start controls, and sets the end-live text, the "live" tag
     * and the close icon. If stream details are present, it starts the preview when both
     * permissions are granted and asks for them otherwise. Without details it shows only an error
     * toast.
     */
    fun showEndLiveState() {
        linCount.visibility = View.GONE
        bottomStartLiveLayout.visibility = View.VISIBLE
        broadcastEndText.text = resources.getString(StringResources.end_live)
        broadcastEndText.tag = "live"
        broadcastGoLive.setImageDrawable(
            ContextCompat.getDrawable(
                applicationContext,
                DrawableIds.ic_close_live
            )
        )
        if (streamKey.isNotEmpty() && ingestServer.isNotEmpty()) {
            if (!hasCameraAndMicPermission()) {
                CameraPermissionHelper.requestPermissions(this)
            } else {
                showLiveLayoutAndStart(ingestServer, streamKey)
            }
        } else {
            Toast.makeText(
                this,
                getString(StringResources.error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * liveMainLayout becomes visible only when the view model's startBroadcast invokes the
     * callback.
     */
    fun showLiveLayoutAndStart(ingestServer: String, streamKey: String) {
        startSessionWithCallback {
            liveMainLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the screen to its pre-live state. If the view model reports streaming, the whole
     * session is released through endSession; otherwise the broadcast is only stopped. Unless the
     * pause came from sleep, showEndLiveState runs again after 1 s to bring the preview back.
     * Clearing streamStarted means back no longer asks for confirmation. Any exception ends the
     * method silently, skipping the steps after it.
     */
    fun resetBroadcastUi() {
        try {
            startLiveProgressLayout.visibility = View.GONE
            bottomControlLayout.visibility = View.GONE
            broadcastEndText.text = resources.getString(StringResources.start)
            broadcastEndText.tag = "go_live"
            broadcastGoLive.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    DrawableIds.ic_play_white_outline
                )
            )
            if (viewModel?.streaming == true) {
                endSession();
            } else {
                viewModel?.broadcastSession?.stop()
            }
            if (!pausedForSleep) {
                broadcastGoLive.postDelayed({
                    showEndLiveState()
                    progressLiveIcon.visibility = View.GONE
                }, 1000)
            }
            streamStarted = false;
            cancelCountdownTimer()


        } catch (e: Exception) {

        }
    }


    fun observeTestProgress() {
        // value!! throws if the progress data ever emits null.
        viewModel?.progress?.observe(this) { value: Int? ->
            testProgress.setProgress(value!!)
        }
    }

    fun observeBroadcastState() {
        // Null states are ignored. CONNECTING shows the progress layout; CONNECTED hides it, shows
        // the controls and starts the viewer poll; ERROR resets the UI. Any other state changes
        // nothing.
        viewModel?.sessionState?.observe(this) { value ->
            value?.let { state ->
                when (state) {
                    BroadcastSession.State.CONNECTING -> {
                        startLiveProgressLayout.visibility = View.VISIBLE
                    }

                    BroadcastSession.State.CONNECTED -> {
                        startLiveProgressLayout.visibility = View.GONE
                        bottomControlLayout.visibility = View.VISIBLE
                        startCountdownTimer()
                    }

                    BroadcastSession.State.ERROR -> {
                        resetBroadcastUi()
                    }

                    else -> {}
                }
            }
        }
    }

    fun observeTestStatus() {
        // SUCCESS shows a toast, hides the progress and reveals the broadcast controls. ERROR only
        // shows a toast, and other statuses are ignored.
        viewModel?.testStatus?.observe(this) { value ->
            value?.let { status ->
                when (status) {
                    BroadcastSessionTest.Status.SUCCESS -> {
                        Toast.makeText(this, "SUCCESS", Toast.LENGTH_SHORT).show()
                        startLiveProgressLayout.visibility = View.GONE
                        bottomControlLayout.visibility = View.VISIBLE
                    }

                    BroadcastSessionTest.Status.ERROR -> {
                        Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show()
                    }

                    else -> {}
                }
            }
        }
    }

    fun observeViewerCount() {
        // A negative count hides the counter, while zero or more is shown formatted. For example,
        // -1 hides it and 0 shows it.
        viewModel?.viewerCount?.observe(this) { count ->
            if (count >= 0) {
                linCount.visibility = View.VISIBLE
                txtCount.text = AppHelper.formatCount(count);
            } else {
                linCount.visibility = View.GONE
            }
        }
    }

    fun confirmEndLive() {
        // While a stream has been started, a dialog asks first: Yes resets the UI but keeps the
        // activity open, and Cancel does nothing. Otherwise the session is released and the
        // activity finishes straight away.
        if (streamStarted) {
            val dialog: Dialog = CommonAlertDialog(
                this,
                object : AlertDialogListener {
                    override fun onPositiveClick() {
                        resetBroadcastUi();
                    }

                    override fun onNegativeClick() {}
                },
                CommonAlertModel(
                    resources.getString(StringResources.alert),
                    resources.getString(StringResources.dialog_live_stream_end),
                    getString(StringResources.yes),
                    getString(StringResources.cancel),
                )
            )
            val window = dialog.window
            window!!.setBackgroundDrawable(resources.getDrawable(DrawableIds.rounded_corner_for_dialog))
            dialog.show()
        } else {
            endSession()
            finish()
        }
    }

    override fun onStreamEnded(isEnded: Boolean) {
        // Only true triggers the reset; false is ignored.
        if (isEnded) {
            resetBroadcastUi()
        }
    }


    fun observeLiveState() {
        // The initial tag marks the button as being in its go-live state before any session event
        // arrives.
        broadcastEndText.tag = "go_live"
        viewModel?.previewView?.observe(
            this
        ) { view: ImagePreviewView? ->
            Log.d("AmazonIVS", "Texture view changed: $view")
            // Each emitted preview view is added to the container and remembered in
            // previewTexture.
            previewView.addView(view)
            previewTexture = view
        }
        viewModel?.previewReady?.observe(this) { ready: Boolean ->
            Log.d("AmazonIVS", "Texture view cleared")
            // A true ready value removes every child of the preview container, including any view
            // the previous observer added.
            if (ready) {
                previewView.removeAllViews()
            }
        }
        viewModel?.selectedDeviceIndex?.observe(this) { color: Int? ->
            Log.d("AmazonIVS", "Indicator color changed")
            logMessage(color.toString())
            // The emitted value is used as the live indicator's background colour, and a null
            // value throws because of !!.
            liveIndicator.setBackgroundColor(color!!)
        }
        // Camera-count and microphone-count changes are only logged.
        viewModel?.cameraCountChanged?.observe(this)
        { changed: Boolean? ->
            Log.d("AmazonIVS", "Indicator color changed")
        }
        viewModel?.microphoneCountChanged?.observe(this)
        { changed: Boolean? ->
            Log.d("AmazonIVS", "Indicator color changed")
        }
        viewModel?.errorInfo?.observe(
            this
        ) { p ->
            val title = p.first
            val message = p.second
            Log.d("AmazonIVS", "Error dialog is shown: $title, $message")
            // Both parts of the error pair are only logged. The user sees the start controls again
            // along with a generic toast.
            bottomStartLiveLayout.visibility = View.VISIBLE
            startLiveProgressLayout.visibility = View.GONE
            Toast.makeText(
                this,
                resources.getString(StringResources.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
        viewModel?.errorEvent?.observe(this)
        { disconnected: Boolean ->
            Log.d("AmazonIVS", "Disconnect happened")
            // On disconnect, a session that is streaming is only stopped and the object is kept;
            // otherwise it is released through endSession.
            if (disconnected) {
                if (viewModel?.streaming == true) {
                    stopSession();
                } else {
                    endSession();
                }
            }
        }
    }


    /**
     * If viewModel is null, nothing starts and the callback never runs.
     */
    fun startSessionWithCallback(callback: () -> Unit) {
        Log.d("AmazonIVS", "Session started. Capture started: $captureStarted")
        viewModel?.startBroadcast {
            callback()
        }

    }

    fun startSession(ingestServer: String, streamKey: String) {
        // The flag is set before the view model is called, so a back press while connecting
        // already asks for confirmation.
        streamStarted = true;
        Log.d("AmazonIVS", "Starting session")
        viewModel?.startSession(
            ingestServer,
            streamKey
        )
    }

    /**
     * Always hides the counter. The poll is disposed and the field cleared only while it is still
     * live; a handle that is already disposed stays in the field and is skipped on the next call.
     */
    fun cancelCountdownTimer() {
        try {
            linCount.visibility = View.GONE
            if (liveCountDisposable != null) {
                if (!liveCountDisposable!!.isDisposed) {
                    liveCountDisposable!!.dispose()
                    liveCountDisposable = null
                }
            }
        } catch (e: java.lang.Exception) {
            logException(e)
        }
    }

    /**
     * Clears the preview container, releases the SDK session and then sets the view model's
     * reference to null, so later stop or release calls find null and do nothing. resetMute then
     * returns the mute button and the view model to unmuted.
     */
    fun endSession() {
        Log.d("AmazonIVS", "Session ended")
        captureStarted = false
        previewView.removeAllViews()
        previewTexture = null
        viewModel?.broadcastSession?.release()
        viewModel?.broadcastSession = null
        resetMute()
    }

    /**
     * Unlike endSession, this stops the broadcast but keeps the session object, and it leaves the
     * preview views in place.
     */
    fun stopSession() {
        Log.d("AmazonIVS", "Session stopped")
        captureStarted = false
        viewModel?.broadcastSession?.stop()
    }

    fun resetMute() {
        setMuted()
    }

    /**
     * The default of false is what makes resetMute unmute. When muted, the button shows the muted
     * icon with the "unmute" label, so the text always names the action a tap would take. The
     * state is passed to the view model and then stored.
     */
    fun setMuted(muted: Boolean = false) {
        if (muted) {
            broadcastMute.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    DrawableIds.ic_mice_mute
                )
            )
            broadcastMuteText.text = resources.getString(StringResources.unmute)
        } else {
            broadcastMute.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    DrawableIds.ic_mice
                )
            )
            broadcastMuteText.text = resources.getString(StringResources.mute)
        }
        viewModel?.setMicrophoneMuted(muted)
        this.muted = muted
    }

    /**
     * Passing true calls setCameraDisabled(true): it shows the camera-off slot, clears the
     * preview, greys the flip button and removes its listeners so flipping is blocked. Passing
     * false restores the flip controls by setting this activity directly as their listener, so
     * only onClick's own 500 ms window applies to them afterwards.
     */
    fun setCameraOn(cameraOn: Boolean) {
        val drawable = broadcastFlip.drawable
        if (cameraOn) {
            broadcastCamera.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    DrawableIds.pause_video_mute
                )
            )
            broadcastFlipText.setTextColor(getColor(ColorIds.grey))
            cameraOffSlot.visibility = View.VISIBLE
            broadcastCameraText.text = resources.getString(StringResources.camera_on)
            previewView.removeAllViews()
            drawable.setColorFilter(
                PorterDuffColorFilter(
                    resources.getColor(ColorIds.grey),
                    PorterDuff.Mode.SRC_IN
                )
            )
            broadcastFlip.setOnClickListener(null)
            broadcastFlipText.setOnClickListener(null)
        } else {
            broadcastCamera.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    DrawableIds.ic_live_camera
                )
            )
            broadcastFlipText.setTextColor(getColor(ColorIds.white))
            broadcastFlip.setOnClickListener(this)
            broadcastFlipText.setOnClickListener(this)
            drawable.setColorFilter(
                PorterDuffColorFilter(
                    resources.getColor(ColorIds.white),
                    PorterDuff.Mode.SRC_IN
                )
            )
            cameraOffSlot.visibility = View.GONE
            broadcastCameraText.text = resources.getString(StringResources.camera_off)
        }
        viewModel?.setCameraDisabled(cameraOn)
        this.cameraOn = cameraOn
    }

    /**
     * With more than one camera, it compares the first descriptor's id with the view model's
     * current camera. If they match, it moves to index 1, otherwise to 0. For example, when
     * descriptor 0 is selected the flip goes to 1, and the next flip comes back to 0. With one
     * camera it always selects 0.
     */
    fun syncCameraPosition() {
        if (DeviceUtils.getCameraDescriptors(this).size > 1) {

            val camerasList = DeviceUtils.getCameraDescriptors(this)
            val idBackCamera = camerasList[0].deviceId
            val idFrontCamera = viewModel?.cameraDescriptor?.deviceId

            if (idBackCamera == idFrontCamera) {
                cameraPosition = 1
                viewModel?.switchCamera(cameraPosition)
            } else {
                cameraPosition = 0
                viewModel?.switchCamera(cameraPosition)
            }
        } else {
            cameraPosition = 0
            viewModel?.switchCamera(cameraPosition)
        }

    }

    /**
     * The branch depends on the number of camera descriptors. With more than one, it selects
     * microphone 1 when the first microphone's type equals the selected one's type, and 0
     * otherwise. With one camera or none, it always selects 0.
     */
    fun syncCameraType() {
        if (DeviceUtils.getCameraDescriptors(this).size > 1) {
            val microphoneLists = DeviceUtils.getMicrophoneDescriptors(this)
            val idSpeaker = microphoneLists[0].type
            val selectedId = viewModel?.microphoneDescriptor?.type

            if (idSpeaker == selectedId) {
                viewModel?.onMicrophoneSelected(1)
            } else {
                viewModel?.onMicrophoneSelected(0)
            }
        } else {
            viewModel?.onMicrophoneSelected(0)
        }
    }

    /**
     * Both permission checks ask ContextCompat whether the runtime permission is currently
     * granted.
     */
    fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasMicPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Read by the viewer-count poll; this is 0 when the launch intent had no content id.
     */
    fun getContentId(): Int {
        return contentId;
    }

    /**
     * Themes the permission, ended and test layouts with the toolbar's foreground and background
     * colours, and tints the start-progress bar white.
     */
    fun applyLiveColors() {
        startLiveProgress.progressTintList = ColorStateList.valueOf(Color.WHITE);
        ToolbarTheme.setBorderAndTextColor(grantButton, ToolbarTheme.resolveToolbarForeground(applicationContext))
        ToolbarTheme.setBorderAndTextColor(liveEndedButton, ToolbarTheme.resolveToolbarForeground(applicationContext))
        cameraOffText.setTextColor(ToolbarTheme.resolveToolbarForeground(applicationContext))
        liveEndedTitle.setTextColor(ToolbarTheme.resolveToolbarForeground(applicationContext))
        testNetworkTitle.setTextColor(ToolbarTheme.resolveToolbarForeground(applicationContext))
        startTesting.setTextColor(ToolbarTheme.resolveToolbarForeground(applicationContext))
        permissionsDescription.setTextColor(ToolbarTheme.resolveToolbarForeground(applicationContext))
        permissionsTitle.setTextColor(ToolbarTheme.resolveToolbarForeground(applicationContext))
        mainLayout.setBackgroundColor(ToolbarTheme.getToolbarBackgroundColor(applicationContext))
        // These colour filters are applied to the icons' drawables in place.
        liveIcon.drawable.setColorFilter(
            PorterDuffColorFilter(
                ToolbarTheme.resolveToolbarForeground(applicationContext),
                PorterDuff.Mode.SRC_IN
            )
        )
        livePermissionIcon.drawable.setColorFilter(
            PorterDuffColorFilter(
                ToolbarTheme.resolveToolbarForeground(applicationContext),
                PorterDuff.Mode.SRC_IN
            )
        )
        // Tint the test progress drawable
        val progressDrawable = testProgress.progressDrawable.mutate()
        progressDrawable.colorFilter =
            PorterDuffColorFilter(
                ToolbarTheme.resolveToolbarForeground(applicationContext),
                PorterDuff.Mode.SRC_IN
            )
        testProgress.progressDrawable = progressDrawable
    }

    /**
     * Returns false to the base class's toast hook.
     */
    override fun shouldShowToast(): Boolean {
        return false
    }
}
