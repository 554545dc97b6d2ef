/*
 * Shows a play button and an audio file's length, and either opens a dialog player or plays the
 * file in place with a MediaPlayer. setUrl stops any playback, stores the url and fills in the
 * length once a background read returns. A tap picks the source, with audioUrl taking precedence
 * over url, and then opens the dialog or toggles in-place playback. The mediaPlayer field holds
 * the playback state: it is non-null while a file is preparing or playing. stop releases it on a
 * second tap, on completion, on failure and when the view leaves the window.
 */
package com.cybenex.hemediapicker.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chat2.DurationLoader;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import audio.AudioPlayerDialog;

import com.cybenex.util.Utilities;

/**
 * Small audio row (play button and length) for an answer's or an upload's audio file. With
 * showAudioDialog set, a tap opens AudioPlayerDialog; otherwise the file plays in place.
 */
public class AudioPlayer extends FrameLayout implements View.OnClickListener {

    public ImageView playButton;
    public TextView endTimeText;
    public ProgressBar progressBar;

    private String url;
    private String audioUrl;
    private boolean showAudioDialog;
    private MediaPlayer mediaPlayer;

    public AudioPlayer(Context context) {
        this(context, null);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.layout_audio_player, this, true);
        playButton = findViewById(ViewIds.ivPlay);
        endTimeText = findViewById(ViewIds.player_end_time);
        progressBar = findViewById(ViewIds.msg_progressbar_attach);
        progressBar.setVisibility(GONE);
        playButton.setImageResource(DrawableIds.album_ic_play_icon);
        playButton.setOnClickListener(this);
    }

    /**
     * Sets the file to play and shows its length, read off the main thread.
     */
    public void setUrl(String url) {
        // Releases any player of the previous file, so a new url never plays over an old one.
        stop();
        this.url = url;
        endTimeText.setText("--");
        new DurationLoader().readDurationAsync(url, new DurationLoader.DurationCallback() {
            @Override
            public void onDurationReady(final String formatted) {
                post(() -> {
                    // Compares references, so a length read for an earlier setUrl call is dropped
                    // once another url has been set.
                    if (url == AudioPlayer.this.url) endTimeText.setText(formatted);
                });
            }

            // On failure the placeholder "--" stays.
            @Override
            public void onError() {
            }
        });
    }

    /**
     * Sets the url handed to the audio dialog (falls back to the one given to setUrl).
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setShowAudioDialog(boolean showAudioDialog) {
        this.showAudioDialog = showAudioDialog;
    }

    @Override
    public void onClick(View view) {
        String source = audioUrl != null ? audioUrl : url;
        if (source == null) return;
        try {
            // In dialog mode no in-place player is created, so the tap only opens the dialog.
            if (showAudioDialog) {
                new AudioPlayerDialog(getContext(), source).show();
            } else if (mediaPlayer != null) {
                stop();
            } else {
                play(source);
            }
        } catch (Exception e) {
            // If, for example, setDataSource rejects the source, the partly built player is
            // released and the button goes back to play.
            stop();
            Utilities.Log(e);
        }
    }

    private void play(String source) throws Exception {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(source);
        // Playback begins only after the asynchronous prepare finishes, and the spinner shows
        // until then.
        mediaPlayer.setOnPreparedListener(mp -> {
            progressBar.setVisibility(GONE);
            mp.start();
        });
        // Completion releases the player, so the next tap starts over from the beginning.
        mediaPlayer.setOnCompletionListener(mp -> stop());
        progressBar.setVisibility(VISIBLE);
        playButton.setImageResource(DrawableIds.album_ic_pause_icon);
        mediaPlayer.prepareAsync();
    }

    /**
     * Stops and releases in-place playback, if any.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        progressBar.setVisibility(GONE);
        playButton.setImageResource(DrawableIds.album_ic_play_icon);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the MediaPlayer when the row is removed or scrolled away, so no audio keeps
        // playing unseen.
        stop();
        super.onDetachedFromWindow();
    }
}
