/*
 * Loads paged content lists and featured items for one menu, configured from launch extras, and
 * fetches share links, all published as LiveData. loadContents and loadFeaturedItems pick a HubApi
 * request by menuType, run it on the io scheduler and deliver on the main thread.
 * handleContentResponse validates each page and records sort options, hasMore and the can-post and
 * message values. It turns empty or invalid pages into typed errors whose text depends on whose
 * posts are filtered; these become an ErrorEvent plus an empty list that contentObserver ignores.
 * Each observer registers its Disposable in requestDisposables, which onCleared clears.
 */
package app.content;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.app.R;
import app.helpers.AppHelper;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.EventEmptyError;
import app.error.NewsEmptyError;
import app.error.ServerException;
import app.error.SocialEmptyError;

public class ContentListViewModel extends InteractionDetailsViewModel {
    /**
     * Selects both the request and the empty-state error; the values 2, 5, 9, 10 and 12 are
     * branched on below.
     */
    public int menuType;
    public Integer postedBy;
    public String label;
    /**
     * Read from the extra_categories extra; when present it is joined into categoryFilter, so [3,
     * 7] becomes "3,7".
     */
    public ArrayList<Integer> categoryIds;
    /**
     * String form of the extra_content_filter extra, or null when that extra is -1 or absent; for
     * menuType 12 it is parsed and compared with 1 to choose between the recognitions and
     * recognitions-received messages.
     */
    public String contentFilter;
    /**
     * String form of extra_content_filter_userid, or null when it is -1 or absent; a non-null
     * value marks a list filtered to one user.
     */
    public String contentFilterUserId;
    public String userName;
    public Sort sort = null;
    public ArrayList<Sort> sorts;
    public MutableLiveData<List<Content>> contentList = new MutableLiveData<>();
    /**
     * Reset to false at the start of each loadContents call and set from the page info only when a
     * valid, non-empty page arrives.
     */
    public boolean hasMore;
    public MutableLiveData<Boolean> hasData = new MutableLiveData<>();
    public MutableLiveData<String> message = new MutableLiveData<>();
    public String categoryFilter;
    public MutableLiveData<List<HEFeaturedItem>> featuredItems = new MutableLiveData<>();
    public MutableLiveData<ExternalShare> shareData = new MutableLiveData<>();
    public Sort filterSort = null;
    /**
     * Collects the disposables handed to the three observers so onCleared can cancel outstanding
     * requests.
     */
    private final CompositeDisposable requestDisposables = new CompositeDisposable();



    public Activity activity;
    /**
     * Reads its whole configuration once from the extras, which must not be null. extra_posted_by
     * falls back to 0 when missing, since Bundle.getInt returns 0, while the two filter extras
     * fall back to -1 so that absence can be detected.
     */
    public ContentListViewModel(@NonNull Application application, Bundle extras, Activity activity) {
        super(application);

        this.activity = activity;
        AppHelper.setAppLanguage(application, NewPreferenceHelper.getLocale(application));
        this.menuType = extras.getInt("extra_menu_type");
        this.postedBy = extras.getInt("extra_posted_by");
        this.label = extras.getString("extra_label");
        this.userName = extras.getString("extra_user_name");

        categoryFilter = null;

        int postedByIdNew = extras.getInt("extra_content_filter", -1);
        int contentFilterUserIdNew = extras.getInt("extra_content_filter_userid", -1);
        this.categoryIds = (ArrayList<Integer>) extras.getSerializable("extra_categories");
        if (this.categoryIds!=null)
            categoryFilter  = TextUtils.join(",", categoryIds);

        if (postedByIdNew != -1)
            contentFilter = String.valueOf(postedByIdNew);

        if (contentFilterUserIdNew != -1)
            contentFilterUserId = String.valueOf(contentFilterUserIdNew);

    }

    public Sort getSelectedFilter() {
        return filterSort;
    }
    /**
     * Returns -1 when no filter is selected, the same value loadContents treats as no filter.
     */
    public int getFilterId() {
        int filterSortId = -1;

        if (filterSort != null) {
            filterSortId = filterSort.getId();
        }
        return filterSortId;
    }

