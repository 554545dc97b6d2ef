/*
 * Shows a paged list of interactions in a RecyclerView, loaded through the screen's view model,
 * with pull-to-refresh and scroll-triggered paging. The view model's page number decides what a
 * result does: page 0 replaces the list and any later page is appended to it. The adapter is built
 * over the fragment's own interactions list. Bookmark changes are sent as a local broadcast, and
 * every registered updateReceiver, this fragment's included, updates the matching item and
 * redraws. Row actions open other screens through sharedElementListener or SurveyWebViewActivity.
 * Share links arrive asynchronously through a second view model. In onViewCreated, initViews must
 * run before the observers, because it creates that second view model and the adapter they use.
 */
package interaction.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.common.activities.SurveyWebViewActivity;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.GlobalSearchFragment;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HESearch;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;

import adapters.InteractionAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callbacks.ItemClickListener;

import clicks.ClickThrottle;

import androidx.core.content.ContextCompat;

import survey.viewmodels.InteractionListViewModel;
import survey.viewmodels.InteractionListViewModelFactory;

import java.util.ArrayList;
import java.util.List;

import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.ViewIds;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;

import leaderboard.LeaderboardFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import retrofit2.HttpException;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.comments.SubmissionsFragment;

import app.content.ContentViewModel;

import app.location.SubmissionFragment;

import app.interaction2.PaginationScrollListener;
import app.interaction2.BaseFragment;

import app.upload.LoadingState;
import app.upload.LoadingState2;

import ui.summary.SummaryFragment;

import app.toolbar.ToolbarTheme;

import androidx.core.util.Pair;

/**
 * Fragment that acts as the refresh listener for its SwipeRefreshLayout and as the row-action
 * listener handed to InteractionAdapter.
 */
public class InteractionListFragment extends BaseFragment<InteractionListViewModel> implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener {

    public View rootView;
    /**
     * Backing list handed to the adapter in initViews; onInteractionsLoaded clears it for page 0
     * and appends to it for later pages, and updateReceiver edits its items in place.
     */
    public ArrayList<InteractionDetailsModel> interactions;
    public InteractionAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar toolbar;
    /**
     * Both stay empty strings unless the view model has an app menu, in which case they carry the
     * menu label and menu id into the adapter.
     */
    public String activityOrigin = "", menuId = "";
    public LocalBroadcastManager localBroadcastHelper;
    public ContentViewModel interactionViewModel;
    /**
     * Set when a share action is chosen and read later by onShareReceived, once the share link for
     * that id arrives.
     */
    public InteractionDetailsModel selectedInteraction;
    public PaginationScrollListener scrollListener;
    /**
     * Search permissions from the dashboard; when set, onCreateOptionsMenu tints icons with it,
     * otherwise it tints titles.
     */
    public HESearch searchFilter;

