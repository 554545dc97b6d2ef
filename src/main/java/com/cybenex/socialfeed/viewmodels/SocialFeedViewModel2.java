package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.x_2;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.newmodels.PostFeedRequestModel;
import com.cybenex.socialfeed.newmodels.UrlPreview;
import com.cybenex.util.Utilities;

import app.interaction2.InteractionDetailsViewModel;
import app.interaction2.ReviewTrigger;
import app.resources.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.k_2;

import nr.b_2;

import pr.f_2;

import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;
import errors.ServerException;

/**
 * View model for the social feed screen, exposing feed, channel, user search and URL preview
 * results to the UI through observable holders.
 */
public class SocialFeedViewModel2 extends InteractionDetailsViewModel {

    /**
     * Set by validateUsersResponse from the page info of the latest user search; read through
     * isHasMore to decide whether to ask for another page.
     */
    public boolean hasMore;

    public Application application;

    /**
     * Held for the whole life of the view model; it supplies resource strings for error messages
     * and is passed to the in-app review trigger.
     */
    public Activity activity;

    public a0_2<BaseModel<SocialFeedDataModel>> feedData;
    public a0_2<List<UserData>> usersData;
    public a0_2<UrlPreview> urlPreviewData;
    public a0_2<Boolean> canPostData;
    public a0_2<ArrayList<SocialChannelModel>> channelsData;
    public a0_2<LoadingState2> loadingState;
    public a0_2<Throwable> errorData;

    /**
     * Every holder is created here, so the getters never return null.
     */
    public SocialFeedViewModel2( Application mApplication,Activity mActivity) {
        super(mApplication);
        this.application = mApplication;
        this.activity = mActivity;
        this.feedData = new a0_2<>();
        this.usersData = new a0_2<>();
        this.urlPreviewData = new a0_2<>();
        this.canPostData = new a0_2<>();
        this.channelsData = new a0_2<>();
        this.loadingState = new a0_2<>();
        this.errorData = new a0_2<>();
    }


