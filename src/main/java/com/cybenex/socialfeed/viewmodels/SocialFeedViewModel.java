package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Request.BookmarkRequest;
import com.cybenex.content.new_models.Request.FlagRequest;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import app.resources.StringResources;

import app.interaction2.InteractionDetailsViewModel;
import app.interaction2.ReviewTrigger;

import app.upload.GsonProvider;
import app.upload.HubApi;
import app.upload.LoadState;

import requests.ContentLikeRequest;

import java.util.Map;
import java.util.concurrent.Callable;

import kr.k_2;

import nr.b_2;

import org.json.JSONObject;

import pr.d_2;
import pr.f_2;

import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;
import errors.ServerException;

/**
 * Exposes one LiveData for each action: list, details, like, bookmark (flagLiveData) and flag
 * (translationLiveData). Errors and loading state come from the parent class.
 */
public class SocialFeedViewModel extends InteractionDetailsViewModel {

    private Activity activity;
    private Application application;

    private MutableLiveData<BaseModel<SocialFeedDataModel>> responseLiveData;
    private MutableLiveData<SocialFeedDataModel> detailsLiveData;
    private MutableLiveData<SocialFeedDataModel> likeLiveData;
    private MutableLiveData<SocialFeedDataModel> flagLiveData;
    private MutableLiveData<SocialFeedDataModel> translationLiveData;
    /**
     * Used by flagFeed; despite its name it publishes the flag result to translationLiveData.
     */
    private k_2<BaseModel<SocialFeedDataModel>> feedListObserver = new k_2<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<SocialFeedDataModel> model) {
            if (model == null || model.getData() == null) {
                return;
            }

            translationLiveData.l(model.getData());
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    private k_2<BaseModel<SocialFeedDataModel>> feedDetailsObserver = new k_2<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<SocialFeedDataModel> model) {
            if (model == null || model.getData() == null) {
                return;
            }

            detailsLiveData.l(model.getData());
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public LiveData<BaseModel<SocialFeedDataModel>> getResponseLiveData() {
        return responseLiveData;
    }

    public MutableLiveData<SocialFeedDataModel> getDetailsLiveData() {
        return detailsLiveData;
    }

    public LiveData<SocialFeedDataModel> getLikeLiveData() {
        return likeLiveData;
    }

    public LiveData<SocialFeedDataModel> getFlagLiveData() {
        return flagLiveData;
    }

    public MutableLiveData<SocialFeedDataModel> getTranslationLiveData() {
        return translationLiveData;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<LoadState> getLoadingState() {
        return loadingState;
    }

    public SocialFeedViewModel(@NonNull Application application, Activity activity,@Nullable Bundle bundle) {
        super(application);
        this.application = application;
        responseLiveData = new MutableLiveData<>();
        detailsLiveData = new MutableLiveData<>();
        likeLiveData = new MutableLiveData<>();
        flagLiveData = new MutableLiveData<>();
        translationLiveData = new MutableLiveData<>();
        this.activity = activity;
    }

    private k_2<BaseModel<SocialFeedDataModel>> updateObserver = new k_2<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void b(@NonNull b_2 d) {

        }

        @Override
        public void e(BaseModel<SocialFeedDataModel> model) {

            // Results of an error fallback are null or invalid, so only valid data is posted.
            if (model != null && model.isValid() && model.getData() != null) {
                responseLiveData.l(model);
            }
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * A failed list load posts an ERROR_VIEW error and returns null; updateObserver then ignores
     * it.
     */
    public void fetchFeedList(String feedSystem, @NonNull Map<String, String> mapQueries) {
        HubApi.getInstance().fetchSocialFeedByQuery(feedSystem, mapQueries)
                .l(this::onLoadingSubscribe)
                .j(this::onLoadingComplete)
                .y(this::validateViewResponse)
                .B(new f_2<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        errorLiveData.l(error);
                        // Returning null here means the observer's null check is the only guard.
                        return null;
                    }
                })
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(updateObserver);
    }

    public void loadFeedDetails(SocialFeedDataModel socialFeedDataModel) {
        HubApi.getInstance().fetchSocialFeed(socialFeedDataModel.getId())
                .l(new d_2<b_2>() {
                    @Override
                    public void accept(b_2 disposable) throws Exception {
                        loadingState.l(LoadState.LOADING);
                    }
                })
                .j(new pr.a_2() {
                    @Override
                    public void run() throws Exception {
                        loadingState.l(LoadState.LOADING_COMPLETED);
                    }
                })
                .y(this::validateDetailsResponse)
                .B(new f_2<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorLiveData.l(error);
                        // An empty BaseModel has no data, so feedDetailsObserver drops it after
                        // the error toast.
                        return new BaseModel<>();
                    }
                })
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(feedDetailsObserver);
    }

    /**
     * Network work runs on es.a_2.b(), and the validator runs on that thread as well because it
     * comes after I. Results are delivered on mr.a_2.a().
     */
    public void setLike(SocialFeedDataModel feedItem, boolean isLike) {

        ContentLikeRequest likeRequest = new ContentLikeRequest();
        likeRequest.setLike(isLike);
        HubApi.getInstance().fetchFeed(feedItem.getId(), likeRequest)
                .l(disposable -> SocialFeedViewModel.this.onLikeSubscribe(disposable))
                .j(() -> SocialFeedViewModel.this.onLikeTerminate())
                .I(es.a_2.b())
                .y(baseModelBaseModel -> SocialFeedViewModel.this.validateLikeResponse(baseModelBaseModel))
                .B(new f_2<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorLiveData.l(error);
                        // The empty model sends the observer into its rollback branch.
                        return new BaseModel<>();
                    }
                })
                .z(mr.a_2.a())
                .a(new k_2<BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public void b(b_2 d) {

                    }

                    @Override
                    public void e(BaseModel<SocialFeedDataModel> responseDataModelBaseModel) {
                        SocialFeedDataModel data;
                        if (responseDataModelBaseModel.getData() != null) {
                            data = responseDataModelBaseModel.getData();
                            likeLiveData.l(data);
                        } else {
                            // When the response has no data, the item's like flag is reverted to
                            // the state before the tap and its pending flag is cleared, so the UI
                            // shows the change undone.
                            feedItem.setPending(false);
                            feedItem.setLiked(!isLike);
                            likeLiveData.l(feedItem);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The review prompt runs on onComplete, which also follows a handled
                        // error, because the fallback above turns errors into normal completion.
                        Utilities.triggerInAppReview(activity,ReviewTrigger.LIKE);
                    }
                });
    }


    private void onLikeTerminate() {
    }

    private void onLikeSubscribe(@NonNull b_2 disposable) {
    }

    /**
     * A null, invalid or empty response becomes an ApiException with ERROR_VIEW. Valid data is
     * prepared before it is returned.
     */
    private BaseModel<SocialFeedDataModel> validateViewResponse(BaseModel<SocialFeedDataModel> baseModel) throws Exception {
        if (baseModel == null) {
            throw new ApiException(activity.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_VIEW);
        }

        if (!baseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_VIEW);
        }

        if (baseModel.getData() == null) {
            throw new ApiException(activity.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_VIEW);
        }
        baseModel.getData().prepare(activity,false);
        return baseModel;
    }

    private BaseModel<SocialFeedDataModel> validateToastResponse(BaseModel<SocialFeedDataModel> baseModel) throws Exception {

        if (baseModel == null) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }

        if (!baseModel.isValid()) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }

        if (baseModel.getData() == null) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }
        baseModel.getData().prepare(activity ,false);
        return baseModel;
    }

    private BaseModel<SocialFeedDataModel> validateLikeResponse(BaseModel<SocialFeedDataModel> baseModel) throws Exception {

        if (baseModel == null) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }

        if (!baseModel.isValid()) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }

        if (baseModel.getData() == null) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }
        baseModel.getData().prepare(activity,false);
        return baseModel;
    }

    /**
     * Unlike the other validators, this one does not call prepare on the data.
     */
    private BaseModel<SocialFeedDataModel> validateDetailsResponse(BaseModel<SocialFeedDataModel> baseModel) throws Exception {

        if (baseModel == null) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }

        if (!baseModel.isValid()) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }

        if (baseModel.getData() == null) {
            throw new ServerException(activity.getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }

        return baseModel;
    }

    public void setBookmark(final SocialFeedDataModel feedItem, final boolean isBookmark) {
        final BookmarkRequest bookmark = new BookmarkRequest();
        bookmark.setBookmark(isBookmark);
        // Mirrors setLike, but the result and any rollback go to flagLiveData.
        HubApi.getInstance().bookmarkFeedItem(feedItem.getId(), bookmark)
                .l(disposable -> SocialFeedViewModel.this.onBookmarkSubscribe(disposable))
                .j(() -> SocialFeedViewModel.this.onBookmarkTerminate())
                .I(es.a_2.b())
                .y(socialFeedDataModelBaseModel -> validateToastResponse(socialFeedDataModelBaseModel))
                .B(new f_2<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorLiveData.l(error);
                        return new BaseModel<>();
                    }
                })
                .z(mr.a_2.a())
                .a(new k_2<BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public void b(b_2 d) {

                    }

                    @Override
                    public void e(BaseModel<SocialFeedDataModel> responseDataModelBaseModel) {
                        SocialFeedDataModel data;
                        if (responseDataModelBaseModel.getData() != null) {
                            data = responseDataModelBaseModel.getData();
                            flagLiveData.l(data);
                        } else {
                            feedItem.setPending(false);
                            feedItem.setBookmarked(!isBookmark);
                            flagLiveData.l(feedItem);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onBookmarkTerminate() {
    }

    private void onBookmarkSubscribe(@NonNull b_2 disposable) {
    }

    public void flagFeed(final String comment, final int feedId) {
        // The flag request is built lazily at subscription and then chained into the flag call.
        // There is no error fallback, so failures reach feedListObserver.onError.
        kr.i_2.s(createFlagCallable(comment))
                .o(new f_2<FlagRequest, kr.j_2<BaseModel<SocialFeedDataModel>>>() {
                    @Override
                    public kr.j_2<BaseModel<SocialFeedDataModel>> apply(FlagRequest flagRequest) throws Exception {
                        return createFlagObservable(feedId, flagRequest);
                    }
                })
                .l(new d_2<b_2>() {
                    @Override
                    public void accept(b_2 disposable) throws Exception {
                        onTranslateSubscribe(disposable);
                    }
                })
                .j(new pr.a_2() {
                    @Override
                    public void run() throws Exception {
                        onTranslateTerminate();
                    }
                })
                .y(SocialFeedViewModel.this::validateLikeResponse)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(feedListObserver);
    }

    /**
     * A new JSONObject is made for each flag, so fields from an earlier request never carry over.
     */
    private Callable<FlagRequest> createFlagCallable(String comment) {
        final JSONObject jsonObject = new JSONObject();
        return () -> buildFlagRequest(comment, jsonObject);
    }

    /**
     * Builds the body flagged=true, type=1, adding comment only if it is non-empty. The JSON goes
     * through Gson to become the request type.
     */
    public static FlagRequest buildFlagRequest(final String comment, JSONObject jsonObject) throws Exception {

        if (!TextUtils.isEmpty(comment)) {
            jsonObject.put("comment", comment);
        }
        jsonObject.put("flagged", true);
        jsonObject.put("type", 1);
        return GsonProvider.getGson().fromJson(jsonObject.toString(), FlagRequest.class);
    }

    private static kr.j_2 createFlagObservable(final int feedId, FlagRequest flagRequest) throws Exception {
        return HubApi.getInstance().flagFeedItem(feedId, flagRequest);
    }

    private void onTranslateSubscribe(@NonNull b_2 disposable) {
        loadingState.l(LoadState.LOADING);
    }

    private void onTranslateTerminate() {
        loadingState.l(LoadState.LOADING_COMPLETED);
    }

    private void onLoadingSubscribe(@NonNull b_2 disposable) {
        loadingState.l(LoadState.LOADING);
    }

    private void onLoadingComplete() {
        loadingState.l(LoadState.LOADING_COMPLETED);
    }


}
