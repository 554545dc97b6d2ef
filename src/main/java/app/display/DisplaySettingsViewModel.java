/*
 * Fetches pages of display settings from HubApi on the io scheduler and publishes them as LiveData
 * for a list screen and a search screen. loadSettings and searchSettings build the same
 * DisplayList request, with a limit of 25 and optional search text and offset. They differ only in
 * the mapper, hasMore flag and observer they feed. Each chain posts LOADING when page 0 subscribes
 * and LOADING_COMPLETED when it finishes, throws ApiException for an invalid response, and turns
 * any error into a toast event plus an empty list that the observers ignore. The loading state,
 * toast LiveData and logException come from the parent view model.
 */
package app.display;

import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import app.upload.HubApi;
import app.upload.LoadingState2;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;

import com.cybenex.base.BaseModel;
import com.cybenex.display.model.DisplayList;
import com.cybenex.display.model.HubDisplaySetting;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

public class DisplaySettingsViewModel extends InteractionDetailsViewModel {

    public Activity activity;
    public MutableLiveData<List<HubDisplaySetting>> settingsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<HubDisplaySetting>> searchLiveData = new MutableLiveData<>();
    public MutableLiveData<Throwable> searchErrorLiveData = new MutableLiveData<>();
    /**
     * Copied from the page info of the latest valid response. A response without page info leaves
     * the previous value.
     */
    public boolean hasMoreSettings, hasMoreSearchResults;

    /**
     * The bundle is accepted but not stored.
     */
    public DisplaySettingsViewModel(Application application, Activity activity, Bundle bundle) {
        super(application);
        this.activity = activity;
    }

