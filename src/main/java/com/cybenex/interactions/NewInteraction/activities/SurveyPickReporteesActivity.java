/*
 * Lets the user pick exactly one reportee for a survey and then moves on to the interaction
 * welcome screen. The user list screen is started through an activity-result launcher with request
 * code 302 and a limit of one user. onUserPickResult stores the returned list in selectedUsers and
 * copies its first user into the view model's interaction details, and refreshSelectionUi switches
 * between the picked-user view and the picker prompt. The next button opens the welcome screen
 * only when exactly one user is selected; the rules button opens it directly and sets
 * pendingStart, so a blocked attempt is retried when the next non-null details arrive. Load-state
 * and submit-error LiveData drive the loaders and the error text, and an error sets submitBlocked,
 * which stops openWelcome until the selection is emptied.
 */
package com.cybenex.interactions.NewInteraction.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SelectedUserAdapter;
import app.helpers.AppHelper;
import clicks.DebouncedClickListener;
import app.upload.LoadingState2;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageViewOnSurvey;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.NewInteraction.view.RelativeProcessButton;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.util.Utilities;

import surveypick.SurveyPickViewModel;
import surveypick.SurveyPickViewModelFactory;

import java.util.ArrayList;
import retrofit2.HttpException;

public class SurveyPickReporteesActivity
        extends BaseActivity<SurveyPickViewModel>
        implements SelectedUserAdapter.OnSelectedUserClickListener, View.OnClickListener {

    public RelativeLayout loaderLayout;
    public ProgressBar progressBar;
    public UserProfileImageViewOnSurvey userProfileView;
    public TextView errorMessage;
    public TextView selectedUserText;
    public ImageView removeUserIcon;
    public RelativeLayout userLayout;
    public RelativeProcessButton processButton;
    public Button rulesButton, startButton;
    public Toolbar toolbar;
    public TextView headerText;
    public RecyclerView reporteeList;
    public LinearLayout bottomContainer;
    public LinearLayout bottomLayout;
    public ImageView answerIcon;
    public TextView bottomInfoText;
    public TextView surveyTitle;
    /**
     * Set by the rules button; onInteractionDetails clears it and retries openWelcome on the next
     * non-null details update.
     */
    public boolean pendingStart;
    /**
     * Set by showError for any error except HTTP 401 and cleared only when refreshSelectionUi
     * finds no selection; openWelcome does nothing while it is true.
     */
    public boolean submitBlocked;
    /**
     * The picker is asked for at most one user, and only index 0 is shown, removed or copied into
     * the interaction details. The list is also sent to the picker under extra_user_list.
     */
    public ArrayList<UserData> selectedUsers = new ArrayList<>();

    /**
     * Registered in a field initializer, before the activity starts, as registerForActivityResult
     * requires; every result goes to onUserPickResult.
     */
    public ActivityResultLauncher<Intent> userListLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onUserPickResult);

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_survey_reportee;
    }

    @Override
    public Class<SurveyPickViewModel> getViewModelClass() {
        return SurveyPickViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new SurveyPickViewModelFactory(
                getApplication(),
                this,
                getInteractionArgs()
        );
    }

    /**
     * Returns the launching intent's extras as they are, or null when the caller sent none; the
     * view model factory receives them.
     */
    public final Bundle getInteractionArgs() {
        return getIntent().getExtras();
    }

    /**
     * Shared by the debounced listeners on bottomLayout and removeUserIcon, which are told apart
     * by identity. Removal goes through onSelectedUserClick at position 0 and also hides any error
     * text; with an empty list nothing happens.
     */
    @Override
    public void onClick(View view) {
        if (view == bottomLayout) {
            openUserPicker();
        } else if (view == removeUserIcon) {
            if (selectedUsers != null && selectedUsers.size() > 0) {
                onSelectedUserClick(0, selectedUsers.get(0));
                errorMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        applyColors();
        // The toolbar title is applied only when the view model supplies a non-empty one;
        // otherwise the toolbar is left as the layout defines it.
        if (!TextUtils.isEmpty(viewModel.getToolbarTitle()))
            ToolbarTheme.applyHeaderToolbar(this,
                    toolbar,
                    viewModel.getToolbarTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns early when progressBar was never assigned. bringToFront raises the loader above its
     * sibling views so it covers them while visible.
     */
    @Override
    public void setupLoader() {
        try {
            if (progressBar == null) return;
            loaderLayout.bringToFront();
            loaderLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void hideLoading() {
        try {
            if (progressBar == null) return;
            loaderLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Looks up the views, sets the selected-user label to a quarter of the device width, wires the
     * debounced click handlers, then draws the first selection state and attaches the observers.
     * One try block wraps all of this, so an exception skips every remaining step, including the
     * observers.
     */
    private void initViews() {
        try {
            loaderLayout = findViewById(ViewIds.rlLoader);
            userProfileView = findViewById(ViewIds.ivUserProfile);
            errorMessage = findViewById(ViewIds.tvErrorMessage);
            selectedUserText = findViewById(ViewIds.tvText);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectedUserText.getLayoutParams();
            // For example, a width of 1080 gives 270; the int cast drops any fraction.
            int width = (int) ((double) Utilities.GetDeviceWidth(this) * 0.25d);
            params.width = width;
            selectedUserText.setLayoutParams(params);
            removeUserIcon = findViewById(ViewIds.ivRemoveUser);
            userLayout = findViewById(ViewIds.rlUserLayout);
            processButton = findViewById(ViewIds.btnProcessStart);
            processButton.setText(getString(StringResources.next));
            // If the progress_loader lookup or its tinting throws, a detached ProgressBar is
            // created instead so setupLoader and hideLoading still have a target. SRC_IN gives the
            // spinner the toolbar color.
            try {
                progressBar = findViewById(ViewIds.progress_loader);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.getIndeterminateDrawable()
                            .setColorFilter(getToolbarBackgroundColor(),
                                    PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
                progressBar = new ProgressBar(this);
                progressBar.getIndeterminateDrawable()
                        .setColorFilter(getToolbarBackgroundColor(),
                                PorterDuff.Mode.SRC_IN);
                progressBar.setVisibility(View.GONE);
            }
            rulesButton = findViewById(ViewIds.tvRules);
            startButton = findViewById(ViewIds.btnStartInteraction);
            toolbar = findViewById(ViewIds.app_bar);
            headerText = findViewById(ViewIds.tvInfoTextTop);
            reporteeList = findViewById(ViewIds.rvContent);
            bottomContainer = findViewById(ViewIds.llPickBottom);
            bottomLayout = findViewById(ViewIds.llPickBottomLayout);
            answerIcon = findViewById(ViewIds.ivAnswerIcon);
            bottomInfoText = findViewById(ViewIds.tvInfoTextBottom);
            surveyTitle = findViewById(ViewIds.tvSurveyTitle);
            bottomLayout.setOnClickListener(new DebouncedClickListener(v -> {
                onClick(v);
            }));
            answerIcon.setImageResource(DrawableIds.ic_pick_user_interaction);
            bottomLayout.setOnClickListener(new DebouncedClickListener(v -> {
                onClick(v);
            }));

            removeUserIcon.setOnClickListener(new DebouncedClickListener(v -> {
                onClick(v);
            }));
            // The remove icon sits with its word in a row that passes its tap to the icon.
            ((View) removeUserIcon.getParent()).setOnClickListener(row -> removeUserIcon.performClick());
            // The rules button goes straight to onPendingNext and skips the one-user check that
            // the next button applies.
            rulesButton.setOnClickListener(new DebouncedClickListener(v -> {
                onPendingNext(v);
            }));
            // processButton is labelled next and routes to hideSnackBar, which checks the one-user
            // condition before openWelcome.
            processButton.setOnClickListener(new DebouncedClickListener(v -> {
                hideSnackBar(v);
            }));

            surveyTitle.setText(viewModel.getInteractionDetails().getTitle());


            // The selection UI is drawn before the observers attach; LiveData delivers any value
            // it already holds to a new observer once the activity is started.
            refreshSelectionUi();
            observeViewModel();
            observeLoadState();
            observeSubmitState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void observeSubmitState() {
        viewModel.getSubmitErrorLiveData()
                .observe(this,
                        this::showError);
    }

    private void observeLoadState() {
        viewModel.getLoadStateLiveData()
                .observe(this,
                        this::onLoadStateChanged);
    }


    /**
     * Continues only when exactly one user is selected; any other count shows a toast built from
     * the please_select_user string resource id.
     */
    private void hideSnackBar(View snackView) {
        if (selectedUsers != null && selectedUsers.size() == 1)
            openWelcome();
        else Toast.makeText(this,
                StringResources.please_select_user,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the interaction id, the title and the whole details object to the welcome screen,
     * then finishes, so Back does not return to this picker. Returns without doing anything while
     * submitBlocked is set.
     */
    public final void openWelcome() {
        if (submitBlocked) return;
        Intent resultIntent = new Intent(this, ActivityInteractionWelcome.class);
        resultIntent.putExtra("SELECTED_INTERACTION_ID", viewModel.getInteractionDetails().getId());
        resultIntent.putExtra("LABEL", viewModel.getInteractionDetails().getTitle());
        resultIntent.putExtra("SURVEY_DATA_RESULT", viewModel.getInteractionDetails());
        startActivity(resultIntent);
        finish();
    }

    /**
     * Sets pendingStart before calling openWelcome. If that call is blocked, the flag stays set
     * and onInteractionDetails tries again on the next non-null details.
     */
    private void onPendingNext(View v) {
        pendingStart = true;
        openWelcome();
    }

    /**
     * Shows only the first selected user: initials and avatar in the profile view, the display
     * name in bottomInfoText. The user row is hidden when nothing is selected.
     */
    private void updateSelectedUserView() {
        if (selectedUsers == null || selectedUsers.size() <= 0) {
            userLayout.setVisibility(View.GONE);
            return;
        }
        UserData userData = selectedUsers.get(0);
        userProfileView.setInitialsAndUrl(
                Utilities.getName(userData.getFirstName(),
                        userData.getLastName()),
                userData.getAvatarUrl());
        bottomInfoText.setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
        userLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With a selection, shows the list area and hides the picker prompt and the rules button. With
     * none, does the reverse and clears submitBlocked, so a fresh pick can proceed after an error.
     * For example, removing the only user leaves size 0 and takes the second branch.
     */
    private void refreshSelectionUi() throws Exception {
        if (selectedUsers != null && selectedUsers.size() > 0) {
            updateSelectedUserView();
            reporteeList.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            rulesButton.setVisibility(View.GONE);
            headerText.setText(getString(StringResources.submitting_for));
        } else {
            updateSelectedUserView();
            reporteeList.setVisibility(View.GONE);
            headerText.setText(getString(StringResources.who_is_submitting_survey));
            bottomLayout.setVisibility(View.VISIBLE);
            rulesButton.setVisibility(View.VISIBLE);
            submitBlocked = false;
        }
    }

    /**
     * Asks the picker for at most one user. onUserPickResult acts only when the result carries
     * request code 302 under activity_result_request_code, the same value passed here.
     */
    private void openUserPicker() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_action",
                UserListActivity.ListAction.PICK.name());
        bundle.putString("extra_label",
                getString(StringResources.pick_user));
        bundle.putInt("extra_max_users", 1);
        bundle.putInt("CONTENT_TYPE", 21);
        bundle.putParcelableArrayList("extra_user_list", selectedUsers);
        UserListActivity.launch(this, bundle, 302, userListLauncher);
    }

    /**
     * The request code is read before the result code is checked, and
     * NewPreferenceHelper.isSyncInProgress is cleared for every result, cancelled ones included.
     * On RESULT_OK with code 302, a non-empty list replaces the selection and its first user goes
     * into the interaction details. An empty or missing list clears the selection but leaves the
     * user already set on the details.
     */
    private void onUserPickResult(ActivityResult result) {
        int requestCode = 0;
        if (result.getData() != null)
            requestCode = result.getData().getIntExtra("activity_result_request_code", 0);
        NewPreferenceHelper.isSyncInProgress = false;
        if (result.getResultCode() != RESULT_OK)
            return;
        try {
            if (requestCode == 302 && result.getData() != null) {
                ArrayList<UserData> selected =
                        result.getData().getParcelableArrayListExtra("extra_user_list");
                if (selected != null && selected.size() > 0) {
                    selectedUsers = selected;
                    viewModel.getInteractionDetails().setUser(selected.get(0));
                } else {
                    selectedUsers = new ArrayList<>();
                }
                refreshSelectionUi();
            }

        } catch (Exception e) {
            logException(e);
        }

    }


    /**
     * answerIcon is tinted twice, and the later toolbar-background tint is the one that stays. If
     * a view is null, the exception is logged and the remaining colors are skipped.
     */
    public void applyColors() {
        try {
            ToolbarTheme.setButtonBorderColor(bottomLayout, ToolbarTheme.getButtonBackgroundColor(this));
            ToolbarTheme.setButtonColors(startButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));
            ToolbarTheme.setBorderAndTextColor(rulesButton, ToolbarTheme.getButtonBackgroundColor(this));
            answerIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(this));
            processButton.setColors(ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));
            answerIcon.setColorFilter(getToolbarBackgroundColor());
            selectedUserText.setTextColor(getToolbarBackgroundColor());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }


    /**
     * Removes the entry at position and clears the user on the interaction details; with a single
     * selection the list becomes empty and refreshSelectionUi returns to the picker prompt. An
     * index out of range throws, and the exception is only logged.
     */
    @Override
    public void onSelectedUserClick(int position, UserData item) {
        try {
            selectedUsers.remove(position);
            viewModel.getInteractionDetails().setUser(null);
            refreshSelectionUi();
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * HTTP 401 logs the user out without touching submitBlocked. Any other error blocks
     * openWelcome and shows text; for an ApiException that wraps an HttpException, the message
     * comes from the wrapped error. The two message parts are joined with a newline, so Failed and
     * Try again become Failed, a newline, then Try again. When only one part is non-empty, that
     * part is shown alone, and a null array leaves the text empty.
     */
    public final void showError(Throwable throwable) {
        try {
            if (throwable instanceof HttpException) {
                if (((HttpException) throwable).code() == 401) {
                    logoutUser();
                    return;
                }
            }
            submitBlocked = true;
            errorMessage.setVisibility(View.VISIBLE);
            String[] resultedErrorMsg;
            if (throwable instanceof app.error.ApiException) {
                try {
                    if (throwable.getCause() instanceof HttpException)
                        resultedErrorMsg = AppHelper.getErrorMessages(this, (HttpException) throwable.getCause());
                    else resultedErrorMsg = AppHelper.getErrorMessages(this, throwable);
                } catch (Exception ex) {
                    resultedErrorMsg = AppHelper.getErrorMessages(this, throwable);
                }
            } else {
                resultedErrorMsg = AppHelper.getErrorMessages(this, throwable);
            }
            String errorMsg = "";
            if (resultedErrorMsg != null) {
                if (!TextUtils.isEmpty(resultedErrorMsg[0])) {
                    errorMsg = resultedErrorMsg[0];
                    if (!TextUtils.isEmpty(resultedErrorMsg[1]))
                        errorMsg = errorMsg + "\n" + resultedErrorMsg[1];
                } else if (!TextUtils.isEmpty(resultedErrorMsg[1]))
                    errorMsg = resultedErrorMsg[1];
            }
            errorMessage.setText(errorMsg);
        } catch (Exception ex) {
            logException(ex);
        }

    }

    /**
     * Runs on each details update and opens the welcome screen only if pendingStart is still set;
     * clearing the flag first means one press retries only once.
     */
    public final void onInteractionDetails(InteractionDetailsModel details) {
        if (details != null && pendingStart) {
            pendingStart = false;
            openWelcome();
        }
    }

    /**
     * LOADING shows the full-screen loader and the button's spinner, LOADING_COMPLETED hides both,
     * and null or any other state changes nothing.
     */
    public final void onLoadStateChanged(LoadingState2 loadState) {
        if (loadState == null) return;
        switch (loadState) {
            case LOADING:
                setupLoader();
                processButton.setProgressVisibility(true);
                break;
            case LOADING_COMPLETED:
                hideLoading();
                processButton.setProgressVisibility(false);
                break;
            default:
                break;
        }
    }


    /**
     * Sends each interaction-details update to onInteractionDetails; initViews attaches this
     * observer once, during onCreate.
     */
    public final void observeViewModel() throws NullPointerException {
        viewModel.getInteractionDetailsLiveData()
                .observe(this,
                        this::onInteractionDetails);
    }
}
