/*
 * Runs two paged user lookups, a text search and a recognition listing sent without a query, and
 * exposes their results, errors, more-pages flags and one shared loading state as LiveData. Both
 * entry points pick a HubApi request from the numeric searchType and fall back to a filtered
 * request built from comma-joined id lists. The request is wrapped with loading hooks, a parser
 * that turns an invalid response into an ApiException, and a handler that swaps any failure for an
 * empty list. Search failures go to errors and recognition failures to the inherited toastMessage,
 * and all subscriptions land in one CompositeDisposable that onCleared empties.
 */
package com.cybenex.dashboard.viewmodels;

import android.text.TextUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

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

public class UserSearchViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<List<UserData>> searchResults = new MutableLiveData<>();
    public MutableLiveData<List<UserData>> recognitionResults = new MutableLiveData<>();
    public MutableLiveData<Throwable> errors = new MutableLiveData<>();
    public boolean hasMoreUsers;
    public boolean hasMoreRecognized;
    /**
     * Source of the messages the parse methods read on the io thread, so it must be non-null
     * before any request runs.
     */
    public Activity activity;
    /**
     * Collects the subscriptions of both shared observers so onCleared can stop unfinished
     * requests.
     */
    private final CompositeDisposable requestDisposables = new CompositeDisposable();

    public UserSearchViewModel(Application application, Activity activity) {
        super(application);
        this.activity = activity;
    }

    /**
     * Used only by recognizeUsers. An invalid response raises an ApiException whose text is the
     * empty_message string formatted with the users title. A valid one returns its data after
     * refreshing a more-pages flag when page info exists.
     */
    private List<UserData> parseRecognitionUsers(BaseModel<List<UserData>> result) throws Exception {
        if (!result.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message,
                    activity.getResources().getString(StringResources.title_users)), ErrorType.ERROR_VIEW);
        } else {
            if (result.getPage() != null) {
                hasMoreUsers = result.getPage().hasMore();
            }
            return result.getData();
        }
    }

    /**
     * Parser for searchUsers when searchType is anything but 7. It has the same shape as
     * parseRecognitionUsers but uses the no-match message.
     */
    private List<UserData> parseSearchUsers(BaseModel<List<UserData>> result) throws Exception {
        if (!result.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.no_user_matched), ErrorType.ERROR_VIEW);
        } else {
            if (result.getPage() != null) {
                hasMoreRecognized = result.getPage().hasMore();
            }
            return result.getData();
        }
    }

    /**
     * Parser for searchUsers when searchType is 7, differing only in the message of the
     * ApiException it raises.
     */
    public final List<UserData> parseFaceRecognitionUsers(BaseModel<List<UserData>> result) throws Exception {
        if (!result.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.no_user_recognition_matched), ErrorType.ERROR_VIEW);
        } else {
            if (result.getPage() != null) {
                hasMoreRecognized = result.getPage().hasMore();
            }
            return result.getData();
        }
    }

    /**
     * Shared by every searchUsers call. onError is reached only when onErrorReturn cannot absorb a
     * failure, and it just logs through handleSearchError.
     */
    public Observer<List<UserData>> searchObserver = new Observer<List<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {
            requestDisposables.add(d);
        }

        @Override
        public void onNext(List<UserData> data) {
            // Every page goes to the screen, an empty one too: an empty first page shows that
            // nothing matches.
            UserSearchViewModel.searchResultsOf(UserSearchViewModel.this).postValue(data);
        }

        @Override
        public void onError(Throwable e) {
            handleSearchError(UserSearchViewModel.this, e);
        }

        @Override
        public void onComplete() {

        }
    };

    public final void showSearchLoading(int page, Disposable d) throws Exception {
        // This hook runs on the io thread because subscribeOn comes later in the chain, so it must
        // use postValue. Only page 0 shows loading, but hideSearchLoading still posts
        // LOADING_COMPLETED for every page.
        if (page == 0) surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideSearchLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Search failures go to errors, not toastMessage, and the empty list lets the stream finish
     * through the observer's onNext instead of onError.
     */
    public final List postSearchError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        errors.postValue(errorEvent);
        return new ArrayList();
    }

    public static MutableLiveData searchResultsOf(UserSearchViewModel viewModel) {
        return viewModel.searchResults;
    }

    public final void showRecognitionLoading(int page, Disposable d) throws Exception {
        if (page == 0) surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideRecognitionLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Recognition failures go to the inherited toastMessage rather than errors. The empty list
     * returned here is then dropped by recognitionObserver, so earlier results stay.
     */
    public final List postRecognitionError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList();
    }

    public static MutableLiveData recognitionResultsOf(UserSearchViewModel viewModel) {
        return viewModel.recognitionResults;
    }

    public Observer<List<UserData>> recognitionObserver = new Observer<List<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {
            requestDisposables.add(d);
        }

        @Override
        public void onNext(List<UserData> data) {
            // Empty lists, including the one returned after a failure, are not posted, unlike in
            // searchObserver.
            if (!data.isEmpty()) {
                UserSearchViewModel.recognitionResultsOf(UserSearchViewModel.this).postValue(data);
            }
        }

        @Override
        public void onError(Throwable e) {
            handleRecognitionError(UserSearchViewModel.this, e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Both error handlers only log through the inherited logError and post nothing to the UI.
     */
    public static void handleSearchError(UserSearchViewModel viewModel, Throwable error) {
        viewModel.logError(error);
    }

    public static void handleRecognitionError(UserSearchViewModel viewModel, Throwable error) {
        viewModel.logError(error);
    }

    /**
     * Method helps to search users.
     *
     * @param query         - Search text box query.
     * @param page          - page
     * @param searchType    - Search type.
     * @param groupIds      - group ids.
     * @param departmentIds - department ids.
     * @param locationIds   - location ids.
     * @param tagsIds       - tag ids.
     * @param userTypeIds   - userTypeIds
     */
    @SuppressLint("CheckResult")
    public void searchUsers(String query, int page, int searchType,
                            ArrayList<Integer> groupIds,
                            ArrayList<Integer> departmentIds,
                            ArrayList<Integer> locationIds, ArrayList<Integer> tagsIds, ArrayList<Integer> userTypeIds) {

        // Default request when searchType matches none of 7, 15, 4, 1 or 21. The id lists are
        // joined before the type is checked, so they are built even when another branch replaces
        // this request.
        Observable<BaseModel<List<UserData>>> request = HubApi
                .getInstance().fetchUsersFiltered(page, query,
                        joinIds(groupIds),
                        joinIds(departmentIds),
                        joinIds(locationIds),
                        joinIds(tagsIds),
                        joinIds(userTypeIds));

        // Worked case: searchType 7 with query "ann" and page 0 calls fetchUsers(0, "ann") and is
        // parsed by parseFaceRecognitionUsers. If the response is invalid, postSearchError turns
        // the ApiException into an error event on errors plus an empty list, and searchObserver
        // posts that list to searchResults.
        if (searchType == 7) {
            request = HubApi.getInstance().fetchUsers(page, query);

        } else if (searchType == 15) {
            request = HubApi.getInstance().fetchUsersByKey(query, page);
        } else if (searchType == 4) {
            request = HubApi.getInstance().fetchUsersByGroup(query, page);
        } else if (searchType == 1) {
            request = HubApi.getInstance().fetchUsersByField(page, query);
        } else if (searchType == 21) {
            // Type 21 sends the user id saved in preferences along with the query and page.
            Integer userId = NewPreferenceHelper.loadUserId(getApplication());
            request = HubApi.getInstance().fetchUserList(userId,query,page);
        }

        // Order matters: the loading hooks wrap the request, parsing runs before the error mapping
        // so parse exceptions become an empty list, and results are delivered on the scheduler
        // passed to observeOn.
        request
                .doOnSubscribe(d -> showSearchLoading(page, d))
                .doFinally(() -> hideSearchLoading())
                .map(searchType != 7 ? this::parseSearchUsers : this::parseFaceRecognitionUsers)
                .onErrorReturn(this::postSearchError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchObserver);
    }

    /**
     * Method helps to recognise users.
     *
     * @param page          - page
     * @param searchType    - Search type.
     * @param groupIds      - group ids.
     * @param departmentIds - department ids.
     * @param locationIds   - location ids.
     * @param tagsIds       - tag ids.
     */
    @SuppressLint("CheckResult")
    public void recognizeUsers(int page, int searchType,
                               ArrayList<Integer> groupIds,
                               ArrayList<Integer> departmentIds,
                               ArrayList<Integer> locationIds, ArrayList<Integer> tagsIds, ArrayList<Integer> userTypeIds) {
        // Same type dispatch as searchUsers, but every request goes out with a null query, so
        // results depend only on page, type and the id filters.
        Observable<BaseModel<List<UserData>>> request = HubApi
                .getInstance().fetchUsersFiltered(page, null,
                        joinIds(groupIds),
                        joinIds(departmentIds),
                        joinIds(locationIds),
                        joinIds(tagsIds),
                        joinIds(userTypeIds));
        if (searchType == 7) {
            request = HubApi.getInstance().fetchUsers(page, null);
        } else if (searchType == 15) {
            request = HubApi.getInstance().fetchUsersByKey(null, page);
        } else if (searchType == 4) {
            request = HubApi.getInstance().fetchUsersByGroup(null, page);
        } else if (searchType == 1) {
            request = HubApi.getInstance().fetchUsersByField(page, null);
        } else if (searchType == 21) {

            Integer userId = NewPreferenceHelper.loadUserId(getApplication());
            request = HubApi.getInstance().fetchUserList(userId, null, page);
        }
        // Same chain order as searchUsers, using the recognition hooks, recognitionObserver, and
        // parseRecognitionUsers for every type.
        request
                .doOnSubscribe(d -> showRecognitionLoading(page, d))
                .doFinally(() -> hideRecognitionLoading())
                .map(this::parseRecognitionUsers)
                .onErrorReturn(this::postRecognitionError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recognitionObserver);
    }

    /**
     * Turns an id list into the comma-separated form the API calls take, so [3, 8, 12] becomes
     * "3,8,12". A null or empty list yields null rather than an empty string.
     */
    public final String joinIds(ArrayList<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        return TextUtils.join(",", ids);
    }

    public MutableLiveData<List<UserData>> getSearchResults() {
        return searchResults;
    }

    public MutableLiveData<Throwable> getErrors() {
        return errors;
    }

    /**
     * The inherited toastMessage, where recognition failures are posted.
     */
    public MutableLiveData<Throwable> getGlobalErrors() {
        return toastMessage;
    }

    /**
     * Recognition results, posted only when non-empty.
     */
    public MutableLiveData<List<UserData>> getUsers() {
        return recognitionResults;
    }

    /**
     * Shared by search and recognition. Each posts LOADING on its page 0 and LOADING_COMPLETED
     * when it ends, so with overlapping calls whichever finishes first posts LOADING_COMPLETED.
     */
    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean isHasMoreUsers() {
        return hasMoreUsers;
    }

    public boolean isHasMoreRecognized() {
        return hasMoreRecognized;
    }

    @Override
    protected void onCleared() {
        // Disposes the unfinished requests of both observers before the base class cleans up, so
        // none posts into LiveData after clearing.
        requestDisposables.clear();
        super.onCleared();
    }

}
