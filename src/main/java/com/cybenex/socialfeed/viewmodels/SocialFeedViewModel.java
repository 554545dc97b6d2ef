/*
 * Runs the social feed screen's network actions (listing, deleting, liking, bookmarking and
 * flagging posts) and publishes each outcome through LiveData. Every action builds an RxJava chain
 * on HubApi. The chain puts hooks around the call and runs a validator that throws on a null,
 * invalid or data-less reply. All actions except flagging also add an onErrorReturn that posts an
 * ErrorEvent to the inherited errorLiveData and emits an empty BaseModel. Work runs on the io
 * scheduler and results arrive on the main thread. Validators read their error texts from
 * activity, so that field must be set before any request runs.
 */
package com.cybenex.socialfeed.viewmodels;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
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

import app.resources3.StringResources;

import app.interaction2.InteractionDetailsViewModel;
import app.interaction2.ReviewTrigger;

import app.upload.GsonProvider;
import app.upload.HubApi;
import app.upload.LoadingState2;

import requests.ContentLikeRequest;

import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

public class SocialFeedViewModel extends InteractionDetailsViewModel {

    // The screen's current activity, set again each time the screen's view is created.
    public Activity activity;
    private Application application;

    /**
     * updateObserver fills responseLiveData, feedDetailsObserver fills detailsLiveData, and
     * feedListObserver fills translationLiveData. likeLiveData and flagLiveData are filled by the
     * observers built inside setLike and setBookmark.
     */
    private MutableLiveData<BaseModel<SocialFeedDataModel>> responseLiveData;
    private MutableLiveData<SocialFeedDataModel> detailsLiveData;
    private MutableLiveData<SocialFeedDataModel> likeLiveData;
    private MutableLiveData<SocialFeedDataModel> flagLiveData;
    private MutableLiveData<SocialFeedDataModel> translationLiveData;
    /**
     * Used by flagFeed, so it carries flag results into translationLiveData; a null model or
     * missing data is dropped without a post.
     */
    private Observer<BaseModel<SocialFeedDataModel>> feedListObserver = new Observer<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<SocialFeedDataModel> model) {
            if (model == null || model.getData() == null) {
                return;
            }

            translationLiveData.postValue(model.getData());
        }

        @Override
        public void onError(Throwable e) {
            // flagFeed's chain has no onErrorReturn, so its failures end here and are only logged,
            // never posted to errorLiveData.
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Used by deleteFeed; the empty model from its onErrorReturn has no data and is dropped here.
     */
    private Observer<BaseModel<SocialFeedDataModel>> feedDetailsObserver = new Observer<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<SocialFeedDataModel> model) {
            if (model == null || model.getData() == null) {
                return;
            }

            detailsLiveData.postValue(model.getData());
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

    /**
     * Returned as MutableLiveData, so the screen can also post into it.
     */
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

    /**
     * errorLiveData and surveyLoadingState are inherited from InteractionDetailsViewModel and
     * shared by all actions, so the loading state reflects whichever request started or finished
     * last.
     */
    public MutableLiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * The activity is stored for resource lookups in the validators and for the triggerInAppReview
     * call after a like.
     */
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

    /**
     * Used by fetchFeedList. It posts the whole BaseModel, not just its data, and only when the
     * model is valid and has data.
     */
    private Observer<BaseModel<SocialFeedDataModel>> updateObserver = new Observer<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        @Override
        public void onNext(BaseModel<SocialFeedDataModel> model) {

            if (model != null && model.isValid() && model.getData() != null) {
                responseLiveData.postValue(model);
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
     * A failed list load posts an ERROR_VIEW error and returns an empty model; updateObserver then ignores
     * it.
     */
    public void fetchFeedList(String feedSystem, @NonNull Map<String, String> mapQueries) {
        // doOnSubscribe and doFinally bracket the request with LOADING and LOADING_COMPLETED on
        // surveyLoadingState. validateViewResponse runs inside map, so its ApiException also
        // reaches the onErrorReturn below.
        HubApi.getInstance().fetchSocialFeedByQuery(feedSystem, mapQueries)
                .doOnSubscribe(this::onLoadingSubscribe)
                .doFinally(this::onLoadingComplete)
                .map(this::validateViewResponse)
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        errorLiveData.postValue(error);
                        // An empty BaseModel has no data, so updateObserver drops it.
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateObserver);
    }

    /**
     * Deletes the post (HubApi.fetchSocialFeed calls the DELETE of the post); the reply goes to
     * detailsLiveData, which the detail screen observes as the deletion result.
     */
    public void deleteFeed(SocialFeedDataModel socialFeedDataModel) {
        // The loading state is posted inline here, with the same two values the list load posts
        // through its helper methods.
        HubApi.getInstance().fetchSocialFeed(socialFeedDataModel.getId())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        surveyLoadingState.postValue(LoadingState2.LOADING);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                    }
                })
                .map(this::validateDetailsResponse)
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        // Failures surface as a toast-type ErrorEvent, and the empty model that
                        // follows yields no detailsLiveData post.
                        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorLiveData.postValue(error);
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedDetailsObserver);
    }

    /**
     * Network work runs on Schedulers.io(), and the validator runs on that thread as well because it
     * comes after I. Results are delivered on AndroidSchedulers.mainThread().
     */
    public void setLike(SocialFeedDataModel feedItem, boolean isLike) {

        // The request carries only the like state being asked for.
        ContentLikeRequest likeRequest = new ContentLikeRequest();
        likeRequest.setLike(isLike);
        // onLikeSubscribe and onLikeTerminate have empty bodies, so a like posts no loading state.
        HubApi.getInstance().fetchFeed(feedItem.getId(), likeRequest)
                .doOnSubscribe(disposable -> SocialFeedViewModel.this.onLikeSubscribe(disposable))
                .doFinally(() -> SocialFeedViewModel.this.onLikeTerminate())
                .subscribeOn(Schedulers.io())
                .map(baseModelBaseModel -> SocialFeedViewModel.this.validateLikeResponse(baseModelBaseModel))
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        // Posting the toast error here and returning an empty model turns every
                        // failure into an onNext with no data, which the observer below treats as
                        // a rollback.
                        errorLiveData.postValue(error);
                        return new BaseModel<>();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel<SocialFeedDataModel> responseDataModelBaseModel) {
                        SocialFeedDataModel data;
                        // A reply with data replaces the item in likeLiveData;
                        // validateLikeResponse has already prepared that data.
                        if (responseDataModelBaseModel.getData() != null) {
                            data = responseDataModelBaseModel.getData();
                            likeLiveData.postValue(data);
                        } else {
                            // isLike is the state that was asked for, so !isLike is the state
                            // before the tap. For example, a failed like with isLike true leaves
                            // liked false, and the in-progress flag is cleared.
                            feedItem.setLikeInProgress(false);
                            feedItem.setLiked(!isLike);
                            likeLiveData.postValue(feedItem);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // onErrorReturn completes the stream after its fallback, so this trigger
                        // runs after failed likes as well as successful ones.
                        Utilities.triggerInAppReview(activity,ReviewTrigger.LIKE);
                    }
                });
    }


    private void onLikeTerminate() {
    }

    private void onLikeSubscribe(@NonNull Disposable disposable) {
    }

    /**
     * Used for the list load. Each of the three checks throws a view-type ApiException with the
     * no-data text, and a model that passes has its data prepared with the activity before it is
     * returned.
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

    /**
     * Used by setBookmark. It makes the same three checks as the list validator, but throws a
     * toast-type ServerException with the generic error text.
     */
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

    /**
     * Same checks and errors as validateToastResponse; used by setLike and flagFeed.
     */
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
     * Same checks as validateToastResponse, but it returns the model without calling prepare on
     * its data.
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

    /**
     * Bookmark results go to flagLiveData, so observers of that LiveData also receive bookmark
     * updates. Its subscribe and terminate hooks are empty, so no loading state is posted.
     */
    public void setBookmark(final SocialFeedDataModel feedItem, final boolean isBookmark) {
        final BookmarkRequest bookmark = new BookmarkRequest();
        bookmark.setBookmark(isBookmark);
        HubApi.getInstance().bookmarkFeedItem(feedItem.getId(), bookmark)
                .doOnSubscribe(disposable -> SocialFeedViewModel.this.onBookmarkSubscribe(disposable))
                .doFinally(() -> SocialFeedViewModel.this.onBookmarkTerminate())
                .subscribeOn(Schedulers.io())
                .map(socialFeedDataModelBaseModel -> validateToastResponse(socialFeedDataModelBaseModel))
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorLiveData.postValue(error);
                        return new BaseModel<>();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel<SocialFeedDataModel> responseDataModelBaseModel) {
                        SocialFeedDataModel data;
                        if (responseDataModelBaseModel.getData() != null) {
                            data = responseDataModelBaseModel.getData();
                            flagLiveData.postValue(data);
                        } else {
                            // On failure the bookmark flag reverts to its state before the request
                            // (!isBookmark), and the like-in-progress flag on the item is cleared
                            // as well.
                            feedItem.setLikeInProgress(false);
                            feedItem.setBookmark(!isBookmark);
                            flagLiveData.postValue(feedItem);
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

    private void onBookmarkSubscribe(@NonNull Disposable disposable) {
    }

    public void flagFeed(final String comment, final int feedId) {
        // fromCallable delays building the request until subscription, which subscribeOn places on
        // the io scheduler, and flatMap then makes the HubApi call with the built FlagRequest.
        // validateLikeResponse checks the reply, so a bad reply throws a toast-type
        // ServerException that goes to feedListObserver.onError.
        Observable.fromCallable(createFlagCallable(comment))
                .flatMap(new Function<FlagRequest, ObservableSource<BaseModel<SocialFeedDataModel>>>() {
                    @Override
                    public ObservableSource<BaseModel<SocialFeedDataModel>> apply(FlagRequest flagRequest) throws Exception {
                        return createFlagObservable(feedId, flagRequest);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // onTranslateSubscribe and onTranslateTerminate post LOADING and
                        // LOADING_COMPLETED, the same values the list load posts.
                        onTranslateSubscribe(disposable);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        onTranslateTerminate();
                    }
                })
                .map(SocialFeedViewModel.this::validateLikeResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedListObserver);
    }

    /**
     * A new JSONObject is created for each call and filled only when the returned Callable runs.
     */
    private Callable<FlagRequest> createFlagCallable(String comment) {
        final JSONObject jsonObject = new JSONObject();
        return () -> buildFlagRequest(comment, jsonObject);
    }

    /**
     * A non-empty comment is added under "comment", and "flagged" true and "type" 1 are always
     * set. The passed JSONObject is changed in place, and its text is then read into a FlagRequest
     * with the shared Gson instance.
     */
    public static FlagRequest buildFlagRequest(final String comment, JSONObject jsonObject) throws Exception {

        if (!TextUtils.isEmpty(comment)) {
            jsonObject.put("comment", comment);
        }
        jsonObject.put("flagged", true);
        jsonObject.put("type", 1);
        return GsonProvider.getGson().fromJson(jsonObject.toString(), FlagRequest.class);
    }

    private static ObservableSource createFlagObservable(final int feedId, FlagRequest flagRequest) throws Exception {
        return HubApi.getInstance().flagFeedItem(feedId, flagRequest);
    }

    private void onTranslateSubscribe(@NonNull Disposable disposable) {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    private void onTranslateTerminate() {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    private void onLoadingSubscribe(@NonNull Disposable disposable) {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    private void onLoadingComplete() {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }


}
