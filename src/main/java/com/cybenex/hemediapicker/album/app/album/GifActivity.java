package com.cybenex.hemediapicker.album.app.album;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

import app.album.AlbumSelectedView;
import app.mediapicker.ImagePickerPresenter;
import app.mediapicker.ImagePickerView;
import app.presenter.BaseActivity;
import app.resources3.PluralRes;
import app.resources3.StringResources;

import callback.ResultCallback;

import media.loader.AlbumScanTask;
import media.loader.UrlHelper;

/**
 * GIF picker (layout album_activity_gif, drawn by AlbumSelectedView): a three-column grid of the
 * device's GIFs (AlbumScanTask mode 5). In choice mode 1 ("KEY_INPUT_CHOICE_MODE") a tap selects a
 * GIF, numbered in the order picked, up to "KEY_INPUT_LIMIT_COUNT", and the done item returns them;
 * in mode 2 a tap returns that GIF. Results go out through the static callbacks, which the launcher
 * sets and finish() clears.
 */
public class GifActivity extends BaseActivity implements ImagePickerView, AlbumScanTask.AlbumCallback {

    /** Request code of the storage permission. */
    private static final int CODE_PERMISSION_STORAGE = 1;

    public static ResultCallback<ArrayList<AlbumFile>> resultCallback;
    public static ResultCallback<String> cancelCallback;

    public ImagePickerPresenter view;
    public Widget widget;
    public int choiceMode;
    public int limitCount;
    public List<AlbumFile> files;
    public ArrayList<AlbumFile> checkedFiles;
    public AlbumScanTask loadTask;

    /** Result of NullActivity, shown when the scan found no GIF. */
    public ActivityResultLauncher<Intent> nullLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onNullResult);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_gif);
        Bundle extras = getIntent().getExtras();
        widget = extras.getParcelable("KEY_INPUT_WIDGET");
        choiceMode = extras.getInt("KEY_INPUT_CHOICE_MODE");
        limitCount = extras.getInt("KEY_INPUT_LIMIT_COUNT");

        view = new AlbumSelectedView(this, widget, this);
        view.onWidgetChanged(widget);
        view.setTitle(widget.getTitle());
        view.setTitleColor(widget.getTitleColor());
        view.setSubtitleColor(widget.getTitleColor());
        view.setMultiSelect(false);
        view.setLoadingVisible(true);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                cancel();
            }
        });
        requestPermissions(this, storagePermissions(), CODE_PERMISSION_STORAGE);
    }

    /**
     * Media images from API 33, read storage from API 30, read and write storage below.
     */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            return mediaImagePermissions;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return readStoragePermissions;
        }
        return storagePermissions;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the app settings that the permission dialog opened: load if granted now.
        if (openedSettings) {
            if (hasAllPermissions(this, storagePermissions())) {
                onPermissionGranted(CODE_PERMISSION_STORAGE);
            } else {
                cancel();
            }
        }
    }

    @Override
    public void onPermissionGranted(int code) {
        ArrayList<AlbumFile> checkedList = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
        UrlHelper scanner = new UrlHelper(this, null, null, null, false, 0);
        loadTask = new AlbumScanTask(5, checkedList, scanner, this);
        loadTask.execute();
    }

    @Override
    public void onPermissionDenied(int code) {
        cancel();
    }

    @Override
    public void onImagesLoaded(ArrayList<AlbumFolder> folders, ArrayList<AlbumFile> selected) {
        loadTask = null;
        view.setLoadingVisible(false);
        view.setMultiSelect(choiceMode == 1);
        files = folders.get(0).getAlbumFiles();
        checkedFiles = selected;
        if (files.isEmpty()) {
            Intent intent = new Intent(this, NullActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("activity_result_request_code", 1);
            nullLauncher.launch(intent);
        } else {
            view.showAlbumFiles(files);
        }
        updateCount();
    }

    private void onNullResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            ArrayList<AlbumFile> taken = result.getData().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
            files.add(0, taken.get(0));
            view.showAlbumFiles(files);
            clickItem(0);
        } else {
            cancel();
        }
    }

    /**
     * Mode 1 shows the count against the limit, e.g. "2/10"; mode 2 shows none.
     */
    private void updateCount() {
        view.setSubtitle(choiceMode == 1 ? checkedFiles.size() + "/" + limitCount : "");
    }

    /**
     * A tap on a GIF: returns it in mode 2, otherwise selects or unselects it.
     */
    @Override
    public void clickItem(int position) {
        AlbumFile file = files.get(position);
        if (choiceMode == 2) {
            checkedFiles.add(file);
            onComplete();
        } else if (file.isVideo()) {
            // Unselected: the GIFs picked after it move up one number.
            int number = file.getFileType();
            checkedFiles.remove(file);
            file.setVideo(false);
            file.setFileType(0);
            for (AlbumFile checked : checkedFiles) {
                if (checked.getFileType() > number) {
                    checked.setFileType(checked.getFileType() - 1);
                }
            }
            view.showAlbumFiles(files);
        } else if (checkedFiles.size() >= limitCount) {
            view.showToast(getResources().getQuantityString(PluralRes.album_check_album_limit, limitCount, limitCount));
        } else {
            // Selected (the video flag, as AlbumScanTask marks the files picked before), with the
            // next number of the selection.
            checkedFiles.add(file);
            file.setVideo(true);
            file.setFileType(checkedFiles.size());
            view.onItemChecked(position);
        }
        updateCount();
    }

    /**
     * The done item: returns the picked GIFs.
     */
    @Override
    public void onComplete() {
        if (checkedFiles.isEmpty()) {
            view.showToast(StringResources.album_check_album_little);
            return;
        }
        // The callback has to run before finish(), which clears it.
        if (resultCallback != null) {
            resultCallback.onResult(checkedFiles);
        }
        finish();
    }

    @Override
    public void onNavigateBack() {
        cancel();
    }

    private void cancel() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Reported before finish(), which clears the callback.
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
