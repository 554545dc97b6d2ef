/*
 * Plays one audio URL in a dialog with play/pause, close, elapsed and total time, and a seek bar.
 * onCreate sets up the window and calls initViews, which finds the views, builds an ExoPlayer and
 * passes the URL through loadSource to preparePlayer. preparePlayer registers playerListener,
 * prepares the source and starts playback. The listener fills in the controls once the player is
 * ready and rewinds when playback ends, while a Handler loop refreshes the bar and times during
 * play. isPlaying is the flag shared by clicks, focus changes and that loop; onStop releases the
 * player, and onStart rebuilds it if it was released.
 */
package audio;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import androidx.media3.datasource.DefaultDataSource;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Formatter;
import java.util.Locale;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import androidx.media3.extractor.DefaultExtractorsFactory;

import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;

public class AudioPlayerDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public String url;
    public ExoPlayer player;
    public int lastIndex = -1;
    public int savedState;
    /**
     * Holds the play state last requested through setPlayPause, not a reading from the player; the
     * refresh loop ends as soon as it is false.
     */
    public boolean isPlaying = false;
    public TextView currentTimeView;
    public TextView endTimeView;
    public SeekBar seekBar;
    public Handler handler;
    public ImageView playButton;
    public TextView separatorView;
    public ImageView closeButton;
    public ProgressBar progressBar;
    /**
     * Becomes true only when focus is lost during playback, and is cleared again once playback
     * resumes.
     */
    private boolean pausedForFocus = false;

    public AudioPlayerDialog(Context context, String url) throws Exception {
        super(context);

        this.context = context;
        this.url = url;
    }

    /**
     * Requires setContentView to have run first, since every view lookup depends on the layout.
     * Each call builds a new player and starts loading url, so it is called only when no player
     * exists: from onCreate, and from onStart after onStop has released the player.
     */
    public final void initViews() throws Exception {
        handler = new Handler();
        closeButton = findViewById(ViewIds.ivClose);
        progressBar = findViewById(ViewIds.progress);
        playButton = findViewById(ViewIds.ivPlay);
        playButton.requestFocus();
        separatorView = findViewById(ViewIds.tvSeprator);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        DefaultLoadControl trackSelector = new DefaultLoadControl();
        player = new ExoPlayer.Builder(context)
                .setRenderersFactory(renderersFactory)
                .setLoadControl(trackSelector)
                .build();
        currentTimeView = findViewById(ViewIds.time_current);
        endTimeView = findViewById(ViewIds.player_end_time);
        seekBar = findViewById(ViewIds.mediacontroller_progress);
        seekBar.requestFocus();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The bar counts in 10 ms steps, so progress is scaled back to milliseconds;
                    // for example, progress 4500 seeks to 45000 ms. Only user drags seek, so the
                    // refresh loop's own setProgress calls never reach the player.
                    player.seekTo(player.getCurrentMediaItemIndex(), progress * 10);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        loadSource(url);
        playButton.setOnClickListener(new DebouncedClickListener(this));
        closeButton.setOnClickListener(new DebouncedClickListener(this));
        // The buttons' rows, with their words, pass their taps to the buttons.
        ((View) playButton.getParent()).setOnClickListener(row -> playButton.performClick());
        ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());
    }

    /**
     * Added to the player in preparePlayer and removed in onStop before release.
     */
    public Player.Listener playerListener = new Player.Listener() {
        @Override

        public void onAudioSessionIdChanged(int playbackState) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean playWhenReady) {
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Idle and buffering states are ignored.
            switch (playbackState) {
                // The player pauses and rewinds to the start.
                case Player.STATE_ENDED:
                    // playback ended
                    Utilities.e("setPlayPause", "onPlayerStateChanged");
                    setPlayPause(false);
                    player.seekTo(0);
                    break;
                // The controls are set up once the duration is known.
                case Player.STATE_READY:
                    // ready to play
                    initControls();
                    break;
            }
        }
    };

    /**
     * Runs on every transition to STATE_READY and resets the bar to 0 with a max of duration / 10;
     * a 180000 ms track gives a max of 18000. Any exception is only logged.
     */
    public final void initControls() {
        try {
            currentTimeView.setText(formatTime((int) player.getCurrentPosition()));
            endTimeView.setText(formatTime((int) player.getDuration()));
            seekBar.setThumbTintList(ColorStateList.valueOf(getContext().getResources().getColor(ColorIds.title_color)));
            separatorView.setVisibility(View.VISIBLE);
            playButton.setEnabled(true);
            seekBar.setProgress(0);
            seekBar.setMax((int) player.getDuration() / 10);
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * Registers the listener before prepare so the first READY state is caught. Playback is
     * requested at once, and sound starts when the player becomes ready.
     */
    public final void preparePlayer(Uri uri) {
        try {
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);

            new DefaultExtractorsFactory();

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri));

            player.addListener(playerListener);
            player.setMediaSource(mediaSource);
            player.prepare();
            setPlayPause(true);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Keeps isPlaying, the player's play-when-ready flag and the button icon in step. After onStop
     * the player is null, so only the flag and the icon change. Starting also posts a new refresh
     * loop, and stopping lets the running loop end on its next tick.
     */
    public final void setPlayPause(boolean play) {
        try {
            isPlaying = play;

            if (player != null)
                player.setPlayWhenReady(play);
            if (!isPlaying) {
                playButton.setImageResource(DrawableIds.ic_play);
                Utilities.e("Audio_Playing", NewPreferenceHelper.sessionCounter + " Stop Playing");
            } else {
                Utilities.e("Audio_Playing", NewPreferenceHelper.sessionCounter + "!=" + savedState);
                startProgressUpdates();
                playButton.setImageResource(DrawableIds.ic_pause);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    public final void startProgressUpdates() {
        seekBar.setProgress(0);
        seekBar.setMax((int) player.getDuration() / 10);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && isPlaying) {
                    seekBar.setMax((int) player.getDuration() / 10);
                    // At 45000 ms, the bar is set to 4500.
                    int progress = (int) player.getCurrentPosition() / 10;
                    seekBar.setProgress(progress);
                    currentTimeView.setText(formatTime((int) player.getCurrentPosition()));
                    endTimeView.setText(formatTime((int) player.getDuration()));
                    // Reposts itself every 10 ms, one bar step; once the player is null or
                    // isPlaying is false, it is not reposted and the loop ends.
                    handler.postDelayed(this, 10);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both buttons reach this through DebouncedClickListener, so the tapped view is told apart
        // by identity.
        if (view == closeButton) {
            stopPlayback();
            dismiss();
        } else if (view == playButton) {
            setPlayPause(!isPlaying);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestFeature must run before setContentView, or the window throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutRes.dialog_audio);
            setCancelable(true);
            configureWindow();
            initViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // On the first start after onCreate the player already exists, so this runs only after
        // onStop has released it. A null handler means initViews never ran, and nothing is
        // rebuilt.
        if (player == null && handler != null) {
            try {
                initViews();
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen pauses playback and releases the player.
        setPlayPause(false);
        if (player != null) {
            // The listener is removed and the field set to null, so later calls see no player and
            // onStart knows to rebuild it.
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus pauses playback, and regaining focus resumes it only if it was playing
        // when focus was lost.
        if (!hasFocus) {
            // isPlaying is read before stopPlayback clears it.
            pausedForFocus = isPlaying;
            stopPlayback();
            Utilities.i("onWindowFocusChanged", "onWindowFocusChanged");
        }else if (pausedForFocus) {
            pausedForFocus = false;
            setPlayPause(true);
        }
    }

    public final void configureWindow() throws Exception {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    public void loadSource(String source) {
        preparePlayer(Uri.parse(source));
    }

    public void stopPlayback() {
        if (player!= null) {
            Utilities.e("setPlayPause", "stop");
            setPlayPause(false);
        }
    }
    /**
     * Splits milliseconds into hours, minutes and seconds, and shows hours only when they are
     * nonzero: 3725000 ms gives 1:02:05, and 65000 ms gives 01:05.
     */
    public final String formatTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
