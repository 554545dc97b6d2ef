/*
 * Drives a social feed screen: each request method (createPost, loadFeed, loadChannels,
 * loadUrlPreview, searchUsers) starts an RxJava call through the HubApi singleton, runs it and its
 * validation step on the io scheduler, and hands the result to one of four shared Observer fields
 * on the main thread. Validators turn null or invalid responses into ServerException or
 * ApiException, and, except for URL previews, onErrorReturn handlers route failures to
 * toastMessage or errorData. The observers register every subscription in one CompositeDisposable
 * that onCleared empties, and publish results through MutableLiveData fields that the getters
 * expose. Feed loads and post creation share one loading stream, while channel loads use a
 * separate one.
 */
package com.cybenex.socialfeed.viewmodels;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.newmodels.PostFeedRequestModel;
import com.cybenex.socialfeed.newmodels.UrlPreview;
import com.cybenex.util.Utilities;

import app.interaction2.InteractionDetailsViewModel;
import app.interaction2.ReviewTrigger;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

/**
 * toastMessage and surveyLoadingState are inherited from InteractionDetailsViewModel; this class
 * posts to them but does not declare them.
 */
public class SocialFeedViewModel2 extends InteractionDetailsViewModel {

    /**
     * Set from the page info of the last valid user search response inside validateUsersResponse,
     * which runs on the io thread; read through isHasMore.
     */
    public boolean hasMore;

    public Application application;

    /**
     * The screen's current activity, set again each time the screen is created; it supplies
     * resource strings for error messages and is passed to the in-app review trigger.
     */
    public Activity activity;

    /**
     * Written by both loadFeed and createPost through feedObserver, so a created post's response
     * and a feed page arrive on the same stream.
     */
    public MutableLiveData<BaseModel<SocialFeedDataModel>> feedData;
    public MutableLiveData<List<UserData>> usersData;
    public MutableLiveData<UrlPreview> urlPreviewData;
    /**
     * Becomes true only when a non-empty channel list arrives, and false when the channel request
     * fails.
     */
    public MutableLiveData<Boolean> canPostData;
    public MutableLiveData<ArrayList<SocialChannelModel>> channelsData;
    /**
     * Loading state for loadChannels only; feed and post loading go to the inherited
     * surveyLoadingState instead.
     */
    public MutableLiveData<LoadingState2> loadingState;
    public MutableLiveData<Throwable> errorData;

    /**
     * Holds every subscription made by the four observers in their onSubscribe.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        // clear disposes each stored subscription so results stop arriving after the ViewModel is
        // cleared, while leaving the container usable.
        disposables.clear();
        super.onCleared();
    }

    /**
     * Every LiveData starts with no value, so observers see nothing until a request posts one.
     */
    public SocialFeedViewModel2( Application mApplication,Activity mActivity) {
        super(mApplication);
        this.application = mApplication;
        this.activity = mActivity;
        this.feedData = new MutableLiveData<>();
        this.usersData = new MutableLiveData<>();
        this.urlPreviewData = new MutableLiveData<>();
        this.canPostData = new MutableLiveData<>();
        this.channelsData = new MutableLiveData<>();
        this.loadingState = new MutableLiveData<>();
        this.errorData = new MutableLiveData<>();
    }


