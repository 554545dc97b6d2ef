/*
 * Collects admin-only posting options for a content request and then posts it. The pickers for
 * display groups and for targeting return through two activity result launchers, which store their
 * picks in fields; showTargetChips draws those fields. On submit, applyAdminOptions copies the
 * switches, dates, notification texts, display group ids and targeting ids into the request. With
 * a cover image, a signed upload URL is fetched first, ProgressListDialog uploads the file, and
 * onUploadResult posts the request; otherwise the post goes out at once. A post error or an upload
 * failure enables the submit button again.
 */
package com.cybenex.content.adminOption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.app.R;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.Department;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ContentEmailPushNotification;
import com.cybenex.content.new_models.ContentPushNotification;
import com.cybenex.content.new_models.PushNotificationLang;
import com.cybenex.content.new_models.Request.ContentNotificationOption;
import com.cybenex.content.new_models.Request.ContentPostRequest;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.display.model.DisplayGroupModel;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.interactions.NewInteraction.activities.SearchDepartmentListActivity;
import com.cybenex.interactions.NewInteraction.activities.SearchLocationListActivity;
import com.cybenex.location.new_models.Location;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.activities.UserGroupListActivity;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.users.newmodels.UserProfileAttribute;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.content.ContentViewModel3;
import app.image.ImageLoader;
import app.media2.MediaReport;
import app.upload.HubApi;
import app.types.ChatCategory;
import comment.ProgressListDialog;
import config.MediaPicker;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Admin options for a story before it is posted: featured, likes off, expiry date, push and email
 * notifications with an optional reminder, the display groups whose screens show it (picked in
 * DisplayGroupActivity), the people it is aimed at (Targeting: user segments, users, locations,
 * departments and user groups, each picked in its picker and shown as chips), and a cover image.
 * The request comes in
 * extra_param_result_key; once the content is posted the screen finishes with RESULT_OK. A picked
 * cover image is uploaded first and its media id becomes the request's image id.
 */
public class SubmitContentByAdmin extends BaseActivity<ContentViewModel3> implements View.OnClickListener, MediaUploadItemView.UploadListener {

    /**
     * May be null if the extra is missing; applyAdminOptions then builds a new request. When
     * present, the same object is changed in place on each submit.
     */
    public ContentPostRequest contentRequest;
    public int requestCode;
    public CustomViewForSettingsContentAdmin featuredSetting, disableLikeSetting;
    public CustomDatePickerContent expiryDatePicker;
    public CustomViewForContentPushNotiPublishAdmin pushPublishView;
    public CustomViewForContentPushNotiReminderAdmin pushReminderView;
    public CustomViewForContentEmailPublishAdmin emailPublishView;
    public ImageView coverImage;
    public Button pickImageButton, submitButton;
    /**
     * When non-null, submit uploads this file before posting, and its key also serves as the
     * preview source.
     */
    public AlbumFile selectedAlbumFile;
    public ProgressListDialog uploadDialog;
    public CustomViewForTarget displayGroupsTarget;
    /**
     * Replaced as a whole by the display group launcher, and passed back to DisplayGroupActivity
     * as the current choice.
     */
    public ArrayList<DisplayGroupModel> displayGroups = new ArrayList<>();
    public View targetingHeader, targetingOptions;
    public CustomViewForTarget segmentTarget, userTarget, locationTarget, departmentTarget, userGroupTarget;
    /**
     * Holds the whole list loaded for the dialog; only segments whose selected flag is set become
     * chips and request ids.
     */
    public List<UserSegment> segments = new ArrayList<>();
    public ArrayList<UserData> targetUsers = new ArrayList<>();
    public ArrayList<Location> targetLocations = new ArrayList<>();
    public ArrayList<Department> targetDepartments = new ArrayList<>();
    /**
     * A holder whose choices carry the selected flags; pickedUserGroups filters them.
     */
    public UserProfileAttribute targetUserGroups = new UserProfileAttribute();