    /**
     * Only page 0 posts LOADING, so loading further pages does not raise the loading state again.
     */
    private void showLoadingOnSubscribe(int page, Disposable disposable) throws Exception {
        if (page == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING);
        }
    }

    /**
     * Runs from doFinally, so it is posted after success, after a handled error and on disposal.
     */
    private void showLoadingCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Posts the error as a toast event and returns an empty list. The stream then ends with onNext
     * and onComplete instead of onError, and the observer skips the empty list.
     */
    private List<HubDisplaySetting> onSettingsError(Throwable throwable) throws Exception {
        toastMessage.postValue(new ErrorEvent(throwable, ErrorType.ERROR_VIEW));
        return new ArrayList<>();
    }

    private void showSearchLoadingOnSubscribe(int page, Disposable disposable) throws Exception {
        if (page == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING);
        }
    }

    private void showSearchLoadingCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    private List<HubDisplaySetting> onSearchError(Throwable throwable) throws Exception {
        toastMessage.postValue(new ErrorEvent(throwable, ErrorType.ERROR_VIEW));
        return new ArrayList<>();
    }

    /**
     * Thrown inside map, the ApiException reaches onErrorReturn further down the chain and becomes
     * a toast. Its message is the common empty-list text formatted with the "settings" string.
     */
    private List<HubDisplaySetting> mapSettingsResponse(BaseModel<List<HubDisplaySetting>> t) throws Exception {
        if (!t.isValid()) {
            throw new ApiException(
                    getApplication().getResources().getString(StringResources.empty_list_message_common,
                            getApplication().getResources().getString(StringResources.settings)),
                    ErrorType.ERROR_VIEW);
        } else {
            if (t.getPage() != null) {
                hasMoreSettings = t.getPage().hasMore();
            }
            return t.getData();
        }
    }

    /**
     * Same as mapSettingsResponse, except that it uses the empty-search message and updates
     * hasMoreSearchResults.
     */
    private List<HubDisplaySetting> mapSearchResponse(BaseModel<List<HubDisplaySetting>> t) throws Exception {
        if (!t.isValid()) {
            throw new ApiException(
                    getApplication().getResources().getString(StringResources.empty_search_common,
                            getApplication().getResources().getString(StringResources.settings)),
                    ErrorType.ERROR_VIEW);
        } else {
            if (t.getPage() != null) {
                hasMoreSearchResults = t.getPage().hasMore();
            }
            return t.getData();
        }
    }

    /**
     * Returns the inherited toastMessage, where both error handlers post their ErrorEvent.
     */
    public MutableLiveData<Throwable> getErrorLiveData() {
        return this.toastMessage;
    }

    /**
     * page only decides whether LOADING is posted; which results come back depends on the "offset"
     * entry. That entry must be an Integer, or the cast fails. Example: page 1 with offset 25
     * posts no LOADING, but still posts LOADING_COMPLETED.
     */
    public void loadSettings(int page, HashMap<String, Object> filterValues) {
        DisplayList displayList = new DisplayList();
        displayList.setLimit(25);
        if (filterValues.get("search") != null)
            displayList.setSearch(filterValues.get("search").toString());
        if (filterValues.get("offset") != null)
            displayList.setOffset((Integer) filterValues.get("offset"));

        // map comes before onErrorReturn, so an ApiException from an invalid response is handled
        // like a network error. subscribeOn runs the request on io, and observeOn delivers the
        // result on the main thread.
        HubApi.getInstance().fetchDisplaySettings(displayList)
                .doOnSubscribe((Disposable disposable) -> showLoadingOnSubscribe(page, disposable))
                .doFinally(() -> showLoadingCompleted())
                .map((BaseModel<List<HubDisplaySetting>> t) -> mapSettingsResponse(t))
                .onErrorReturn((Throwable throwable) -> onSettingsError(throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingsObserver);
    }

    /**
     * One observer instance is shared by every loadSettings call; the Disposable it receives is
     * not kept.
     */
    public Observer<List<HubDisplaySetting>> settingsObserver = new Observer<List<HubDisplaySetting>>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<HubDisplaySetting> displaySettings) {
            // An empty list, including the one an error produces, posts nothing, so the previous
            // settings stay in the LiveData.
            if (!displaySettings.isEmpty())
                settingsLiveData.postValue(displaySettings);
        }

        @Override
        public void onError(Throwable e) {
            logException(String.format("Class name : %1$s, %2$s", DisplaySettingsViewModel.class.getName(), e.getMessage()));

        }

        @Override
        public void onComplete() {

        }
    };

    public MutableLiveData<List<HubDisplaySetting>> getSettingsLiveData() {
        return settingsLiveData;
    }

    /**
     * Same request as loadSettings, but its results feed the search mapper, the search flag and
     * searchObserver.
     */
    public void searchSettings(int page, HashMap<String, Object> filterValues) {
        DisplayList displayList = new DisplayList();
        displayList.setLimit(25);
        if (filterValues.get("search") != null)
            displayList.setSearch(filterValues.get("search").toString());
        if (filterValues.get("offset") != null)
            displayList.setOffset((Integer) filterValues.get("offset"));

        HubApi.getInstance().fetchDisplaySettings(displayList)
                .doOnSubscribe((Disposable disposable) -> showSearchLoadingOnSubscribe(page, disposable))
                .doFinally(() -> showSearchLoadingCompleted())
                .map((BaseModel<List<HubDisplaySetting>> t) -> mapSearchResponse(t))
                .onErrorReturn((Throwable throwable) -> onSearchError(throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchObserver);
    }

    public Observer<List<HubDisplaySetting>> searchObserver = new Observer<List<HubDisplaySetting>>() {
        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(List<HubDisplaySetting> displaySettings) {
            // As with settings, an empty result leaves the previous search results in place.
            if (!displaySettings.isEmpty())
                searchLiveData.postValue(displaySettings);
        }

        @Override
        public void onError(Throwable e) {
            logException(String.format("Class name : %1$s, %2$s", DisplaySettingsViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {

        }
    };

    public MutableLiveData<Throwable> getSearchErrorLiveData() {
        return searchErrorLiveData;
    }

    public MutableLiveData<List<HubDisplaySetting>> getSearchLiveData() {
        return searchLiveData;
    }

    /**
     * Both pipelines post to this one state. If a load and a search run together, whichever
     * finishes first posts LOADING_COMPLETED.
     */
    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean isHasMoreSettings() {
        return hasMoreSettings;
    }

    public boolean isHasMoreSearchResults() {
        return hasMoreSearchResults;
    }
}
