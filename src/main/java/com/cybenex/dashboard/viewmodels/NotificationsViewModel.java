/*
 * Backs a notifications screen: it loads a paged notification list, notification or campaign
 * details, an app menu and an approvals count, and deletes notifications. Each request is an
 * RxJava chain that subscribes on the io scheduler, posts a loading state on subscribe and again
 * on termination, checks the response in map by throwing typed errors, and turns failures into an
 * ErrorEvent posted to LiveData. The observer fields then receive results on the main thread and
 * post their data to the matching LiveData. The paging flags, the title and cacheEnabled are plain
 * fields written from those chains. The activity field must be set before any fetch whose checks
 * read strings from it.
 */
package com.cybenex.dashboard.viewmodels;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;
import com.cybenex.app.model.AppReferral;
import com.cybenex.app.model.CacheTabsModel;
import com.cybenex.base.BaseModel;
import com.cybenex.base.HENetworkApp;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.newmodels.notificationmodels.ARScan;
import com.cybenex.dashboard.newmodels.notificationmodels.Notification;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignAction;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignItem;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDeleteRequestModel;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDeleteResult;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDetails;
import com.cybenex.dashboard.newmodels.notificationmodels.Weblink;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.approvalflow.model.ApprovalsCount;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.rewards.new_models.RewardClaim;
import com.cybenex.room.AppDatabase;
import com.cybenex.socialfeed.models.FeedVideoItem;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import common.CommonUtils;
import app.resources3.StringResources;

import flags.DashboardRefreshFlag;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import app.helpers.AppHelper;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.NotificationError;
import app.error.ServerException;

import app.upload.HubApi;
import app.upload.LoadingState2;

/**
 * Extends InteractionDetailsViewModel, which supplies the toastMessage and surveyLoadingState
 * LiveData and the logError method used throughout.
 */
public class NotificationsViewModel extends InteractionDetailsViewModel {
    // The screen's current activity, set again each time the screen's view is created.
    public Activity activity;
    /**
     * Written only by processCampaignResponse, and only when the details message is non-empty, so
     * it keeps the last non-empty message it received.
     */
    public String title;
    /**
     * Shared by fetchAppMenu, fetchNotificationDetails and processCampaignResponse, each of which
     * copies the response page's hasMore. When several requests overlap, the last to finish
     * decides the value. A response without a page leaves it unchanged.
     */
    public boolean hasMore;
    /**
     * Written only by loadNotifications, and only for a valid page with a non-empty list. A failed
     * fetch or the offline cache path leaves the previous value in place.
     */
    public boolean hasNextPage = false;
    /** True while a page of the notification list is being fetched. */
    public boolean loading;

    /**
     * Set only by notificationsObserver, and only with a non-empty list. Each post replaces the
     * value with the list from one response; lists are not merged across pages.
     */
    public MutableLiveData<ArrayList<Notification>> notificationsLiveData;
    public MutableLiveData<NotificationDeleteResult> deleteResultLiveData;
    public MutableLiveData<NotificationDetails> detailsLiveData;
    public MutableLiveData<AppMenu> appMenuLiveData;
    /**
     * Drives the details, menu and delete requests. The list and approvals requests use the
     * inherited surveyLoadingState instead, so the two indicators move independently.
     */
    public MutableLiveData<LoadingState2> loadingLiveData;
    /**
     * Typed as Throwable because deleteNotifications posts its ErrorEvent here. Other requests
     * report failures through toastMessage.
     */
    public MutableLiveData<Throwable> deleteErrorLiveData;

    /**
     * Leaves activity null. Callers must assign the field before a fetch reaches a check that
     * reads a string resource from it.
     */
    public NotificationsViewModel(Application application) {
        super(application);
        notificationsLiveData = new MutableLiveData<>();
        deleteResultLiveData = new MutableLiveData<>();
        detailsLiveData = new MutableLiveData<>();
        appMenuLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
        deleteErrorLiveData = new MutableLiveData<>();
    }

