/*
 * Lets the user pick documents after storage permission is granted, with the same flow as the
 * audio picker. Permissions lead to an AlbumScanTask, whose onDocumentsLoaded result fills folders
 * and the static checkedFiles. onProgress toggles or picks a file, and onComplete either reports
 * the selection or, when captions are allowed, forwards the selection and callbacks to
 * SelcetedDocListActivity. Back and cancelled results go to cancelCallback. The callbacks must be
 * set before launch, because finish clears them.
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

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.util.Utilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

import app.mediapicker.DocPickerPresenter;
import app.mediapicker.DocPickerView;
import app.album.DocPresenter;
import app.presenter.BaseActivity;
import app.resources3.PluralRes;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.util2.AppConstants;
import app.util2.DrawableTintHelper;

import media.loader.AlbumScanTask;
import media.loader.UrlHelper;

public class DocActivity extends BaseActivity implements DocPickerView, AlbumScanTask.DocumentCallback {
    public DocPickerPresenter presenter;
    /**
     * Static and cleared in finish. openSelectedList copies both to SelcetedDocListActivity before
     * this activity's finish nulls them.
     */
    public static ResultCallback<ArrayList<DocFile>> resultCallback;
    public static ResultCallback<String> cancelCallback;

    public Widget widget;
    public int function;
    public boolean filterVisible;
    public int limitCount;
    public int columnCount;
    public int choiceMode;
    public List<AlbumFolder> folders;
    /**
     * Static, so it is shared by every instance and outlives each one. onDocumentsLoaded replaces
     * it when the scan returns files.
     */
    public static ArrayList<DocFile> checkedFiles;
    public AlbumScanTask loadTask;
    public double fileSizeLimit;
    /**
     * When true, Complete sends the selection to SelcetedDocListActivity for captioning instead of
     * reporting it directly.
     */
    public boolean allowCaption;
    /**
     * allowGif and allowZip are passed to UrlHelper and shape what the scan lists.
     */
    public boolean allowGif;
    public String captionText;
    public ArrayList<MentionedUser> mentionedUsers = new ArrayList<>();
    /**
     * This is not used here except to forward it to SelcetedDocListActivity.
     */
    public GroupDetails groupInfo;
    public boolean allowZip;
    public ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                handleActivityResult(result);
            }
    );
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.setAppLocale(this);
        setContentView(LayoutRes.album_activity_doc);
        registerBackCallback();
        readIntentExtras();

        presenter = new DocPresenter(this, widget, this);
        presenter.onWidgetChanged(widget);
        presenter.setTitle(widget.getTitle());
        presenter.setTitleColor(widget.getTitleColor());
        presenter.setSubtitleColor(widget.getTitleColor());

        presenter.setCompleteVisible(false);
        // Loading stays hidden until permission is granted and the scan begins.
        presenter.setLoadingVisible(false);

        int sdkInt = Build.VERSION.SDK_INT;
        String[] permissions;
        // Only storage permissions are requested: R (30) and up uses read-storage, and older
        // levels use the full set. SDK 33, for example, still gives readStoragePermissions.
        if (sdkInt >= Build.VERSION_CODES.R) {
            permissions = readStoragePermissions;
        } else {
            permissions = storagePermissions;
        }
        requestPermissions(this, permissions , 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When returning with openedSettings set, permissions are re-checked; the scan starts if
        // they are held, otherwise the activity closes.
        if(openedSettings){
            String[] permissions;
            int sdkInt =Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.R) {
                permissions = readStoragePermissions;
            } else {
                permissions = storagePermissions;
            }
            if(hasAllPermissions(this, permissions))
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
                // The running scan is stopped before the cancel is reported.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                cancelOnBack( DocActivity.this);
            }
        });
    }

    public static void cancelOnBack( DocActivity audioActivity) {
        audioActivity.notifyCanceled();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        widget = extras.getParcelable("KEY_INPUT_WIDGET");
        function = extras.getInt("KEY_INPUT_FUNCTION");
        filterVisible = extras.getBoolean("KEY_INPUT_FILTER_VISIBILITY");
        limitCount = extras.getInt("KEY_INPUT_LIMIT_COUNT");
        choiceMode = extras.getInt("KEY_INPUT_CHOICE_MODE");
        fileSizeLimit = extras.getDouble("KEY_INPUT_FILE_SIZE");
        allowCaption = extras.getBoolean("KEY_INPUT_ALLOW_CAPTION");
        // The caption text and mentioned users are forwarded to SelcetedDocListActivity and
        // stamped onto the first selected file.
        captionText = extras.getString("KEY_INPUT_CAPTION_TEXT");
        mentionedUsers = extras.getParcelableArrayList("KEY_INPUT_CAPTION_MENTION_USER");
        allowGif = extras.getBoolean("KEY_INPUT_ALLOW_GIF");
        allowZip = extras.getBoolean("KEY_INPUT_ALLOW_ZIP");

        groupInfo = extras.getParcelable("extra_group_info");
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        String[] permissions;
        int sdkInt =Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.R) {
            permissions = readStoragePermissions;
        } else {
            permissions = storagePermissions;
        }
        // The scan starts only while every required permission is held. The requestCode argument
        // is not used.
        if (hasAllPermissions(this, permissions)) {
            presenter.setLoadingVisible(true);
            ArrayList<DocFile> checkedList = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
            loadTask = new AlbumScanTask(function, checkedList, new UrlHelper(this, null, null, null, filterVisible, fileSizeLimit, allowGif, allowZip), this);
            loadTask.execute();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        finish();
    }

    @Override
    public void finish() {
        resultCallback = null;
        cancelCallback = null;
        super.finish();
    }

    @Override
    public void onDocumentsLoaded(ArrayList<AlbumFolder> folders, ArrayList<DocFile> checkedFiles) {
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
        // If folder 0 is empty, NullActivity opens with code 2 and folders and checkedFiles are
        // left unassigned. handleActivityResult handles only code 1, so a returned 2 takes its
        // default cancel branch.
        if (folders.get(0).getDocFiles().isEmpty()) {
            Intent intent = new Intent(this, NullActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("activity_result_request_code", 2);
            pickerLauncher.launch(intent);
        } else {
            this.folders = folders;
            this.checkedFiles = checkedFiles;
            presenter.bindFiles(folders.get(0).getDocFiles());
            updateCountLabel();
        }
    }

    @Override
    public void onProgress(int position) {
        // The size check on the file's getBucketName runs before the mode switch, so it gates
        // unchecking as well as checking. A failing file only shows the attachment-size message.
        if (DrawableTintHelper.isFileUnder100Mb(this, folders.get(0).getDocFiles().get(position).getBucketName())) {
            switch (choiceMode) {
                case 1: {

                    ArrayList<DocFile> files = folders.get(0).getDocFiles();
                    // The favorite flag serves as this list's checked mark.
                    if (files.get(position).isFavorite()) {
                        files.get(position).setFavorite(false);
                        checkedFiles.remove(files.get(position));
                        updateCountLabel();
                        presenter.notifyCheckChanged(position);
                    } else {
                        // Once limitCount files are checked, further checks only show the plural
                        // limit toast. For example, with limit 3 and three checked, a fourth tap
                        // is refused.
                        if (checkedFiles.size() >= limitCount) {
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
                            files.get(position).setFavorite(true);
                            checkedFiles.add(files.get(position));

                            updateCountLabel();
                            presenter.notifyCheckChanged(position);
                        }
                    }
                    break;
                }
                case 2: {
                    // Single mode replaces the selection with the tapped file, reports it and
                    // closes.
                    DocFile docFile = folders.get(0).getDocFiles().get(position);
                    checkedFiles.clear();
                    checkedFiles.add(docFile);
                    updateCountLabel();
                    if (resultCallback != null) {
                        resultCallback.onResult(checkedFiles);
                    }
                    finish();

                    break;
                }
                default:
                    throw new AssertionError("This should not be the case.");
            }
        } else {
            Toast.makeText(this, MessageFormat.format(getString(StringResources.attachment_size), 100, 100), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
        // With nothing checked, a long toast is shown and the activity stays open.
        if (checkedFiles.isEmpty()) {
            Toast.makeText(this, getResources().getString(StringResources.album_check_album_little), Toast.LENGTH_LONG).show();
        } else {
            if (allowCaption) {
                openSelectedList();
            } else {
                if (resultCallback != null) {
                    resultCallback.onResult(checkedFiles);
                }
                finish();
            }
        }
    }

    private void updateCountLabel() {
        // Mode 1 shows a count-over-limit subtitle; for example, 1 checked with limit 4 gives
        // "1/4". Mode 2 leaves the subtitle blank.
        int count = checkedFiles.size();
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
        // Only code 1 from the returned extras re-runs the permission check and scan. Missing data
        // (code 0) and any other code cancel.
        int i = 0;
        try {
            if (result.getData() != null)
                i = result.getData().getIntExtra("activity_result_request_code", 0);
            switch (i) {
                case 1:
                    onPermissionGranted(280);
                    break;
                default:
                    notifyCanceled();
                    break;
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    private void notifyCanceled() {
        // The caller is told before finish clears cancelCallback.
        if (cancelCallback != null) {
            cancelCallback.onResult("User canceled.");
        }
        finish();
    }

    private void openSelectedList() {
        // The callbacks are handed over first, because finish at the end nulls this class's copies
        // while SelcetedDocListActivity keeps its own.
        SelcetedDocListActivity.resultCallback = resultCallback;
        SelcetedDocListActivity.cancelCallback = cancelCallback;

        // setting caption and mention user
        if (checkedFiles.size() > 0) {
            // The caption is attached to the first selected file only, with both title and data
            // path set to captionText, along with the mentioned users.
            DocFile model = checkedFiles.get(0);
            model.setTitle(captionText);
            model.setDataPath(captionText);
            model.setMentionedUsers(mentionedUsers);
            checkedFiles.set(0, model);
        }

        Intent intent = new Intent(this, SelcetedDocListActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", widget);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedFiles);
        // Function 2 and captions enabled are fixed here, whatever this activity was launched
        // with.
        intent.putExtra("KEY_INPUT_FUNCTION", 2);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", choiceMode);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", columnCount);
        intent.putExtra("KEY_INPUT_ALLOW_CAPTION", true);
        intent.putExtra("KEY_INPUT_CAPTION_TEXT", captionText);
        intent.putParcelableArrayListExtra("KEY_INPUT_CAPTION_MENTION_USER", mentionedUsers);
        intent.putExtra("extra_group_info", groupInfo);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", filterVisible);
        startActivity(intent);
        // This activity closes once the list screen starts, so results reach the caller through
        // the callbacks copied above.
        finish();
    }
}
