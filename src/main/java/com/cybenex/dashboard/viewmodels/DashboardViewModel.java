/*
 * Backs the dashboard screen by fetching style, hub, permissions, terms, chat counts and content
 * through the HubApi singleton, and publishing each result in a MutableLiveData that the screen
 * observes. Each request runs on the io scheduler, passes through a check step that throws
 * ServerException for a null, invalid or empty response, and turns any failure into an ErrorEvent
 * plus an empty model, so the observers see a value and never an error. Construction first posts
 * the style and hub cached in preferences, then starts the terms request. Polling runs every three
 * seconds on one subscription held in the shared disposables; socket events and releaseResources
 * clear that subscription and start a new loop. buildTabs merges the caller's tab list with the
 * visibility and order settings and posts the sorted list.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cybenex.app.model.CacheTabsModel;
import com.cybenex.base.BaseModel;
import com.cybenex.base.HENetworkApp;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.NotificationChatCount;
import com.cybenex.dashboard.newmodels.PollRequest;
import com.cybenex.dashboard.newmodels.PollRequestMileStone;
import com.cybenex.dashboard.newmodels.PollRequestRecognition;
import com.cybenex.dashboard.newmodels.PollRequestSocialFeed;
import com.cybenex.dashboard.newmodels.PollRequestUnifiedFeed;
import com.cybenex.dashboard.newmodels.PollResponse;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HETab;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.room.AppDatabase;
import com.cybenex.util.Utilities;

import chat.ChatRepository;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import flags.DashboardRefreshFlag;

import io.reactivex.rxjava3.functions.BiFunction;

import app.helpers.AppHelper;
import app.helpers.GreetingHelper;

import app.resources3.DrawableIds;
import app.resources3.HubUtils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import navigation.TabItem;

import app.upload.HubApi;
import app.upload.LoadingState2;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.chat.socket.ChatEventHandler;

import app.interaction2.InteractionDetailsViewModel;

public class DashboardViewModel extends InteractionDetailsViewModel implements ChatEventHandler.SocketCallback {

    /**
     * Kept for the preference reads in buildMilestone and the load*FromPrefs methods.
     */
    public Application application;

    /**
     * Read through isTabsLoaded; resetDashboard sets it back to false.
     */
    public boolean tabsLoaded = false;
    public boolean permissionsLoaded = false;
    public boolean pollingEnabled = false;
    /**
     * True while loadHomeData's zipped hub and permissions request runs; its doFinally sets it
     * back to false.
     */
    public boolean loading = false;
    /**
     * True from the moment the terms request is subscribed until it ends, whether it completes,
     * fails or is disposed.
     */
    public boolean subscribed = false;

    /**
     * Created on the first buildPollRequest call and then reused, with its parts overwritten on
     * each poll tick.
     */
    public PollRequest pollRequest;
    /**
     * Set from outside through setPollRequestMileStone; buildMilestone only updates its
     * checkNewItems flag and never creates it.
     */
    public PollRequestMileStone pollRequestMileStone;
    public PollRequestRecognition pollRequestRecognition;
    public PollRequestSocialFeed pollRequestSocialFeed;
    public PollRequestUnifiedFeed pollRequestUnifiedFeed;

    /**
     * Posted by buildTabs 100 ms after the tabs are sorted.
     */
    public MutableLiveData<ArrayList<TabItem>> tabsData;
    public MutableLiveData<AppStyle> styleData;
    public MutableLiveData<AppPermissions> permissionsData;
    public MutableLiveData<AppHub> hubData;
    public MutableLiveData<List<Content>> contentListData;
    public MutableLiveData<List<Content>> feedData;
    /**
     * Set to true by handleHubError when the content list fails while the network is up.
     */
    public MutableLiveData<Boolean> errorFlag;
    public MutableLiveData<AppTermsOfService> termsData;
    public MutableLiveData<Boolean> refreshFlag;
    public MutableLiveData<NotificationChatCount> chatCountData;
    public MutableLiveData<Boolean> toastFlag;
    public MutableLiveData<PollResponse> pollData;
    /**
     * logErrors is fed by handleHubError; toastErrors is fed by fallbackContent when loadContent
     * fails.
     */
    public MutableLiveData<Throwable> logErrors, toastErrors;
    /**
     * Receives the permission-fetch failures from loadHomeData, while the hub failures from the
     * same call go to toastMessage.
     */
    public MutableLiveData<Throwable> errorEvents = new MutableLiveData<>();
    public MutableLiveData<Content> contentData;
    public MutableLiveData<Boolean> connectivityChanged = new MutableLiveData<>();
    public MutableLiveData<Boolean> interactionOpenedEvent = new MutableLiveData<>();
    public MutableLiveData<Content> todayWishData = new MutableLiveData<>();
    public MutableLiveData<Throwable> ignoredErrorData = new MutableLiveData<>();

    /**
     * Holds only the polling subscription, which startPolling adds. Calling clear() stops polling
     * but leaves the container usable for the next loop; dispose() in onCleared makes RxJava
     * dispose anything added later at once.
     */
    public CompositeDisposable disposables;
    public LiveData<List<Message>> messagesData;

    /**
     * The LiveData fields are created before the preference loads because those loads post into
     * styleData and hubData. If any of the three calls in the try block throws, the calls after it
     * are skipped and the exception goes to logError.
     */
    public DashboardViewModel(Application application) {
        super(application);
        this.application = application;
        tabsData = new MutableLiveData<>();
        styleData = new MutableLiveData<>();
        permissionsData = new MutableLiveData<>();
        hubData = new MutableLiveData<>();
        contentListData = new MutableLiveData<>();
        feedData = new MutableLiveData<>();
        errorFlag = new MutableLiveData<>();
        termsData = new MutableLiveData<>();
        refreshFlag = new MutableLiveData<>();
        chatCountData = new MutableLiveData<>();
        toastFlag = new MutableLiveData<>();
        pollData = new MutableLiveData<>();
        logErrors = new MutableLiveData<>();
        toastErrors = new MutableLiveData<>();
        contentData = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        // Bound once at construction; the repository supplies the message list and this class
        // never posts to it.
        messagesData = ChatRepository.getInstance().getMessages(getApplication());
        try{
            loadStyleFromPrefs();
            loadHubFromPrefs();
            subscribeTerms();
        }catch (Exception e){
            logError(e);
        }
    }



    /**
     * Posts only a model that is valid and carries data. On failure nothing is posted, so
     * observers keep the style loaded earlier, such as the one from preferences.
     */
    public Observer<BaseModel<AppStyle>> styleObserver = new Observer<BaseModel<AppStyle>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<AppStyle> appStyleBaseModel) {
            if (appStyleBaseModel != null && appStyleBaseModel.isValid() && appStyleBaseModel.getData() != null) {
                styleData.postValue(appStyleBaseModel.getData());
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
     * Unlike the other observers, this one does not check isValid: any response carrying data is
     * posted. Each response is logged as Success or Failed.
     */
    public Observer<BaseModel<AppPermissions>> permissionsObserver = new Observer<BaseModel<AppPermissions>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<AppPermissions> appStyleBaseModel) {
            if (appStyleBaseModel != null && appStyleBaseModel.getData() != null){
                permissionsData.postValue(appStyleBaseModel.getData());
            }
            Utilities.e("AppPermissions", "onNext"+(appStyleBaseModel != null && appStyleBaseModel.getData() != null?"Success":"Failed"));

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Has the same valid-and-data filter as styleObserver, posting into hubData.
     */
    public Observer<BaseModel<AppHub>> hubObserver = new Observer<BaseModel<AppHub>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<AppHub> appStyleBaseModel) {
            if (appStyleBaseModel != null && appStyleBaseModel.isValid() && appStyleBaseModel.getData() != null) {
                hubData.postValue(appStyleBaseModel.getData());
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
     * Subscribed by subscribeTerms. The empty model that follows a failed terms request only
     * reaches termsData if it is valid and has data.
     */
    public Observer<BaseModel<AppTermsOfService>> termsObserver = new Observer<BaseModel<AppTermsOfService>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<AppTermsOfService> appTermsOfServiceBaseModel) {
            if (appTermsOfServiceBaseModel != null && appTermsOfServiceBaseModel.isValid() && appTermsOfServiceBaseModel.getData() != null) {
                termsData.postValue(appTermsOfServiceBaseModel.getData());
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
     * Receives the count from loadChatCount after that call's three-second delay.
     */
    public Observer<BaseModel<NotificationChatCount>> chatCountObserver = new Observer<BaseModel<NotificationChatCount>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<NotificationChatCount> notificationChatCountBaseModel) {
            if (notificationChatCountBaseModel != null && notificationChatCountBaseModel.isValid() && notificationChatCountBaseModel.getData() != null) {
                chatCountData.postValue(notificationChatCountBaseModel.getData());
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
     * checkContentList may already have posted an empty list before its error led handleHubError
     * to send a fallback model here.
     */
    public Observer<BaseModel<List<Content>>> contentListObserver = new Observer<BaseModel<List<Content>>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<List<Content>> notificationChatCountBaseModel) {
            if (notificationChatCountBaseModel != null && notificationChatCountBaseModel.isValid() && notificationChatCountBaseModel.getData() != null) {
                contentListData.postValue(notificationChatCountBaseModel.getData());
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
     * Receives the unwrapped content from loadContent, or the new Content from fallbackContent
     * after a failure.
     */
    public Observer<Content> contentObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Content res) {
            // Content whose id is -1 is dropped without a post.
            if (res.getContentId() != -1) contentData.postValue(res);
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
     * Last eventName parsed from a socket payload; a payload that is missing or has a null first
     * argument leaves the previous name in place.
     */
    public String lastEventName = "";

    /**
     * The map step in onSocketEvent always emits a String, so every parsed socket event restarts
     * polling. A payload that fails to parse arrives at onError instead, and polling is left as it
     * was.
     */
    public Observer<Object> eventObserver = new Observer<Object>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Object ev) {
            if (ev instanceof String) {
                // Clearing before startPolling stops the running interval, so only one poll loop
                // exists after each event.
                disposables.clear();
                startPolling();
            }
        }

        @Override
        public void onError(Throwable e) {
            Utilities.e("Error", "Observer error", e);
        }

        @Override
        public void onComplete() {

        }
    };

    public MutableLiveData<Boolean> getToastFlag() {
        return toastFlag;
    }

    public MutableLiveData<Boolean> getRefreshFlag() {
        return refreshFlag;
    }

    public MutableLiveData<PollResponse> getPollData() {
        return pollData;
    }

    public LiveData<AppStyle> getStyleData() {
        return styleData;
    }

    public LiveData<ArrayList<TabItem>> getTabsData() {
        return tabsData;
    }

    public LiveData<AppPermissions> getPermissionsData() {
        return permissionsData;
    }

    public LiveData<AppHub> getHubData() {
        return hubData;
    }

    public LiveData<AppTermsOfService> getTermsData() {
        return termsData;
    }

    public LiveData<List<Message>> getMessages() {
        return messagesData;
    }

    public LiveData<Throwable> getErrorEvents() {
        return errorEvents;
    }

    public MutableLiveData<Boolean> getErrorFlag() {
        return errorFlag;
    }

    public MutableLiveData<List<Content>> getContentListData() {
        return contentListData;
    }

    public MutableLiveData<NotificationChatCount> getChatCountData() {
        return chatCountData;
    }

    /**
     * Returns the inherited toastMessage, which receives the ErrorEvents from subscribeTerms,
     * loadChatCount, loadStyle, the hub half of loadHomeData and each failed poll.
     */
    public LiveData<Throwable> getBaseErrors() {
        return toastMessage;
    }

    public LiveData<Throwable> getLogErrors() {
        return logErrors;
    }

    public LiveData<Throwable> getToastErrors() {
        return toastErrors;
    }

    public LiveData<Content> getContentData() {
        return contentData;
    }

    /**
     * Returns the inherited surveyLoadingState, which loadContent and loadHomeData switch between
     * LOADING and LOADING_COMPLETED.
     */
    public LiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * True or false each time the network comes or goes; the dashboard's fragments reload an
     * empty screen when it is back.
     */
    public MutableLiveData<Boolean> getConnectivityChanged() {
        return connectivityChanged;
    }

    /**
     * Set true when a survey or form is opened from the dashboard.
     */
    public MutableLiveData<Boolean> getInteractionOpenedEvent() {
        return interactionOpenedEvent;
    }

    /**
     * The milestone content fetched by fetchMilestone, shown as today's wish.
     */
    public LiveData<Content> getTodayWishData() {
        return todayWishData;
    }

    /**
     * Failures the screen does not show (fetchMilestone's).
     */
    public LiveData<Throwable> getIgnoredErrorData() {
        return ignoredErrorData;
    }

    public boolean isPollingEnabled() {
        return pollingEnabled;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isTabsLoaded() {
        return tabsLoaded;
    }

    public boolean isPermissionsLoaded() {
        return permissionsLoaded;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Identity step used in startPolling's chain; the model is returned unchanged.
     */
    private BaseModel<PollResponse> passThrough(BaseModel<PollResponse> model) throws Exception {
        return model;
    }

    /**
     * A failure of any kind, whether a network error or a ServerException from checkTerms, is
     * logged as an ERROR_LOG event on toastMessage. It is replaced by an empty model, so
     * termsObserver never gets onError.
     */
    private void subscribeTerms() {
        HubApi
                .getInstance()
                .fetchAppTermsOfService()
                .doOnSubscribe(disposable -> subscribed = true)
                .doFinally(() -> subscribed = false)
                .map(this::checkTerms)
                .onErrorReturn(e -> {
                    ErrorEvent event = new ErrorEvent(e, ErrorType.ERROR_LOG);
                    toastMessage.postValue(event);
                    return new BaseModel();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(termsObserver);
    }

    /**
     * The delay applies to the response emission, so the count reaches chatCountData about three
     * seconds after the server answers. Failures become ERROR_LOG events on toastMessage.
     */
    public void loadChatCount() throws Exception {
        HubApi.getInstance()
                .fetchNotificationChatCount()
                .delay(3, TimeUnit.SECONDS)
                .doOnSubscribe(disposable -> {

                })
                .doFinally(()->{

                })
                .map(this::checkChatCount)
                .onErrorReturn(e->{
                    ErrorEvent event = new ErrorEvent(e, ErrorType.ERROR_LOG);
                    toastMessage.postValue(event);
                    return new BaseModel();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatCountObserver);
    }

    public void loadStyle() {
        HubApi.getInstance()
                .fetchAppStyle()
                .doOnSubscribe(disposable -> {

                })
                .doFinally(()-> {

                })
                .map(this::checkStyle)
                .onErrorReturn( e-> {
                    ErrorEvent event = new ErrorEvent(e, ErrorType.ERROR_TOAST);
                    toastMessage.postValue(event);
                    return new BaseModel();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(styleObserver);
    }

    /**
     * Requests the content with an empty filter map. The loading state goes to LOADING on
     * subscribe and back to LOADING_COMPLETED in doFinally. A failure goes to toastErrors and
     * yields a new Content for contentObserver.
     */
    public void loadContent(String contentId) {
        HashMap<String, String> map = new HashMap<>();
        HubApi.getInstance()
                .fetchContentByFilter(contentId, map)
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doFinally(this::hideLoading)
                .map(this::extractContent)
                .onErrorReturn(this::fallbackContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentObserver);
    }

    /**
     * On failure, handleHubError chooses between the cached content when offline and an error flag
     * when online.
     */
    public void loadContentList() {
        HubApi.getInstance()
                .fetchContentListByFlag(false)
                .map(this::checkContentList)
                .onErrorReturn(this::handleHubError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentListObserver);
    }

    /**
     * zip pairs the first hub response with the first permissions response. Each source has its
     * own onErrorReturn, so one failure does not cancel the other. For example, if the hub fails,
     * the pair is (empty model, permissions) and the permissions are still posted. Hub failures go
     * to toastMessage and permission failures go to errorEvents.
     */
    public void loadHomeData(String contentId) {
        Observable.zip(
                HubApi.getInstance()
                        .fetchAppHub(contentId)
                        .map(this::checkHub)
                        .onErrorReturn(e -> {
                            ErrorEvent event = new ErrorEvent(e, ErrorType.ERROR_LOG);
                            toastMessage.postValue(event);
                            return new BaseModel();
                        })
                        .doOnSubscribe(disposable -> {
                            loading = true;
                            surveyLoadingState.postValue(LoadingState2.LOADING);
                        }),
                HubApi.getInstance().fetchAppPermissions()
                        .map(this::checkPermissions)
                        .onErrorReturn(e -> {
                            ErrorEvent event = new ErrorEvent(e, ErrorType.ERROR_LOG);
                            errorEvents.postValue(event);
                            Utilities.e("AppPermissions", "onErrorReturn");
                            return new BaseModel();
                        }),
                new BiFunction<BaseModel<AppHub>, BaseModel<AppPermissions>, Pair<BaseModel<AppHub>, BaseModel<AppPermissions>>>() {
                    @Override
                    public Pair<BaseModel<AppHub>, BaseModel<AppPermissions>>
                    apply(BaseModel<AppHub> appHubBaseModel, BaseModel<AppPermissions> appPermissionsBaseModel) throws Exception {
                        return new Pair<>(appHubBaseModel, appPermissionsBaseModel);
                    }
                }
        )
                .doOnSubscribe(disposable -> {
                    loading = true;
                    surveyLoadingState.postValue(LoadingState2.LOADING);
                })
                .doFinally(() -> {
                    loading = false;
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<BaseModel<AppHub>, BaseModel<AppPermissions>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<BaseModel<AppHub>, BaseModel<AppPermissions>> listBaseModelPair) {
                        // Applies the same filters as hubObserver and permissionsObserver: the hub
                        // needs isValid and data, while the permissions need only data.
                        if (listBaseModelPair != null) {
                            if (listBaseModelPair.first != null && listBaseModelPair.first.isValid() && listBaseModelPair.first.getData() != null)
                                hubData.postValue(listBaseModelPair.first.getData());
                            if (listBaseModelPair.second != null && listBaseModelPair.second.getData() != null)
                                permissionsData.postValue(listBaseModelPair.second.getData());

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

    /**
     * Stops the current poll loop, starts a new one and registers this instance as the socket
     * notifier, so that onSocketEvent receives the chat events. Clearing first keeps two loops
     * from running at once.
     */
    public void releaseResources() {
        if (disposables != null) disposables.clear();
        startPolling();
        ChatEventHandler.getInstance(getApplication()).setNotifier(this);
    }

    @Override
    protected void onCleared() {
        // After dispose, RxJava disposes any later add immediately, so a poll started after this
        // point stops at once.
        disposables.dispose();
        super.onCleared();
    }

    /**
     * Fetches one milestone (a notification's "m-<id>" view id) and posts it as today's wish.
     */
    public void fetchMilestone(String milestoneId) {
        // Requests the milestone with an empty map. An invalid response throws in unwrapContent,
        // and in RxJava 3 a null data value from map also fails the stream with a
        // NullPointerException. Both failures go to ignoredErrorData rather than to the screen's
        // error channels.
        HubApi.getInstance()
                .fetchContentByMap(milestoneId, new HashMap<String, Object>())
                .map(this::unwrapContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(todayWishData::postValue, ignoredErrorData::postValue);
    }

    /**
     * The notifications were seen or changed: the notification and chat counts of the tabs are
     * fetched again.
     */
    public void clearState() throws Exception {
        // The new counts reach chatCountData after loadChatCount's three-second delay.
        loadChatCount();
    }

    /**
     * The screens were filled from the cache: the loaded flags are cleared before loadHomeData
     * reloads hub and permissions from the server.
     */
    public void resetDashboard() {
        tabsLoaded = false;
        permissionsLoaded = false;
    }

    @Override
    public void onSocketEvent(Object... ob) {
        Observable.just(lastEventName)
                .map(s -> {
                    if (ob != null && ob[0] != null) {
                        String objS = ob[0].toString();
                        JSONObject jsonObject = new JSONObject(objS);
                        lastEventName = jsonObject.getString("eventName");
                    }
                    return lastEventName;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(eventObserver);
    }

    /**
     * The first tick fires after three seconds, not at once, and each tick then sends one poll
     * request. flatMap lets a slow response overlap the next tick's request. Per-request failures
     * are absorbed inside fetchPoll, so the interval keeps running.
     */
    public void startPolling() {
        Observable
                .interval(3, TimeUnit.SECONDS)
                .flatMap(this::fetchPoll)
                .map(this::passThrough)
                .onErrorReturn(this::logPollError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<PollResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription here is what lets clear() in releaseResources,
                        // eventObserver and onNext stop this loop.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseModel<PollResponse> pollResponseBaseModel) {
                        Utilities.e("Pooling", "GetResult");

                        PollResponse pollResponse;
                        // A response without data is skipped and nothing is posted for that tick.
                        if (pollResponseBaseModel.getData() != null){
                            pollResponse = pollResponseBaseModel.getData();
                            // Stop polling once both recognition and unified feed report an update
                            if (pollResponse.getRecognition() != null && pollResponse.getUnifiedFeed() != null
                                    && pollResponse.getRecognition().isChanged() && pollResponse.getUnifiedFeed().isChanged()) {
                                // The response that ended polling is still posted below. For
                                // example, if recognition has changed but the unified feed has
                                // not, polling continues.
                                disposables.clear();
                            }
                            pollData.postValue(pollResponseBaseModel.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Utilities.e("Pooling", "onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Utilities.e("Pooling", "onComplete");
                    }
                });
    }

    /**
     * Builds a new request body for each tick, so changes to the poll-request fields apply on the
     * next tick. Errors are converted here so that one failed request does not end the outer
     * interval.
     */
    private ObservableSource<BaseModel<PollResponse>> fetchPoll(Long tick) throws Exception {
        return HubApi.getInstance().poll(buildPollRequest()).onErrorReturn(this::logPollError);
    }

    /**
     * Logs the failure as an ERROR_LOG event on toastMessage and returns an empty model in place
     * of the response.
     */
    private BaseModel logPollError(Throwable e) throws Exception {
        ErrorEvent event = new ErrorEvent(e, ErrorType.ERROR_LOG);
        toastMessage.postValue(event);
        return new BaseModel();
    }

    /**
     * The caller's list is changed in place and then posted itself; a null list starts empty. The
     * language is set first so the tab titles resolve in the chosen locale. For each of tab ids 0
     * to 3: if the tab is visible, an existing entry gets its order and title updated and a
     * missing one is added; if it is hidden, any existing entry is removed. Exceptions are logged
     * here, not thrown.
     */
    public void buildTabs(Context context, ArrayList<TabItem> tabs) throws Exception {
        try {
            AppHelper.setAppLanguage(context, NewPreferenceHelper.getLocale(context));
            if (tabs == null) tabs = new ArrayList<>();
            HETab tabData = HubUtils.getTabSettings(context);

            // This is the same list object as tabs, so each indexOfTab call sees the adds and
            // removals made by the blocks before it.
            ArrayList<TabItem>finalTabs = tabs;
            // An index of -1 means the tab is absent, as the removal checks below assume.
            int homePos = HubUtils.indexOfTab(finalTabs, 0);
            boolean home = HubUtils.containsTab(finalTabs, 0);
            if (HubUtils.isContentTabVisible(context)) {
                if (home) {
                    // The order comes from the stored tab settings, so the server decides where
                    // the content tab sits.
                    tabs.get(homePos).setOrder(tabData.getContent().getOrder());
                    String homeTitle = AppHelper.getContentTabTitle(context);
                    tabs.get(homePos).setTitle(homeTitle);
                } else {
                    TabItem homeTab = new TabItem(0, AppHelper.getContentTabTitle(context), DrawableIds.ic_bottomnavigation_content, DrawableIds.ic_bottomnavigation_content_active);
                    homeTab.setOrder(tabData.getContent().getOrder());
                    tabs.add(homeTab);
                }
            } else {
                if (homePos > -1) {
                    tabs.remove(homePos);
                }
            }

            // Example: given content(0) and chat(2), with the feed visible and chat hidden, the
            // feed tab is appended here and chat is then removed at its current index.
            int feedPos = HubUtils.indexOfTab(finalTabs, 1);
            boolean feed = HubUtils.containsTab(finalTabs, 1);
            if (HubUtils.isFeedTabVisible(context)) {
                if (feed) {
                    tabs.get(feedPos).setOrder(tabData.getSocial().getOrder());
                    String feedTitle = AppHelper.getFeedTabTitle(context);
                    tabs.get(feedPos).setTitle(feedTitle);
                } else {
                    TabItem feedTab = new TabItem(1, AppHelper.getFeedTabTitle(context), DrawableIds.ic_bottomnavigation_feed, DrawableIds.ic_bottomnavigation_feed_active);
                    feedTab.setOrder(tabData.getSocial().getOrder());
                    tabs.add(feedTab);
                }
            } else {
                if (feedPos > -1) {
                    tabs.remove(feedPos);
                }
            }

            int chatPos = HubUtils.indexOfTab(finalTabs, 2);
            boolean chat = HubUtils.containsTab(finalTabs, 2);
            if (HubUtils.isChatTabVisible(context)) {
                if (chat) {
                    tabs.get(chatPos).setOrder(tabData.getChat().getOrder());
                    String chatTitle = AppHelper.getChatTabTitle(context);
                    tabs.get(chatPos).setTitle(chatTitle);
                } else {
                    TabItem chatTab = new TabItem(2, AppHelper.getChatTabTitle(context), DrawableIds.ic_bottomnavigation_chat, DrawableIds.ic_bottomnavigation_chat_active);
                    chatTab.setOrder(tabData.getChat().getOrder());
                    tabs.add(chatTab);
                }
            } else {
                if (chatPos > -1) {
                    tabs.remove(chatPos);
                }
            }

            int recognitionPos = HubUtils.indexOfTab(finalTabs, 3);
            boolean recognition = HubUtils.containsTab(finalTabs, 3);
            if (HubUtils.isRecognitionTabVisible(context)) {
                if (recognition) {
                    tabs.get(recognitionPos).setOrder(tabData.getRecognition().getOrder());
                    String recognitionTitle = AppHelper.getRecognitionTabTitle(context);
                    tabs.get(recognitionPos).setTitle(recognitionTitle);
                } else {
                    TabItem recognitionTab = new TabItem(3, AppHelper.getRecognitionTabTitle(context), DrawableIds.ic_reconition_tab, DrawableIds.ic_reconition_tab_active);
                    recognitionTab.setOrder(tabData.getRecognition().getOrder());
                    tabs.add(recognitionTab);
                }
            } else {
                if (recognitionPos > -1) {
                    tabs.remove(recognitionPos);
                }
            }
            // The AI bot and notification tabs are mutually exclusive, and whichever one is used
            // always gets order 5, not an order from tab settings. The tab that is not used is
            // removed if present.
            if(Utilities.isAIBotEnabled(context)){
                int notificationPos = HubUtils.indexOfTab(finalTabs, 4);
                if (notificationPos > -1) {
                    tabs.remove(notificationPos);
                }
                int aiBotPosition = HubUtils.indexOfTab(finalTabs, 5);
                boolean aiBot = HubUtils.containsTab(finalTabs, 5);
                if (aiBot){
                    tabs.get(aiBotPosition).setOrder(5);
                    tabs.get(aiBotPosition).setTitle(AppHelper.getAiBotTabTitle(context));
                }else {
                    TabItem aiBotTab = new TabItem(5, AppHelper.getAiBotTabTitle(context), DrawableIds.ai_bot, DrawableIds.ai_bot_active);
                    aiBotTab.setOrder(5);
                    tabs.add(aiBotTab);
                }
            }else{
                int aiBotPosition = HubUtils.indexOfTab(finalTabs, 5);
                if (aiBotPosition > -1) {
                    tabs.remove(aiBotPosition);
                }
                int notificationPos = HubUtils.indexOfTab(finalTabs, 4);
                boolean notification = HubUtils.containsTab(finalTabs, 4);

                if (notification) {
                    tabs.get(notificationPos).setOrder(5);
                    String notificationTitle = AppHelper.getNotificationTabTitle(context);
                    tabs.get(notificationPos).setTitle(notificationTitle);
                } else {
                    TabItem notificationTab = new TabItem(4, AppHelper.getNotificationTabTitle(context), DrawableIds.ic_bottomnavigation_notification, DrawableIds.ic_bottomnavigation_notification_active);
                    notificationTab.setOrder(5);
                    tabs.add(notificationTab);
                }
            }

            // Sorts ascending by order. Collections.sort is stable, so tabs with equal orders keep
            // their list order, including a settings order of 5 tied with the fixed 5 of the last
            // tab.
            Collections.sort(tabs, new TabOrderComparator());
            ArrayList<TabItem>sortedTabs = tabs;
            // The post is delayed 100 ms on the main thread; the list posted is the sorted list
            // object itself.
            Completable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        tabsData.postValue(sortedTabs);
                    });
           // Runs at once, so the cached chat count can reach chatCountData before the delayed tab
           // list reaches tabsData.
           loadChatCountFromPrefs();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Integer.compareTo avoids the overflow that subtracting two orders could cause. For example,
     * orders 3 and 1 sort as 1 then 3.
     */
    public static class TabOrderComparator implements Comparator<TabItem> {

        @Override
        public int compare(TabItem t1, TabItem t2) {
            return Integer.valueOf(t1.getOrder()).compareTo(t2.getOrder());
        }
    }

    /**
     * The same unified-feed object goes to setUnifiedFeed when the feed tab is enabled and to
     * setContent otherwise. Any exception is logged and null is returned.
     */
    public PollRequest buildPollRequest() {
        try {
            if (pollRequest == null)
                pollRequest = new PollRequest();

            pollRequest.setMilestone(buildMilestone());
            pollRequest.setRecognition(getPollRequestRecognition());
            if (AppHelper.isFeedTabEnabled(getApplication())) {
                pollRequest.setUnifiedFeed(getPollRequestUnifiedFeed());
            } else {
                pollRequest.setContent(getPollRequestUnifiedFeed());
            }
            pollRequest.setSocial(getPollRequestSocialFeed());
            return pollRequest;
        } catch (Exception e) {
            logError(e);
            return null;
        }
    }

    /**
     * A null milestone part is returned as is. Otherwise checkNewItems is set false when the
     * stored visited date equals GreetingHelper.today() ignoring case, and true for any other
     * value, including an empty one.
     */
    public final PollRequestMileStone buildMilestone() {

        if (pollRequestMileStone != null) {
            String milestoneVisitedDate = NewPreferenceHelper.getString(application, "milestone_visited_date");
            if (milestoneVisitedDate.equalsIgnoreCase(GreetingHelper.today())) {
                pollRequestMileStone.setCheckNewItems(false);
            } else {
                pollRequestMileStone.setCheckNewItems(true);
            }
        }

        return pollRequestMileStone;
    }

    /**
     * Any of the three failures throws a ServerException that loadStyle's onErrorReturn turns into
     * an event. A null model carries no message. A valid model has its colors replaced in place
     * before it is passed on.
     */
    private BaseModel<AppStyle> checkStyle(BaseModel<AppStyle> model) throws Exception {
        if (model == null) {
            throw new ServerException(ErrorType.ERROR_LOG);
        } else if (!model.isValid()) {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_LOG);
        } else if (model.getData() == null) {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_LOG);
        } else {
            model.setData(sanitizeStyle(model.getData()));
        }
        return model;
    }

    private BaseModel<AppHub> checkHub(BaseModel<AppHub> model) throws Exception {
        if (model == null) {
            throw new ServerException(ErrorType.ERROR_LOG);
        } else if (!model.isValid()) {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_LOG);
        } else if (model.getData() == null) {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_LOG);
        }
        return model;
    }

    /**
     * Each branch logs which check failed before throwing; the exception is handled by the
     * permissions branch of loadHomeData.
     */
    private BaseModel<AppPermissions> checkPermissions(BaseModel<AppPermissions> model) throws Exception {
        if (model == null) {
            Utilities.e("AppPermissions", "mapping third else onErrorReturn");
            throw new ServerException(ErrorType.ERROR_LOG);
        } else if (!model.isValid()) {
            Utilities.e("AppPermissions", "mapping second else onErrorReturn");
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_LOG);
        } else if (model.getData() == null) {
            Utilities.e("AppPermissions", "mapping first else onErrorReturn");
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_LOG);
        }
        return model;
    }

    // Offline fallback: cached content is used only if it is from today
    public final BaseModel<List<Content>> loadCachedContent() {
        // When the cached string is empty, an empty model is returned without touching the refresh
        // flag.
        CacheTabsModel tabsModel = AppDatabase.getInstance(HENetworkApp.getContext()).cacheTabsDao().getCache();
        if (!tabsModel.getTodayWishData().equalsIgnoreCase("")) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Type type = new TypeToken<ArrayList<Content>>() {
            }.getType();
            // Set whenever a cached string exists, even if its cards turn out not to be from
            // today.
            DashboardRefreshFlag.refreshRequired = true;
            BaseModel<List<Content>> base = new BaseModel<>();
            // Today's date is formatted as yyyy-MM-dd in the device's default time zone and
            // locale, then matched against the first card's recognized date.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String todaysDate = dateFormat.format(date);
            String encondedArray = tabsModel.getTodayWishData();
            String appJson = AppHelper.decodeText(encondedArray);
            List<Content> cards = gson.fromJson(appJson, type);

            if (cards != null && cards.size() > 0) {
                // Only the first card is checked, and the whole list is kept or dropped on its
                // date alone. If the date does not match, the model is returned with no data set.
                if (cards.get(0).getRecognizedDate().contains(todaysDate)) {
                    base.setData(cards);
                }
            }
            return base;
        } else {
            return new BaseModel<>();
        }
    }

    /**
     * When offline, the cached content is returned and no error is posted. When online, the
     * failure goes to logErrors, errorFlag is set to true, and an empty model is returned.
     */
    private BaseModel<List<Content>> handleHubError(Throwable error) throws Exception {
        if (!AppHelper.isNetworkAvailable(HENetworkApp.getContext())) {
            return loadCachedContent();
        }
        ErrorEvent event = new ErrorEvent(error, ErrorType.ERROR_LOG);
        logErrors.postValue(event);
        errorFlag.postValue(true);
        return new BaseModel();
    }

    /**
     * An invalid response throws a ServerException marked ERROR_TOAST. A valid response returns
     * its data, which may be null, and a null result fails the stream in RxJava 3's map.
     */
    public final Content unwrapContent(BaseModel<Content> response) throws Exception {
        if (!response.isValid()) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
        return response.getData();
    }

    private Content extractContent(BaseModel<Content> response) throws Exception {
        return unwrapContent(response);
    }

    /**
     * Posts the failure to toastErrors and returns a new Content, which contentObserver posts
     * unless its id is -1.
     */
    private Content fallbackContent(Throwable error) throws Exception {
        toastErrors.postValue(new ErrorEvent(error, ErrorType.ERROR_TOAST));
        return new Content();
    }

    private void showLoading(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    private void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * An invalid response with an empty error message first posts an empty list so the screen
     * clears, then throws like any other failure. handleHubError then decides between the cache
     * and the error flag.
     */
    private BaseModel<List<Content>> checkContentList(BaseModel<List<Content>> response) throws Exception {
        if (response == null) {
            throw new ServerException(ErrorType.ERROR_LOG);
        } else if (!response.isValid()) {
            if(TextUtils.isEmpty(response.getErrorMessage())){
                contentListData.postValue(new ArrayList<>());
            }
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_LOG);
        } else if (response.getData() == null) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_LOG);
        }
        return response;
    }

    /**
     * Same three checks as checkHub; failures reach loadChatCount's onErrorReturn.
     */
    private BaseModel<NotificationChatCount> checkChatCount(BaseModel<NotificationChatCount> response) throws Exception {
        if (response == null) {
            throw new ServerException(ErrorType.ERROR_LOG);
        } else if (!response.isValid()) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_LOG);
        } else if (response.getData() == null) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_LOG);
        }
        return response;
    }

    /**
     * Same three checks; failures reach subscribeTerms's onErrorReturn.
     */
    private BaseModel<AppTermsOfService> checkTerms(BaseModel<AppTermsOfService> response) throws Exception {
        if (response == null) {
            throw new ServerException(ErrorType.ERROR_LOG);
        } else if (!response.isValid()) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_LOG);
        } else if (response.getData() == null) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_LOG);
        }
        return response;
    }


    /**
     * Mutates the style in place and returns the same object; a null style passes through
     * unchanged. The foreground fields use the accent fallback and the background fields use the
     * background fallback. An exception in the middle stops the remaining fields and is logged.
     */
    public final AppStyle sanitizeStyle(AppStyle style){
        if(style != null){
            try {
                style.setAppHeaderForegroundColor(sanitizeAccentColor(style.getAppHeaderForegroundColor()));
                style.setButtonForegroundColor(sanitizeAccentColor(style.getButtonForegroundColor()));
                style.setMenuBadgeForegroundColor(sanitizeAccentColor(style.getMenuBadgeForegroundColor()));
                style.setMenuItemForegroundColor(sanitizeAccentColor(style.getMenuItemForegroundColor()));
                style.setSubMenuForegroundColor(sanitizeAccentColor(style.getSubMenuForegroundColor()));
                style.setTabBarSelectedForegroundColor(sanitizeAccentColor(style.getTabBarSelectedForegroundColor()));
                style.setAppHeaderBackgroundColor(sanitizeBackgroundColor(style.getAppHeaderBackgroundColor()));
                style.setButtonBackgroundColor(sanitizeBackgroundColor(style.getButtonBackgroundColor()));
                style.setLogoBackgroundColor(sanitizeBackgroundColor(style.getLogoBackgroundColor()));
                style.setMenuBadgeBackgroundColor(sanitizeBackgroundColor(style.getMenuBadgeBackgroundColor()));
                style.setMenuBarBackgroundColor(sanitizeBackgroundColor(style.getMenuBarBackgroundColor()));
                style.setMenuItemBackgroundColor(sanitizeBackgroundColor(style.getMenuItemBackgroundColor()));
                style.setSubMenuBackgroundColor(sanitizeBackgroundColor(style.getSubMenuBackgroundColor()));
                style.setTabBarSelectedBackgroundColor(sanitizeBackgroundColor(style.getTabBarSelectedBackgroundColor()));
            }catch (Exception e){
                Utilities.Log(e);
            }
        }
        return style;
    }

    /**
     * An empty or null value is returned unchanged. Any value that Color.parseColor rejects, for
     * example "#zzzzzz", is replaced by the fixed fallback.
     */
    public final String sanitizeAccentColor(String accentColor) {
        if (!TextUtils.isEmpty(accentColor)) {
            try {
                // The parsed value is not kept; the call is used only to test whether the string
                // is a valid color.
                int color = Color.parseColor(accentColor);
            } catch (Exception e) {
                Utilities.e("color parse issue", "Color: " + accentColor);
                accentColor = "#1e88e5";
            }
        }
        return accentColor;
    }

    public final String sanitizeBackgroundColor(String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                // Used only as a validity test, the same as in sanitizeAccentColor; a rejected
                // value is replaced by the fixed background fallback.
                int color = Color.parseColor(backgroundColor);
            } catch (Exception e) {
                Utilities.e("color parse issue White", "Color: " + backgroundColor);
                backgroundColor = "#ffffff";
            }
        }
        return backgroundColor;
    }

    /**
     * Parses the style cached under its preference key and posts it. A parse failure is logged and
     * nothing is posted. Unlike the server path, this style is not passed through sanitizeStyle.
     */
    public final void loadStyleFromPrefs(){
        Gson gson = new Gson();
        String jsonString = NewPreferenceHelper.getString(application, "app_dynamic_style");
        if(jsonString != null && jsonString.length()>0){
            try{
                AppStyle style = gson.fromJson(jsonString, AppStyle.class);
                if(style != null){
                    styleData.postValue(style);
                }
            }catch (Exception e){
                logError(e);
            }
        }
    }

    /**
     * Same pattern for the cached hub; an empty or missing string posts nothing.
     */
    public final void loadHubFromPrefs(){
        Gson gson = new Gson();
        String jsonString = NewPreferenceHelper.getString(application, "app_dynamic_hub");
        if(jsonString != null && jsonString.length()>0){
            try{
                AppHub hub = gson.fromJson(jsonString, AppHub.class);
                if(hub != null){
                    hubData.postValue(hub);
                }
            }catch (Exception e){
                logError(e);
            }
        }
    }

    /**
     * Posts the cached notification and chat count, so buildTabs can show the counts before
     * loadChatCount answers.
     */
    public final void loadChatCountFromPrefs(){
        Gson gson = new Gson();
        String jsonString = NewPreferenceHelper.getString(application, "app_notification_count_key");
        if(jsonString != null && jsonString.length()>0){
            try{
                NotificationChatCount chatCount = gson.fromJson(jsonString, NotificationChatCount.class);
                if(chatCount != null){
                    chatCountData.postValue(chatCount);
                }
            }catch (Exception e){
                logError(e);
            }
        }
    }

    /**
     * Poll parts set here are read by buildPollRequest on every tick, so a change takes effect on
     * the next tick without restarting polling.
     */
    public void setPollRequestMileStone(PollRequestMileStone pollRequestMileStone) {
        this.pollRequestMileStone = pollRequestMileStone;
    }

    public PollRequestRecognition getPollRequestRecognition() {
        return pollRequestRecognition;
    }

    public void setPollRequestRecognition(PollRequestRecognition pollRequestRecognition) {
        this.pollRequestRecognition = pollRequestRecognition;
    }

    public PollRequestSocialFeed getPollRequestSocialFeed() {
        return pollRequestSocialFeed;
    }

    public void setPollRequestSocialFeed(PollRequestSocialFeed pollRequestSocialFeed) {
        this.pollRequestSocialFeed = pollRequestSocialFeed;
    }

    public PollRequestUnifiedFeed getPollRequestUnifiedFeed() {
        return pollRequestUnifiedFeed;
    }

    public void setPollRequestUnifiedFeed(PollRequestUnifiedFeed pollRequestUnifiedFeed) {
        this.pollRequestUnifiedFeed = pollRequestUnifiedFeed;
    }
}
