/*
 * Runs two paged location requests against HubApi, a nearby list and a term search, and exposes
 * their results, paging flags, loading state and errors as LiveData. Each request subscribes on
 * the io scheduler and maps the BaseModel response to a list. On failure it posts an ErrorEvent
 * and returns an empty list, which the matching subscriber then skips, so the last posted list
 * stays. Both flows share surveyLoadingState and put their subscriptions into one
 * CompositeDisposable, which onCleared clears.
 */
package location;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import app.helpers.AppHelper;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;
import com.cybenex.base.BaseModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.location.new_models.Location;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NearbyViewModel extends InteractionDetailsViewModel {

    public Activity activity;
    /**
     * Collects the subscription of every nearby and search request so onCleared can cancel those
     * still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Updated by both flows, so it reflects whichever response was parsed last.
     */
    public boolean hasMorePages;

    public MutableLiveData<List<Location>> nearbyLocations = new MutableLiveData<>();

    public MutableLiveData<List<Location>> searchResults = new MutableLiveData<>();

    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    /**
     * Updated only by the nearby flow.
     */
    public boolean hasMoreLocations;

    public Observer<List<Location>> nearbySubscriber = new Observer<List<Location>>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override
        public void onNext(List<Location> locations) {
            // Empty lists, including the fallback from handleNearbyError, are dropped, so
            // nearbyLocations keeps its previous value.
            if (!locations.isEmpty()) {
                nearbyLocations.postValue(locations);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Upstream failures are already replaced by handleNearbyError, so this sees only
            // errors raised after that step.
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * locationId is passed to showLoading as its position, and only 0 posts LOADING, yet
     * LOADING_COMPLETED is posted for every call; for example, loadNearby(3, options) never shows
     * loading but still posts completion.
     */
    public void loadNearby(int locationId, Map<String, String> options) {
        HubApi
                .getInstance()
                .fetchLocationsByIdMap(locationId, options)
                .doOnSubscribe(disposable -> showLoading(locationId, disposable))
                .doFinally(this::hideLoading)
                .map(this::parseNearbyLocations)
                .onErrorReturn(this::handleNearbyError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nearbySubscriber);

    }

    /**
     * Checks the response in order. An invalid one throws an ApiException whose text is
     * empty_message filled with the activity_locations label. Otherwise both paging flags are read
     * from the page before an empty data list throws the same exception, so an empty page still
     * updates them.
     */
    private List<Location> parseNearbyLocations(BaseModel<List<Location>> listBaseModel) throws Exception {
        String locations = getApplication().getResources().getString(StringResources.activity_locations);
        if (!listBaseModel.isValid()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, locations), ErrorType.ERROR_VIEW);
        }
        hasMoreLocations = listBaseModel.getPage().hasMore();
        hasMorePages = listBaseModel.getPage().hasMore();
        if (listBaseModel.getData() != null && listBaseModel.getData().isEmpty()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, locations), ErrorType.ERROR_VIEW);
        }
        return listBaseModel.getData();
    }

    public final void showLoading(int position, Disposable disposable) throws Exception {
        if (position == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING);
        }
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Posts the failure to toastMessage, read through getErrorLiveData, and substitutes an empty
     * list so the stream completes normally.
     */
    public final List handleNearbyError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList<Location>();
    }

    public MutableLiveData<List<Location>> getNearbyLocations() {
        return nearbyLocations;
    }

    /**
     * Same pipeline as loadNearby, with locationId passed as the page number, so only 0 posts
     * LOADING; errors go to exceptionLiveData instead.
     */
    public void searchLocations(int locationId, String term, Map<String, String> params) {
        HubApi
                .getInstance()
                .fetchLocations(locationId, term, params)
                .doOnSubscribe(disposable -> showLoadingIfFirstPage(locationId, disposable))
                .doFinally(this::hideSearchLoading)
                .map(this::extractLocations)
                .onErrorReturn(this::handleSearchError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchSubscriber);

    }

    public Observer<List<Location>> searchSubscriber = new Observer<List<Location>>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override
        public void onNext(List<Location> locations) {
            if (!locations.isEmpty()) {
                searchResults.postValue(locations);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            logError(throwable);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Unlike handleNearbyError, this posts to exceptionLiveData, which callers read through
     * getLoadErrors.
     */
    private List handleSearchError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        exceptionLiveData.postValue(errorEvent);
        return new ArrayList<Location>();
    }

    private void showLoadingIfFirstPage(int page, Disposable disposable) throws Exception {
        if (page == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING);
        }
    }

    private void hideSearchLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Mirrors parseNearbyLocations but uses content_list_empty_message without arguments and
     * updates only hasMorePages, leaving hasMoreLocations as the nearby flow set it.
     */
    private List<Location> extractLocations(BaseModel<List<Location>> listBaseModel) throws Exception {
        if (!listBaseModel.isValid()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
        }
        hasMorePages = listBaseModel.getPage().hasMore();
        if (listBaseModel.getData() != null && listBaseModel.getData().isEmpty()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
        }
        return listBaseModel.getData();
    }

    public MutableLiveData<Throwable> getLoadErrors() {
        return exceptionLiveData;
    }

    public MutableLiveData<List<Location>> getSearchResults() {
        return searchResults;
    }


    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean hasMoreLocations() {
        return hasMoreLocations;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }


    public NearbyViewModel(Application application, Activity activity, Bundle bundle) {
        super(application);
        // Applies the locale stored in NewPreferenceHelper through AppHelper.setAppLanguage when
        // the ViewModel is created.
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    }

    @Override
    protected void onCleared() {
        // Cancels outstanding requests before the base class runs its own onCleared.
        disposables.clear();
        super.onCleared();
    }
}
