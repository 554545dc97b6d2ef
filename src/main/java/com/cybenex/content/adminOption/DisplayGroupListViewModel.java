/*
 * Loads the display groups for the admin picker through HubApi and publishes the outcome on three
 * LiveData fields that a screen observes: the list, the error, and the loading state. Each call to
 * fetchDisplayGroups starts a new request, and its result replaces the list.
 */
package com.cybenex.content.adminOption;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.display.model.DisplayGroupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads the display groups an admin can pick for a content item. The list, a load error and the
 * loading state are published separately.
 */
public class DisplayGroupListViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<List<DisplayGroupModel>> displayGroups = new MutableLiveData<>();
    public MutableLiveData<Throwable> displayGroupsError = new MutableLiveData<>();
    public MutableLiveData<LoadingState2> loadingState = new MutableLiveData<>();

    public DisplayGroupListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Fetches all display groups with an empty search.
     */
    public void fetchDisplayGroups() {
        // The loading callbacks use postValue because they may run off the main thread. doFinally
        // posts LOADING_COMPLETED after both success and error. map turns null data into an empty
        // list, so observers never get a null list. observeOn moves results to the main thread,
        // where setValue must be called.
        HubApi.getInstance().fetchDisplayGroups(new SearchString(), new HashMap<>())
                .doOnSubscribe(disposable -> loadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> loadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(response -> response.getData() != null ? response.getData() : new ArrayList<DisplayGroupModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displayGroups::setValue, displayGroupsError::setValue);
    }

    public MutableLiveData<List<DisplayGroupModel>> getDisplayGroups() {
        return displayGroups;
    }

    public MutableLiveData<Throwable> getDisplayGroupsError() {
        return displayGroupsError;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return loadingState;
    }
}
