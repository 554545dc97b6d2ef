/*
 * Loads pages of hub display groups from HubApi, either as a plain listing or as a search, and
 * publishes them through LiveData. Each load builds a DisplayList request with a fixed limit of 25
 * plus optional search text and offset from the caller's map. It runs the request on the io
 * scheduler and delivers the result on the main thread. The matching extract method turns a valid
 * response into its data and records whether another page exists. An invalid response becomes an
 * ApiException, which onErrorReturn reports through toastMessage and replaces with an empty list.
 * The observers publish only non-empty lists, and both loads share the inherited
 * surveyLoadingState.
 */
package app.display;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.display.model.DisplayList;
import com.cybenex.display.model.HubDisplayGroup;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.helpers.AppHelper;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class DisplayGroupViewModel extends InteractionDetailsViewModel {
    // The screen's current activity, set again each time the screen's view is created.
    public Activity activity;
    /**
     * Latest non-empty page from loadGroups, posted by groupsObserver; an empty or failed page
     * does not replace it.
     */
    public MutableLiveData<List<HubDisplayGroup>> groups = new MutableLiveData<>();
    /**
     * Set by extractGroups from the response's page info when that is present; otherwise it keeps
     * the value from the previous page, starting as false.
     */
    public boolean hasMoreGroups;
    public MutableLiveData<List<HubDisplayGroup>> searchGroups = new MutableLiveData<>();
    /**
     * Same role as hasMoreGroups but written only by extractSearchResults, so paging a search does
     * not change the plain listing's flag.
     */
    public boolean hasMoreSearchResults;
    public MutableLiveData<Throwable> searchErrors = new MutableLiveData<>();

    /**
     * Built by DisplayGroupViewModelFactory, which passes in its stored application, activity and
     * bundle.
     */
    public DisplayGroupViewModel(@NonNull Application application, Activity activity, Bundle bundle) {
        super(application);
        // Applies the locale stored in preferences once per instance, before any request can build
        // an error message from application resources.
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));

        this.activity = activity;
    }

    /**
     * Runs inside the map step, so any exception it throws is caught by the following
     * onErrorReturn and never reaches groupsObserver.onError. Example: a valid response whose page
     * reports hasMore true sets hasMoreGroups to true and returns the data list unchanged.
     */
    private List<HubDisplayGroup> extractGroups(BaseModel<List<HubDisplayGroup>> response) throws Exception {
        if (response.isValid()) {
            // A response without page info leaves hasMoreGroups as it was.
            if (response.getPage() != null)
                hasMoreGroups = response.getPage().hasMore();
            return response.getData();
        } else {
            // The message is the common empty-list text filled with the localized word for group.
            throw new ApiException(
                    getApplication().getResources().getString(StringResources.empty_list_message_common,
                            getApplication().getResources().getString(StringResources.group)),
                    ErrorType.ERROR_VIEW);

        }
    }

    /**
     * page only decides whether LOADING is posted; which page is fetched comes from the offset
     * entry of map. map must not be null, and a non-null offset value must be an Integer, or the
     * cast throws before any request is made.
     */
    public void loadGroups(int page, HashMap<String, Object> map) {
        DisplayList displayList = new DisplayList();
        // Every request asks for at most 25 groups; with this limit, offset 50 skips the first two
        // pages.
        displayList.setLimit(25);

        // Any non-null value is turned into text with toString, so a number also works as search
        // text.
        if (map.get("search") != null)
            displayList.setSearch(map.get("search").toString());
        if (map.get("offset") != null)
            displayList.setOffset((Integer) map.get("offset"));

        HubApi.getInstance().fetchHubDisplayGroups(displayList)
                .doOnSubscribe(d -> {
                    // Only the first page posts LOADING, so fetching further pages does not post
                    // LOADING again.
                    if (page == 0) {
                        surveyLoadingState.postValue(LoadingState2.LOADING);
                    }
                })
                .doFinally(() -> {
                    // doFinally posts LOADING_COMPLETED on completion, error or disposal,
                    // including for later pages that never posted LOADING.
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(this::extractGroups)
                .onErrorReturn(t -> {
                    // Any failure, whether from the request or the ApiException from
                    // extractGroups, is posted to toastMessage as a view-type error and swallowed;
                    // the stream then emits an empty list and completes normally.
                    ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_VIEW);
                    toastMessage.postValue(errorEvent);
                    return new ArrayList<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupsObserver);
    }

    public MutableLiveData<List<HubDisplayGroup>> getGroups() {
        return groups;
    }

    /**
     * Shared by every loadGroups call; the Disposable passed to onSubscribe is not stored.
     */
    public Observer<List<HubDisplayGroup>> groupsObserver = new Observer<List<HubDisplayGroup>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<HubDisplayGroup> groups) {
            // The empty list from onErrorReturn, or an empty page, is dropped here, so groups
            // keeps its last value.
            if (groups.size() != 0)
                DisplayGroupViewModel.this.groups.postValue(groups);
        }

        @Override
        public void onError(Throwable e) {
            // Logs the class name and the message; errors from the request itself have already
            // been turned into an empty list upstream.
            logException(String.format("Class name : %1$s, %2$s", DisplayGroupViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Same pipeline as loadGroups, but results go through extractSearchResults and searchObserver
     * into searchGroups and hasMoreSearchResults, keeping search paging apart from the plain
     * listing.
     */
    public void searchGroups(int page, HashMap<String, Object> map) {
        DisplayList displayList = new DisplayList();
        displayList.setLimit(25);

        if (map.get("search") != null)
            displayList.setSearch(map.get("search").toString());
        if (map.get("offset") != null)
            displayList.setOffset((Integer) map.get("offset"));

        HubApi.getInstance().fetchHubDisplayGroups(displayList)
                .doOnSubscribe(d -> {
                    if (page == 0) {
                        surveyLoadingState.postValue(LoadingState2.LOADING);
                    }
                })
                .doFinally(() -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(this::extractSearchResults)
                .onErrorReturn(t -> {
                    ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_VIEW);
                    toastMessage.postValue(errorEvent);
                    return new ArrayList<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchObserver);
    }

    public MutableLiveData<Throwable> getSearchError() {
        return searchErrors;
    }

    public Observer<List<HubDisplayGroup>> searchObserver = new Observer<List<HubDisplayGroup>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<HubDisplayGroup> groups) {
            // An empty search page leaves the previous results in searchGroups; the empty-search
            // text arrives only through toastMessage, and only when the response is invalid.
            if (groups.size() != 0)
                DisplayGroupViewModel.this.searchGroups.postValue(groups);
        }

        @Override
        public void onError(Throwable e) {
            logException(String.format("Class name : %1$s, %2$s", DisplayGroupViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {

        }
    };

    public MutableLiveData<List<HubDisplayGroup>> getSearchGroups() {
        return searchGroups;
    }

    /**
     * Differs from extractGroups only in the flag it writes and in using the empty-search text,
     * not the empty-list text, for an invalid response.
     */
    public final List<HubDisplayGroup> extractSearchResults(BaseModel<List<HubDisplayGroup>> response) throws Exception {
        if (response.isValid()) {
            if (response.getPage() != null)
                hasMoreSearchResults = response.getPage().hasMore();
            return response.getData();
        } else {
            throw new ApiException(
                    getApplication().getResources().getString(StringResources.empty_search_common,
                            getApplication().getResources().getString(StringResources.group)),
                    ErrorType.ERROR_VIEW);

        }
    }

    /**
     * Both loads post to this one state, so its value reflects whichever load posted last.
     */
    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean isHasMoreGroups() {
        return hasMoreGroups;
    }

    public boolean isHasMoreSearchResults() {
        return hasMoreSearchResults;
    }

    /**
     * Returns the inherited toastMessage, where both loads post their ErrorEvent on failure.
     */
    public MutableLiveData<Throwable> getLoadError() {
        return toastMessage;
    }
}
