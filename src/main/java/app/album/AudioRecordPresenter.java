/*
 * Runs a microphone recording screen: each touch on the record button either starts a new take or
 * stops the current one, while a java.util.Timer counts seconds and a Handler loop feeds amplitude
 * samples into a WaveformView. Timer ticks arrive on a background thread and are posted to the UI
 * thread, where updateTimer advances the counter and restarts the sampling loop. The recorder, the
 * recording and paused flags, audioPath and savedPath are shared across these methods and decide
 * which cleanup runs. Choosing the done menu item registers the take with MediaStore, marks it
 * saved so later cleanup keeps it, and passes an AudioFile to the view.
 */
package app.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.mediapicker.VoicePlayerView;
import app.mediapicker.VoicePresenter;
import app.recording.RecordingManager;
import app.recording.WaveformView;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.util2.ColorUtils;
import app.util2.DrawableTintHelper;
import app.util2.StatusBarColorUtil;

import clicks2.DebouncedClickListener;

import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.audioplayer.AudioPlayerDialogs;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordPresenter extends VoicePresenter implements View.OnClickListener {

    public Toolbar toolbar;
    public RelativeLayout visualizerContainer;
    public RelativeLayout rootView;
    public ImageView recordButton;
    public TextView timerView;
    public WaveformView visualizer;

    public MediaRecorder recorder;
    /**
     * recording is true only between a successful start and the next stop; paused flips on each
     * onRecordTouch call and decides whether that call starts or stops a take.
     */
    public boolean recording;
    public boolean paused;
    public int elapsedSeconds;

    public String audioPath;
    public AudioFile audioFile;

    public Activity activity;
    public Widget widget;
    public MenuItem doneMenuItem;

    /**
     * Bound to the looper of the thread that constructs the presenter, so amplitudeRunnable runs
     * on that thread.
     */
    public Handler handler = new Handler();

    public Timer timer;
    public String fileName;
    /**
     * Path of the last take registered with MediaStore; deleteRecordingFile leaves a file at this
     * path in place.
     */
    private String savedPath;

    public Runnable amplitudeRunnable = new Runnable() {
        @Override public void run() {
            // Samples the recorder's peak amplitude every 30 ms and stops rescheduling itself once
            // recording turns false.
            if (recording) {
                int maxAmplitude = recorder.getMaxAmplitude();
                visualizer.addSample(maxAmplitude);
                visualizer.invalidate();
                handler.postDelayed(this, 30);
            }
        }
    };

    public AudioRecordPresenter(Activity activity, Widget widget, VoicePlayerView voicePlayerView) {
        super(activity, widget, voicePlayerView);

        this.activity = activity;
        this.widget = widget;
        
        toolbar = (Toolbar) activity.findViewById(ViewIds.toolbar);
        toolbar.setOnClickListener(new DebouncedClickListener(this));

        recordButton = (ImageView) activity.findViewById(ViewIds.ivRecordPause);
        timerView = (TextView) activity.findViewById(ViewIds.tvTimer);
        timerView.setTextColor(widget.getTitleColor());
        visualizerContainer = activity.findViewById(ViewIds.rlVisualizer);
        rootView = activity.findViewById(ViewIds.rlRoot);

        setupMenu();
    }

    private void startTimer() {
        // The counter is reset before any old timer is cancelled, so each new take counts from
        // zero.
        elapsedSeconds = 0;
        stopTimer();

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override public void run() {
                postTimerUpdate();
            }
        };

        // The first tick runs at once and then every 1000 ms on the timer's own thread.
        timer.scheduleAtFixedRate(task, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // purge drops cancelled tasks from the queue; clearing the field makes later calls
            // skip this block.
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void startRecording() {
    }

    @Override
    public void stopRecording() {
        try {
            // A live take goes through resetRecordUi, which stops and releases the recorder and
            // restores the play and done controls.
            if (recording) {
                resetRecordUi();
            }

            recording = false;

            // The unsaved take is deleted before the recorder is stopped; stop can throw when
            // nothing was captured, and that exception is printed so release still runs.
            deleteRecordingFile();
            stopTimer();

            handler.removeCallbacks(amplitudeRunnable);
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception stopE) {
                    stopE.printStackTrace();
                }
                recorder.release();
                recorder = null;
            }
        } catch (Exception regE) {
            regE.printStackTrace();
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        // The done item is hidden in both states; rootView is shown only while playing.
        doneMenuItem.setVisible(false);
        rootView.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public void onWidgetChanged(Widget widget) {
        // NavigationBar.
        StatusBarColorUtil.setActivityNavigationBarColor(activity, widget.getNavigationBarColor());
        // StatusBar.
        int statusBarDarkColor = widget.getStatusBarColor();
        // This branch reads doneMenuItem, so onCreateMenu must have run first; the widget's status
        // bar color is used only when dark status bar icons could be enabled.
        if (widget.getUiStyle() == Widget.STYLE_LIGHT) {
            if (StatusBarColorUtil.setActivityDarkStatusBar(activity, true))
                StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarDarkColor);
            else
                StatusBarColorUtil.setActivityStatusBarColor(activity, getColor(ColorIds.albumColorPrimaryBlack));

            Drawable drawable = getDrawable(DrawableIds.ic_nav_back);
            DrawableTintHelper.tintDrawable(drawable, getColor(ColorIds.albumIconDark));
            setNavigationIcon(drawable);

            Drawable resizeSrc = doneMenuItem.getIcon();

            DrawableTintHelper.tintDrawable(resizeSrc, getColor(ColorIds.albumIconDark));
            doneMenuItem.setIcon(resizeSrc);
        } else {
            StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarDarkColor);
            setNavigationIconRes(DrawableIds.ic_nav_back);
        }

        toolbar.setBackgroundColor(widget.getToolBarColor());

        visualizerContainer.setBackgroundColor(widget.getToolBarColor());
        // A fresh WaveformView fills the container; onRecordTouch replaces it on each new take.
        visualizer = new WaveformView(activity, widget, null);
        visualizer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        visualizerContainer.addView(visualizer);

        // onRecordTouch returns false, so the touch event is not consumed here.
        recordButton.setOnTouchListener((view, motionEvent) -> {
            return onRecordTouch(widget, view, motionEvent);
        });

        activity.findViewById(ViewIds.btnPlaySlider).setOnClickListener(view -> {
            onPlayClick(view);
        });
    }

    public final boolean onRecordTouch(Widget widget, View view, MotionEvent motionEvent) {
        // When paused becomes true a new take starts; when it becomes false the current take stops
        // through resetRecordUi. The method always returns false.
        paused = !paused;

        if (paused) {
            activity.findViewById(ViewIds.btnPlaySlider).setVisibility(View.GONE);
            doneMenuItem.setVisible(false);
            // The previous take's file, unless saved, is deleted before a new path is chosen.
            deleteRecordingFile();
            visualizerContainer.removeAllViews();
            visualizer = new WaveformView(activity, widget, null);
            visualizer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            visualizerContainer.addView(visualizer);

            recordButton.setImageResource(DrawableIds.album_ic_stop_icon);
            RecordingManager.getInstance().initialize(activity);

            DateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
            // The name joins a fixed prefix, the current time in the yyyyMMdd_HH_mm_ss pattern and
            // an .mp3 suffix, and the file goes in the public Music directory.
            fileName = "recording_" + sdf.format(new Date()) + ".mp3";
            File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            audioPath = new File(rootPath + "/" + fileName).getPath();

            recorder = new MediaRecorder();

            // MediaRecorder needs the source, output format, encoder and output file set in this
            // order before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioPath);

            try {
                recorder.prepare();
                recorder.start();

                recording = true;
            } catch (IllegalStateException iE) {
                Toast.makeText(activity, activity.getResources().getString(StringResources.album_rec_fail), Toast.LENGTH_LONG).show();
                iE.printStackTrace();
                recording = false;
            } catch (IOException ioE) {
                Toast.makeText(activity, activity.getResources().getString(StringResources.album_rec_fail), Toast.LENGTH_LONG).show();
                ioE.printStackTrace();
                recording = false;
            }

            startTimer();
        } else
            resetRecordUi();
        return false;
    }

    public final void onPlayClick(View view) {
        // Plays the file at audioPath in a dialog; the play button is hidden while a take is
        // running.
        AudioPlayerDialogs.create(activity, audioPath).show();
    }

    public final void updateTimer() {
        // Each tick adds one second, so after ticks at 0, 1000 and 2000 ms elapsedSeconds is 3.
        // The sampling loop is removed before being posted again, so each tick leaves a single
        // pending chain rather than adding another.
        if (recording) {
            elapsedSeconds++;
            timerView.setText(RecordingManager.formatDuration(elapsedSeconds));
            handler.removeCallbacks(amplitudeRunnable);
            handler.post(amplitudeRunnable);
        }
    }

    public static String getMimeType(String url) {
        String type = null;
        // Returns null when the extension has no known MIME type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        return type;
    }

    public final void saveRecording() {
        // audioPath must be set; its parent folder name becomes both the AudioFile artist and the
        // MediaStore album.
        File parentPath = new File(audioPath);
        parentPath = parentPath.getParentFile();

        audioFile = new AudioFile();
        audioFile.setPath(fileName);
        audioFile.setArtist(parentPath.getName());

        // The duration is read by preparing a MediaPlayer on the file; if that fails the duration
        // stays unset, and the player is released in every case.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(audioPath);
            player.prepare();
            audioFile.setDuration(player.getDuration());
        } catch (Exception e) {
            // No Operation.
        } finally {
            player.release();
        }

        audioFile.setAlbum(audioPath);

        audioFile.setTitle("<unknown>");

        ContentValues values = new ContentValues();

        long current = System.currentTimeMillis();

        values.put(MediaStore.Audio.Media.TITLE, fileName);
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Audio.Media.MIME_TYPE, getMimeType(audioPath));
        values.put(MediaStore.Audio.Media.DATA, audioPath);
        values.put(MediaStore.Audio.Media.ALBUM, parentPath.getName());
        values.put(MediaStore.Audio.Media.DURATION, audioFile.getDuration());

        ContentResolver contentResolver = activity.getContentResolver();

        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Uri newUri = contentResolver.insert(base, values);

        // The scan broadcast carries the URI returned by the insert; savedPath is set last, so
        // deleteRecordingFile keeps this file afterwards.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(newUri);

        activity.sendBroadcast(mediaScanIntent);
        savedPath = audioPath;
    }

    public final void resetRecordUi() {
        // Ends a take: the play and done controls come back, the timer stops and the record icon
        // returns.
        activity.findViewById(ViewIds.btnPlaySlider).setVisibility(View.VISIBLE);
        doneMenuItem.setVisible(true);

        stopTimer();

        recordButton.setImageResource(DrawableIds.album_ic_record_icon);
        RecordingManager.getInstance().initialize(activity);

        // stop may throw, so release sits in finally and the recorder is cleared whether or not
        // stop succeeded.
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }

        recording = false;
        // Removing the posted sampling loop stops waveform updates at once, instead of waiting for
        // its next run to see recording as false.
        handler.removeCallbacks(amplitudeRunnable);
    }

    /**
     * No-op when no recording path exists, the file was saved, or the file is already gone.
     */
    private void deleteRecordingFile() {
        // Any failure is printed and swallowed, so the caller's cleanup continues.
        try {
            if (audioPath != null && !audioPath.equals(savedPath)) {
                File file = new File(audioPath);

                if (file.exists())
                    file.delete();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public final void postTimerUpdate() {
        // Timer ticks run off the UI thread, so view updates are posted to it.
        activity.runOnUiThread(this::updateTimer);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override public void onCreateMenu(Menu menu) {
        // Clearing keeps repeated creation from duplicating the done item; its icon is tinted with
        // the title color when a widget is present.
        menu.clear();
        getMenuInflater().inflate(MenuRes.album_menu_selected_list, menu);
        doneMenuItem = menu.findItem(ViewIds.album_menu_done);

        if (widget != null)
            doneMenuItem.setIcon(ColorUtils.getTintedDrawable(activity, DrawableIds.ic_tick_icon, widget.getTitleColor()));
        else
            doneMenuItem.setIcon(DrawableIds.ic_tick_icon);
    }

    @Override public void onClick(View v) {
    }

    @Override public void onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.album_menu_done) {
            // audioFile is built inside saveRecording, so that call must come before onAudioPlay;
            // with no take yet, a toast reports the empty recording.
            if (!TextUtils.isEmpty(audioPath)) {
                saveRecording();

                getView().onAudioPlay(audioFile);
            } else {
                Toast.makeText(activity, activity.getResources().getString(StringResources.recording_empty), Toast.LENGTH_LONG).show();
            }
        }
    }
}
