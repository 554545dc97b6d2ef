package com.cybenex.hemediapicker.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.videotrimmer.view.RangeSeekBarView;

import java.io.File;
import java.io.IOException;

import app.media3.VideoTranscoder;
import app.util2.DrawableTintHelper;
import listeners.OnK4LVideoListener;
import listeners.OnTrimVideoListener;
import ui.callbacks.RangeSeekListener;

/**
 * Video trimmer view (the K4L trimmer's screen, layout view_time_line): plays the video, lets the
 * user pick the start and end on a range bar, shows the file size, the selection and the length,
 * and on save cuts the range into a new MP4 in the destination folder (VideoTranscoder, without
 * re-encoding, so cuts snap to key frames). Results go to the OnTrimVideoListener on the main
 * thread; the OnK4LVideoListener hears when the video is ready.
 */
public class K4LVideoTrimmer extends FrameLayout implements RangeSeekListener {

    /** How often playback is checked against the end of the selection. */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private VideoView videoView;
    private ImageView playView;
    private RangeSeekBarView rangeSeekBar;
    private View infoLayout;
    private TextView sizeText;
    private TextView selectionText;
    private TextView durationText;

    private Uri src;
    private String destinationPath;
    private int maxDuration;
    private int duration;
    private int startPosition;
    private int endPosition;

    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Stops playback at the end of the selection and rewinds to its start. */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.getCurrentPosition() >= endPosition) {
                videoView.pause();
                videoView.seekTo(startPosition);
                playView.setVisibility(View.VISIBLE);
            } else if (videoView.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = findViewById(R.id.video_loader);
        playView = findViewById(R.id.icon_video_play);
        rangeSeekBar = findViewById(R.id.timeLineBar);
        infoLayout = findViewById(R.id.timeText);
        sizeText = findViewById(R.id.textSize);
        selectionText = findViewById(R.id.textTimeSelection);
        durationText = findViewById(R.id.textTime);

        findViewById(R.id.layout_surface_view).setOnClickListener(v -> onClickVideoPlayPause());
        findViewById(R.id.btCancel).setOnClickListener(v -> onCancelClicked());
        findViewById(R.id.btSave).setOnClickListener(v -> onSaveClicked());
        rangeSeekBar.addOnRangeSeekBarListener(this);

        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(mp -> onVideoCompleted());
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (onTrimVideoListener != null) {
                onTrimVideoListener.onError("Something went wrong reason : " + what);
            }
            return false;
        });
    }

    /**
     * Loads the video to trim and shows its file size.
     */
    public void setVideoURI(Uri videoURI) {
        src = videoURI;
        if (src.getPath() != null) {
            sizeText.setText(DrawableTintHelper.formatFileSize(new File(src.getPath()).length()));
        }
        videoView.setVideoURI(src);
        videoView.requestFocus();
    }

    /**
     * Folder the trimmed file is written to.
     */
    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    /**
     * Longest selection offered when the video opens, in seconds.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        this.onTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        this.onK4LVideoListener = onK4LVideoListener;
    }

    /**
     * Shows or hides the size / selection / length line.
     */
    public void setVideoInformationVisibility(boolean visible) {
        infoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops playback and the progress checks; call when the screen closes.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        duration = videoView.getDuration();
        rangeSeekBar.initMaxWidth();
        // A video longer than the maximum opens with the middle part of that length selected.
        if (maxDuration > 0 && duration >= maxDuration) {
            startPosition = duration / 2 - maxDuration / 2;
            endPosition = duration / 2 + maxDuration / 2;
            rangeSeekBar.setThumbValue(0, startPosition * 100f / duration);
            rangeSeekBar.setThumbValue(1, endPosition * 100f / duration);
        } else {
            startPosition = 0;
            endPosition = duration;
        }
        videoView.seekTo(startPosition);
        durationText.setText(formatTime(duration));
        showSelection();
        if (onK4LVideoListener != null) {
            onK4LVideoListener.onVideoProgress();
        }
    }

    private void onVideoCompleted() {
        videoView.seekTo(startPosition);
        playView.setVisibility(View.VISIBLE);
    }

    private void onClickVideoPlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playView.setVisibility(View.VISIBLE);
        } else {
            if (videoView.getCurrentPosition() >= endPosition) {
                videoView.seekTo(startPosition);
            }
            videoView.start();
            playView.setVisibility(View.GONE);
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }
    }

    private void onCancelClicked() {
        destroy();
        if (onTrimVideoListener != null) {
            onTrimVideoListener.cancelAction();
        }
    }

    /**
     * An untouched selection returns the source itself; otherwise the range is cut on a
     * background thread.
     */
    private void onSaveClicked() {
        if (onTrimVideoListener == null) {
            return;
        }
        if (startPosition <= 0 && endPosition >= duration) {
            onTrimVideoListener.onFinishedTrimming(src, true);
            return;
        }
        videoView.pause();
        playView.setVisibility(View.VISIBLE);
        onTrimVideoListener.onTrimStarted();

        final OnTrimVideoListener listener = onTrimVideoListener;
        final String sourcePath = src.getPath();
        final File output = new File(destinationPath, "trimmedVideo_" + System.currentTimeMillis() + ".mp4");
        final int start = startPosition;
        final int end = endPosition;
        new Thread(() -> {
            try {
                new VideoTranscoder().transcode(sourcePath, output.getPath(), start, end, true, true);
                handler.post(() -> listener.onFinishedTrimming(Uri.fromFile(output), true));
            } catch (IOException | IllegalStateException | IllegalArgumentException e) {
                handler.post(() -> listener.onError(e.getMessage()));
            }
        }).start();
    }

    private void showSelection() {
        selectionText.setText(formatTime(startPosition) + " - " + formatTime(endPosition));
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour.
     */
    private static String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onStartChanged(RangeSeekBarView view, int barIndex, float normalizedMinValue) {
        startPosition = (int) (duration * normalizedMinValue / 100L);
        videoView.seekTo(startPosition);
        showSelection();
    }

    @Override
    public void onEndChanged(RangeSeekBarView view, int barIndex, float normalizedMaxValue) {
        endPosition = (int) (duration * normalizedMaxValue / 100L);
        showSelection();
    }

    @Override
    public void onStartDragStopped(RangeSeekBarView view, int barIndex, float normalizedSeekerValue) {
        pausePlayback();
    }

    @Override
    public void onEndDragStopped(RangeSeekBarView view, int barIndex, float normalizedSeekerValue) {
        pausePlayback();
    }

    private void pausePlayback() {
        handler.removeCallbacks(progressRunnable);
        videoView.pause();
        playView.setVisibility(View.VISIBLE);
    }
}
