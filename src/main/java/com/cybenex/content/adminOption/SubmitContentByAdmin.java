package com.cybenex.content.adminOption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.app.R;
import com.cybenex.base.BaseActivity;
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
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import app.content.ContentViewModel3;
import app.image.ImageLoader;
import app.types.ChatCategory;
import comment.ProgressListDialog;
import config.MediaPicker;

/**
 * Admin options for a story before it is posted: featured, likes off, expiry date, push and email
 * notifications with an optional reminder, the display groups whose screens show it (picked in
 * DisplayGroupActivity), and a cover image. The request comes in
 * extra_param_result_key; once the content is posted the screen finishes with RESULT_OK. A picked
 * cover image is uploaded first and its media id becomes the request's image id.
 */
public class SubmitContentByAdmin extends BaseActivity<ContentViewModel3> implements View.OnClickListener, MediaUploadItemView.UploadListener {

    public ContentPostRequest contentRequest;
    public int requestCode;
    public CustomViewForSettingsContentAdmin featuredSetting, disableLikeSetting;
    public CustomDatePickerContent expiryDatePicker;
    public CustomViewForContentPushNotiPublishAdmin pushPublishView;
    public CustomViewForContentPushNotiReminderAdmin pushReminderView;
    public CustomViewForContentEmailPublishAdmin emailPublishView;
    public ImageView coverImage;
    public Button pickImageButton, submitButton;
    public AlbumFile selectedAlbumFile;
    public ProgressListDialog uploadDialog;
    public CustomViewForTarget displayGroupsTarget;
    public ArrayList<DisplayGroupModel> displayGroups = new ArrayList<>();

    /** The display groups picked in DisplayGroupActivity replace the earlier choice. */
    public ActivityResultLauncher<Intent> displayGroupLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    ArrayList<DisplayGroupModel> picked = result.getData().getParcelableArrayListExtra("display_group_list");
                    displayGroups = picked != null ? picked : new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (DisplayGroupModel group : displayGroups) {
                        names.add(group.getName());
                    }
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
        if (file != null) {
            activity.coverImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(activity, file.getDataPath(), activity.coverImage);
        }
    }

    public static void logException(SubmitContentByAdmin activity, Exception e) {
        activity.logException(e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
            displayGroupsTarget.getAddImgView().setOnClickListener(this);
            pickImageButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            viewModel.getContent().observe(this, this::onContentPosted);
            viewModel.getPostError().observe(this, this::onPostFailed);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Copies the chosen options into the request.
     */
    public final ContentPostRequest applyAdminOptions() {
        ContentPostRequest request = contentRequest != null ? contentRequest : new ContentPostRequest();
        request.setAsAdmin(true);
        request.setFeatured(featuredSetting.getSettingsSwitch().isChecked());
        request.setDisableLike(disableLikeSetting.getSettingsSwitch().isChecked());
        String expiry = expiryDatePicker.getDateValue();
        if (!TextUtils.isEmpty(expiry)) {
            request.setExpiryOn(expiry);
        }

        ContentPushNotification push = new ContentPushNotification();
        push.setPushNotify(pushPublishView.getSwitchNotiPublish().isChecked());
        PushNotificationLang pushLang = new PushNotificationLang();
        pushLang.setLangCode(NewPreferenceHelper.userLocale);
        pushLang.setMessage(pushPublishView.getEtNotiPublishMsgText());
        ArrayList<PushNotificationLang> pushLangs = new ArrayList<>();
        pushLangs.add(pushLang);
        push.setPushNotificationLangs(pushLangs);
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
        if (!displayGroups.isEmpty()) {
            ArrayList<Integer> groupIds = new ArrayList<>();
            for (DisplayGroupModel group : displayGroups) {
                groupIds.add(group.getId());
            }
            request.setTargetDisplayGroups(groupIds);
        }
        return request;
    }

    /**
     * With a cover image the upload runs first and onUploadResult posts; otherwise the request is
     * posted at once.
     */
    public final void submit() throws Exception {
        submitButton.setEnabled(false);
        if (selectedAlbumFile != null) {
            UploadMediaType uploadType = new UploadMediaType(ChatCategory.CONTENT, getString(R.string.media));
            ArrayList<String> paths = new ArrayList<>();
            paths.add(selectedAlbumFile.getDataPath());
            uploadType.setFilePaths(paths);
            ArrayList<String> names = new ArrayList<>();
            names.add(selectedAlbumFile.getDisplayName());
            uploadType.setFileNames(names);
            uploadType.getFileSizes().add((int) selectedAlbumFile.getSize());
            ArrayList<UploadMediaType> uploadTypes = new ArrayList<>();
            uploadTypes.add(uploadType);
            uploadDialog = new ProgressListDialog(this, uploadTypes, this);
            uploadDialog.show();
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
        if (result != null && !result.isEmpty() && result.get(0).getMediaId() != null) {
            request.setImageId(result.get(0).getMediaId());
        }
        viewModel.submitPost(request);
    }

    @Override
    public void onUploadFailed() {
        submitButton.setEnabled(true);
    }

    public final void onContentPosted(Content content) {
        submitButton.setEnabled(true);
        if (content != null) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public final void onPostFailed(Throwable throwable) {
        submitButton.setEnabled(true);
        handleError(throwable);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            if (view == pickImageButton) {
                MediaPicker.startImagePicker(this, false, false, true, true, null, new AlbumCallback(this));
            } else if (view == displayGroupsTarget.getAddImgView()) {
                Intent intent = new Intent(this, DisplayGroupActivity.class);
                intent.putParcelableArrayListExtra("display_group_list", displayGroups);
                displayGroupLauncher.launch(intent);
            } else if (view == submitButton) {
                submit();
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
