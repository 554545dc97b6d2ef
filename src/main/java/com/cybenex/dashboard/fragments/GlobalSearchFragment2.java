/*
 * Shows paged search results with pull-to-refresh, sending each search to the view model as a
 * product search when screenType is 3 and as a global search otherwise. onCreate reads filters
 * from the arguments, and onCreateView builds the list and LiveData observers, so performSearch,
 * retry and refresh need the view to exist first. Pages come back through the observers and are
 * merged into the feeds list the adapter shares, with pageNumber and isNewSearch deciding whether
 * to replace or append. The scroll listener loads more pages and reports newly seen items once
 * each, and a local broadcast receiver updates matching content items in place.
 */
package com.cybenex.dashboard.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;

import callbacks.ItemClickListener;

import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.viewmodels.ProductSearchRequestModel;
import com.cybenex.dashboard.newmodels.GlobalSearchRequestModel;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.viewmodels.DashboardSearchViewModel;
import com.cybenex.dashboard.viewmodels.DashboardSearchViewModelFactory;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ErrorType;
import app.error.ErrorViewItem;

import app.feed.SearchFeedAdapter;

import app.helpers.AppHelper;
import app.helpers.GreetingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import permissions.ChatPermissionCodes;

import app.comments.RecognitionDetailFragment;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.upload.LoadingState2;

import app.activitytracking.ActivityTrackerPresenter;

import androidx.core.util.Pair;

public class GlobalSearchFragment2 extends BaseFragment<DashboardSearchViewModel> implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener, AppHelper.DialogCallback {

    /**
     * Text of the current search, sent with each request and passed to every tracking call;
     * performSearch stores it even when the text is too short to search.
     */
    private String searchText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchFeedAdapter adapter;

    /**
     * Offset sent with the next request: 0 for the first page, raised by one on each load-more,
     * reset to 0 by a new search, refresh or retry, and lowered by one again when a request after
     * the first page fails.
     */
    private int pageNumber = 0;
    /**
     * The adapter is built on this same list instance, so results are added here and then
     * announced with notifyDataSetChanged rather than handed to the adapter.
     */
    private ArrayList<UnifiedFeed> feeds;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by performSearch so that the next result or error clears the previous search's items
     * instead of appending to them.
     */
    private boolean isNewSearch;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * A value of -1 means no tab or tab filter, and buildGlobalSearchRequest then sends null for
     * it.
     */
    private int tabId, tabFilterId;
    /**
     * A screenType of 3 routes searches to searchProducts; any other value, including the -1
     * default, uses searchGlobal.
     */
    private int screenType,sortFilter;
    private int socialChannelId;
    private ArrayList<Integer> categories = new ArrayList<>();
    private int postedBy = 0;
    /**
     * Content from the last calendar action (type 3), kept so that onPermissionDenied can add the
     * same calendar event again.
     */
    private Content selectedContent;