    /**
     * Same setup as the single-argument constructor, but also stores the activity used for string
     * resources and the social/content preparation calls.
     */
    public NotificationsViewModel(Application application, Activity activity) {
        super(application);
        this.activity = activity;
        notificationsLiveData = new MutableLiveData<>();
        deleteResultLiveData = new MutableLiveData<>();
        detailsLiveData = new MutableLiveData<>();
        appMenuLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
        deleteErrorLiveData = new MutableLiveData<>();
    }

    public String getTitle() {
        return title;
    }

    public LiveData<NotificationDeleteResult> getDeleteResultData() {
        return deleteResultLiveData;
    }

    public LiveData<LoadingState2> getLoadingStateData() {
        return loadingLiveData;
    }

    /**
     * Exposes the inherited toastMessage. Every request except deletion posts its errors there.
     */
    public LiveData<Throwable> getMessageLiveData() {
        return toastMessage;
    }

    public LiveData<AppMenu> getAppMenuLiveData() {
        return appMenuLiveData;
    }

    public LiveData<Throwable> getDeleteErrorData() {
        return deleteErrorLiveData;
    }

    public LiveData<NotificationDetails> getDetailsData() {
        return detailsLiveData;
    }

    /**
     * Returns the mutable holder itself, so a caller can both observe it and post to it.
     */
    public MutableLiveData<ArrayList<Notification>> getNotificationsData() throws Exception {
        return notificationsLiveData;
    }

    /**
     * Cleared when a non-empty list is delivered. Set back to true when an online list fetch
     * fails.
     */
    public boolean cacheEnabled = true;

    /**
     * The subscription and completion callbacks are empty. Failures are handled upstream in each
     * fetch's error fallback, and anything raised inside that fallback is reported from onError.
     */
    public Observer<BaseModel<ArrayList<Notification>>> notificationsObserver = new Observer<BaseModel<ArrayList<Notification>>>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(BaseModel<ArrayList<Notification>> baseModel) {
            // A null model is ignored. Invalid or empty
            // responses produce the same "empty notification" error view.
            if (baseModel != null) {
                if (baseModel.isValid()) {
                    if (baseModel.getData() != null && !baseModel.getData().isEmpty()) {
                        // Reached only for a valid model with a non-empty list. This covers both a
                        // live page and a cached list served offline.
                        cacheEnabled = false;
                        notificationsLiveData.postValue(baseModel.getData());
                    } else
                        toastMessage.postValue(new NotificationError(activity.getResources().getString(StringResources.empty_notification), ErrorType.ERROR_VIEW));
                } else
                    toastMessage.postValue(new NotificationError(activity.getResources().getString(StringResources.empty_notification), ErrorType.ERROR_VIEW));
            }
        }

        @Override
        public void onError(Throwable e) {
            toastMessage.postValue(new ErrorEvent(e, ErrorType.ERROR_VIEW));
        }

