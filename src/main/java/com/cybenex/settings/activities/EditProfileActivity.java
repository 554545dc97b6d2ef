/*
 * Lets the user edit their profile: a photo and a list of typed attributes shown in a RecyclerView
 * through ProfileEditAdapter. onCreate reads the intent extras, binds the views, asks
 * UserProfileViewModel for the profile and the country codes, and then observes its LiveData
 * streams; onUserLoaded keeps clones of the loaded attributes in originalAttributes as the
 * baseline that hasUnsavedChanges compares against. Picker screens for choices, departments,
 * locations, managers and addresses return through two ActivityResultLaunchers and write into the
 * shared attributes list. On Done, validateAttributeFields sets each attribute's enabled flag and
 * areAttributesValid reads those flags. The profile is then saved directly, or after a picked
 * photo has gone through the media upload path, and the save ends in onProfileSaved and
 * finishWithResult.
 */
package com.cybenex.settings.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.OnBackPressedCallback;

import clicks.DebouncedClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.Department;
import com.cybenex.base.model.UserData;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.interactions.NewInteraction.activities.SearchDepartmentListActivity;
import com.cybenex.interactions.NewInteraction.activities.SearchLocationListActivity;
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

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.helpers.AppHelper;
import app.helpers.InputValidator;
import app.image.BitmapUtils;
import app.media2.MediaItem;
import app.media2.MediaReport;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.ui.CommonAlertDialog;
import comment.ProgressListDialog;
import config.MediaPicker;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import io.reactivex.rxjava3.schedulers.Schedulers;

import androidx.core.app.NotificationManagerCompat;

import app.ui.callbacks.AlertDialogListener;
import app.ui.callbacks.CountryChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;

import app.rx.DisposableManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import app.toolbar.ToolbarTheme;

import ui.profile.edit.ProfileEditAdapter;

import userprofile.UserProfileViewModel;
import userprofile.UserProfileViewModelFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.types.ChatCategory;

import app.util2.StatusBarColorUtil;

import app.upload.HubApi;
import app.upload.LoadingState2;

/**
 * The activity itself implements the click, attribute-click, upload and country-change listener
 * interfaces, so the adapter, the upload dialog and the country picker all call back into this one
 * instance. viewModel is inherited from BaseActivity, and getViewModelClass and
 * getViewModelFactory, overridden below, name its type and factory.
 */