    /**
     * Sends the post and routes its validated response through feedObserver, the same path
     * loadFeed uses; a failure, including a rejection by validateFeedResponse, is posted to
     * toastMessage as an ERROR_ALERT event.
     */
    public void createPost(PostFeedRequestModel requestModel) {

        // doOnSubscribe and doFinally sit above subscribeOn and observeOn, so the loading hooks
        // run on the io thread; that is why they use postValue.
        HubApi.getInstance()
                .createFeedPost(requestModel)
                .doOnSubscribe(disposable -> showPostLoading(disposable))
                .doFinally(() -> hidePostLoading())
                .subscribeOn(Schedulers.io())
                .map(socialFeedResponseModel -> validateFeedResponse(socialFeedResponseModel))
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                        toastMessage.postValue(errorEvent);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedObserver);
    }


    /**
     * On any failure the onErrorReturn handler reports an ERROR_NONE event on errorData and also
     * posts false and an empty list, so observers don't keep earlier channel values.
     */
    public void loadChannels() {
        HubApi.getInstance().fetchSocialChannels(createRequestParams())
                .doOnSubscribe(disposable -> showChannelsLoading(disposable))
                .doFinally(() -> hideChannelsLoading())
                .subscribeOn(Schedulers.io())
                .map(channelResponse -> validateChannels(channelResponse))
                .onErrorReturn(new Function<Throwable, BaseModel<ArrayList<SocialChannelModel>>>() {
                    @Override
                    public BaseModel<ArrayList<SocialChannelModel>> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_NONE);
                        errorData.postValue(errorEvent);
                        canPostData.postValue(false);
                        channelsData.postValue(new ArrayList<>());
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelsObserver);
    }


    /**
     * pageCount goes straight to HubApi.postFeed; the response follows the same validation, error,
     * observer and loading path as createPost.
     */
    public void loadFeed(int pageCount, PostFeedRequestModel requestModel) {
        HubApi.getInstance().postFeed(pageCount, requestModel)
                .doOnSubscribe(disposable -> showFeedLoading(disposable))
                .doFinally(() -> hideFeedLoading())
                .subscribeOn(Schedulers.io())
                .map(socialFeedResponseModel -> validateFeedResponse(socialFeedResponseModel))
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                        toastMessage.postValue(errorEvent);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedObserver);
    }

    /**
     * Has no loading hooks and no onErrorReturn: an invalid response becomes a ServerException
     * that reaches urlPreviewObserver.onError, which only logs it, so urlPreviewData keeps its
     * previous value.
     */
    public void loadUrlPreview(String url) {
        HubApi.getInstance().fetchUrlPreview(url)
                .subscribeOn(Schedulers.io())
                .map(field -> extractUrlPreview(field))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(urlPreviewObserver);
    }

    /**
     * hasMore changes as a side effect of the map step; a failed search posts an ERROR_TOAST event
     * to toastMessage, and hasMore stays as it was when the failure comes before the page is read.
     */
    public void searchUsers(String searchName, int page) {
        HubApi.getInstance().fetchUsersByKey(searchName, page)
                .doOnSubscribe(disposable -> onUserSearchStart(disposable))
                .doFinally(() -> onUserSearchEnd())
                .subscribeOn(Schedulers.io())
                .map(userResponse -> validateUsersResponse(userResponse))
                .onErrorReturn(new Function<Throwable, List<UserData>>() {
                    @Override
                    public List<UserData> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        toastMessage.postValue(errorEvent);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(usersObserver);
    }

    /**
     * Shared by createPost and loadFeed, so onComplete fires the in-app review trigger after
     * either request completes, not only after a post.
     */
    public Observer<BaseModel<SocialFeedDataModel>> feedObserver = new Observer<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(BaseModel<SocialFeedDataModel> socialFeedResponseModel) {
            // A response without data is skipped, so feedData keeps its last value.
            if (socialFeedResponseModel.getData() != null) {
                feedData.postValue(socialFeedResponseModel);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            Utilities.triggerInAppReview(activity, ReviewTrigger.SOCIAL_POST);
        }
    };

    /**
     * Posts whatever validateUsersResponse returned; a valid response with no data arrives here as
     * an empty list.
     */
    public Observer<List<UserData>> usersObserver = new Observer<List<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(List<UserData> userDataList) {
            usersData.postValue(userDataList);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public Observer<UrlPreview> urlPreviewObserver = new Observer<UrlPreview>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(UrlPreview urlPreview) {
            urlPreviewData.postValue(urlPreview);
        }

        @Override
        public void onError(Throwable e) {
            Utilities.Log(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public Observer<BaseModel<ArrayList<SocialChannelModel>>> channelsObserver = new Observer<BaseModel<ArrayList<SocialChannelModel>>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(BaseModel<ArrayList<SocialChannelModel>> channelsResponseModel) {
            // A null or empty list leaves canPostData and channelsData untouched, so only a
            // non-empty list enables posting.
            if (channelsResponseModel.getData() != null && !channelsResponseModel.getData().isEmpty()) {
                canPostData.postValue(true);
                channelsData.postValue(channelsResponseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {
            // Resets to not-postable with an empty list, matching what loadChannels' onErrorReturn
            // posts.
            canPostData.postValue(false);
            channelsData.postValue(new ArrayList<>());
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * The Disposable argument is unused and only fits the doOnSubscribe lambda; feed and post
     * hooks share surveyLoadingState, so overlapping requests post LOADING and LOADING_COMPLETED
     * to the same stream.
     */
    public final void showFeedLoading(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideFeedLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Channel loading is reported on the separate loadingState.
     */
    private void showChannelsLoading(Disposable d) throws Exception {
        loadingState.postValue(LoadingState2.LOADING);
    }

    private void hideChannelsLoading() throws Exception {
        loadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public final void showPostLoading(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hidePostLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * No-op hooks wired into searchUsers' doOnSubscribe and doFinally, so user searches post no
     * loading state.
     */
    public static void onUserSearchStart(Disposable d) throws Exception {

    }

    public static void onUserSearchEnd() throws Exception {

    }

    /**
     * Rejects a null response, an invalid one or one with null data, each with the same
     * something_went_wrong ServerException of type ERROR_ALERT; otherwise calls prepare on the
     * data with the activity and false and passes the same object on. Both the message and prepare
     * use activity, so it must be set.
     */
    public final BaseModel<SocialFeedDataModel> validateFeedResponse(BaseModel<SocialFeedDataModel> socialFeedResponseModel) throws Exception {
        if (socialFeedResponseModel == null) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_ALERT);
        } else if (!socialFeedResponseModel.isValid()) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_ALERT);
        } else if (socialFeedResponseModel.getData() == null) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_ALERT);
        }
        socialFeedResponseModel.getData().prepare(activity, false);
        return socialFeedResponseModel;
    }

    /**
     * Null or invalid responses throw an ApiException with no_user_matched as ERROR_TOAST;
     * otherwise hasMore is read from getPage before the data check, and null data is replaced in
     * the model with a new empty list that is returned.
     */
    public final List<UserData> validateUsersResponse(BaseModel<List<UserData>> userDataBaseModel) throws Exception {
        if (userDataBaseModel == null) {
            throw new ApiException(activity.getResources().getString(StringResources.no_user_matched), ErrorType.ERROR_TOAST);
        } else if (!userDataBaseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.no_user_matched), ErrorType.ERROR_TOAST);
        }

        hasMore = userDataBaseModel.getPage().hasMore();

        if (userDataBaseModel.getData() != null) {
            return userDataBaseModel.getData();
        } else {
            userDataBaseModel.setData(new ArrayList<>());
            return userDataBaseModel.getData();
        }
    }

    /**
     * An invalid response is thrown as a ServerException carrying the server's own error message;
     * a valid one returns its data without further checks.
     */
    private UrlPreview extractUrlPreview(BaseModel<UrlPreview> baseModelUrl) throws Exception {
        Utilities.e("Url", "mapping run");
        if (!baseModelUrl.isValid()) {
            throw new ServerException(baseModelUrl.getErrorMessage());
        } else {
            return baseModelUrl.getData();
        }
    }

    /**
     * itemsName is looked up first so all three failure cases (null body, invalid, null data)
     * share one empty_message text formatted with it, as ERROR_NONE. A valid body with an empty
     * list passes here and is filtered later by channelsObserver.
     */
    private BaseModel<ArrayList<SocialChannelModel>> validateChannels(BaseModel<ArrayList<SocialChannelModel>> body) throws Exception {
        String itemsName = activity.getResources().getString(StringResources.social_channels);

        if (body == null) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message,itemsName), ErrorType.ERROR_NONE);
        } else if (!body.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message,itemsName), ErrorType.ERROR_NONE);
        } else if (body.getData() == null) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message,itemsName), ErrorType.ERROR_NONE);
        }
        return body;
    }

    /**
     * Builds a new map on each call with offset fixed at 0 and canPost true; these are the only
     * parameters loadChannels sends.
     */
    public final HashMap<String, Object> createRequestParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("offset", 0);
        params.put("canPost", true);
        return params;
    }


    /**
     * Returns the inherited toastMessage to which post, feed and user-search failures are posted.
     */
    public MutableLiveData<Throwable> getPostErrorLiveData() {
        return toastMessage;
    }

    public LiveData<Boolean> getCanPostLiveData() {
        return canPostData;
    }

    public LiveData<BaseModel<SocialFeedDataModel>> getFeedLiveData() {
        return feedData;
    }

    public LiveData<UrlPreview> getUrlPreviewLiveData() {
        return urlPreviewData;
    }

    public LiveData<List<UserData>> getUsersLiveData() {
        return usersData;
    }

    /**
     * Returned as MutableLiveData, so callers can post to it as well as observe it.
     */
    public MutableLiveData<ArrayList<SocialChannelModel>> getChannelsLiveData() {
        return channelsData;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return errorData;
    }

    /**
     * Returns surveyLoadingState, the loading stream for loadFeed and createPost; getLoadingState
     * below is the one for loadChannels.
     */
    public MutableLiveData<LoadingState2> getLoadingEvents() {
        return surveyLoadingState;
    }

    public LiveData<LoadingState2> getLoadingState() {
        return loadingState;
    }

    /**
     * False until a searchUsers call gets a valid response, since the field's default is false.
     */
    public boolean isHasMore() {
        return hasMore;
    }


}