    public ArrayList<Sort> getSorts() {
        return sorts;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    /*
     contentObserver
     */
    public Observer<List<Content>> contentObserver = new Observer<List<Content>>() {


        @Override
        public void onSubscribe(Disposable d) {
            // Registered so onCleared can dispose the request if the view model is cleared
            // mid-load.
            requestDisposables.add(d);
        }

        @Override
        public void onNext(List<Content> t) {
            // handleListError emits an empty list after any failure; skipping it keeps the list
            // that was shown before the error.
            if (!t.isEmpty())
                contentList.postValue(t);
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public final void showCircularLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.CIRCULAR_LOADING);
    }

    public final void hideCircularLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.CIRCULAR_LOADING_COMPLETED);
    }

    public Sort getSelectedSort() {
        return sort;
    }

    /**
     * -1 when no sort is selected; loadContents leaves the sort option out for -1.
     */
    public int getSortId() {
        int sortId = -1;

        if (sort != null) {
            sortId = sort.getId();
        }
        return sortId;
    }

    public void setSelectedSort(Sort sort) {
        this.sort = sort;
    }

    public void setSelectedFilter(Sort filterSort) {
        this.filterSort = filterSort;
    }

    public void setSorts(ArrayList<Sort> sorts) {
        this.sorts = sorts;
    }

    /**
     * Only page 0 posts LOADING, so requests for later pages post no loading state, while
     * hideLoading still posts LOADING_COMPLETED for every page.
     */
    public final void showLoading(int page, Disposable disposable) throws Exception {
        if (page == 0)
            surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Raw-typed so it can be the onErrorReturn fallback of the featured-items stream; unlike
     * handleListError it posts no error event.
     */
    public static List emptyListOnError(Throwable e) throws Exception {
        return new ArrayList<>();
    }

    /**
     * Every failure of the content stream ends here, including the empty-state errors thrown by
     * handleContentResponse, and is reported as an ERROR_VIEW event; the returned empty list keeps
     * the stream from reaching onError.
     */
    public final List<Content> handleListError(Throwable e) throws Exception {

        ErrorEvent error = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        toastMessage.postValue(error);
        return new ArrayList<>();
    }
    /**
     * Returns the items only for a valid, non-empty response; every other case throws, with the
     * exception class and text chosen from the user filter, contentFilter and menuType.
     */
    private List<Content> handleContentResponse(BaseModel<List<Content>> contentResponse) throws Exception {

        // Re-applies the saved locale before any resource string below is read.
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
        if (contentResponse != null) {
            // Posted before validity is checked, so can-post and message update even when the page
            // itself is rejected.
            hasData.postValue(contentResponse.isCanSubmit());
            if (!TextUtils.isEmpty(contentResponse.getMessage()))
                message.postValue(contentResponse.getMessage());
        }

        if (contentResponse.isValid()) {
            // Sort options are replaced only when the response includes them; otherwise the
            // earlier list stays.
            if (contentResponse.getSortOptions() != null)
                setSorts(contentResponse.getSortOptions());

            if (contentResponse.getData() != null && !contentResponse.getData().isEmpty()) {
                hasMore = contentResponse.getPage().hasMore();
                // Rich text is prepared for each item before the list is returned; map runs before
                // observeOn, so this work happens on the io thread.
                for (int i = 0; i < contentResponse.getData().size(); i++) {
                    contentResponse.getData().get(i).prepareRichText(activity, true);
                }
                return  contentResponse.getData();
            } else {

                // empty list: the message depends on whose posts are filtered
                ErrorType errorType = ErrorType.ERROR_VIEW;
                String noDesc;

                // -1 means no user filter. A filter equal to the logged-in user's id selects the
                // self messages: contentFilterUserId "42" with a stored user id 42 and menuType 5
                // gives empty_message_self_posts.
                int userId = -1;
                if (!TextUtils.isEmpty(contentFilterUserId))
                    userId = Integer.parseInt(contentFilterUserId);

                if (userId != -1 && userId == NewPreferenceHelper.loadUserId(getApplication().getApplicationContext())) {
                    if (menuType != 12) {
                        errorType = ErrorType.ERROR_VIEW;
                        noDesc = getApplication().getResources().getString(R.string.empty_message_self_posts);

                    } else {
                        if (Integer.parseInt(contentFilter) == 1) {
                            errorType = ErrorType.ERROR_VIEW;
                            noDesc = getApplication().getResources().getString(R.string.empty_message_self_recognitions);

                        } else {
                            errorType = ErrorType.ERROR_VIEW;
                            noDesc = getApplication().getResources().getString(R.string.empty_message_self_recognitions_received);

                        }
                    }

                } else if (userId != -1) {
                    if (menuType != 12) {
                        noDesc = getApplication().getResources().getString(R.string.empty_message_common, getApplication().getResources().getString(R.string.recognitions));
                        errorType = ErrorType.ERROR_VIEW;

                    } else {
                        // A missing user name is replaced by an empty string before it goes to
                        // Utilities.getUserName.
                        if (TextUtils.isEmpty(userName))
                            userName = "";
                        if (Integer.parseInt(contentFilter) == 1) {
                            noDesc = getApplication().getResources().getString(R.string.empty_message_recognitions_others, Utilities.getUserName(userName,""));
                            errorType = ErrorType.ERROR_VIEW;

                        } else {
                            noDesc = getApplication().getResources().getString(R.string.empty_message_recognitions_received_others, Utilities.getUserName(userName,""));
                            errorType = ErrorType.ERROR_VIEW;

                        }
                    }

                } else {
                    // Lists without a user filter name themselves by their label in the empty
                    // message.
                    noDesc = getApplication().getResources().getString(R.string.empty_message_common, label);
                    errorType = ErrorType.ERROR_VIEW;

                }


                // Every empty valid page throws an ApiException, whichever message was chosen.
                throw new ApiException(noDesc, errorType);

            }
        } else {
            // invalid response: user-filtered lists get their own error, the rest falls through to the menu type
            ErrorType errorType = ErrorType.ERROR_VIEW;
            String noDesc;

            // Same self/other split as the empty case, but only user-filtered lists throw here; a
            // filter for another user outside menuType 12 throws SocialEmptyError with a
            // description instead of an ApiException.
            int userId = -1;
            if (!TextUtils.isEmpty(contentFilterUserId))
                userId = Integer.parseInt(contentFilterUserId);

            if (userId != -1 && userId == NewPreferenceHelper.loadUserId(getApplication().getApplicationContext())) {
                if (menuType != 12) {
                    errorType = ErrorType.ERROR_VIEW;
                    noDesc = getApplication().getResources().getString(R.string.empty_message_self_posts);

                } else {
                    if (Integer.parseInt(contentFilter) == 1) {
                        errorType = ErrorType.ERROR_VIEW;
                        noDesc = getApplication().getResources().getString(R.string.empty_message_self_recognitions);

                    } else {
                        errorType = ErrorType.ERROR_VIEW;
                        noDesc = getApplication().getResources().getString(R.string.empty_message_self_recognitions_received);

                    }
                }

                throw new ApiException(noDesc, errorType);

            } else if (userId != -1) {
                if (menuType == 12) {
                    if (TextUtils.isEmpty(userName))
                        userName = "";

                    if (Integer.parseInt(contentFilter) == 1) {
                        noDesc = getApplication().getResources().getString(R.string.empty_message_recognitions_others, Utilities.getUserName(userName,""));
                        errorType = ErrorType.ERROR_VIEW;

                    } else {
                        noDesc = getApplication().getResources().getString(R.string.empty_message_recognitions_received_others, Utilities.getUserName(userName,""));
                        errorType = ErrorType.ERROR_VIEW;

                    }

                    throw new ApiException(noDesc, errorType);

                } else {
                    noDesc = getApplication().getResources().getString(R.string.no_data_common, getApplication().getResources().getString(R.string.recognition_small));
                    errorType = ErrorType.ERROR_VIEW;
                    String desc = getApplication().getResources().getString(R.string.no_data_description_content, getApplication().getResources().getString(R.string.recognition_small));
                    throw new SocialEmptyError(noDesc, errorType, desc);
                }
            }

        }


        // Reached only for an invalid response with no user filter; menuType picks the exception
        // class, while the message and description are built from label the same way in every
        // branch.
        String noDesc ="";
        String desc ="";
        ErrorType errorType = ErrorType.ERROR_VIEW;
        // menuType 9 and any unlisted type throw NewsEmptyError, 2 throws EventEmptyError and 12
        // throws SocialEmptyError.
        if (menuType == 9) {
            noDesc = getApplication().getResources().getString(R.string.no_data_common, label);
            desc = getApplication().getResources().getString(R.string.no_data_description_content, label);
            errorType = ErrorType.ERROR_VIEW;
            throw new NewsEmptyError(noDesc, errorType, desc);
        } else if (menuType == 2) {
            noDesc = getApplication().getResources().getString(R.string.no_data_common, label);
            desc = getApplication().getResources().getString(R.string.no_data_description_content, label);
            errorType = ErrorType.ERROR_VIEW;
            throw new EventEmptyError(noDesc, errorType, desc);
        }else if (menuType == 12) {
            noDesc = getApplication().getResources().getString(R.string.no_data_common, label);
            desc = getApplication().getResources().getString(R.string.no_data_description_content, label);
            errorType = ErrorType.ERROR_VIEW;
            throw new SocialEmptyError(noDesc, errorType, desc);
        } else {
            noDesc = getApplication().getResources().getString(R.string.no_data_common, label);
            desc = getApplication().getResources().getString(R.string.no_data_description_content, label);
            errorType = ErrorType.ERROR_VIEW;
            throw new NewsEmptyError(noDesc, errorType, desc);
        }

    }

    private ExternalShare handleShareResponse(BaseModel<ExternalShare> response) throws Exception {
        // An invalid share response is raised with the server's own error message as a toast-type
        // error.
        if (!response.isValid()) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
        return response.getData();
    }

    /**
     * Shows the circular loader while running; there is no onErrorReturn here, so failures reach
     * shareObserver.onError.
     */
    public void fetchShareLink(int contentId) throws Exception {
        HubApi.getInstance().fetchExternalShare(contentId)
                .doOnSubscribe(disposable -> showCircularLoading(disposable))
                .doFinally(() -> hideCircularLoading())
                .map(exShareResponse -> handleShareResponse(exShareResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareObserver);
    }

    public Observer<ExternalShare> shareObserver = new Observer<ExternalShare>() {
        @Override
        public void onSubscribe(Disposable d) {
            requestDisposables.add(d);
        }

        @Override
        public void onNext(ExternalShare response) {
            shareData.postValue(response);
        }

        @Override
        public void onError(Throwable e) {
            // Share failures are reported as a toast, unlike the view-type errors of the list.
            ErrorEvent error = new ErrorEvent(e, ErrorType.ERROR_TOAST);
            toastMessage.postValue(error);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * sort, filter and userId use -1, -1 and 0 as not set. Example: menuType 2 with sort 5, filter
     * 1 and userId 0 sends only filter=1, because sort is dropped for menuType 2 and userId 0 is
     * omitted.
     */
    public void loadContents(int page, int sort, int filter, int userId) {

        hasMore = false;

        HashMap<String, String> filterOptions = new HashMap<>();
        if (sort != -1 && menuType != 2) {
            filterOptions.put("sort", String.valueOf(sort));
        }
        if (filter != -1 && menuType == 2) {
            filterOptions.put("filter", String.valueOf(filter));

        }
        if (userId != 0 && menuType == 2) {
            filterOptions.put("userId", String.valueOf(userId));
        }

        // This paged request with argument 4 also serves any menuType not matched below.
        Observable<BaseModel<List<Content>>> data = HubApi.getInstance().fetchContentsPaged(page, 4, postedBy, filterOptions, categoryFilter);
        if (menuType == 9) {
            data = HubApi.getInstance().fetchContentsPaged(page, 4, postedBy, filterOptions, categoryFilter);

        } else if (menuType == 2) {
            data = HubApi.getInstance().fetchContentList(page, postedBy, filterOptions, categoryFilter);

        } else if (menuType == 5) {
            data = HubApi.getInstance().fetchContentsPaged(page, 1, postedBy, filterOptions, categoryFilter);

        } else if (menuType == 10) {
            data = HubApi.getInstance().fetchContentListByType(page, postedBy, filterOptions, categoryFilter);

        } else if (menuType == 12){

            // menuType 12 uses the by-types request, passing both filter strings, when a user
            // filter exists, and the type-map request otherwise.
            if(contentFilterUserId != null){
                data = HubApi.getInstance().fetchContentsByTypes(page,postedBy,filterOptions, contentFilter, contentFilterUserId);
            }else{
                data = HubApi.getInstance().fetchContentByTypeMap(page,postedBy,filterOptions);

            }
        }
        // map sits before onErrorReturn, so errors thrown by handleContentResponse become an
        // ErrorEvent plus an empty list just like network errors.
        data.doOnSubscribe(disposable -> showLoading(page, disposable))
                .doFinally(() -> hideLoading())
                .map(contentResponse -> handleContentResponse(contentResponse))
                .onErrorReturn(error -> handleListError(error))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentObserver);
    }

    public MutableLiveData<List<Content>> getContents() {
        return contentList;
    }

    public MutableLiveData<Boolean> getCanPost() {
        return hasData;
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<Throwable> getError() {
        return toastMessage;
    }


    public MutableLiveData<ExternalShare> getShareLink() {
        return shareData;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Both an invalid and an empty featured response throw with ERROR_NONE; the stream's fallback
     * turns either into an empty list.
     */
    public final List<HEFeaturedItem> handleFeaturedResponse(BaseModel<List<HEFeaturedItem>> featuredResponse) throws Exception {

        if (!featuredResponse.isValid()) {
            throw new ServerException(featuredResponse.getErrorMessage(), ErrorType.ERROR_NONE);
        }

        if (featuredResponse.getData() == null || featuredResponse.getData().isEmpty()) {
            throw new ApiException(getApplication().getResources().getString(R.string.empty_data), ErrorType.ERROR_NONE);
        }

        return featuredResponse.getData();
    }

    public void loadFeaturedItems(int page) {
        // This request with argument 4 also serves any menuType not matched below.
        Observable<BaseModel<List<HEFeaturedItem>>> data = HubApi.getInstance().fetchFeaturedItems(4, postedBy, categoryFilter);

        if (menuType == 9) {
            data = HubApi.getInstance().fetchFeaturedItems(4, postedBy, categoryFilter);

        } else if (menuType == 2) {
             data = HubApi.getInstance().fetchFeaturedItems(2, postedBy, categoryFilter);

        } else if (menuType == 5) {
            data = HubApi.getInstance().fetchFeaturedItems(1, postedBy, categoryFilter);

        } else if (menuType == 10) {
             data = HubApi.getInstance().fetchFeaturedItemsByKey(postedBy, categoryFilter);

        } else if (menuType == 12) {
            data = HubApi.getInstance().fetchFeaturedList(postedBy);
        }

        // No loading state is posted for featured items, and errors are converted to an empty list
        // without any event.
        data
                .map(featuredResponse -> handleFeaturedResponse(featuredResponse))
                .onErrorReturn(error -> emptyListOnError(error))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(featuredObserver);
    }

    /*
   featuredObserver
    */
    public Observer<List<HEFeaturedItem>> featuredObserver = new Observer<List<HEFeaturedItem>>() {


        @Override
        public void onSubscribe(Disposable d) {
            requestDisposables.add(d);
        }

        @Override
        public void onNext(List<HEFeaturedItem> data) {
            // Unlike contentObserver, an empty list is posted here, so a failed or empty featured
            // load clears the featured items.
            if (data!=null)
            featuredItems.postValue(data);
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public MutableLiveData<List<HEFeaturedItem>> getFeaturedItems() {
        return featuredItems;
    }



    public Integer getPostedBy() {
        return postedBy;
    }

    @Override
    protected void onCleared() {
        // Disposes every registered request while keeping the container usable.
        requestDisposables.clear();
        super.onCleared();
    }
}