public class EditProfileActivity extends com.cybenex.base.BaseActivity<UserProfileViewModel> implements View.OnClickListener,
        ProfileEditAdapter.OnAttributeClickListener, MediaUploadItemView.UploadListener, CountryChangeListener {

    /**
     * Holds the loaded photo URL, or the local file path of a newly picked image once the picker
     * returns. The photo tap handler in onClick reads it to choose between opening a URL and
     * opening a file: URI.
     */
    public String profileImageUrl = "";
    /**
     * Copied from profileImageUrl when the server photo is shown, so it keeps the loaded URL after
     * a new image is picked.
     */
    public String originalImageUrl = "";
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView navigationIcon;
    public FloatingActionButton editPicButton;
    /**
     * Set only by the image picker callback in onClick. A non-empty value makes hasUnsavedChanges
     * return true before any attribute is compared, and it makes Done upload the image before the
     * profile request is sent.
     */
    public String pickedImagePath;
    /**
     * Set through onSelect from CountryChangeListener and passed to InputValidator.isValidPhone
     * for every PHONE attribute; it stays null until a country is selected.
     */
    public String countryCode;

    public RecyclerView attributesList;
    public ArrayList<UserProfileAttribute> attributes;
    public LinearLayout profilePicLayout;
    /**
     * Replaced with new list objects in initViews and onCountryCodesLoaded rather than filled in
     * place, and each time it is handed to a newly built ProfileEditAdapter. It is also put into
     * the bundle for the address editor.
     */
    public ArrayList<CountryCode> countryCodes = new ArrayList();
    public UserProfileImageView profileImage;
    /**
     * Upload batches for the media path. uploadProfileImage clears the list and adds one entry
     * holding the picked path, submitMediaUpload reads only index 0, and attachUploadedMedia
     * writes signed URLs and keys back onto the matching entry.
     */
    public ArrayList<UploadMediaType> mediaTypes;
    /**
     * Filled in onUploadResult with the getMediaUrl value of each uploaded item;
     * buildEditProfileRequest sets these values as the request's image URL.
     */
    public ArrayList<String> uploadedMediaIds;
    public int pendingMediaCount = 0;
    /**
     * Number of mediaTypes entries that attachUploadedMedia has matched to a server response.
     * uploadProfileImage resets it to zero before each new batch, so the count starts fresh for
     * every Done press that uploads.
     */
    public int completedMediaCount = 0;
    /**
     * Clones of the attributes as they were loaded, in the same order as attributes.
     * hasUnsavedChanges compares the two lists index by index, so they must stay aligned. A clone
     * that throws CloneNotSupportedException is logged and left out, which shortens this list.
     */
    public ArrayList<UserProfileAttribute> originalAttributes;
    public NestedScrollView scrollView;
    public ArrayList<AlbumFile> selectedAlbumFiles;
    /**
     * Read from preferences in initViews so that initials and avatar appear before the server
     * profile arrives.
     */
    public UserData loggedInUser;
    /**
     * Created in showUploadDialog over the current batches; onUploadResult dismisses it and
     * onUploadFailed shows its close control.
     */
    public ProgressListDialog loadingDialog;
    /**
     * Screen width in dp, computed once in initViews and passed as the requested width when the
     * picked image is decoded. For example, 1080 px at density 2.75 gives 392.7, which rounds to
     * 393.
     */
    public int screenWidthDp;

    public ProfileEditAdapter attributesAdapter;

    /**
     * Read from the starting intent and echoed back under the same key in the result intent when
     * the screen finishes after a successful edit.
     */
    public int activityResultRequestCode = 0;
    public UserData currentUser;
    /**
     * True when the screen was opened with extra_is_from_profile. In that case initViews hides the
     * navigation icon, finishWithResult moves on to a notification screen instead of returning a
     * result, and onSaveError finishes instead of showing an error.
     */
    public boolean isFromProfile;
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Shared by every picker screen, so onSelectorResult tells them apart by the
     * activity_result_request_code extra in the returned intent rather than by launcher. It is
     * registered in a field initializer because the Activity Result API requires registration
     * before the activity reaches the started state.
     */
    public ActivityResultLauncher<Intent> selectorLauncher = registerForActivityResult(new StartActivityForResult(), this::onSelectorResult);

    /**
     * The address editor has its own launcher, and its results go to onAddressResult, which does
     * not look at a request code.
     */
    public ActivityResultLauncher<Intent> addressLauncher = registerForActivityResult(new StartActivityForResult(), this::onAddressResult);

    /**
     * Must run before initViews, which reads isFromProfile to hide the navigation icon. A missing
     * request code defaults to 0, and isFromProfile stays false unless its key is present in the
     * extras.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            activityResultRequestCode = getIntent().getIntExtra("activity_result_request_code", 0);

            // containsKey is checked first so that an absent key leaves the field at its current
            // value instead of forcing false.
            if (getIntent().getExtras().containsKey("extra_is_from_profile"))
                isFromProfile = getIntent().getExtras().getBoolean("extra_is_from_profile");
        }
    }

    /**
     * Method-reference target for the retry button in initViews; it ignores the view and delegates
     * to onRetry.
     */
    private void onRetryClicked(View view) {
        onRetry();
    }

    /**
     * Hook that onCreate calls once, after the first fetches start and before the LiveData
     * observers are attached; it does nothing in this class.
     */
    public void onProfileReady() {
    }

    /**
     * Maps view model loading states onto the base activity's loader: LOADING shows it and
     * LOADING_COMPLETED hides it. A null state returns early, and any other state falls through
     * the switch with no effect.
     */
    private void handleLoadingState(LoadingState2 state) {
        if (state == null) return;

        switch (state) {
            case LOADING:
                setupLoader();
                break;

            case LOADING_COMPLETED:
                hideLoading();
                break;
        }
    }

    /**
     * Load errors go to onUserLoadFailed, which falls back to cached user data if nothing has been
     * shown yet.
     */
    private void observeUserLoadFailure() {
        viewModel.getLoadError().observe(this, this::onUserLoadFailed);
    }

    private void observeLoadingState() {
        viewModel.getLoadingState().observe(this, this::handleLoadingState);
    }

    /**
     * Builds a ProgressListDialog over the current mediaTypes and shows it. submitMediaUpload
     * calls it only after every batch has been matched to a server response.
     */
    private void showUploadDialog() {
        try {
            loadingDialog = new ProgressListDialog(this, mediaTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.show();
    }

    /**
     * Shows the photo section and fills it from currentUser. With a photo URL, the image gets that
     * URL plus initials built from the first and last name; a blank last name is passed as an
     * empty string, and with no first name only a space is passed as the initials. Without a photo
     * URL, initials alone are shown when a first name exists. The attribute list is replaced only
     * when the user has attributes, so an empty or null list leaves the earlier rows in place. Any
     * exception is logged and the rest is skipped.
     */
    private void populateProfileViews() {
        try {
            if (currentUser != null) {
                profilePicLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentUser.getPhotoUrl())) {

                    // Both fields start equal here; picking an image later changes only
                    // profileImageUrl.
                    profileImageUrl = currentUser.getPhotoUrl();
                    originalImageUrl = profileImageUrl;

                    if (!TextUtils.isEmpty(currentUser.getFirstName())) {
                        if (!TextUtils.isEmpty(currentUser.getLastName())) {
                            profileImage.setContentDescription(getString(StringResources.image_for) + Utilities.getUserName(currentUser.getFirstName(), currentUser.getLastName()));
                            profileImage.applyThemeAndSetInitials(Utilities.getName(currentUser.getFirstName(), currentUser.getLastName()), profileImageUrl);
                        } else {
                            profileImage.setContentDescription(getString(StringResources.image_for) + Utilities.getUserName(currentUser.getFirstName(), ""));
                            profileImage.applyThemeAndSetInitials(Utilities.getName(currentUser.getFirstName(), ""), profileImageUrl);
                        }
                    } else if (!TextUtils.isEmpty(profileImageUrl)) {
                        // With a photo but no first name, a single space is passed as the
                        // initials, so the view still gets the photo URL.
                        profileImage.applyThemeAndSetInitials(" ", profileImageUrl);
                    }

                } else if (!TextUtils.isEmpty(currentUser.getFirstName())) {
                    if (!TextUtils.isEmpty(currentUser.getLastName())) {
                        profileImage.setContentDescription(getString(StringResources.image_for) + Utilities.getUserName(currentUser.getFirstName(), currentUser.getLastName()));
                        profileImage.applyThemeAndSetInitials(Utilities.getName(currentUser.getFirstName(), currentUser.getLastName()), "");
                    } else {
                        profileImage.setContentDescription(getString(StringResources.image_for) + Utilities.getUserName(currentUser.getFirstName(), ""));
                        profileImage.applyThemeAndSetInitials(Utilities.getName(currentUser.getFirstName(), ""), "");
                    }
                }
                if (currentUser.getAttributes() != null && !currentUser.getAttributes().isEmpty()) {
                    // attributes is cleared and refilled in place, keeping the same list object
                    // that was passed to ProfileEditAdapter. Child views are removed from the
                    // layout manager first, and then the adapter is told that the whole data set
                    // changed.
                    attributesList.getLayoutManager().removeAllViews();
                    attributes.clear();
                    attributes.addAll(currentUser.getAttributes());
                    attributesAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Finds the first mediaTypes entry whose file count equals the number of returned items and
     * whose paths contain every item's file name, then stores the items' signed URLs and key on
     * that entry and counts it as completed. found counts matching path and item pairs. For
     * example, with paths /p/a.jpg and /p/b.jpg and returned names x/a.jpg and y/b.jpg, found
     * reaches 2, which equals the item count, so the entry matches.
     */
    private void attachUploadedMedia(List<MediaItem> mediaItems) {
        for (int i = 0; i < mediaTypes.size(); i++) {

            // An entry with a different number of files cannot match this response, so it is
            // skipped before any names are compared.
            if (mediaTypes.get(i).getFilePaths().size() != mediaItems.size())
                continue;

            int found = 0;

            for (int k = 0; k < mediaTypes.get(i).getFilePaths().size(); k++) {
                String filePath = mediaTypes.get(i).getFilePaths().get(k);

                for (int l = 0; l < mediaItems.size(); l++) {
                    List<String> lst = Arrays.asList(mediaItems.get(l).getFileName().split("/"));

                    // This is a substring test on the last "/" segment of the returned name, so
                    // /sdcard/img_1.jpg matches img_1.jpg. A name that occurs in more than one
                    // path is counted once for each path.
                    if (filePath.contains(lst.get(lst.size() - 1))) {
                        found += 1;
                    }
                }
            }

            // completedMediaCount rises only here, by one for each matched entry.
            // submitMediaUpload compares it with mediaTypes.size() to decide when to show the
            // upload dialog.
            if (found == mediaItems.size()) {
                completedMediaCount += 1;
                ArrayList<Integer> arrMediaID = new ArrayList<>();
                ArrayList<String> arrSignedUrl = new ArrayList<>();

                for (int j = 0; j < mediaItems.size(); j++) {
                    arrSignedUrl.add(mediaItems.get(j).getSignedUrl());
                    // Each signed URL is added to the entry one at a time, and after the loop the
                    // collected list is also set as a whole. setKey runs once per item, so the
                    // entry ends with the last item's key.
                    mediaTypes.get(i).addSignedUrl(mediaItems.get(j).getSignedUrl());
                    String key = mediaItems.get(j).getKey();
                    mediaTypes.get(i).setKey(key);
                }
                mediaTypes.get(i).setMediaIds(arrMediaID);
                mediaTypes.get(i).setSignedUrls(arrSignedUrl);

                logMessage("arrSignedUrl => " + arrSignedUrl);
                logMessage("arrMediaID => " + arrMediaID);

                // The search stops at the first matching entry, so one response completes at most
                // one batch.
                break;
            }
        }
    }

    /**
     * Registered in onCreate with this activity as the lifecycle owner, and created enabled, so
     * both system back and the toolbar navigation icon, which calls the dispatcher's
     * onBackPressed, arrive here. Unsaved changes open the discard dialog; otherwise the screen
     * finishes without reporting an edit.
     */
    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (hasUnsavedChanges()) {
                    showDiscardDialog();
                } else {
                    finishWithResult(false);
                }
            }
        });
    }

    /**
     * Paints the toolbar, the photo header and the edit button with the base activity's toolbar
     * background colour, and the title with its foreground colour. It runs in onCreate after
     * initViews, because these views are looked up there.
     */
    public void applyHeaderColors() throws Exception {
        toolbar.setBackgroundColor(getToolbarBackgroundColor());
        toolbarTitle.setTextColor(getToolbarForegroundColor());
        profilePicLayout.setBackgroundColor(getToolbarBackgroundColor());
        editPicButton.setBackgroundColor(getToolbarBackgroundColor());
    }

    /**
     * Confirmation before leaving with edits: the positive button finishes without reporting an
     * edit, and the negative button only closes the dialog, so the edits stay on screen.
     */
    private void showDiscardDialog() {
        Dialog alertdialogTopBottom = new CommonAlertDialog(this, new AlertDialogListener() {
            @Override
            public void onPositiveClick() {
                finishWithResult(false);
            }

            @Override
            public void onNegativeClick() {
            }
        }, new CommonAlertModel(getString(StringResources.discard), getString(StringResources.discard_changes), getString(StringResources.yes), getString(StringResources.cancel)));
        // The dialog window gets the rounded-corner drawable as its background before it is shown.
        alertdialogTopBottom.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        alertdialogTopBottom.show();
    }

    /**
     * Entry to the photo-save path, called from Done when an image was picked. It resets
     * mediaTypes and completedMediaCount, wraps pickedImagePath in one USER-category batch
     * labelled with the media string, and sends it with an empty location. If mediaTypes is still
     * null, nothing is sent.
     */
    public final void uploadProfileImage() throws Exception {
        if (mediaTypes != null) {
            mediaTypes.clear();
            completedMediaCount = 0;
        }
        UploadMediaType uploadMediaType = new UploadMediaType(ChatCategory.USER, getString(StringResources.media));

        ArrayList<String> filePath = new ArrayList<>();
        filePath.add(pickedImagePath);

        if (mediaTypes != null && !filePath.isEmpty()) {
            uploadMediaType.setFilePaths(filePath);
            mediaTypes.add(uploadMediaType);
            submitMediaUpload("");
        }
    }

    /**
     * Sends the name of each file in the first batch, the batch category's value as the module and
     * the given location through HubApi. The work runs on the io scheduler and the response is
     * delivered on the main thread. Each non-null response is matched to batches by
     * attachUploadedMedia, and once every batch is matched the upload dialog opens. For example,
     * /storage/Pictures/me.jpg is sent as me.jpg.
     */
    public void submitMediaUpload(String location) throws Exception {
        // Only index 0 is read; when this is called from uploadProfileImage, the list holds
        // exactly one entry.
        String[] fileNames = new String[mediaTypes.get(0).getFilePaths().size()];

        for (int i = 0; i < mediaTypes.get(0).getFilePaths().size(); i++) {
            List<String> lst = Arrays.asList(mediaTypes.get(0).getFilePaths().get(i).split("/"));

            if (lst.size() > 0) {
                fileNames[i] = lst.get(lst.size() - 1);
            }
        }

        // The report carries only names, module and location; the full local paths stay in
        // mediaTypes for matching the response.
        MediaReport mediaReportItem = new MediaReport();
        mediaReportItem.setLocation(location);
        mediaReportItem.setModule(mediaTypes.get(0).getCategory().getValue());
        mediaReportItem.setMediaNames(Arrays.asList(fileNames));

        HubApi.getInstance().fetchSurveyList(mediaReportItem)
                .doOnSubscribe(disposable -> {
                })
                .doFinally(() -> {
                })
                .onErrorReturn(throwable -> null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel<List<MediaItem>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is handed to DisposableManager instead of being held by
                        // this activity.
                        DisposableManager.add(disposable);
                    }

                    @Override
                    public void onNext(BaseModel<List<MediaItem>> listBaseModel) {

                        // A null response or null data is ignored, so neither the matching nor the
                        // dialog happens.
                        if (listBaseModel != null && listBaseModel.getData() != null) {
                            try {
                                attachUploadedMedia(listBaseModel.getData());
                                // completedMediaCount is reset with each new upload, so this
                                // equality holds once every pending upload has been matched.
                                if (completedMediaCount == mediaTypes.size()) {
                                    showUploadDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The alert event is built from the throwable's cause rather than from the
                        // throwable itself.
                        e.printStackTrace();
                        handleError(new ErrorEvent(e.getCause(), ErrorType.ERROR_ALERT));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Upload listener callback. It closes the progress dialog, records the URL of each uploaded
     * item, and then sends the profile update built from the current attributes. The outcome of
     * that request arrives through the observers set up in onCreate, onProfileSaved or
     * onSaveError, and any exception here is logged.
     */
    @Override
    public void onUploadResult(ChatCategory category, List<UploadedMedia> medias) {
        try {
            loadingDialog.dismiss();
            loadingDialog.dismiss();

            for (UploadedMedia media : medias) {
                uploadedMediaIds.add(media.getMediaUrl());
            }

            viewModel.updateProfile(buildEditProfileRequest());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * On failure the dialog stays open with its close control made visible; nothing is retried
     * from here.
     */
    @Override
    public void onUploadFailed() {
        if (loadingDialog != null) {
            loadingDialog.setCloseVisible(true);
        }
    }

    /**
     * Expects year, month and day separated by "-"; a month or day of "00" fails and anything else
     * passes, and the year is never inspected. For example, 1990-00-15 returns false and
     * 1990-04-15 returns true. A value with fewer than three parts throws, and the catch in
     * validateAttributeFields logs it.
     */
    public boolean isValidBirthdate(String value) {
        String[] tokens = value.split("-");

        String year = tokens[0];
        String month = tokens[1];
        String day = tokens[2];

        if (day.equals("00") || month.equals("00")) {
            return false;
        }
        return true;
    }

    /**
     * Ends the screen. In the profile flow it always finishes and opens a follow-up screen,
     * whatever isProfileEdited says. Otherwise a true flag sets result code 103 with
     * IS_PROFILE_EDITED and the echoed request code, and a false flag finishes without setting a
     * result.
     */
    public final void finishWithResult(boolean isProfileEdited) {
        if (isFromProfile) {
            // The follow-up screen depends on whether the app may post notifications: the
            // permission screen if it may not, otherwise the notification configuration screen
            // opened with extra_is_from_flow set to true.
            NotificationManagerCompat istallDetails = NotificationManagerCompat.from(this);
            if (!istallDetails.areNotificationsEnabled()) {
                Intent intent = new Intent(this, NotificationPermissionActivityNew.class);
                startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_is_from_flow", true);
                AppContentActivity.openScreen(this, AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION, bundle);
            }
            finish();
        } else {
            if (isProfileEdited) {
                Intent intent = new Intent();
                intent.putExtra("IS_PROFILE_EDITED", isProfileEdited);
                intent.putExtra("activity_result_request_code", activityResultRequestCode);
                setResult(103, intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Creates fresh lists, measures the screen width, binds the views and builds the adapter over
     * the still-empty attributes list, which populateProfileViews fills later. It reads
     * isFromProfile, so readIntentExtras must already have run, and it hands viewModel to the
     * adapter.
     */
    public void initViews() throws Exception {
        countryCodes = new ArrayList<>();
        mediaTypes = new ArrayList<>();
        uploadedMediaIds = new ArrayList<>();
        attributes = new ArrayList<>();
        originalAttributes = new ArrayList<>();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // Display width in pixels divided by density and rounded gives dp; for example, 720 px at
        // density 2.0 gives 360.
        screenWidthDp = Math.round(outMetrics.widthPixels / density);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbarTitle = findViewById(ViewIds.tvToolbarTitle);

        navigationIcon = (ImageView) findViewById(ViewIds.ivToolbarNavigation);

        scrollView = findViewById(ViewIds.nestedScrollView);
        navigationIcon.setColorFilter(getToolbarForegroundColor());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        profilePicLayout = findViewById(ViewIds.llProfilePic);
        profileImage = findViewById(ViewIds.ivProfileImage);
        // Photo taps reach onClick through a DebouncedClickListener wrapped around this activity,
        // as do taps on the edit button and the navigation icon.
        profileImage.setOnClickListener(new DebouncedClickListener(this));

        loggedInUser = NewPreferenceHelper.loadUserData(this);

        // Initials and avatar come from the cached user right away; populateProfileViews replaces
        // them when the server profile arrives.
        profileImage.applyThemeAndSetInitials(Utilities.getName(loggedInUser.getFirstName(), loggedInUser.getLastName()), loggedInUser.getAvatar());
        editPicButton = findViewById(ViewIds.fabEditProfilePic);
        editPicButton.setOnClickListener(new DebouncedClickListener(this));
        // The button sits with its word in a row that passes its tap to the button.
        ((View) editPicButton.getParent()).setOnClickListener(row -> editPicButton.performClick());
        toolbarTitle = findViewById(ViewIds.tvToolbarTitle);
        navigationIcon.setOnClickListener(new DebouncedClickListener(this));

        // In the profile flow there is no back arrow, but system back still goes through
        // registerBackHandler.
        if (isFromProfile) {
            navigationIcon.setVisibility(View.GONE);
        }

        attributesList = (RecyclerView) findViewById(ViewIds.rvEditProfile);
        attributesList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the shared attributes list, this activity in several listener roles,
        // the view model and the current countryCodes list; onCountryCodesLoaded later builds a
        // replacement with the same arguments.
        attributesAdapter = new ProfileEditAdapter(attributes, this, this, viewModel, this, this, countryCodes);
        attributesList.setAdapter(attributesAdapter);
        attributesAdapter.notifyDataSetChanged();

        StatusBarColorUtil.setActivityStatusBarColor(this, getToolbarBackgroundColor());
        // The retry control reaches onRetry through onRetryClicked.
        TextView retryBtn = findViewById(ViewIds.tvTryAgain);
        retryBtn.setOnClickListener(this::onRetryClicked);
    }

    /**
     * Returns true once any user is held, whether it came from the server in onUserLoaded or from
     * the cached fallback in onUserLoadFailed.
     */
    @Override
    public boolean shouldShowToast() {
        return currentUser != null;
    }

    /**
     * Socket status hooks from the base activity do nothing on this screen.
     */
    @Override
    public void onSocketConnectedUi() {
    }

    @Override
    public void onSocketReconnectingUi() {
    }

    /**
     * The base showLoader hook is left empty here; loading is shown through setupLoader and
     * hideLoading in handleLoadingState instead.
     */
    @Override
    public void showLoader(boolean isVisible) {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_edit_profile;
    }

    /**
     * Sets the static NewPreferenceHelper flags isSyncInProgress and isPermissionGranted to true.
     * onSelectorResult clears isSyncInProgress again when a picker returns without RESULT_OK.
     */
    public final void markProfileEdited() {
        NewPreferenceHelper.isSyncInProgress = true;
        NewPreferenceHelper.isPermissionGranted = true;
    }

    /**
     * Only caller identifier 6 triggers markProfileEdited; every other identifier is ignored.
     */
    @Override
    public void onPermissionGranted(int callerIdentifier) {
        if (callerIdentifier == 6) {
            markProfileEdited();
        }
    }

    /**
     * Sets each attribute's enabled flag, which areAttributesValid then reads as that attribute's
     * validity. For text-like types the rule is the same everywhere: a non-empty value must pass
     * the matching InputValidator check, and an empty or null value is valid only when the
     * attribute is not mandatory. Every row is then refreshed through the adapter. An attribute
     * with an empty type, or a type that matches no case, keeps its previous flag. An exception is
     * logged and ends the pass, leaving later rows unchanged.
     */
    public final void validateAttributeFields() {
        try {
            if (attributes != null && !attributes.isEmpty()) {
                for (int i = 0; i < attributes.size(); i++) {

                    if (!TextUtils.isEmpty(attributes.get(i).getAttributeType())) {
                        String attributeType = attributes.get(i).getAttributeType();

                        // Type strings are matched exactly, so a type whose case or spelling
                        // differs from these labels matches no case and its flag is not changed.
                        switch (attributeType) {

                            // A TEXT attribute with an empty name skips validation entirely and
                            // keeps its current flag.
                            case "TEXT":
                                if (!TextUtils.isEmpty(attributes.get(i).getAttributeName())) {
                                    String attribName = attributes.get(i).getAttributeName();
                                    // Names are also matched exactly. First and last name,
                                    // employee id and email have their own validators, and any
                                    // other TEXT name uses isValidText, just like the grouped
                                    // names below.
                                    switch (attribName) {
                                        case "firstname":
                                            if (attributes.get(i).isMandatory()) {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                    if (InputValidator.isValidFirstName(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                    if (InputValidator.isValidFirstName(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(true);
                                                }
                                            }
                                            break;
                                        case "lastname":
                                            if (attributes.get(i).isMandatory()) {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                    if (InputValidator.isValidLastName(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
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
                                        case "employeeid":
                                            if (attributes.get(i).isMandatory()) {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                    if (InputValidator.isValidEmployeeId(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                    if (InputValidator.isValidEmployeeId(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(true);
                                                }
                                            }
                                            break;
                                        case "email":
                                            if (attributes.get(i).isMandatory()) {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                    if (InputValidator.isValidEmail(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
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
                                        case "costcenter":
                                        case "preferredname":
                                        case "title":
                                        case "signupcode":
                                        case "division":
                                            if (attributes.get(i).isMandatory()) {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                    if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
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
                                        default:
                                            if (attributes.get(i).isMandatory()) {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                    if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                                        attributes.get(i).setEnabled(true);
                                                    } else {
                                                        attributes.get(i).setEnabled(false);
                                                    }
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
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
                                    }
                                }
                                break;
                            // Barcodes follow the common rule with isValidBarcode; for example, an
                            // optional barcode left empty is valid, while a mandatory one left
                            // empty is not.
                            case "BARCODE":
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                        if (InputValidator.isValidBarcode(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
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
                            // URLs follow the common rule with isValidUrl.
                            case "URL":
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                        if (InputValidator.isValidUrl(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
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
                            case "EMAIL":
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                        if (InputValidator.isValidEmail(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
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
                            // The "phone" name and all other PHONE names apply the same
                            // isValidPhone check with the current countryCode, which is null until
                            // the user picks a country.
                            case "PHONE":
                                if (!TextUtils.isEmpty(attributes.get(i).getAttributeName())) {
                                    if (attributes.get(i).getAttributeName().equalsIgnoreCase("phone")) {
                                        if (attributes.get(i).isMandatory()) {
                                            if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                if (InputValidator.isValidPhone(getApplicationContext(), attributes.get(i).getValue().toString(), countryCode)) {
                                                    attributes.get(i).setEnabled(true);
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                attributes.get(i).setEnabled(false);
                                            }
                                        } else {
                                            if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                if (InputValidator.isValidPhone(getApplicationContext(), attributes.get(i).getValue().toString(), countryCode)) {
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
                                            if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                if (InputValidator.isValidPhone(getApplicationContext(), attributes.get(i).getValue().toString(), countryCode)) {
                                                    attributes.get(i).setEnabled(true);
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                attributes.get(i).setEnabled(false);
                                            }
                                        } else {
                                            if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                                if (InputValidator.isValidPhone(getApplicationContext(), attributes.get(i).getValue().toString(), countryCode)) {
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
                            // An ADDRESS value set by onAddressResult is an AddressModel, so its
                            // toString text is what isValidText checks.
                            case "TEXTAREA":
                            case "ADDRESS":
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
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
                            // An optional RADIO or DROPDOWN is always valid. A mandatory one with
                            // an Integer value passes unless the value is -1.
                            case "RADIO":
                            case "DROPDOWN":
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() instanceof Integer) {
                                        if (attributes.get(i).getValue() != Integer.valueOf(-1)) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        // A value of another type counts as chosen only when a
                                        // UserData is attached as well.
                                        if (attributes.get(i).getValue() != null && attributes.get(i).getUserData() != null) {
                                            attributes.get(i).setEnabled(true);
                                        } else {
                                            // A mandatory manager-role attribute with nothing
                                            // chosen passes only if its skip flag is already set.
                                            if (HubUtils.isManagerRole(attributes.get(i).getAttributeName())) {
                                                if (attributes.get(i).getSkip()) {
                                                    attributes.get(i).setEnabled(true);
                                                    attributes.get(i).setSkip(true);
                                                } else {
                                                    attributes.get(i).setEnabled(false);
                                                }
                                            } else {
                                                attributes.get(i).setEnabled(false);
                                            }
                                        }
                                    }
                                } else {
                                    attributes.get(i).setEnabled(true);
                                }
                                break;
                            case "DATE":
                                // Both mandatory and optional dates apply the text check and, for
                                // a birthdate, the "00" test.
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            if ("birthdate".equals(attributes.get(i).getAttributeName())) {
                                                attributes.get(i).setEnabled(isValidBirthdate(attributes.get(i).getValue().toString()));
                                            } else {
                                                attributes.get(i).setEnabled(true);
                                            }
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(false);
                                    }
                                } else {
                                    if (attributes.get(i).getValue() != null && !TextUtils.isEmpty(attributes.get(i).getValue().toString())) {
                                        if (InputValidator.isValidText(attributes.get(i).getValue().toString())) {
                                            if (attributes.get(i).getAttributeName().equals("birthdate")) {
                                                attributes.get(i).setEnabled(isValidBirthdate(attributes.get(i).getValue().toString()));
                                            } else {
                                                attributes.get(i).setEnabled(true);
                                            }
                                        } else {
                                            attributes.get(i).setEnabled(false);
                                        }
                                    } else {
                                        attributes.get(i).setEnabled(true);
                                    }
                                }
                                break;
                            // A mandatory CHOICE needs an ArrayList value with at least one
                            // element, which is what onSelectorResult stores for multiple
                            // selection; a value of any other type fails. An optional CHOICE
                            // always passes.
                            case "CHOICE":
                                if (attributes.get(i).isMandatory()) {
                                    if (attributes.get(i).getValue() != null && attributes.get(i).getValue() instanceof ArrayList) {
                                        if (((ArrayList) attributes.get(i).getValue()).size() > 0) {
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
                        }
                    }

                    // Every row is refreshed with the attribute as the payload, including rows
                    // whose type matched no case.
                    attributesAdapter.notifyItemChanged(i, attributes.get(i));
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Reads the flags set by validateAttributeFields, so it must run after that method. It returns
     * false at the first disabled attribute, after posting a scroll to that row. It also returns
     * false for a null or empty list and when an exception is caught. Null entries are skipped.
     * For example, flags true, false, true give false and a scroll to index 1.
     */
    public final boolean areAttributesValid() {

        try {
            if (attributes != null && !attributes.isEmpty()) {
                for (int i = 0; i < attributes.size(); i++) {

                    if (attributes.get(i) != null && !attributes.get(i).isEnabled()) {

                        if (attributesList != null) {
                            try {
                                int position = i;
                                // i is copied to a local variable so the lambda can capture it,
                                // and the scroll is posted to the list's message queue instead of
                                // running inline.
                                attributesList.post(() -> scrollToAttribute(position));
                            } catch (Exception e) {
                                logException(e);
                            }
                        }
                        return false;
                    }
                }

            } else {
                // Having no attributes counts as invalid, and onOptionsItemSelected handles that
                // case on its own branch.
                return false;
            }
        } catch (Exception e) {
            logException(e);
            return false;
        }
        return true;
    }

    /**
     * Reports whether Done has anything to save. A picked image counts first. Then each attribute
     * is compared with the clone at the same index: null against non-null, then equals, then
     * numeric values, then string rules by type, then the manager skip flag. The first difference
     * returns true. The result is false when nothing differs, and also when any exception is
     * caught, such as an index past the end of originalAttributes.
     */
    public final boolean hasUnsavedChanges() {
        try {
            if (pickedImagePath != null && !pickedImagePath.isEmpty()) {
                return true;
            }

            if (attributes != null && originalAttributes != null) {
                for (int i = 0; i < attributes.size(); i++) {

                    // A value that appeared or disappeared counts as a change.
                    if ((attributes.get(i).getValue() != null && originalAttributes.get(i).getValue() == null)
                            || (attributes.get(i).getValue() == null && originalAttributes.get(i).getValue() != null)) {
                        return true;
                    }

                    // Any two non-null values that are not equal return here, so the Number and
                    // String checks below only see values that are null or equal to the original.
                    if ((attributes.get(i).getValue() != null && originalAttributes.get(i).getValue() != null) && !attributes.get(i).getValue().equals(originalAttributes.get(i).getValue())) {
                        return true;
                    }

                    if (attributes.get(i).getValue() instanceof Number && (int) attributes.get(i).getValue() != (int) originalAttributes.get(i).getValue()) {
                        return true;
                    }

                    if (attributes.get(i).getValue() instanceof String) {
                        if (originalAttributes.get(i).getValue() == null) {
                            return true;
                        }
                        if (!TextUtils.isEmpty(attributes.get(i).getAttributeType()) && attributes.get(i).getAttributeType().equalsIgnoreCase("DATE")) {
                            if (!TextUtils.isEmpty(attributes.get(i).getAttributeName()) && !attributes.get(i).getAttributeName().equalsIgnoreCase("birthdate")) {
                                // For non-birthdate dates, the new value is looked up inside the
                                // original attribute's value.
                                if (!originalAttributes.get(i).getValue().toString().contains((String) attributes.get(i).getValue())) {
                                    return true;
                                }
                            } else {
                                if (!attributes.get(i).getValue().toString().equals(originalAttributes.get(i).getValue().toString()))
                                    return true;
                            }

                        } else if (!TextUtils.isEmpty(attributes.get(i).getAttributeType()) && attributes.get(i).getAttributeType().equalsIgnoreCase("birthdate")) {
                            if (!TextUtils.isEmpty(attributes.get(i).getAttributeName()) && !attributes.get(i).getAttributeName().equalsIgnoreCase("birthdate")) {
                                if (!originalAttributes.get(i).getAttributeName().contains((String) attributes.get(i).getValue())) {
                                    return true;
                                }
                            } else {
                                if (!attributes.get(i).getValue().toString().equals(originalAttributes.get(i).getValue().toString()))
                                    return true;
                            }
                        } else {
                            if (!attributes.get(i).getValue().toString().equals(originalAttributes.get(i).getValue().toString())) {
                                return true;
                            }
                        }
                    }

                    // For manager-role attributes, a change of the skip flag alone counts as a
                    // change, even when the values are equal.
                    if (HubUtils.isManagerRole(attributes.get(i).getAttributeName())) {
                        if (attributes.get(i).getSkip() != originalAttributes.get(i).getSkip()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    /**
     * Observer of getUpdatedUserData. It stores the user, takes clones of its attributes as the
     * baseline (only when there are attributes, otherwise the earlier baseline stays), fills the
     * names from the cached user when the first name is empty, and then rebuilds the views and the
     * options menu. A null user is ignored.
     */
    public final void onUserLoaded(UserData user) {
        if (user != null) {
            try {
                currentUser = user;
                if (currentUser.getAttributes() != null && !currentUser.getAttributes().isEmpty()) {
                    originalAttributes.clear();
                    for (UserProfileAttribute attribute : currentUser.getAttributes()) {
                        try {
                            // populateProfileViews puts these same attribute objects into
                            // attributes, and the pickers and validation then modify them, so the
                            // baseline has to be made of separate copies.
                            originalAttributes.add((UserProfileAttribute) attribute.clone());
                        } catch (CloneNotSupportedException e) {
                            logException(e);
                        }
                    }

                    // When the first name is empty, both first and last name are overwritten from
                    // the cache.
                    if (TextUtils.isEmpty(currentUser.getFirstName())) {
                        UserData userData = NewPreferenceHelper.loadUserData(this);
                        if (userData != null) {
                            currentUser.setFirstName(userData.getFirstName());
                            currentUser.setLastName(userData.getLastName());
                        }
                    }
                }
                populateProfileViews();
                invalidateOptionsMenu();
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Observer of getLoadError. If no user has been shown yet, it builds a minimal user with id,
     * names, email and avatar from the cache and renders that. This user carries no attributes, so
     * the list stays empty and Done takes the no-attributes branch. If a user is already shown,
     * the error goes to handleError.
     */
    public final void onUserLoadFailed(Throwable throwable) {
        try {
            if (currentUser == null) {
                // fall back to the cached user so the screen still shows name and photo
                UserData userData = NewPreferenceHelper.loadUserData(this);
                if (userData != null) {
                    currentUser = new UserData();
                    currentUser.setUserId(userData.getUserId());
                    currentUser.setFirstName(userData.getFirstName());
                    currentUser.setLastName(userData.getLastName());
                    currentUser.setEmail(userData.getEmail());
                    currentUser.setProfileImageUrl(userData.getAvatar());
                }
                populateProfileViews();
                invalidateOptionsMenu();
            } else {
                handleError(throwable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observer of viewModel.getUserData. It stores the returned user in preferences, broadcasts it
     * locally with action 108, shows the success toast and finishes, reporting an edit.
     */
    public final void onProfileSaved(UserData user) {

        try {
            NewPreferenceHelper.saveUserData(this, user);
            currentUser = user;
            // Sent through the LocalBroadcastManager from initViews, so only receivers inside this
            // app that listen for the extra_user_edit_action string get it.
            broadcastProfileEdit(user, 108);

            Toast.makeText(this, getString(StringResources.update_profile_success), Toast.LENGTH_SHORT).show();
            finishWithResult(true);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Converts a row index into a scroll offset inside the NestedScrollView: the list's own y plus
     * the y of the child view at that index. For example, a list at y 600 whose child sits at 240
     * scrolls to 840. getChildAt indexes the list's current child views; a missing child throws,
     * the exception is logged and no scroll happens.
     */
    public final void scrollToAttribute(int pos) {
        try {
            float y = attributesList.getY() + attributesList.getChildAt(pos).getY();
            scrollView.smoothScrollTo(0, (int) y);
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void observeSaveError() {
        viewModel.getErrorData().observe(this, this::onSaveError);
    }

    /**
     * In the profile flow a failed save finishes silently without reporting an edit; elsewhere the
     * error is passed to handleError.
     */
    public final void onSaveError(Throwable throwable) {
        if (isFromProfile) {
            finishWithResult(false);
        } else {
            handleError(throwable);
        }
    }

    public final void observeProfileSaved() {
        viewModel.getUserData().observe(this, this::onProfileSaved);
    }

    /**
     * Country codes feed both phone validation rows and the address editor bundle.
     */
    public final void observeCountryCodes() {
        viewModel.getCountryCodes().observe(this, this::onCountryCodesLoaded);
    }

    public final void observeUserData() {
        viewModel.getUpdatedUserData().observe(this, this::onUserLoaded);
    }

    /**
     * An empty list keeps the current codes. A non-empty list is copied into a new list, and a new
     * adapter is built and set over the same attributes list, so every row binds again with the
     * codes. A null list throws, and the exception is logged.
     */
    public final void onCountryCodesLoaded(List<CountryCode> codes) {
        try {
            if (codes.size() > 0) {
                countryCodes = new ArrayList<>();
                countryCodes.addAll(codes);
                attributesAdapter = new ProfileEditAdapter(attributes, this, this, viewModel, this, this, countryCodes);
                attributesList.setAdapter(attributesAdapter);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Hides the loader and asks the view model for the profile again; the result comes back
     * through the same observers set up in onCreate.
     */
    @Override
    public void onRetry() {
        try {
            hideLoader();
            viewModel.fetchUserProfile();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Order matters here. The language is applied first, the back handler is registered, and the
     * extras are read before initViews uses isFromProfile. The fetches start before the observers
     * are attached, which still works because LiveData delivers its latest value to a new
     * observer. Any exception in the setup block is logged and stops the remaining steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        } catch (Exception e) {
            logException(e);
        }
        setAutoHideEnabled(false);
        registerBackHandler();

        try {
            readIntentExtras();
            initViews();
            viewModel.fetchUserProfile();
            viewModel.fetchCountries("");
            applyHeaderColors();
            onProfileReady();

            observeLoadingState();
            observeUserLoadFailure();
            observeSaveError();
            observeProfileSaved();
            observeUserData();
            observeCountryCodes();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Inflates the Done menu and colours its title with the toolbar foreground colour by setting a
     * span over the whole title. onUserLoaded and onUserLoadFailed call invalidateOptionsMenu,
     * which runs this again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            getMenuInflater().inflate(MenuRes.menu_done, menu);
            MenuItem doneMenuItem = menu.findItem(ViewIds.action_done);
            String menuItemTitle = doneMenuItem.getTitle().toString();
            if (menuItemTitle != null) {
                SpannableString spannableString = new SpannableString(menuItemTitle);
                spannableString.setSpan(new ForegroundColorSpan(getToolbarForegroundColor()), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                doneMenuItem.setTitle(spannableString);
            }
        } catch (Exception e) {
            logException(e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Done first validates and then branches. With valid attributes: unchanged finishes without an
     * edit, changed with a picked image uploads first, and changed without one sends the update
     * directly. With invalid but present attributes a toast is shown. With no attributes at all, a
     * picked image is still uploaded; otherwise the screen finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.action_done) {
            validateAttributeFields();
            if (areAttributesValid()) {
                if (hasUnsavedChanges()) {
                    if (pickedImagePath != null && !pickedImagePath.isEmpty()) {
                        try {

                            uploadProfileImage();
                        } catch (Exception e) {
                            logException(e);
                        }
                    } else {
                        viewModel.updateProfile(buildEditProfileRequest());
                    }
                } else {
                    finishWithResult(false);
                }
            } else {
                // areAttributesValid also returns false for an empty list, so this branch
                // separates real validation failures from a profile that has no attributes.
                if (attributes != null && !attributes.isEmpty()) {
                    Toast.makeText(this, getString(StringResources.enter_correct_info), Toast.LENGTH_SHORT).show();
                } else {
                    if (pickedImagePath != null && !pickedImagePath.isEmpty()) {
                        try {
                            uploadProfileImage();
                        } catch (Exception e) {
                            logException(e);
                        }
                    } else {
                        finishWithResult(false);
                    }
                }
            }

        }
        // Every item, Done included, is also passed to the superclass, and its return value is
        // used.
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

    @Override
    public Class<UserProfileViewModel> getViewModelClass() {
        return UserProfileViewModel.class;
    }

    /**
     * The factory receives the application, this activity and the starting intent's extras.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new UserProfileViewModelFactory(getApplication(), this, getIntent().getExtras());
    }

    /**
     * The action string also serves as the key for the action extra, next to the user under
     * extra_user.
     */
    public final void broadcastProfileEdit(UserData user, int action) {
        try {
            Intent intent = new Intent("extra_user_edit_action");
            intent.putExtra("extra_user", user);
            intent.putExtra("extra_user_edit_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Flattens attributes into request entries. A list value becomes one entry per element with
     * the same id and name; for example, value [4, 9] on attribute 12 yields entries (12, 4) and
     * (12, 9), and an empty list yields none. String or Integer values, and null manager-role
     * values, become one entry that carries the skip flag. Other non-null values with a UserData
     * send that user's id. Optional null values are sent as null. A mandatory null, or another
     * value type without a UserData, is not sent.
     */
    public final EditProfileRequestModel buildEditProfileRequest() {
        EditProfileRequestModel template = new EditProfileRequestModel();
        template.setId(currentUser.getUserId());
        // Each collected URL is set in turn, so when there are several the last one wins, and when
        // there are none no image URL is set.
        if (uploadedMediaIds != null && !uploadedMediaIds.isEmpty()) {
            for (String imageUrl : uploadedMediaIds) {
                template.setImageUrl(imageUrl);
            }
        }
        ArrayList<EditProfileAttribute> list = new ArrayList<EditProfileAttribute>();
        try {
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getValue() instanceof List) {
                    if (!((List) attributes.get(i).getValue()).isEmpty()) {
                        for (int j = 0; j < ((List) attributes.get(i).getValue()).size(); j++) {
                            EditProfileAttribute editProfileAttribute = new EditProfileAttribute();
                            editProfileAttribute.setAttributeId(attributes.get(i).getAttributeId());
                            editProfileAttribute.setAttributeName(attributes.get(i).getAttributeName());
                            editProfileAttribute.setValue(((List<?>) attributes.get(i).getValue()).get(j));
                            list.add(editProfileAttribute);
                        }
                    }
                } else if (attributes.get(i).getValue() instanceof String || (attributes.get(i).getValue() instanceof Integer || (HubUtils.isManagerRole(attributes.get(i).getAttributeName()) && attributes.get(i).getValue() == null))) {
                    EditProfileAttribute editProfileAttribute = new EditProfileAttribute();
                    editProfileAttribute.setAttributeId(attributes.get(i).getAttributeId());
                    editProfileAttribute.setAttributeName(attributes.get(i).getAttributeName());
                    editProfileAttribute.setValue(attributes.get(i).getValue());
                    editProfileAttribute.setIsSkip(attributes.get(i).getSkip());
                    list.add(editProfileAttribute);
                } else if ((attributes.get(i).getValue() != null && attributes.get(i).getUserData() != null)) {
                    EditProfileAttribute editProfileAttribute = new EditProfileAttribute();
                    editProfileAttribute.setAttributeId(attributes.get(i).getAttributeId());
                    editProfileAttribute.setAttributeName(attributes.get(i).getAttributeName());
                    editProfileAttribute.setValue(attributes.get(i).getUserData().getUserId());
                    list.add(editProfileAttribute);
                } else if (!attributes.get(i).isMandatory() && attributes.get(i).getValue() == null) {
                    EditProfileAttribute editProfileAttribute = new EditProfileAttribute();
                    editProfileAttribute.setAttributeId(attributes.get(i).getAttributeId());
                    editProfileAttribute.setAttributeName(attributes.get(i).getAttributeName());
                    editProfileAttribute.setValue(null);
                    list.add(editProfileAttribute);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
        template.setUserAttributes(list);
        return template;
    }

    /**
     * A single handler for three views: the edit button opens the image picker, the photo opens a
     * full-screen viewer, and the navigation icon goes through the back dispatcher so that the
     * unsaved-changes check applies.
     */
    @Override
    public void onClick(View view) {
        if (view == editPicButton) {
            MediaPicker.startImagePicker(EditProfileActivity.this, false, true, false, false, ToolbarTheme.loadStyles(EditProfileActivity.this), new MediaPicker.PickerCallback() {

                @Override
                public void onResult(MediaPicker.MediaType2 sel, ArrayList selectedAlbumFileArraylist) {

                    selectedAlbumFiles = selectedAlbumFileArraylist;
                    if (selectedAlbumFiles != null && selectedAlbumFiles.size() > 0) {
                        // Only the first picked file is used, and its key serves as the file path.
                        // Setting the path marks the screen as changed and makes Done upload it.
                        pickedImagePath = selectedAlbumFiles.get(0).getKey();
                        // The image is decoded with the width in dp and the view's current height
                        // as the target size before it is shown in the photo view.
                        Bitmap selectedBitmap = BitmapUtils.decodeSampledFile(pickedImagePath, screenWidthDp, profileImage.getHeight());
                        profileImage.setImageBitmap(selectedBitmap);
                        profileImageUrl = pickedImagePath;
                    }
                }

                @Override
                public void onError(String inputError) {
                }
            });
        }
        if (view == profileImage) {
            if (profileImageUrl != null && profileImageUrl.length() > 0) {
                // A value without "http" is treated as a local file path and turned into a file:
                // URI before viewing.
                if (!TextUtils.isEmpty(profileImageUrl) && (!profileImageUrl.contains("http") && !profileImageUrl.contains("https"))) {
                    try {
                        File file = new File(profileImageUrl);
                        Uri imgUri = Uri.fromFile(file);
                        openProfileImage(imgUri.toString());
                    } catch (Exception e) {
                        logException(e);
                    }
                } else {
                    try {
                        openProfileImage(profileImageUrl);
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }
        }
        // This reaches the callback from registerBackHandler, the same path that system back
        // takes.
        if (view == navigationIcon) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * The selected country code is stored for later phone validation only; no rows are validated
     * again at this point.
     */
    @Override
    public void onSelect(String code) {
        countryCode = code;
    }

    /**
     * Opens the right picker for an attribute tap. CHOICE goes to the user-group list or the
     * choice selector. DROPDOWN goes to the department, location or manager picker, or to the
     * generic dropdown selector. ADDRESS goes to the address editor. Every picker except the
     * address editor returns through selectorLauncher. Other types, and attributes with an empty
     * name, open nothing here.
     */
    @Override
    public void onAttributeClick(UserProfileAttribute userProfileAttribute, int position) {

        if (userProfileAttribute != null) {
            if (!TextUtils.isEmpty(userProfileAttribute.getAttributeType())) {
                String attributeType = userProfileAttribute.getAttributeType();

                switch (attributeType) {
                    case "CHOICE":
                        if (!TextUtils.isEmpty(userProfileAttribute.getAttributeName())) {
                            if (userProfileAttribute.getAttributeName().equalsIgnoreCase("usergroup")) {
                                UserGroupListActivity.launch(this, userProfileAttribute, userProfileAttribute.getAttributeLabel(), userProfileAttribute.getHint(), selectorLauncher);
                            } else {
                                ChoiceSelectorActivity.launch(this, userProfileAttribute, userProfileAttribute.getAttributeLabel(), userProfileAttribute.getHint(), selectorLauncher);
                            }
                        }
                        break;
                    case "DROPDOWN":
                        if (!TextUtils.isEmpty(userProfileAttribute.getAttributeName())) {
                            if (userProfileAttribute.getAttributeName().equalsIgnoreCase("department")) {
                                // The loop goes through all choices, so if several are marked
                                // selected, the last one becomes the preselected department.
                                Department organization = null;
                                if (userProfileAttribute.getChoices() != null && !userProfileAttribute.getChoices().isEmpty()) {
                                    for (UserProfileAttribute departmentProfileAttribute : userProfileAttribute.getChoices()) {
                                        if (departmentProfileAttribute.isSelected()) {
                                            organization = new Department();
                                            organization.setId(departmentProfileAttribute.getItemId());
                                            organization.setSelected(true);
                                            if (!TextUtils.isEmpty(departmentProfileAttribute.getAttributeLabel())) {
                                                organization.setName(departmentProfileAttribute.getAttributeLabel());
                                            }
                                        }
                                    }
                                }
                                if (organization != null) {
                                    // Request code 304 is sent as an extra, and onSelectorResult's
                                    // department case expects it back in the result.
                                    openDepartmentPicker(this, userProfileAttribute.getAttributeId(), organization, userProfileAttribute.getHint(), 304, selectorLauncher);
                                } else {
                                    openDepartmentPicker(this, userProfileAttribute.getAttributeId(), null, userProfileAttribute.getHint(), 304, selectorLauncher);
                                }
                            } else if (userProfileAttribute.getAttributeName().equalsIgnoreCase("location")) {

                                // As with departments, the last selected choice becomes the
                                // preselected location, and 303 selects the location case in
                                // onSelectorResult.
                                Location location = null;

                                if (userProfileAttribute.getChoices() != null && !userProfileAttribute.getChoices().isEmpty()) {
                                    for (UserProfileAttribute locationProfileAttribute : userProfileAttribute.getChoices()) {
                                        if (locationProfileAttribute.isSelected()) {
                                            location = new Location();
                                            location.setId(locationProfileAttribute.getItemId());
                                            location.setSelected(true);
                                            if (!TextUtils.isEmpty(locationProfileAttribute.getAttributeLabel())) {
                                                location.setName(locationProfileAttribute.getAttributeLabel());
                                            }
                                        }
                                    }
                                }
                                if (location != null) {
                                    openLocationPicker(this, userProfileAttribute.getAttributeId(), location, userProfileAttribute.getHint(), 303, selectorLauncher);
                                } else {
                                    openLocationPicker(this, userProfileAttribute.getAttributeId(), null, userProfileAttribute.getHint(), 303, selectorLauncher);
                                }

                            } else if (HubUtils.isManagerRole(userProfileAttribute.getAttributeName())) {
                                // The manager picker allows one user, preselects the current
                                // manager if one is attached, and uses 302, which selects the
                                // manager case in onSelectorResult.
                                ArrayList<UserData> preselectedUsers = new ArrayList<>();
                                if (userProfileAttribute.getUserData() != null) {
                                    preselectedUsers.add(userProfileAttribute.getUserData());
                                }

                                Bundle bundle = new Bundle();
                                bundle.putString("extra_action", UserListActivity.ListAction.PICK.name());
                                bundle.putString("extra_label", getString(StringResources.pick_user));
                                bundle.putString("extra_hint_text", userProfileAttribute.getHint());
                                bundle.putInt("extra_max_users", 1);
                                bundle.putInt("CONTENT_TYPE", 22);
                                bundle.putParcelableArrayList("extra_user_list", preselectedUsers);
                                UserListActivity.launch(this, bundle, 302, selectorLauncher);
                            } else {
                                DropDownSelectorActivity.launch(this, userProfileAttribute, userProfileAttribute.getAttributeLabel(), userProfileAttribute.getHint(), selectorLauncher);
                            }
                        }
                        break;
                    case "ADDRESS":
                        if (!TextUtils.isEmpty(userProfileAttribute.getAttributeName())) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("extra_country_list", countryCodes);
                            bundle.putParcelable("extra_user_address_attribute", userProfileAttribute);
                            if (userProfileAttribute.getValue() != null) {
                                // The current value, whatever its runtime type, is turned into a
                                // Gson JSON tree, read as an object and converted by
                                // Utilities.getAddressModel into the AddressModel the editor
                                // receives.
                                bundle.putParcelable("extra_user_address_model", Utilities.getAddressModel(new Gson().toJsonTree(userProfileAttribute.getValue()).getAsJsonObject()));
                            }
                            Intent intent = new Intent(this, AppContentActivity.class);
                            intent.putExtra("type_to_open_screen", AppContentActivity.ScreenType.EDIT_ADDRESS);
                            intent.putExtras(bundle);
                            addressLauncher.launch(intent);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Applies only on RESULT_OK with the attribute extra present. The first attribute whose id
     * matches the returned one receives the AddressModel as its value and is redrawn. Its enabled
     * flag is not recomputed here; validateAttributeFields does that on Done. Exceptions are
     * printed and the list is left as it is.
     */
    public final void onAddressResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                Intent data = result.getData();
                if (data != null && data.getExtras().containsKey("extra_user_address_attribute")) {
                    UserProfileAttribute addressProfileAttribute = data.getExtras().getParcelable("extra_user_address_attribute");
                    AddressModel addressModel = data.getExtras().getParcelable("extra_user_address_model");
                    for (int i = 0; i < attributes.size(); i++) {
                        if (attributes.get(i).getAttributeId() == addressProfileAttribute.getAttributeId()) {
                            attributes.get(i).setValue(addressModel);
                            attributesAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches picker results by the request code returned in the data, which is 0 when there is
     * no data. A result other than RESULT_OK only clears isSyncInProgress. A RESULT_OK with an
     * unrecognised code shows the cancelled toast. Each case finds its row or rows, updates them,
     * redraws them and scrolls to them.
     */
    public final void onSelectorResult(ActivityResult result) {
        try {

            Intent activityData = result.getData();
            int requestCode = activityData != null ? result.getData().getIntExtra("activity_result_request_code", 0) : 0;

            if (result.getResultCode() == Activity.RESULT_OK) {
                switch (requestCode) {
                    // department picker
                    case 304: {
                        // The department result comes back with the attribute id that was sent
                        // out. An empty or missing list clears the choices, value and text of
                        // every attribute with that id.
                        if (result.getData() != null) {
                            ArrayList<Department> departmentList = result.getData().getParcelableArrayListExtra("extra_department_list");
                            int selectedItemAttributeId = result.getData().getIntExtra("extra_department_selected_item_attribute_id", 0);
                            if (departmentList == null || departmentList.isEmpty()) {
                                for (int i = 0; i < attributes.size(); i++) {
                                    if (attributes.get(i).getAttributeId() == selectedItemAttributeId) {
                                        attributes.get(i).setChoices(null);
                                        attributes.get(i).setValue(null);
                                        attributes.get(i).setText(null);
                                        attributesAdapter.notifyItemChanged(i);
                                        attributesList.scrollToPosition(i);
                                    }
                                }
                            } else {
                                for (int i = 0; i < attributes.size(); i++) {
                                    if (attributes.get(i).getAttributeId() == selectedItemAttributeId) {
                                        // Only the first returned department is considered. If it
                                        // is selected, it becomes the single choice and its id
                                        // becomes the value; if not, the attribute is cleared.
                                        if (departmentList.get(0).isSelected()) {
                                            ArrayList<UserProfileAttribute> mList = new ArrayList<>();
                                            UserProfileAttribute orgAttr = new UserProfileAttribute();
                                            orgAttr.setSelected(true);
                                            orgAttr.setAttributeLabel(departmentList.get(0).getName());
                                            orgAttr.setItemId(departmentList.get(0).getId());
                                            mList.add(orgAttr);
                                            if (attributes.get(i).getChoices() != null) {
                                                attributes.get(i).getChoices().clear();
                                            }
                                            attributes.get(i).setChoices(mList);
                                            attributes.get(i).setEnabled(true);
                                            attributes.get(i).setValue(departmentList.get(0).getId());
                                            attributesAdapter.notifyItemChanged(i);
                                            attributesList.scrollToPosition(i);
                                        } else {
                                            attributes.get(i).setChoices(null);
                                            attributes.get(i).setValue(null);
                                            attributes.get(i).setText(null);
                                            attributesAdapter.notifyItemChanged(i);
                                            attributesList.scrollToPosition(i);
                                        }
                                    }
                                }
                            }
                        }

                        break;
                    }

                    // location picker
                    case 303: {
                        // Mirrors the department case with the location keys, but an empty result
                        // clears only the choices and the value, and an unselected first location
                        // clears the existing choices list in place.
                        if (result.getData() != null) {
                            ArrayList<Location> locationList = result.getData().getParcelableArrayListExtra("extra_location_list");
                            int selectedItemAttributeId = result.getData().getIntExtra("extra_location_selected_item_attribute_id", 0);
                            if (locationList == null || locationList.isEmpty()) {
                                for (int i = 0; i < attributes.size(); i++) {
                                    if (attributes.get(i).getAttributeId() == selectedItemAttributeId) {
                                        attributes.get(i).setChoices(null);
                                        attributes.get(i).setValue(null);
                                        attributesAdapter.notifyItemChanged(i);
                                        attributesList.scrollToPosition(i);
                                    }
                                }
                            } else {
                                for (int i = 0; i < attributes.size(); i++) {
                                    if (attributes.get(i).getAttributeId() == selectedItemAttributeId) {
                                        if (locationList.get(0).isSelected()) {
                                            ArrayList<UserProfileAttribute> mList = new ArrayList<>();
                                            UserProfileAttribute orgAttr = new UserProfileAttribute();
                                            orgAttr.setSelected(true);
                                            orgAttr.setAttributeLabel(locationList.get(0).getName());
                                            orgAttr.setItemId(locationList.get(0).getId());
                                            mList.add(orgAttr);
                                            if (attributes.get(i).getChoices() != null) {
                                                attributes.get(i).getChoices().clear();
                                            }
                                            attributes.get(i).setEnabled(true);
                                            attributes.get(i).setChoices(mList);
                                            attributes.get(i).setValue(locationList.get(0).getId());
                                            attributesAdapter.notifyItemChanged(i);
                                            attributesList.scrollToPosition(i);
                                        } else {
                                            if (attributes.get(i).getChoices() != null) {
                                                attributes.get(i).getChoices().clear();
                                            }
                                            attributes.get(i).setValue(null);
                                            attributesAdapter.notifyItemChanged(i);
                                            attributesList.scrollToPosition(i);
                                        }
                                    }
                                }
                            }
                        }

                        break;
                    }
                    // manager picker
                    case 302: {
                        // No attribute id comes back from the user picker, so every attribute
                        // whose name is a manager role receives the same result. A pick stores the
                        // user's id as the value, attaches the UserData and resets skip to false;
                        // an empty result clears them all.
                        if (result.getData() != null) {
                            ArrayList<UserData> userData = result.getData().getParcelableArrayListExtra("extra_user_list");
                            if (userData == null || userData.isEmpty()) {
                                for (int i = 0; i < attributes.size(); i++) {
                                    if (HubUtils.isManagerRole(attributes.get(i).getAttributeName())) {
                                        attributes.get(i).setChoices(null);
                                        attributes.get(i).setValue(null);
                                        attributes.get(i).setUserData(null);
                                        attributes.get(i).setText(null);
                                        attributesAdapter.notifyItemChanged(i);
                                        attributesList.scrollToPosition(i);
                                    }
                                }
                            } else {
                                for (int i = 0; i < attributes.size(); i++) {
                                    if (HubUtils.isManagerRole(attributes.get(i).getAttributeName())) {
                                        if (userData.get(0) != null) {
                                            ArrayList<UserProfileAttribute> mList = new ArrayList<>();
                                            UserProfileAttribute orgAttr = new UserProfileAttribute();
                                            orgAttr.setSelected(true);
                                            orgAttr.setAttributeLabel(Utilities.getUserName(userData.get(0).getFirstName(), userData.get(0).getLastName()));
                                            orgAttr.setItemId(userData.get(0).getUserId());
                                            mList.add(orgAttr);
                                            if (attributes.get(i).getChoices() != null) {
                                                attributes.get(i).getChoices().clear();
                                            }
                                            attributes.get(i).setChoices(mList);
                                            attributes.get(i).setEnabled(true);
                                            attributes.get(i).setValue(userData.get(0).getUserId());
                                            attributes.get(i).setUserData(userData.get(0));
                                            attributes.get(i).setSkip(false);
                                            attributesAdapter.notifyItemChanged(i);
                                            attributesList.scrollToPosition(i);
                                        } else {
                                            attributes.get(i).setChoices(null);
                                            attributes.get(i).setValue(null);
                                            attributes.get(i).setUserData(null);
                                            attributes.get(i).setText(null);
                                            attributesAdapter.notifyItemChanged(i);
                                            attributesList.scrollToPosition(i);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // multiple selection: the value becomes the list of selected item ids
                    case ChoiceSelectorActivity.REQUEST_CODE: {
                        // The returned attribute replaces the row entirely. For example, if
                        // choices 3, 5 and 8 come back with 3 and 8 selected, the value becomes
                        // [3, 8] and the row is enabled; with none selected the value is an empty
                        // list and the row is disabled. If the returned copy has no choices, its
                        // own value and flag are kept.
                        if (result.getData() != null) {

                            UserProfileAttribute selectedAttribute = result.getData().getParcelableExtra("extra_user_profile_attribute");

                            if (selectedAttribute != null) {
                                for (int i = 0; i < attributes.size(); i++) {
                                    if (attributes.get(i).getAttributeId() == selectedAttribute.getAttributeId()) {
                                        ArrayList<Integer> selectedItemsId = new ArrayList<>();
                                        if (selectedAttribute.getChoices() != null && !selectedAttribute.getChoices().isEmpty()) {
                                            for (UserProfileAttribute choice : selectedAttribute.getChoices()) {
                                                if (choice.isSelected()) {
                                                    selectedItemsId.add(choice.getItemId());
                                                }
                                            }

                                            if (!selectedItemsId.isEmpty()) {
                                                selectedAttribute.setEnabled(true);
                                            } else {
                                                selectedAttribute.setEnabled(false);
                                            }
                                            selectedAttribute.setValue(selectedItemsId);
                                        }
                                        attributes.set(i, selectedAttribute);
                                        attributesAdapter.notifyItemChanged(i);
                                        attributesList.scrollToPosition(i);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // single selection: the value becomes the selected item id
                    case DropDownSelectorActivity.REQUEST_CODE: {
                        // The returned attribute replaces the row. If several choices are
                        // selected, the last one sets the value; if none is selected, the returned
                        // copy keeps its own value and flag.
                        if (result.getData() != null) {

                            UserProfileAttribute selectedAttribute = result.getData().getParcelableExtra("extra_user_profile_attribute");

                            if (selectedAttribute != null) {
                                for (int i = 0; i < attributes.size(); i++) {
                                    if (attributes.get(i).getAttributeId() == selectedAttribute.getAttributeId()) {

                                        if (selectedAttribute.getChoices() != null && !selectedAttribute.getChoices().isEmpty()) {
                                            for (UserProfileAttribute choice : selectedAttribute.getChoices()) {
                                                if (choice.isSelected()) {
                                                    selectedAttribute.setValue(choice.getItemId());
                                                    selectedAttribute.setEnabled(true);
                                                }
                                            }
                                        }
                                        attributes.set(i, selectedAttribute);
                                        attributesAdapter.notifyItemChanged(i);
                                        attributesList.scrollToPosition(i);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Any other request code that arrives with RESULT_OK shows the cancelled
                    // message.
                    default:
                        Toast.makeText(this, getString(StringResources.cancelled), Toast.LENGTH_SHORT).show();

                        break;
                }
            } else {
                NewPreferenceHelper.isSyncInProgress = false;
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Opens the full-screen viewer with a single MediaData built from the given URL and passes the
     * photo view to DragToDismissActivity.start; an empty URL does nothing.
     */
    public final void openProfileImage(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                ArrayList<MediaData> selectedImages = new ArrayList<>();
                MediaData mediaList = new MediaData();
                mediaList.setDuration(1);
                mediaList.setMediaUrl(url);
                selectedImages.add(mediaList);
                DragToDismissActivity.start(this, selectedImages, 1, 0, profileImage);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Opens the department picker for one pick. The selected department (or null) is preselected;
     * the attribute id comes back under "extra_department_selected_item_attribute_id".
     */
    public static void openDepartmentPicker(Activity activity, int attributeId, Department selected, String label,
                                            int requestCode, ActivityResultLauncher<Intent> launcher) {
        // The picker is opened in PICK_SINGLE mode with the given hint as its label.
        Intent intent = new Intent(activity, SearchDepartmentListActivity.class);
        intent.putExtra("extra_action", SearchDepartmentListActivity.Action.PICK_SINGLE.name());
        intent.putExtra("extra_label", label);
        if (selected != null) {
            ArrayList<Department> list = new ArrayList<>();
            list.add(selected);
            intent.putParcelableArrayListExtra("extra_department_list", list);
        }
        intent.putExtra("extra_department_selected_item_attribute_id", attributeId);
        // The request code goes out as an extra, and onSelectorResult expects it back under the
        // same key in the result data to choose the department case.
        intent.putExtra("activity_result_request_code", requestCode);
        launcher.launch(intent);
    }

    /**
     * Opens the location picker for one pick. The selected location (or null) is preselected;
     * the attribute id comes back under "extra_location_selected_item_attribute_id".
     */
    public static void openLocationPicker(Activity activity, int attributeId, Location selected, String label,
                                          int requestCode, ActivityResultLauncher<Intent> launcher) {
        // Same structure as openDepartmentPicker, with the location picker and its list and
        // attribute-id keys.
        Intent intent = new Intent(activity, SearchLocationListActivity.class);
        intent.putExtra("extra_action", SearchLocationListActivity.Action.PICK_SINGLE.name());
        intent.putExtra("extra_label", label);
        if (selected != null) {
            ArrayList<Location> list = new ArrayList<>();
            list.add(selected);
            intent.putParcelableArrayListExtra("extra_location_list", list);
        }
        intent.putExtra("extra_location_selected_item_attribute_id", attributeId);
        intent.putExtra("activity_result_request_code", requestCode);
        launcher.launch(intent);
    }
}
