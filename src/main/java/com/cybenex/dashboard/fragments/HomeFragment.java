/*
 * Builds the dashboard's content tab from a view model. onViewCreated wires the header, the
 * horizontal menu list and the feed list, then subscribes to the view model's live data and starts
 * the first load. Feed pages, menus, featured items and milestones arrive separately through
 * observers. These observers refill the fragment's own lists in place or hand data to the feed
 * adapter, each followed by a notify call. Pull-to-refresh and the empty-state retry both rerun
 * the full load, and scrolling near the end asks for the next page, sending the view model's
 * cursor along.
 */
package com.cybenex.dashboard.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.viewmodels.HomeFragmentViewModel;
import com.cybenex.dashboard.viewmodels.HomeFragmentViewModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.activitytracking.ActivityTrackerPresenter;
import app.feed.ActionSheetAdapter;
import app.feed.FeedAdapter;
import app.feed.MenuAdapter;
import app.ui.callbacks.MenuItemCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.resources3.HubUtils;
import app.helpers.AppHelper;
import app.toolbar.ToolbarTheme;
import com.cybenex.dashboard.activities.DashboardActivity;
import permissions.ChatPermissionCodes;
import callbacks.ItemClickListener;
import com.cybenex.content.new_models.Content;
import app.interaction2.BaseFragment;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.upload.LoadingState2;
import app.overlay.OverlayItem;
import app.overlay.OverlayMenuHelper;
import app.resources3.StringResources;
import com.cybenex.preferences.NewPreferenceHelper;

/**
 * The content tab of the dashboard: its header (the tab's title and the user's picture that
 * opens the drawer), the hub's menus in a row, then the unified feed with the
 * featured items and today's milestones on top. Pulling down reloads it; scrolling to the end
 * loads the next page. A menu opens its screen; one with sub menus lists them in a sheet.
 */
