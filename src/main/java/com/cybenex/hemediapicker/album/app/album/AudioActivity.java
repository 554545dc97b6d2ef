/*
 * Lets the user pick audio files once storage or media-audio permission is granted, then hands the
 * picks back through static callbacks. onCreate reads the launch extras, builds the presenter and
 * requests permissions. onPermissionGranted starts an AlbumScanTask, and its onAudioLoaded result
 * fills folders and checkedList. Taps arrive in onProgress, which toggles or picks a file, and in
 * onSelectionChanged, which plays a preview. onComplete or a single-mode pick reports through
 * selectedCallback, while Back or a cancelled empty-state screen reports through cancelCallback.
 * The caller must set both callbacks before launch, because finish clears them.
 */
package com.cybenex.hemediapicker.album.app.album;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.audioplayer.AudioPlayerDialogs;
import com.cybenex.util.Utilities;

import app.album.AudioPresenter;
import app.mediapicker.AudioPickerPresenter;
import app.mediapicker.AudioPickerView;
import app.presenter.BaseActivity;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.util2.AppConstants;
import app.util2.DrawableTintHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

import media.loader.AlbumScanTask;
import media.loader.UrlHelper;

public class AudioActivity extends BaseActivity implements AudioPickerView, AlbumScanTask.AudioCallback {
    public AudioPickerPresenter presenter;
    /**
     * These are static, so the caller assigns them before starting the activity. finish resets
     * both to null, so every launch needs them set again.
     */
    public static ResultCallback<ArrayList<AudioFile>> selectedCallback;
    public static ResultCallback<String> cancelCallback;

    public Widget widget;
    /**
     * Passed to AlbumScanTask and also used to choose the plural string for the limit toast: 0
     * picks the image text, 1 the video text, and anything else the album text.
     */
    public int function;
    public boolean filterVisible;
    /**
     * This is the most files that choice mode 1 lets the user check. readIntentExtras forces it to
     * 1 in mode 2.
     */
    public int limitCount;
    public boolean allowRecorder;
    public int choiceMode;
    /**
     * Filled by the scan result. Listing, toggling, preview and insertion all use only the folder
     * at index 0, so the list must not be empty once loaded.
     */
    public List<AlbumFolder> folders;
    /**
     * The scan's preselected files replace this list. Toggles then add to it or remove from it,
     * and it is the list handed to selectedCallback.
     */
    public ArrayList<AudioFile> checkedList;
    /**
     * Non-null only while a scan is running. Back cancels it, and onAudioLoaded clears it.
     */
    public AlbumScanTask loadTask;
    public double fileSizeLimit;

    /**
     * The launcher is registered in a field initializer because result launchers must be
     * registered before the activity is started. Every result is routed to handleActivityResult.
     */
    public ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                handleActivityResult(result);
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.setAppLocale(this);
        setContentView(LayoutRes.album_activity_audio);
        registerBackCallback();
        // This must run before the presenter is built, because widget and the other settings come
        // from the extras.
        readIntentExtras();

        presenter = new AudioPresenter(this, widget, this);
        presenter.onWidgetChanged(widget);
        presenter.setTitle(widget.getTitle());
        presenter.setTitleColor(widget.getTitleColor());
        presenter.setSubtitleColor(widget.getTitleColor());

        // The Complete button stays hidden until onAudioLoaded decides by choice mode whether it
        // is needed.
        presenter.setCompleteVisible(false);

