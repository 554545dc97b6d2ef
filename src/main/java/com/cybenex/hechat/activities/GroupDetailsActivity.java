/*
 * Shows one group and lets members act on it, keeping the group in groupDetails and its members in
 * participants, the list handed to ChatListAdapter. onCreate reads the group from the intent,
 * builds the views, draws them, subscribes to the view model and only then asks the server for the
 * current group. Every later change arrives through a view model LiveData or an activity result,
 * replaces groupDetails and redraws through showGroupDetails. Taps on buttons go through onClick,
 * and taps on rows go through the PositionListener methods. Leaving or deleting a group, once the
 * view model confirms it, always ends this screen.
 */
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
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.base.model.UserData;
import com.cybenex.common.view.MLRoundedImageView;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.hechat.new_models.GroupDelete;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.util.Utilities;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.chat.listing.ChatListAdapter;
import app.chat.viewmodel.GroupManagementViewModel;
import app.helpers.AppHelper;
import app.image.ImageLoader;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import chat.ui.ChatBaseActivity;
import clicks.DebouncedClickListener;
import media.callbacks.PositionListener;

/**
 * Shows a group's name, image and participants, taken from the "extra_group_info" extra and
 * refreshed from the server by its room id. The edit button opens CreateGroupActivity in edit mode
 * through launcher; the edited group it returns replaces the one shown. The participants are listed
 * by ChatListAdapter up to PARTICIPANT_LIMIT rows until "view all"; an admin adds people picked in
 * the user list, makes, unmakes or removes a participant tapped in the list and deletes the group;
 * any member leaves. Once left or deleted, the dashboard shows again.
 */
public class GroupDetailsActivity extends ChatBaseActivity<GroupManagementViewModel> implements View.OnClickListener, PositionListener {
    /**
     * REQUEST_EDIT_GROUP goes to CreateGroupActivity.startForResult, and REQUEST_ADD_PARTICIPANTS
     * goes to UserListActivity.launch together with pickLauncher.
     */
    private static final int REQUEST_EDIT_GROUP = 1;
    private static final int REQUEST_ADD_PARTICIPANTS = 2;
    /**
     * The adapter's row cap and the threshold for the "view all" link: with 8 participants, 5 rows
     * show and the link appears, while with 5 or fewer the link stays hidden.
     */
    private static final int PARTICIPANT_LIMIT = 5;

    /**
     * Null when the intent carries no group; each action in onClick checks it before using the
     * room id.
     */
    private GroupDetails groupDetails;
    private MLRoundedImageView groupImageView;
    private TextView participantsText;
    private RecyclerView participantList;
    private TextView viewAllText;
    private TextView addParticipantText;
    private TextView deleteGroupText;
    private ChatListAdapter participantAdapter;
    /**
     * showGroupDetails refills this list in place and then notifies the adapter, and isAdmin and
     * onPositionRemoved read rows from it by the same positions the adapter shows.
     */
    private final ArrayList<UserData> participants = new ArrayList<>();

