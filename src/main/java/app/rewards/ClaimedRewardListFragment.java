/*
 * Shows claimed rewards in a paged RecyclerView backed by ClaimedRewardsViewModel. onViewCreated
 * builds the views, starts loading page 0 and then observes the view model's loading state,
 * failures and reward pages. Each delivered page either replaces the list (on page 0 or a
 * pull-to-refresh) or is appended to it. Refresh, retry, the scroll listener and the error handler
 * all share the page field: they reset it to 0 to start over, raise it before each load-more
 * request and step it back when a request fails. Whether the list holds items decides whether the
 * full-screen loader shows and whether pull-to-refresh is allowed at the top.
 */
package app.rewards;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.rewards2.ClaimedRewardsViewModel;
import app.rewards2.ClaimedRewardsViewModelFactory;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;
import androidx.core.util.Pair;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.rewards.new_models.RewardClaim;

import java.util.ArrayList;

import rewards.adapters.RewardClaimAdapter;

public class ClaimedRewardListFragment extends BaseFragment<ClaimedRewardsViewModel> implements SwipeRefreshLayout.OnRefreshListener, RewardClaimAdapter.ClaimListener {
    public View rootView25;
    public ArrayList<RewardClaim> claimedRewards;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RewardClaimAdapter adapter;
    /**
     * Zero-based index of the last page requested. loadRewards reads it to choose between
     * replacing and appending, so it must be set before each loadClaimedRewards call.
     */
    public int page = 0;
    public Toolbar toolbar39;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onEmptyStateRetry() {
        hideEmptyLayout();
        // Restarting at page 0 makes loadRewards clear the list instead of appending to it.
        page = 0;
        viewModel.loadClaimedRewards(page);
    }

