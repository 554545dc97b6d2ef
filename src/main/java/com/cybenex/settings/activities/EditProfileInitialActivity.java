/*
 * Runs a profile-completion screen. It loads the user's profile and country codes through
 * UserProfileViewModel, shows the photo, name and title, and lists the editable profile attributes
 * in a RecyclerView whose rows call back into onAttributeClick. Each picker opened from a row
 * returns through pickerLauncher or addressLauncher, and the result handlers write the chosen
 * value into the matching entry of the shared attributes list and refresh that row. Saving runs
 * validateFields and then validateAttributes; a newly picked photo is first reported to HubApi and
 * the update waits for onUploadResult, otherwise buildEditRequest goes straight to updateProfile.
 * The getUserData observer then stores the saved user, broadcasts it locally and leaves through
 * finishWithResult, whose route depends on isFromProfile.
 */
package com.cybenex.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.Department;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.location.new_models.Location;
import com.cybenex.permission.activities.NotificationPermissionActivityNew;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.AddressModel;
import com.cybenex.settings.models.CountryCode;
import com.cybenex.settings.models.EditProfileAttribute;
import com.cybenex.settings.models.EditProfileRequestModel;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import app.upload.HubApi;
import app.upload.LoadingState2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.types.ChatCategory;
import clicks.DebouncedClickListener;
import comment.ProgressListDialog;
import config.MediaPicker;
import androidx.core.app.NotificationManagerCompat;
import app.ui.callbacks.CountryChangeListener;
import app.helpers.AppHelper;
import app.helpers.InputValidator;
import app.image.BitmapUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.media2.MediaItem;
import app.media2.MediaReport;
import ui.profile.edit.ProfileEditAdapter;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.activity.result.ActivityResultLauncher;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.rx.DisposableManager;
import app.toolbar.ToolbarTheme;
import userprofile.UserProfileViewModel;
import userprofile.UserProfileViewModelFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click handler, attribute-row listener, upload listener and country
 * listener, so the adapter and media views report straight into this activity's fields and
 * methods.
 */
public class EditProfileInitialActivity extends BaseActivity<UserProfileViewModel> implements View.OnClickListener, ProfileEditAdapter.OnAttributeClickListener, MediaUploadItemView.UploadListener, CountryChangeListener {
    /**
     * Sent as the request-code extra when the screen is launched for a result, and passed to
     * setResult as the result code in finishWithResult, so a caller sees 103 rather than
     * RESULT_OK.
     */
    private static final int ACTIVITY_RESULT_REQUEST_CODE = 103;
    /**
     * Assigned in initScreenViews; broadcastProfileEdited sends through it when a save completes.
     */
    public LocalBroadcastManager localBroadcastManager;
    // view
    public Toolbar toolbar24;
    public ImageView navigationIcon;
    public TextView toolbarTitleText;
    public NestedScrollView scrollView;
    public LinearLayout profilePicLayout;
    public UserProfileImageView profileImage;
    public TextView profileNameText;
    public TextView profileDesignationText;
    public FloatingActionButton editPicButton;
    public AppCompatButton startButton;
    public LinearLayout topLayout;
    public TextView completeProfileText;
    public RecyclerView attributeRecyclerView;
    /**
     * Built in initScreenViews and rebuilt in onCountryCodesLoaded, both times over the same
     * attributes list instance.
     */
    public ProfileEditAdapter attributeAdapter;
    /**
     * Null until onCountryCodesLoaded gets a non-empty list, so the first adapter, and any address
     * editor opened before then, receive null.
     */
    public ArrayList<CountryCode> countryCodes;

    //general
    public UserData userData;
    /**
     * Working copy of the profile attributes, shared by reference with the adapter. Picker results
     * change or replace entries matched by attribute id, validateFields writes each enabled flag,
     * and buildEditRequest reads the values, so the list is cleared and refilled rather than
     * reassigned.
     */
    public ArrayList<UserProfileAttribute> attributes;
    /**
     * Clones of the loaded attributes taken in onUserDataLoaded, so later edits to the working
     * copy do not reach them.
     */
    public ArrayList<UserProfileAttribute> originalAttributes;
    /**
     * Width of the display in dp, used as the decode width for a newly picked photo.
     */
    public int screenWidthDp;

