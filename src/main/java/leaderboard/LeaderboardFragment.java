/*
 * Shows a paged leaderboard for a leaderboard id or a survey id, with a pinned row for the
 * signed-in user, a period picker dialog and a toolbar score action. onCreate copies the arguments
 * into fields. onViewCreated binds the views, registers observers on the view model's LiveData and
 * starts the first load through loadLeaderboardData, which picks one of three view-model loaders
 * from surveyId, leaderboardId, periodId and boardType. Two observers of the same user LiveData
 * rebuild or extend items, then bindCurrentUserView fills the pinned row, and the scroll listener
 * keeps its visibility in step with the visible rows. The scroll listener increments page, while
 * swipe refresh, retry and picking a period set it back to 0 before reloading.
 */
package leaderboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.LeaderboardAdapter2;
import app.interaction2.BaseFragment;
import callbacks.ItemClickListener;
import clicks.ClickThrottle;
import clicks.DebouncedClickListener;
import androidx.core.content.ContextCompat;
import app.carousel.DividerDecoration;
import app.helpers.AppHelper;
import app.upload.LoadingState2;
import app.overlay.OverlayItem;
import app.overlay.OverlayMenuHelper;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import scroll.EndlessScrollListener;
import androidx.core.util.Pair;
import app.viewmodel2.LeaderboardViewModel;
import app.viewmodel2.LeaderboardViewModelFactory;
import app.widget.RecyclerItemClickListener;

import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.LeaderboardPointsActivity;
import com.cybenex.users.newmodels.LeadeboardPeroidModel;
import com.cybenex.users.newmodels.LeaderBoardUserModel;
import com.cybenex.users.newmodels.LeaderboardPeroid;
import com.cybenex.users.newmodels.UserLeaderboard;
import com.cybenex.users.newmodels.UserLeaderboardItem;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

/**
 * viewModel, logException, handleError, showLoader, hideLoader and setToolbarTitle are not
 * declared here; they come from BaseFragment. The fragment is the swipe refresh listener and is
 * also handed to the adapter as its ItemClickListener, so row taps reach onItemActionSelected.
 */
