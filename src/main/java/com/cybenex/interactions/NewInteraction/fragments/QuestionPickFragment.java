/*
 * Extends the question page for questions where the respondent picks users, departments or
 * locations on a separate picker screen. After the base view is bound, onViewCreated inserts a
 * pick panel at the top of the content, labels it by question type and replaces the Skip and Next
 * listeners. Tapping the panel starts the matching picker through one shared
 * ActivityResultLauncher, and onPickResult tells the pickers apart by a request code sent out and
 * read back as an intent extra. Each selection list feeds the one RecyclerView, where tapping an
 * item removes it; Next turns the list into an answer, checks its size against the question's
 * limits and navigates.
 */
package com.cybenex.interactions.NewInteraction.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.model.Department;
import com.cybenex.base.model.UserData;
import com.cybenex.interactions.NewInteraction.activities.SearchDepartmentListActivity;
import com.cybenex.interactions.NewInteraction.activities.SearchLocationListActivity;
import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.location.new_models.Location;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import clicks.DebouncedClickListener;
import app.interaction.adapter.DateFormatPatterns;
import app.feed.adapters.DepartmentSelectAdapter;
import app.feed.adapters.LocationSelectAdapter;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.adapters.SelectedUserAdapter;
import app.toolbar.ToolbarTheme;

public class QuestionPickFragment extends QuestionInfoFragment implements SelectedUserAdapter.OnSelectedUserClickListener, LocationSelectAdapter.OnLocationSelectedListener, DepartmentSelectAdapter.OnDepartmentSelectedListener {
    /**
     * Views of the pick panel, found in initPickViews on the separately inflated pick layout
     * rather than on rootView.
     */
    public LinearLayout pickTopLayout;
    public LinearLayout pickUserLayout;
    public TextView infoTextTop;
    public ImageView iconView;
    public TextView answerText;
    public RecyclerView recyclerView;
    public LinearLayout pickBottomLayout;
    public LinearLayout pickBottomContainer;
    public ImageView answerIcon;
    public TextView infoTextBottom;

    /**
     * The three adapters share the single recyclerView; every update call builds a new adapter and
     * attaches it, so the most recent update decides which list is shown.
     */
    public SelectedUserAdapter userAdapter;
    public LocationSelectAdapter locationAdapter;
    public DepartmentSelectAdapter departmentAdapter;

    /**
     * Current selections. onPickResult replaces a list as a whole, and the adapters' item
     * callbacks remove one entry at a time. They start empty, so the panel first shows the pick
     * prompt.
     */
    public ArrayList<UserData> selectedUsers = new ArrayList<>();
    public ArrayList<Location> selectedLocations = new ArrayList<>();
    public ArrayList<Department> selectedDepartments = new ArrayList<>();

    /**
     * Registered in a field initialiser, which runs before the fragment is created, as
     * registerForActivityResult requires. All three pickers use this one launcher, so onPickResult
     * has to work out which picker answered.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPickResult);


    /**
     * Any exception is printed and ends the method early. A failure before the listener swap at
     * its end leaves the base Next handler in place, and that handler only acts on INFO questions.
     */
    private void initPickViews() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pickView = inflater.inflate(LayoutRes.fragment_question_pick_user, null);

            // Initialize views from the inflated layout
            pickTopLayout = pickView.findViewById(ViewIds.llPickTop);
            pickUserLayout = pickView.findViewById(ViewIds.llPickUser);
            infoTextTop = pickView.findViewById(ViewIds.tvInfoTextTop);
            iconView = pickView.findViewById(ViewIds.ivIcon);
            answerText = pickView.findViewById(ViewIds.tvAnswer);
            recyclerView = pickView.findViewById(ViewIds.rvContent);
            pickBottomLayout = pickView.findViewById(ViewIds.llPickBottom);
            pickBottomContainer = pickView.findViewById(ViewIds.llPickBottomLayout);
            answerIcon = pickView.findViewById(ViewIds.ivAnswerIcon);
            infoTextBottom = pickView.findViewById(ViewIds.tvInfoTextBottom);

