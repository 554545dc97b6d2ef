/*
 * Screen that lists display groups fetched through its view model and lets the user tick any
 * number of them, returning the ticked ones to the caller. Groups passed in under
 * display_group_list are read first and matched by id against the loaded groups to pre-tick them.
 * Tick changes from the adapter add to or remove from selectedGroups. System Back, the toolbar
 * home button and Done all go through the back dispatcher, whose callback returns the selection
 * and finishes.
 */
package com.cybenex.content.adminOption;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.helpers.AppHelper;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;
import androidx.activity.OnBackPressedCallback;
import clicks.DebouncedClickListener;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.cybenex.base.BaseActivity;
import com.cybenex.display.model.DisplayGroupModel;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.List;


public class DisplayGroupActivity extends BaseActivity<DisplayGroupListViewModel> implements DisplayGroupAdapter.OnDisplayGroupCheckedListener, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;

    public DisplayGroupAdapter adapter;

    public List<DisplayGroupModel> displayGroups;

    public Button btnDone;

    public SwipeRefreshLayout swipeRefreshLayout;
    public ShimmerFrameLayout shimmerLayout;
    public LinearLayoutManager layoutManager;

    /**
     * Backing list the adapter holds from initViews on; loaded groups are appended here and
     * flagged selected in place, so the adapter sees the same objects.
     */
    public ArrayList<DisplayGroupModel> allGroups = new ArrayList<>();
    /**
     * Groups the user has ticked, seeded from the launching intent and returned in the result;
     * they are matched to list entries by id, not by reference.
     */
    public ArrayList<DisplayGroupModel> selectedGroups = new ArrayList<>();

    /**
     * Cleared whenever a load succeeds or fails.
     */
    public boolean isRefreshing;

    /**
     * Replaces selectedGroups with the intent's list; a missing extra becomes an empty list, so
     * later size checks and adds never meet null.
     */
    private void loadSelectedGroups() {
        if (getIntent() != null) {
            selectedGroups = getIntent().getParcelableArrayListExtra("display_group_list");
            if (selectedGroups == null) {
                selectedGroups = new ArrayList<>();
            }
        }
    }

    private void observeLoadingState() {
        viewModel.getLoadingState()
                .observe(this, this::onLoadingStateChanged);
    }

    private void observeAllGroups() {
        viewModel.getDisplayGroupsError()
                .observe(this, this::onGroupsError);
    }

    public final void observeGroupList() {
        viewModel.getDisplayGroups()
                .observe(this, this::onGroupsLoaded);
    }

    /**
     * Order matters here. The adapter is bound to allGroups before data arrives, and the incoming
     * selection is read before the fetch so onGroupsLoaded can pre-tick it. All three observers
     * are registered before fetchDisplayGroups starts.
     */
    private void initViews() throws Exception {
        displayGroups = new ArrayList<>();
        swipeRefreshLayout = findViewById(ViewIds.sReFreshLayout);
        btnDone = findViewById(ViewIds.btnDone);
        shimmerLayout = findViewById(ViewIds.shimmerLayout);
        recyclerView = findViewById(ViewIds.userSegmentRecycle);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(null);

        adapter = new DisplayGroupAdapter(this::onDisplayGroupChecked);
        adapter.setItems(allGroups);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadSelectedGroups();

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
        ToolbarTheme.setButtonColors(btnDone, ToolbarTheme.getButtonBackgroundColor(this),
                ToolbarTheme.getButtonForegroundColor(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        btnDone.setOnClickListener(new DebouncedClickListener(this));
        observeLoadingState();
        observeGroupList();
        observeAllGroups();
        viewModel.fetchDisplayGroups();

        // A view keeps a single click listener, so this Done handler replaces the one set above;
        // routing it through the back dispatcher makes Done return the same result as Back.
        btnDone.setOnClickListener(new DebouncedClickListener(view -> onDoneClick(view)));
    }

    private void onDoneClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_usersegmant;
    }

    @Override
    public Class<DisplayGroupListViewModel> getViewModelClass() {
        return DisplayGroupListViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    /**
     * Stops the refresh spinner and appends the loaded groups. Each group whose id matches one in
     * selectedGroups is marked, then the whole list redraws. Example: selected ids 3 and 7 with
     * loaded ids 1 to 5 mark only group 3. Exceptions are logged rather than thrown.
     */
    public final void onGroupsLoaded(List<DisplayGroupModel> groupList) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshing = false;
            allGroups.addAll(groupList);
            if (selectedGroups.size() > 0) {
                for (int i = 0; i < selectedGroups.size(); i++) {
                    for (int j = 0; j < allGroups.size(); j++) {
                        if (allGroups.get(j).getId() == selectedGroups.get(i).getId()) {
                            allGroups.get(j).setSelected(true);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Stops the spinner on failure too and passes the error to the shared error handling.
     */
    public final void onGroupsError(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        isRefreshing = false;
        this.handleError(throwable);
    }

    /**
     * LOADING shows the full loader only when the swipe indicator is not already spinning, since
     * shouldShowToast is always false here. LOADING_COMPLETED hides the loader, and other states
     * are ignored.
     */
    private void onLoadingStateChanged(LoadingState2 loadingState) {
        if (loadingState != null) {
            try {
                switch (loadingState) {
                    case LOADING:
                        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing() && !shouldShowToast()) {
                            setupLoader();
                        }
                        break;
                    case LOADING_COMPLETED:
                        hideLoading();
                        break;
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    /**
     * The back handler is registered before initViews, so Back still returns a result even if view
     * setup throws and is only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        setupBackHandler();

        try {
            initViews();
            setupToolbar("Display Groups");
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Runs for system Back, the toolbar home button and Done. An empty selection still returns
     * RESULT_OK, only without the display_group_list extra.
     */
    private void setupBackHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent();
                if (selectedGroups != null && selectedGroups.size() > 0)
                    intent.putParcelableArrayListExtra("display_group_list", selectedGroups);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Home goes through the back dispatcher, so it returns the same result as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDisplayGroupChecked(int position, DisplayGroupModel displayGroupModel, Boolean isChecked) {
        if (isChecked) {
            selectedGroups.add(displayGroupModel);
        } else {
            for (int i = 0; i < selectedGroups.size(); i++) {
                if (selectedGroups.get(i).getId() == displayGroupModel.getId()) {
                    selectedGroups.remove(i);
                    break;
                }
            }
        }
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
    public void onRefresh() {

    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public void onRetry() {

    }
}
