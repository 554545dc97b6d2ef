/*
 * Shows either a paged list of survey submissions or a single submission passed in the arguments,
 * and lets an approver approve or reject the first entry. onCreate reads the mode flags, then
 * onViewCreated sets up the toolbar and views and subscribes to the view model's load state,
 * errors, submissions and approval LiveData. After that it either requests the current page or
 * shows the given submission. Page results are merged into the submissions list that the adapter
 * also displays. Approval results overwrite the first submission's approval data and rebuild a
 * coloured status banner. Paging sends the view model's page index as "offset", and
 * pull-to-refresh resets that index to zero.
 */
package app.location;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.adapters.SubmissionAdapter;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.interaction3.SurveySubmissionViewModel;
import app.interaction3.SurveyViewModelFactory;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.LoadingState2;

import approvals.ApprovalFragment;
import approvals.ApprovalListFragment;
import approvals.ApprovalListFragment2;

import clicks.DebouncedClickListener;
import clicks.FontLoader;

import retrofit2.HttpException;

import approval.viewmodel.ApprovalFlowViewModel;
import approval.viewmodel.ApprovalViewModel2;

import text.ColoredClickableSpan;

import com.cybenex.ahbottomnavigation.AHBottomNavigation;
import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.interactions.NewInteraction.models.SubmissionModel;
import com.cybenex.interactions.NewInteraction.models.SurveySubmissionApprovalVO;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.error.ApiException;
import app.error.ErrorType;

/**
 * Pull-to-refresh calls onRefresh, and the approve and reject buttons reach onClick through
 * debounced wrappers.
 */
