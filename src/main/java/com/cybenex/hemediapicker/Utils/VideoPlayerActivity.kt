/*
 * Plays one video, named by a URL in the launching intent, full screen with a media3 ExoPlayer.
 * onCreate reads the URL and mute flag and builds one progressive media source; the player itself
 * is only built later, in onStart or onResume through resumePlayer. onPause and onDestroy release
 * the player and keep its position in playbackPosition, so the next resume rebuilds it and seeks
 * back there. The activity listens to its own player to show or hide the loading bar.
 */
package com.cybenex.hemediapicker.Utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.media3.ui.PlayerView

import clicks.DebouncedClickListener

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

import com.cybenex.app.R

import app.util2.AppConstants


class VideoPlayerActivity : AppCompatActivity(), Player.Listener {

    private var url: String? = null
    private var mute: Boolean = false
    var playerView: PlayerView? = null
    private var player: ExoPlayer? = null
    var progressBar: ProgressBar? = null
    private var mediaSource: MediaSource? = null
    private var playbackPosition: Long = 0
    var backButton: ImageView? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConstants.setAppLocale(this)
        setContentView(R.layout.activity_video_player_new)
        // Any failure while reading extras or building the source is only printed, so the activity
        // stays open with whatever fields were set before the throw.
        try {

            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            readIntentExtras()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            releasePlayer()
        } catch (e: Exception) {

        }
    }

    public override fun onPause() {
        super.onPause()
        try {
            releasePlayer()
        } catch (e: Exception) {

        }
    }

    public override fun onResume() {
        super.onResume()
        try {
            resumePlayer()
        } catch (e: Exception) {

        }
    }

    /**
     * onStart and onResume both call resumePlayer, so on a normal launch the first call builds the
     * player and the second takes the else branch, setting and preparing the same source again.
     */
    public override fun onStart() {
        super.onStart()
        try {
            resumePlayer()
        } catch (e: Exception) {

        }
    }

    private fun resumePlayer() {
        if (player == null) {
            initializePlayer(true)
        } else {
            // Reached when a player already exists; playback then seeks to playbackPosition, which
            // holds the position saved by the last release, or 0 before any release.
            player!!.setMediaSource(mediaSource!!)
            player!!.prepare()
            player!!.seekTo(playbackPosition)
            player!!.playWhenReady = true
        }
    }

    private fun initializePlayer(playWhenReady: Boolean) {
        if (player == null) {
            player = ExoPlayer.Builder(this).build()
            playerView!!.player = player
            player!!.setMediaSource(mediaSource!!)
            player!!.prepare()
            player!!.seekTo(playbackPosition)
            // Registering the activity as listener is what drives onPlaybackStateChanged and the
            // progress bar.
            player!!.addListener(this)
            player!!.playWhenReady = playWhenReady
            if (mute) {
                player!!.setVolume(0f)
            }
        } else {
            player!!.playWhenReady = playWhenReady
        }
    }

    private fun releasePlayer() {
        if (player != null) {
            // The position must be read before release, since the player is dropped right after
            // and this field is the only place it survives until the next initializePlayer.
            playbackPosition = player!!.currentPosition
            player!!.release()
            player = null
        }
    }

    // Only buffering shows the loader; every handled state refreshes the player view.
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                progressBar!!.visibility = View.GONE
                playerView!!.showController()
            }
            Player.STATE_BUFFERING -> {
                progressBar!!.visibility = View.VISIBLE
                playerView!!.showController()
            }
            Player.STATE_IDLE ->{
                progressBar!!.visibility = View.GONE
                playerView!!.showController()
            }
            Player.STATE_ENDED ->{
                progressBar!!.visibility = View.GONE
                playerView!!.showController()
            }
        }
    }

    private fun readIntentExtras() {

        if (intent != null) {

            // The URL is copied only when the extra is present and mute only when it is true, so
            // otherwise both fields keep their defaults, null and false.
            if (intent.getStringExtra("extra_url") != null) {
                url = intent.getStringExtra("extra_url")
            }

            if (intent.getBooleanExtra("extra_ismute", false)) {
                mute = intent.getBooleanExtra("extra_ismute", false)
            }
        }
    }

    private fun initViews() {
        backButton=findViewById(R.id.ivBack)
        progressBar = findViewById(R.id.pbLoading)
        playerView = findViewById(R.id.ep_video_view)
        // DefaultDataSource picks its loader from the URI scheme, so the same source serves both
        // local and network URLs.
        val dataSourceFactory = DefaultDataSource.Factory(this)

        mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
            MediaItem.fromUri(
                Uri.parse(
                    url
                )
            )
        )

        backButton?.setOnClickListener(DebouncedClickListener(View.OnClickListener { finish() }))

    }


    companion object {
        /**
         * JvmOverloads also gives Java callers a two-argument start(context, url) with mute false;
         * these extra keys must match the ones readIntentExtras reads.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, url: String?, mute: Boolean = false) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_ismute", mute)
            context.startActivity(intent)
        }
    }
}