    @Override
    public void onRefresh() {
        // Page 0 and the turning refresh spinner each make loadRewards replace the current items
        // rather than add to them.
        page = 0;
        viewModel.loadClaimedRewards(page);
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public void applyFragmentTheme() {
        try {
            // Both views stay null until initViews runs, so theming before that is skipped rather
            // than failing.
            if (toolbar39 != null)
                toolbar39.setBackgroundColor(getToolbarBackgroundColor());

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
                swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_claimed_rewards_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs in its own try so that a failure to set the language still lets the list load.
        try {
            //set app language;
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        try {
            rootView25 = view;
            page = 0;
            // initViews must come first, because applyFragmentTheme and the handlers behind the
            // observers use the toolbar, refresh layout and adapter it creates.
            initViews();
            applyFragmentTheme();
            viewModel.loadClaimedRewards(page);
            observeLoadState();
            observeErrors();
            observeRewards();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public Class getViewModelClass() {
        return ClaimedRewardsViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Needs an attached activity, since both the application and the activity come from
        // getActivity(); the fragment's arguments are passed on unchanged.
        return new ClaimedRewardsViewModelFactory(this.getActivity().getApplication(), this.getActivity(), this.getArguments());
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void observeLoadState() {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), loadState -> {
            onLoadStateChanged(loadState);
        });
    }

    private void observeErrors() {
        viewModel.getFailure().observe(getViewLifecycleOwner(), throwable -> onLoadError(throwable));

    }

    private void onLoadStateChanged(LoadingState2 loadingState) {
        try {
            if (loadingState == null)
                return;

            // The full-screen loader only shows for a load into an empty list that the refresh
            // spinner isn't already covering. With items present (shouldUseToast true), LOADING
            // shows nothing extra. Other states are ignored.
            switch (loadingState) {
                case LOADING:
                    if (swipeRefreshLayout != null) {
                        if (!swipeRefreshLayout.isRefreshing() && !shouldUseToast())
                            showLoader();

                    } else {
                        if (!shouldUseToast())
                            showLoader();
                    }

                    break;
                case LOADING_COMPLETED:
                    hideLoader();
                    break;

            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void onLoadError(Throwable throwable) {
        try {
            // Pull-to-refresh is turned off after a failure. loadRewards turns it back on when a
            // non-empty page arrives, and so does onAtTop when the list has items.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setActivated(false);
            // Steps back from the page that failed so the next load-more asks for it again: a
            // failed request for page 3 leaves page at 2, and onLoadMore raises it to 3 once more.
            if (page > 0)
                page -= 1;

            handleError(throwable);
            boolean show = shouldUseToast();
            // The loading footer is only ever added after items, so it is only removed when the
            // list is non-empty.
            if (adapter != null && show) {
                adapter.removeLoadingItem();
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    private void observeRewards() {
        viewModel.getClaimedRewards().observe(getViewLifecycleOwner(), rewardClaims -> {
            loadRewards(rewardClaims);
        });
    }

    private void initViews() throws Exception {
        claimedRewards = new ArrayList<>();
        toolbar39 = (Toolbar) rootView25.findViewById(ViewIds.app_bar);

        ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar39,

                getString(StringResources.claimed_rewards));

        swipeRefreshLayout = (SwipeRefreshLayout) rootView25.findViewById(ViewIds.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setActivated(true);

        recyclerView = rootView25.findViewById(ViewIds.rvClaimedRewards);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(createScrollListener(layoutManager));
        adapter = new RewardClaimAdapter(getActivity(), claimedRewards, this, false);
        recyclerView.setAdapter(adapter);
        adapter.refresh();


    }

    private void loadRewards(ArrayList<RewardClaim> rewardClaims) {
        try {
            // A null or empty page changes nothing, so the list, the footer and the refresh
            // layout's state stay as they were.
            if (rewardClaims != null)
                if (!rewardClaims.isEmpty()) {
                    // The old footer is removed first so that it doesn't end up in the middle of
                    // the list once the new items are appended.
                    adapter.removeLoadingItem();
                    // A pull-to-refresh or a page-0 load replaces the list, and any later page is
                    // appended. Example: page 0 with 20 items and then page 1 with 20 more gives
                    // 40 rows.
                    if (swipeRefreshLayout.isRefreshing() || page == 0) {
                        swipeRefreshLayout.setRefreshing(false);
                        claimedRewards.clear();
                    }
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setActivated(true);
                    claimedRewards.addAll(rewardClaims);
                    adapter.refresh();
                    // A new footer is added only while the view model reports more pages, so the
                    // last page ends without one.
                    if (viewModel.hasMore()) {
                        adapter.addLoadingItem();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ClaimedRewardListFragment newInstance() {
        return new ClaimedRewardListFragment();
    }

    @Override
    public void onClaim(RewardClaim reward, int position) {
    }

    @Override
    public void onOpen(RewardClaim reward, int position) {

        // Stays empty, so the transition carries no shared views.
        ArrayList<Pair<View, String>> sharedElements;
        sharedElements = new ArrayList<>();
        // A Tango reward opens its claim screen only while it is not yet redeemed; a redeemed one
        // just shows an error toast. Any other reward opens the details screen with its id,
        // position and title.
        if (reward.isTangoReward()) {
            if (!reward.isRedeemed()) {
                sharedElementListener.onSharedElements(TangoRewardFragment.newInstanceForClaim(reward.getId(), reward.getClaimUrl()), sharedElements);
            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(StringResources.error_redeemed_tango_reward), Toast.LENGTH_SHORT).show();
            }
        } else {
            sharedElementListener.onSharedElements(ClaimedRewardDetailsFragment2.newInstance(reward.getId(), position, false, reward.getTitle()), sharedElements);
        }
    }

    @Override
    public boolean shouldUseToast() {
        // Acts here as "the list has items": the loader, the removal of the footer after an error,
        // and onAtTop all depend on it.
        return claimedRewards != null && !claimedRewards.isEmpty();
    }

    public PaginationScrollListener createScrollListener(LinearLayoutManager layoutManager) {
        return new PaginationScrollListener(layoutManager) {
            @Override
            public void onNotAtTop() {
                //prevent swipeRefreshListener from being triggered on scrolling down
                if (ClaimedRewardListFragment.this.swipeRefreshLayout != null) {
                    ClaimedRewardListFragment.this.swipeRefreshLayout.setEnabled(false);
                    ClaimedRewardListFragment.this.swipeRefreshLayout.setRefreshing(false);
                    ClaimedRewardListFragment.this.swipeRefreshLayout.setActivated(false);
                }
            }

            @Override
            public void onAtTop() {
                // Pull-to-refresh comes back at the top only when items are shown, so an empty
                // list stays without it after an error has disabled it.
                if (ClaimedRewardListFragment.this.shouldUseToast())
                    if (ClaimedRewardListFragment.this.swipeRefreshLayout != null) {
                        ClaimedRewardListFragment.this.swipeRefreshLayout.setEnabled(true);
                        ClaimedRewardListFragment.this.swipeRefreshLayout.setActivated(true);
                    }
            }

            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onScrollDragging() {
            }

            @Override
            public boolean canLoadMore() {
                return ClaimedRewardListFragment.this.viewModel.hasMore();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request so that loadRewards sees a non-zero page
                // and appends; onLoadError rolls it back if the request fails.
                if (canLoadMore()) {
                    ClaimedRewardListFragment.this.page += 1;
                    try {
                        ClaimedRewardListFragment.this.viewModel.loadClaimedRewards(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
