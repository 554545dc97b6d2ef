package com.cybenex.dashboard.viewmodels;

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
 * Holds search and recognition results for user lookup; each result list, its error channel and
 * its "has more" flag are separate, so callers must read the pair matching the request they
 * issued.
 */
public class UserSearchViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<List<UserData>> searchResults = new MutableLiveData<>();
    public MutableLiveData<List<UserData>> recognitionResults = new MutableLiveData<>();
    public MutableLiveData<Throwable> errors = new MutableLiveData<>();
    /**
     * Set while parsing a recognition response, not a search response, so it reflects the last
     * recognition page.
     */
    public boolean hasMoreUsers;
    /**
     * Set by search and face-recognition parsing, so both flows overwrite the same flag.
     */
    public boolean hasMoreRecognized;
    public Activity activity;

    public UserSearchViewModel(Application application, Activity activity) {
        super(application);
        this.activity = activity;
    }

    /**
     * Throws when the response is not valid; that error reaches postRecognitionError, which swaps
     * it for an empty list. A valid page leaves hasMoreUsers unchanged when it carries no paging
     * info.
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
     * Invalid responses throw with the "no user matched" message. When the page info is absent the
     * previous hasMoreRecognized value is kept.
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
     * Used only for searchType 7; same contract as parseSearchUsers, but with the
     * recognition-specific empty message.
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

    public k_2<List<UserData>> searchObserver = new k_2<List<UserData>>() {
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(List<UserData> data) {
            // Empty lists are dropped, so an error (which becomes an empty list) or an empty page
            // never clears results already shown.
            if (!data.isEmpty()) {
                UserSearchViewModel.searchResultsOf(UserSearchViewModel.this).l(data);
            }
        }

        @Override
        public void onError(Throwable e) {
            handleSearchError(UserSearchViewModel.this, e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Only the first page (page 0) shows the loading state, so loading more pages does not flash
     * the full-screen indicator.
     */
    public final void showSearchLoading(int page, b_2 d) throws Exception {
        if (page == 0) surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hideSearchLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Search failures go to errors, not toastMessage, and the empty list lets the stream finish
     * through the observer's e() instead of onError.
     */
    public final List postSearchError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        errors.l(errorEvent);
        return new ArrayList();
    }

    public static MutableLiveData searchResultsOf(UserSearchViewModel viewModel) {
        return viewModel.searchResults;
    }

    public final void showRecognitionLoading(int page, b_2 d) throws Exception {
        if (page == 0) surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hideRecognitionLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Unlike the search path, recognition failures go to toastMessage.
     */
    public final List postRecognitionError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        toastMessage.l(errorEvent);
        return new ArrayList();
    }

    public static MutableLiveData recognitionResultsOf(UserSearchViewModel viewModel) {
        return viewModel.recognitionResults;
    }

    public k_2<List<UserData>> recognitionObserver = new k_2<List<UserData>>() {
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(List<UserData> data) {
            if (!data.isEmpty()) {
                UserSearchViewModel.recognitionResultsOf(UserSearchViewModel.this).l(data);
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

        // The filtered request is the default; it is built first and replaced when searchType is
        // 7, 15, 4, 1 or 21, so the id filters apply only to other types.
        i_2<BaseModel<List<UserData>>> request = HubApi
                .getInstance().fetchUsersFiltered(page, query,
                        joinIds(groupIds),
                        joinIds(departmentIds),
                        joinIds(locationIds),
                        joinIds(tagsIds),
                        joinIds(userTypeIds));

        // Type 7 also selects parseFaceRecognitionUsers below, so its errors use a different empty
        // message.
        if (searchType == 7) {
            request = HubApi.getInstance().fetchUsers(page, query);

        } else if (searchType == 15) {
            request = HubApi.getInstance().fetchUsersByKey(query, page);
        } else if (searchType == 4) {
            request = HubApi.getInstance().fetchUsersByGroup(query, page);
        } else if (searchType == 1) {
            request = HubApi.getInstance().fetchUsersByField(page, query);
        } else if (searchType == 21) {
            // Type 21 needs the stored user id from preferences, in addition to the query.
            Integer userId = NewPreferenceHelper.loadUserId(getContext());
            request = HubApi.getInstance().fetchUserList(userId,query,page);
        }

        // Order matters: the loading hooks wrap the request, parsing runs before the error mapping
        // so parse exceptions become an empty list, and results are delivered on the scheduler
        // passed to z.
        request
                .l(d -> showSearchLoading(page, d))
                .j(() -> hideSearchLoading())
                .y(searchType != 7 ? this::parseSearchUsers : this::parseFaceRecognitionUsers)
                .B(this::postSearchError)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(searchObserver);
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
        // Same selection as searchUsers, but every request is sent with a null query.
        i_2<BaseModel<List<UserData>>> request = HubApi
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

            Integer userId = NewPreferenceHelper.loadUserId(getContext());
            request = HubApi.getInstance().fetchUserList(userId, null, page);
        }
        request
                .l(d -> showRecognitionLoading(page, d))
                .j(() -> hideRecognitionLoading())
                .y(this::parseRecognitionUsers)
                .B(this::postRecognitionError)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(recognitionObserver);
    }

    /**
     * Returns null instead of an empty string for a null or empty list, so an unused filter is
     * passed as null; [1, 2, 3] becomes "1,2,3".
     */
    public final String joinIds(ArrayList<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        return qu.a_2.b(ids, ",");
    }

    public MutableLiveData<List<UserData>> getSearchResults() {
        return searchResults;
    }

    public MutableLiveData<Throwable> getErrors() {
        return errors;
    }

    public MutableLiveData<Throwable> getGlobalErrors() {
        return toastMessage;
    }

    public MutableLiveData<List<UserData>> getRecognitionResults() {
        return recognitionResults;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean isHasMoreUsers() {
        return hasMoreUsers;
    }

    public boolean isHasMoreRecognized() {
        return hasMoreRecognized;
    }

}
