/*
 * Screen that lists the activities that earn points, backed by ActivitiesViewModel. onCreate
 * applies the saved locale, sets up the toolbar and views, and asks the view model to load. It
 * then observes the loading state, errors and the activity list. Loading states drive the base
 * class's loader, errors go to handleError, and a non-empty list is appended to the adapter's rows
 * and reveals the two column headers. The retry, permission, socket and loader hooks from the base
 * class are left empty.
 */
package com.cybenex.dashboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.BaseActivity;
import com.cybenex.dashboard.newmodels.ActivityModel;
import com.cybenex.dashboard.viewmodels.ActivitiesViewModel;
import com.cybenex.dashboard.viewmodels.AppViewModelFactory;
import com.cybenex.preferences.NewPreferenceHelper;

import app.feed.ActivityAdapter;

import app.helpers.AppHelper;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.upload.LoadingState2;

public class EarnPointsDetail extends BaseActivity<ActivitiesViewModel> {

    public RecyclerView recyclerView;
    public TextView actionTitleView;
    public TextView pointsTitleView;
    public ArrayList<ActivityModel> items;
    public ActivityAdapter adapter;

    /**
     * Launches this screen from any activity; it passes no extras.
     */
    public static void start(Activity c) {

        Intent intent = new Intent(c, EarnPointsDetail.class);
        c.startActivity(intent);
    }

    private void onError(Throwable error) {
        handleError(error);
    }


    private void onLoadingState(LoadingState2 state) {
        if(state != null) {
            // Only LOADING and LOADING_COMPLETED have an effect; any other state and null are
            // ignored.
            switch (state) {
                case LOADING:
                    setupLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoading();
                    break;
            }
        }
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(this, this::onError);
    }

    private void observeLoading() {
        viewModel.getLoadingState().observe(this, this::onLoadingState);
    }

    private void initViews(){
        recyclerView = (RecyclerView)findViewById(ViewIds.ptDetailRecyclerVw);
        actionTitleView = (TextView)findViewById(ViewIds.actionTitle);
        // Both column headers start hidden and are shown only once onItemsLoaded receives a
        // non-empty list.
        actionTitleView.setText(StringResources.actionTitle);
        actionTitleView.setVisibility(View.GONE);
        pointsTitleView = (TextView)findViewById(ViewIds.pointsTitle);
        pointsTitleView.setText(StringResources.pointsTitle);
        pointsTitleView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        items = new ArrayList<>();
        // The adapter is built around items; onItemsLoaded adds to this same field and then
        // notifies the adapter.
        adapter = new ActivityAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_earnpoints_detail;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    /**
     * Each non-empty emission is appended rather than swapped in, so rows build up across
     * emissions. A null or empty list leaves the screen as it is, and exceptions are logged
     * instead of thrown.
     */
    public final void onItemsLoaded(ArrayList<ActivityModel> items) {
        try {
            if(items != null && !items.isEmpty()) {
                actionTitleView.setVisibility(View.VISIBLE);
                pointsTitleView.setVisibility(View.VISIBLE);
                this.items.addAll(items);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public Class<ActivitiesViewModel> getViewModelClass() {
        return ActivitiesViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new AppViewModelFactory(getApplication());
    }

    public final void observeItems() {
        viewModel.getActivities().observe(this, this::onItemsLoaded);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        setupToolbar(getString(StringResources.see_how_you_earn_points));
        initViews();
        // Loading starts before the observers are attached. LiveData hands each observer its
        // latest value once the observer becomes active, so a result set in between still arrives.
        viewModel.loadActivities();
        observeLoading();
        observeErrors();
        observeItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