    public static GlobalSearchFragment2 newInstance(Bundle bundle){
        GlobalSearchFragment2 searchFragment = new GlobalSearchFragment2();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its field default (0 for the ints, an empty
        // categories list), not the -1 defaults used below.
        if (getArguments() !=null){
            tabId = getArguments().getInt("extra_tab_id",-1);
            tabFilterId = getArguments().getInt("extra_tabFilter_id",-1);
            screenType = getArguments().getInt("type_to_open_screen",-1);
            sortFilter = getArguments().getInt("extra_sort_filter",1);
            socialChannelId = getArguments().getInt("extra_social_channel_id",-1);
            postedBy = getArguments().getInt("extra_posted_by",0);
            // A missing extra yields null, which is replaced by an empty list so later code can
            // test for emptiness.
            categories = (ArrayList<Integer>) getArguments().getSerializable("extra_categories");
            if (categories == null)
                categories = new ArrayList<> ();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The view model outlives a recreated activity, so it is given the current one.
        viewModel.activity = getActivity();
        // Runs before getString below, so the empty-search message is read after the stored locale
        // has been applied.
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));

        try {

            // The screen starts in the empty-search state before any search has run; onFeedsLoaded
            // hides it through hideEmptyLayout once a page arrives.
            handleError(new ErrorViewItem(getString(StringResources.error_empty_search_content), ErrorType.ERROR_VIEW));

            initViews();

        } catch (Exception e) {
            // A failure while building the views is logged, and rootView is still returned.
            logException(e);
        }

        return rootView;

    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public boolean shouldUseToast() {
        return false;
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_global_search;
    }

    @Override
    public Class<DashboardSearchViewModel> getViewModelClass() {
        return DashboardSearchViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new DashboardSearchViewModelFactory(getActivity().getApplication(),getActivity());
    }

    private void initViews() throws Exception {

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // This receiver is registered on every onCreateView and unregistered in onDestroy. Any earlier
        // registration is removed first, so a later view does not register the receiver twice.
        localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
        localBroadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView)rootView.findViewById(ViewIds.rvGlobalSearch);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        feeds = new ArrayList<>();
        adapter = new SearchFeedAdapter(this, feeds);
        recyclerView.setAdapter( this.adapter );

        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.divider_socialfeed_item));
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setItemAnimator(null);

        // Uses the default ViewModelProvider scoped to this fragment, not the factory from
        // getViewModelFactory.
        trackingViewModel = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);

        endlessScrollListener = new PaginationScrollListener(layoutManager) {

            @Override
            public void onLoadMore() {

                // The page is raised before the request is built, so the request carries the new
                // offset; onFeedsError lowers it again if the request fails.
                pageNumber += 1;
                recyclerView.getRecycledViewPool().clear();
                if(screenType==3){
                    viewModel.searchProducts(buildProductSearchRequest());
                }else{
                    viewModel.searchGlobal(buildGlobalSearchRequest(),tabId,screenType);
                }
            }

            @Override
            public void onNotAtTop() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setActivated(false);
                }
            }

            @Override
            public void onAtTop() {
                if (shouldUseToast() && swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setActivated(true);
                }
                try {
                    // Reaching the top reports the items visible so far, and trackFeedItems skips
                    // positions that were already tracked.
                    trackFeedItems(layoutManager.findLastVisibleItemPosition());
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public boolean canLoadMore() {
                // Paging stops once the view model reports no more pages; the same flag decides
                // whether onFeedsLoaded adds a loading row.
                return viewModel.isHasMore();
            }

            @Override
            public void onScrollIdle() {
                try{
                    // If no positions have been seen yet, Collections.max throws on the empty
                    // collection, and that exception is caught and logged like any other.
                    trackFeedItems(Collections.max(endlessScrollListener.getSeenPositions()));
                }catch (Exception e){
                    logException(e);
                }
            }

            @Override
            public void onScrollDragging() {
                try{
                    AppHelper.hideKeyboard(getActivity());
                }catch (Exception e){
                    logException(e);
                }
            }


        };
        recyclerView.addOnScrollListener(endlessScrollListener);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Refresh stays disabled until a page loads: onFeedsLoaded enables it, and onFeedsError
        // disables it again.
        swipeRefreshLayout.setEnabled(false);
        applyRefreshColors();

        // The observers use getViewLifecycleOwner, so each recreated view registers its own set
        // and the old set stops with the old view.
        observeStates();

        observeFeeds();

        observeErrors();

    }

    private void applyRefreshColors() throws Exception {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }
    /*******************************************************************************************************************************/
    //--------------------------------------
    // Observing-Data/States/Errors
    //--------------------------------------
    /*******************************************************************************************************************************/
    private int maxPositionSeen = 0;
    private int trackedUpToPosition = 0;//only track when reached higher position
    private ActivityTrackerPresenter trackingViewModel;

    // Tracks the feed items seen up to the given position that were not tracked yet
    private void trackFeedItems(int lastPosition) throws Exception {
        // maxPositionSeen is one past the last seen index. For example, with trackedUpToPosition
        // at 0, lastPosition 4 gives 5 and tracks items 0 to 4. A later call with lastPosition 2
        // gives 3, which is not above 5, so nothing is sent again.
        maxPositionSeen = lastPosition + 1;
        // Nothing is tracked when the position lies beyond the loaded list or when it was already
        // covered.
        if (feeds.size() >= maxPositionSeen && trackedUpToPosition < maxPositionSeen) {
            List<UnifiedFeed> seenFeeds = feeds.subList(trackedUpToPosition, maxPositionSeen);
            // The mark moves before the tracking call, so if that call throws, these items are not
            // sent again.
            trackedUpToPosition = maxPositionSeen;
            trackingViewModel.trackFeedActivities(seenFeeds, ActivityCategory.SEARCH.getLabel(), searchText);
        }
    }

    private void observeStates() {
        viewModel.getLoadingStatus().observe(getViewLifecycleOwner(), this::onStateChanged);
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::onFeedsError);

    }

    private PaginationScrollListener endlessScrollListener;

    private void observeFeeds() throws Exception {
        viewModel.getFeeds().observe(getViewLifecycleOwner(), this::onFeedsLoaded);

    }

    private void onStateChanged(LoadingState2 state) {
        try{
            handleState(state);
        }catch(Exception e){
            logException(e);
        }
    }

    private void handleState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                // The loader is shown only when pull-to-refresh is not already showing its own
                // indicator.
                if (!swipeRefreshLayout.isRefreshing() && !shouldUseToast()) {
                    showLoader();
                }
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
            case SURVEY_LOADING:
                refreshTheme();
                break;
            case SURVEY_LOADING_COMPLETED:
                detachConnectivity();
                break;
            default:
                break;
        }
    }
    /*******************************************************************************************************************************/
    //--------------------------------------
    // On Widgets Interaction
    //--------------------------------------
    /*******************************************************************************************************************************/
    @Override
    public void onItemActionSelected(int type, Object receivedObject, int fragmentType) {

        // type is an action code: 8 opens a social feed detail, 0 opens content, 16 opens a
        // profile by integer id, 3 adds a calendar event, and 9 loads interaction details.
        // receivedObject is cast to the class each code expects, so it must match that code.
        if (type == 8) {
            try {
                SocialFeedDataModel socialFeedDataModel = (SocialFeedDataModel) receivedObject;
                ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                sharedElementListener.onSharedElements(SocialFeedDetailFragment.newInstance(getActivity(), socialFeedDataModel,socialFeedDataModel.getId(), fragmentType, false), sharedViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            try {
                Content mContent = (Content) receivedObject;
                ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                // Content of type 7 opens the recognition detail screen; every other type is
                // opened through HubUtils.openContent.
                if(mContent.getType()==7) {
                    sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(mContent), sharedViews);
                }
                else{
                    HubUtils.openContent(getActivity(),mContent,sharedElementListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 16) {
            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();

            sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), (Integer) receivedObject, false),sharedViews);

        } else if (type == 3){
            // Stored before the calendar call, so a later permission result can repeat the call
            // with the same content.
            this.selectedContent = (Content) receivedObject;
            try{
                GreetingHelper.addCalendarEvent(getContext(), this.selectedContent);
            }catch(Exception e){
                logException(e);
            }
        } else if (type == 9) {

            InteractionDetailsModel data = (InteractionDetailsModel) receivedObject;
            // Only the id is passed, and the view model loads the details itself.
            viewModel.loadInteractionDetails(data.getId());
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Request code 3 repeats the calendar event for the content saved by the last type-3
        // action.
        if(requestCode == 3) {
            try {
                GreetingHelper.addCalendarEvent(getContext(), this.selectedContent);
            } catch (Exception e) {
                logException(e);
            }
        }

    }

    @Override
    public void onEmptyStateRetry() {
        if (shouldUseToast())
            return;
        // With the OR, the condition passes whenever searchText is non-null and not blank after
        // trimming.
        if (searchText!=null && ((!TextUtils.isEmpty(searchText.trim())) || searchText.trim().length() > 2)) {
            // Reset the page number and search again
            pageNumber = 0;
            if(screenType==3){
                viewModel.searchProducts(buildProductSearchRequest());
            }else{
                viewModel.searchGlobal(buildGlobalSearchRequest(),tabId,screenType);
            }

        }
    }

    public void performSearch(String searchTxt) {
        try {

            // Text shorter than two characters after trimming clears the list and shows the
            // empty-search message instead of searching. For example, " a " trims to "a", which
            // has length 1, so no request is sent. A null argument throws at trim, and the
            // exception is logged.
            if (TextUtils.isEmpty(searchTxt.trim()) || searchTxt.trim().length() < 2) {

                feeds.clear();
                searchText = searchTxt;
                adapter.notifyDataSetChanged();
                handleError(new ErrorViewItem(getString(StringResources.error_empty_search_content), ErrorType.ERROR_VIEW));
            }
            else if(searchTxt.trim().length()>=2){
                isNewSearch = true;
                this.searchText = searchTxt;
                pageNumber = 0;
                if(this.screenType==3){
                    viewModel.searchProducts(buildProductSearchRequest());
                }else{
                    viewModel.searchGlobal(buildGlobalSearchRequest(),tabId,screenType);
                }
            }


        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * When the tab is the content tab and the feed tab is enabled, only text and offset are sent.
     * Otherwise -1 tab and filter ids become null, a screenType other than -1 is added as a type,
     * a social channel is added only for the social type, and categories are set only when the
     * list is non-empty.
     */
    private GlobalSearchRequestModel buildGlobalSearchRequest(){
        GlobalSearchRequestModel globalSearchRequestModel = new GlobalSearchRequestModel();
        globalSearchRequestModel.setSearch(this.searchText);
        // The offset is the page number itself, not the page number times a page size.
        globalSearchRequestModel.setOffset(pageNumber);
        if (this.tabId == HubUtils.ActionCategory.CONTENT.getValue() && AppHelper.isFeedTabEnabled(getContext())) {
            return globalSearchRequestModel;
        }
        if (this.tabId!=-1)
            globalSearchRequestModel.setTabId(this.tabId);
        else
            globalSearchRequestModel.setTabId(null);
        if (this.tabFilterId!=-1)
            globalSearchRequestModel.setTabFilterId(this.tabFilterId);
        else
            globalSearchRequestModel.setTabFilterId(null);
        if (this.screenType!=-1) {
            globalSearchRequestModel.addType(this.screenType);

            if (this.screenType == DeepLinkHandler.ContentCategory.SOCIAL.getValue() && this.socialChannelId != -1) {
                globalSearchRequestModel.addSocialChannelId(this.socialChannelId);
            }
        }

        if (categories != null &&
            !categories.isEmpty()){
            globalSearchRequestModel.setCategoryIds(categories);
        }
        return globalSearchRequestModel;
    }
    /**
     * Product searches ask for 10 items per page and carry type, sort and source, with no tab or
     * category filters.
     */
    private ProductSearchRequestModel buildProductSearchRequest(){
        ProductSearchRequestModel productSearchRequestModel = new ProductSearchRequestModel();
        productSearchRequestModel.setSearch(this.searchText);
        productSearchRequestModel.setOffset(pageNumber);
        productSearchRequestModel.setLimit(10);
        productSearchRequestModel.setType(this.screenType);
        productSearchRequestModel.setSort(sortFilter);
        productSearchRequestModel.setSource(postedBy);

        return productSearchRequestModel;

    }

    /******************************************************************************************************************************/
    //--------------------------------------
    // Refreshing UI methods/Loading/Errors
    //--------------------------------------
    /*******************************************************************************************************************************/
    @Override
    public void onRefresh() {

        // Refresh reloads from the first page with the current filters. isNewSearch is not set
        // here, so onFeedsLoaded replaces the list because pageNumber is 0.
        pageNumber = 0;
        if(screenType==3){
            viewModel.searchProducts(buildProductSearchRequest());
        }else{
            viewModel.searchGlobal(buildGlobalSearchRequest(),tabId,screenType);
        }

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        ChatPermissionCodes.request(this);
    }
    /**
     * A new search or page 0 empties the list and resets tracking, so the page replaces the old
     * items. Any other page is appended after the loading row is removed, and a new loading row is
     * added while more pages remain. For example, page 0 with 10 items shows 10 items plus the
     * row, and page 1 with 10 more shows 20 plus the row.
     */
    private void onFeedsLoaded(List<UnifiedFeed> strings) {

        if (isNewSearch) {
            isNewSearch = false;
            if (feeds != null)
                feeds.clear();
            trackedUpToPosition = 0;
        }

        hideEmptyLayout();
        if (pageNumber == 0) {
            if (feeds != null)
                feeds.clear();
            trackedUpToPosition = 0;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setActivated(true);
        }
        adapter.removeLoadingItem();
        feeds.addAll(strings);
        adapter.notifyDataSetChanged();
        if (viewModel.isHasMore()) {
            adapter.addLoadingItem();
        }
    }

    private void onFeedsError(Throwable t) {
        // Stepping back means the next load-more asks for the same page again. For example, a
        // failed page 2 leaves pageNumber at 1, and scrolling raises it to 2 again; page 0 stays
        // at 0.
        if (pageNumber > 0)
            pageNumber -= 1;
        // Refresh stays disabled after an error until a later successful load enables it.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setActivated(false);
        // A new search that finds nothing (the view model's empty-page error) takes the previous
        // results away under the empty state.
        if (isNewSearch) {
            isNewSearch = false;
            feeds.clear();
            adapter.notifyDataSetChanged();
        }
        handleError(t);
        // Removes the loading row so the list no longer shows a pending page after the failure.
        if (adapter!=null)
            adapter.removeLoadingItem();
    }

    /**
     * Receives content_object_update_action broadcasts from the local broadcast manager and
     * patches the matching items in feeds without reloading the search.
     */
    private BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        private void handleContentUpdate(Intent intent) throws Exception {
            try{
                int contentAction = intent.getIntExtra("extra_content_action", -1);
                int contentId = intent.getIntExtra("extra_content_id", -1);
                int commentCount = intent.getIntExtra("extra_content_comment_count", -1);

                // Action 9 copies the liked, like-count and viewed fields onto the matching item.
                // Action 16 replaces the item's content with the broadcast one. Any other action
                // changes nothing, but the adapter is still notified.
                if (contentAction == 9) {
                    if (feeds == null || feeds.isEmpty())
                        return;
                    Content selectedContent = intent.getParcelableExtra("extra_content_item");
                    for (UnifiedFeed detail : feeds) {
                        // Only items of feed type 0 are checked here, and the loop stops at the
                        // first content id match.
                        if (detail.getType() == 0) {
                            Content currentItem = detail.getContent();

                            if (currentItem != null && selectedContent != null &&
                                    selectedContent.getContentId() == currentItem.getContentId()) {
                                currentItem.setLiked(selectedContent.isLiked());
                                currentItem.setLikeCount(selectedContent.getLikeCount());
                                currentItem.setViewed(selectedContent.isViewed());
                                break;
                            }
                        }
                    }
                }
                else if (contentAction == 16) {
                    if (feeds == null || feeds.isEmpty())
                        return;
                    Content selectedContent = intent.getParcelableExtra("extra_content_item");
                    for (UnifiedFeed detail : feeds) {
                        // Here any item that holds content is checked, whatever its feed type.
                        if (detail != null && detail.getContent() != null) {
                            Content currentItem = detail.getContent();
                            if (currentItem != null && selectedContent != null &&
                                    selectedContent.getContentId() == currentItem.getContentId()) {
                                detail.setContent(selectedContent,getActivity());
                                break;
                            }
                        }
                    }
                }
            }catch(Exception e){
                // Errors are logged here instead of being rethrown, so the Completable still
                // completes and the adapter is still notified.
                logException(e);
            }
        }
        @Override
        public void onReceive(Context context, Intent intent) {

            // Feed items are mutated on the main thread, and the redraw runs there as well, so
            // the list is only touched from the UI thread.
            Completable.fromAction(()->handleContentUpdate(intent)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    // Runs after every handled broadcast, including those that matched no item.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    logException(e);
                }
            });
        }
    };


    @Override
    public void onDestroy() {
        // This must run before super.onDestroy and must match the registration done in initViews.
        localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
        super.onDestroy();
    }

}