public class SubmissionFragment extends BaseFragment<SurveySubmissionViewModel> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public TextView surveyTitle;//header
    public SwipeRefreshLayout swipeContainer;//swiperefresh
    public RecyclerView submissionList;//list
    public LinearLayoutManager layoutManager;
    public PaginationScrollListener endlessScrollListener;
    public SubmissionAdapter submissionAdapter;
    /**
     * Kept so that getViewModelFactory can pass the same arguments to the view model; it stays
     * null when the fragment has no arguments.
     */
    public Bundle args;

    /**
     * When set, the fragment shows only this item, requests nothing and keeps swipe-to-refresh
     * disabled.
     */
    public SubmissionModel initialSubmission;

    public Toolbar toolbar34;
    public Button approveButton, rejectButton;
    public LinearLayout buttonLayout, approveRejectLayout;
    /**
     * showApprovalStatus builds a banner only when this is true.
     */
    public Boolean fromNotification = false;
    public TextView approveStatus;
    /**
     * The same instance is handed to SubmissionAdapter, so every change here must be followed by a
     * notify call. Index 0 is the submission that approve, reject and approval updates act on.
     */
    public ArrayList<SubmissionModel> submissions = new ArrayList<>();
    /**
     * When true, the toolbar is hidden, and no back callback, title, header colours or
     * options-menu handling are applied.
     */
    public Boolean fromSubmissionTab = false;
    /**
     * Chooses loadSubmissionsForUser over loadSubmissions for every load, and picks the fallback
     * toolbar title.
     */
    public Boolean fromUserSubmission = false;
    public OnBackPressedCallback backPressCallback;


    public static SubmissionFragment newInstance(Bundle args) {
        SubmissionFragment fragment = new SubmissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_submission;
    }

    @Override
    public Class<SurveySubmissionViewModel> getViewModelClass() {
        return SurveySubmissionViewModel.class;
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void applyFragmentTheme() {
    }


    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Uses args, which onCreate assigns before super.onCreate, so the field is already set
        // whenever this runs after that point.
        return new SurveyViewModelFactory(getActivity().getApplication(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each flag keeps its false default unless its key is present.
        if (getArguments() != null) {
            args = getArguments();
            if (getArguments().containsKey("survey-submission")) {
                initialSubmission = args.getParcelable("survey-submission");
            }
            if (getArguments().containsKey("extra_from_submission_tab")) {
                fromSubmissionTab = args.getBoolean("extra_from_submission_tab", false);
            }
            if (getArguments().containsKey("extra_from_user_submission")) {
                fromUserSubmission = args.getBoolean("extra_from_user_submission", false);
            }
            if (getArguments().containsKey("extra_is_from_notification")) {
                fromNotification = args.getBoolean("extra_is_from_notification");
            }
        }
        // The fields above are filled before super.onCreate, so anything the base class does
        // during onCreate already sees the arguments and flags.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Registering the back callback needs getView, which is non-null from this point.
            if (!fromSubmissionTab){
                refreshBackCallback();
            }

            if (!fromSubmissionTab) {

                if (!TextUtils.isEmpty(viewModel.getSurveyTitle())) {
                    setToolbarTitle(viewModel.getSurveyTitle());
                } else {
                    // With no survey title, user-submission mode shows its own string and the
                    // other mode shows a run of spaces as a blank title.
                    setToolbarTitle(fromUserSubmission ? getContext().getResources().getString(StringResources.your_submissions) : "       ");
                }
            }
            // Must run before the observers and the branch below, because they use
            // submissionAdapter, swipeContainer and the banner views that are assigned there.
            setupViews(view);
            if (!fromSubmissionTab) {
                applySurveyColors();
            }
            observeLoadState();
            observeErrors();
            observeSubmissions();
            observeApprovals();
            // List mode requests the page at the view model's current index, normally 0, so the
            // first result clears and refills the list.
            if (initialSubmission == null) {
                if (fromUserSubmission) {
                    viewModel.loadSubmissionsForUser(buildPagingParams());
                } else {
                    viewModel.loadSubmissions(buildPagingParams());
                }
            } else {
                // Single-item mode: onAtTop checks initialSubmission, so swipe refresh stays off
                // while scrolling.
                if (swipeContainer != null) {
                    swipeContainer.setEnabled(false);
                }
                List<SubmissionModel> data = new ArrayList<>();
                data.add(initialSubmission);

                submissions.addAll(data);
                submissionAdapter.notifyDataSetChanged();
                // Three cases: the user can approve, which shows the banner; the user cannot
                // approve but the status is non-zero, meaning decided, which also shows the
                // banner; anything else, including no approval data, only shows the bottom
                // navigation. For example, canApprove false with status 1 shows the banner, while
                // canApprove false with status 0 does not.
                if (submissions != null && submissions.size() > 0) {
                    if (submissions.get(0).getSurveySubmissionApprovalVO() != null && submissions.get(0).getSurveySubmissionApprovalVO().getApprovalCanApprove()) {
                        showApprovalStatus();
                    } else if (submissions.get(0).getSurveySubmissionApprovalVO() != null && !submissions.get(0).getSurveySubmissionApprovalVO().getApprovalCanApprove() && submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus() != 0) {
                        showApprovalStatus();
                    } else {
                        setApprovalBarVisible(true);
                    }
                }
            }

            if (swipeContainer != null) {
                // The refresh spinner reuses the toolbar colours: foreground for the arrow,
                // background for its circle.
                swipeContainer.setColorSchemeColors(getToolbarForegroundColor());
                swipeContainer.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
            }
        } catch (Exception e) {
            // Any failure during setup is only printed, and the fragment keeps whatever views were
            // configured before it.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false in tab mode leaves menu items, including home or up, to the host.
        if (fromSubmissionTab) {
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEmptyStateRetry() {
    }

    //Click dispatch
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == approveButton) {
            // The codes sent here, 1 for approve and 2 for reject, are the same status values that
            // showApprovalStatus reads. Both buttons need at least one item in submissions.
            viewModel.updateStatus(submissions.get(0).getSubmissionId(), 1);
        } else if (v == rejectButton) {
            viewModel.updateStatus(submissions.get(0).getSubmissionId(), 2);
        }
    }

    /**
     * Both branches make the approve and reject layout visible. The argument only decides whether
     * the dashboard's bottom navigation is shown (true) or hidden (false), and only when the host
     * is DashboardActivity. Exceptions are swallowed, so calls made before the views exist do
     * nothing.
     */
    public void setApprovalBarVisible(boolean visible) {
        try {
            if (visible) {
                approveRejectLayout.setVisibility(View.VISIBLE);

                if (getActivity() instanceof DashboardActivity) {
                    AHBottomNavigation bottom_navigation_dashboard = getActivity().findViewById(ViewIds.bottom_navigation_dashboard);
                    bottom_navigation_dashboard.setVisibility(View.VISIBLE);
                }
            } else {
                approveRejectLayout.setVisibility(View.VISIBLE);
                if (getActivity() instanceof DashboardActivity) {
                    AHBottomNavigation bottom_navigation_dashboard = getActivity().findViewById(ViewIds.bottom_navigation_dashboard);
                    bottom_navigation_dashboard.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Hiding the page rebuilds the banner, which only does anything for notification
            // launches; showing the page brings the bottom navigation back.
            showApprovalStatus();
        } else {
            setApprovalBarVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!fromSubmissionTab) {
            // refreshBackCallback only builds the callback if it does not exist yet, so repeated
            // resumes do not stack callbacks.
            refreshBackCallback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setApprovalBarVisible(true);
    }

    public final void applySurveyColors() {
        surveyTitle.setBackgroundColor(getToolbarBackgroundColor());
        surveyTitle.setTextColor(getToolbarForegroundColor());
        // The header is coloured and given the summary text but stays hidden.
        surveyTitle.setVisibility(View.GONE);
        surveyTitle.setText(getString(StringResources.summary));
    }

    public void refreshBackCallback() {
        // getViewLifecycleOwner needs a view, so before onViewCreated this does nothing. Tying the
        // callback to the view lifecycle removes it from the dispatcher when the view is
        // destroyed.
        if (backPressCallback == null && getView() != null) {
            backPressCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    exitSubmission();
                }
            };
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressCallback);
        }
    }

    /**
     * Setup views and grab references
     */
    private void setupViews(View view) {
        try {
            toolbar34 = view.findViewById(ViewIds.app_bar);
            // In tab mode the host supplies the chrome, so the fragment's own app bar is hidden.
            if (!fromSubmissionTab) {
                toolbar34.setVisibility(View.VISIBLE);
            } else {
                toolbar34.setVisibility(View.GONE);
            }

            surveyTitle = view.findViewById(ViewIds.tvSurveyTitle);
            swipeContainer = view.findViewById(ViewIds.swipe_container);
            submissionList = view.findViewById(ViewIds.rvSurveySubmission);
            approveButton = view.findViewById(ViewIds.btn_approve);
            rejectButton = view.findViewById(ViewIds.btn_reject);
            buttonLayout = view.findViewById(ViewIds.button_lay);
            approveRejectLayout = view.findViewById(ViewIds.approve_reject_lay);
            // Starts hidden until setApprovalBarVisible or showApprovalStatus makes it visible.
            approveRejectLayout.setVisibility(View.GONE);
            approveStatus = view.findViewById(ViewIds.approve_status);


            swipeContainer.setOnRefreshListener(this);

            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            submissionList.setLayoutManager(layoutManager);
            submissionAdapter = new SubmissionAdapter(getActivity(), submissions);
            submissionAdapter.setHasStableIds(true);
            submissionList.setAdapter(submissionAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            Drawable ln = ContextCompat.getDrawable(getContext(), DrawableIds.divider_socialfeed_item);
            dividerItemDecoration.setDrawable((ln));
            // This call creates endlessScrollListener, so it must come before addOnScrollListener
            // on the next line.
            setupScrollListener();
            submissionList.addOnScrollListener(endlessScrollListener);
            submissionList.addItemDecoration(dividerItemDecoration);
            // With no item animator, notifyDataSetChanged redraws rows without change animations.
            submissionList.setItemAnimator(null);

            approveButton.setOnClickListener(new DebouncedClickListener(this));
            rejectButton.setOnClickListener(new DebouncedClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setup scroll listener for the submission list
     */
    private void setupScrollListener() {
        endlessScrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // The index is advanced before the params are built, so the request sends the new
                // page; for example, index 2 becomes offset "3".
                viewModel.setPageIndex((viewModel.getPageIndex() + 1));
                if (fromUserSubmission) {
                    viewModel.loadSubmissionsForUser(buildPagingParams());
                } else {
                    viewModel.loadSubmissions(buildPagingParams());
                }

            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public boolean canLoadMore() {
                // Paging stops once the view model reports no more pages.
                return viewModel.getHasMore();
            }

            @Override
            public void onNotAtTop() {
                if (swipeContainer != null) {
                    // Swipe refresh is off anywhere below the top so that a downward drag scrolls
                    // the list instead of refreshing.
                    swipeContainer.setEnabled(false);
                }
            }

            @Override
            public void onAtTop() {
                try {
                    // It is re-enabled at the top only in list mode; single-item mode keeps it
                    // off.
                    if (swipeContainer != null && initialSubmission == null) {
                        swipeContainer.setEnabled(true);
                    }
                } catch (Exception ex) {
                    logException(ex);
                }

            }
        };
    }

    /**
     * Target of the delayed restore posted by showApprovalStatus.
     */
    public final void restoreApprovalBar() {
        setApprovalBarVisible(true);
    }

    public void showApprovalStatus() {
        // Runs in every mode, so the back callback exists even when no banner is built.
        refreshBackCallback();

        if (fromNotification) {
            // The banner needs the first submission, its approval data and its submitter to be
            // present, and both the can-approve flag and the status to be non-null. If any is
            // missing, nothing changes.
            if (submissions != null && !submissions.isEmpty() && submissions.get(0) != null && submissions.get(0).getSurveySubmissionApprovalVO() != null && submissions.get(0).getSubmittedBy() != null) {
                if (submissions.get(0).getSurveySubmissionApprovalVO().getApprovalCanApprove() != null && submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus() != null) {

                    SpannableStringBuilder status = new SpannableStringBuilder();
                    UserData approvalStatusChangedBy = submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatusChangedBy();

                    approveRejectLayout.setVisibility(View.VISIBLE);
                    // Starts with a possessive for the submitter: the "your" string when the
                    // submitter's id matches the stored user id, otherwise the first name followed
                    // by the s string. Statuses 1 and 2 append to this, and status 0 discards it.
                    SpannableString sp = new SpannableString(submissions.get(0).getSubmittedBy().getUserId() == NewPreferenceHelper.loadUserId(getActivity()) ? getContext().getResources().getString(StringResources.your) : submissions.get(0).getSubmittedBy().getFirstName() + getContext().getResources().getString(StringResources.s));
                    sp.setSpan(createUsernameSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor), getActivity()), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    status.append(sp);

                    if (submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus() == 0) {
                        buttonLayout.setVisibility(View.VISIBLE);
                        // A pending request replaces the text built so far with the review prompt
                        status = new SpannableStringBuilder();
                        SpannableString reviewPrompt = new SpannableString(getResources().getString(StringResources.review_this_form));
                        reviewPrompt.setSpan(createActionSpan( ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, reviewPrompt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        status.append(reviewPrompt);
                        SpannableString submitterName = new SpannableString(submissions.get(0).getSubmittedBy().getUserId() == NewPreferenceHelper.loadUserId(getActivity()) ? getContext().getResources().getString(StringResources.you) : submissions.get(0).getSubmittedBy().getFirstName());
                        submitterName.setSpan(createUsernameSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor), getActivity()), 0, submitterName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        status.append(submitterName);
                        SpannableString approvePrompt = new SpannableString(getResources().getString(StringResources.approve_publish));
                        approvePrompt.setSpan(createActionSpan( ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, approvePrompt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        status.append(approvePrompt);
                    }

                    // Statuses 1 and 2 read the user who changed the status without a null check,
                    // so that user must be present; handleApproval only passes approvals that have
                    // one.
                    if (submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus() == 1) {
                        buttonLayout.setVisibility(View.GONE);

                        SpannableString statusText = new SpannableString(" " + getResources().getString(StringResources.form) + " " + getResources().getString(StringResources.request_has_been_approved_by));
                        statusText.setSpan(createActionSpan( ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, statusText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        status.append(statusText);
                        SpannableString reviewerName = new SpannableString(approvalStatusChangedBy.getUserId() == NewPreferenceHelper.loadUserId(getActivity()) ? getContext().getResources().getString(StringResources.you) : Utilities.getUserName(approvalStatusChangedBy.getFirstName(), approvalStatusChangedBy.getLastName()));
                        reviewerName.setSpan(createUsernameSpan( ContextCompat.getColor(getContext(), ColorIds.usernamecolor), getActivity()), 0, reviewerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        status.append(reviewerName);
                        approveRejectLayout.setBackgroundColor(getResources().getColor( ColorIds.form_approve));
                    }

                    if (submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus() == 2) {
                        buttonLayout.setVisibility(View.GONE);
                        SpannableString statusText = new SpannableString(" " + getResources().getString(StringResources.form) + " " + getResources().getString(StringResources.request_has_been_rejected_by));
                        statusText.setSpan(createActionSpan( ContextCompat.getColor( getContext(), ColorIds.calendar_day), getActivity()), 0, statusText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        status.append(statusText);
                        SpannableString reviewerName = new SpannableString(approvalStatusChangedBy.getUserId() == NewPreferenceHelper.loadUserId(getActivity()) ? getContext().getResources().getString(StringResources.you) : Utilities.getUserName(approvalStatusChangedBy.getFirstName(), approvalStatusChangedBy.getLastName()));
                        reviewerName.setSpan(createUsernameSpan( ContextCompat.getColor( getContext(), ColorIds.usernamecolor), getActivity()), 0, reviewerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        status.append(reviewerName);
                        approveRejectLayout.setBackgroundColor(getResources().getColor(ColorIds.form_reject));
                    }

                    approveStatus.setText(status);
                    // Leaves the banner visible and hides the dashboard's bottom navigation while
                    // the decision is shown.
                    setApprovalBarVisible(false);

                    // Restore the approval bar ten seconds after a final decision is shown
                    if (submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus() == 2 || submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus() == 1) {
                        // 10 * 1000 ms is ten seconds; the restore shows the bottom navigation
                        // again while the banner stays visible.
                        approveRejectLayout.postDelayed(() -> {
                            restoreApprovalBar();
                        }, 10 * 1000);
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldUseToast() {
        // True once any submission is held; processLoadState then skips the full-screen loader so
        // that the loaded rows stay visible during later loads.
        return submissions != null && submissions.size() > 0;
    }

    private void exitSubmission() {
        if (getActivity() != null) {
            // The bottom navigation is restored before leaving, because the banner may have hidden
            // it.
            setApprovalBarVisible(true);
            handleBackPressed();
        }
    }

    private void handleBackPressed() {
        Utilities.e("SubmissionFragment", "onBackPressedCallback");
        // The callback is disabled first; otherwise the activity's back dispatch would call this
        // same callback again instead of navigating back.
        backPressCallback.setEnabled(false);
        getActivity().onBackPressed();

    }

    /*----------------------------------------------------ERROR AND LOADING HANDLING ---------------------------------*/

    private void observeLoadState() throws NullPointerException {
        // The loading state, errors, submissions and approvals all use the fragment's view
        // lifecycle owner.
        viewModel.stateLiveData().observe(getViewLifecycleOwner(), state -> onLoadStateChanged(state));
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), throwable -> handleLoadError(throwable));
    }

    public final void observeSubmissions() throws NullPointerException {
        viewModel.getSubmissions().observe(getViewLifecycleOwner(), list -> {

            handleSubmissions(list);
        });
    }

    private void observeApprovals() throws NullPointerException {
        viewModel.getApproval().observe(getViewLifecycleOwner(), approval -> handleApproval(approval));
    }


    //Approval Handling
    public final void handleApproval(SurveySubmissionApprovalVO approval) {
        // Only decided statuses (greater than 0) that name the user who changed them are applied;
        // pending or incomplete updates are ignored. The approval is written into the first
        // submission, so the list must already hold one.
        if (approval != null) {
            if (approval.getApprovalStatus() > 0) {
                if (approval.getApprovalStatusChangedBy() != null) {

                    submissions.get(0).setSurveySubmissionApprovalVO(approval);
                    submissionAdapter.notifyDataSetChanged();
                    if (submissions != null && submissions.size() > 0) {
                        if (submissions.get(0).getSurveySubmissionApprovalVO() != null && submissions.get(0).getSurveySubmissionApprovalVO().getApprovalCanApprove()) {
                            // Same three-way choice as in onViewCreated, except that each banner
                            // case also asks the approval tabs to reload.
                            showApprovalStatus();
                            notifyListsUpdated(submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus());
                        } else if (submissions.get(0).getSurveySubmissionApprovalVO() != null && !submissions.get(0).getSurveySubmissionApprovalVO().getApprovalCanApprove() && submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus() != 0) {
                            showApprovalStatus();
                            notifyListsUpdated(submissions.get(0).getSurveySubmissionApprovalVO().getApprovalStatus());
                        } else {
                            setApprovalBarVisible(true);
                        }
                    }
                }
            }
        }
    }

    public final void handleSubmissions(List<SubmissionModel> data) {

        hideEmptyLayout();
        // The loading footer is removed before merging so that it never sits between old and new
        // rows.
        submissionAdapter.removeLoadingItem();
        // Page 0 means a first load or a refresh, so earlier rows are dropped; for example, a
        // refresh with 10 rows shown clears them and then adds the new page. Later pages are
        // appended to what is there.
        if (viewModel.getPageIndex() == 0) {
            if (submissions != null && !submissions.isEmpty()) {
                submissions.clear();
            }
        }
        submissions.addAll(data);
        submissionAdapter.notifyDataSetChanged();
        if (viewModel.getHasMore()) {
            // The footer is re-added at the end while more pages remain.
            submissionAdapter.addLoadingItem();
        }

        // An empty result after merging posts an empty list if a non-empty one is still held, and
        // shows the empty message built from the survey title.
        if (submissions==null || (submissions!=null && submissions.size()==0)){
            // Posting the empty list sends it back through this observer, where the value is now
            // empty, so it is not posted a second time.
            if (viewModel.getSubmissions().getValue() != null && !viewModel.getSubmissions().getValue().isEmpty()) {
                viewModel.getSubmissions().postValue(new ArrayList<>());
            }
            handleError(new ApiException(getActivity().getResources().getString(StringResources.empty_message, viewModel.getSurveyTitle()), ErrorType.ERROR_VIEW));
        }

    }

    /**
     * An approval (1) reloads the pending and approved tabs, a rejection (2) the pending and
     * rejected tabs, where their view models exist. Other values do nothing.
     */
    private void notifyListsUpdated(Integer approvalStatus) {
        if (approvalStatus != null) {
            if (approvalStatus == 1) {
                // Each target is a static field that is null while that screen has no view model,
                // so each is checked before use. postValue hands the refresh flag to the main
                // thread.
                ApprovalViewModel2 approvalViewModel = ApprovalFragment.sharedViewModel;
                if (approvalViewModel != null) {
                    approvalViewModel.getRefreshingLiveData().postValue(true);
                }
                ApprovalFlowViewModel approvalListViewModel = ApprovalListFragment.sharedViewModel;
                if (approvalListViewModel != null) {
                    approvalListViewModel.getRefreshingLiveData().postValue(true);
                }
            } else if (approvalStatus == 2) {
                ApprovalFlowViewModel rejectedViewModel = ApprovalListFragment2.sharedViewModel;
                if (rejectedViewModel != null) {
                    rejectedViewModel.getRefreshingLiveData().postValue(true);
                }
                ApprovalFlowViewModel approvalListViewModel = ApprovalListFragment.sharedViewModel;
                if (approvalListViewModel != null) {
                    approvalListViewModel.getRefreshingLiveData().postValue(true);
                }
            }
        }
    }

    private void onLoadStateChanged(LoadingState2 state) {
        try {
            // Exceptions thrown while processing, including a null state in the switch, are logged
            // rather than escaping the LiveData observer.
            processLoadState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void processLoadState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                // The full loader appears only when no pull-refresh spinner is running and the
                // list is still empty; other states not listed here are ignored.
                if (!swipeContainer.isRefreshing() && !shouldUseToast()) {
                    showLoader();
                }
                break;

            case LOADING_COMPLETED:
                hideLoader();
                if (swipeContainer != null) {
                    // Stops the pull-refresh spinner whichever way the load was started.
                    swipeContainer.setRefreshing(false);
                }
                break;
        }
    }

    public final void handleLoadError(Throwable throwable) {
        try {
            hideLoader();
            if (submissionAdapter != null) {
                // Removing the footer keeps a failed page from leaving a spinner at the end of the
                // list.
                submissionAdapter.removeLoadingItem();
            }
            if (throwable instanceof HttpException) {
                // HTTP 401 goes to session-expiry handling; every other HTTP or non-HTTP error
                // goes to the generic error display.
                if (((HttpException) throwable).code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                    handleSessionExpired();
                } else {
                    handleError(throwable);
                }
            } else {
                handleError(throwable);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    //ON REFRESH
    @Override
    public void onRefresh() {

        try {
            // Resetting to 0 makes handleSubmissions clear the list before adding the fresh first
            // page.
            viewModel.setPageIndex(0);
            if (fromUserSubmission) {
                viewModel.loadSubmissionsForUser(buildPagingParams());
            } else {
                viewModel.loadSubmissions(buildPagingParams());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private Map<String, String> buildPagingParams() {
        Map<String, String> data = new HashMap<>();
        // The value sent as "offset" is the page index as a decimal string, for example "0" for
        // the first page, not a count of items.
        data.put("offset", viewModel.getPageIndex() + "");
        return data;
    }

    private ColoredClickableSpan createUsernameSpan(final int color, final Activity activity) {
        // The username style uses the semi-bold font; its click handler does nothing, so the span
        // only styles the text.
        ColoredClickableSpan coloredSpan = new ColoredClickableSpan(color, 0xFFCCCCCC, false, FontLoader.getInstance().loadSemiBoldFont(activity)) {
            @Override
            public void onClick(View v) {
            }
        };
        return coloredSpan;
    }

    private ColoredClickableSpan createActionSpan(final int actionColor, final Activity activity) {
        // Same as the username span, but with the regular font for the prompt and status text.
        ColoredClickableSpan span = new ColoredClickableSpan(actionColor, 0xFFCCCCCC, false, FontLoader.getInstance().loadRegularFont(activity)) {
            @Override
            public void onClick(View widget) {
            }
        };
        return span;
    }

}