public class HomeFragment extends BaseFragment<HomeFragmentViewModel> implements SwipeRefreshLayout.OnRefreshListener,
        ItemClickListener, MenuItemCallback {

    public static final String KEY_TAB_POSITION = "tab_position";

    /**
     * Read from the arguments in onCreate and used only to tell the header which tab it is in.
     */
    public int tabPosition;
    public RecyclerView feedRecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayoutManager layoutManager;
    public FeedAdapter feedAdapter;
    /**
     * Final and refilled in place, so the adapter built in onViewCreated keeps the same list
     * object across reloads. When milestones exist, index 0 holds the milestone row, so positions
     * here match adapter positions and not feed items.
     */
    public final ArrayList<UnifiedFeed> feeds = new ArrayList<>();
    public MenuAdapter menuAdapter;
    /**
     * onMenus checks whether this is empty to detect the first delivery of menus, which is what
     * triggers the tips.
     */
    public final ArrayList<AppMenu> menus = new ArrayList<>();

    public static HomeFragment newInstance(int tabPosition) {
        HomeFragment fragment = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TAB_POSITION, tabPosition);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built without newInstance, the tab position
        // stays 0.
        if (getArguments() != null) {
            tabPosition = getArguments().getInt(KEY_TAB_POSITION);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_home;
    }

    @Override
    public Class<HomeFragmentViewModel> getViewModelClass() {
        return HomeFragmentViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory takes both the application and the activity, so requireActivity throws if
        // the fragment is not attached.
        return new HomeFragmentViewModelFactory(requireActivity().getApplication(), getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarTheme.showInteractionHeader(this, view.findViewById(ViewIds.app_bar), AppHelper.getContentTabTitle(getActivity()), tabPosition);
        swipeRefreshLayout = view.findViewById(ViewIds.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView menuRecyclerView = view.findViewById(ViewIds.rvHorizontalMenu);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new MenuAdapter(getContext(), menus);
        menuAdapter.setListener(this);
        menuRecyclerView.setAdapter(menuAdapter);
        feedRecyclerView = view.findViewById(ViewIds.rvUnifiedFeed);
        layoutManager = new LinearLayoutManager(getContext());
        feedRecyclerView.setLayoutManager(layoutManager);
        feedAdapter = new FeedAdapter(getContext(), feeds);
        feedAdapter.itemClickListener = this;
        feedRecyclerView.setAdapter(feedAdapter);
        // The refresh gesture can start only once the feed cannot scroll further up, that is, when
        // it is at its top.
        swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> feedRecyclerView.canScrollVertically(-1));
        feedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onFeedScrolled(dy);
            }
        });
        // The observers are bound to the view's lifecycle, so they stop when the view is destroyed
        // and are attached again with the next view before its load starts.
        observeHome();
        loadHome();
    }

    private void observeHome() {
        viewModel.getMenus().observe(getViewLifecycleOwner(), this::onMenus);
        viewModel.getFeaturedItems().observe(getViewLifecycleOwner(), this::onFeaturedItems);
        viewModel.getMilestones().observe(getViewLifecycleOwner(), this::onMilestones);
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingState);
        viewModel.getToastMessage().observe(getViewLifecycleOwner(), this::handleError);
        viewModel.getViewError().observe(getViewLifecycleOwner(), this::handleError);
        try {
            viewModel.getFeeds().observe(getViewLifecycleOwner(), this::onFeedsLoaded);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Loads the menus, the featured items and the first feed page.
     */
    public void loadHome() {
        try {
            viewModel.loadMenusWithBadges();
            viewModel.loadFeaturedItems(new HashMap<>());
            // Offset 0 never carries a cursor, so a reload always starts the feed from its first
            // page.
            viewModel.loadFeeds(feedParams(0));
        } catch (Exception e) {
            logException(e);
        }
    }

    private Map<String, Object> feedParams(int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        // The cursor goes only with later pages, and only when the view model holds a non-empty
        // one. With offset 20 and no cursor, just "offset" = "20" is sent.
        if (offset > 0 && !TextUtils.isEmpty(viewModel.getCursor())) {
            params.put("cursor", viewModel.getCursor());
        }
        return params;
    }

    /**
     * Near the end of the list the next page is requested, once at a time and only while the
     * server reports more.
     */
    private void onFeedScrolled(int dy) {
        // A dy of zero or less ignores upward scrolls and passes with no movement. The loading
        // flag keeps a single page request in flight at a time, and the next-page flag stops
        // requests after the last page.
        if (dy <= 0 || viewModel.isFeedLoading() || !viewModel.isHasNextPage()) {
            return;
        }
        // With 20 rows the next page is requested once row 18, the second to last, is visible. The
        // offset sent is feeds.size(), which also counts the milestone row when it is there.
        if (layoutManager.findLastVisibleItemPosition() >= feeds.size() - 2) {
            try {
                viewModel.loadMoreFeeds(feedParams(feeds.size()));
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    private void onFeedsLoaded(ArrayList<UnifiedFeed> loaded) {
        if (loaded == null) {
            return;
        }
        // Each delivery replaces the whole list. The clear also removes the milestone row, so it
        // is put back before the adapter is told.
        feeds.clear();
        feeds.addAll(loaded);
        showMilestoneRow();
        feedAdapter.notifyDataSetChanged();
    }

    /** Puts the milestones' row (the adapter's type 44) on top of the feed while there are milestones. */
    private void showMilestoneRow() {
        // The row is added only when the adapter has milestones and the first entry is not already
        // a milestone row. Repeated calls from the feed and milestone observers therefore never
        // stack two rows, and an empty feed still gets the row.
        if (feedAdapter.hasMilestones() && (feeds.isEmpty() || feeds.get(0) == null || feeds.get(0).getType() != 44)) {
            UnifiedFeed row = new UnifiedFeed();
            row.setType(44);
            feeds.add(0, row);
        }
    }

    private void onMenus(ArrayList<AppMenu> loaded) {
        // Captured before the clear, so the tips appear only when the menus go from none to some,
        // not on every reload.
        boolean firstShown = menus.isEmpty();
        menus.clear();
        if (loaded != null) {
            menus.addAll(loaded);
        }
        menuAdapter.notifyDataSetChanged();
        if (firstShown && !menus.isEmpty()) {
            showTips();
        }
    }

    /**
     * The first-run tips of the tab, its menus and then its featured items, each shown until
     * seen or skipped.
     */
    private void showTips() {
        ArrayList<OverlayItem> tips = new ArrayList<>();
        tips.add(tip("overlay_menu_menus", StringResources.overlay_message_quick_launch, requireView().findViewById(ViewIds.rvHorizontalMenu)));
        tips.add(tip("overlay_menu_featured", StringResources.overlay_message_featured, feedRecyclerView));
        // Nothing runs after the tips close, because the completion callback is empty.
        OverlayMenuHelper.showOverlayIfEnabled(getActivity(), tips, ViewIds.targetLayout1, ViewIds.btnSkip1, "overlay_menu_menus", () -> { });
    }

    private OverlayItem tip(String key, int message, View anchor) {
        OverlayItem item = new OverlayItem();
        item.setTitle("");
        item.setSubtitle(getString(message));
        item.setDescription(key);
        // The boolean stored under the tip's key decides whether it is still shown. The same key
        // is carried in the description.
        item.setVisible(NewPreferenceHelper.getBooleanValue(getActivity(), key));
        item.setAnchor(anchor);
        return item;
    }

    @Override
    public void bindMenuItem(View itemView, AppMenu menu, AppStyle style, int position) {
        try {
            // A failure in tracking is only logged, so the click still goes on to open the menu.
            new ViewModelProvider(this).get(ActivityTrackerPresenter.class).trackMenuClicks(Collections.singletonList(menu));
        } catch (Exception e) {
            logException(e);
        }
        // A menu flagged as having sub menus but with a null or empty list falls through to the
        // type check and is opened directly.
        if (menu.isHasSubMenu() && menu.getSubMenus() != null && !menu.getSubMenus().isEmpty()) {
            showSubMenus(menu.getSubMenus());
        } else if (menu.getAppMenuType() == 14) {
            // The scan menu opens the QR scanner once the camera is allowed (code 4).
            ChatPermissionCodes.requestCameraPermission(this);
        } else {
            HubUtils.openMenu(getActivity(), sharedElementListener, menu, false);
        }
    }

    private void showSubMenus(ArrayList<AppMenu> subMenus) {
        BottomSheetDialog sheet = new BottomSheetDialog(requireContext());
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        ActionSheetAdapter adapter = new ActionSheetAdapter(requireContext(), subMenus);
        // The sheet is dismissed before the chosen sub menu opens. The position indexes the same
        // list that was given to the adapter.
        adapter.setActionListener(position -> {
            sheet.dismiss();
            HubUtils.openMenu(getActivity(), sharedElementListener, subMenus.get(position), false);
        });
        list.setAdapter(adapter);
        sheet.setContentView(list);
        sheet.show();
    }

    private void onFeaturedItems(ArrayList<HEFeaturedItem> featuredItems) {
        if (featuredItems != null) {
            feedAdapter.setFeaturedItems(featuredItems);
        }
    }

    private void onMilestones(ArrayList<MilestoneData> milestones) {
        if (milestones != null) {
            feedAdapter.setMilestones(milestones);
            // Milestones can arrive after the feed, so the row is checked again here and not only
            // when the feed loads.
            showMilestoneRow();
            feedAdapter.notifyDataSetChanged();
        }
    }

    private void onLoadingState(LoadingState2 state) {
        // Only completion stops the refresh spinner; any other state leaves it as it is.
        if (state == LoadingState2.LOADING_COMPLETED) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A card's actions: 0 opens the content, 1 (like), 4 (an event's answer), 29 and 40 (bookmark)
     * put the item the server answered back in its row.
     */
    @Override
    public void onItemActionSelected(int action, Object item, int position) {
        try {
            if (action == 0 && item instanceof Content) {
                HubUtils.openContent(getActivity(), (Content) item, sharedElementListener);
            } else if ((action == 1 || action == 4 || action == 29 || action == 40) && item instanceof Content && position < feeds.size()) {
                feeds.get(position).setContent((Content) item, getActivity());
                feedAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onRefresh() {
        loadHome();
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public void onEmptyStateRetry() {
        loadHome();
    }

    @Override
    public boolean shouldUseToast() {
        return true;
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if (requestCode == 4 && getActivity() instanceof DashboardActivity) {
            HubUtils.launchCamera(getActivity(), ((DashboardActivity) getActivity()).activityResultLauncher);
        }
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