    /**
     * Shares feedObserver with loadFeed, so a successful post also replaces feedData and completes
     * into the in-app review trigger.
     */
    public void createPost(PostFeedRequestModel requestModel) {

        HubApi.getInstance()
                .createFeedPost(requestModel)
                .l(disposable -> showPostLoading(disposable))
                .j(() -> hidePostLoading())
                .I(es.a_2.b())
                .y(socialFeedResponseModel -> validateFeedResponse(socialFeedResponseModel))
                .B(new f_2<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        // The fallback returns null after posting the error to toastMessage, so
                        // the observer's success callback is not relied on for failure handling.
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                        toastMessage.l(errorEvent);
                        return null;
                    }
                })
                .z(mr.a_2.a())
                .a(feedObserver);
    }


    /**
     * Uses the fixed offset 0 and canPost true from createRequestParams, so only the first set of
     * channels the user may post to is requested.
     */
    public void loadChannels() {
        HubApi.getInstance().fetchSocialChannels(createRequestParams())
                .l(disposable -> showChannelsLoading(disposable))
                .j(() -> hideChannelsLoading())
                .I(es.a_2.b())
                .y(channelResponse -> validateChannels(channelResponse))
                .B(new f_2<Throwable, BaseModel<ArrayList<SocialChannelModel>>>() {
                    @Override
                    public BaseModel<ArrayList<SocialChannelModel>> apply(Throwable throwable) throws Exception {
                        // On failure posting stays disabled and the channel list is cleared, so
                        // the UI never keeps a stale list from an earlier load.
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_NONE);
                        errorData.l(errorEvent);
                        canPostData.l(false);
                        channelsData.l(new ArrayList<>());
                        return null;
                    }
                })
                .z(mr.a_2.a())
                .a(channelsObserver);
    }


    /**
     * pageCount is passed straight to the API; each result replaces feedData rather than
     * appending, so merging pages is left to the observer of feedData.
     */
    public void loadFeed(int pageCount, PostFeedRequestModel requestModel) {
        HubApi.getInstance().postFeed(pageCount, requestModel)
                .l(disposable -> showFeedLoading(disposable))
                .j(() -> hideFeedLoading())
                .I(es.a_2.b())
                .y(socialFeedResponseModel -> validateFeedResponse(socialFeedResponseModel))
                .B(new f_2<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                        toastMessage.l(errorEvent);
                        return null;
                    }
                })
                .z(mr.a_2.a())
                .a(feedObserver);
    }

    /**
     * No error fallback here: an invalid preview reaches urlPreviewObserver.onError, which only
     * logs it, so urlPreviewData keeps its previous value.
     */
    public void loadUrlPreview(String url) {
        HubApi.getInstance().fetchUrlPreview(url)
                .I(es.a_2.b())
                .y(field -> extractUrlPreview(field))
                .z(mr.a_2.a())
                .a(urlPreviewObserver);
    }

    /**
     * Each successful search overwrites usersData and hasMore; a response with no data becomes an
     * empty list, not an error.
     */
    public void searchUsers(String searchName, int page) {
        HubApi.getInstance().fetchUsersByKey(searchName, page)
                .l(disposable -> onUserSearchStart(disposable))
                .j(() -> onUserSearchEnd())
                .I(es.a_2.b())
                .y(userResponse -> validateUsersResponse(userResponse))
                .B(new f_2<Throwable, List<UserData>>() {
                    @Override
                    public List<UserData> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        toastMessage.l(errorEvent);
                        return null;
                    }
                })
                .z(mr.a_2.a())
                .a(usersObserver);
    }

    public k_2<BaseModel<SocialFeedDataModel>> feedObserver = new k_2<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<SocialFeedDataModel> socialFeedResponseModel) {
            // Feed data that is null is not published, so the previous feed stays on screen.
            if (socialFeedResponseModel.getData() != null) {
                feedData.l(socialFeedResponseModel);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        // Runs on every completed feed load or post, not only after creating a post.
        @Override
        public void onComplete() {
            Utilities.triggerInAppReview(activity, ReviewTrigger.SOCIAL_POST);
        }
    };

    public k_2<List<UserData>> usersObserver = new k_2<List<UserData>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(List<UserData> userDataList) {
            usersData.l(userDataList);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public k_2<UrlPreview> urlPreviewObserver = new k_2<UrlPreview>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(UrlPreview urlPreview) {
            urlPreviewData.l(urlPreview);
        }

        @Override
        public void onError(Throwable e) {
            Utilities.Log(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public k_2<BaseModel<ArrayList<SocialChannelModel>>> channelsObserver = new k_2<BaseModel<ArrayList<SocialChannelModel>>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<ArrayList<SocialChannelModel>> channelsResponseModel) {
            // An empty channel list leaves canPostData and channelsData unchanged; only a
            // non-empty list enables posting.
            if (channelsResponseModel.getData() != null && !channelsResponseModel.getData().isEmpty()) {
                canPostData.l(true);
                channelsData.l(channelsResponseModel.getData());
            }
        }

        // Clears the list and disables posting when the stream errors instead of using the
        // fallback.
        @Override
        public void onError(Throwable e) {
            canPostData.l(false);
            channelsData.l(new ArrayList<>());
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Feed and post loading both drive surveyLoadingState, exposed by getLoadingEvents; channel
     * loading uses loadingState instead.
     */
    public final void showFeedLoading(b_2 d) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hideFeedLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    private void showChannelsLoading(b_2 d) throws Exception {
        loadingState.l(LoadingState2.LOADING);
    }

    private void hideChannelsLoading() throws Exception {
        loadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public final void showPostLoading(b_2 d) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hidePostLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public static void onUserSearchStart(b_2 d) throws Exception {

    }

    public static void onUserSearchEnd() throws Exception {

    }

    /**
     * Missing, invalid or empty-data responses all become the same alert ServerException; valid
     * data is prepared before it reaches observers.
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
     * Only a missing or invalid response fails; a valid response with null data gets an empty list
     * set on it and returned.
     */
    public final List<UserData> validateUsersResponse(BaseModel<List<UserData>> userDataBaseModel) throws Exception {
        if (userDataBaseModel == null) {
            throw new ApiException(activity.getResources().getString(StringResources.no_user_matched), ErrorType.ERROR_TOAST);
        } else if (!userDataBaseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.no_user_matched), ErrorType.ERROR_TOAST);
        }

        // Read before the data check, so hasMore is updated even when the result list is empty.
        hasMore = userDataBaseModel.getPage().hasMore();

        if (userDataBaseModel.getData() != null) {
            return userDataBaseModel.getData();
        } else {
            userDataBaseModel.setData(new ArrayList<>());
            return userDataBaseModel.getData();
        }
    }

    /**
     * Unlike the other validators this does not check for null, and it throws with the server's
     * own error message.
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
     * Each failure yields the same empty-items message built from the channel label, with
     * ERROR_NONE so no alert is shown.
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
     * A new map each call, so callers may change it without affecting later requests.
     */
    public final HashMap<String, Object> createRequestParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("offset", 0);
        params.put("canPost", true);
        return params;
    }


    /**
     * Returns the inherited toastMessage holder, which also receives feed and user search errors.
     */
    public a0_2<Throwable> getPostErrorLiveData() {
        return toastMessage;
    }

    public x_2<Boolean> getCanPostLiveData() {
        return canPostData;
    }

    public x_2<BaseModel<SocialFeedDataModel>> getFeedLiveData() {
        return feedData;
    }

    public x_2<UrlPreview> getUrlPreviewLiveData() {
        return urlPreviewData;
    }

    public x_2<List<UserData>> getUsersLiveData() {
        return usersData;
    }

    public a0_2<ArrayList<SocialChannelModel>> getChannelsLiveData() {
        return channelsData;
    }

    public a0_2<Throwable> getErrorLiveData() {
        return errorData;
    }

    /**
     * Named for loading events but returns surveyLoadingState; getLoadingState below returns the
     * channel loading state.
     */
    public a0_2<LoadingState2> getLoadingEvents() {
        return surveyLoadingState;
    }

    public x_2<LoadingState2> getLoadingState() {
        return loadingState;
    }

    public boolean isHasMore() {
        return hasMore;
    }


}