    /**
     * Handles bookmark broadcasts from any sender, including this fragment's own broadcastUpdate,
     * by copying the bookmark flag onto the item with the same id.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // Exceptions in the action are caught and logged inside it, so the Completable still
            // completes and onComplete redraws the adapter in every case.
            Completable.fromAction(() -> {
                try {
                    // A missing extra gives -1, which matches no branch, so only the list refresh
                    // in onComplete happens.
                    int action = intent.getIntExtra("extra_interaction_bookmark_action", -1);
                    intent.getIntExtra("extra_interaction_id", -1);
                    final InteractionDetailsModel bookmark = intent.getParcelableExtra("extra_interaction_bookmark");
                    // 42: bookmark state changed
                    if (action == 42) {
                        // This walks the same list the adapter and onInteractionsLoaded use, on
                        // the main thread. Keep the body limited to flag updates, because the
                        // adapter shares this list.
                        for (InteractionDetailsModel interaction : interactions) {
                            if (interaction != null) {
                                // Ids are compared with ==, and break stops at the first match, so
                                // only one item with a given id is updated.
                                if (bookmark.getId() == interaction.getId()) {
                                    interaction.setBookmark(bookmark.isBookmark());
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logException(e);
                }
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            //do nothing
                        }

                        @Override
                        public void onComplete() {
                            // Redraws after each broadcast, even one that changed nothing, so rows
                            // show the new bookmark flag.
                            adapter.refreshItems();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    };

    /**
     * Stores the menu under "app_menu"; getViewModelFactory passes this arguments bundle on to
     * InteractionListViewModelFactory.
     */
    public static InteractionListFragment newInstance(AppMenu interactionMenu) {
        InteractionListFragment fragment = new InteractionListFragment();
        Bundle args = new Bundle();
        args.putParcelable("app_menu", interactionMenu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.he_activity_interactionlist;
    }

    @Override
    public Class<InteractionListViewModel> getViewModelClass() {
        return InteractionListViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The view model gets the application and the fragment arguments, so the fragment must be
        // attached when this runs.
        return new InteractionListViewModelFactory(getActivity().getApplication(), getScreenArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;

        try {
            initViews();
            setupToolbar();

            observeListState();
            observeSurveyState();
            observeMenuViewModel();
            observeErrors();
            observeShare();
            observePermissions();
            observeInteractions();

            // Preloaded data skips the first fetch and turns pull-to-refresh off; otherwise the
            // page the view model currently holds is requested.
            if (viewModel.getPreloadedData() != null) {
                disableSwipeRefresh();
            } else {
                loadPage();
            }

        } catch (Exception e) {
            // Any setup failure is only logged, and the steps after it in the try block are
            // skipped.
            logException(e);
        }

    }

    @Override
    public void onEmptyStateRetry() {
        // Retry only refreshes when the list is empty; when items are shown, errors are reported
        // by toast instead of the empty state.
        if(!shouldUseToast()) {
            onRefresh();
        }
    }

    @Override
    public boolean shouldUseToast() {
        // True only when the list exists and has items; it also decides whether the loader shows
        // and whether swipe refresh can be enabled.
        return interactions != null && !interactions.isEmpty();
    }

    @Override
    public void onSocketEventOne() throws Exception {
    }

    @Override
    public void onSocketEventTwo() throws Exception {
    }

    @Override
    public void onPermissionDenied(int permissionId) {
    }

    private Bundle getScreenArguments() {
        return getArguments();
    }

    public final void initViews() {

        swipeRefreshLayout = rootView.findViewById(ViewIds.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Scoped to this fragment, and created before observeSurveyState and observeShare
        // subscribe to it.
        interactionViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        toolbar = rootView.findViewById(ViewIds.app_bar);
        recyclerView = rootView.findViewById(ViewIds.lvInteractions);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A fresh list is made for each new view, and the adapter created below is built on this
        // one.
        interactions = new ArrayList<>();

        if (viewModel.getAppMenu() != null) {
            activityOrigin = ActivityCategory.MENU.getLabel();
            menuId = String.valueOf(viewModel.getAppMenu().getId());
        }

        // The adapter receives this fragment as its ItemClickListener, so row actions come back to
        // onItemActionSelected.
        adapter = new InteractionAdapter(this, getActivity(), interactions, activityOrigin, menuId);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        // The drawable must be set before addItemDecoration below, or the default divider would be
        // used.
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.divider_socialfeed_item));
        localBroadcastHelper = LocalBroadcastManager.getInstance(getActivity());
        // This is registered here and removed in onDestroyView, so each view registers the
        // receiver once.
        localBroadcastHelper.registerReceiver(updateReceiver, new IntentFilter("interaction_object_update_action"));
        recyclerView.addItemDecoration(divider);

        // Removing the animator makes refreshItems and updateItem redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);

        initScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

        if (swipeRefreshLayout != null) {
            // Spinner colors follow the toolbar theme: toolbar foreground for the arrow, toolbar
            // background behind it.
            swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    public final void setupToolbar() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the survey_list
        // string.
        ToolbarTheme.applyActivityToolbar((AppCompatActivity) getActivity(), toolbar,
                TextUtils.isEmpty(viewModel.getTitle()) ? getResources().getString(StringResources.survey_list) : viewModel.getTitle(), true);
    }

    private void initScrollListener() {
        // Drives paging and pull-to-refresh: reaching the end asks for the next page, and leaving
        // the top of the list turns swipe refresh off.
        scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (viewModel.canLoadMore()) {
                    // A footer row shows progress only while more pages exist; the page number
                    // below is advanced either way, for example from 2 to 3.
                    adapter.addLoadingFooter();
                }
                viewModel.setPageNumber(viewModel.getPageNumber() + 1);
                loadPage();
            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onNotAtTop() {
                disableSwipeRefresh();
            }

            @Override
            public void onAtTop() {
                // Refresh is turned back on only if the list has items, because enableSwipeRefresh
                // checks shouldUseToast.
                enableSwipeRefresh();
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.canLoadMore();
            }
        };
    }

    public final void loadPage() {
        // Results come back through getInteractionsLiveData to onInteractionsLoaded, and failures
        // through getErrorLiveData to handleLoadError.
        viewModel.fetchInteractions(viewModel.getListRequest());
    }

    public final void disableSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    public final void enableSwipeRefresh() {
        if (shouldUseToast()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
            }
        }
    }

