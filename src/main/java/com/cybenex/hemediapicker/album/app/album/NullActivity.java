package com.cybenex.hemediapicker.album.app.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.app.camera.CameraActivity;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.ArrayList;

import app.album.AlbumCaptureView;
import app.mediapicker.SettingsPresenter;
import app.mediapicker.SettingsView;
import app.presenter.BaseActivity;
import app.resources3.StringResources;
import media.loader.AlbumFileBuilder;

/**
 * Shown by a picker when its scan found no file: offers to take a picture, record a video or
 * record audio instead (AlbumCaptureView, layout album_activity_null). It gets the picker's extras
 * ("KEY_INPUT_WIDGET", "KEY_INPUT_FUNCTION" 0 image / 1 video / 2 both / 3 audio, "KEY_INPUT_ALLOW_CAMERA"
 * and the camera limits) plus "activity_result_request_code", which it puts back into its result
 * so the picker knows where the result comes from. The new file is returned as RESULT_OK with a
 * one-item list under "KEY_INPUT_CHECKED_LIST".
 */
public class NullActivity extends BaseActivity implements SettingsView {

    public SettingsPresenter view;
    public Widget widget;
    public int requestTag;

    public ActivityResultLauncher<Intent> recorderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onRecorderResult);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_null);

        Bundle extras = getIntent().getExtras();
        widget = extras.getParcelable("KEY_INPUT_WIDGET");
        requestTag = extras.getInt("activity_result_request_code");
        int function = extras.getInt("KEY_INPUT_FUNCTION");
        boolean allowCamera = extras.getBoolean("KEY_INPUT_ALLOW_CAMERA");

        view = new AlbumCaptureView(this, widget, this);
        view.onWidgetChanged(widget);
        view.setTitle(widget.getTitle());
        view.setTitleColor(widget.getTitleColor());
        view.setMessage(StringResources.album_not_found_album);
        // Only the buttons of the picker's media stay: pictures for 0 (images) and 2 (both), videos
        // for 1 and 2, audio for 3 (the audio picker).
        view.setCameraImageVisible(function == 0 || function == 2);
        view.setVisibleFlag(function == 1 || function == 2);
        view.setRecordAudioVisible(function == 3);
        if (!allowCamera) {
            view.setCameraImageVisible(false);
            view.setVisibleFlag(false);
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onNavigateBack();
            }
        });
    }

    @Override
    public void takePicture() {
        startCamera(CameraActivity.FUNCTION_CAMERA_IMAGE);
    }

    @Override
    public void takeVideo() {
        startCamera(CameraActivity.FUNCTION_CAMERA_VIDEO);
    }

    @Override
    public void recordAudio() {
        Intent intent = new Intent(this, AudioRecordActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", widget);
        recorderLauncher.launch(intent);
    }

    /**
     * Opens the camera screen with this screen's camera limits; the taken file is returned as an
     * AlbumFile.
     */
    private void startCamera(int function) {
        Bundle extras = getIntent().getExtras();
        CameraActivity.resultCallback = path -> {
            ArrayList<AlbumFile> files = new ArrayList<>();
            files.add(new AlbumFileBuilder(null).buildAlbumFile(path));
            returnFiles(files);
        };
        CameraActivity.cancelCallback = null;
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("KEY_INPUT_FUNCTION", function);
        intent.putExtra("KEY_INPUT_CAMERA_QUALITY", extras.getInt("KEY_INPUT_CAMERA_QUALITY"));
        intent.putExtra("KEY_INPUT_CAMERA_DURATION", extras.getLong("KEY_INPUT_CAMERA_DURATION"));
        intent.putExtra("KEY_INPUT_CAMERA_BYTES", extras.getLong("KEY_INPUT_CAMERA_BYTES"));
        startActivity(intent);
    }

    private void onRecorderResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            ArrayList<Parcelable> files = result.getData().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
            returnFiles(files);
        }
    }

    private void returnFiles(ArrayList<? extends Parcelable> files) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", new ArrayList<Parcelable>(files));
        data.putExtra("activity_result_request_code", requestTag);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onNavigateBack() {
        Intent data = new Intent();
        data.putExtra("activity_result_request_code", requestTag);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
