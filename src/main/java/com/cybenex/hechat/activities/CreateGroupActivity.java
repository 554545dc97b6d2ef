/*
 * Screen that either creates a chat group from a list of chosen users or edits an existing group's
 * name and image; which mode applies depends on the intent extras it receives. onCreate reads the
 * extras, binds the views, fills the form when editing and hooks the back button. A save tap
 * checks the name, then either uploads a picked image behind a progress dialog or calls the view
 * model directly. Upload callbacks store the image URL in a shared field before the create or
 * update body is built. View model results decide how the screen ends: a created group goes to the
 * dashboard, and an edited group's details go back to the caller.
 */
package com.cybenex.hechat.activities;

import app.chat.viewmodel.GroupDetailViewModel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.Observer;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.OnBackPressedCallback;

import app.helpers.AppHelper;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cybenex.base.model.UserData;
import com.cybenex.common.view.MLRoundedImageView;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.content.views.RecognizedUserView;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.hechat.new_models.CreateGroupResult;
import com.cybenex.hechat.new_models.GroupDetailResult;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import chat.ui.ChatBaseActivity;

import config.MediaPicker;

import comment.ProgressListDialog;

import app.types.ChatCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.functions.Action;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CreateGroupActivity extends ChatBaseActivity<GroupDetailViewModel> implements MediaUploadItemView.UploadListener, View.OnClickListener {
    /**
     * Set only when editing. When present, it switches the toolbar title and pre-fills the name
     * and image.
     */
    private GroupDetails groupDetails;
    /**
     * Users chosen for a new group. A non-empty list makes save create a group instead of updating
     * one, and it also drives the participant count and the history row.
     */
    private ArrayList<UserData> userList;
    private RecognizedUserView userListView;
    private TextView suggestionText, participantsText;
    private FloatingActionButton saveButton;
    private EditText groupNameEdit;
    private MLRoundedImageView groupImageView;
    /**
     * imagePath is the local file chosen in the picker. imageUrl starts empty and is set only
     * after an upload finishes, so both JSON bodies include an image key only after a successful
     * upload.
     */
    private String imageUrl = "", imagePath;
    private UploadMediaType imageUploadType;
    private ArrayList<UploadMediaType> uploadMediaTypes;
    private RelativeLayout imageLayout, historyLayout;
    private ProgressListDialog uploadDialog;
    /**
     * Sent back in the result intent so the caller can match the reply. It is 0 when the extra is
     * absent.
     */
    private int requestCode = 0;
    private Switch historySwitch;

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, which
     * AndroidX requires for registerForActivityResult.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onActivityResultReceived(result)
    );

    private void onActivityResultReceived(ActivityResult result) {
        // Resets the static permission flag whenever an activity launched through this launcher
        // returns, whatever its result.
        NewPreferenceHelper.isPermissionGranted = false;
        try {
            result.getResultCode();
        } catch (Exception e) {
            logException(e);
        }
    }


    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_create_group;
    }

    @Override
    public Class<GroupDetailViewModel> getViewModelClass() {
        return GroupDetailViewModel.class;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must run before initViews, because the view setup reads userList.
        // populateGroupDetails must run after initViews, because it writes into the name field. If
        // any step throws, the remaining steps are skipped and the exception is only logged.
        super.onCreate(savedInstanceState);
        try {
            // The title starts as the new-group title, and populateGroupDetails replaces it in
            // edit mode.
            setupToolbar(getString(StringResources.new_group));
            readIntentExtras();
            initViews();
            populateGroupDetails();
            registerBackHandler();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void registerBackHandler() {
        // Finishing without setResult gives an edit caller a cancelled result and no group data.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar up arrow through the same dispatcher, so it reaches the callback
            // registered above and finishes the screen.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    private void readIntentExtras() throws Exception {
        // These keys must match the ones written by startCreateGroup and startForResult.
        groupDetails = getIntent().getParcelableExtra("extra_group_info");
        userList = getIntent().getParcelableArrayListExtra("extra_user_list");
        requestCode = getIntent().getIntExtra("activity_result_request_code", 0);
    }

    private void initViews() throws Exception {
        uploadMediaTypes = new ArrayList<>();

        imageLayout = findViewById(ViewIds.rlImage);
        groupImageView = findViewById(ViewIds.ivGroup);
        userListView = findViewById(ViewIds.rvUserList);
        saveButton = findViewById(ViewIds.fabSave);
        ToolbarTheme.tintFabColors(saveButton);
        groupNameEdit = findViewById(ViewIds.etGroupName);
        suggestionText = findViewById(ViewIds.tvSuggestion);
        participantsText = findViewById(ViewIds.tvParticipants);
        historyLayout = findViewById(ViewIds.rl_group_history);
        historySwitch = findViewById(ViewIds.switch_show_history);
        // These three updates rely on userList already having been read from the intent.
        updateUserListView();
        updateParticipantsText();
        updateHistoryVisibility();

        // Both taps arrive at onClick, which tells the two views apart by comparing view
        // references.
        imageLayout.setOnClickListener(new DebouncedClickListener(this));
        saveButton.setOnClickListener(new DebouncedClickListener(this));
        // The save button sits with its word in a row that passes its tap to the button while it takes taps.
        ((View) saveButton.getParent()).setOnClickListener(row -> {
            if (saveButton.isClickable()) {
                saveButton.performClick();
            }
        });

        groupNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A blank or whitespace-only name hides the save button, so saving can only start
                // once the name has visible text.
                if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.GONE);
                }
                // The button's word shows and hides with it.
                ((View) saveButton.getParent()).setVisibility(saveButton.getVisibility());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        observeGroupDetailResult();
        observeCreateResult();
        observeErrors();
        observePermissionError();
    }

    private void observeErrors() {
        viewModel.getErrorData().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                // Save disables the button while a request is in flight, so an error turns it back
                // on to allow a retry.
                saveButton.setClickable(true);
                handleError(throwable);
            }
        });
    }

    private void observePermissionError() {
        // Every value emitted here shows the permission error dialog, whether the Boolean is true
        // or false.
        viewModel.getGroupStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean response) {
                try {
                    AppHelper.showOkDialog(CreateGroupActivity.this, getResources().getString(StringResources.error),
                            getResources().getString(StringResources.error_chat_permission));
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    private void populateGroupDetails() throws Exception {
        // Edit mode only. Create mode leaves the form empty.
        if (groupDetails != null) {
            setupToolbar(getString(StringResources.Edit_group));
            groupNameEdit.setText(groupDetails.getGroupName());
            // Places the cursor after the pre-filled name.
            groupNameEdit.setSelection(groupNameEdit.getText().length());
            // If the load succeeds, a scaled copy of the bitmap is shown; if it fails, the image
            // view is hidden.
            CustomTarget target = new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        groupImageView.setImageBitmap(BitmapUtils.scaleBitmap(resource));
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    groupImageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {

                }
            };
            // A group with no image URL has its image view hidden and nothing is loaded.
            if (!TextUtils.isEmpty(groupDetails.getImage())) {
                groupImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().preload(this, groupDetails.getImage(), target);
            } else {
                groupImageView.setVisibility(View.GONE);
            }
        }
    }

    private void updateHistoryVisibility() {
        // The history switch is shown only when users were passed in, so in practice only when
        // creating a group.
        if (userList != null && !userList.isEmpty()) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void updateParticipantsText() throws Exception {
        if (userList != null && !userList.isEmpty()) {
            // The count is formatted into the participants string; for example, three users puts 3
            // into it. An empty list leaves the text as it is.
            participantsText.setText(getString(StringResources.chat_participants, userList.size()));
        }
    }

    private void updateUserListView() throws Exception {
        if (userList != null && !userList.isEmpty()) {
            userListView.setRecognizedUserList(userList);
        }
    }

    /**
     * For a name of " Team " with no upload, the switch off and users with ids 7 and 9, this
     * yields {"name":"Team","participants":[7,9],"isHistoryEnabled":false}.
     */
    private JSONObject buildCreateJsonBody(ArrayList<UserData> users) throws Exception {
        JSONObject createGroupJson = new JSONObject();
        createGroupJson.put("name", groupNameEdit.getText().toString().trim());
        if (!TextUtils.isEmpty(imageUrl)) {
            createGroupJson.put("image", imageUrl);
        }
        JSONArray participantsArray = new JSONArray();
        for (UserData user : users) {
            participantsArray.put(user.getUserId());
        }
        createGroupJson.put("participants", participantsArray);
        createGroupJson.put("isHistoryEnabled", historySwitch.isChecked());
        return createGroupJson;
    }

    private JSONObject buildUpdateJsonBody() throws Exception {
        JSONObject createGroupJson = new JSONObject();
        // roomId is always sent. The name is sent only if its trimmed value differs from the
        // stored one, so an unchanged name with no new image sends only roomId.
        createGroupJson.put("roomId", groupDetails.getRoomId());
        if (!groupDetails.getGroupName().trim().equals(groupNameEdit.getText().toString().trim())) {
            createGroupJson.put("name", groupNameEdit.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            createGroupJson.put("image", imageUrl);
        }
        return createGroupJson;
    }

    private void observeCreateResult() {
        viewModel.getCreateGroupResult().observe(this, new Observer<CreateGroupResult>() {
            @Override
            public void onChanged(CreateGroupResult response) {
                Intent intent = new Intent(CreateGroupActivity.this, DashboardActivity.class);
                // CLEAR_TOP brings back an existing dashboard instance and removes the activities
                // above it, including this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Edit mode ends here: the returned group details and the request code go back to the caller,
     * and the screen closes.
     */
    private void observeGroupDetailResult() {
        viewModel.getGroupDetail().observe(this, new Observer<GroupDetailResult>() {
            @Override
            public void onChanged(GroupDetailResult response) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("extra_group_info", response.getData());
                    intent.putExtra("activity_result_request_code", requestCode);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public void onClick(View view) {
        try {
            // Views are matched by reference, against the same fields that received the click
            // listener.
            if (view == imageLayout) {
                MediaPicker.startImagePicker(CreateGroupActivity.this, false,
                        true, false, false, ToolbarTheme.loadStyles(this), new MediaPicker.PickerCallback() {
                            @Override
                            public void onResult(MediaPicker.MediaType2 type, ArrayList mediaFileList) {
                                ArrayList<AlbumFile> list = new ArrayList<>();
                                // Only the first picked file is used. An empty or null result
                                // leaves the current image unchanged.
                                if (mediaFileList != null && mediaFileList.size() > 0) {
                                    list = mediaFileList;
                                    String path = list.get(0).getKey();

                                    if (!TextUtils.isEmpty(path)) {
                                        groupImageView.setVisibility(View.VISIBLE);
                                        // Only a small preview is decoded here; the full path is
                                        // kept for the upload.
                                        Bitmap bitmap = BitmapUtils.decodeSampledFile(Uri.parse(path).getPath(), 75, 75);
                                        if (bitmap != null) {
                                            groupImageView.setImageBitmap(bitmap);
                                        }
                                        // The path is stored even if decoding returned null, so
                                        // save will still upload it.
                                        imagePath = path;
                                    } else {
                                        groupImageView.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onError(String message) {
                            }
                        });
            } else if (view == saveButton) {
                // Checks run in order: an empty name, then a trimmed name longer than 25
                // characters, then no network. For example, a 26-character name shows the length
                // error and nothing is sent.
                if (groupNameEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(CreateGroupActivity.this, getString(StringResources.enter_group_subject), Toast.LENGTH_SHORT).show();
                } else if (groupNameEdit.getText().toString().trim().length() > 25) {
                    Toast.makeText(CreateGroupActivity.this, getString(StringResources.enter_group_subject_length_error), Toast.LENGTH_SHORT).show();
                } else if (AppHelper.isNetworkAvailable(this) == false) {
                    Toast.makeText(CreateGroupActivity.this, getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                } else {
                    // When an image was picked, the request waits for the upload. The save
                    // continues in the upload listener methods below, which this activity
                    // implements.
                    if (!TextUtils.isEmpty(imagePath)) {
                        saveButton.setClickable(false);
                        imageUploadType = new UploadMediaType(ChatCategory.CHAT, getString(StringResources.images_title));
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(imagePath);
                        imageUploadType.setFilePaths(imageList);

                        // The list is cleared first so the dialog gets exactly this one image
                        // entry, even after an earlier failed attempt.
                        uploadMediaTypes.clear();
                        uploadMediaTypes.add(imageUploadType);
                        uploadDialog = new ProgressListDialog(this, uploadMediaTypes);
                        uploadDialog.show();
                    } else {
                        saveButton.setClickable(false);
                        // A non-empty user list means create. Otherwise this is an update, which
                        // reads groupDetails.
                        if (userList != null && !userList.isEmpty()) {
                            viewModel.createGroup(buildCreateJsonBody(userList));
                        } else {
                            viewModel.updateGroup(buildUpdateJsonBody());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from validation, upload setup or body building is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onUploadResult(ChatCategory chatCategory, List<UploadedMedia> uploadedMedia) {
        // Logs how many media items came back.
        Utilities.log("onUpload", String.valueOf(uploadedMedia.size()));
        uploadImages(uploadedMedia);
    }

    // Takes the uploaded image URL off the main thread, then sends the create or update request
    private void uploadImages(List<UploadedMedia> uploadedMedias) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // Each URL overwrites the previous one, so the last uploaded item wins; with a
                // single image, that is its URL.
                for (UploadedMedia uploadedMedia : uploadedMedias) {
                    imageUrl = uploadedMedia.getMediaUrl();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                try {
                    // The dialog closes before the request. imageUrl is now set, so the body built
                    // next includes the image.
                    uploadDialog.dismiss();
                    if (userList != null && !userList.isEmpty()) {
                        viewModel.createGroup(buildCreateJsonBody(userList));
                    } else {
                        viewModel.updateGroup(buildUpdateJsonBody());
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // If storing the URL fails, the dialog is closed and the error is only logged.
                uploadDialog.dismiss();
                logException(e);
            }
        });
    }

    @Override
    public void onUploadFailed() {
        try {
            // Turns save back on, drops the pending upload entry so the next save rebuilds it, and
            // lets the user close the progress dialog.
            saveButton.setClickable(true);
            uploadMediaTypes.clear();
            uploadDialog.setCloseVisible(true);
        } catch (Exception e) {
            logException(e);
        }
    }


    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    /**
     * Create mode, started with plain startActivity, so no result comes back to the caller.
     */
    public static void startCreateGroup(Activity activity, ArrayList<UserData> userList) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putParcelableArrayListExtra("extra_user_list", userList);
        activity.startActivity(intent);
    }

    /**
     * Edit mode, launched through the caller's launcher so that the caller receives the result set
     * in observeGroupDetailResult.
     */
    public static void startForResult(GroupDetailsActivity activity, GroupDetails groupDetail, int requestCode) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra("extra_group_info", groupDetail);
        intent.putExtra("activity_result_request_code", requestCode);
        activity.launcher.launch(intent);
    }
}
