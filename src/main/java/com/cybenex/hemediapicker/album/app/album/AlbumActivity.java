package com.cybenex.hemediapicker.album.app.album;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cybenex.app.R;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.album.app.camera.CameraActivity;

import java.util.ArrayList;
import java.util.List;

import app.album.AlbumFolderDialog;
import app.album.AlbumListPresenter;
import app.mediapicker.AlbumFolderPresenter;
import app.mediapicker.CameraPickerView;
import app.presenter.BaseActivity;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import callback.ResultCallback;

import media.loader.AlbumFileBuilder;
import media.loader.AlbumScanTask;
import media.loader.LoadAlbumFileTask;
import media.loader.ThumbnailTask;
import media.loader.UrlHelper;

/**
 * Album grid of the media picker (layout album_activity_album, drawn by AlbumListPresenter): the
 * device's images, videos or both by folder ("KEY_INPUT_FUNCTION" 0 images, 1 videos, 2 both).
 * In choice mode 1 a tap selects a file, numbered in the order picked, up to
 * "KEY_INPUT_LIMIT_COUNT"; in mode 2 a tap picks the file at once. The camera cell takes a new
 * picture or video through CameraActivity. The picked files are returned as they are, or first
 * shown on SelectedListActivity when "KEY_INPUT_ALLOW_CAPTION" is set (and always by the preview
 * button). checkedFiles is the shared selection that the selected-files screen and MediaPicker
 * also read; the two callbacks are set by the launcher and cleared by finish().
 */
