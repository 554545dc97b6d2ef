package com.cybenex.dashboard.viewmodels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.location.new_models.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources3.StringResources;

import kr.i_2;
import kr.k_2;

import app.interaction2.InteractionDetailsViewModel;

import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;

import app.upload.HubApi;
import app.upload.LoadingState2;

import nr.b_2;

/**
 * Holds nearby and text-search location results, each with its own list, "has more" flag and error
 * channel.
 */
public class LocationSearchViewModel extends InteractionDetailsViewModel {
    public MutableLiveData<List<Location>> searchResults = new MutableLiveData<>();
    public MutableLiveData<List<Location>> nearbyResults = new MutableLiveData<>();
    public MutableLiveData<Throwable> errors = new MutableLiveData<>();
    public boolean hasMoreNearby;
    public boolean hasMoreSearch;
    public Activity activity;



    /**
     * extras is accepted but not stored or read.
     */
    public LocationSearchViewModel(@NonNull Application application, @NonNull Activity activity, @Nullable Bundle extras) {
        super(application);
        this.activity = activity;

    }


    public k_2<List<Location>> nearbyObserver = new k_2<List<Location>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(List<Location> data) {
            // Empty lists, including the one produced after an error, leave earlier results in
            // place.
            if (!data.isEmpty()) {
                nearbyResultsOf(LocationSearchViewModel.this).l(data);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors reaching here are only logged. Parse and request failures were already turned
            // into empty lists upstream.
            logException(String.format("Class name : %1$s, %2$s", LocationSearchViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {

        }
    };

    public k_2<List<Location>> searchObserver = new k_2<List<Location>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(List<Location> data) {
            if (!data.isEmpty()) {
                searchResultsOf(LocationSearchViewModel.this).l(data);
            }
        }

        @Override
        public void onError(Throwable e) {
            logException(String.format("Class name : %1$s, %2$s", LocationSearchViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {

        }
    };

    public static MutableLiveData nearbyResultsOf(LocationSearchViewModel viewModel) {
        return viewModel.nearbyResults;
    }

    public final void showNearbyLoading(int page, b_2 d) throws Exception {
        if (page == 0) surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hideNearbyLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Nearby failures are shown through toastMessage; search failures go to errors instead.
     */
    public final List postNearbyError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        toastMessage.l(errorEvent);
        return new ArrayList();
    }

    public static MutableLiveData searchResultsOf(LocationSearchViewModel viewModel) {
        return viewModel.searchResults;
    }

    public final void showSearchLoading(int page, b_2 d) throws Exception {
        if (page == 0) surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hideSearchLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public final List postSearchError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        errors.l(errorEvent);
        return new ArrayList();
    }

    @SuppressLint("CheckResult")
    public void searchNearby(int page, HashMap<String, Object> params) {
        // page only controls the loading indicator; the request itself is built from params alone.
        i_2<BaseModel<List<Location>>> request = HubApi
                .getInstance().fetchLocationsByMap(params);
        request
                .l(d -> showNearbyLoading(page, d))
                .j(() -> hideNearbyLoading())
                .y(this::parseNearbyLocations)
                .B(this::postNearbyError)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(nearbyObserver);
    }

    @SuppressLint("CheckResult")
    public void searchLocations(String query, int page, HashMap<String, Object> params) {
        i_2<BaseModel<List<Location>>> request = HubApi
                .getInstance().fetchLocationsByQuery(params);

        request
                .l(d -> showSearchLoading(page, d))
                .j(() -> hideSearchLoading())
                .y(this::parseSearchLocations)
                .B(this::postSearchError)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(searchObserver);

    }

    /**
     * An invalid response throws the empty-location message. hasMoreNearby changes only when the
     * response carries page info.
     */
    private List<Location> parseNearbyLocations(BaseModel<List<Location>> result) throws Exception {
        if (!result.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_location), ErrorType.ERROR_VIEW);
        } else {
            if (result.getPage() != null) {
                hasMoreNearby = result.getPage().hasMore();
            }
            return result.getData();
        }
    }

    public final List<Location> parseSearchLocations(BaseModel<List<Location>> result) throws Exception {
        if (!result.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.location_search_empty_message), ErrorType.ERROR_VIEW);
        } else {
            if (result.getPage() != null) {
                hasMoreSearch = result.getPage().hasMore();
            }
            return result.getData();
        }
    }

    public MutableLiveData<List<Location>> getSearchResults() {
        return searchResults;
    }

    public MutableLiveData<List<Location>> getNearbyResults() {
        return nearbyResults;
    }

    public MutableLiveData<Throwable> getErrors() {
        return errors;
    }

    public MutableLiveData<Throwable> getGlobalErrors() {
        return toastMessage;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean isHasMoreNearby() {
        return hasMoreNearby;
    }

    public boolean isHasMoreSearch() {
        return hasMoreSearch;
    }
}