    private void observeListState() throws NullPointerException {
        // Both list-state and survey-state values go to applyLoadingState, so the two sources
        // share one loader and refresh spinner.
        viewModel.getListStateLiveData().observe(this, this::handleListState);
    }

    private void observeSurveyState() throws NullPointerException {
        interactionViewModel.getLoadingState().observe(this, this::handleSurveyState);
    }

    private void observeMenuViewModel() throws NullPointerException {
        viewModel.getLoadingState().observe(this, this::onLoadingStateChanged);
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(this, this::handleLoadError);
    }

    private void observeShare() {
        interactionViewModel.getShareLiveData().observe(this, this::onShareReceived);
    }

    private void observePermissions() {
        // The observer is added only when hosted by DashboardActivity with a view model; otherwise
        // searchFilter stays null and menu titles are tinted.
        if (getActivity() instanceof DashboardActivity && ((DashboardActivity) getActivity()).getViewModel() != null) {
            ((DashboardActivity) getActivity()).getViewModel().getPermissionsData()
                    .observe(this, this::onPermissionsChanged);
        }
    }

    public final void observeInteractions() throws NullPointerException {
        // Bound to the view lifecycle, so results stop arriving after onDestroyView, and the list
        // and adapter made by the next initViews receive later pages.
        viewModel.getInteractionsLiveData().observe(getViewLifecycleOwner(), this::onInteractionsLoaded);
    }