    /**
     * Used by CreateGroupActivity.startForResult; an OK result carries the edited group.
     */
    public ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onEditResult(result)
    );

    /**
     * Used by the add-participant button; an OK result carries the users picked in UserListActivity.
     */
    public ActivityResultLauncher<Intent> pickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPickResult(result)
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
        // Any failure during setup is logged rather than thrown, so the screen may open partly
        // filled.
        try {
            // initViews must run before showGroupDetails, which writes into the views it finds.
            groupDetails = getIntent().getParcelableExtra("extra_group_info");
            initViews();
            showGroupDetails();
            // The observers are registered before the fetch below is issued.
            observeGroupInfo();
            // Without a group extra nothing is fetched, and the title stays empty.
            if (groupDetails != null)
                viewModel.fetchGroupInfo(groupDetails.getRoomId());
        } catch (Exception e) {
            logException(e);
        }
    }

    private void initViews() throws Exception {
        groupImageView = findViewById(ViewIds.ivGroup);
        participantsText = findViewById(ViewIds.tvParticipants);
        participantList = findViewById(ViewIds.rvParticipants);
        participantAdapter = new ChatListAdapter(participants, PARTICIPANT_LIMIT);
        // Row events from the adapter arrive at onPositionSelected and onPositionRemoved.
        participantAdapter.setListener(this);
        participantList.setLayoutManager(new LinearLayoutManager(this));
        participantList.setAdapter(participantAdapter);
        viewAllText = findViewById(ViewIds.tv_view_all_participants);
        viewAllText.setOnClickListener(this);
        addParticipantText = findViewById(ViewIds.tvAddParticipant);
        // These buttons pass their taps to onClick through DebouncedClickListener, while "view
        // all" calls onClick directly.
        addParticipantText.setOnClickListener(new DebouncedClickListener(this));
        findViewById(ViewIds.tvExitGroup).setOnClickListener(new DebouncedClickListener(this));
        deleteGroupText = findViewById(R.id.tvDeleteGroup);
        deleteGroupText.setOnClickListener(new DebouncedClickListener(this));
        FloatingActionButton editButton = findViewById(ViewIds.fabSave);
        ToolbarTheme.tintFabColors(editButton);
        editButton.setOnClickListener(new DebouncedClickListener(this));
        // The edit button sits with its word in a row that passes its tap to the button.
        ((View) editButton.getParent()).setOnClickListener(row -> editButton.performClick());
    }

    private void observeGroupInfo() {
        // Each group the server returns replaces the one shown.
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
        // Results of adding, removing, making or unmaking a participant come back here as the
        // whole group and are drawn the same way.
        viewModel.getParticipantUpdate().observe(this, details -> {
            try {
                groupDetails = details;
                showGroupDetails();
            } catch (Exception e) {
                logException(e);
            }
        });
        // Shared by leave and delete: FLAG_ACTIVITY_CLEAR_TOP clears the activities above an
        // existing dashboard, and finish closes this screen too.
        Observer<GroupDelete> gone = result -> {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        };
        viewModel.getLeaveResult().observe(this, gone);
        viewModel.getDeleteResult().observe(this, gone);
        // Any value emitted here, whatever it holds, shows the permission error dialog.
        viewModel.getAdminStatus().observe(this, status -> AppHelper.showOkDialog(this,
                getString(StringResources.error), getString(StringResources.error_chat_permission)));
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
        // Without a group, only the title is cleared, and the views keep whatever they showed.
        if (groupDetails == null) {
            setupToolbar("");
            return;
        }
        setupToolbar(groupDetails.getGroupName());
        // A null or empty image URL hides the image view instead of loading nothing.
        if (!TextUtils.isEmpty(groupDetails.getImage())) {
            groupImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(this, groupDetails.getImage(), groupImageView);
        } else {
            groupImageView.setVisibility(View.GONE);
        }
        // When the group has no participant list, the count, rows and admin buttons keep their
        // previous state.
        if (groupDetails.getParticipants() != null) {
            participantsText.setText(getString(StringResources.chat_participants, groupDetails.getParticipants().size()));
            participants.clear();
            participants.addAll(groupDetails.getParticipants());
            participantAdapter.notifyDataSetChanged();
            // Once "view all" has been tapped, showAll keeps the link hidden on later refreshes
            // even with more than 5 participants.
            viewAllText.setVisibility(participants.size() > PARTICIPANT_LIMIT && !participantAdapter.showAll ? View.VISIBLE : View.GONE);
            // isAdmin scans the participants just refilled above, so this must follow the addAll.
            addParticipantText.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
            deleteGroupText.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether the signed-in user is an admin of the group shown. */
    private boolean isAdmin() {
        // The signed-in user's own row decides; if the user is not among the participants, the
        // result is false and the admin buttons stay hidden.
        for (UserData user : participants) {
            if (user.getUserId() != null && user.getUserId() == NewPreferenceHelper.getUserId())
                return user.isAdmin();
        }
        return false;
    }

    /** {"roomId": the group's room id, "userId": the participant's id}. */
    private JSONObject buildParticipantJson(UserData user) throws Exception {
        // Starting from buildRoomIdJson keeps the room id key the same as in leave, delete and add
        // requests.
        JSONObject jsonObject = viewModel.buildRoomIdJson(groupDetails.getRoomId());
        jsonObject.put("userId", user.getUserId());
        return jsonObject;
    }

    /**
     * Adds the users picked in UserListActivity: {"roomId": .., "participants": [user ids]}, as the
     * group's creation sends them.
     */
    private void onPickResult(ActivityResult result) {
        try {
            // A cancelled pick, or a screen without a group, sends nothing.
            if (result.getResultCode() == RESULT_OK && result.getData() != null && groupDetails != null) {
                ArrayList<UserData> picked = result.getData().getParcelableArrayListExtra("extra_user_list");
                if (picked == null || picked.isEmpty())
                    return;
                JSONObject jsonObject = viewModel.buildRoomIdJson(groupDetails.getRoomId());
                JSONArray ids = new JSONArray();
                // The ids go in the order they were picked.
                for (UserData user : picked)
                    ids.put(user.getUserId());
                jsonObject.put("participants", ids);
                // The updated group comes back through getParticipantUpdate.
                viewModel.addParticipant(jsonObject);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /** A long press on a participant's row: nothing beyond the tap that follows it. */
    @Override
    public void onPositionSelected(int position) {
    }

    /**
     * A tap on a participant's row: to an admin, the options for another participant (make or
     * remove admin, remove from the group).
     */
    @Override
    public void onPositionRemoved(int position) {
        // The position indexes the same participants list the adapter draws.
        UserData user = participants.get(position);
        // Non-admins, rows without an id and the user's own row get no dialog, so an admin cannot
        // change or remove themselves here.
        if (!isAdmin() || user.getUserId() == null || user.getUserId() == NewPreferenceHelper.getUserId())
            return;
        // Item 0 flips the admin flag and item 1 removes the user, which is why the handler below
        // tests which == 1.
        String[] options = {getString(user.isAdmin() ? StringResources.group_detail_remove_admin : StringResources.group_detail_make_admin),
                getString(StringResources.group_detail_remove_user)};
        new AlertDialog.Builder(this)
                .setTitle(Utilities.getUserName(user.getFirstName(), user.getLastName()))
                .setItems(options, (dialog, which) -> {
                    try {
                        // For item 0, the participant's admin flag at the moment of the tap picks
                        // removeAdmin or makeAdmin.
                        if (which == 1)
                            viewModel.removeParticipant(buildParticipantJson(user));
                        else if (user.isAdmin())
                            viewModel.removeAdmin(buildParticipantJson(user));
                        else
                            viewModel.makeAdmin(buildParticipantJson(user));
                    } catch (Exception e) {
                        logException(e);
                    }
                })
                .show();
    }

    private void onEditResult(ActivityResult result) {
        try {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                // Read under the same key onCreate uses, and shown without fetching from the
                // server again.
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
        // Opens CreateGroupActivity with the current group for editing, and its result arrives at
        // onEditResult.
        if (view.getId() == ViewIds.fabSave && groupDetails != null)
            CreateGroupActivity.startForResult(this, groupDetails, REQUEST_EDIT_GROUP);
        else if (view.getId() == ViewIds.tv_view_all_participants) {
            // This lifts the adapter's cap for the rest of this screen's life.
            participantAdapter.setShowAll(true);
            viewAllText.setVisibility(View.GONE);
        } else if (view.getId() == ViewIds.tvAddParticipant && groupDetails != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_label", getString(StringResources.pick_user));
            bundle.putString("extra_action", UserListActivity.ListAction.PICK.name());
            // At most 300 users can be picked; these extras set the picker's label, mode and
            // limit.
            bundle.putInt("extra_max_users", 300);
            bundle.putInt("CONTENT_TYPE", 1);
            UserListActivity.launch(this, bundle, REQUEST_ADD_PARTICIPANTS, pickLauncher);
        } else if (view.getId() == ViewIds.tvExitGroup && groupDetails != null) {
            new AlertDialog.Builder(this)
                    .setMessage(StringResources.leave_group_confirmation)
                    .setPositiveButton(StringResources.leave_group, (dialog, which) -> {
                        try {
                            // Only the room id is sent, and a confirmed leave reaches the shared
                            // observer that opens the dashboard.
                            viewModel.leaveGroup(viewModel.buildRoomIdJson(groupDetails.getRoomId()));
                        } catch (Exception e) {
                            logException(e);
                        }
                    })
                    .setNegativeButton(StringResources.cancel, null)
                    .show();
        } else if (view.getId() == R.id.tvDeleteGroup && groupDetails != null) {
            new AlertDialog.Builder(this)
                    .setMessage(StringResources.delete_group_confirmation)
                    .setPositiveButton(StringResources.delete_group, (dialog, which) -> {
                        try {
                            // A confirmed delete also ends on the dashboard through the same
                            // observer.
                            viewModel.deleteGroup(viewModel.buildRoomIdJson(groupDetails.getRoomId()));
                        } catch (Exception e) {
                            logException(e);
                        }
                    })
                    .setNegativeButton(StringResources.cancel, null)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