    /** The users, locations, departments or user groups picked for the targeting, by request code. */
    public ActivityResultLauncher<Intent> targetingLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Launchers are registered as field initializers, so registration happens before
                // the activity starts, as registerForActivityResult requires.
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    return;
                }
                Intent data = result.getData();
                // The request code is read from the returned intent, so each picker must send it
                // back. An unknown code, or a missing one (default 0), changes nothing, but the
                // chips are still redrawn.
                int code = data.getIntExtra("activity_result_request_code", 0);
                if (code == REQUEST_USERS) {
                    ArrayList<UserData> picked = data.getParcelableArrayListExtra("extra_user_list");
                    // A new pick replaces the earlier list instead of merging with it; a null list
                    // becomes empty, so later loops need no null check.
                    targetUsers = picked != null ? picked : new ArrayList<>();
                } else if (code == REQUEST_LOCATIONS) {
                    ArrayList<Location> picked = data.getParcelableArrayListExtra("extra_location_list");
                    targetLocations = picked != null ? picked : new ArrayList<>();
                } else if (code == REQUEST_DEPARTMENTS) {
                    ArrayList<Department> picked = data.getParcelableArrayListExtra("extra_department_list");
                    targetDepartments = picked != null ? picked : new ArrayList<>();
                } else if (code == UserGroupListActivity.REQUEST_CODE) {
                    UserProfileAttribute picked = data.getParcelableExtra(UserGroupListActivity.EXTRA_ATTRIBUTE);
                    targetUserGroups = picked != null ? picked : new UserProfileAttribute();
                }
                showTargetChips();
            });

    /**
     * These codes tell apart the pickers that share targetingLauncher; user groups use
     * UserGroupListActivity.REQUEST_CODE instead.
     */
    public static final int REQUEST_USERS = 401;
    public static final int REQUEST_LOCATIONS = 402;
    public static final int REQUEST_DEPARTMENTS = 403;

    /** The display groups picked in DisplayGroupActivity replace the earlier choice. */
    public ActivityResultLauncher<Intent> displayGroupLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled picker leaves the earlier display groups and text unchanged.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    ArrayList<DisplayGroupModel> picked = result.getData().getParcelableArrayListExtra("display_group_list");
                    displayGroups = picked != null ? picked : new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (DisplayGroupModel group : displayGroups) {
                        names.add(group.getName());
                    }
                    // The names are shown comma-separated, for example "Lobby, Cafeteria".
                    displayGroupsTarget.setEdtTextViewValue(TextUtils.join(", ", names));
                }
            });

    public static void setSelectedAlbumFile(SubmitContentByAdmin activity, AlbumFile file) {
        activity.selectedAlbumFile = file;
    }

    public static AlbumFile getSelectedAlbumFile(SubmitContentByAdmin activity) {
        return activity.selectedAlbumFile;
    }

    /**
     * Shows the picked file as the cover preview.
     */
    public static void handleSelectedAlbumFile(SubmitContentByAdmin activity, AlbumFile file) {
        // A null file leaves the preview as it was.
        if (file != null) {
            activity.coverImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(activity, file.getKey(), activity.coverImage);
        }
    }

    public static void logException(SubmitContentByAdmin activity, Exception e) {
        activity.logException(e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged, and the screen stays open with whatever was wired
        // before the failure.
        try {
            contentRequest = getIntent().getParcelableExtra("extra_param_result_key");
            requestCode = getIntent().getIntExtra("activity_result_request_code", 0);
            featuredSetting = findViewById(R.id.settingFeatured);
            disableLikeSetting = findViewById(R.id.settingDisableLike);
            expiryDatePicker = findViewById(R.id.dateExpiry);
            pushPublishView = findViewById(R.id.pushPublish);
            pushReminderView = findViewById(R.id.pushReminder);
            emailPublishView = findViewById(R.id.emailPublish);
            coverImage = findViewById(R.id.ivCoverImage);
            pickImageButton = findViewById(R.id.btnPickImage);
            submitButton = findViewById(R.id.btnSubmit);
            displayGroupsTarget = findViewById(R.id.targetDisplayGroups);

            featuredSetting.setTitle(getString(R.string.featured));
            disableLikeSetting.setTitle(getString(R.string.disable_like_for_post));
            expiryDatePicker.setTitle(getString(R.string.expires_on));
            displayGroupsTarget.setTitle(getString(R.string.display_groups));
            pushPublishView.setNotiPublishTitle(getString(R.string.push_noti_publish));
            pushReminderView.setNotiPublishTitle(getString(R.string.push_noti_reminder));
            emailPublishView.setNotiPublishTitle(getString(R.string.title_email_notification));
            // Clicks on the display group add icon, the pick button and the submit button all go
            // to onClick, which tells them apart by view.
            displayGroupsTarget.getAddImgView().setOnClickListener(this);
            pickImageButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            // A posted content finishes the screen; a post error re-enables submit and is handed
            // to handleError.
            viewModel.getContent().observe(this, this::onContentPosted);
            viewModel.getPostError().observe(this, this::onPostFailed);
            setupTargeting();
        } catch (Exception e) {
            logException(e);
        }
    }

    /** The targeting header opens and closes its options; each option's add opens its picker. */
    public final void setupTargeting() {
        targetingHeader = findViewById(R.id.targeting);
        targetingOptions = findViewById(R.id.rlTargetingOption);
        segmentTarget = findViewById(R.id.userSegment);
        userTarget = findViewById(R.id.selectUser);
        locationTarget = findViewById(R.id.selectLocation);
        departmentTarget = findViewById(R.id.selectDepartment);
        userGroupTarget = findViewById(R.id.selectUsergroup);
        segmentTarget.setTitle(getString(R.string.select_user_segment));
        userTarget.setTitle(getString(R.string.select_user));
        locationTarget.setTitle(getString(R.string.pick_location));
        departmentTarget.setTitle(getString(R.string.pick_department));
        userGroupTarget.setTitle(getString(R.string.user_groups));
        // Every target's add icon reports to this activity, and onClick matches each icon against
        // the target it belongs to.
        for (CustomViewForTarget target : new CustomViewForTarget[]{segmentTarget, userTarget, locationTarget, departmentTarget, userGroupTarget}) {
            target.setTextView(false);
            target.getAddImgView().setOnClickListener(this);
        }
        targetingHeader.setOnClickListener(view -> targetingOptions.setVisibility(
                targetingOptions.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    /** Shows what each targeting option holds as its chips. */
    public final void showTargetChips() {
        UserSegmentChipView chips = segmentTarget.getChipsView();
        // Each chip view is cleared before it is filled, so repeated calls do not duplicate chips.
        chips.clearSegments();
        for (UserSegment segment : segments) {
            if (segment.isSelected()) {
                chips.addSegment(segment);
            }
        }
        chips.layoutSegmentChips();
        chips = userTarget.getChipsView();
        chips.clearUsers();
        for (UserData user : targetUsers) {
            chips.addUser(user);
        }
        chips.layoutUserChips();
        chips = locationTarget.getChipsView();
        chips.clearLocations();
        for (Location location : targetLocations) {
            chips.addLocation(location);
        }
        chips.layoutLocationChips();
        chips = departmentTarget.getChipsView();
        chips.clearDepartments();
        for (Department department : targetDepartments) {
            chips.addDepartment(department);
        }
        chips.layoutDepartmentChips();
        chips = userGroupTarget.getChipsView();
        chips.clearAttributes();
        // Only user groups marked as selected become chips.
        for (UserProfileAttribute group : pickedUserGroups()) {
            chips.addAttribute(group);
        }
        chips.layoutAttributeChips();
    }

    /** The user groups marked picked in the user group list. */
    public final ArrayList<UserProfileAttribute> pickedUserGroups() {
        ArrayList<UserProfileAttribute> picked = new ArrayList<>();
        // A holder with no choices gives an empty list.
        if (targetUserGroups.getChoices() != null) {
            for (UserProfileAttribute group : targetUserGroups.getChoices()) {
                if (group.isSelected()) {
                    picked.add(group);
                }
            }
        }
        return picked;
    }

    /** Lists the hub's user segments to check in a dialog; done shows the checked ones. */
    public final void pickSegments() {
        HashMap<String, Object> params = new HashMap<>();
        // The request asks for at most 100 segments.
        params.put("limit", 100);
        HubApi.getInstance().fetchUserSegments(params)
                .map(response -> response.getData() != null ? response.getData() : new ArrayList<UserSegment>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    // Selected flags are carried over by id from the earlier list, so reopening
                    // the dialog keeps earlier checks. For example, a segment with id 5 that was
                    // checked before stays checked.
                    for (UserSegment segment : loaded) {
                        for (UserSegment earlier : segments) {
                            if (earlier.getId() == segment.getId()) {
                                segment.setSelected(earlier.isSelected());
                            }
                        }
                    }
                    segments = loaded;
                    UserSegmentAdapter adapter = new UserSegmentAdapter((position, segment, checked) -> { });
                    adapter.setSegments(segments);
                    RecyclerView list = new RecyclerView(this);
                    list.setLayoutManager(new LinearLayoutManager(this));
                    list.setAdapter(adapter);
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.select_user_segment)
                            .setView(list)
                            .setPositiveButton(R.string.done, (dialog, which) -> showTargetChips())
                            .show();
                }, this::handleError);
    }

    /**
     * Copies the chosen options into the request.
     */
    public final ContentPostRequest applyAdminOptions() {
        // The passed-in request is reused and changed in place, and it is the object returned.
        ContentPostRequest request = contentRequest != null ? contentRequest : new ContentPostRequest();
        request.setAsAdmin(true);
        request.setFeatured(featuredSetting.getSettingsSwitch().isChecked());
        request.setDisableLike(disableLikeSetting.getSettingsSwitch().isChecked());
        String expiry = expiryDatePicker.getDateValue();
        // An empty expiry leaves whatever expiry the request already had.
        if (!TextUtils.isEmpty(expiry)) {
            request.setExpiryOn(expiry);
        }

        ContentPushNotification push = new ContentPushNotification();
        push.setPushNotify(pushPublishView.getSwitchNotiPublish().isChecked());
        PushNotificationLang pushLang = new PushNotificationLang();
        // Push and email each carry a single language entry, in the user's locale.
        pushLang.setLangCode(NewPreferenceHelper.userLocale);
        pushLang.setMessage(pushPublishView.getEtNotiPublishMsgText());
        ArrayList<PushNotificationLang> pushLangs = new ArrayList<>();
        pushLangs.add(pushLang);
        push.setPushNotificationLangs(pushLangs);
        // The reminder settings travel in the same push notification object as the publish
        // settings.
        push.setPushNotifyOnRemind(pushReminderView.getSwitchNotiPublishTitle().isChecked());
        push.setPushNotifyRemindType(pushReminderView.getReminderType());
        push.setPushNotifyRemindUntil(pushReminderView.getSendReminderDate());

        ContentEmailPushNotification email = new ContentEmailPushNotification();
        email.setEmailNotify(emailPublishView.getSwitchNotiPublishTitle().isChecked());
        PushNotificationLang emailLang = new PushNotificationLang();
        emailLang.setLangCode(NewPreferenceHelper.userLocale);
        emailLang.setSubject(emailPublishView.getEmailSubjectText());
        emailLang.setMessage(emailPublishView.getEmailMessageText());
        ArrayList<PushNotificationLang> emailLangs = new ArrayList<>();
        emailLangs.add(emailLang);
        email.setEmailNotificationLang(emailLangs);

        ContentNotificationOption option = new ContentNotificationOption();
        option.setPushNotification(push);
        option.setEmailNotification(email);
        request.setNotificationOption(option);
        // With no display groups picked, the request's target display groups are left untouched.
        if (!displayGroups.isEmpty()) {
            ArrayList<Integer> groupIds = new ArrayList<>();
            for (DisplayGroupModel group : displayGroups) {
                groupIds.add(group.getId());
            }
            request.setTargetDisplayGroups(groupIds);
        }
        // Targeting is always written, as empty lists when nothing has been picked.
        applyTargeting(request);
        return request;
    }

    /** Copies the ids of what the targeting holds into the request. */
    public final void applyTargeting(ContentPostRequest request) {
        // Each id list is built fresh; segments and user groups contribute only their selected
        // entries, while users, locations and departments contribute every entry.
        ArrayList<Integer> ids = new ArrayList<>();
        for (UserSegment segment : segments) {
            if (segment.isSelected()) {
                ids.add(segment.getId());
            }
        }
        request.setAttachedUserSegmentIds(ids);
        ids = new ArrayList<>();
        for (UserData user : targetUsers) {
            ids.add(user.getUserId());
        }
        request.setAttachedUserIds(ids);
        ids = new ArrayList<>();
        for (Location location : targetLocations) {
            ids.add(location.getId());
        }
        request.setLocationIds(ids);
        ids = new ArrayList<>();
        for (Department department : targetDepartments) {
            ids.add(department.getId());
        }
        request.setDepartmentIds(ids);
        ids = new ArrayList<>();
        for (UserProfileAttribute group : pickedUserGroups()) {
            ids.add(group.getItemId());
        }
        request.setAttachedUserGroupIds(ids);
    }

    /**
     * With a cover image its upload address is asked for and the upload runs first, and
     * onUploadResult posts; otherwise the request is posted at once.
     */
    public final void submit() throws Exception {
        // Disabled so a second tap cannot start another submit. It is enabled again on post
        // success, on post failure, on a failed URL fetch, or on an upload failure.
        submitButton.setEnabled(false);
        if (selectedAlbumFile != null) {
            UploadMediaType uploadType = new UploadMediaType(ChatCategory.CONTENT, getString(R.string.media));
            ArrayList<String> paths = new ArrayList<>();
            paths.add(selectedAlbumFile.getKey());
            uploadType.setFilePaths(paths);
            ArrayList<String> names = new ArrayList<>();
            names.add(selectedAlbumFile.getDisplayName());
            uploadType.setFileNames(names);
            uploadType.getFileSizes().add((int) selectedAlbumFile.getSize());
            ArrayList<UploadMediaType> uploadTypes = new ArrayList<>();
            uploadTypes.add(uploadType);
            MediaReport report = new MediaReport();
            report.setModule(ChatCategory.CONTENT.getValue());
            report.setLocation(ChatCategory.CONTENT.getValue());
            // Only the file's base name is sent, for example "photo.jpg" from a path ending in
            // /photo.jpg.
            report.setMediaNames(Collections.singletonList(new File(selectedAlbumFile.getKey()).getName()));
            HubApi.getInstance().fetchSurveyList(report)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // Only the first entry of the response is used, matching the single file
                        // sent.
                        uploadType.addSignedUrl(response.getData().get(0).getSignedUrl());
                        uploadType.setMediaId(response.getData().get(0).getMediaId());
                        // This activity is passed as the upload listener, so the dialog reports
                        // back through onUploadResult or onUploadFailed.
                        uploadDialog = new ProgressListDialog(this, uploadTypes, this);
                        uploadDialog.show();
                    }, this::onPostFailed);
        } else {
            viewModel.submitPost(applyAdminOptions());
        }
    }

    @Override
    public void onUploadResult(ChatCategory category, List<UploadedMedia> result) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        ContentPostRequest request = applyAdminOptions();
        // An empty result or a null media id posts the request without an image id.
        if (result != null && !result.isEmpty() && result.get(0).getMediaId() != null) {
            request.setImageId(result.get(0).getMediaId());
        }
        viewModel.submitPost(request);
    }

    @Override
    public void onUploadFailed() {
        // Submitting again fetches a new upload URL and repeats the upload.
        submitButton.setEnabled(true);
    }

    public final void onContentPosted(Content content) {
        submitButton.setEnabled(true);
        // A null content re-enables the button but keeps the screen open.
        if (content != null) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Also receives errors from the signed URL fetch in submit.
     */
    public final void onPostFailed(Throwable throwable) {
        submitButton.setEnabled(true);
        handleError(throwable);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs first, then this screen's.
        super.onClick(view);
        try {
            if (view == pickImageButton) {
                // The picked file comes back through AlbumCallback, which is given this activity.
                MediaPicker.startImagePicker(this, false, false, true, true, null, new AlbumCallback(this));
            } else if (view == displayGroupsTarget.getAddImgView()) {
                Intent intent = new Intent(this, DisplayGroupActivity.class);
                // The current display groups are passed as the starting choice.
                intent.putParcelableArrayListExtra("display_group_list", displayGroups);
                displayGroupLauncher.launch(intent);
            } else if (view == submitButton) {
                submit();
            } else if (view == segmentTarget.getAddImgView()) {
                pickSegments();
            } else if (view == userTarget.getAddImgView()) {
                Bundle extras = new Bundle();
                extras.putString("extra_action", UserListActivity.ListAction.PICK.name());
                extras.putString("extra_label", getString(R.string.select_user));
                extras.putParcelableArrayList("extra_user_list", targetUsers);
                // REQUEST_USERS travels with the launch so the result can be routed back to the
                // user list.
                UserListActivity.launch(this, extras, REQUEST_USERS, targetingLauncher);
            } else if (view == locationTarget.getAddImgView()) {
                Intent intent = new Intent(this, SearchLocationListActivity.class);
                intent.putExtra("extra_action", SearchLocationListActivity.Action.PICK.name());
                intent.putExtra("extra_label", getString(R.string.pick_location));
                intent.putParcelableArrayListExtra("extra_location_list", targetLocations);
                // The request code is put on the intent for the picker to send back in its result.
                intent.putExtra("activity_result_request_code", REQUEST_LOCATIONS);
                targetingLauncher.launch(intent);
            } else if (view == departmentTarget.getAddImgView()) {
                Intent intent = new Intent(this, SearchDepartmentListActivity.class);
                intent.putExtra("extra_action", SearchDepartmentListActivity.Action.PICK.name());
                intent.putExtra("extra_label", getString(R.string.pick_department));
                intent.putParcelableArrayListExtra("extra_department_list", targetDepartments);
                intent.putExtra("activity_result_request_code", REQUEST_DEPARTMENTS);
                targetingLauncher.launch(intent);
            } else if (view == userGroupTarget.getAddImgView()) {
                // The current holder is passed, so the earlier user group choices show as picked.
                UserGroupListActivity.launch(this, targetUserGroups, getString(R.string.user_groups), null, targetingLauncher);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_content_admin;
    }

    @Override
    public Class<ContentViewModel3> getViewModelClass() {
        return ContentViewModel3.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    /**
     * Retry, loader, socket and permission callbacks do nothing on this screen.
     */
    @Override
    public void onRetry() {
    }

    @Override
    public void showLoader(boolean isLoading) {
    }

    @Override
    public void onSocketConnectedUi() {
    }

    @Override
    public void onSocketReconnectingUi() {
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }
}