public class LeaderboardFragment
        extends BaseFragment<LeaderboardViewModel>
        implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener {

    /**
     * Zero-based page index of the most recent request. observeLeaderboardAppend reads it to
     * decide whether a result replaces the list (page 0) or is left to observeLeaderboard to
     * append.
     */
    public int page = 0;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayoutManager layoutManager;
    /**
     * Set from extra_showprevious_leaderboard in onCreate. It decides whether the period row and
     * separator are shown in bindViews and whether showOverlays adds the period overlay.
     */
    public boolean showPrevious;

    /**
     * Rows shown in the list. It is passed to the adapter when the adapter is built, and the
     * observers change it in place before calling notifyDataSetChanged.
     */
    public ArrayList<UserLeaderboardItem> items;

    public RelativeLayout selfUserLayout;
    public LinearLayout rankLayout;

    public TextView titleView;

    public ImageView iconView;
    public TextView nameView;
    public TextView descriptionView;

    public UserProfileImageView profileImage;

    public ImageView rankIndicator;
    public ImageView iconButton;
    public TextView rankView;
    public RelativeLayout currentLeaderboardLayout;
    public View separator;

    public String label = "";
    /**
     * 0 means no leaderboard. With surveyId also -1, loadLeaderboardData requests nothing, and the
     * score menu and the period icon stay hidden because both need a value above 0.
     */
    public int leaderboardId = 0;
    public String leaderboardName;
    /**
     * 0 means no period filter. Any nonzero value routes loadLeaderboardData to
     * loadUserLeaderboardRank with that id.
     */
    public int periodId = 0;
    /**
     * -1 means not a survey board. Any other value, including 0, sends loadLeaderboardData to the
     * survey range loader, while applyFragmentTheme shows the title only for values above 0.
     */
    public int surveyId = -1;
    /**
     * This is the position of the current user in the whole list. After page 2 is appended, a
     * user found at batch index 3 gets 3 plus the earlier rows.
     */
    public int userRankIndex = 0;

    /**
     * Gates setSelfUserVisibility: until bindCurrentUserView sets this to true, calls to show or
     * hide the pinned row have no effect. No shown code sets it back to false.
     */
    public boolean hasUser = false;
    public LeaderboardAdapter2 adapter;
    public EndlessScrollListener scrollListener;
    /**
     * Rebuilt with the periods list each time showPeriodDialog runs.
     */
    public PeriodAdapter periodAdapter;

    /**
     * Filled by observePeriods as a synthetic current entry followed by the periods returned by
     * the view model.
     */
    public ArrayList<LeaderboardPeroid> periods;
    public Dialog periodDialog;
    /**
     * The period last picked in the dialog; observePeriods marks the entry with the same id as
     * selected when the list is rebuilt.
     */
    public LeaderboardPeroid selectedPeriod;
    /**
     * The signed-in user's row from the loaded pages, or null when that user is not among them. It
     * drives the pinned row and the click that opens the user's profile.
     */
    public LeaderBoardUserModel currentUser;

    public TextView dialogTitle;

    public boolean loaded = false;
    public int pendingCount = 0;
    public RecyclerView periodRecycler;
    /**
     * Used as the period id of the synthetic current entry; a picked period whose id equals it
     * reloads the board without a period filter.
     */
    public int previousRank = 0;
    /**
     * 0 selects the range loader for unfiltered boards and is the only value for which a row tap
     * opens a profile.
     */
    public int boardType;
    /**
     * The user's rank as reported by the first page of results; reset to 0 when a period is
     * picked. A value above 0 lets bindCurrentUserView fill the pinned row from stored user data
     * when the user's own row was not loaded.
     */
    public int rank = 0;

    /**
     * Must run before the observers and the first load, because they use items, adapter,
     * swipeRefresh and the views looked up here. Each call creates new lists, and the adapter is
     * built from the list created in that call.
     */
    private void bindViews(View view) throws Exception {
        items = new ArrayList<>();
        periods = new ArrayList<>();

        toolbar = view.findViewById(ViewIds.app_bar);
        // Both checks call setToolbarTitle, and the second always does, so leaderboardName or the
        // default string is the title left when this step ends.
        if (!TextUtils.isEmpty(label)) {
            setToolbarTitle(label);
        }
        if (!TextUtils.isEmpty(leaderboardName)) {
            setToolbarTitle(leaderboardName);
        } else {
            setToolbarTitle(getResources().getString(StringResources.leaderboard));
        }

        recyclerView = view.findViewById(ViewIds.rvLeaderBoard);
        titleView = view.findViewById(ViewIds.tvSurveyTitle);
        iconView = view.findViewById(ViewIds.ivIcon);
        currentLeaderboardLayout = view.findViewById(ViewIds.llContainerCurrentLeaderboard);
        separator = view.findViewById(ViewIds.seperator);
        // Only boards opened with showPrevious expose the current-leaderboard row, which is the
        // entry point to the period picker.
        if (showPrevious) {
            currentLeaderboardLayout.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        } else {
            currentLeaderboardLayout.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
        // Without a leaderboard id the icon is hidden, and showOverlays checks that icon's
        // visibility before showing any overlay.
        if (leaderboardId > 0) {
            titleView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("Leaderboard");
            iconView.setVisibility(View.GONE);
        }

        selfUserLayout = view.findViewById(ViewIds.rlSelfUser);
        nameView = view.findViewById(ViewIds.tvName);
        descriptionView = view.findViewById(ViewIds.tvActivityDescription);
        rankView = view.findViewById(ViewIds.tvRank);
        profileImage = view.findViewById(ViewIds.ivUserProfile);
        rankIndicator = view.findViewById(ViewIds.ivRankIndicator);
        rankLayout = view.findViewById(ViewIds.llRank);
        // iconButton is looked up with the same id as iconView, so it is the same view under a
        // second field name.
        iconButton = view.findViewById(ViewIds.ivIcon);

        // DebouncedClickListener wraps each handler so rapid repeated taps do not start the same
        // action more than once.
        selfUserLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentUser != null) {

                        // The value passed is the user ID, boxed as an Integer. onItemActionSelected
                        // casts it back and only navigates when boardType is 0.
                        onItemActionSelected(16, currentUser.getUserId(), 0);
                    }
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }));

        // Requests the period list for this board. The answer arrives in observePeriods, which
        // opens the picker dialog.
        titleView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    viewModel.loadPeriodLeaderboard(leaderboardId, page);
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }));
        iconButton.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    viewModel.loadPeriodLeaderboard(leaderboardId, page);
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }));
        // The layout manager has to exist before createScrollListener, which builds the scroll
        // listener around it.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LeaderboardAdapter2(getContext(), items, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);

        // Item animations are turned off. Observers replace the data wholesale with the adapter
        // call notifyDataSetChanged, and pinned-row visibility is computed from positions straight after that.
        recyclerView.setItemAnimator(null);
        // swipeRefresh is dereferenced right after the lookup, so the layout must contain this id.
        swipeRefresh = view.findViewById(ViewIds.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setActivated(true);

        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefresh.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
        // Infinite scrolling: the listener asks for the next page as the end of the list comes
        // near and toggles swipe refresh as the list moves away from the top.
        createScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

    }

    /**
     * The listener reads fields of this fragment (page, items, currentUser, rank), so it must be
     * created after bindViews has set them up.
     */
    private void createScrollListener() {
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // isHasMore comes from the view model after each response, so no request is made
                // once the server reports no further pages.
                if (canLoadMore()) {
                    // page is increased before the call, because loadLeaderboardData sends the
                    // current page value.
                    page = page + 1;
                    loadLeaderboardData();

                }
            }

            @Override
            public boolean canLoadMore() {
                return LeaderboardFragment.this.viewModel.isHasMore();
            }

            @Override
            public void onScrollAwayFromTop() {
                // Swipe refresh is turned off while scrolled down, unless a refresh is already
                // running, so a downward drag in mid-list scrolls instead of refreshing.
                if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setActivated(false);
                }
            }

            @Override
            public void onFirstItemReached() {

            }

            @Override
            public void onLastItemReached() {

            }

            @Override
            public void onScrollToTop() {
                // Refresh is re-enabled at the top only when rows are listed; with an empty list
                // it stays in whatever state it had.
                if (shouldUseToast() && swipeRefresh != null) {
                    swipeRefresh.setEnabled(true);
                    swipeRefresh.setActivated(true);
                }
            }

            @Override
            public void onScrolledBy(int dy) {
                // findFirstVisibleItemPosition and findLastCompletelyVisibleItemPosition give the first and
                // last visible positions, and the user's row index is compared against them.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // Example with currentUser set: userRankIndex 30 while rows 0 to 9 are visible
                // gives false, so the pinned row is shown. An index of 5 gives true and the pinned
                // row is hidden.
                if (items.size() > 0) {
                    if (currentUser != null) {
                        setSelfUserVisibility(userRankIndex < firstItem || userRankIndex > lastItem ? false : true);
                    } else {
                        // Without the user's row the rank alone decides. A rank of 40 passes false
                        // and shows the pinned row; a rank of 0 or 12 passes true and hides it.
                        setSelfUserVisibility(LeaderboardFragment.this.rank <= 25);
                    }
                } else {
                    setSelfUserVisibility(LeaderboardFragment.this.rank <= 25);

                }

            }
        };
    }

    /**
     * Hides the pinned row when findLastVisibleItemPosition is -1, or when the user's index is at or before it. Otherwise
     * the pinned row is shown and a relayout is requested.
     */
    public final void updateSelfUserVisibility() {

        // Example: the last visible position is 9 and userRankIndex is 12, so the user's row is
        // below the screen and the pinned row is shown. An index of 4 hides it.
        if (!(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == -1
                || userRankIndex <= ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition())) {
            setSelfUserVisibility(false);
            selfUserLayout.requestLayout();
            return;
        }
        setSelfUserVisibility(true);

    }

    // visible == true means the user's own row is already in the list, so the pinned row is hidden
    public final void setSelfUserVisibility(boolean visible) {
        // Does nothing while hasUser is false, so the pinned row keeps its layout visibility until
        // bindCurrentUserView has filled it.
        if (hasUser) {
            if (visible) {
                selfUserLayout.setVisibility(View.GONE);
            } else {
                selfUserLayout.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Only the score action does anything; any other menu item passed here is ignored.
     */
    private void openScorePoints(MenuItem item) {
        if (item.getItemId() == ViewIds.action_leaderboard_score) {

            new ArrayList<>();

            // LeaderboardPointsActivity receives the board id and name under the keys
            // leaderboardId and leaderboardName.
            Intent intent = new Intent(getContext(),
                    LeaderboardPointsActivity.class);
            intent.putExtra("leaderboardId", leaderboardId);
            intent.putExtra("leaderboardName", leaderboardName);
            startActivity(intent);
        }


    }

    /**
     * Argument keys must match the ones read in onCreate. A key left out keeps that field's default, for
     * example a surveyId of -1.
     */
    public static LeaderboardFragment newInstance(int leaderboardId, int boardType, String label,
                                                  boolean showPreviousLeaderBoard) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        args.putString("extra_label", label);
        args.putInt("extra_leader_board_id", leaderboardId);
        args.putInt("extra_leader_board_type", boardType);
        args.putBoolean("extra_showprevious_leaderboard", showPreviousLeaderBoard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * boardType is 0 and leaderboardId keeps its default of 0, so loadLeaderboardData takes the
     * survey branch, and showPrevious stays false, so the period row is hidden.
     */
    public static LeaderboardFragment newSurveyInstance(int surveyId, String label) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        args.putString("extra_label", label);
        args.putInt("extra_leader_board_survey_id", surveyId);
        args.putInt("extra_leader_board_type", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle is used as it is, so it must carry the same keys onCreate expects.
     */
    public static LeaderboardFragment newInstanceFromBundle(Bundle args) {
        LeaderboardFragment fragment = new LeaderboardFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example: surveyId 7 always uses the range loader with that survey. surveyId -1 with
     * leaderboardId 5 uses the range loader when periodId is 0 and boardType is 0,
     * loadUserLeaderboard when boardType is anything else, and loadUserLeaderboardRank once a
     * period is picked. With no survey and leaderboardId 0, no request is made.
     */
    public final void loadLeaderboardData() {

        if (surveyId != -1) {
            viewModel.loadUserLeaderboardRange(surveyId, leaderboardId, page);
        } else if (leaderboardId != 0) {
            if (periodId == 0) {
                if (boardType == 0) {

                    // surveyId is -1 on this path, so the range loader is asked for the unfiltered
                    // board of leaderboardId.
                    viewModel.loadUserLeaderboardRange(surveyId, leaderboardId, page);
                } else {
                    viewModel.loadUserLeaderboard(leaderboardId, page);
                }
            } else {
                viewModel.loadUserLeaderboardRank(leaderboardId, periodId, page);
            }
        }
    }

    /**
     * The steps are in order: views first, then the observers, then the first request, so its
     * result reaches observers that are already registered.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The locale is set in its own try block, so a failure here is logged and does not
            // stop the view setup below.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception ex) {
            logException(ex);
        }
        // A single try block covers every step, so an exception in one of them skips the rest,
        // including the first load.
        try {
            bindViews(view);
            observeState();
            observeErrors();
            observePeriods();
            observeLeaderboard();
            observeLeaderboardAppend();
            loadLeaderboardData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the period list requested by tapping the title or the icon, rebuilds periods and
     * opens the picker dialog. An empty or null result closes the dialog instead.
     */
    public final void observePeriods() throws Exception {


        viewModel.getPeriodLiveData().observe(getViewLifecycleOwner(), new Observer<LeadeboardPeroidModel>() {
            @Override
            public void onChanged(LeadeboardPeroidModel leadeboardPeroidModel) {
                try {
                    if (leadeboardPeroidModel != null && leadeboardPeroidModel.getItems() != null && !leadeboardPeroidModel.getItems().isEmpty()) {
                        periods.clear();
                        if (periods.size() == 0) {
                            // A synthetic first entry stands for the current leaderboard; its id
                            // is previousRank, which the dialog's click handler uses to reload
                            // without a period filter.
                            LeaderboardPeroid currentLeaderboardPeriod = new LeaderboardPeroid();
                            currentLeaderboardPeriod.setPeriodId(previousRank);
                            currentLeaderboardPeriod.setPeriod(getString(StringResources.current_leaderboard));
                            periods.add(0, currentLeaderboardPeriod);
                            periods.addAll(leadeboardPeroidModel.getItems());
                            // Selection flags are set only after a period has been picked; on the
                            // first opening the entries keep the flags that came from the model.
                            for (int i = 0; i < periods.size(); i++) {
                                if (selectedPeriod != null) {
                                    if (periods.get(i).getPeriodId() == selectedPeriod.getPeriodId()) {
                                        periods.get(i).setSelected(true);
                                    } else {
                                        periods.get(i).setSelected(false);
                                    }

                                }

                            }
                        }

                        // showPeriodDialog creates dialogTitle, so it has to run before the title
                        // text is set below.
                        showPeriodDialog(getActivity());

                        String period = getPeriodLabel(leadeboardPeroidModel.getLeaderBoardDuration());
                        dialogTitle.setText(period);


                    } else {
                        periodDialog.dismiss();
                    }
                } catch (Exception ex) {
                    handleError(ex);
                }
            }
        });


    }

    /**
     * Handles every user leaderboard result. A refresh or the first batch replaces the list, and a
     * later batch is appended, with the user's row located in either case.
     */
    public final void observeLeaderboard() throws Exception {


        viewModel.getUserLiveData().observe(getViewLifecycleOwner(), new Observer<UserLeaderboard>() {
            @Override
            public void onChanged(UserLeaderboard leaderboardItemList) {
                try {
                    if (leaderboardItemList != null && leaderboardItemList.getItems() != null && !leaderboardItemList.getItems().isEmpty()) {
                        // The progress footer is removed before rows are added and put back at the
                        // end only when more pages exist, so it stays last in the list.
                        adapter.removeProgress();

                        // During a swipe refresh the old rows are dropped, so the refreshed page 0
                        // replaces them instead of being appended.
                        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                            items.clear();
                        }
                        if (items.isEmpty()) {
                            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            items.clear();
                            if (leaderboardItemList.getItems().size() > 0) {
                                // A fresh list resets currentUser and takes the rank from this
                                // response, so a user missing from the new batch is not carried
                                // over from an earlier board or period.
                                currentUser = null;
                                rank = leaderboardItemList.getMyCurrentRank();
                                for (int i = 0; i < leaderboardItemList.getItems().size(); i++) {
                                    UserLeaderboardItem itemModel = new UserLeaderboardItem();
                                    itemModel.setRank(2);
                                    itemModel.setUser(leaderboardItemList.getItems().get(i));
                                    items.add(itemModel);
                                    if (leaderboardItemList.getItems().get(i).getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                                        currentUser = leaderboardItemList.getItems().get(i);
                                        // In a fresh list the batch index is also the row
                                        // position, for example 3 for the fourth user.
                                        userRankIndex = i;
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < leaderboardItemList.getItems().size(); i++) {
                                UserLeaderboardItem itemModel = new UserLeaderboardItem();
                                itemModel.setRank(2);

                                itemModel.setUser(leaderboardItemList.getItems().get(i));
                                items.add(itemModel);

                                if (leaderboardItemList.getItems().get(i).getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                                    currentUser = leaderboardItemList.getItems().get(i);
                                    userRankIndex = items.size() - 1;
                                }

                            }
                        }


                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // The pinned row is bound only after the adapter has been notified, so the
                        // visibility check posted from there sees the new rows.
                        bindCurrentUserView();


                        if (viewModel.isHasMore()) {
                            adapter.addProgress();
                        }
                    }
                    // Runs even when the result has no rows, so the score menu is rebuilt after
                    // every response. The menu is built before the overlays because the score
                    // overlay anchors to a menu item view.
                    try {
                        getActivity().invalidateOptionsMenu();

                        onCreateOptionsMenu(toolbar.getMenu(),
                                getActivity().getMenuInflater());
                        // Overlays are offered only after the first page, not after each appended
                        // page.
                        if (page == 0) {
                            showOverlays();

                        }
                    } catch (Exception ex) {
                        logException(ex);
                    }
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        });
    }

    /**
     * Maps the duration code to a label: 2 gives the monthly string, and a code outside 0 to 3,
     * such as 7, gives an empty string.
     */
    public final String getPeriodLabel(int leaderBoardDuration) {
        if (leaderBoardDuration == 0) {
            return getString(StringResources.daily);
        } else if (leaderBoardDuration == 1) {
            return getString(StringResources.weekly);
        } else if (leaderBoardDuration == 2) {
            return getString(StringResources.monthly);
        } else if (leaderBoardDuration == 3) {
            return getString(StringResources.custom);
        }
        return "";
    }

    /**
     * Fills the pinned row in one of three ways. If the user's row was loaded, it uses that row
     * and decides visibility after layout. If only a rank is known, it uses the stored user data
     * and shows the row. Otherwise it hides the pinned row.
     */
    public final void bindCurrentUserView() {
        try {
            if (currentUser != null) {
                // Setting hasUser here is what allows setSelfUserVisibility to take effect from
                // now on.
                hasUser = true;

                if (!TextUtils.isEmpty(currentUser.getProfileImageUrl())) {
                    profileImage.setInitialsAndUrl(currentUser.getDisplayName(),
                            currentUser.getProfileImageUrl());
                } else {
                    profileImage.setInitialsAndUrl(currentUser.getDisplayName(),
                            "");

                }
                // currentUser was chosen by matching this same stored id, so the arrow icon and
                // its visibility from the row are the ones applied here.
                if (currentUser.getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                    rankIndicator.setVisibility(currentUser.getVisibility());
                    rankIndicator.setImageResource(currentUser.getArrowIcon());


                } else {
                    rankIndicator.setVisibility(View.GONE);
                }
                nameView.setText(currentUser.getUserName());
                // An empty title hides the description view rather than leaving a blank line.
                if (TextUtils.isEmpty(currentUser.getTitle())) {
                    descriptionView.setVisibility(View.GONE);
                    descriptionView.setText(currentUser.getTitle());
                } else {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(currentUser.getTitle());

                }

                rankView.setText((currentUser.getRankText()));
                // Visible positions are only valid after the layout that follows
                // notifyDataSetChanged, so the check is posted to run after it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSelfUserVisibility();

                    }
                });

            } else if (rank > 0) {

                // The user has a rank but no loaded row, so the pinned row is filled from the
                // profile stored in preferences.
                hasUser = true;
                UserData userData = NewPreferenceHelper.loadUserData(getActivity());
                if (!TextUtils.isEmpty(userData.getProfileImageUrlValue())) {
                    profileImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), userData.getLastName()),
                            userData.getProfileImageUrlValue());
                } else {
                    profileImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), userData.getLastName()),
                            "");

                }
                if (userData.getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {

                    rankIndicator.setVisibility(View.GONE);
                } else {
                    rankIndicator.setVisibility(View.GONE);
                }
                nameView.setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                if (TextUtils.isEmpty(userData.getTitle())) {
                    descriptionView.setVisibility(View.GONE);
                    descriptionView.setText(userData.getTitle());
                } else {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(userData.getTitle());

                }

                // Example: a rank of 57 is shown as #57.
                rankView.setText(("#" + String.valueOf(rank)));
                // false shows the pinned row, because the user's own row is not in the list.
                setSelfUserVisibility(false);
            } else {
                // Neither a loaded row nor a rank: the pinned row is hidden, but only if hasUser
                // was set by an earlier call.
                setSelfUserVisibility(true);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On a failed request this stops the refresh spinner, removes the progress footer, rebuilds
     * the menu and shows the overlays, then passes the error to handleError.
     */
    private void observeErrors() {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                try {
                    if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    if (adapter != null) {
                        adapter.removeProgress();
                    }

                    try {
                        getActivity().invalidateOptionsMenu();

                        onCreateOptionsMenu(toolbar.getMenu(),
                                getActivity().getMenuInflater());
                        // Unlike the success path, overlays are offered here whatever the page.
                        showOverlays();
                    } catch (Exception ex) {
                        logException(ex);
                    }
                    handleError(throwable);

                } catch (Exception ex) {
                    logException(ex);
                }
            }
        });
    }

    /**
     * Overlays need the period icon to be visible, which bindViews allows only for a leaderboardId
     * above 0. The period overlay is added only when showPrevious is set.
     */
    private void showOverlays() {
        if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
            ArrayList<OverlayItem> overlays = new ArrayList<>();
            // buildScoreOverlay and buildPeriodOverlay return null once their preference flag is
            // set, and that return value is added as it is.
            overlays.add(buildScoreOverlay());
            if (showPrevious) {
                overlays.add(buildPeriodOverlay());
            }
            if (!overlays.isEmpty()) {
                // The overlay helper receives the target layout id and the skip button id along
                // with the items. Its dismiss callback does nothing here.
                OverlayMenuHelper.showOverlayFromPreferences(getActivity(), overlays, ViewIds.targetLeaderboardLayout, ViewIds.btnLeaderboardSkip, new OverlayMenuHelper.DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    /**
     * Forwards loading states to handleState; any exception there is logged, so the observer keeps
     * running.
     */
    private void observeState() throws NullPointerException {
        this.viewModel.getLoadingState().observe(getViewLifecycleOwner(), new Observer<LoadingState2>() {
            @Override
            public void onChanged(LoadingState2 state) {
                try {
                    handleState(state);
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        });
    }

    /**
     * A second observer on the same user LiveData. For page 0 it always rebuilds items from
     * scratch and records the user's row, and an empty or null result clears the list.
     */
    public final void observeLeaderboardAppend() throws Exception {


        viewModel.getUserLiveData().observe(getViewLifecycleOwner(), new Observer<UserLeaderboard>() {
            @Override
            public void onChanged(UserLeaderboard leaderboardItemList) {
                try {
                    if (leaderboardItemList != null && leaderboardItemList.getItems() != null && !leaderboardItemList.getItems().isEmpty()) {
                        // Later pages are already appended by observeLeaderboard, so only page 0
                        // is rebuilt here, always from an empty list.
                        if (page > 0) {
                            return;
                        }
                        // At page 0 the list is cleared before anything else, so the branch that
                        // checks for an empty list below is the one taken.
                        if (page == 0) {
                            items.clear();
                        }
                        adapter.removeProgress();

                        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                            items.clear();
                        }

                        if (items.isEmpty()) {
                            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            items.clear();
                            if (leaderboardItemList.getItems().size() > 0) {

                                for (int i = 0; i < leaderboardItemList.getItems().size(); i++) {
                                    UserLeaderboardItem itemModel = new UserLeaderboardItem();
                                    itemModel.setRank(2);
                                    itemModel.setUser(leaderboardItemList.getItems().get(i));
                                    items.add(itemModel);
                                    if (leaderboardItemList.getItems().get(i).getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                                        currentUser = leaderboardItemList.getItems().get(i);
                                        userRankIndex = i;
                                    }

                                }
                            }
                        } else {
                            for (int i = 0; i < leaderboardItemList.getItems().size(); i++) {
                                UserLeaderboardItem itemModel = new UserLeaderboardItem();
                                itemModel.setRank(2);

                                itemModel.setUser(leaderboardItemList.getItems().get(i));
                                items.add(itemModel);

                                if (leaderboardItemList.getItems().get(i).getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                                    currentUser = leaderboardItemList.getItems().get(i);
                                    // Here the batch index is used as the row index, which matches
                                    // the list only when the batch was the first one added.
                                    userRankIndex = i;
                                }

                            }
                        }


                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        bindCurrentUserView();


                        if (viewModel.isHasMore()) {
                            adapter.addProgress();
                        }
                    } else {
                        // An empty or null result empties the list. Picking a period posts such a
                        // value, so the old rows disappear before the new period loads.
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        });
    }

    /**
     * LOADING shows the full-screen loader only for a first load: not while swipe refresh is
     * running and not when rows are already listed. Other states are ignored.
     */
    private void handleState(LoadingState2 loadState) throws Exception {
        switch (loadState) {
            case LOADING_COMPLETED:
                hideLoader();
                break;
            case LOADING:
                if (!swipeRefresh.isRefreshing() && !shouldUseToast()) {

                    showLoader();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The score menu is inflated into the toolbar, not into the menu passed in, and only for a
     * leaderboardId above 0.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        if (leaderboardId > 0) {

            try {
                if (toolbar != null) {
                    if (toolbar.getMenu() != null) {
                        // The observers call this after every response, and inflating adds items,
                        // so the menu is cleared first to keep the score item from appearing
                        // twice.
                        toolbar.getMenu().clear();
                    }

                    toolbar.inflateMenu(MenuRes.score_icon);
                    if (toolbar.getMenu() != null) {
                        tintMenuTitles(toolbar.getMenu());
                    }

                }
            } catch (Exception ex) {
                logException(ex);
            }
        }
    }

    /**
     * ClickThrottle limits how often the score screen can be opened. super is called for every
     * item whether or not the throttled call runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickThrottle.getInstance().throttle(() -> {
            openScorePoints(item);
        });

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_leader_board;
    }

    @Override
    public Class<LeaderboardViewModel> getViewModelClass() {
        return LeaderboardViewModel.class;
    }

    /**
     * The view model receives the same argument bundle as the fragment, so it sees the same keys.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new LeaderboardViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    /**
     * Each field is overwritten only when its key is present, so a missing key keeps the field's
     * default, such as surveyId -1 or leaderboardId 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu(true) is called before the arguments are read.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            if (getArguments().containsKey("extra_leader_board_id")) {
                leaderboardId = getArguments().getInt("extra_leader_board_id");
            }
            if (getArguments().containsKey("extra_leader_board_type")) {
                boardType = getArguments().getInt("extra_leader_board_type");
            }
            if (getArguments().containsKey("extra_leader_board_survey_id")) {
                surveyId = getArguments().getInt("extra_leader_board_survey_id");
            }
            if (getArguments().containsKey("extra_label")) {
                label = getArguments().getString("extra_label");
            }
            // Neither newInstance nor newSurveyInstance puts this key, so only a bundle passed to
            // newInstanceFromBundle can supply a leaderboard name.
            if (getArguments().containsKey("extra_leaderboard_name")) {
                leaderboardName = getArguments().getString("extra_leaderboard_name");
                setToolbarTitle(leaderboardName);
            }

            if (getArguments().containsKey("extra_showprevious_leaderboard")) {
                showPrevious = getArguments().getBoolean("extra_showprevious_leaderboard", false);
            }


        }

    }

    /**
     * Opens the profile of the user whose id is passed in value, and only for boardType 0. A value
     * that is not an Integer causes a cast exception, which is logged.
     */
    @Override
    public void onItemActionSelected(int type, Object value, int pos) {
        try {
            if (boardType == 0) {
                ArrayList<Pair<View, String>> pairs = new ArrayList<>();

                // No shared views are paired, so the transition receives an empty list.
                sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), ((Integer) value), false), pairs);

            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * True when rows are listed. handleState uses it to skip the full loader, and the scroll
     * listener uses it to decide whether to re-enable refresh at the top.
     */
    @Override
    public boolean shouldUseToast() {
        return items != null && !items.isEmpty();
    }

    /**
     * Built only while the overlay_leaderboard_activities flag is false; after that it returns
     * null. The description field carries that flag's key.
     */
    public final OverlayItem buildScoreOverlay() {
        if (!NewPreferenceHelper.getBooleanValue(getActivity(), "overlay_leaderboard_activities")) {
            OverlayItem overlayItem = new OverlayItem();
            overlayItem.setTitle("");
            overlayItem.setSubtitle(getResources().getString(StringResources.see_which_activities_contribute_to_this_Leaderboard));
            overlayItem.setDescription("overlay_leaderboard_activities");
            // Inside this branch the flag just read is false, so false is passed to setVisible.
            overlayItem.setVisible(NewPreferenceHelper.getBooleanValue(getActivity(), "overlay_leaderboard_activities"));
            // The anchor is looked up in the toolbar menu, so the score menu must already be
            // inflated, which the observers do before calling showOverlays.
            overlayItem.setAnchor(toolbar.findViewById(ViewIds.action_leaderboard_score));

            return overlayItem;
        }
        return null;

    }

    /**
     * Same pattern as buildScoreOverlay, keyed on overlay_leaderboard_duration and anchored to the
     * period icon.
     */
    public final OverlayItem buildPeriodOverlay() {
        if (!NewPreferenceHelper.getBooleanValue(getActivity(), "overlay_leaderboard_duration")) {
            OverlayItem overlayItem = new OverlayItem();
            overlayItem.setTitle("");
            overlayItem.setSubtitle(getResources().getString(StringResources.see_leaderboards_for_various_periods));
            overlayItem.setDescription("overlay_leaderboard_duration");
            overlayItem.setVisible(NewPreferenceHelper.getBooleanValue(getActivity(), "overlay_leaderboard_duration"));
            overlayItem.setAnchor(iconView);

            return overlayItem;
        }
        return null;

    }

    /**
     * Only one dialog is kept: a dialog that is already showing is dismissed, and a new one
     * replaces the field, along with periodRecycler, dialogTitle and periodAdapter.
     */
    public void showPeriodDialog(Activity activity) {
        if (periodDialog != null && periodDialog.isShowing()) {
            periodDialog.dismiss();
        }
        periodDialog = new Dialog(activity);

        periodDialog.setCancelable(true);
        periodDialog.setContentView(LayoutRes.dialogue_leaderboard);
        periodRecycler = periodDialog.findViewById(ViewIds.recycler);
        dialogTitle = periodDialog.findViewById(ViewIds.txtTilel);
        // The adapter is given periods, which observePeriods filled before calling this method.
        periodAdapter = new PeriodAdapter(getActivity(), periods);
        periodRecycler.setAdapter(periodAdapter);
        periodRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerDecoration itemDecoration = new DividerDecoration(getActivity(),
                LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.divider_leaderboard_item));
        periodRecycler.addItemDecoration(itemDecoration);

        periodRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), periodRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes periods, so position 0 is the synthetic current entry.
                LeaderboardPeroid leaderboardPeriod = periods.get(position);
                periodId = leaderboardPeriod.getPeriodId();
                selectedPeriod = leaderboardPeriod;
                titleView.setText(leaderboardPeriod.getPeriod());
                // The rank is cleared and the pinned row hidden until the new period's results
                // report their own rank.
                rank = 0;
                setSelfUserVisibility(true);
                // Posting a fresh leaderboard makes observeLeaderboardAppend clear the list when
                // it carries no items, so old rows do not remain while the new period loads.
                viewModel.getUserLiveData().postValue(new UserLeaderboard());


                // The synthetic "current" entry, whose id equals previousRank, reloads the
                // unfiltered board. Any other entry is queried by period id. The page is reset
                // to 0 first.
                page = 0;
                if (periodId == previousRank) {

                    if (boardType == 0) {
                        viewModel.loadUserLeaderboardRange(surveyId, leaderboardId, page);
                    } else {
                        viewModel.loadUserLeaderboard(leaderboardId, page);
                    }

                } else {
                    viewModel.loadUserLeaderboardRank(leaderboardId, periodId, page);
                }


                // The dialog closes after the request is sent; the result arrives through the same
                // user LiveData observers.
                periodDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        periodDialog.show();

        // The window size is set after show(). The width is 100 less than Utilities.getWidth, and
        // the height wraps the content.
        periodDialog.getWindow().setLayout(Utilities.getWidth(activity) - 100, WindowManager.LayoutParams.WRAP_CONTENT);
        periodDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        periodDialog.getWindow().getDecorView().setBackground(ContextCompat.getDrawable(activity, DrawableIds.rounded_corner_for_dialog));

    }

    /**
     * The dialog is closed before the view goes away, because its click handler writes to views of
     * this fragment.
     */
    @Override
    public void onDestroyView() {
        if (periodDialog != null && periodDialog.isShowing()) {
            periodDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Retry from the empty state starts again at page 0 with the current board, survey and period
     * settings.
     */
    @Override
    public void onEmptyStateRetry() {
        try {
            hideEmptyLayout();
            page = 0;
            loadLeaderboardData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs with the theme colours. Only surveys with an id above 0 show the title bar, tinted like
     * the toolbar; otherwise it is hidden.
     */
    @Override
    public void applyFragmentTheme() {
        if (surveyId > 0) {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setBackgroundColor(getToolbarBackgroundColor());
                titleView.setTextColor(getToolbarForegroundColor());

            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Swipe refresh reloads page 0; the observers see isRefreshing and replace the list instead of
     * appending to it.
     */
    @Override
    public void onRefresh() {
        try {
            page = 0;
            loadLeaderboardData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
