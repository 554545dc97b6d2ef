/*
 * Shows the picked media in a pager so the user can caption, mention, crop, trim, mute or remove
 * each one. It then checks sizes, builds thumbnails and either compresses or mutes the files
 * before handing back the list. The files arrive in the intent and live in selectedFiles, while
 * the static AlbumActivity.checkedFiles is changed at the same positions, so the two lists are
 * assumed to be parallel. The static currentIndex marks the page that crop, trim, delete and file
 * reload act on. The outcome goes out through the static resultCallback or cancelCallback, and
 * finish clears both of them.
 */
package com.cybenex.hemediapicker.album.app.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.TrimmerActivity;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.util.Utilities;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import album.gallery.AlbumEditView;
import album.gallery.AlbumImagePagerAdapter;

import app.resources3.LayoutRes;
import app.resources3.StringResources;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import callback.ResultCallback;

import app.mediapicker.GroupChatPresenter;
import app.mediapicker.CaptionListener;

import compression.CompressTask;

import dialog.LoadingDialog;

import fileutils.PathUtils;

import media.loader.AlbumFileBuilder;
import media.loader.LoadAlbumFileTask;
import media.loader.ThumbnailTask;

import app.media3.MuteVideoTask;

import progress.ProgressHelper;

import app.presenter.BaseActivity;

import app.helpers.AppConstants;
import utils.MediaSizeUtils;