            // Set text based on question parameters
            infoTextTop.setText(getString(StringResources.number_of_items_to_pick,
                    viewModel.getQuestion().getTotalNumberOfItemPick(),
                    viewModel.getQuestion().getNumberOfItemsPick()));
            infoTextBottom.setText(getString(StringResources.number_of_items_to_pick,
                    viewModel.getQuestion().getTotalNumberOfItemPick(),
                    viewModel.getQuestion().getNumberOfItemsPick()));

            // A type outside the three pick types keeps the icons and label the layout defines.
            if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_USER) {
                iconView.setImageResource(DrawableIds.ic_pick_user_interaction);
                answerIcon.setImageResource(DrawableIds.ic_pick_user_interaction);
                answerText.setText(StringResources.pick_user);
            } else if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_DEPARTMENT) {
                iconView.setImageResource(DrawableIds.ic_pick_department_interaction);
                answerIcon.setImageResource(DrawableIds.ic_pick_department_interaction);
                answerText.setText(StringResources.pick_department);
            } else if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_LOCATION) {
                iconView.setImageResource(DrawableIds.ic_pick_location_interaction);
                answerIcon.setImageResource(DrawableIds.ic_pick_location_interaction);
                answerText.setText(StringResources.pick_location);
            }


            // Both the empty-state container and the pick row open the picker; onClick checks that
            // the tap came from one of them.
            pickBottomContainer.setOnClickListener(new DebouncedClickListener(this::onClick));
            pickUserLayout.setOnClickListener(new DebouncedClickListener(this::onClick));

            // Index 0 puts the panel above the comment view, which bindViews already appended
            // during onCreateView.
            contentLayout.addView(pickView, 0);
            // All three updates run regardless of type. With every list still empty, each one
            // hides the list and shows the bottom prompt, and the department adapter ends up
            // attached.
            updateUsersView();
            updateLocationsView();
            updateDepartmentsView();

            applyTintColors();

            // These replace the listeners bindViews set, so Next builds a pick answer instead of
            // the INFO answer.
            skipButton.setOnClickListener(new DebouncedClickListener(this::onSkipPick));
            nextButton.setOnClickListener(new DebouncedClickListener(this::onNextPick));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSkipPick(View view) {
        if (navigationListener != null) {
            questionView.onNavigateAway();
            navigationListener.onSkip();
        }
    }

    /**
     * Question types other than the three pick types make Next do nothing here.
     */
    private void onNextPick(View view) {
        if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_USER) {
            submitUsers();
        } else if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_DEPARTMENT) {
            submitDepartments();
        } else if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_LOCATION) {
            submitLocations();
        }

    }

    public static QuestionPickFragment newInstance(Bundle extras) {
        QuestionPickFragment fragment = new QuestionPickFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * With a non-empty selection, the list and top row are shown and the bottom prompt is hidden;
     * with an empty selection it is the reverse. The adapter is rebuilt in both branches, so the
     * RecyclerView never keeps an adapter built for another list.
     */
    public final void updateDepartmentsView() throws Exception {
        if (selectedDepartments != null && selectedDepartments.size() > 0) {
            setupDepartmentAdapter();
            recyclerView.setVisibility(View.VISIBLE);
            pickTopLayout.setVisibility(View.VISIBLE);
            pickBottomLayout.setVisibility(View.GONE);
        } else {
            pickTopLayout.setVisibility(View.GONE);
            setupDepartmentAdapter();
            recyclerView.setVisibility(View.GONE);
            pickBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same visibility switch as updateDepartmentsView, using the location adapter.
     */
    public final void updateLocationsView() throws Exception {
        if (selectedLocations != null && selectedLocations.size() > 0) {
            setupLocationAdapter();
            recyclerView.setVisibility(View.VISIBLE);
            pickTopLayout.setVisibility(View.VISIBLE);
            pickBottomLayout.setVisibility(View.GONE);
        } else {
            pickTopLayout.setVisibility(View.GONE);
            setupLocationAdapter();
            recyclerView.setVisibility(View.GONE);
            pickBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same visibility switch as updateDepartmentsView, using the user adapter.
     */
    public final void updateUsersView() throws Exception {
        if (selectedUsers != null && selectedUsers.size() > 0) {
            setupUserAdapter();
            recyclerView.setVisibility(View.VISIBLE);
            pickTopLayout.setVisibility(View.VISIBLE);
            pickBottomLayout.setVisibility(View.GONE);
        } else {
            pickTopLayout.setVisibility(View.GONE);
            setupUserAdapter();
            recyclerView.setVisibility(View.GONE);
            pickBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The current selection is sent only when it is non-empty, and the question's maximum count
     * caps the picker. Code 304 travels as an extra because the shared launcher carries no request
     * code. The picker has to return it in its result data, or onPickResult falls to its default
     * branch and ignores the result.
     */
    public final void launchDepartmentPicker() {
        Intent intent = new Intent(getActivity(), SearchDepartmentListActivity.class);
        intent.putExtra("extra_action", SearchDepartmentListActivity.Action.PICK.name());
        intent.putExtra("extra_label", getString(StringResources.pick_department));
        if (selectedDepartments != null && !selectedDepartments.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_department_list", selectedDepartments);
        }
        intent.putExtra("extra_max_departments", viewModel.getQuestion().getTotalNumberOfItemPick());
        intent.putExtra("activity_result_request_code", 304);
        activityResultLauncher.launch(intent);
    }

    /**
     * Same launch scheme as launchDepartmentPicker, with request code 303 and the location list
     * and maximum.
     */
    public final void launchLocationPicker() {
        Intent intent = new Intent(getActivity(), SearchLocationListActivity.class);
        intent.putExtra("extra_action", SearchLocationListActivity.Action.PICK.name());
        intent.putExtra("extra_label", getString(StringResources.pick_location));
        if (selectedLocations != null && !selectedLocations.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_location_list", selectedLocations);
        }
        intent.putExtra("extra_max_locations", viewModel.getQuestion().getTotalNumberOfItemPick());
        intent.putExtra("activity_result_request_code", 303);
        activityResultLauncher.launch(intent);
    }

    /**
     * Unlike the other two pickers, the user list is put in the extras even when it is empty. The
     * launch goes through UserListActivity.launch with request code 302 and the shared launcher.
     */
    public final void launchUserPicker() {
        Bundle extras = new Bundle();
        extras.putString("extra_action", UserListActivity.ListAction.PICK.name());
        extras.putString("extra_label", getString(StringResources.pick_user));
        extras.putInt("extra_max_users", viewModel.getQuestion().getTotalNumberOfItemPick());
        extras.putInt("CONTENT_TYPE", 4);
        extras.putParcelableArrayList("extra_user_list", selectedUsers);
        UserListActivity.launch(getActivity(), extras, 302, activityResultLauncher);
    }


    /**
     * Runs after onCreateView, so bindViews has already set contentLayout, the buttons and their
     * base listeners, which initPickViews then overrides.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            initPickViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inclusive range from getNumberOfItemsPick up to getTotalNumberOfItemPick. For example, a
     * minimum of 1 and a maximum of 3 accepts 1, 2 or 3 ids and rejects 0 or 4. A null list is
     * rejected.
     */
    public final boolean isSelectionCountValid(List<Integer> selectedIds) {
        if (selectedIds != null) {
            return selectedIds.size() >= viewModel.getQuestion().getNumberOfItemsPick() && selectedIds.size() <= viewModel.getQuestion().getTotalNumberOfItemPick();
        }
        return false;
    }


    /**
     * requestCode stays 0 when the result has no data or no extra, which lands in the default
     * branch. The sync flag is cleared before the result code is checked, so a cancelled picker
     * resets it too.
     */
    public final void onPickResult(ActivityResult result) {
        int requestCode = 0;
        try {
            if (result.getData() != null)
                requestCode = result.getData().getIntExtra("activity_result_request_code", 0);
            NewPreferenceHelper.isSyncInProgress = false;
            if (result.getResultCode() != Activity.RESULT_OK)
                return;

            // A null or empty returned list is stored as a new empty list, not left as the
            // previous selection, so clearing every item in the picker clears the page's
            // selection. Each case catches its own failure so that one bad list only skips its own
            // view update.
            switch (requestCode) {
                case 302:
                    try {
                        if (result.getData() != null) {
                            ArrayList<UserData> userList = result.getData().getParcelableArrayListExtra("extra_user_list");
                            if (userList != null && userList.size() > 0) {
                                selectedUsers = userList;
                            } else {
                                selectedUsers = new ArrayList<>();
                            }
                            updateUsersView();
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                    break;

                case 303:
                    try {
                        if (result.getData() != null) {
                            ArrayList<Location> locationList = result.getData().getParcelableArrayListExtra("extra_location_list");
                            if (locationList != null && locationList.size() > 0) {
                                selectedLocations = locationList;
                            } else {
                                selectedLocations = new ArrayList<>();
                            }
                            updateLocationsView();
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                    break;

                case 304:
                    try {
                        if (result.getData() != null) {
                            ArrayList<Department> departmentList = result.getData().getParcelableArrayListExtra("extra_department_list");
                            if (departmentList != null && departmentList.size() > 0) {
                                selectedDepartments = departmentList;
                            } else {
                                selectedDepartments = new ArrayList<>();
                            }
                            updateDepartmentsView();
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * The adapter passes the tapped row's position; that entry is removed and the adapter is
     * rebuilt. An out-of-range position makes ArrayList.remove throw, which is logged and leaves
     * the list unchanged.
     */
    @Override
    public void onLocationSelected(int position, Location location) {
        try {
            selectedLocations.remove(position);
            updateLocationsView();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Same removal as onLocationSelected, applied to the department list.
     */
    @Override
    public void onDepartmentSelected(int position, Department department) {
        try {
            selectedDepartments.remove(position);
            updateDepartmentsView();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Same removal as onLocationSelected, applied to the user list.
     */
    @Override
    public void onSelectedUserClick(int position, UserData data) {
        try {
            selectedUsers.remove(position);
            updateUsersView();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * Uses the same near-white test as updateButtonColors. A near-white background tints the panel
     * borders, both icons and the label with the foreground colour; otherwise they are tinted with
     * the background colour.
     */
    public void applyTintColors() {
        // Apply UI/Theme-based color filters
        try {
            if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(getActivity()))) {
                ToolbarTheme.setButtonBorderColor(pickBottomContainer, ToolbarTheme.getButtonForegroundColor(getActivity()));
                ToolbarTheme.setButtonBorderColor(pickUserLayout, ToolbarTheme.getButtonForegroundColor(getActivity()));

                iconView.setColorFilter(ToolbarTheme.getButtonForegroundColor(getActivity()));
                answerIcon.setColorFilter(ToolbarTheme.getButtonForegroundColor(getActivity()));
                answerText.setTextColor(ToolbarTheme.getButtonForegroundColor(getActivity()));
            } else {
                ToolbarTheme.setButtonBorderColor(pickBottomContainer, ToolbarTheme.getButtonBackgroundColor(getActivity()));
                ToolbarTheme.setButtonBorderColor(pickUserLayout, ToolbarTheme.getButtonBackgroundColor(getActivity()));

                iconView.setColorFilter(ToolbarTheme.getButtonBackgroundColor(getActivity()));
                answerIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(getActivity()));
                answerText.setTextColor(ToolbarTheme.getButtonBackgroundColor(getActivity()));
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * Builds a new adapter and layout manager on every call. The adapter gets this fragment as its
     * listener and the current selectedDepartments list, so row taps come back through
     * onDepartmentSelected.
     */
    public final void setupDepartmentAdapter() {
        departmentAdapter = new DepartmentSelectAdapter(this, selectedDepartments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(departmentAdapter);
    }

    public final void setupLocationAdapter() {
        locationAdapter = new LocationSelectAdapter(this, selectedLocations);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(locationAdapter);
    }

    public final void setupUserAdapter() {
        userAdapter = new SelectedUserAdapter(this, selectedUsers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(userAdapter);
    }

    /**
     * Building the answer: selected ids are included. With no selection but a comment, a
     * comment-only answer is still built. With neither, the answer is null. A mandatory question
     * with no answer shows an alert and stays on the page. An optional one with no answer moves on
     * without setting one. The count check reads the stored answer. A comment-only answer has null
     * ids, so on a mandatory question it fails the check and shows the count alert, while on an
     * optional one the check is skipped and the page moves on.
     */
    public final void submitDepartments() {

        AnswerSubmissionModel submissionModel = new AnswerSubmissionModel();
        submissionModel.setQuestionId(viewModel.getQuestion().getQuestionId());
        submissionModel.setMediaId(null);
        // The comment is set before the ids are checked, so an empty selection with comment text
        // still leaves a non-null answer below.
        if (viewModel.getQuestion().isIncludeComment() && !TextUtils.isEmpty(getCommentText())) {
            submissionModel.setComment(getCommentText());
        }

        if (selectedDepartments != null && selectedDepartments.size() > 0) {
            List<Integer> selectedDepartmentsIds = new ArrayList<>();

            // Ids are collected in the order the departments were picked.
            for (int i = 0; i < selectedDepartments.size(); i++) {
                selectedDepartmentsIds.add(selectedDepartments.get(i).getId());
            }
            submissionModel.setDepartmentIds(selectedDepartmentsIds);

        } else if (TextUtils.isEmpty(submissionModel.getComment())) {
            submissionModel = null;
        }

        if (viewModel.getQuestion().isMandatory()) {
            if (submissionModel == null) {
                showSurveyMandatoryAlert();
                return;
            } else {
                viewModel.getQuestion().setAnswerSubmission(submissionModel);
            }
        } else {
            if (submissionModel != null) {
                viewModel.getQuestion().setAnswerSubmission(submissionModel);
            }
        }

        // For example, a mandatory question with a minimum of 2 and a maximum of 3, and one
        // department picked: the answer is stored with one id, the count check fails, and the
        // alert shows the limits while the page stays. The stored answer is not removed.
        if (submissionModel != null) {
            if ((!viewModel.getQuestion().isMandatory() && submissionModel.getDepartmentIds() == null)
                    || isSelectionCountValid(viewModel.getQuestion().getAnswerSubmission().getDepartmentIds())) {
                proceedToNext();
            } else {
                showAlert(getString(StringResources.number_of_items_to_pick,
                        viewModel.getQuestion().getTotalNumberOfItemPick(),
                        viewModel.getQuestion().getNumberOfItemsPick()));
            }
        } else {
            // Only an optional question can reach this branch, because a mandatory one with no
            // answer has already returned above.
            questionView.onNavigateAway();
            proceedToNext();
        }
    }

    /**
     * Same steps and outcomes as submitDepartments, with the ids going into the answer's location
     * id list.
     */
    public final void submitLocations() {

        AnswerSubmissionModel submissionModel = new AnswerSubmissionModel();
        submissionModel.setQuestionId(viewModel.getQuestion().getQuestionId());
        submissionModel.setMediaId(null);
        if (viewModel.getQuestion().isIncludeComment() && !TextUtils.isEmpty(getCommentText())) {
            submissionModel.setComment(getCommentText());
        }

        if (selectedLocations != null && selectedLocations.size() > 0) {
            List<Integer> selectedLocationIds = new ArrayList<>();

            for (int i = 0; i < selectedLocations.size(); i++) {
                selectedLocationIds.add(selectedLocations.get(i).getId());
            }
            submissionModel.setLocationIds(selectedLocationIds);

        } else if (TextUtils.isEmpty(submissionModel.getComment())) {
            submissionModel = null;
        }

        if (viewModel.getQuestion().isMandatory()) {
            if (submissionModel == null) {
                showSurveyMandatoryAlert();
                return;
            } else {
                viewModel.getQuestion().setAnswerSubmission(submissionModel);
            }
        } else {
            if (submissionModel != null) {
                viewModel.getQuestion().setAnswerSubmission(submissionModel);
            }
        }

        if (submissionModel != null) {
            if ((!viewModel.getQuestion().isMandatory() && submissionModel.getLocationIds() == null)
                    || isSelectionCountValid(viewModel.getQuestion().getAnswerSubmission().getLocationIds())) {
                proceedToNext();
            } else {
                showAlert(getString(StringResources.number_of_items_to_pick,
                        viewModel.getQuestion().getTotalNumberOfItemPick(),
                        viewModel.getQuestion().getNumberOfItemsPick()));
            }
        } else {
            questionView.onNavigateAway();
            proceedToNext();
        }
    }

    /**
     * Same steps and outcomes as submitDepartments, with ids taken from getUserId and put into the
     * answer's user id list.
     */
    public final void submitUsers() {

        AnswerSubmissionModel submissionModel = new AnswerSubmissionModel();
        submissionModel.setQuestionId(viewModel.getQuestion().getQuestionId());
        submissionModel.setMediaId(null);
        if (viewModel.getQuestion().isIncludeComment() && !TextUtils.isEmpty(getCommentText())) {
            submissionModel.setComment(getCommentText());
        }

        if (selectedUsers != null && selectedUsers.size() > 0) {
            List<Integer> selectedUserIds = new ArrayList<>();

            for (int i = 0; i < selectedUsers.size(); i++) {
                selectedUserIds.add(selectedUsers.get(i).getUserId());
            }
            submissionModel.setUserIds(selectedUserIds);

        } else if (TextUtils.isEmpty(submissionModel.getComment())) {
            submissionModel = null;
        }

        if (viewModel.getQuestion().isMandatory()) {
            if (submissionModel == null) {
                showSurveyMandatoryAlert();
                return;
            } else {
                viewModel.getQuestion().setAnswerSubmission(submissionModel);
            }
        } else {
            if (submissionModel != null) {
                viewModel.getQuestion().setAnswerSubmission(submissionModel);
            }
        }

        if (submissionModel != null) {
            if ((!viewModel.getQuestion().isMandatory() && submissionModel.getUserIds() == null)
                    || isSelectionCountValid(viewModel.getQuestion().getAnswerSubmission().getUserIds())) {
                proceedToNext();
            } else {
                showAlert(getString(StringResources.number_of_items_to_pick,
                        viewModel.getQuestion().getTotalNumberOfItemPick(),
                        viewModel.getQuestion().getNumberOfItemsPick()));
            }
        } else {
            questionView.onNavigateAway();
            proceedToNext();
        }
    }

    /**
     * Clicks from views other than the two panel rows are ignored, and question types other than
     * the three pick types open no picker.
     */
    @Override
    public void onClick(View view) {
        if (view == pickBottomContainer || view == pickUserLayout) {
            if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_USER) {
                launchUserPicker();
            } else if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_DEPARTMENT) {
                launchDepartmentPicker();
            } else if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.PICK_LOCATION) {
                launchLocationPicker();
            }
        }
    }
}
