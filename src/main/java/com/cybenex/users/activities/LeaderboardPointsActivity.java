/*
 * Shows the activities that earn points on one leaderboard, with the points each gives. onCreate
 * reads the leaderboard id and name from the intent, sets the toolbar and list, and subscribes to
 * the view model's loading state, errors and activity groups before asking it to load. Each
 * non-empty result is flattened into one list that the adapter reads directly. onRetry reloads the
 * same leaderboard.
 */
package com.cybenex.users.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.BaseActivity;
import com.cybenex.users.newmodels.LeaderboardActivityModel;
import com.cybenex.users.newmodels.LeaderboardActivityWithPointsModel;

import java.util.ArrayList;

import app.adapters.ActivityPointsAdapter;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.LoadingState2;
import app.viewmodel2.LeaderboardActivitiesViewModel;

/**
 * Lists the activities that earn points on one leaderboard, with the points each gives. Started
 * from the leaderboard's score menu with the extras "leaderboardId" and "leaderboardName".
 */
public class LeaderboardPointsActivity extends BaseActivity<LeaderboardActivitiesViewModel> {

    public RecyclerView recyclerView;
    public TextView titleText;
    public TextView pointsText;
    public ActivityPointsAdapter adapter;
    /**
     * The adapter keeps this list, so it is cleared and refilled in place rather than replaced.
     * Assigning a new list would leave the adapter showing the old one.
     */
    public ArrayList<LeaderboardActivityWithPointsModel> activities;
    public int leaderboardId;
    public String leaderboardName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is passed unchanged to loadActivities.
        leaderboardId = getIntent().getIntExtra("leaderboardId", 0);
        leaderboardName = getIntent().getStringExtra("leaderboardName");
        // Falls back to the generic leaderboard title when no name was passed.
        setupToolbar(leaderboardName != null ? leaderboardName : getString(StringResources.leaderboard));
        initViews();
        observeLoadingState();
        observeErrors();
        observeActivities();
        viewModel.loadActivities(leaderboardId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item closes the screen. The item is still passed to super, whose return
            // value is used.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        recyclerView = findViewById(ViewIds.ptDetailRecyclerVw);
        titleText = findViewById(ViewIds.actionTitle);
        titleText.setText(StringResources.leaderboard);
        pointsText = findViewById(ViewIds.pointsTitle);
        pointsText.setText(StringResources.points);
        // The points header stays hidden until a non-empty result arrives and the header is shown
        // again when the list is filled.
        pointsText.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        activities = new ArrayList<>();
        adapter = new ActivityPointsAdapter(this, activities, true);
        recyclerView.setAdapter(adapter);
    }

    private void observeActivities() {
        viewModel.getActivitiesLiveData().observe(this, models -> {
            try {
                // A null or empty emission leaves the current rows and header as they were.
                if (models != null && !models.isEmpty()) {
                    activities.clear();
                    // Groups are merged in order. For example, groups with 3, null and 2
                    // activities give 5 rows, because a group with null activities adds none.
                    for (LeaderboardActivityModel model : models) {
                        if (model.getActivities() != null) {
                            activities.addAll(model.getActivities());
                        }
                    }
                    pointsText.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                logException(e);
            }
        });
    }

    private void observeLoadingState() {
        viewModel.getLoadingState().observe(this, state -> {
            if (state == LoadingState2.LOADING) {
                setupLoader();
            } else if (state == LoadingState2.LOADING_COMPLETED) {
                hideLoading();
            }
        });
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(this, this::handleError);
    }

    @Override
    public void onPermissionGranted(int permRequestCode) {
    }

    @Override
    public void onRetry() {
        // Retry repeats the same request with the id read in onCreate.
        viewModel.loadActivities(leaderboardId);
    }

    @Override
    public void showLoader(boolean show) {
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    @Override
    public void onSocketConnectedUi() {
    }

    @Override
    public void onSocketReconnectingUi() {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_earnpoints_detail;
    }

    @Override
    public Class<LeaderboardActivitiesViewModel> getViewModelClass() {
        return LeaderboardActivitiesViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }
}