    public final void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void onLoadingStateChanged(LoadingState loadingState) {
        try {
            // Exceptions from the loader calls are logged, not passed on to the LiveData dispatch.
            handleLoadingState(loadingState);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void handleLoadingState(LoadingState loadingState) throws Exception {
        // Only the start and completion states act; any other value is ignored.
        switch (loadingState) {
            case LOADING_STARTED:
                showLoader();
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
            default:
                break;
        }
    }

    /**
     * The list-state path; it shares applyLoadingState with the survey-state path below.
     */
    private void handleListState(LoadingState2 loadingState) {
        try {
            applyLoadingState(loadingState);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void handleSurveyState(LoadingState2 loadingState) {
        try {
            applyLoadingState(loadingState);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void applyLoadingState(LoadingState2 loadingState) throws Exception {
        // LOADING shows the full loader only over an empty list, so refreshes over existing rows
        // show just the swipe spinner, and LOADING_COMPLETED clears both.
        switch (loadingState) {
            case LOADING:
                if(!shouldUseToast()) {
                    showLoader();
                }
                break;
            case LOADING_COMPLETED:
                hideLoader();
                stopRefreshing();
                break;
            // The survey and circular loading states both call refreshTheme when they start and
            // detachConnectivity when they complete.
            case SURVEY_LOADING:
                refreshTheme();
                break;
            case SURVEY_LOADING_COMPLETED:
                detachConnectivity();
                break;
            case CIRCULAR_LOADING:
                refreshTheme();
                break;
            case CIRCULAR_LOADING_COMPLETED:
                detachConnectivity();
                break;
            default:
                break;
        }
    }

    public final void handleLoadError(Throwable throwable) {
        try {
            if (adapter != null) {
                // The footer is removed first, so a failed page fetch leaves no spinner row
                // behind.
                adapter.removeLoadingFooter();
            }
            // Only an HTTP 401 counts as an expired session; any other error, for example an HTTP
            // 500 or a network exception, goes to handleError.
            if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                handleSessionExpired();
            } else {
                handleError(throwable);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void onPermissionsChanged(AppPermissions appPermissions) {
        // A null value is ignored, so the last search filter stays in effect.
        if (appPermissions != null) {
            try {
                searchFilter = appPermissions.getSearch();
                if (getActivity() != null) {
                    // Rebuilds the options menu so onCreateOptionsMenu applies the new search
                    // filter.
                    getActivity().invalidateOptionsMenu();
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    public final void onInteractionsLoaded(List<InteractionDetailsModel> list) {
        adapter.removeLoadingFooter();
        // Example: ten items are shown and a refresh at page 0 returns eight, so the list ends
        // with eight; page 1 then returns ten, so it ends with eighteen.
        if (viewModel.getPageNumber() == 0) {
            if (interactions != null && !interactions.isEmpty()) {
                interactions.clear();
            }
        }
        interactions.addAll(list);
        adapter.refreshItems();
    }

    @Override
    public void onRefresh() {
        try {
            // Page 0 makes the next result replace the list instead of being appended.
            viewModel.setPageNumber(0);
            loadPage();
        } catch (Exception e) {
            logException(e);
        }
    }

    public void openSurveyFragment(InteractionDetailsModel item) {
        ArrayList<Pair<View, String>> transitions = new ArrayList<>();
        Bundle args = new Bundle();
        args.putParcelable("survey_details", item);
        // Opens the summary screen with the item under "survey_details"; the transitions list is
        // empty, so no shared elements are passed.
        sharedElementListener.onSharedElements(SummaryFragment.newInstance(args), transitions);
    }

    /**
     * Used when a bookmark is toggled: the row is replaced and redrawn, then the change is
     * broadcast with action 42 so every listening list, this one included, updates its items with
     * the same id.
     */
    public void replaceInteraction(int position, InteractionDetailsModel interaction) {
        interactions.set(position, interaction);
        adapter.updateItem(position, interactions.get(position));
        broadcastUpdate(interaction, 42);
    }

    public void openSurveyOrResults(InteractionDetailsModel item) {
        // Items whose result settings allow individual submissions open the submissions list; all
        // others open a single submission screen marked as the user's own and not from the
        // submission tab.
        if (item.getShowResultToUser() != null && item.getShowResultToUser().isIndividualSubmissions()) {
            ArrayList<Pair<View, String>> transitions = new ArrayList<>();
            Bundle args = new Bundle();
            args.putParcelable("survey_details", item);
            sharedElementListener.onSharedElements(SubmissionsFragment.newInstance(args), transitions);
        } else {
            Bundle bundle = new Bundle();
            ArrayList<Pair<View, String>> transitions = new ArrayList<>();
            bundle.putBoolean("extra_from_submission_tab", false);
            bundle.putBoolean("extra_from_user_submission", true);
            bundle.putParcelable("survey_details", item);
            sharedElementListener.onSharedElements(SubmissionFragment.newInstance(bundle), transitions);
        }
    }

    @Override
    public void onItemActionSelected(int type, Object data, int position) {
        if (type == 9) {
            InteractionDetailsModel item = (InteractionDetailsModel) data;
            // Asks the view model to load full details by id; this fragment starts no navigation
            // here.
            viewModel.loadInteractionDetails(item.getId());
        } else if (type == 20) {
            InteractionDetailsModel item = (InteractionDetailsModel) data;
            // A non-empty redirect URL opens the web view, whose link extra is the leaderboard
            // link; without a URL, the in-app leaderboard opens instead.
            if (item != null && !TextUtils.isEmpty(item.getWebViewRedirectUrl())) {
                Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                intent.putExtra("SELECTED_INTERACTION_ID", item.getId());
                intent.putExtra("EXTRA_ACTIVITY_ORIGIN", ActivityCategory.FEED.getLabel());
                intent.putExtra("EXTRA_ORIGIN_TERM_ID", "");
                intent.putExtra("SELECTED_INTERACTION_WEBLINK", item.getLeaderboardLink());
                intent.putExtra("LABEL", item.getTitle());
                intent.putExtra("SURVEY_DATA_RESULT", item);
                startActivity(intent);
            } else {
                ArrayList<Pair<View, String>> transitions = new ArrayList<>();
                sharedElementListener.onSharedElements(LeaderboardFragment.newSurveyInstance(item.getId(), item.getTitle()), transitions);
            }
        } else if (type == 21) {
            InteractionDetailsModel item = (InteractionDetailsModel) data;
            // Same web view path with the summary link; without a URL, the summary opens only when
            // consolidated submissions are allowed, and otherwise nothing happens.
            if (item != null && !TextUtils.isEmpty(item.getWebViewRedirectUrl())) {
                Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                intent.putExtra("SELECTED_INTERACTION_ID", item.getId());
                intent.putExtra("EXTRA_ACTIVITY_ORIGIN", ActivityCategory.FEED.getLabel());
                intent.putExtra("EXTRA_ORIGIN_TERM_ID", "");
                intent.putExtra("SELECTED_INTERACTION_WEBLINK", item.getSummaryLink());
                intent.putExtra("LABEL", item.getTitle());
                intent.putExtra("SURVEY_DATA_RESULT", item);
                startActivity(intent);
            } else if (item != null && item.getShowResultToUser() != null && item.getShowResultToUser().isConsolidatedSubmissions()) {
                openSurveyFragment(item);
            }
        } else if (type == 51) {
            InteractionDetailsModel item = (InteractionDetailsModel) data;
            // Same web view path with the submissions link; without a URL, openSurveyOrResults
            // picks the submissions screen.
            if (item != null && !TextUtils.isEmpty(item.getWebViewRedirectUrl())) {
                Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                intent.putExtra("SELECTED_INTERACTION_ID", item.getId());
                intent.putExtra("EXTRA_ACTIVITY_ORIGIN", ActivityCategory.FEED.getLabel());
                intent.putExtra("EXTRA_ORIGIN_TERM_ID", "");
                intent.putExtra("SELECTED_INTERACTION_WEBLINK", item.getSubmissionsLink());
                intent.putExtra("LABEL", item.getTitle());
                intent.putExtra("SURVEY_DATA_RESULT", item);
                startActivity(intent);
            } else {
                openSurveyOrResults(item);
            }
        } else if (type == 23) {
            // share request
            if (data instanceof InteractionDetailsModel) {
                try {
                    // Kept so onShareReceived knows which item to share once the link for this id
                    // arrives; requests for any other data type are ignored.
                    selectedInteraction = (InteractionDetailsModel) data;
                    interactionViewModel.loadShare(selectedInteraction.getId());
                } catch (Exception e) {
                    logException(e);
                }
            }
        } else if (type == 42) {
            // bookmark toggled
            replaceInteraction(position, (InteractionDetailsModel) data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (toolbar != null) {
            if (toolbar.getMenu() != null) {
                // Clearing first keeps repeated calls, such as those after invalidateOptionsMenu,
                // from adding the menu items twice.
                toolbar.getMenu().clear();
            }
            toolbar.inflateMenu(MenuRes.menu_idea);
            Menu toolbarMenu = toolbar.getMenu();
            if (toolbarMenu != null) {
                MenuItem postStoryItem = toolbarMenu.findItem(ViewIds.action_post_story);
                // The post-story action from this shared menu resource is always hidden on this
                // screen.
                postStoryItem.setVisible(false);
                if(searchFilter != null) {
                    tintMenuIcons(toolbarMenu, searchFilter);
                } else {
                    tintMenuTitles(toolbarMenu);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ClickThrottle drops rapid repeat taps; the super result is returned whatever the
        // throttle does.
        ClickThrottle.getInstance().throttle(() -> onSearchSelected(item));
        return super.onOptionsItemSelected(item);
    }

    private void onSearchSelected(MenuItem item) {
        // Only the search action navigates; the home item and all others do nothing here, and the
        // view model must have an app menu for the bundle below.
        if (item.getItemId() != android.R.id.home && item.getItemId() == ViewIds.action_search) {
            ArrayList<Pair<View, String>> transitions = new ArrayList<>();
            Bundle bundle = new Bundle();
            bundle.putInt("type_to_open_screen", viewModel.getAppMenu().getDeeplinkMenuType());
            bundle.putBoolean("extra_show_global_search", true);
            bundle.putSerializable("extra_categories", viewModel.getCategories());
            sharedElementListener.onSharedElements(GlobalSearchFragment.newInstance(bundle), transitions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in initViews, so the receiver is not active while the
        // view is gone.
        localBroadcastHelper.unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The action string matches the receiver's filter in initViews, and the bookmark key and
     * action extra are the ones updateReceiver reads.
     */
    private void broadcastUpdate(InteractionDetailsModel interaction, int action) {
        try {
            Intent intent = new Intent("interaction_object_update_action");
            intent.putExtra("extra_interaction_bookmark", interaction);
            intent.putExtra("extra_interaction_bookmark_action", action);
            localBroadcastHelper.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void onShareReceived(ExternalShare externalShare) {
        try {
            // The item's subtitle is overwritten with the share link before sharing; if no share
            // request has set selectedInteraction yet, the resulting exception is logged.
            selectedInteraction.setSubtitle(externalShare.getShareLink());
            HubUtils.shareItem(getActivity(), selectedInteraction);
        } catch (Exception e) {
            logException(e);
        }
    }
}
