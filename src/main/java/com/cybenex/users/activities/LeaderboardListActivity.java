package com.cybenex.users.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LeaderboardAdapter;
import app.helpers.AppHelper;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.viewmodel2.LeaderboardListViewModel;

import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.LeaderboardModel;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;

import app.upload.LoadingState2;

/**
 * Class to show the list of leaderboards
 */
public class LeaderboardListActivity extends BaseActivity<LeaderboardListViewModel> implements LeaderboardAdapter.OnItemClickListener {

    public RecyclerView recyclerView;

    public LeaderboardAdapter adapter;

    public ArrayList<LeaderboardModel> leaderboardItems;

    public TextView titleText9;
    public TextView pointsText;

    /**
     * Method to open the leaderboard list
     *
     * @param activity opening activity
     */
    public static void openLeaderboardList(Activity activity) {
        Intent intent = new Intent(activity, LeaderboardListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Entry function of the file while initializing the class
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        setupToolbar(getString(StringResources.My_LeaderBoards));
        initViews();
        viewModel.loadLeaderboards();
        observeLoadingState();
        observeErrors();
        observeLeaderboards();
    }

    /**
     * Close the activity on click back
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to initialize UI elemnts
     */
    private void initViews() {
        recyclerView = findViewById(ViewIds.ptDetailRecyclerVw);
        titleText9 = findViewById(ViewIds.actionTitle);
        titleText9.setText(StringResources.leaderboard);

        pointsText = findViewById(ViewIds.pointsTitle);
        pointsText.setText(StringResources.your_Rank);
        pointsText.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        leaderboardItems = new ArrayList<>();
        adapter = new LeaderboardAdapter(this, leaderboardItems, this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Callback invoked when the permission that has been requested for is granted
     *
     * @param permRequestCode request code to recognise the permission
     */
    @Override
    public void onPermissionGranted(int permRequestCode) {
    }

    @Override
    public void onRetry() {
    }

    /**
     * Method to handle ui operations when loader is shown
     *
     * @param show true if ui showing, otherwise false
     */
    @Override
    public void showLoader(boolean show) {
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    /**
     * Method to handle ui operations when socket is connected
     */
    @Override
    public void onSocketConnectedUi() {
    }

    /**
     * Method to handle ui operations when socket is reconnecting
     */
    @Override
    public void onSocketReconnectingUi() {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_earnpoints_detail;
    }

    @Override
    public Class getViewModelClass() {
        return LeaderboardListViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    public final void observeLeaderboards() {        // Observe the fetched leaderboards data
        viewModel.getLeaderboardsLiveData().observe(this, new Observer<ArrayList<LeaderboardModel>>() {
            @Override
            public void onChanged(ArrayList<LeaderboardModel> leaderboardModels) {
                try {
                    if (leaderboardModels != null && !leaderboardModels.isEmpty()) {
                        pointsText.setVisibility(View.VISIBLE);
                        leaderboardItems.addAll(leaderboardModels);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    /**
     * Shows or hides the loader based on the loading state
     */
    private void observeLoadingState() {
        viewModel.getLoadingState().observe(this, new Observer<LoadingState2>() {
            @Override
            public void onChanged(LoadingState2 loadState) {
                if (loadState != null) {
                    switch (loadState) {

                        case LOADING:
                            setupLoader();
                            break;

                        case LOADING_COMPLETED:
                            hideLoading();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Method to observe errors while fetching leaderboards
     */
    private void observeErrors() {
        viewModel.getErrorLiveData().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                handleError(throwable);
            }
        });
    }

    /**
     * Open leader board activity based on the leader board item clicked
     *
     * @param position clicked item's position
     * @param item     {@link LeaderboardModel}
     */
    @Override
    public void onItemClick(int position, LeaderboardModel item) {
        Bundle leaderBoardData = new Bundle();
        leaderBoardData.putInt("extra_leader_board_id", item.getId());
        leaderBoardData.putInt("extra_leader_board_type", 0);
        leaderBoardData.putBoolean("extra_showprevious_leaderboard", item.getPreviousLeaderboardExist());
        leaderBoardData.putString("extra_leaderboard_name", item.getTitle());
        AppContentActivity.openScreen(this, AppContentActivity.ScreenType.LEADER_BOARD_DETAILS, leaderBoardData);
    }


}
