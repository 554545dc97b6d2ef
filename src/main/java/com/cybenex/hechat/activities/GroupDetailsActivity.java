package com.cybenex.hechat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.app.R;
import com.cybenex.common.view.MLRoundedImageView;
import com.cybenex.content.views.RecognizedUserView;
import com.cybenex.hechat.new_models.GroupDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.chat.viewmodel.GroupManagementViewModel;
import app.image.ImageLoader;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import chat.ui.ChatBaseActivity;
import clicks.DebouncedClickListener;

/**
 * Shows a group's name, image and participants, taken from the "extra_group_info" extra and
 * refreshed from the server by its room id. The edit button opens CreateGroupActivity in edit mode
 * through launcher; the edited group it returns replaces the one shown.
 */
public class GroupDetailsActivity extends ChatBaseActivity<GroupManagementViewModel> implements View.OnClickListener {
    private static final int REQUEST_EDIT_GROUP = 1;

    private GroupDetails groupDetails;
    private MLRoundedImageView groupImageView;
    private TextView participantsText;
    private RecognizedUserView userListView;

    /**
     * Used by CreateGroupActivity.startForResult; an OK result carries the edited group.
     */
    public ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onEditResult(result)
    );

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_details;
    }

    @Override
    public Class<GroupManagementViewModel> getViewModelClass() {
        return GroupManagementViewModel.class;
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            groupDetails = getIntent().getParcelableExtra("extra_group_info");
            initViews();
            showGroupDetails();
            observeGroupInfo();
            if (groupDetails != null)
                viewModel.fetchGroupInfo(groupDetails.getRoomId());
        } catch (Exception e) {
            logException(e);
        }
    }

    private void initViews() throws Exception {
        groupImageView = findViewById(ViewIds.ivGroup);
        participantsText = findViewById(ViewIds.tvParticipants);
        userListView = findViewById(ViewIds.rvUserList);
        FloatingActionButton editButton = findViewById(ViewIds.fabSave);
        ToolbarTheme.tintFabColors(editButton);
        editButton.setOnClickListener(new DebouncedClickListener(this));
    }

    private void observeGroupInfo() {
        viewModel.getGroupInfo().observe(this, new Observer<GroupDetails>() {
            @Override
            public void onChanged(GroupDetails details) {
                try {
                    groupDetails = details;
                    showGroupDetails();
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
        viewModel.getErrorData().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                handleError(throwable);
            }
        });
    }

    /**
     * Name as the toolbar title, the image when there is one, the participant count and list.
     */
    private void showGroupDetails() throws Exception {
        if (groupDetails == null) {
            setupToolbar("");
            return;
        }
        setupToolbar(groupDetails.getGroupName());
        if (!TextUtils.isEmpty(groupDetails.getImage())) {
            groupImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(this, groupDetails.getImage(), groupImageView);
        } else {
            groupImageView.setVisibility(View.GONE);
        }
        if (groupDetails.getParticipants() != null) {
            participantsText.setText(getString(StringResources.chat_participants, groupDetails.getParticipants().size()));
            userListView.setRecognizedUserList(groupDetails.getParticipants());
        }
    }

    private void onEditResult(ActivityResult result) {
        try {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                GroupDetails edited = result.getData().getParcelableExtra("extra_group_info");
                if (edited != null) {
                    groupDetails = edited;
                    showGroupDetails();
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.fabSave && groupDetails != null)
            CreateGroupActivity.startForResult(this, groupDetails, REQUEST_EDIT_GROUP);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