public class AlbumActivity extends BaseActivity implements CameraPickerView, AlbumScanTask.AlbumCallback,
        LoadAlbumFileTask.SingleFileCallback, ThumbnailTask.ThumbnailCallback {

    /** Request code of the storage permission. */
    private static final int CODE_PERMISSION_STORAGE = 1;

    public static ArrayList<AlbumFile> checkedFiles;
    public static ResultCallback<ArrayList<AlbumFile>> resultCallback;
    public static ResultCallback<String> cancelCallback;

    public AlbumFolderPresenter view;
    public Widget widget;
    public int function;
    public int choiceMode;
    public int columnCount;
    public int limitCount;
    public boolean allowCamera;
    public boolean allowCaption;
    public boolean allowEdit;
    public boolean editMode;
    public boolean allowMute;
    public String captionText;
    public ArrayList<MentionedUser> mentionedUsers;
    public GroupDetails groupInfo;

    public List<AlbumFolder> folders;
    public int currentFolder;
    public AlbumScanTask loadTask;
    public AlbumFolderDialog folderDialog;

    /** Result of NullActivity, shown when the scan found no file. */
    public ActivityResultLauncher<Intent> nullLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onNullResult);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_album);
        readIntentExtras();

        view = new AlbumListPresenter(this, widget, this);
        view.onPreviewChanged(columnCount, allowCamera, choiceMode);
        view.setTitle(widget.getTitle());
        view.setTitleColor(widget.getTitleColor());
        view.setSubtitleColor(widget.getTitleColor());
        view.setPreviewEnabled(false);
        view.setCameraEnabled(true);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                cancel();
            }
        });
        requestPermissions(this, storagePermissions(), CODE_PERMISSION_STORAGE);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        widget = extras.getParcelable("KEY_INPUT_WIDGET");
        function = extras.getInt("KEY_INPUT_FUNCTION");
        choiceMode = extras.getInt("KEY_INPUT_CHOICE_MODE");
        columnCount = extras.getInt("KEY_INPUT_COLUMN_COUNT");
        limitCount = extras.getInt("KEY_INPUT_LIMIT_COUNT");
        allowCamera = extras.getBoolean("KEY_INPUT_ALLOW_CAMERA");
        allowCaption = extras.getBoolean("KEY_INPUT_ALLOW_CAPTION");
        allowEdit = extras.getBoolean("KEY_INPUT_ALLOW_EDIT");
        editMode = extras.getBoolean("KEY_INPUT_EDIT_MODE");
        allowMute = extras.getBoolean("KEY_INPUT_ALLOW_MUTE");
        captionText = extras.getString("KEY_INPUT_CAPTION_TEXT");
        mentionedUsers = extras.getParcelableArrayList("KEY_INPUT_CAPTION_MENTION_USER");
        groupInfo = extras.getParcelable("extra_group_info");
    }

    /**
     * Media permissions of the function from API 33 (images, videos, or both), read storage from
     * API 30, read and write storage below.
     */
    private String[] storagePermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (function == 0) {
                return mediaImagePermissions;
            } else if (function == 1) {
                return mediaVideoPermissions;
            }
            return mediaImageVideoPermissions;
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
        loadTask = new AlbumScanTask(function, checkedList, scanner, this);
        loadTask.execute();
    }

    @Override
    public void onPermissionDenied(int code) {
        cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (view != null) {
            view.onConfigChanged(newConfig);
        }
    }

    /**
     * The scan is done: shows the first folder, or NullActivity when nothing was found.
     */
    @Override
    public void onImagesLoaded(ArrayList<AlbumFolder> folders, ArrayList<AlbumFile> selected) {
        loadTask = null;
        view.setPreviewEnabled(choiceMode == 1);
        view.setCameraEnabled(false);
        this.folders = folders;
        checkedFiles = selected;
        if (folders.get(0).getAlbumFiles().isEmpty()) {
            Intent intent = new Intent(this, NullActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("activity_result_request_code", 1);
            nullLauncher.launch(intent);
        } else {
            showFolder(0);
        }
        updateCount();
    }

    private void onNullResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            ArrayList<AlbumFile> files = result.getData().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
            addFile(files.get(0));
        } else {
            cancel();
        }
    }

    private void showFolder(int position) {
        currentFolder = position;
        view.onFolderChanged(folders.get(position));
    }

    /**
     * Mode 1 shows the count against the limit, e.g. "2/10"; mode 2 shows none.
     */
    private void updateCount() {
        int count = checkedFiles.size();
        view.onMaxSelected(count);
        view.setSubtitle(choiceMode == 1 ? count + "/" + limitCount : "");
    }

    /**
     * The folder button: opens the folder list.
     */
    @Override
    public void onPermissionDenied() {
        if (folderDialog == null) {
            folderDialog = new AlbumFolderDialog(this, widget, folders, (v, position) -> showFolder(position));
        }
        if (!folderDialog.isShowing()) {
            folderDialog.show();
        }
    }

    /**
     * A tap on a media cell (its adapter position and its index in the folder): picks it in mode
     * 2, otherwise selects or unselects it.
     */
    @Override
    public void onSpanChanged(int position, int albumIndex) {
        AlbumFile file = folders.get(currentFolder).getAlbumFiles().get(albumIndex);
        if (choiceMode == 2) {
            select(file);
            onCameraReady();
        } else if (file.isVideo()) {
            unselect(file);
        } else if (checkedFiles.size() >= limitCount) {
            showLimitToast();
        } else {
            select(file);
            view.onItemUnchecked(position);
        }
    }

    /**
     * Marks the file picked (the video flag, as AlbumScanTask marks the files picked before): it
     * gets the next number of the selection, which the grid shows on the cell.
     */
    private void select(AlbumFile file) {
        checkedFiles.add(file);
        file.setVideo(true);
        file.setFileType(checkedFiles.size());
        updateCount();
    }

    /**
     * Takes the file out of the selection; the files picked after it move up one number.
     */
    private void unselect(AlbumFile file) {
        int number = file.getFileType();
        checkedFiles.remove(file);
        file.setVideo(false);
        file.setFileType(0);
        for (AlbumFile checked : checkedFiles) {
            if (checked.getFileType() > number) {
                checked.setFileType(checked.getFileType() - 1);
            }
        }
        List<AlbumFile> shown = folders.get(currentFolder).getAlbumFiles();
        int offset = allowCamera ? 1 : 0;
        view.onItemUnchecked(shown.indexOf(file) + offset);
        for (AlbumFile checked : checkedFiles) {
            int index = shown.indexOf(checked);
            if (index >= 0) {
                view.onItemUnchecked(index + offset);
            }
        }
        updateCount();
    }

    private void showLimitToast() {
        int res;
        switch (function) {
            case 0:
                res = PluralRes.album_check_image_limit;
                break;
            case 1:
                res = PluralRes.album_check_video_limit;
                break;
            default:
                res = PluralRes.album_check_album_limit;
                break;
        }
        view.showToast(getResources().getQuantityString(res, limitCount, limitCount));
    }

    /**
     * The camera cell: a picture for function 0, a video for 1, otherwise a menu of both.
     */
    @Override
    public void clickCamera(View anchor) {
        if (checkedFiles.size() >= limitCount) {
            showLimitToast();
            return;
        }
        switch (function) {
            case 0:
                startCamera(CameraActivity.FUNCTION_CAMERA_IMAGE);
                break;
            case 1:
                startCamera(CameraActivity.FUNCTION_CAMERA_VIDEO);
                break;
            default:
                PopupMenu menu = new PopupMenu(this, anchor);
                menu.getMenuInflater().inflate(R.menu.album_menu_item_camera, menu.getMenu());
                menu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == ViewIds.album_menu_camera_image) {
                        startCamera(CameraActivity.FUNCTION_CAMERA_IMAGE);
                    } else if (item.getItemId() == ViewIds.album_menu_camera_video) {
                        startCamera(CameraActivity.FUNCTION_CAMERA_VIDEO);
                    }
                    return true;
                });
                menu.show();
                break;
        }
    }

    /**
     * Opens CameraActivity (no size or length limit on videos); the new file is added picked.
     */
    private void startCamera(int cameraFunction) {
        CameraActivity.resultCallback = path -> new LoadAlbumFileTask(new AlbumFileBuilder(null), this).execute(path);
        CameraActivity.cancelCallback = null;
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("KEY_INPUT_FUNCTION", cameraFunction);
        intent.putExtra("KEY_INPUT_CAMERA_QUALITY", 1);
        intent.putExtra("KEY_INPUT_CAMERA_DURATION", Long.MAX_VALUE);
        intent.putExtra("KEY_INPUT_CAMERA_BYTES", Long.MAX_VALUE);
        startActivity(intent);
    }

    @Override
    public void onConvertStart() {
        view.setCameraEnabled(true);
    }

    @Override
    public void onFileResult(AlbumFile albumFile) {
        view.setCameraEnabled(false);
        if (albumFile != null) {
            addFile(albumFile);
        }
    }

    /**
     * A file taken with the camera: goes first in the shown folder (and in the all-files folder)
     * and is picked.
     */
    private void addFile(AlbumFile albumFile) {
        if (currentFolder != 0) {
            folders.get(0).getAlbumFiles().add(0, albumFile);
        }
        AlbumFolder folder = folders.get(currentFolder);
        List<AlbumFile> files = folder.getAlbumFiles();
        if (files.isEmpty()) {
            files.add(albumFile);
            view.onFolderChanged(folder);
        } else {
            files.add(0, albumFile);
            view.onItemChecked(allowCamera ? 1 : 0);
        }
        select(albumFile);
        if (choiceMode == 2) {
            onCameraReady();
        }
    }

    /**
     * The preview button: shows the picked files on the selected-files screen.
     */
    @Override
    public void clickPreview() {
        if (!checkedFiles.isEmpty()) {
            openSelectedList();
        }
    }

    /**
     * The done item: returns the picked files, through the selected-files screen when captions
     * are allowed.
     */
    @Override
    public void onCameraReady() {
        if (checkedFiles.isEmpty()) {
            view.showToast(StringResources.album_check_album_little);
        } else if (allowCaption) {
            openSelectedList();
        } else {
            new ThumbnailTask(this, checkedFiles, editMode, this).execute();
        }
    }

    @Override
    public void onThumbnailsStart() {
        view.setCameraEnabled(true);
    }

    @Override
    public void onThumbnailsReady(ArrayList<AlbumFile> list) {
        // The callback has to run before finish(), which clears it.
        if (resultCallback != null) {
            resultCallback.onResult(list);
        }
        finish();
    }

    /**
     * Hands the picked files and the callbacks over to SelectedListActivity and closes the grid.
     */
    private void openSelectedList() {
        SelectedListActivity.resultCallback = resultCallback;
        SelectedListActivity.cancelCallback = cancelCallback;
        Intent intent = new Intent(this, SelectedListActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", widget);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedFiles);
        intent.putExtra("KEY_INPUT_FUNCTION", function);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", choiceMode);
        intent.putExtra("KEY_INPUT_CURRENT_POSITION", 0);
        intent.putExtra("KEY_INPUT_ALLOW_CAPTION", true);
        intent.putExtra("KEY_INPUT_CAPTION_TEXT", captionText);
        intent.putParcelableArrayListExtra("KEY_INPUT_CAPTION_MENTION_USER", mentionedUsers);
        intent.putExtra("KEY_INPUT_ALLOW_EDIT", allowEdit);
        intent.putExtra("KEY_INPUT_EDIT_MODE", editMode);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", limitCount);
        intent.putExtra("KEY_INPUT_ALLOW_MUTE", allowMute);
        intent.putExtra("extra_group_info", groupInfo);
        startActivity(intent);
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
