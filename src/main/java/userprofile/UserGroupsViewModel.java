/*
 * Loads groups from HubApi and exposes the list, the loading state and errors as LiveData.
 * loadUserGroups posts LOADING on subscribe, runs the request and validateResponse on the io
 * scheduler, and posts LOADING_COMPLETED when the stream ends. A null, invalid or empty response
 * becomes an ApiException, which handleError posts as an ErrorEvent on the inherited toastMessage.
 * groupsObserver runs on the main thread and posts only valid, non-empty lists, and the disposable
 * it captures is disposed in onCleared.
 */
package userprofile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.settings.models.UserGroupModel;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class UserGroupsViewModel extends InteractionDetailsViewModel {

    /**
     * Updated only by validateResponse for a valid, non-empty response that carries page info;
     * otherwise it keeps its last value.
     */
    public boolean hasNext;
    /**
     * Read from the "extra_label" bundle key, or filled with the user_groups string the first time
     * a response is validated while it is empty.
     */
    public String extraLabel;
    public Activity activity;

    public MutableLiveData<ArrayList<UserGroupModel>> groupsLiveData;

    /**
     * Captured in onSubscribe; each loadUserGroups call overwrites it, so onCleared disposes only
     * the latest subscription.
     */
    private Disposable groupsDisposable;

    public UserGroupsViewModel(Application application, Activity activity, Bundle params) {
        super(application);
        this.activity = activity;
        groupsLiveData = new MutableLiveData<>();

        if (params != null && params.containsKey("extra_label")) {
            this.extraLabel = params.getString("extra_label");
        }
    }

    /**
     * Errors reuse the inherited toastMessage and loading state reuses surveyLoadingState.
     */
    public LiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public LiveData<LoadingState2> getLoadingLiveData() {
        return surveyLoadingState;
    }

    public LiveData<ArrayList<UserGroupModel>> getGroupsLiveData() {
        return groupsLiveData;
    }

    public boolean getHasNext() {
        return this.hasNext;
    }

    /**
     * One observer is shared by every loadUserGroups call; failures reach the UI through
     * handleError and loading state through doFinally, not through onError or onComplete.
     */
    public Observer<BaseModel<ArrayList<UserGroupModel>>> groupsObserver = new Observer<BaseModel<ArrayList<UserGroupModel>>>() {

        @Override
        public void onSubscribe(Disposable d) {
            groupsDisposable = d;
        }

        @Override
        public void onNext(BaseModel<ArrayList<UserGroupModel>> responseModel) {
            // Repeats validateResponse's checks, so only valid, non-empty lists reach
            // groupsLiveData.
            if (responseModel != null && responseModel.isValid() && responseModel.getData() != null && !responseModel.getData().isEmpty()) {
                groupsLiveData.postValue(responseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }

    };

    /**
     * Runs inside map on the io thread, so anything thrown here goes to onErrorReturn. The null
     * check comes first so that the later calls on response cannot fail.
     */
    private BaseModel<ArrayList<UserGroupModel>> validateResponse(BaseModel<ArrayList<UserGroupModel>> response) throws Exception {
        if (TextUtils.isEmpty(extraLabel)) {
            extraLabel = activity.getResources().getString(StringResources.user_groups);
        }
        if (response == null) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_user_group_message), ErrorType.ERROR_VIEW);
        }
        if (!response.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_user_group_message), ErrorType.ERROR_VIEW);
        }
        if (response.getData() == null || response.getData().isEmpty()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_user_group_message), ErrorType.ERROR_VIEW);
        }
        if (response.getPage() != null) {
            this.hasNext = response.getPage().hasMore();
        }
        return response;
    }

    /**
     * Each call starts a new request without cancelling an earlier one; map and the error handling
     * run on the io thread, and only the observer runs on the main thread.
     */
    public void loadUserGroups(HashMap<String, Object> params) {
        HubApi.getInstance().fetchUserGroups(params)
                .doOnSubscribe((disposable) -> showLoading(disposable))
                .doFinally(() -> hideLoading())
                .subscribeOn(Schedulers.io())
                .map((response) -> validateResponse(response))
                .onErrorReturn((throwable) -> handleError(throwable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupsObserver);
    }

    /**
     * postValue lets these run on whatever thread subscribes or finishes the stream.
     */
    public final void showLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    @Override
    protected void onCleared() {
        if (groupsDisposable != null) {
            groupsDisposable.dispose();
        }
        super.onCleared();
    }

    /**
     * Every failure, including validateResponse's ApiException, is posted as an ERROR_VIEW event.
     */
    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        this.toastMessage.postValue(errorEvent);
        return null;
    }

}