        @Override
        public void onComplete() {
        }
    };


    /**
     * Receives details from both fetchNotificationDetails and fetchDetailsWithParams. Only a model
     * carrying data is posted to detailsLiveData. Failures were already posted to toastMessage
     * upstream, so this observer only logs.
     */
    public Observer<BaseModel<NotificationDetails>> notificationDetailsObserver = new Observer<BaseModel<NotificationDetails>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<NotificationDetails> baseModel) {
            // Guards the getter and post calls so that an exception from them is logged rather
            // than ending in the stream.
            try {
                if (baseModel != null && baseModel.getData() != null) {
                    detailsLiveData.postValue(baseModel.getData());
                }
            } catch (Exception e) {
                logError(e);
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
     * Posts the menu to appMenuLiveData when data is present. Upstream failures were already
     * reported by fetchAppMenu's fallback.
     */
    public Observer<BaseModel<AppMenu>> appMenuObserver = new Observer<BaseModel<AppMenu>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<AppMenu> baseModel) {
            try {
                if (baseModel != null && baseModel.getData() != null) {
                    appMenuLiveData.postValue(baseModel.getData());
                }
            } catch (Exception e) {
                logError(e);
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
     * onError is empty because deleteNotifications routes its failures to deleteErrorLiveData
     * before they reach this observer.
     */
    public Observer<BaseModel<NotificationDeleteResult>> deleteObserver = new Observer<BaseModel<NotificationDeleteResult>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<NotificationDeleteResult> baseModel) {
            if (baseModel != null && baseModel.getData() != null) {
                deleteResultLiveData.postValue(baseModel.getData());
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
     * Validates the menu response in map. A valid response with data updates hasMore from the page
     * and passes through. A valid response with null data throws menu_not_available. An invalid
     * response throws its own error message, or menu_not_available when that message is empty. The
     * ErrorType inside each ApiException is picked by CommonUtils.isSubmitAction with an empty
     * action.
     */
    public void fetchAppMenu(String category) {
        HubApi.getInstance().fetchAppMenu(category)
                .doOnSubscribe(disposable -> loadingLiveData.postValue(LoadingState2.LOADING)).doFinally(
                        () -> loadingLiveData.postValue(LoadingState2.LOADING_COMPLETED)).map(baseModel -> {
                    if (baseModel.isValid()) {
                        if (baseModel.getData() == null) {
                            throw new ApiException(activity.getString(StringResources.menu_not_available), CommonUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
                        }
                        if (baseModel.getPage() != null) {
                            hasMore = baseModel.getPage().hasMore();
                        }
                        return baseModel;
                    }
                    if (!TextUtils.isEmpty(baseModel.getErrorMessage())) {
                        throw new ApiException(baseModel.getErrorMessage(), CommonUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
                    }
                    throw new ApiException(activity.getString(StringResources.menu_not_available), CommonUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
                }).onErrorReturn(throwable -> {
                    ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                    toastMessage.postValue(errorEvent);
                    return new BaseModel<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appMenuObserver);
    }

    /**
     * Requests page 0 of the details for a numeric id. The action string is used only to pick each
     * ApiException's ErrorType through CommonUtils.isSubmitAction. Its parsing matches
     * processCampaignResponse, except that items get the numeric id through setId and the title is
     * left alone.
     */
    public void fetchNotificationDetails(int uuid, String action) {
        HubApi.getInstance().fetchNotificationDetailsPaged(uuid, 0)
                .doOnSubscribe(disposable -> loadingLiveData.postValue(LoadingState2.LOADING)).doFinally(
                        () -> loadingLiveData.postValue(LoadingState2.LOADING_COMPLETED)).map(baseModel -> {
                    // A new Gson is built for each response with PostProcessingEnabler registered,
                    // and it is used both to serialise each raw object and to parse it back.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new PostProcessingEnabler())
                            .create();
                    if (baseModel.isValid()) {
                        if (baseModel.getData() == null) {
                            throw new ApiException(activity.getString(StringResources.no_data_to_display), CommonUtils.isSubmitAction(action) ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
                        }
                        if (baseModel.getPage() != null) {
                            hasMore = baseModel.getPage().hasMore();
                        }
                        if (baseModel.getData().getActions() != null) {
                            // Each action's raw object is turned into a JsonElement with
                            // toJsonTree and parsed into the class chosen by a case-insensitive
                            // type match. For example, type "Video" yields a FeedVideoItem stored
                            // through setVideo. Unknown types, empty types and null objects are
                            // left as they are.
                            for (NotificationCampaignAction actions : baseModel.getData().getActions()) {
                                // Wrapping each element means a malformed entry is logged and the
                                // loop moves on to the next. Exceptions other than
                                // JsonSyntaxException or ClassCastException still propagate to
                                // onErrorReturn.
                                try {
                                    if (actions != null) {
                                        if (!TextUtils.isEmpty(actions.getType()) && actions.getObject() != null) {
                                            JsonElement jsonObject = gson.toJsonTree(actions.getObject());
                                            if (actions.getType().equalsIgnoreCase("scan")) {
                                                ARScan scan = gson.fromJson(jsonObject, ARScan.class);
                                                actions.setScan(scan);
                                            } else if (actions.getType().equalsIgnoreCase("video")) {
                                                FeedVideoItem videoDetails = gson.fromJson(jsonObject, FeedVideoItem.class);
                                                actions.setVideo(videoDetails);
                                            } else if (actions.getType().equalsIgnoreCase("app-referral")) {
                                                AppReferral appReferral = gson.fromJson(jsonObject, AppReferral.class);
                                                actions.setAppReferral(appReferral);
                                            } else if (actions.getType().equalsIgnoreCase("web-link")) {
                                                Weblink weblink = gson.fromJson(jsonObject, Weblink.class);
                                                actions.setWebLink(weblink);
                                            } else if (actions.getType().equalsIgnoreCase("app-menu")) {
                                                AppMenu nativeMenu = gson.fromJson(jsonObject, AppMenu.class);
                                                actions.setAppMenu(nativeMenu);
                                            }
                                        }
                                    }
                                } catch (JsonSyntaxException | ClassCastException e) {
                                    logError(e);
                                }
                            }
                        }
                        if (baseModel.getData().getItems() != null && !baseModel.getData().getItems().isEmpty()) {
                            // Each item whose type matches gets the notification id and its parsed
                            // model. Both "survey" and "survey-submission" map to
                            // InteractionDetailsModel, and an unmatched type leaves the item
                            // untouched.
                            for (NotificationCampaignItem campaigns : baseModel.getData().getItems()) {
                                try {
                                    if (campaigns != null) {
                                        if (!TextUtils.isEmpty(campaigns.getType()) && campaigns.getObject() != null) {
                                            JsonElement jsonObject = gson.toJsonTree(campaigns.getObject());
                                            if (jsonObject != null) {
                                                if (campaigns.getType().equalsIgnoreCase("social")) {
                                                    SocialFeedDataModel socialFeedItem = gson.fromJson(jsonObject, SocialFeedDataModel.class);
                                                    // prepare receives the activity and runs inside map,
                                                    // on the io thread.
                                                    socialFeedItem.prepare(activity, true);
                                                    campaigns.setId(uuid);
                                                    campaigns.setSocialFeedPostData(socialFeedItem);
                                                } else if (campaigns.getType().equalsIgnoreCase("content")) {
                                                    Content content = gson.fromJson(jsonObject, Content.class);
                                                    campaigns.setId(uuid);
                                                    campaigns.setContentItemWithComments(content, activity);
                                                } else if (campaigns.getType().equalsIgnoreCase("survey") || campaigns.getType().equalsIgnoreCase("survey-submission")) {
                                                    InteractionDetailsModel interactionDetailsModel = gson.fromJson(jsonObject, InteractionDetailsModel.class);
                                                    campaigns.setId(uuid);
                                                    campaigns.setInteraction(interactionDetailsModel);

                                                } else if (campaigns.getType().equalsIgnoreCase("hubUser")) {
                                                    UserData userModel = gson.fromJson(jsonObject, UserData.class);
                                                    campaigns.setId(uuid);
                                                    campaigns.setUser(userModel);
                                                } else if (campaigns.getType().equalsIgnoreCase("reward")) {
                                                    RewardClaim rewardClaim = gson.fromJson(jsonObject, RewardClaim.class);
                                                    campaigns.setId(uuid);
                                                    campaigns.setReward(rewardClaim);
                                                } else if (campaigns.getType().equalsIgnoreCase("social-channel")) {
                                                    SocialChannelModel socialChannelModel = gson.fromJson(jsonObject, SocialChannelModel.class);
                                                    campaigns.setId(uuid);
                                                    campaigns.setSocialChannel(socialChannelModel);
                                                }
                                            }
                                        }
                                    }
                                } catch (JsonSyntaxException | ClassCastException e) {
                                    logError(e);
                                }
                            }
                        }

                        return baseModel;
                    } else {
                        // An invalid response throws the server's message when present, and
                        // otherwise notification_this_post_is_not_available.
                        if (!TextUtils.isEmpty(baseModel.getErrorMessage())) {
                            throw new ApiException(baseModel.getErrorMessage(), CommonUtils.isSubmitAction(action) ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
                        } else {
                            throw new ApiException(activity.getString(StringResources.notification_this_post_is_not_available), CommonUtils.isSubmitAction(action) ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
                        }
                    }
                }).onErrorReturn(throwable -> {
                    ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                    toastMessage.postValue(errorEvent);
                    return new BaseModel<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationDetailsObserver);
    }

    /**
     * Fetches one page by number. map rejects a null model, an invalid model, null data and an
     * empty list with the same empty_notification NotificationError of type ERROR_VIEW. That error
     * then flows into the onErrorResumeNext fallback below, like a network failure.
     */
    public void loadNotifications(int page) {
        HubApi.getInstance().fetchNotifications(page)
                .doOnSubscribe(disposable -> {
                    // isLoading reports true from subscription until the stream terminates or is
                    // disposed.
                    loading = true;
                    surveyLoadingState.postValue(LoadingState2.LOADING);
                }).doFinally(() -> {
                    loading = false;
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                }).map(listBaseModel -> {
                    if (listBaseModel == null) {
                        throw new NotificationError(activity.getResources().getString(StringResources.empty_notification), ErrorType.ERROR_VIEW);
                    }
                    if (listBaseModel.isValid()) {
                        if (listBaseModel.getData() == null) {
                            throw new NotificationError(activity.getResources().getString(StringResources.empty_notification), ErrorType.ERROR_VIEW);
                        }

                        if (listBaseModel.getData().isEmpty()) {
                            throw new NotificationError(activity.getResources().getString(StringResources.empty_notification), ErrorType.ERROR_VIEW);
                        }
                        // Only a valid, non-empty page reaches this line and updates hasNextPage.
                        hasNextPage = listBaseModel.getPage().hasMore();
                        return listBaseModel;
                    }
                    throw new NotificationError(activity.getResources().getString(StringResources.empty_notification), ErrorType.ERROR_VIEW);
                })
                .onErrorResumeNext(t -> {
                    // Fallback for a failed list fetch. Offline, it serves the last cached
                    // notification list. Online, it reports the error and emits nothing.
                    if (!AppHelper.isNetworkAvailable(HENetworkApp.getContext())) {
                        //No connectivity
                        AppDatabase appDatabase = AppDatabase.getInstance(HENetworkApp.getContext());
                        // Reads the single cached tabs row from Room synchronously, inside the
                        // stream's fallback.
                        CacheTabsModel cacheTabsModel = appDatabase.cacheTabsDao().getCache();
                        // An empty stored list means nothing is cached, and the code falls through
                        // to emit an empty model.
                        if (!cacheTabsModel.getNotificationList().equals("")) {
                            // Raised whenever the cached list is served in place of live data.
                            DashboardRefreshFlag.refreshRequired = true;
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            // The anonymous TypeToken subclass captures the generic type
                            // ArrayList<Notification>, which a plain class literal cannot express
                            // for Gson.
                            Type type = new TypeToken<ArrayList<Notification>>() {
                            }.getType();
                            ArrayList<Notification> list = new ArrayList<>();
                            // The stored text goes through AppHelper.decodeText before Gson parses
                            // it.
                            list = gson.fromJson(AppHelper.decodeText(cacheTabsModel.getNotificationList()), type);
                            // The fallback runs after map, so this wrapped model is not
                            // re-validated. It carries no page, and hasNextPage keeps its prior
                            // value.
                            BaseModel<ArrayList<Notification>> newModel = new BaseModel<>();
                            newModel.setData(list);
                            return Observable.just(newModel);
                        }
                        // The observer receives a model with no data set.
                        return Observable.just(new BaseModel<ArrayList<Notification>>());
                    } else {
                        // Online failures, including the empty-list NotificationError from map,
                        // reset cacheEnabled and post an ERROR_VIEW event.
                        cacheEnabled = true;
                        ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_VIEW);
                        toastMessage.postValue(errorEvent);
                        // Completing without an item means notificationsObserver gets no onNext,
                        // so notificationsLiveData keeps its previous list.
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationsObserver);
    }

    public MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    /**
     * Posted by approvalsObserver only for a valid model with data.
     */
    public MutableLiveData<ApprovalsCount> approvalsCountLiveData = new MutableLiveData<>();

    /**
     * Validates the approvals count. A null model throws a ServerException without a message,
     * while an invalid model or null data throws one carrying the server message, each of type
     * ERROR_LOG. The fallback posts an ERROR_LOG event to toastMessage. The request shares
     * surveyLoadingState with loadNotifications.
     */
    public void refreshApprovalCount() throws Exception {
        HubApi.getInstance().fetchApprovalsCount()
                .doOnSubscribe(disposable -> surveyLoadingState.postValue(LoadingState2.LOADING)).doFinally(
                        () -> surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED)).map(baseModel -> {
                    if (baseModel == null) {
                        throw new ServerException(ErrorType.ERROR_LOG);
                    }
                    if (!baseModel.isValid()) {
                        throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_LOG);
                    }
                    if (baseModel.getData() == null) {
                        throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_LOG);
                    }
                    return baseModel;
                })
                .onErrorReturn(t -> {
                    ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_LOG);
                    toastMessage.postValue(errorEvent);
                    return new BaseModel<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(approvalsObserver);
    }

    /**
     * Each check here repeats the map validation, so the empty model from the fallback is not
     * posted unless it is valid and carries data.
     */
    public Observer<BaseModel<ApprovalsCount>> approvalsObserver = new Observer<BaseModel<ApprovalsCount>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<ApprovalsCount> baseModel) {
            if (baseModel != null) {
                if (baseModel.isValid()) {
                    if (baseModel.getData() != null) {
                        approvalsCountLiveData.postValue(baseModel.getData());
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public MutableLiveData<ApprovalsCount> getApprovalsCountData() {
        return approvalsCountLiveData;
    }

    /**
     * Returns the inherited surveyLoadingState used by the list and approvals requests, not
     * loadingLiveData, which getLoadingStateData returns.
     */
    public LiveData<LoadingState2> getLoadingStateLiveData() {
        return surveyLoadingState;
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Reflects the last successful list page. Callers can check it before requesting the next page
     * number.
     */
    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Requests page 0 of the details by a string id with extra query parameters. Validation and
     * parsing are left to processCampaignResponse. Results go to the same
     * notificationDetailsObserver as fetchNotificationDetails, so both land in detailsLiveData.
     */
    public void fetchDetailsWithParams(String uuid, final Map<String, String> params) {
        HubApi.getInstance().fetchNotificationDetails(uuid, params, 0)
                .doOnSubscribe(disposable -> loadingLiveData.postValue(LoadingState2.LOADING)).doFinally(
                        () -> loadingLiveData.postValue(LoadingState2.LOADING_COMPLETED)).map(notificationDetailsBaseModel -> {
                    // Any exception thrown by processCampaignResponse travels to onErrorReturn as
                    // an ERROR_ALERT event.
                    return processCampaignResponse(notificationDetailsBaseModel, uuid);
                })
                .onErrorReturn(e -> {
                    ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
                    toastMessage.postValue(errorEvent);
                    return new BaseModel<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationDetailsObserver);
    }

    /**
     * Checks a details response and fills in typed models in place, then returns the same
     * instance. A valid response with data updates title and hasMore and parses the actions and
     * items. A valid response with null data throws no_data_to_display. An invalid one throws the
     * server message, or notification_this_post_is_not_available when that message is empty. Each
     * ApiException's ErrorType comes from CommonUtils.isSubmitAction with an empty action.
     */
    public final BaseModel<NotificationDetails> processCampaignResponse(BaseModel<NotificationDetails> campaignCommonBaseModel, String uuid) throws Exception {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new PostProcessingEnabler())
                .create();
        if (campaignCommonBaseModel.isValid()) {
            if (campaignCommonBaseModel.getData() == null) {
                throw new ApiException(activity.getString(StringResources.no_data_to_display), CommonUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
            }
            if (!TextUtils.isEmpty(campaignCommonBaseModel.getData().getMessage())) {
                title = campaignCommonBaseModel.getData().getMessage();
            }
            if (campaignCommonBaseModel.getPage() != null) {
                hasMore = campaignCommonBaseModel.getPage().hasMore();
            }
            if (campaignCommonBaseModel.getData().getActions() != null) {
                // Actions are decoded as in fetchNotificationDetails. A null entry, empty type or
                // null object is skipped, and parse failures are logged per entry.
                for (NotificationCampaignAction campaignActions : campaignCommonBaseModel.getData().getActions()) {
                    try {
                        if (campaignActions != null) {
                            if (!TextUtils.isEmpty(campaignActions.getType()) && campaignActions.getObject() != null) {
                                JsonElement jsonObject = gson.toJsonTree(campaignActions.getObject());
                                if (campaignActions.getType().equalsIgnoreCase("scan")) {
                                    ARScan scan = gson.fromJson(jsonObject, ARScan.class);
                                    campaignActions.setScan(scan);
                                } else if (campaignActions.getType().equalsIgnoreCase("video")) {
                                    FeedVideoItem videoDetails = gson.fromJson(jsonObject, FeedVideoItem.class);
                                    campaignActions.setVideo(videoDetails);
                                } else if (campaignActions.getType().equalsIgnoreCase("app-referral")) {
                                    AppReferral appReferral = gson.fromJson(jsonObject, AppReferral.class);
                                    campaignActions.setAppReferral(appReferral);
                                } else if (campaignActions.getType().equalsIgnoreCase("web-link")) {
                                    Weblink weblink = gson.fromJson(jsonObject, Weblink.class);
                                    campaignActions.setWebLink(weblink);
                                } else if (campaignActions.getType().equalsIgnoreCase("app-menu")) {
                                    AppMenu nativeMenu = gson.fromJson(jsonObject, AppMenu.class);
                                    campaignActions.setAppMenu(nativeMenu);
                                }
                            }
                        }
                    } catch (JsonSyntaxException | ClassCastException e) {
                        logError(e);
                    }
                }
            }
            if (campaignCommonBaseModel.getData().getItems() != null && !campaignCommonBaseModel.getData().getItems().isEmpty()) {
                // Items here receive the string id through setUuid rather than the numeric setId
                // used by fetchNotificationDetails.
                for (NotificationCampaignItem campaigns : campaignCommonBaseModel.getData().getItems()) {
                    try {
                        if (campaigns != null) {
                            if (!TextUtils.isEmpty(campaigns.getType()) && campaigns.getObject() != null) {
                                JsonElement jsonObject = gson.toJsonTree(campaigns.getObject());
                                if (jsonObject != null) {
                                    if (campaigns.getType().equalsIgnoreCase("social")) {
                                        SocialFeedDataModel socialFeedItem = gson.fromJson(jsonObject, SocialFeedDataModel.class);
                                        // The activity passed to prepare and to
                                        // setContentItemWithComments must be set, since both calls
                                        // run while the model is being built.
                                        socialFeedItem.prepare(activity, true);
                                        campaigns.setUuid(uuid);
                                        campaigns.setSocialFeedPostData(socialFeedItem);
                                    } else if (campaigns.getType().equalsIgnoreCase("content")) {
                                        Content content = gson.fromJson(jsonObject, Content.class);
                                        campaigns.setUuid(uuid);
                                        campaigns.setContentItemWithComments(content, activity);
                                    } else if (campaigns.getType().equalsIgnoreCase("survey") || campaigns.getType().equalsIgnoreCase("survey-submission")) {
                                        InteractionDetailsModel interactionDetailsModel = gson.fromJson(jsonObject, InteractionDetailsModel.class);
                                        campaigns.setUuid(uuid);
                                        campaigns.setInteraction(interactionDetailsModel);

                                    } else if (campaigns.getType().equalsIgnoreCase("hubUser")) {
                                        UserData userModel = gson.fromJson(jsonObject, UserData.class);
                                        campaigns.setUuid(uuid);
                                        campaigns.setUser(userModel);
                                    } else if (campaigns.getType().equalsIgnoreCase("reward")) {
                                        RewardClaim rewardClaim = gson.fromJson(jsonObject, RewardClaim.class);
                                        campaigns.setUuid(uuid);
                                        campaigns.setReward(rewardClaim);
                                    } else if (campaigns.getType().equalsIgnoreCase("social-channel")) {
                                        SocialChannelModel socialChannelModel = gson.fromJson(jsonObject, SocialChannelModel.class);
                                        campaigns.setUuid(uuid);
                                        campaigns.setSocialChannel(socialChannelModel);
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException | ClassCastException e) {
                        logError(e);
                    }
                }
            }

            return campaignCommonBaseModel;
        } else {
            if (!TextUtils.isEmpty(campaignCommonBaseModel.getErrorMessage())) {
                throw new ApiException(campaignCommonBaseModel.getErrorMessage(), CommonUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
            } else {
                throw new ApiException(activity.getString(StringResources.notification_this_post_is_not_available), CommonUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
            }

        }
    }


    /**
     * Deletion failures are posted to deleteErrorLiveData, not to toastMessage as the other fetches do.
     */
    public void deleteNotifications(NotificationDeleteRequestModel requestModel) {
        // subscribeOn only sets where the subscription happens, so placing it before map still
        // runs the request, validation and fallback on the io thread.
        HubApi.getInstance().deleteNotifications(requestModel)
                .doOnSubscribe(disposable -> loadingLiveData.postValue(LoadingState2.LOADING)).doFinally(
                        () -> loadingLiveData.postValue(LoadingState2.LOADING_COMPLETED)).subscribeOn(Schedulers.io()).map(baseModel -> {
                    // validateDeleteResult throws for a null model, an invalid model or missing
                    // data, and passes any other model through unchanged.
                    return validateDeleteResult(baseModel);
                })
                .onErrorReturn(e -> {
                    ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
                    // The empty model returned next reaches deleteObserver, which posts nothing
                    // unless that model carries data.
                    deleteErrorLiveData.postValue(errorEvent);
                    return new BaseModel<>();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteObserver);

    }

    /**
     * A null model throws an ERROR_LOG ServerException. An invalid model or null data throws the
     * server's error message as ERROR_ALERT. deleteNotifications' fallback then rewraps any of
     * these as an ERROR_ALERT event on deleteErrorLiveData.
     */
    public final BaseModel<NotificationDeleteResult> validateDeleteResult(BaseModel<NotificationDeleteResult> baseModel) throws Exception {
        if (baseModel == null) {
            throw new ServerException(ErrorType.ERROR_LOG);
        }
        if (!baseModel.isValid()) {
            throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_ALERT);
        }
        if (baseModel.getData() == null) {
            throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_ALERT);
        }
        return baseModel;
    }
}