public class SelectedListActivity extends BaseActivity
        implements  CaptionListener, LoadAlbumFileTask.SingleFileCallback , ThumbnailTask.ThumbnailCallback {

    public int choiceMode;
    public Widget widget;
    public int function;
    public int currentPosition;
    /**
     * Static, so the launcher callbacks and async results read whatever page is current when they
     * arrive, not the page that started them.
     */
    public static int currentIndex;
    public GroupChatPresenter<AlbumFile> mediaController;
    public ProgressHelper progressDialog;
    public LoadingDialog loadingDialog;
    public ArrayList<MentionedUser> captionMentions=new ArrayList<>();
    public int limitCount;
    public boolean allowCaption, allowEdit, allowCompression, editMode;
    public boolean allowMute = false;

    public String captionText;

    public ArrayList<AlbumFile> selectedFiles = new ArrayList<>();

    public ActivityResultLauncher<Intent> trimLauncher;

    /**
     * Both are static and cleared in finish. Anyone who reports through them must do so before
     * calling finish.
     */
    public static ResultCallback<ArrayList<AlbumFile>> resultCallback;
    public static ResultCallback<String> cancelCallback;

    public SelectedListActivity() {
        // Registration happens at construction, before the activity is started, which the result
        // API requires.
        trimLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleResult(result)
        );
    }

    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        // On success the cropped file path is loaded like a trimmed video, and
                        // onFileResult then replaces the current entry with the rebuilt file.
                        CropImage.ActivityResult data = result.getData().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                        AlbumActivity.checkedFiles.get(currentIndex).setImage(true);
                        processVideoPath(data.getUriFilePath(SelectedListActivity.this, false));
                    }
                }
            }
    );

    private void cancelAndFinish() {
        if (cancelCallback != null) {
            // The callback is called before finish because finish nulls it.
            cancelCallback.onResult("User canceled.");
        }
        finish();
    }

    private void startProcessing() {
        // This activity is both the context and the callback, so the work comes back through
        // onThumbnailsStart and onThumbnailsReady.
        new ThumbnailTask(this, selectedFiles, editMode, this).execute();
    }

    private String[] getStoragePermissions() {
        // function 0 asks for the image permission set, 1 for the video set, and any other value
        // for the combined set.
        if(function==0)
            return mediaImagePermissions;
        else if(function==1)
            return mediaVideoPermissions;
        else
            return mediaImageVideoPermissions;
    }

    // ===== LIFECYCLE =====
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.applyTheme(this);
        setContentView(LayoutRes.album_activity_selceted_list);
        // readIntentExtras must run before the list is used, because it creates mediaController,
        // which everything below needs.
        registerBackHandler();
        readIntentExtras();
        selectedFiles = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
        // The incoming caption and mentions go only onto the first file. setRawCaption stores the
        // caption as well, which matches what onCaptionChanged writes.
        if(selectedFiles.size()>0)
        {
            AlbumFile albumFile=selectedFiles.get(0);
            albumFile.setDescription(captionText);
            albumFile.setRawCaption(captionText);
            albumFile.setMentionedUsers(captionMentions);
            selectedFiles.set(0,albumFile);
        }
        mediaController.bindData(
                choiceMode,
                new AlbumImagePagerAdapter(this, selectedFiles),
                selectedFiles
        );
        // The loading view is switched on in readIntentExtras and switched off only once the pager
        // has data.
        mediaController.setLoadingDisplay(false);
        currentIndex = currentPosition;
        onCurrentChanged(currentIndex);
        updateCounter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above Android 12L the permissions depend on function. From Android 11 to 12L the read
        // permissions are used, and below that the storage set. If any permission is missing the
        // screen finishes without calling cancelCallback.
        if (!hasAllPermissions(this, Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 ? getStoragePermissions():(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? readStoragePermissions : storagePermissions))) {
            finish();
        }
    }

    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Every back press counts as a cancel. This includes the one that delete
                        // sends when the list becomes empty.
                        cancelAndFinish();
                    }
                }
        );
    }

    private void readIntentExtras() {

        // The extras are assumed to be present; a null bundle would throw on the next line.
        Bundle bundle = getIntent().getExtras();

        widget = bundle.getParcelable("KEY_INPUT_WIDGET");
        function = bundle.getInt("KEY_INPUT_FUNCTION");
        choiceMode = bundle.getInt("KEY_INPUT_CHOICE_MODE");
        currentPosition = bundle.getInt("KEY_INPUT_CURRENT_POSITION");
        allowCaption = bundle.getBoolean("KEY_INPUT_ALLOW_CAPTION");
        captionText = bundle.getString("KEY_INPUT_CAPTION_TEXT");
        captionMentions = bundle.getParcelableArrayList("KEY_INPUT_CAPTION_MENTION_USER");
        allowEdit = bundle.getBoolean("KEY_INPUT_ALLOW_EDIT");
        allowCompression = bundle.getBoolean("KEY_INPUT_ALLOW_COMPRESSION");
        editMode = bundle.getBoolean("KEY_INPUT_EDIT_MODE");
        limitCount = bundle.getInt("KEY_INPUT_LIMIT_COUNT");
        allowMute = bundle.getBoolean("KEY_INPUT_ALLOW_MUTE");
        GroupDetails groupDetails =bundle.getParcelable("extra_group_info");


        mediaController = new AlbumEditView<>(
                this,
                widget,
                this,allowMute);

        mediaController.setupViews(allowCaption,allowEdit);
        mediaController.setTitleBarColor(widget.getToolBarColor());
        mediaController.setStatusBarColor(widget.getToolBarColor());
        mediaController.setLoadingDisplay(true);
        mediaController.setGroupDetails(groupDetails);




    }

    // ===== NAVIGATION LOGIC =====

    private void handleResult(ActivityResult result) {

        try {
            if (result.getData() == null) return;

            int requestCode = result.getData()
                    .getIntExtra("activity_result_request_code", 0);

            // Code 10 closes the screen. Code 34 is the value launchTrimmer puts on its request,
            // and its result carries the trimmed file path.
            if (requestCode == 10) {
                finish();


            }else if (requestCode == 34) {

                if (result.getData() == null)
                    return;

                String trimmedPath = result.getData().getStringExtra("EXTRA_VIDEO_PATH");

                AlbumActivity.checkedFiles.get(currentIndex).setImage(true);
                processVideoPath(trimmedPath);


            }
        }
        catch (Exception e)
        {
            Utilities.Log(e);
        }
    }

    public final void processVideoPath(String videoPath) {

        // The progress helper is created once and then reused for every later reload.
        if (progressDialog == null)
            progressDialog = new ProgressHelper(this);

        progressDialog.show(videoPath);

        AlbumFileBuilder builder =
                new AlbumFileBuilder(selectedFiles.get(currentIndex));
        new LoadAlbumFileTask(builder, this).execute(videoPath);
    }

    public final void launchTrimmer(Uri uri) {

        Intent intent = new Intent(this, TrimmerActivity.class);
        // The URI is turned into a file system path because the trimmer receives a path, not a
        // URI.
        intent.putExtra("EXTRA_VIDEO_PATH",
                PathUtils.getPath(this, uri));
        intent.putExtra("activity_result_request_code", 34);

        trimLauncher.launch(intent);
    }

    private void updateCounter() {
        // Mode 1 shows a one-based counter; for example, index 0 of 3 files gives "1 / 3". Mode 2
        // clears the title, and other modes leave it as it is.
        if (choiceMode == 1) {
            mediaController.setTitle(
                    (currentIndex + 1) + " / " + selectedFiles.size()
            );
        }
        else if (choiceMode == 2) {
            mediaController.setTitle("");
        }
    }

    // ===== INTERFACE IMPLEMENTATIONS =====

    @Override
    public void toggleChecked() {
        boolean newState = !selectedFiles.get(currentIndex).isChecked();
        // For index-2 items, onCurrentChanged passes this checked flag to setAudioMuted, so
        // toggling it flips the mute state shown.
        selectedFiles.get(currentIndex).setChecked(newState);
        onCurrentChanged(currentIndex);
    }

    @Override
    public void onTrimClick() {
        long height = selectedFiles.get(currentIndex).getHeight();

        // Trimming is offered only above a height of 1000, and only when originalPath equals
        // "mp4", ignoring case. The display name is then used as the file path. At 1000 or below,
        // nothing happens.
        if (height > 1000) {
            if (selectedFiles.get(currentIndex).getOriginalPath()!=null && selectedFiles.get(currentIndex).getOriginalPath().equalsIgnoreCase("mp4")) {
                launchTrimmer(Uri.fromFile(new File(selectedFiles.get(currentIndex).getDisplayName())));

            }
            else {
                Toast.makeText(this, getResources().getString(StringResources.cant_trim), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void delete(){

        int fileTypeIndex=selectedFiles.get(currentIndex).getFileType();
        // The object removed here is also removed from checkedFiles by equality, so the shared
        // list stays in step.
        AlbumFile removed = selectedFiles.remove(currentIndex);
        if (AlbumActivity.checkedFiles != null)
            AlbumActivity.checkedFiles.remove(removed);
        // This keeps the fileType numbers without gaps. For example, removing the file with
        // fileType 2 from 1, 2, 3 turns the 3 into 2.
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (selectedFiles.get(i).getFileType() > fileTypeIndex) {

                selectedFiles.get(i).setFileType(selectedFiles.get(i).getFileType()-1);
            }
        }

        if(currentIndex>0)
        {
            // The index moves back only when it has run past the end. For example, deleting index
            // 2 of three files leaves two files, and the index becomes 1.
            if (currentIndex >= selectedFiles.size()) {
                currentIndex--;
            }

        }
        if(selectedFiles.size()==0)
        {
            // The empty list is reported as the result first. The back dispatch then runs
            // cancelAndFinish, so cancelCallback fires as well.
            if (resultCallback != null) {
                resultCallback.onResult(selectedFiles);
            }
            getOnBackPressedDispatcher().onBackPressed();
        }
        else {
            // A new adapter is built because the list has changed size.
            mediaController.bindData(
                    choiceMode,
                    new AlbumImagePagerAdapter(this, selectedFiles),
                    selectedFiles
            );
            onCurrentChanged(currentIndex);
            updateCounter();
        }
    }

    @Override
    public void onCaptionChanged(int position, String caption) {
        selectedFiles.get(position).setRawCaption(caption);

        if (!TextUtils.isEmpty(caption))
            Utilities.e("RawCaption",caption);
    }
    @Override
    public void onMentionsChanged(int position, ArrayList<MentionedUser> mentionedUsers) {
        // The file's existing mentions list is changed in place, so it must not be null.
        selectedFiles.get(position).getMentionedUsers().clear();
        selectedFiles.get(position).getMentionedUsers().addAll(mentionedUsers);
    }

    @Override
    public void onDescriptionChanged(int position, String description) {
        selectedFiles.get(position).setDescription(description);
    }

    @Override
    public void updateFileInfo(int currentPos) {
        if(selectedFiles!=null)
            mediaController.bindCaption(selectedFiles.get(currentPos));
    }

    @Override
    public void onUpdateCounter() {
        updateCounter();
    }

    @Override
    public void onThumbnailsReady(ArrayList<AlbumFile> resultList) {
        dismissLoadingDialog();

        // Both paths end by publishing the processed list and closing the screen. Compression
        // takes the place of the mute step.
        if (allowCompression)
            new CompressTask(
                    this,
                    resultList,
                    editMode,
                    list->{
                        finishWithCompressed(list);
                    }
            ).execute();
        else
            new MuteVideoTask(this, resultList,
                   list-> {
                        finishWithOriginals(list);
                    }
            ).execute();
    }

    public final void finishWithCompressed(ArrayList<AlbumFile> list) {
        try
        {
            // The shared list and the callback are updated before finish, because finish nulls
            // resultCallback. If an exception is thrown, the screen stays open.
            AlbumActivity.checkedFiles = list;
            if (resultCallback != null) {
                resultCallback.onResult(list);
            }
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void finishWithOriginals(ArrayList<AlbumFile> list) {
        try
        {
            AlbumActivity.checkedFiles = list;
            if (resultCallback != null) {
                resultCallback.onResult(list);
            }
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onThumbnailsStart() {
        showLoadingDialog();
        // showLoadingDialog always leaves loadingDialog non-null, so setMessage cannot hit null
        // here.
        loadingDialog.setMessage(StringResources.album_thumbnail);    }

    @Override
    public void onCurrentChanged(int position) {
        // checkedFiles is indexed with the same position, which assumes it is as long as
        // selectedFiles.
        if (AlbumActivity.checkedFiles != null)
            AlbumActivity.checkedFiles.get(position).setDisabled(true);

        if (selectedFiles != null)
        {
            selectedFiles.get(position).setDisabled(true);

            currentIndex = position;

            updateCounter();
            mediaController.setCurrentItem(position);
            mediaController.setLayerDisplay(selectedFiles.get(position).isGif());

            // Index 2 is the type that onComplete checks as video. Its mute state and duration are
            // shown, and the duration only when height is above zero. Index 3 gets type 3, and
            // everything else is type 1.
            if (selectedFiles.get(position).getIndex() == 2) {
                mediaController.setMediaType(2);
                mediaController.setAudioMuted(selectedFiles.get(position).isChecked());
                mediaController.setDuration(selectedFiles.get(position));
                if (selectedFiles.get(position).getHeight() > 0)
                {
                    mediaController.setDurationDisplay(true);
                }
                else
                    mediaController.setDurationDisplay(false);

            }
            else if (selectedFiles.get(position).getIndex() == 3) {
                mediaController.setMediaType(3);
                mediaController.setDurationDisplay(false);
            }
            else {
                mediaController.setMediaType(1);

                mediaController.setDurationDisplay(false);
            }
            // A key that contains "http" locks cropping, because onCropClick treats the key as a
            // local file.
            if (selectedFiles.get(position).getKey() !=null &&  (selectedFiles.get(position).getKey()).contains("http")) {
                mediaController.setCropLocked(true);
            }
            else
                mediaController.setCropLocked(false);

            updateFileInfo(currentIndex);
            // Window refresh runs last, after every view flag for the new page has been set.
            AppConstants.refreshWindow(this);
        }
    }

    @Override
    public void onThumbnailClick(int position) {
        // Only the pager is moved here. Any page-change handling is left to the controller.
        mediaController.setCurrentItem(position);
    }

    // ===== CROP =====

    @Override
    public void onCropClick() {
        // The key is used as a local file path for cropping. The minimum window and result size is
        // 400 by 500 pixels.
        // The served cropper's screen takes the toolbar colour; it has no status or navigation
        // bar colour option.
        CropImageOptions options = new CropImageOptions();
        options.toolbarColor = widget.getToolBarColor();
        options.minCropWindowWidth = 400;
        options.minCropWindowHeight = 500;
        options.minCropResultWidth = 400;
        options.minCropResultHeight = 500;
        options.initialCropWindowPaddingRatio = 0.0F;
        // The result comes back through cropLauncher and replaces the current entry.
        cropLauncher.launch(new CropImageContract().createIntent(this, new CropImageContractOptions(
                Uri.fromFile(new File(selectedFiles.get(currentIndex).getKey())), options)));
    }

    @Override
    public void refreshItem(int pos) {
        try
        {
            // Positions at or past the end are skipped, which guards against a page that delete
            // has already removed.
            if (selectedFiles != null && pos < selectedFiles.size())
                mediaController.saveCaption(pos,selectedFiles.get(pos));
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onComplete() {
        boolean allSizesOk = true;

        // Each file that is too large shows its own toast, and the loop still checks the rest.
        // Processing starts only when no file fails. Index 1 is checked as an image and index 2 as
        // a video, while other indexes are not checked.
        for (AlbumFile file : selectedFiles) {
            if (file.getIndex() == 1) {
                if (!MediaSizeUtils.isImageSizeAllowed(this, file.getKey())) {
                    allSizesOk = false;
                    Toast.makeText(this, MessageFormat.format(getString(StringResources.upload_media_size_limit_msg), 20, 20), Toast.LENGTH_SHORT).show();
                }
            }
            else if (file.getIndex() == 2) {
                if (!MediaSizeUtils.isVideoSizeAllowed(file.getKey())) {
                    allSizesOk = false;
                    Toast.makeText(this, MessageFormat.format(getString(StringResources.upload_video_size_limit_msg), MediaSizeUtils.maxVideoSizeMb, MediaSizeUtils.maxVideoSizeMb), Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (allSizesOk)
            startProcessing();
    }

    // ===== LOADING DIALOG =====

    public void dismissLoadingDialog() {
        // The isDestroyed check skips dismissal once the activity's window is gone.
        if (this.loadingDialog != null &&
                this.loadingDialog.isShowing() &&
                !isDestroyed()) {

            this.loadingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // The dialog is created once, and the widget style is applied only at that point.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.applyWidget(widget);
        }

        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void onFileResult(AlbumFile file) {
        // The entry at the current index is replaced in both lists, so a page change before the
        // load finished would put the file at the new index.
        selectedFiles.set(currentIndex, file);
        AlbumActivity.checkedFiles.set(currentIndex, file);
        mediaController.bindData(
                choiceMode,
                new AlbumImagePagerAdapter(this, selectedFiles),
                selectedFiles
        );
        onCurrentChanged(currentIndex);
        // The pager is rebound with a new adapter, so the current page is selected again to keep
        // the user where they were.
        mediaController.setCurrentItem(currentIndex);
        dismissLoadingDialog();

    }

    @Override
    public void onConvertStart() {
        showLoadingDialog();
        loadingDialog.setMessage(StringResources.album_converting);
    }

    @Override
    public void finish() {
        // Clearing the static callbacks here means they serve only one run of this screen.
        resultCallback = null;
        cancelCallback = null;
        super.finish();
    }
}
