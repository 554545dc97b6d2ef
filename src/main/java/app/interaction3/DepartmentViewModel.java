/*
 * Loads department lists from HubApi for browsing and for search, as two parallel Rx pipelines
 * that share the inherited surveyLoadingState. Each call maps the response through a parse step
 * that records whether more pages exist, and turns any error into an empty list after posting an
 * error event. Results arrive on the main thread at one of two shared observers, whose
 * subscriptions go into a CompositeDisposable that onCleared clears.
 */
package app.interaction3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.Department;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import app.upload.HubApi;
import app.upload.LoadingState2;

import app.resources3.StringResources;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DepartmentViewModel extends InteractionDetailsViewModel {
    public Activity activity;
    public MutableLiveData<List<Department>> departments = new MutableLiveData<>();
    public MutableLiveData<List<Department>> searchResults = new MutableLiveData<>();
    /**
     * Set from the last browse response that carried page info; paging callers read it through
     * getHasMoreDepartments.
     */
    public boolean hasMoreDepartments = false;
    public boolean hasMoreContents = false;
    public MutableLiveData<Throwable> searchErrors = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        // Disposing the tracked subscriptions first keeps pending API results from posting to this
        // model once it is cleared.
        disposables.clear();
        super.onCleared();
    }

    /**
     * The arguments bundle is not read; only the activity is kept, for the resource strings used
     * in the parse steps.
     */
    public DepartmentViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        this.activity = activity;
    }

    public MutableLiveData<List<Department>> getDepartments() {
        return departments;
    }

    /**
     * Browse errors arrive on the inherited toastMessage, while search errors go to searchErrors.
     */
    public MutableLiveData<Throwable> getErrors() {
        return toastMessage;
    }

    public MutableLiveData<Throwable> getSearchErrors() {
        return searchErrors;
    }

    public MutableLiveData<List<Department>> getSearchResults() {
        return searchResults;
    }

    public void loadDepartments(int page) {
        // onErrorReturn comes after map, so an ApiException thrown by parseDepartments is also
        // caught and becomes an empty list; doFinally ends the loading state on success or
        // failure.
        HubApi.getInstance().fetchDepartmentsById(page).doOnSubscribe(__ -> startDepartmentsLoading(page, __)).doFinally(() -> {
            stopDepartmentsLoading();
        }).map(model -> parseDepartments(model)).onErrorReturn(error -> fallbackDepartments(error)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(departmentsObserver);
    }

    public void searchDepartments(String query, int page) {
        HubApi.getInstance().fetchDepartments(page, query).doOnSubscribe(__ -> startSearchLoading(page, __)).doFinally(() -> {
            stopSearchLoading();
        }).map(model -> parseSearchResults(model)).onErrorReturn(error -> fallbackSearch(error)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(searchObserver);
    }

    /**
     * Browse and search post to this same state, so whichever request finishes first marks loading
     * completed for both.
     */
    public MutableLiveData<LoadingState2> getStateLiveData() {
        return surveyLoadingState;
    }

    public boolean getHasMoreDepartments() {
        return hasMoreDepartments;
    }

    public boolean getHasMoreContents() {
        return hasMoreContents;
    }

    public final void startDepartmentsLoading(int page, Disposable disposable) throws Exception {
        // Only page 0 posts the loading state, so later pages load without it; the stop hook still
        // posts completion for every page.
        if (page == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING);
        }
    }

    public final void stopDepartmentsLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Uses the stored activity for localized strings; an invalid response becomes an ApiException
     * whose message embeds the departments label. If the response has no page info,
     * hasMoreDepartments keeps its old value.
     */
    private List<Department> parseDepartments(BaseModel<List<Department>> baseModel) throws Exception {
        String type = activity.getResources().getString(StringResources.departments);
        if (!baseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message, type), ErrorType.ERROR_VIEW);
        }

        if (baseModel.getPage() != null) {
            hasMoreDepartments = baseModel.getPage().hasMore();
        }

        // Return list of departments
        return baseModel.getData();
    }

    /**
     * Returning an empty list means the observer gets onNext with no departments instead of
     * onError.
     */
    public final List<Department> fallbackDepartments(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList<>();
    }

    public final void startSearchLoading(int page, Disposable disposable) throws Exception {
        if (page == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING);
        }
    }

    public final void stopSearchLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    private List<Department> parseSearchResults(BaseModel<List<Department>> baseModel) throws Exception {
        if (!baseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
        }

        if (baseModel.getPage() != null) {
            hasMoreContents = baseModel.getPage().hasMore();
        }

        // Return list of departments
        return baseModel.getData();
    }

    /**
     * Search failures go to searchErrors rather than toastMessage, keeping them apart from browse
     * errors.
     */
    public final List<Department> fallbackSearch(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        searchErrors.postValue(errorEvent);
        return new ArrayList<>();
    }

    /**
     * One observer instance serves every loadDepartments call, so overlapping page loads all post
     * into the same departments LiveData.
     */
    public Observer<List<Department>> departmentsObserver = new Observer<List<Department>>() {
        // Subscriptions are registered, so clearing cancels them.
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(List<Department> departmentList) {
            // An empty list, including the fallback after an error, is not posted, so the
            // departments already shown stay in place.
            if (!departmentList.isEmpty()) {
                departments.postValue(departmentList);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Only errors that get past onErrorReturn reach here; they are logged together with
            // the class name.
            InteractionDetailsViewModel.logException(String.format("Class name : %1$s, %2$s", DepartmentViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {
        }
    };

    public Observer<List<Department>> searchObserver = new Observer<List<Department>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(List<Department> departmentList) {
            // Empty search results are posted too, so a search with no hits replaces the previous
            // results.
            searchResults.postValue(departmentList);
        }

        @Override
        public void onError(Throwable e) {
            InteractionDetailsViewModel.logException(String.format("Class name : %1$s, %2$s", DepartmentViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {
        }
    };
}
