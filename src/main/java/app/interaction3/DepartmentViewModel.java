package app.interaction3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.Department;

import java.util.ArrayList;
import java.util.List;

import mr.a_2;

import nr.b_2;

import kr.k_2;

import app.interaction2.InteractionDetailsViewModel;

import app.errors.ApiException;
import app.errors.ErrorEvent;
import app.errors.ErrorType;

import app.upload.HubApi;
import app.upload.LoadingState2;

import app.resources3.StringResources;

/**
 * Loads department lists and runs paged department searches, keeping separate results, paging
 * flags and error streams.
 */
public class DepartmentViewModel extends InteractionDetailsViewModel {
    /**
     * Holds an Activity for reading resources; the view model can outlive it.
     */
    public Activity activity;
    public MutableLiveData<List<Department>> departments = new MutableLiveData<>();
    public MutableLiveData<List<Department>> searchResults = new MutableLiveData<>();
    public boolean hasMoreDepartments = false;
    public boolean hasMoreContents = false;
    public MutableLiveData<Throwable> searchErrors = new MutableLiveData<>();

    /**
     * The arguments are not used here.
     */
    public DepartmentViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        this.activity = activity;
    }

    public MutableLiveData<List<Department>> getDepartments() {
        return departments;
    }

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
        // Errors become an empty list through fallbackDepartments, so the observer never gets
        // onError from the API.
        HubApi.getInstance().fetchDepartmentsById(page).l(__ -> startDepartmentsLoading(page, __)).j(() -> {
            stopDepartmentsLoading();
        }).y(model -> parseDepartments(model)).B(error -> fallbackDepartments(error)).I(es.a_2.b()).z(a_2.a()).a(departmentsObserver);
    }

    public void searchDepartments(String query, int page) {
        // Search failures go to searchErrors, not toastMessage.
        HubApi.getInstance().fetchDepartments(page, query).l(__ -> startSearchLoading(page, __)).j(() -> {
            stopSearchLoading();
        }).y(model -> parseSearchResults(model)).B(error -> fallbackSearch(error)).I(es.a_2.b()).z(a_2.a()).a(searchObserver);
    }

    public MutableLiveData<LoadingState2> getStateLiveData() {
        return surveyLoadingState;
    }

    public boolean getHasMoreDepartments() {
        return hasMoreDepartments;
    }

    public boolean getHasMoreContents() {
        return hasMoreContents;
    }

    public final void startDepartmentsLoading(int page, b_2 disposable) throws Exception {
        // Only the first page shows loading, so later pages load without a full-screen spinner,
        // but every page stops loading.
        if (page == 0) {
            surveyLoadingState.l(LoadingState2.LOADING);
        }
    }

    public final void stopDepartmentsLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Invalid responses throw; a valid response may still return null or an empty list.
     */
    private List<Department> parseDepartments(BaseModel<List<Department>> baseModel) throws Exception {
        String type = activity.getResources().getString(StringResources.departments);
        if (!baseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message, type), ErrorType.ERROR_VIEW);
        }

        if (baseModel.getPage() != null) {
            // Paging state is kept separately from search paging in hasMoreContents.
            hasMoreDepartments = baseModel.getPage().hasNextPage();
        }

        // Return list of departments
        return baseModel.getData();
    }

    public final List<Department> fallbackDepartments(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.l(errorEvent);
        return new ArrayList<>();
    }

    public final void startSearchLoading(int page, b_2 disposable) throws Exception {
        if (page == 0) {
            surveyLoadingState.l(LoadingState2.LOADING);
        }
    }

    public final void stopSearchLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    private List<Department> parseSearchResults(BaseModel<List<Department>> baseModel) throws Exception {
        if (!baseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
        }

        if (baseModel.getPage() != null) {
            hasMoreContents = baseModel.getPage().hasNextPage();
        }

        // Return list of departments
        return baseModel.getData();
    }

    public final List<Department> fallbackSearch(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        searchErrors.l(errorEvent);
        return new ArrayList<>();
    }

    public k_2<List<Department>> departmentsObserver = new k_2<List<Department>>() {
        // Subscriptions are not registered, so clearing does not cancel them.
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(List<Department> departmentList) {
            // A null list would throw here; empty lists are skipped so a fallback does not clear
            // what is shown.
            if (!departmentList.isEmpty()) {
                departments.l(departmentList);
            }
        }

        @Override
        public void onError(Throwable e) {
            InteractionDetailsViewModel.logException(String.format("Class name : %1$s, %2$s", DepartmentViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {
        }
    };

    public k_2<List<Department>> searchObserver = new k_2<List<Department>>() {
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(List<Department> departmentList) {
            // Empty search results are skipped, so a search with no hits leaves the previous
            // results in place.
            if (!departmentList.isEmpty()) {
                searchResults.l(departmentList);
            }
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
