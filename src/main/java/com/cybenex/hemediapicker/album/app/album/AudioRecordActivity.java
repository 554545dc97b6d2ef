package com.cybenex.hemediapicker.album.app.album;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.ArrayList;

import app.album.AudioRecordPresenter;
import app.mediapicker.VoicePlayerView;
import app.presenter.BaseActivity;
import callback.ResultCallback;

/**
 * Hosts AudioRecordPresenter (layout album_activity_audio_record): records one audio clip from the
 * microphone. When the clip is saved it goes to resultCallback as a one-item list and is also
 * returned as RESULT_OK with that list under "KEY_INPUT_CHECKED_LIST"; going back, or a refused
 * microphone, reports to cancelCallback. finish() clears both callbacks, so they serve one launch.
 * Extras: "KEY_INPUT_WIDGET".
 */
public class AudioRecordActivity extends BaseActivity implements VoicePlayerView {

    /** Request code of the microphone permission (BaseActivity's texts: 280 microphone). */
    private static final int CODE_PERMISSION_AUDIO = 280;

    public static ResultCallback<ArrayList<AudioFile>> resultCallback;
    public static ResultCallback<String> cancelCallback;

    public AudioRecordPresenter presenter;
    public Widget widget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_audio_record);
        widget = getIntent().getParcelableExtra("KEY_INPUT_WIDGET");

        presenter = new AudioRecordPresenter(this, widget, this);
        presenter.onWidgetChanged(widget);
        presenter.setTitle(widget.getTitle());
        presenter.setTitleColor(widget.getTitleColor());
        // The recorder stays hidden until the microphone may be used.
        presenter.setPlaying(false);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onNavigateBack();
            }
        });
        requestPermissions(this, audioPermissions(), CODE_PERMISSION_AUDIO);
    }

    /**
     * Microphone plus the storage set of the running Android version (media audio from API 33,
     * read storage from API 30, read and write storage below).
     */
    private static String[] audioPermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            return audioMediaPermissions;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return audioReadStoragePermissions;
        }
        return audioStoragePermissions;
    }

    @Override
    public void onPermissionGranted(int code) {
        presenter.setPlaying(true);
    }

    @Override
    public void onPermissionDenied(int code) {
        notifyCanceled();
    }

    @Override
    public void onNavigateBack() {
        notifyCanceled();
    }

    @Override
    public void onAudioPlay(AudioFile audio) {
        ArrayList<AudioFile> files = new ArrayList<>();
        files.add(audio);
        // The callback has to run before finish(), which clears it.
        if (resultCallback != null) {
            resultCallback.onResult(files);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", files);
        setResult(RESULT_OK, data);
        finish();
    }

    private void notifyCanceled() {
        if (cancelCallback != null) {
            cancelCallback.onResult("User canceled.");
        }
        finish();
    }

    @Override
    public void finish() {
        resultCallback = null;
        cancelCallback = null;
        super.finish();
    }
}