        if (allowRecorder) {
            presenter.setRecorderVisible(true);
        } else {
            presenter.setRecorderVisible(false);
        }
        int requestCode = 210;
        int sdkInt = Build.VERSION.SDK_INT;
        String[] permissions;
        // The permission set depends on SDK level: above 32 uses media-audio permissions, R (30)
        // through 32 uses read-storage, and below R uses the full storage set. For example, SDK 31
        // gives readStoragePermissions.
        if (sdkInt > 32) {

            permissions = mediaAudioPermissions;
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            permissions = readStoragePermissions;
        } else {
            permissions = storagePermissions;
        }
        requestPermissions(this, permissions, requestCode);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On return with openedSettings set, the same SDK-based permission set is checked again.
        // If every permission is held, loading starts; otherwise the activity closes.
        if (openedSettings) {
            String[] permissions;
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt > 32) {

                permissions = mediaAudioPermissions;
            }  else if (sdkInt >= Build.VERSION_CODES.R) {
                permissions = readStoragePermissions;
            } else {
                permissions = storagePermissions;
            }
            // onPermissionGranted ignores its argument and re-checks the permissions itself, so
            // the 0 passed here does not affect the outcome.
            if (hasAllPermissions(this, permissions))
                onPermissionGranted(0);
            else {
                finish();
            }
        }
    }

    private void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The scan is stopped before cancelling so its result is not delivered to a
                // closing activity.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                cancelOnBack(AudioActivity.this);
            }
        });
    }

    public static void cancelOnBack(AudioActivity audioActivity) {
        audioActivity.notifyCanceled();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        widget = extras.getParcelable("KEY_INPUT_WIDGET");
        function = extras.getInt("KEY_INPUT_FUNCTION");
        filterVisible = extras.getBoolean("KEY_INPUT_FILTER_VISIBILITY");
        limitCount = extras.getInt("KEY_INPUT_LIMIT_COUNT");
        allowRecorder = extras.getBoolean("KEY_INPUT_ALLOW_RECORDER");
        choiceMode = extras.getInt("KEY_INPUT_CHOICE_MODE");
        // Choice mode 2 is single pick: a tap finishes at once, so only one file can ever be
        // selected.
        if (choiceMode == 2) {
            limitCount = 1;
        }
        // Passed to UrlHelper, which the scan uses when it builds the file list.
        fileSizeLimit = extras.getDouble("KEY_INPUT_FILE_SIZE");
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        int sdkInt = Build.VERSION.SDK_INT;
        String[] permissions;
        if (sdkInt > 32) {

            permissions = mediaAudioPermissions;
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            permissions = readStoragePermissions;
        } else {
            permissions = storagePermissions;
        }
        // This is reached from the permission flow, from a settings return and from
        // handleActivityResult. The check ensures a scan starts only while every required
        // permission is held.
        if (hasAllPermissions(this, permissions)) {
            presenter.setCompleteVisible(false);
            presenter.setLoadingVisible(true);
            // These are the preselected files from the launch intent. The scan returns its own
            // checked list to onAudioLoaded, and that list is the one kept.
            ArrayList<AudioFile> checkedList = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
            UrlHelper urlHelper = new UrlHelper(this, null, null, null, filterVisible, fileSizeLimit);
            loadTask = new AlbumScanTask(function, checkedList, urlHelper, this);
            loadTask.execute();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        finish();
    }

    @Override
    public void finish() {
        // Clearing the static callbacks here means a later launch cannot reach an earlier caller's
        // callbacks. notifyCanceled relies on invoking them before this runs.
        selectedCallback = null;
        cancelCallback = null;
        super.finish();
    }

    @Override
    public void onAudioLoaded(ArrayList<AlbumFolder> folders, ArrayList<AudioFile> checkedFiles) {
        loadTask = null;
        // Mode 1 shows Complete; mode 2 hides it because a tap finishes. Any other mode throws
        // AssertionError.
        switch (choiceMode) {
            case 1:
                presenter.setCompleteVisible(true);
                break;
            case 2:
                presenter.setCompleteVisible(false);
                break;
            default:
                throw new AssertionError("This should not be the case.");
        }
        presenter.setLoadingVisible(false);
        this.folders = folders;
        this.checkedList = checkedFiles;
        // Only folder 0 is inspected. If it has no files, NullActivity is opened with the same
        // extras plus code 1. Its result returns through handleActivityResult case 1, which adds
        // the returned file.
        if (folders.get(0).getAudioFiles().isEmpty()) {
            Intent intent = new Intent(this, NullActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("activity_result_request_code", 1);
            pickerLauncher.launch(intent);
        } else {
            this.folders = folders;
            this.checkedList = checkedFiles;
            presenter.bindFiles(folders.get(0).getAudioFiles());
            updateCountLabel();
        }
    }

    @Override
    public void onProgress(int position) {
        // position indexes the file list of folder 0, the same list passed to bindFiles.
        switch (choiceMode) {
            case 1: {
                ArrayList<AudioFile> files = folders.get(0).getAudioFiles();
                if (files.get(position).isChecked()) {
                    files.get(position).setChecked(false);
                    checkedList.remove(files.get(position));
                    updateCountLabel();
                    presenter.notifyCheckChanged(position);
                } else {
                    // A new check is refused once the limit is reached. For example, with
                    // limitCount 5 and five files checked, a sixth tap only shows the plural limit
                    // toast.
                    if (checkedList.size() >= limitCount) {
                        int res = PluralRes.album_check_album_limit;
                        switch (function) {
                            case 0:
                                res = PluralRes.album_check_image_limit;
                                break;
                            case 1:
                                res = PluralRes.album_check_video_limit;
                                break;
                            case 2:
                                res = PluralRes.album_check_album_limit;
                                break;
                        }
                        presenter.showToast(getResources().getQuantityString(res, limitCount, limitCount));
                    } else {
                        // The size check applies only when checking a file; unchecking above has
                        // no size gate. A file that fails the check stays unchecked and a
                        // size-limit message is shown.
                        if (DrawableTintHelper.isPathUnder100Mb(files.get(position).getAlbum())) {
                            files.get(position).setChecked(true);
                            checkedList.add(files.get(position));
                            updateCountLabel();
                            presenter.notifyCheckChanged(position);
                        }else {
                            Toast.makeText(AudioActivity.this, MessageFormat.format(getString(StringResources.upload_media_size_limit_msg), 100, 100), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
            case 2: {
                // Single mode replaces the selection with the tapped file, reports it and closes.
                // An oversized file only shows the message and leaves the activity open.
                AudioFile audioFile = folders.get(0).getAudioFiles().get(position);
                if (DrawableTintHelper.isPathUnder100Mb(audioFile.getAlbum())) {
                    checkedList.clear();
                    checkedList.add(audioFile);
                    updateCountLabel();
                    if (selectedCallback != null) {
                        selectedCallback.onResult(checkedList);
                    }
                    finish();
                }else {
                    Toast.makeText(AudioActivity.this, MessageFormat.format(getString(StringResources.upload_media_size_limit_msg), 100, 100), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                throw new AssertionError("This should not be the case.");
        }
    }

    @Override
    public void onSelectionChanged(int position) {
        // This opens a player dialog for the tapped file and does not change the selection.
        // Failures are printed, not thrown.
        try {
            ArrayList<AudioFile> audioFiles = folders.get(0).getAudioFiles();
            AudioPlayerDialogs.create(this, audioFiles.get(position).getAlbum()).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        // With nothing checked the user stays on the screen and sees a toast. Otherwise the list
        // is reported and the activity closes.
        if (checkedList.isEmpty()) {
            presenter.showToast(StringResources.album_check_album_little);
        } else {
            if (selectedCallback != null) {
                selectedCallback.onResult(checkedList);
            }
            finish();
        }
    }

    private void updateCountLabel() {
        // In mode 1 the subtitle shows checked count over limit; for example, 2 checked with limit
        // 5 gives "2/5". Mode 2 shows no subtitle.
        int count = checkedList.size();
        presenter.setCheckedCount(count);
        switch (choiceMode) {
            case 1:
                presenter.setSubtitle(count + "/" + limitCount);
                break;
            case 2:
                presenter.setSubtitle("");
                break;
        }
    }

    private void handleActivityResult(ActivityResult result) {
        // The code comes from the returned intent's extras, not from the launch. When there is no
        // data it stays 0 and falls to the cancel branch.
        int i = 0;
        try {
            if (result.getData() != null)
                i = result.getData().getIntExtra("activity_result_request_code", 0);
            switch (i) {
                case 1: {
                    if (result.getResultCode() == RESULT_OK) {
                        if (result.getData() != null) {
                            // The first element of the returned checked list is taken as the new
                            // file. Any exception here is logged by the outer catch.
                            AudioFile file = (AudioFile) result.getData().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST").get(0);
                            addChosenFile(file);
                        }
                    } else {
                        notifyCanceled();
                    }
                    break;
                }
                // This re-runs the permission check and scan. onPermissionGranted ignores the 280.
                case 210: {
                    onPermissionGranted(280);
                    break;
                }
                default:
                    notifyCanceled();
                    break;
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    public final void addChosenFile(AudioFile file) {
        // The new file goes to the head of folder 0; on an empty list, plain add is the same as
        // inserting at 0. The list is rebound, then the file is selected only if it passes the
        // size check. In mode 2 it joins checkedList without being marked checked.
        List<AudioFile> audioFiles = folders.get(0).getAudioFiles();
        if (audioFiles.isEmpty()) {
            audioFiles.add(file);
            presenter.bindFiles(audioFiles);
        } else {
            audioFiles.add(0, file);
            presenter.bindFiles(audioFiles);
        }
        if (DrawableTintHelper.isPathUnder100Mb(file.getAlbum())) {
            if (choiceMode != 2)
                file.setChecked(true);
            checkedList.add(file);
            updateCountLabel();
        }else {
            Toast.makeText(AudioActivity.this, MessageFormat.format(getString(StringResources.upload_media_size_limit_msg), 100, 100), Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyCanceled() {
        // The caller is told first, because finish nulls cancelCallback.
        if (cancelCallback != null)
            cancelCallback.onResult("User canceled.");
        finish();
    }
}
