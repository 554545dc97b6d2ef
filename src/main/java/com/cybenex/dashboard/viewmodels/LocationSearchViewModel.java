/*
 * Runs two paged location lookups, one for nearby places driven by a parameter map and one for a
 * search, and publishes their results, errors and loading state as LiveData for a screen to
 * observe. Each search method takes a request from HubApi, wraps it with loading hooks, and parses
 * the BaseModel into a list while recording whether more pages exist. Any failure becomes an error
 * event plus an empty list, and the method then subscribes one of two shared observers. The
 * observers keep their subscriptions in one CompositeDisposable that onCleared empties, and they
 * post only non-empty lists, so a failed or empty page leaves the last results on screen.
 */
package com.cybenex.dashboard.viewmodels;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.location.new_models.Location;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.helpers.AppHelper;
import app.resources3.StringResources;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class LocationSearchViewModel extends InteractionDetailsViewModel {
    public MutableLiveData<List<Location>> searchResults = new MutableLiveData<>();
    public MutableLiveData<List<Location>> nearbyResults = new MutableLiveData<>();
    public MutableLiveData<Throwable> errors = new MutableLiveData<>();
    /**
     * The two flags are set from the page info of the last parsed response, and each keeps its old
     * value when a response carries no page info.
     */
    public boolean hasMoreNearby;
    public boolean hasMoreSearch;
    public Activity activity;
    /**
     * Holds every subscription made through nearbyObserver and searchObserver, so onCleared can
     * stop requests still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();



    public LocationSearchViewModel(@NonNull Application application, @NonNull Activity activity, @Nullable Bundle extras) {
        super(application);
        // Sets the app language from the saved locale before any request starts. The parse methods
        // later read their error strings from this application's resources.
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    }


    /**
     * Shared by every searchNearby call. Because onErrorReturn upstream swaps failures for an
     * empty list, onError is reached only when that swap itself throws.
     */
    public Observer<List<Location>> nearbyObserver = new Observer<List<Location>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(List<Location> data) {
            // Skipping empty lists, including the one produced after a failure, keeps the previous
            // nearby results visible.
            if (!data.isEmpty()) {
                nearbyResultsOf(LocationSearchViewModel.this).postValue(data);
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

    public Observer<List<Location>> searchObserver = new Observer<List<Location>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(List<Location> data) {
            if (!data.isEmpty()) {
                searchResultsOf(LocationSearchViewModel.this).postValue(data);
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

    @Override
    protected void onCleared() {
        // Disposes each request still running before the base class clears, so no observer posts
        // to LiveData after the view model is gone. Using clear rather than dispose leaves the
        // container usable.
        disposables.clear();
        super.onCleared();
    }

    /**
     * Raw-typed accessor that nearbyObserver uses to post into nearbyResults.
     */
    public static MutableLiveData nearbyResultsOf(LocationSearchViewModel viewModel) {
        return viewModel.nearbyResults;
    }

    public final void showNearbyLoading(int page, Disposable d) throws Exception {
        // This hook runs on the io thread because subscribeOn sits below it in the chain, hence
        // postValue. Only page 0 shows loading, so a request for page 2 loads silently but still
        // posts LOADING_COMPLETED when it ends.
        if (page == 0) surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideNearbyLoading() throws Exception {
        // Called from doFinally on completion, error or disposal, so every request ends its
        // loading state.
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Nearby failures go to the inherited toastMessage. The returned empty list ends the stream
     * normally and is then dropped by nearbyObserver.
     */
    public final List postNearbyError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList();
    }

    public static MutableLiveData searchResultsOf(LocationSearchViewModel viewModel) {
        return viewModel.searchResults;
    }

    public final void showSearchLoading(int page, Disposable d) throws Exception {
        if (page == 0) surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideSearchLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Unlike the nearby path, search failures are posted to errors, not toastMessage.
     */
    public final List postSearchError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        errors.postValue(errorEvent);
        return new ArrayList();
    }

    @SuppressLint("CheckResult")
    public void searchNearby(int page, HashMap<String, Object> params) {
        Observable<BaseModel<List<Location>>> request = HubApi
                .getInstance().fetchLocationsByMap(params);
        // Order matters: doOnSubscribe and doFinally wrap the whole request, and map runs before
        // onErrorReturn so a parse exception also becomes an empty list. Only observeOn moves
        // delivery to the main thread.
        request
                .doOnSubscribe(d -> showNearbyLoading(page, d))
                .doFinally(() -> hideNearbyLoading())
                .map(this::parseNearbyLocations)
                .onErrorReturn(this::postNearbyError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nearbyObserver);
    }

    @SuppressLint("CheckResult")
    public void searchLocations(String query, int page, HashMap<String, Object> params) {
        Observable<BaseModel<List<Location>>> request = HubApi
                .getInstance().fetchLocationsByQuery(params);

        // Same chain as searchNearby with the search counterparts, so search results, flag and
        // errors stay apart from the nearby ones while the loading state is shared.
        request
                .doOnSubscribe(d -> showSearchLoading(page, d))
                .doFinally(() -> hideSearchLoading())
                .map(this::parseSearchLocations)
                .onErrorReturn(this::postSearchError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchObserver);

    }

    /**
     * An invalid response becomes an ApiException carrying the empty-location message. A valid one
     * updates hasMoreNearby only when page info is present and passes its data list downstream.
     */
    private List<Location> parseNearbyLocations(BaseModel<List<Location>> result) throws Exception {
        if (!result.isValid()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_location), ErrorType.ERROR_VIEW);
        } else {
            if (result.getPage() != null) {
                hasMoreNearby = result.getPage().hasMore();
            }
            return result.getData();
        }
    }

    /**
     * Same as parseNearbyLocations, but it sets hasMoreSearch and uses the empty-search message.
     */
    public final List<Location> parseSearchLocations(BaseModel<List<Location>> result) throws Exception {
        if (!result.isValid()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.location_search_empty_message), ErrorType.ERROR_VIEW);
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

    /**
     * Exposes the inherited toastMessage, where nearby failures arrive.
     */
    public MutableLiveData<Throwable> getGlobalErrors() {
        return toastMessage;
    }

    /**
     * Both lookups share one loading state, so when their first-page requests overlap, whichever
     * finishes first posts LOADING_COMPLETED.
     */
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