    public ArrayList<AlbumFile> selectedAlbumFiles;
    public boolean isFromProfile;
    /**
     * Set by the country picker through onSelect and passed to phone validation; null until a
     * country is chosen.
     */
    public String selectedCountryCode;
    /**
     * Local path of a photo picked in this session; a non-empty value makes both save paths upload
     * it before updating the profile.
     */
    public String profileImagePath;
    /**
     * Address the avatar preview opens: the server URL set by bindUserData or, after a pick, the
     * local file path.
     */
    public String profilePicUrl = "";
    public String originalProfilePicUrl = "";
    /**
     * Filled by onUploadResult with the uploaded media URLs; buildEditRequest puts them in the
     * request.
     */
    public ArrayList<String> uploadedMediaIds;
    public ArrayList<UploadMediaType> mediaUploadTypes;
    /**
     * Number of upload groups matched by refreshUploadedMedia; when it reaches
     * mediaUploadTypes.size() the progress dialog is shown.
     */
    public int uploadedCount = 0;
    public int mediaUploadCount = 0;
    public ProgressListDialog uploadDialog;
    /**
     * Result of the address editor: the returned attribute identifies the row by id and the
     * returned AddressModel becomes that row's value. Only the first row with that id changes.
     * Missing extras or a missing attribute throw inside the try, the trace is printed and the
     * list stays as it was.
     */
    public ActivityResultLauncher<Intent> addressLauncher = registerForActivityResult(new StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                Intent intent = result.getData();
                if (intent != null && intent.getExtras().containsKey("extra_user_address_attribute")) {
                    UserProfileAttribute addressAttribute = intent.getExtras().getParcelable("extra_user_address_attribute");
                    AddressModel addressModel = intent.getExtras().getParcelable("extra_user_address_model");
                    for (int i = 0; i < attributes.size(); i++) {
                        if (attributes.get(i).getAttributeId() == addressAttribute.getAttributeId()) {
                            attributes.get(i).setValue(addressModel);
                            attributeAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

            } catch (Exception ex) {
                // Any failure here leaves attributes unchanged; the result is dropped.
                ex.printStackTrace();
            }
        }
    });
    /**
     * One result handler for every picker opened from onAttributeClick. Because the launcher is
     * shared, the request code is read from an extra of the returned intent rather than from the
     * launch. A result with no data intent does nothing at all, and a result that is not RESULT_OK
     * clears NewPreferenceHelper.isSyncInProgress and returns without touching attributes.
     */
    public ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(new StartActivityForResult(), result -> {
        try {
            if (result.getData() != null) {
                Intent intent = result.getData();
                // Defaults to 0 when the extra is absent, which matches no case and ends in the
                // cancelled toast.
                int requestCode = intent.getIntExtra("activity_result_request_code", 0);
                if (result.getResultCode() == Activity.RESULT_OK) {
                    switch (requestCode) {
                        // Reply from the user list that onAttributeClick opens for a manager-role
                        // row. Only the first returned user is read, and every manager-role row
                        // gets the same outcome: a selected user becomes that row's single
                        // selected choice, labelled with the user's name, with the user id as
                        // value and the UserData attached; a deselected user empties those rows.
                        case 302:
                            try {
                                if (result.getData() != null) {
                                    ArrayList<UserData> items = result.getData().getParcelableArrayListExtra("extra_user_list");
                                    if (items != null && !items.isEmpty()) {
                                        for (int i = 0; i < attributes.size(); i++) {
                                            if (HubUtils.isManagerRole(attributes.get(i).getAttributeName())) {
                                                if(items.get(0).isSelected()) {
                                                    ArrayList<UserProfileAttribute> arrFinalChoices = new ArrayList<>();
                                                    UserProfileAttribute choices = new UserProfileAttribute();
                                                    choices.setSelected(true);
                                                    choices.setAttributeLabel(Utilities.getUserName(items.get(0).getFirstName(), items.get(0).getLastName()));
                                                    choices.setItemId(items.get(0).getUserId());
                                                    arrFinalChoices.add(choices);
                                                    if (attributes.get(i).getChoices() != null)
                                                        attributes.get(i).getChoices().clear();
                                                    attributes.get(i).setChoices(arrFinalChoices);
                                                    attributes.get(i).setEnabled(true);
                                                    attributes.get(i).setValue(items.get(0).getUserId());
                                                    attributes.get(i).setUserData(items.get(0));
                                                    // A user is now chosen, so skip is turned off;
                                                    // validateFields and buildEditRequest both read this
                                                    // flag again.
                                                    attributes.get(i).setSkip(Boolean.FALSE);
                                                    attributeAdapter.notifyItemChanged(i);
                                                    attributeRecyclerView.scrollToPosition(i);
                                                }
                                                else{
                                                    // With value and UserData cleared, a mandatory
                                                    // manager row passes validateFields again only if
                                                    // its skip flag is set.
                                                    attributes.get(i).setChoices(null);
                                                    attributes.get(i).setValue(null);
                                                    attributes.get(i).setUserData(null);
                                                    attributes.get(i).setText(null);
                                                    attributeAdapter.notifyItemChanged(i);
                                                    attributeRecyclerView.scrollToPosition(i);
                                                }
                                            }
                                        }
                                    } else {
                                        // An empty or missing user list clears every manager-role
                                        // row the same way as a deselected user.
                                        for (int i = 0; i < attributes.size(); i++) {
                                            if (HubUtils.isManagerRole(attributes.get(i).getAttributeName())) {
                                                attributes.get(i).setChoices(null);
                                                attributes.get(i).setValue(null);
                                                attributes.get(i).setUserData(null);
                                                attributes.get(i).setText(null);
                                                attributeAdapter.notifyItemChanged(i);
                                                attributeRecyclerView.scrollToPosition(i);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                logException(ex);
                            }

                            break;
                        // Reply from the location picker. The row is found by the attribute id
                        // returned in an extra, 0 if absent. A selected first location becomes the
                        // row's single choice and its value and enables the row; a deselected one
                        // empties the choices in place and clears the value.
                        case 303:
                            try {
                                if (result.getData() != null) {
                                    ArrayList<Location> items = result.getData().getParcelableArrayListExtra("extra_location_list");
                                    int attributeId = result.getData().getIntExtra("extra_location_selected_item_attribute_id", 0);
                                    if (items != null && !items.isEmpty()) {
                                        for (int i = 0; i < attributes.size(); i++) {
                                            if (attributes.get(i).getAttributeId() == attributeId) {
                                                if (items.get(0).isSelected()) {
                                                    ArrayList<UserProfileAttribute> arrFinalChoices = new ArrayList<>();
                                                    UserProfileAttribute choices = new UserProfileAttribute();
                                                    choices.setSelected(true);
                                                    choices.setAttributeLabel(items.get(0).getName());
                                                    choices.setItemId(items.get(0).getId());
                                                    arrFinalChoices.add(choices);
                                                    if (attributes.get(i).getChoices() != null)
                                                        attributes.get(i).getChoices().clear();
                                                    attributes.get(i).setEnabled(true);
                                                    attributes.get(i).setChoices(arrFinalChoices);
                                                    attributes.get(i).setValue(items.get(0).getId());
                                                    attributeAdapter.notifyItemChanged(i);
                                                    attributeRecyclerView.scrollToPosition(i);
                                                } else {
                                                    if (attributes.get(i).getChoices() != null)
                                                        attributes.get(i).getChoices().clear();
                                                    attributes.get(i).setValue(null);
                                                    attributeAdapter.notifyItemChanged(i);
                                                    attributeRecyclerView.scrollToPosition(i);
                                                }
                                            }
                                        }
                                    } else {
                                        // No locations came back, so the matching row loses both
                                        // its choices list and its value.
                                        for (int i = 0; i < attributes.size(); i++) {
                                            if (attributes.get(i).getAttributeId() == attributeId) {
                                                attributes.get(i).setChoices(null);
                                                attributes.get(i).setValue(null);
                                                attributeAdapter.notifyItemChanged(i);
                                                attributeRecyclerView.scrollToPosition(i);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                logException(ex);
                            }


                            break;
                        // Department reply, handled like the location reply except that a
                        // deselected or empty reply also clears the row's text.
                        case 304:

                            try {
                                if (result.getData() != null) {
                                    ArrayList<Department> items = result.getData().getParcelableArrayListExtra("extra_department_list");
                                    int attributeId = result.getData().getIntExtra("extra_department_selected_item_attribute_id", 0);
                                    if (items != null && !items.isEmpty()) {
                                        for (int i = 0; i < attributes.size(); i++) {
                                            if (attributes.get(i).getAttributeId() == attributeId) {
                                                if (items.get(0).isSelected()) {
                                                    ArrayList<UserProfileAttribute> arrFinalChoices = new ArrayList<>();
                                                    UserProfileAttribute choices = new UserProfileAttribute();
                                                    choices.setSelected(true);
                                                    choices.setAttributeLabel(items.get(0).getName());
                                                    choices.setItemId(items.get(0).getId());
                                                    arrFinalChoices.add(choices);
                                                    if (attributes.get(i).getChoices() != null)
                                                        attributes.get(i).getChoices().clear();
                                                    attributes.get(i).setChoices(arrFinalChoices);
                                                    attributes.get(i).setEnabled(true);
                                                    attributes.get(i).setValue(items.get(0).getId());
                                                    attributeAdapter.notifyItemChanged(i);
                                                    attributeRecyclerView.scrollToPosition(i);
                                                } else {
                                                    attributes.get(i).setChoices(null);
                                                    attributes.get(i).setValue(null);
                                                    attributes.get(i).setText(null);
                                                    attributeAdapter.notifyItemChanged(i);
                                                    attributeRecyclerView.scrollToPosition(i);
                                                }
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < attributes.size(); i++) {
                                            if (attributes.get(i).getAttributeId() == attributeId) {
                                                attributes.get(i).setChoices(null);
                                                attributes.get(i).setValue(null);
                                                attributes.get(i).setText(null);
                                                attributeAdapter.notifyItemChanged(i);
                                                attributeRecyclerView.scrollToPosition(i);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                logException(ex);
                            }

                            break;
                        // The drop-down selector sends back the whole edited attribute. Each
                        // selected choice writes its item id into the value, so with several
                        // selected the last one wins, and the returned object then replaces the
                        // list entry outright instead of being merged into it.
                        case DropDownSelectorActivity.REQUEST_CODE:
                            try {
                                if (result.getData() != null) {
                                    UserProfileAttribute item = (UserProfileAttribute) result.getData().getParcelableExtra("extra_user_profile_attribute");
                                    if (item != null) {
                                        for (int i = 0; i < attributes.size(); i++) {
                                            if (attributes.get(i).getAttributeId() == item.getAttributeId()) {

                                                if (item.getChoices() != null && !item.getChoices().isEmpty()) {
                                                    for (UserProfileAttribute model : item.getChoices()) {
                                                        if (model.isSelected()) {
                                                            item.setValue(model.getItemId());
                                                            item.setEnabled(true);
                                                        }
                                                    }

                                                }
                                                // Replacing the entry means the adapter and later
                                                // validation see the returned object, not the one
                                                // that was tapped.
                                                attributes.set(i, item);
                                                attributeAdapter.notifyItemChanged(i);
                                                attributeRecyclerView.scrollToPosition(i);

                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                logException(ex);
                            }

                            break;
                        // Multi-choice reply: the item ids of all selected choices are gathered
                        // into a list that becomes the value, and the row is enabled only if at
                        // least one is selected. Example: choices with ids 4, 7 and 9, of which 4
                        // and 9 are selected, give the value [4, 9]. If the returned attribute has
                        // no choices, its value and flag are kept as the selector sent them.
                        case ChoiceSelectorActivity.REQUEST_CODE:
                            try {
                                if (result.getData() != null) {
                                    UserProfileAttribute items = (UserProfileAttribute) result.getData().getParcelableExtra("extra_user_profile_attribute");
                                    if (items != null) {

                                        for (int i = 0; i < attributes.size(); i++) {

                                            if (attributes.get(i).getAttributeId() == items.getAttributeId()) {
                                                ArrayList<Integer> intSelectedItems = new ArrayList<>();
                                                if (items.getChoices() != null && !items.getChoices().isEmpty()) {
                                                    for (UserProfileAttribute model : items.getChoices()) {
                                                        if (model.isSelected()) {
                                                            intSelectedItems.add(model.getItemId());
                                                        }
                                                    }
                                                    if (!intSelectedItems.isEmpty()) {
                                                        items.setEnabled(true);
                                                    } else {
                                                        items.setEnabled(false);
                                                    }

                                                    // An ArrayList value is what the CHOICE rule in
                                                    // validateFields and the list branch in
                                                    // buildEditRequest expect.
                                                    items.setValue(intSelectedItems);
                                                }
                                                attributes.set(i, items);
                                                attributeAdapter.notifyItemChanged(i);
                                                attributeRecyclerView.scrollToPosition(i);

                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                logException(ex);
                            }
                            break;
                        default:
                            // An OK result with an unrecognised code, including the default 0,
                            // only shows a cancelled toast.
                            Toast.makeText(this, getString(StringResources.cancelled), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    // A cancelled or failed picker leaves every attribute as it was.
                    NewPreferenceHelper.isSyncInProgress = false;
                    return;
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
    });

    /**
     * From the profile flow the screen is started plainly and later leaves through the
     * notification branch of finishWithResult; otherwise it goes through the caller's launcher
     * with request code 103 so the caller can read IS_PROFILE_EDITED. resultLauncher is only used
     * in the second case.
     */
    public static void startEditProfile(Activity activity, boolean isFromProfile, ActivityResultLauncher<Intent> resultLauncher) {
        if (isFromProfile) {
            Intent intent = new Intent(activity, EditProfileInitialActivity.class);
            intent.putExtra("extra_is_from_profile", isFromProfile);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, EditProfileInitialActivity.class);
            intent.putExtra("extra_is_from_profile", isFromProfile);
            intent.putExtra("activity_result_request_code", ACTIVITY_RESULT_REQUEST_CODE);
            resultLauncher.launch(intent);
        }
    }

    /**
     * Socket connection changes have no effect on this screen.
     */
    @Override
    public void onSocketConnectedUi() {

    }

    /**
     * The chosen code is only stored; it takes effect the next time validateFields checks PHONE
     * rows.
     */
    @Override
    public void onSelect(String postData) {
        this.selectedCountryCode = postData;
    }

    /**
     * Upload-completion callback: closes the progress dialog, collects the media URL of each
     * uploaded item and only then sends the profile update, so the request carries the new image.
     * An exception in any of these steps is logged and no update is sent.
     */
    @Override
    public void onUploadResult(ChatCategory category, List<UploadedMedia> mediaIds) {

        try {
            uploadDialog.dismiss();
            uploadDialog.dismiss();
            for (UploadedMedia model : mediaIds) {
                uploadedMediaIds.add(model.getMediaUrl());
            }

            viewModel.updateProfile(buildEditRequest());

        } catch (Exception ex) {
            logException(ex);
        }

    }

    /**
     * Toasts are wanted only after a profile, loaded or from the stored fallback, is present.
     */
    @Override
    public boolean shouldShowToast() {
        return userData != null;
    }

    /**
     * Gives the progress dialog a close control when one exists, then leaves with result false;
     * from the profile flow this still continues to the notification screens.
     */
    @Override
    public void onUploadFailed() {
        if (uploadDialog != null)
            uploadDialog.setCloseVisible(true);
        finishWithResult(false);
    }

    @Override
    public void onSocketReconnectingUi() {

    }

    /**
     * Builds one USER upload group holding the picked photo path and starts uploadMedia with an
     * empty location. uploadedCount is reset first because refreshUploadedMedia counts up to the
     * number of groups. Nothing is uploaded while mediaUploadTypes is null, that is before
     * initScreenViews has run.
     */
    private void addProfileMedia() throws Exception {
        if (mediaUploadTypes != null) {
            mediaUploadTypes.clear();
        }
        uploadedCount = 0;
        UploadMediaType uploadMediaType = new UploadMediaType(ChatCategory.USER, getString(StringResources.media));
        ArrayList<String> mediaFiles = new ArrayList<>();
        // Only called when profileImagePath is non-empty, so the group always holds exactly one
        // path.
        mediaFiles.add(profileImagePath);
        if (mediaUploadTypes != null && !mediaFiles.isEmpty()) {
            uploadMediaType.setFilePaths(mediaFiles);
            mediaUploadTypes.add(uploadMediaType);
            uploadMedia("");
        }

    }

    @Override
    public Class<UserProfileViewModel> getViewModelClass() {
        return UserProfileViewModel.class;
    }

    /**
     * The view model factory receives the launch extras along with the application and this
     * activity.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new UserProfileViewModelFactory(getApplication(), this, getIntent().getExtras());
    }

    /**
     * Handles three views, each behind a DebouncedClickListener: the edit button opens a
     * single-image picker, the avatar opens a full-screen preview, and the navigation icon closes
     * the screen without setting a result.
     */
    @Override
    public void onClick(View view) {
        if (view == editPicButton) {
            MediaPicker.startImagePicker(this, false, true, false, false, ToolbarTheme.loadStyles(this), new MediaPicker.PickerCallback<AlbumFile>() {
                @Override
                public void onResult(MediaPicker.MediaType2 mediaType, ArrayList<AlbumFile> results) {

                    // Only the first picked file is used. Its key is kept as the local path in
                    // both profileImagePath and profilePicUrl, so the next save uploads it and the
                    // next avatar tap previews it.
                    selectedAlbumFiles = results;
                    if (selectedAlbumFiles != null && selectedAlbumFiles.size() > 0) {

                        profileImagePath = selectedAlbumFiles.get(0).getKey();

                        // setting a image to imageview
                        Bitmap bitmap = BitmapUtils.decodeSampledFile(profileImagePath, screenWidthDp, profileImage.getHeight());
                        // The decode bounds are screenWidthDp and the avatar's current height, so
                        // the bitmap is decoded for the view rather than at the photo's full size.
                        profileImage.setImageBitmap(bitmap);
                        profilePicUrl = profileImagePath;
                    }
                }

                // Picker errors are ignored and the current photo stays.
                @Override
                public void onError(String error) {
                }
            });

        }
        if (view == profileImage) {
            if (profilePicUrl != null && profilePicUrl.length() > 0) {
                // Remote addresses are previewed as they are. Anything else is treated as a local
                // path and previewed as a file URI.
                if (!TextUtils.isEmpty(profilePicUrl) && profilePicUrl.contains("http") || profilePicUrl.contains("https")) {
                    try {
                        openImagePreview(profilePicUrl);
                    } catch (Exception ex) {
                        logException(ex);
                    }
                } else {
                    try {
                        // A local path is turned into a file URI string so the preview can load it
                        // like a remote address.
                        openImagePreview(Uri.fromFile(new File(profilePicUrl)).toString());
                    } catch (Exception ex) {
                        logException(ex);
                    }
                }
            }
        }
        // finish without setResult, so a caller waiting on the launcher sees a cancelled result.
        if (view == navigationIcon) {
            finish();
        }
    }

    /**
     * isFromProfile stays false when the intent has no extras or lacks the key.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("extra_is_from_profile")) {
                isFromProfile = getIntent().getExtras().getBoolean("extra_is_from_profile");
            }
        }
    }


    /**
     * Creates the working lists, measures the display, binds views and listeners, and installs the
     * first adapter over the attributes list. The observers and fetches in onCreate come after it
     * because their callbacks write into these lists and views.
     */
    public void initScreenViews() throws Exception {


        mediaUploadTypes = new ArrayList<>();
        uploadedMediaIds = new ArrayList<>();
        attributes = new ArrayList<>();
        originalAttributes = new ArrayList<>();


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = getResources().getDisplayMetrics().density;
        // Example: a display 1080 px wide at density 2.75 gives 392.7, rounded to 393 dp.
        screenWidthDp = Math.round(displayMetrics.widthPixels / density);
        // Needed before any save completes, since onProfileSaved broadcasts through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // init views
        toolbar24 = (Toolbar) findViewById(ViewIds.toolbar);
        toolbarTitleText = (TextView) findViewById(ViewIds.tvToolbarTitle);
        navigationIcon = (ImageView) findViewById(ViewIds.ivToolbarNavigation);
        scrollView = (NestedScrollView) findViewById(ViewIds.nestedScrollView);

        // The toolbar becomes the action bar so the done item from onCreateOptionsMenu appears on
        // it; its own title is hidden and toolbarTitleText is used instead.
        setSupportActionBar(toolbar24);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().show();
        profilePicLayout = (LinearLayout) findViewById(ViewIds.llProfilePic);
        profileImage = (UserProfileImageView) findViewById(ViewIds.ivProfileImage);
        profileImage.setOnClickListener(new DebouncedClickListener(this));
        profileNameText = (TextView) findViewById(ViewIds.tvProfileName);
        profileDesignationText = (TextView) findViewById(ViewIds.tvProfileDesignation);
        editPicButton = (FloatingActionButton) findViewById(ViewIds.fabEditProfilePic);
        startButton = (AppCompatButton) findViewById(ViewIds.btnStart);
        topLayout = (LinearLayout) findViewById(ViewIds.llTop);
        completeProfileText = (TextView) findViewById(ViewIds.tvCompleteYourProfile);
        editPicButton.setOnClickListener(new DebouncedClickListener(this));
        // The button sits with its word in a row that passes its tap to the button.
        ((View) editPicButton.getParent()).setOnClickListener(row -> editPicButton.performClick());
        toolbarTitleText = (TextView) findViewById(ViewIds.tvToolbarTitle);
        navigationIcon.setOnClickListener(new DebouncedClickListener(this));
        // The start button skips onClick and goes straight to the save path.
        startButton.setOnClickListener(new DebouncedClickListener(this::onSaveClicked));
        // From the profile flow there is no visible way out; the back callback already ignores the
        // system back press.
        if (isFromProfile) {
            navigationIcon.setVisibility(View.GONE);
        }
        attributeRecyclerView = (RecyclerView) findViewById(ViewIds.rvEditProfile);
        attributeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // countryCodes may still be null here; onCountryCodesLoaded builds a new adapter when the
        // list arrives.
        attributeAdapter = new ProfileEditAdapter(attributes, this, this, viewModel, this, this, countryCodes);
        attributeRecyclerView.setAdapter(attributeAdapter);
        attributeAdapter.notifyDataSetChanged();
        ((TextView) findViewById(ViewIds.tvTryAgain)).setOnClickListener(this::onRetryClicked);

    }

    private void observeAttributes() {
        // LiveData delivers only while this activity is at least started, and hands the latest
        // value to a newly attached observer.
        viewModel.getCountryCodes().observe(this, this::onCountryCodesLoaded
        );
    }

    /**
     * Registers an enabled callback that does nothing, so the system back press never leaves this
     * screen. The navigation icon, shown only outside the profile flow, closes it.
     */
    private void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

            }
        });
    }

    private void observeUserData() {
        // Every emission is handled as a completed save: the user is stored and the screen
        // finishes through onProfileSaved.
        viewModel.getUserData().observe(this, this::onProfileSaved);
    }

    /**
     * The toolbar and edit button share the toolbar colour; the start button takes its colours
     * from ToolbarTheme.
     */
    private void applyScreenColors() throws Exception {
        toolbar24.setBackgroundColor(getToolbarBackgroundColor());
        editPicButton.setBackgroundTintList(ColorStateList.valueOf(getToolbarBackgroundColor()));
        ToolbarTheme.setButtonColors(startButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));

    }

    /**
     * Sets each attribute's enabled flag from its type, name, mandatory flag and value, then
     * refreshes that row. Text-like types share one rule: a mandatory row needs a non-empty value
     * that passes the type's validator, while an optional row is enabled when empty and otherwise
     * must pass. validateAttributes then treats any disabled row as invalid. Rows whose type is
     * empty or unrecognised keep their previous flag.
     */
    private void validateFields() {
        try {
            if (attributes != null && !attributes.isEmpty()) {
                for (int i = 0; i < attributes.size(); i++) {
                    if (!TextUtils.isEmpty(attributes.get(i).getAttributeType())) {
                        switch (attributes.get(i).getAttributeType()) {
                            // TEXT rows choose a validator by attribute name: firstname, lastname
                            // and email have their own, and every other name, listed or not, uses
                            // isValidText. A TEXT row with no name keeps its flag.
                            case "TEXT":
                                if (!TextUtils.isEmpty(attributes.get(i).getAttributeName())) {
                                    switch (attributes.get(i).getAttributeName()) {
                                        case "firstname":
                                            if (attributes.get(i).isMandatory()) {
                                                // The value is judged through toString, so any
                                                // non-null value with non-empty text counts as
                                                // filled.
                                                if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                    if (InputValidator.isValidFirstName(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                    if (InputValidator.isValidFirstName(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    // An optional first name left empty is accepted;
                                                    // only a filled one must pass isValidFirstName.
                                                    attributes.get(i).setEnabled(true);
                                                }
                                            }


                                            break;
                                        case "lastname":
                                            if (attributes.get(i).isMandatory()) {
                                                if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                    if (InputValidator.isValidLastName(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                    if (InputValidator.isValidLastName(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(true);
                                                }
                                            }

                                            break;
                                        // A TEXT row named email is checked like an EMAIL-typed
                                        // row.
                                        case "email":
                                            if (attributes.get(i).isMandatory()) {
                                                if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                    if (InputValidator.isValidEmail(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                    if (InputValidator.isValidEmail(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(true);
                                                }
                                            }

                                            break;
                                        // These names fall through to default, so listing them
                                        // changes nothing; they are checked with isValidText like
                                        // any other name.
                                        case "employeeid":
                                        case "title":
                                        case "preferredname":
                                        case "signupcode":
                                        case "costcenter":
                                        case "division":
                                        default:
                                            if (attributes.get(i).isMandatory()) {
                                                if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                    if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                    if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(true);
                                                }
                                            }
                                    }
                                }
                                break;
                            // Example: an optional email left empty is enabled, a mandatory one
                            // left empty is disabled, and a filled one in either case must pass
                            // isValidEmail.
                            case "EMAIL": // for email
                                if (attributes.get(i).isMandatory()) {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidEmail(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidEmail(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(true);
                                    }
                                }

                                break;
                            // Phone numbers are checked against selectedCountryCode from the
                            // country picker. The phone-named branch and the branch for any other
                            // name apply the same rule; a PHONE row with no name keeps its flag.
                            case "PHONE":// for phone numbers
                                if (!TextUtils.isEmpty(attributes.get(i).getAttributeName())) {
                                    if (attributes.get(i).getAttributeName().equalsIgnoreCase("phone")) {
                                        if (attributes.get(i).isMandatory()) {
                                            if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                if (InputValidator.isValidPhoneNumber(getApplicationContext(), attributes.get(i).getValue().toString(), selectedCountryCode)) {
                                                    attributes.get(i).setEnabled(true);
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                attributes.get(i).setEnabled(false);
                                            }
                                        } else {
                                            if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                if (InputValidator.isValidPhoneNumber(getApplicationContext(), attributes.get(i).getValue().toString(), selectedCountryCode)) {
                                                    attributes.get(i).setEnabled(true);
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                attributes.get(i).setEnabled(true);
                                            }
                                        }


                                    } else {
                                        if (attributes.get(i).isMandatory()) {
                                            if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                if (InputValidator.isValidPhoneNumber(getApplicationContext(), attributes.get(i).getValue().toString(), selectedCountryCode)) {
                                                    attributes.get(i).setEnabled(true);
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                attributes.get(i).setEnabled(false);
                                            }
                                        } else {
                                            if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                                if (InputValidator.isValidPhoneNumber(getApplicationContext(), attributes.get(i).getValue().toString(), selectedCountryCode)) {
                                                    attributes.get(i).setEnabled(true);
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                attributes.get(i).setEnabled(true);
                                            }
                                        }
                                    }

                                }
                                break;
                            // Dates are only checked as non-empty text with isValidText, not
                            // parsed.
                            case "DATE": // for date
                                if (attributes.get(i).isMandatory()) {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(true);
                                    }
                                }

                                break;
                            // The lower-case birthdate type follows the same rule as DATE.
                            case "birthdate": // for birth date
                                if (attributes.get(i).isMandatory()) {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(true);
                                    }
                                }

                                break;
                            case "TEXTAREA":
                                if (attributes.get(i).isMandatory()) {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(true);
                                    }
                                }

                                break;
                            // Single-select rows. Optional ones are always enabled. For a
                            // mandatory row, an Integer value passes unless it is -1; any other
                            // value needs both a value and attached UserData; with neither, a
                            // manager-role row passes only when its skip flag is set, and any
                            // other row fails.
                            case "RADIO":  // for radio group
                            case "DROPDOWN":// for drop down
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() instanceof Integer) {
                                        if (attributes.get(i).getValue() != Integer.valueOf(-1)) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        if (attributes.get(i).getValue() != null && attributes.get(i).getUserData() != null) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            if (HubUtils.isManagerRole(attributes.get(i).getAttributeName())) {
                                                if (attributes.get(i).getSkip()) {
                                                    attributes.get(i).setEnabled(true);
                                                    // Skip stays true, so buildEditRequest sends this
                                                    // row as skipped.
                                                    attributes.get(i).setSkip(Boolean.TRUE);
                                                }
                                                else{
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            }
                                            else {
                                                attributes.get(i).setEnabled(false);
                                            }
                                        }
                                    }
                                } else {
                                    attributes.get(i).setEnabled(true);
                                }
                                break;
                            // A mandatory CHOICE row needs a non-empty ArrayList value, as the
                            // ChoiceSelectorActivity reply sets: [4] enables it, while [] or null
                            // disables it. Optional CHOICE rows are always enabled.
                            case "CHOICE": // for choices
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() != null && attributes.get(i).getValue() instanceof ArrayList) {
                                        if (((ArrayList<?>) attributes.get(i).getValue()).size() > 0) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    attributes.get(i).setEnabled(true);
                                }

                                break;
                            // URL values go through isValidUrl with the same mandatory and
                            // optional rule as text.
                            case "URL":
                                if (attributes.get(i).isMandatory()) {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidUrl(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidUrl(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(true);
                                    }
                                }

                                break;
                            // Barcode values go through isValidBarcode with the same mandatory and
                            // optional rule.
                            case "BARCODE":
                                if (attributes.get(i).isMandatory()) {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidBarcode(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if ((attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString()))) {
                                        if (InputValidator.isValidBarcode(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(true);
                                    }

                                }


                                break;
                            default:
                                break;
                        }
                    }
                    // The attribute is passed as the change payload, which RecyclerView hands to
                    // the adapter's payload-aware bind for this position.
                    attributeAdapter.notifyItemChanged(i, attributes.get(i));
                }

            }

        } catch (Exception ex) {
            logException(ex);
        }

    }

    /**
     * Save path of the start button: recompute the flags, stop at the first invalid row, then
     * either upload the picked photo first or send the update directly. With no attributes at all
     * the screen closes with false. Unlike the done menu item, an invalid form shows no toast
     * here.
     */
    private void onSaveClicked(View v) {
        validateFields();
        if (validateAttributes()) {
            // A photo was picked this session; the update is then sent from onUploadResult once
            // the upload finishes.
            if (profileImagePath != null && !profileImagePath.isEmpty()) {

                try {
                    addProfileMedia();
                } catch (Exception ex) {
                    logException(ex);
                }
            } else {
                if (attributes != null && !attributes.isEmpty()) {
                    viewModel.updateProfile(buildEditRequest());
                } else {
                    finishWithResult(false);
                }
            }

        }
    }

    /**
     * Returns false at the first non-null attribute whose enabled flag is off and scrolls to that
     * row; null entries are passed over. A null or empty list counts as valid, and an exception
     * counts as invalid.
     */
    private boolean validateAttributes() {
        try {
            if (attributes != null && !attributes.isEmpty()) {
                for (int i = 0; i < attributes.size(); i++) {
                    if (attributes.get(i) != null && !attributes.get(i).isEnabled()) {
                        if (attributeRecyclerView != null) {

                            try {
                                // Copied because the lambda may only capture an effectively final
                                // variable.
                                int finalI = i;
                                // Posted to the list's message queue, so the scroll runs after the
                                // current click handling rather than inside it.
                                attributeRecyclerView.post(() -> scrollToAttribute(finalI));
                            } catch (Exception ex) {
                                logException(ex);
                            }

                        }
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
        return true;
    }

    /**
     * Scrolls the outer NestedScrollView to a row: the list's Y inside the scroll content plus the
     * row view's Y inside the list. Example: the list at 420 px and the row at 900 px give a
     * target of 1320 px. A failed lookup is logged and the scroll stays where it was.
     */
    public final void scrollToAttribute(int position) {
        try {
            float y = attributeRecyclerView.getY() + attributeRecyclerView.getChildAt(position).getY();
            scrollView.smoothScrollTo(0, (int) y);
        } catch (Exception ex) {
            logException(ex);
        }

    }

    /**
     * Bound to the try-again text in initScreenViews.
     */
    public final void onRetryClicked(View view) {
        onRetry();
    }

    /**
     * Wraps one address in a single-item MediaData list and opens the drag-to-dismiss viewer,
     * passing the avatar view along; an empty address opens nothing.
     */
    private void openImagePreview(String image) {
        try {
            if (!TextUtils.isEmpty(image)) {
                ArrayList<MediaData> mediaArray = new ArrayList<>();
                MediaData media = new MediaData();
                media.setDuration(1);
                media.setMediaUrl(image);
                mediaArray.add(media);
                DragToDismissActivity.start(this, mediaArray, 1, 0, profileImage);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Sends a tapped row to the picker for its type. Every picker replies through pickerLauncher
     * except ADDRESS, which uses addressLauncher. A null attribute, an empty type or any other
     * type does nothing here.
     */
    @Override
    public void onAttributeClick(UserProfileAttribute attribute, int position) {
        if (attribute != null) {
            if (!TextUtils.isEmpty(attribute.getAttributeType())) {
                switch (attribute.getAttributeType()) {

                    // A usergroup row opens the group list; other CHOICE rows open
                    // ChoiceSelectorActivity. A CHOICE row with no name opens nothing.
                    case "CHOICE":
                        if (!TextUtils.isEmpty(attribute.getAttributeName())) {
                            if (attribute.getAttributeName().equalsIgnoreCase("usergroup")) {
                                UserGroupListActivity.launch(this, attribute, attribute.getAttributeLabel(), attribute.getHint(), pickerLauncher);
                            } else {
                                ChoiceSelectorActivity.launch(this, attribute, attribute.getAttributeLabel(), attribute.getHint(), pickerLauncher);
                            }

                        }
                        break;
                    case "DROPDOWN":
                        if (!TextUtils.isEmpty(attribute.getAttributeName())) {
                            // The row's selected choice, if any, becomes a preselected Department
                            // for the picker, and the last selected choice wins if several are
                            // marked. Request code 304 matches the department case in
                            // pickerLauncher.
                            if (attribute.getAttributeName().equalsIgnoreCase("department")) {
                                Department selectedItem = null;
                                if (attribute.getChoices() != null && !attribute.getChoices().isEmpty()) {
                                    for (UserProfileAttribute model : attribute.getChoices()) {
                                        if (model.isSelected()) {
                                            selectedItem = new Department();
                                            selectedItem.setId(model.getItemId());
                                            selectedItem.setSelected(true);
                                            if (!TextUtils.isEmpty(model.getAttributeLabel())) {
                                                selectedItem.setName(model.getAttributeLabel());
                                            }
                                        }
                                    }
                                }
                                if (selectedItem != null) {
                                    EditProfileActivity.openDepartmentPicker(this,
                                            attribute.getAttributeId(), selectedItem, attribute.getHint(), 304, pickerLauncher);
                                } else {
                                    EditProfileActivity.openDepartmentPicker(this,
                                            attribute.getAttributeId(), null, attribute.getHint(), 304, pickerLauncher);
                                }

                            } else if (attribute.getAttributeName().equalsIgnoreCase("location")) {
                                // Same preselection for locations, opened with 303 to match the
                                // location case in pickerLauncher.
                                Location selectedItem = null;
                                if (attribute.getChoices() != null && !attribute.getChoices().isEmpty()) {
                                    for (UserProfileAttribute model : attribute.getChoices()) {
                                        if (model.isSelected()) {
                                            selectedItem = new Location();
                                            selectedItem.setId(model.getItemId());
                                            selectedItem.setSelected(true);
                                            if (!TextUtils.isEmpty(model.getAttributeLabel())) {
                                                selectedItem.setName(model.getAttributeLabel());
                                            }
                                        }
                                    }
                                }
                                if (selectedItem != null) {
                                    EditProfileActivity.openLocationPicker(this,
                                            attribute.getAttributeId(), selectedItem, attribute.getHint(), 303, pickerLauncher);
                                } else {
                                    EditProfileActivity.openLocationPicker(this,
                                            attribute.getAttributeId(), null, attribute.getHint(), 303, pickerLauncher);
                                }

                            } else if (HubUtils.isManagerRole(attribute.getAttributeName())) {
                                // Manager rows open the user list in pick mode, limited to one
                                // user and preselecting the current manager when the row holds
                                // one; code 302 matches the manager case in pickerLauncher.
                                ArrayList<UserData> items = new ArrayList<>();
                                if (attribute.getUserData() != null) {
                                    items.add(attribute.getUserData());
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_action", UserListActivity.ListAction.PICK.name());
                                bundle.putString("extra_label", getString(StringResources.pick_user));
                                bundle.putString("extra_hint_text", attribute.getHint());
                                bundle.putInt("extra_max_users", 1);
                                bundle.putInt("CONTENT_TYPE", 22);
                                bundle.putParcelableArrayList("extra_user_list", items);
                                UserListActivity.launch(this, bundle, 302, pickerLauncher);
                            } else {
                                // Any other DROPDOWN name uses the generic selector, handled by
                                // the DropDownSelectorActivity.REQUEST_CODE case.
                                DropDownSelectorActivity.launch(this, attribute, attribute.getAttributeLabel(), attribute.getHint(), pickerLauncher);

                            }

                        }

                        break;
                    // Opens the address editor inside AppContentActivity with the country list and
                    // the tapped attribute. A current value is passed as an AddressModel by
                    // serialising it to a Gson JSON tree and reading that object back, so any
                    // value that serialises to a JSON object can be handed over.
                    case "ADDRESS":
                        if (!TextUtils.isEmpty(attribute.getAttributeName())) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("extra_country_list", countryCodes);
                            bundle.putParcelable("extra_user_address_attribute", attribute);
                            if (attribute.getValue() != null) {
                                Gson gson = new Gson();
                                bundle.putParcelable("extra_user_address_model", Utilities.getAddressModel(gson.toJsonTree(attribute.getValue()).getAsJsonObject()));
                            }

                            Intent intent = new Intent(this, AppContentActivity.class);
                            intent.putExtra("type_to_open_screen", AppContentActivity.ScreenType.EDIT_ADDRESS);
                            intent.putExtras(bundle);
                            addressLauncher.launch(intent);
                        }

                        break;
                    default:

                        break;
                }
            }

        }
    }

    /**
     * Request code 6 sets the sync and permission flags; any other code is ignored.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 6) {
            markProfileEditFlags();
        }
    }

    public void onSetupComplete() {

    }

    /**
     * Fills the header from userData and replaces the attribute rows with the loaded attributes.
     * With a photo URL, that URL becomes both the current and the original preview address and the
     * avatar gets initials plus URL; without one, the avatar gets initials only. The attribute
     * list is left as it is when userData carries no attributes, and nothing happens while
     * userData is null.
     */
    private void bindUserData() {
        try {
            if (userData != null) {
                profilePicLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(userData.getProfileImageUrlValue())) {// photo
                    profilePicUrl = userData.getProfileImageUrlValue();
                    originalProfilePicUrl = profilePicUrl;
                    if (!TextUtils.isEmpty(userData.getFirstName())) {// f_name
                        if (!TextUtils.isEmpty(userData.getLastName())) {// l_name

                            profileNameText.setVisibility(View.VISIBLE);
                            profileNameText.setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                            profileImage.setContentDescription(getString(StringResources.image_for)+Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                            profileImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), userData.getLastName()), profilePicUrl);

                        } else {
                            profileNameText.setVisibility(View.VISIBLE);
                            profileNameText.setText(Utilities.getUserName(userData.getFirstName(), ""));
                            profileImage.setContentDescription(getString(StringResources.image_for)+Utilities.getUserName(userData.getFirstName(), ""));
                            profileImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), ""), profilePicUrl);


                        }

                    } else {// photo without username
                        if (!TextUtils.isEmpty(profilePicUrl)) {// photo
                            // With a photo but no first name, the name line is left as it was and
                            // the avatar gets a single space for initials.
                            profileImage.setInitialsAndUrl(" ", profilePicUrl);
                        }
                    }


                } else {// no image

                    if (!TextUtils.isEmpty(userData.getFirstName())) {// f_name
                        if (!TextUtils.isEmpty(userData.getLastName())) {// l_name

                            profileNameText.setVisibility(View.VISIBLE);
                            profileNameText.setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                            profileImage.setContentDescription(getString(StringResources.image_for)+Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                            profileImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), userData.getLastName()), "");


                        } else {
                            profileImage.setContentDescription(getString(StringResources.image_for)+Utilities.getUserName(userData.getFirstName(), ""));
                            profileImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), ""), "");
                            profileNameText.setVisibility(View.VISIBLE);
                            profileNameText.setText(Utilities.getUserName(userData.getFirstName(), ""));
                        }
                    }
                    // Without a photo and without any name, the name line is hidden.
                    if (TextUtils.isEmpty(userData.getFirstName()) && TextUtils.isEmpty(userData.getLastName())) {
                        profileNameText.setVisibility(View.GONE);
                    }
                }

                // The designation line shows only when a title is present.
                if (!TextUtils.isEmpty(userData.getTitle())) {
                    profileDesignationText.setVisibility(View.VISIBLE);
                    profileDesignationText.setText(userData.getTitle());
                } else {
                    profileDesignationText.setVisibility(View.GONE);
                }

                if (userData.getAttributes() != null && !userData.getAttributes().isEmpty()) {
                    ((LinearLayoutManager) attributeRecyclerView.getLayoutManager()).removeAllViews();

                    // Refilled in place because the adapter holds this same list instance; the
                    // layout manager's attached row views are dropped just before this.
                    attributes.clear();
                    attributes.addAll(userData.getAttributes());
                    attributeAdapter.notifyDataSetChanged();
                }
            }


        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Each loaded profile goes to onUserDataLoaded, which snapshots and binds it.
     */
    private void observeUserDetails() {
        viewModel.getUpdatedUserData().observe(this, this::onUserDataLoaded);
    }

    /**
     * Any error from getErrorData closes the screen with result false.
     */
    private void observeLoadFailure() {
        viewModel.getErrorData().observe(this, this::onLoadFailed);
    }

    /**
     * Errors from getLoadError make the screen fall back to the locally stored user.
     */
    private void observeUploadFailure() {
        viewModel.getLoadError().observe(this, this::onUserFallback);
    }

    private void observeLoadingState() {
        viewModel.getLoadingState().observe(this, this::onLoadingStateChanged);
    }

    /**
     * Reports the file names of the first upload group, with its category's value as the module
     * and the given location, through HubApi. The request is subscribed on the io scheduler and
     * its reply is handled on the main thread, where refreshUploadedMedia matches the returned
     * items to the group. Example: the path /sdcard/Pictures/photo.jpg is reported as photo.jpg.
     */
    public void uploadMedia(String extra) throws Exception {

        String[] mediaNames = new String[mediaUploadTypes.get(0).getFilePaths().size()];
        for (int i = 0; i < mediaUploadTypes.get(0).getFilePaths().size(); i++) {
            List<String> mediaItems = Arrays.asList(mediaUploadTypes.get(0).getFilePaths().get(i).split("/"));
            // A path made only of slashes splits into an empty array, and the check then leaves
            // that name null.
            if (mediaItems.size() > 0) {
                mediaNames[i] = (mediaItems.get(mediaItems.size() - 1));
            }
        }
        MediaReport mediaReport = new MediaReport();
        mediaReport.setLocation(extra);
        mediaReport.setModule(mediaUploadTypes.get(0).getCategory().getValue());
        mediaReport.setMediaNames(Arrays.asList(mediaNames));
        HubApi.getInstance().fetchSurveyList(mediaReport)
                .doOnSubscribe(EditProfileInitialActivity::onUploadSubscribe)
                .doOnTerminate(EditProfileInitialActivity::onUploadTerminate)
                .onErrorReturn(EditProfileInitialActivity::onUploadError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<BaseModel<List<MediaItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onNext(BaseModel<List<MediaItem>> value) {
                        // A null reply or null data is ignored, and no dialog is shown.
                        if (value != null) {

                            if (value.getData() != null) {

                                try {
                                    refreshUploadedMedia(value.getData());

                                    // The dialog opens once every group has been matched; with the
                                    // single group built by addProfileMedia that is the first
                                    // matching reply.
                                    if (uploadedCount == mediaUploadTypes.size()) {

                                        showUploadDialog();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    // Errors end in onUploadFailed, which closes the screen with false.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onUploadFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private static void onUploadSubscribe(Disposable disposable) throws Exception {
    }

    /**
     * Finds an upload group whose path count equals the number of returned items, then counts,
     * over every path and item pair, how often the item's file name after its last slash occurs in
     * the path. If the count equals the item count, the group is counted as uploaded and its
     * signed URLs are stored. Example: the path /x/photo.jpg and an item named up/photo.jpg give 1
     * = 1, so uploadedCount becomes 1.
     */
    private void refreshUploadedMedia(List<MediaItem> mediaItems) {
        for (int i = 0; i < mediaUploadTypes.size(); i++) {
            if (mediaUploadTypes.get(i).getFilePaths().size() == mediaItems.size()) {
                int compareCount = 0;
                for (int k = 0; k < mediaUploadTypes.get(i).getFilePaths().size(); k++) {
                    String filePath = mediaUploadTypes.get(i).getFilePaths().get(k);
                    for (int n = 0; n < mediaItems.size(); n++) {
                        List<String> imageNameList = Arrays.asList(mediaItems.get(n).getFileName().split("/"));
                        if (filePath.contains(imageNameList.get(imageNameList.size()-1))) {
                            compareCount++;
                        }
                    }
                }
                if (compareCount == mediaItems.size()) {
                    uploadedCount++;

                    ArrayList<String> arrSignedUrl = new ArrayList<>();
                    ArrayList<Integer> arrMediaID = new ArrayList<>();
                    for (int s = 0; s < mediaItems.size(); s++) {
                        arrSignedUrl.add(mediaItems.get(s).getSignedUrl());
                        // These single-value setters run for every item, so after the loop they
                        // hold the last item's signed URL and key.
                        mediaUploadTypes.get(i).setSignedUrl(mediaItems.get(s).getSignedUrl());
                        mediaUploadTypes.get(i).setKey(mediaItems.get(s).getKey());

                    }
                    mediaUploadTypes.get(i).setMediaIds(arrMediaID);
                    mediaUploadTypes.get(i).setSignedUrls(arrSignedUrl);
                    // signed URLs grant access, so only their count is logged
                    logMessage("arrSignedUrl => " + arrSignedUrl.size());
                    logMessage("arrMediaID => " + arrMediaID);

                    // Only the first matching group is updated per reply.
                    break;

                }
            }
        }

    }

    private static void onUploadTerminate() throws Exception {
    }

    private static BaseModel onUploadError(Throwable error) throws Exception {
        return null;
    }

    /**
     * Builds the progress dialog over the upload groups and keeps it in uploadDialog so
     * onUploadResult and onUploadFailed can close it or show its close control.
     */
    private void showUploadDialog() {
        try {
            uploadDialog = new ProgressListDialog(this, mediaUploadTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadDialog.show();
    }

    /**
     * LOADING shows the loader and LOADING_COMPLETED hides it; any other state, or null, changes
     * nothing.
     */
    private void onLoadingStateChanged(LoadingState2 loadingState) {
        if (loadingState != null) {
            switch (loadingState) {
                case LOADING:
                    setupLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoading();
                    break;

                default:

                    break;
            }

        }
    }

    /**
     * Builds the update request from the working attributes. The user id comes from userData or,
     * before any profile has loaded, from preferences.
     */
    private EditProfileRequestModel buildEditRequest() {
        EditProfileRequestModel requestModel = new EditProfileRequestModel();
        if(userData == null) {
            requestModel.setId(NewPreferenceHelper.getUserId());
        }
        else
            requestModel.setId(userData.getUserId());

        if (uploadedMediaIds != null && !uploadedMediaIds.isEmpty()) {
            // Each setImageUrl call overwrites the previous one, so the last uploaded URL is the
            // one sent.
            for (String imageId : uploadedMediaIds) {
                requestModel.setImageUrl(imageId);
            }
        }
        ArrayList<EditProfileAttribute> editProfileAttributes = new ArrayList<>();
        try {
            for (int i = 0; i < attributes.size(); i++) {
                // List values expand into one entry per element, each with the row's id and name.
                // Example: a CHOICE value [4, 9] becomes two entries valued 4 and 9; an empty list
                // adds nothing.
                if (attributes.get(i).getValue() instanceof List<?>) {
                    if (!((List<?>) attributes.get(i).getValue()).isEmpty()) {
                        for (int j = 0; j < ((List<?>) attributes.get(i).getValue()).size(); j++) {
                            EditProfileAttribute attr = new EditProfileAttribute();
                            attr.setAttributeId(attributes.get(i).getAttributeId());
                            attr.setAttributeName(attributes.get(i).getAttributeName());
                            attr.setValue(((List<?>) attributes.get(i).getValue()).get(j));
                            editProfileAttributes.add(attr);
                        }
                    }
                } else if (attributes.get(i).getValue() instanceof String || attributes.get(i).getValue() instanceof Integer || ((HubUtils.isManagerRole(attributes.get(i).getAttributeName()) && attributes.get(i).getValue() == null))) {
                    EditProfileAttribute attr = new EditProfileAttribute();
                    attr.setAttributeId(attributes.get(i).getAttributeId());
                    attr.setAttributeName(attributes.get(i).getAttributeName());
                    attr.setValue(attributes.get(i).getValue());
                    attr.setIsSkip(attributes.get(i).getSkip());
                    editProfileAttributes.add(attr);
                } else {
                    // Other non-null values are sent only when UserData is attached, and then the
                    // value is that user's id rather than the stored value.
                    if (attributes.get(i).getValue() != null && attributes.get(i).getUserData() != null) {
                        EditProfileAttribute attr = new EditProfileAttribute();
                        attr.setAttributeId(attributes.get(i).getAttributeId());
                        attr.setAttributeName(attributes.get(i).getAttributeName());
                        attr.setValue(attributes.get(i).getUserData().getUserId());
                        editProfileAttributes.add(attr);
                    } else if (!attributes.get(i).isMandatory() && attributes.get(i).getValue() == null) {
                        EditProfileAttribute attr = new EditProfileAttribute();
                        attr.setAttributeId(attributes.get(i).getAttributeId());
                        attr.setAttributeName(attributes.get(i).getAttributeName());
                        attr.setValue(null);
                        editProfileAttributes.add(attr);
                    }
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }

        // With no entries, the user attribute list is left unset on the request.
        if (editProfileAttributes.size() > 0) {
            requestModel.setUserAttributes(editProfileAttributes);
        }

        return requestModel;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_initial_edit_profile;
    }

    public final void onLoadFailed(Throwable throwable) {
        finishWithResult(false);
    }

    /**
     * Only acts while no profile has loaded: builds a minimal UserData from the stored user's id,
     * names, title and email, binds it and rebuilds the menu. If nothing is stored, bindUserData
     * runs with userData still null and changes nothing.
     */
    public final void onUserFallback(Throwable loadError) {
        try {
            if (userData == null) {
                UserData user = NewPreferenceHelper.loadUserData(this);
                if (user != null) {
                    userData = new UserData();
                    userData.setUserId(user.getUserId());
                    userData.setFirstName(user.getFirstName());
                    userData.setLastName(user.getLastName());
                    userData.setTitle(user.getTitle());
                    userData.setEmail(user.getEmail());
                }
                bindUserData();
                invalidateOptionsMenu();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the loaded profile, snapshots its attributes by cloning, and fills an empty first
     * name or an empty title from the stored user before binding. invalidateOptionsMenu rebuilds
     * the menu so the done item can appear now that userData and attributes are set.
     */
    public final void onUserDataLoaded(UserData userData) {
        if (userData != null) {
            try {
                this.userData = userData;
                if (userData.getAttributes() != null && !userData.getAttributes().isEmpty()) {
                    originalAttributes.clear();
                    for (UserProfileAttribute model : userData.getAttributes()) {
                        try {
                            // A clone failure is logged per item, so the snapshot can hold fewer
                            // entries than the loaded list.
                            originalAttributes.add((UserProfileAttribute) model.clone());
                        } catch (CloneNotSupportedException e) {
                            logException(e);
                        }
                    }
                }
                // The last name is taken from the stored user together with the first name,
                // replacing the loaded one.
                if (TextUtils.isEmpty(this.userData.getFirstName())) {
                    UserData user = NewPreferenceHelper.loadUserData(this);
                    if (user != null) {
                        this.userData.setFirstName(user.getFirstName());
                        this.userData.setLastName(user.getLastName());
                    }
                }
                if (TextUtils.isEmpty(this.userData.getTitle())) {
                    UserData user = NewPreferenceHelper.loadUserData(this);
                    if (user != null) {
                        this.userData.setTitle(user.getTitle());
                    }
                }
                bindUserData();
                invalidateOptionsMenu();
            } catch (Exception ex) {
                logException(ex);
            }
        }
    }

    /**
     * From the profile flow the result flag is ignored: the screen opens the notification
     * permission screen when notifications are off, or notification configuration for a logged-in
     * user, then finishes. Otherwise a true result returns IS_PROFILE_EDITED with result code 103,
     * and false only finishes.
     */
    private void finishWithResult(boolean result) {
        if (isFromProfile) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                startActivity(new Intent(this, NotificationPermissionActivityNew.class));
            } else {
                // With notifications on but no logged-in user, the screen finishes without opening
                // anything.
                if (NewPreferenceHelper.isUserLoggedIn) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("extra_is_from_flow", true);
                    AppContentActivity.openScreen(this, AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION, extras);
                }
            }
            finish();
        } else if (result) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("IS_PROFILE_EDITED", result);
            setResult(ACTIVITY_RESULT_REQUEST_CODE, resultIntent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Persists the saved user in preferences, sends it to other screens through a local broadcast
     * with action 108, and leaves with result true. An exception from saveUserData is logged and
     * the screen stays open.
     */
    public final void onProfileSaved(UserData userData) {
        try {

            NewPreferenceHelper.saveUserData(this, userData);
            this.userData = userData;
            broadcastProfileEdited(userData, 108);
            finishWithResult(true);

        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Broadcast within the app only, under the extra_user_edit_action action string, carrying the
     * user, an edited flag and the action code; a send failure is logged and does not stop
     * finishing.
     */
    private void broadcastProfileEdited(UserData userData, int action) {
        try {
            Intent intent = new Intent("extra_user_edit_action");
            intent.putExtra("extra_user", userData);
            intent.putExtra("IS_PROFILE_EDITED", true);
            intent.putExtra("extra_user_edit_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * An empty list keeps the current adapter. A non-empty list is copied, and a new adapter is
     * built over the same attributes list because the country list is passed in through the
     * constructor; a null list throws and is logged.
     */
    public final void onCountryCodesLoaded(List<CountryCode> countryCodes) {
        try {
            if (countryCodes.size() > 0) {
                this.countryCodes = new ArrayList<>();
                this.countryCodes.addAll(countryCodes);
                attributeAdapter = new ProfileEditAdapter(attributes, this, this, viewModel, this, this, this.countryCodes);
                // Setting a new adapter drops the old one's views and binds every visible row
                // again.
                attributeRecyclerView.setAdapter(attributeAdapter); // set adapter
                attributeAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    @Override
    public void showLoader(boolean show) {

    }

    /**
     * Sets two static flags in NewPreferenceHelper; isSyncInProgress is cleared again by any
     * picker result that is not RESULT_OK.
     */
    private void markProfileEditFlags() {
        NewPreferenceHelper.isSyncInProgress = true;
        NewPreferenceHelper.isPermissionGranted = true;
    }

    /**
     * Hides the loader and asks for the profile again; the outcome arrives through the observers
     * attached in onCreate.
     */
    @Override
    public void onRetry() {

        try {
            hideLoader();
            viewModel.fetchUserProfile();

        } catch (Exception ex) {
            logException(ex);
        }

    }

    /**
     * Order matters in setup. The language is set before any views exist, and intent extras are
     * read before initScreenViews, which depends on isFromProfile. The views and lists are created
     * before the profile fetch and the observers that update them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure while setting the language or the back callback is logged and setup
            // carries on.
            AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
            registerBackCallback();
        } catch (Exception ex) {
            logException(ex);
        }
        setAutoHideEnabled(false);
        try {
            // Countries are requested before the observer attaches; LiveData still hands over the
            // latest value when it does.
            viewModel.fetchCountries("");
            observeAttributes();
            readIntentExtras();
            initScreenViews();
            // The profile is requested before its observers attach; a value set in between is
            // delivered once they attach. Any exception in this block skips every later step,
            // including those observers.
            viewModel.fetchUserProfile();
            applyScreenColors();
            onSetupComplete();
            observeLoadingState();
            observeUploadFailure();
            observeLoadFailure();
            observeUserData();
            observeUserDetails();
        } catch (Exception ex) {
            logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The done item appears only after a profile with attributes is present, and its title is
     * recoloured with the toolbar foreground colour.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (userData != null && attributes != null && !attributes.isEmpty()) {
            getMenuInflater().inflate(MenuRes.menu_done, menu);
            MenuItem menuItem = menu.findItem(ViewIds.action_done);
            String title = menuItem.getTitle().toString();
            if (title != null) {
                SpannableString s = new SpannableString(title);
                // The span covers the whole title, from 0 to its length.
                s.setSpan(new ForegroundColorSpan(getToolbarForegroundColor()), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                menuItem.setTitle(s);
            }

        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same save path as the start button, except that an invalid form also shows a toast and
        // there is no empty-list check, since the item only exists when attributes are present.
        if (item.getItemId() == ViewIds.action_done) {
            validateFields();
            if (validateAttributes()) {
                if (profileImagePath != null && !profileImagePath.isEmpty()) {
                    try {
                        addProfileMedia();
                    } catch (Exception ex) {
                        logException(ex);
                    }
                } else {
                    viewModel.updateProfile(buildEditRequest());
                }

            } else {
                Toast.makeText(this, getString(StringResources.enter_correct_info), Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass still sees every item, including done.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
