/*
 * Shows a paged, pull-to-refresh list of Content from ContentViewModel. onCreateView builds the
 * adapter over the shared contents list, attaches a scroll listener, registers the LiveData
 * observers and requests page 0. Scrolling near the end increments page and requests the next page
 * while the view model reports more pages, and a refresh sets page back to 0. onContentsLoaded
 * clears the list when page is 0 and appends otherwise, then adds a loading footer if more pages
 * remain. Taps reported with action id 45 open the content detail screen.
 */
package com.cybenex.publiccontent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.media2.SectionDividerDecoration;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import callbacks.Holder;
import callbacks.ItemClickListener;

import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.activities.AppContentActivity;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import publiccontent.ui.ContentAdapter;

import viewmodels.ContentViewModel;
import viewmodels.ContentViewModelFactory;

import app.upload.LoadingState2;

public class NewsFragment extends BaseFragment<ContentViewModel> implements Holder, SwipeRefreshLayout.OnRefreshListener, ItemClickListener {

    public ContentAdapter adapter;
    public List<Content> contents;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    /**
     * Index of the last requested page. onRefresh and the scroll listener write it, and
     * onContentsLoaded reads it to choose between replacing and appending.
     */
    public int page = 0;
    public LoadingState2 loadState;

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_public_content_news_tab;
    }

    @Override
    public Class<ContentViewModel> getViewModelClass() {
        return ContentViewModel.class;
    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public boolean shouldUseToast() {
        try {
            // The result is true only when contents exists and holds at least one item.
            return contents != null && (contents == null || !contents.isEmpty());
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new ContentViewModelFactory(getActivity().getApplication(), getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupRecyclerView reads rootView, so it must run after the super call.
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            setupRecyclerView();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }



    @Override
    public void onRefresh() {
        try {
            // Any loading footer is removed before the restart at page 0, so the next
            // onContentsLoaded replaces the list.
            resetAdapterState();
            page = 0;
            viewModel.loadContents(page);

        } catch (Exception exception) {
            logException(exception);
        }
    }

    @Override
    public void onEmptyStateRetry() {

        onRefresh();
    }

    private void resetAdapterState() {
        // The footer is removed only when the adapter reports it is currently showing.
        if (adapter != null && adapter.isLoadingMore()) {
            adapter.removeLoadingFooter();
        }
    }

    private void setupRecyclerView() throws Exception {

        contents = new ArrayList<>();
        adapter = new ContentAdapter(contents, this);
        RecyclerView recyclerView = rootView.findViewById(ViewIds.recyclerview);
        refreshLayout = rootView.findViewById(ViewIds.swipe_refresh);
        // A 150-pixel pull is required before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(150);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Without an item animator, notifyDataSetChanged redraws the rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.divider_socialfeed_item));
        recyclerView.addItemDecoration(itemDecoration);
        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(getActivity(), getResources().getColor(ColorIds.app_default_bg_color));
        recyclerView.addItemDecoration(dividerDecoration);

        PaginationScrollListener mScrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {

                // Each load-more step requests the following page; for example, page 0 becomes 1
                // and loadContents(1) is called.
                if (canLoadMore()) {
                    page = page + 1;
                    viewModel.loadContents(page);
                }
            }

            @Override
            public boolean canLoadMore() {
               return viewModel.hasMorePages();
            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onNotAtTop() {
                // Pull-to-refresh is enabled only at the top of the list, so a downward scroll
                // elsewhere is not taken as a refresh.
                refreshLayout.setEnabled(false);

            }

            @Override
            public void onAtTop() {
                refreshLayout.setEnabled(true);


            }
        };
        recyclerView.addOnScrollListener(mScrollListener);

        // The observers are registered before the first loadContents call below.
        observeErrorsAndContentsSetup();

        viewModel.loadContents(page);
        refreshLayout.setOnRefreshListener(this);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            refreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    private void observeErrorsAndContentsSetup() throws Exception {
        observeLoadState();
        observeContents();
        observeErrors();
    }

    private void observeLoadState() throws NullPointerException {

        // Using the view lifecycle owner detaches the observer when the view is destroyed.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleLoadState);
    }

    private void handleLoadState(LoadingState2 loadState) {
        try {
            applyLoadState(loadState);
        } catch (Exception e) {
            logException(e);
        }

    }

    private void observeContents() {

        viewModel.getContents().observe(getViewLifecycleOwner(), this::onContentsLoaded);
    }

    private void applyLoadState(LoadingState2 loadState) {
        this.loadState = loadState;
        // Each state is stored in loadState and mapped to a BaseFragment call; only the four
        // listed states trigger an action.
        switch (loadState) {
            case LOADING:
                showLoader();
                break;

            case LOADING_COMPLETED:
                hideLoader();
                break;

            case CIRCULAR_LOADING:
                refreshTheme();
                break;

            case CIRCULAR_LOADING_COMPLETED:
                detachConnectivity();
                break;

        }
    }

    private void observeErrors() throws Exception {

        viewModel.getErrors().observe(getViewLifecycleOwner(), this::showLoadError);
    }

    @Override
    public void onItemActionSelected(int actionId, Object data, int position) {

        // Only action id 45 is handled: data is cast to Content and passed to the detail screen
        // with the hide flag set to true.
        if (actionId == 45) {
            Content content = (Content) data;
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_content", content);
            bundle.putBoolean("PUBLIC_CONTENT_HIDE_EXTRA", true);
            AppContentActivity.start(getActivity(), AppContentActivity.ScreenType.CONTENT_DETAILS, bundle);
        }
    }

    /**
     * The parameter name page shadows the field, so this.page is the requested index. For example,
     * after a refresh, page 0 replaces the list; after scrolling to page 2, the results are
     * appended.
     */
    public final void onContentsLoaded(List<Content> page) {
        try {
            refreshLayout.setRefreshing(false);
            // The footer is removed first and added back at the end only when
            // viewModel.hasMorePages() is true.
            adapter.removeLoadingFooter();
            if (this.page == 0)
                contents.clear();
            contents.addAll(page);
            if (page != null && !page.isEmpty())
                resetAdapterState();
            if (viewModel.hasMorePages()) {
                adapter.addLoadingFooter();
            }
            adapter.notifyDataSetChanged();
        } catch (Exception exception) {
            logException(exception);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    public final void showLoadError(Throwable throwable) {
        try {
            refreshLayout.setRefreshing(false);
            // After an error, refresh is disabled; onEmptyStateRetry calls onRefresh to load page
            // 0 again.
            refreshLayout.setEnabled(false);
            refreshLayout.setActivated(false);
            handleError(throwable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
