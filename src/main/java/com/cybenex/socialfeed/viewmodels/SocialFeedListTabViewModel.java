/*
 * Backs one social feed tab: it loads the channel list and pages of the unified feed through
 * HubApi, and joins, leaves, subscribes to and refreshes a single channel. Each request is an
 * RxJava chain run on the io scheduler and observed on the main thread. Each chain posts a loading
 * state before and after it runs, turns failures into ErrorEvent values posted to errorView,
 * errorMessage or alertError, and hands results to an observer field whose disposables go into a
 * CompositeDisposable that is cleared in onCleared. When the network is down, the channel list and
 * the first feed page fall back to JSON kept in the Room cache row. parseFeed converts raw feed
 * items into SocialFeedDataModel objects and records whether more pages exist; on the first
 * unfiltered page it also records the paging cursor, the last id and the leading post ids.
 */
package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cybenex.app.model.CacheTabsModel;
import com.cybenex.base.BaseModel;
import com.cybenex.base.HENetworkApp;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.newmodels.menumodels.AppMenuOptions;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.room.AppDatabase;
import com.cybenex.socialfeed.models.SocialChannelJoinModel;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import app.helpers.AppHelper;
import app.helpers.StatusModel;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState;
import app.upload.LoadingState2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observer;

import app.rx.DisposableManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import flags.DashboardRefreshFlag;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.FeedException;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class SocialFeedListTabViewModel extends InteractionDetailsViewModel {


    /**
     * loadingFlag is not created by the constructor; channelsObserver.onError creates it on first
     * use. swipeEnabled receives the pullRefreshEnabled value through updateRefreshState.
     */
    private MutableLiveData<Boolean> loadingFlag, swipeEnabled;

    /**
     * Replaced by the constructor with the "extra_label" extra, and again by each loadFeed call;
     * blankPlaceholder and getTabName both return it.
     */
    public String label = "Social";
    /**
     * Each of these carries ErrorEvent values. errorView gets ERROR_VIEW events from loadFeed, and
     * errorMessage gets ERROR_NONE events from loadChannels. alertError gets ERROR_ALERT events
     * from join, leave and channel details, and ERROR_TOAST events from subscribeChannel.
     */
    public MutableLiveData<Throwable> errorView, errorMessage, alertError;
    /**
     * Holds the subscription of every request started here, so that onCleared can stop them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives the fetched or cached channel list, or an empty list when the request fails while
     * online.
     */
    private MutableLiveData<ArrayList<SocialChannelModel>> channels = new MutableLiveData<>();
    /**
     * cursor and lastId come from the first post of the first page of the unfiltered feed, set in
     * parseFeed or through the setters.
     */
    private String cursor;
    private int lastId;
    private Sort sort;
    /**
     * Starts at 0 and changes only through setPage.
     */
    private int page = 0;
    /**
     * Becomes true once subscribeChannel gets a response with data; nothing in this class sets it
     * back to false.
     */
    private boolean subscribed;
    /**
     * True between subscription and termination of the loadFeed, join, leave and channel-details
     * requests.
     */
    private boolean loadingChannel;
    /**
     * Value that updateRefreshState pushes into swipeEnabled.
     */
    private boolean pullRefreshEnabled;
    private boolean segmented;

    /**
     * Read from the "IS_INCLUDE_SOCIAL_CHANNEL" extra. The constructor forces it true for a
     * non-default channel, while setChannel forces it true for a default channel.
     */
    public boolean includeSocialChannel;
    public AppMenuOptions menuOptions;
    /**
     * List index to report after a join. joinChannel stores the caller's index, and leaveChannel
     * stores -1 so that a leave posts no selection.
     */
    private int pendingPosition;
    /**
     * -1 when the bundle has no "extra_user_id".
     */
    private int userId;
    /**
     * Channel the tab is bound to; null means the unfiltered feed. It is replaced by the server
     * copy after fetchChannelDetails succeeds.
     */
    SocialChannelModel channel;
    /**
     * Copied from the response page's hasMore in parseFeed; it keeps its previous value when a
     * response carries no page.
     */
    private boolean moreAvailable;
    private final String hashtag;

    /**
     * Posted with pendingPosition when a join or leave succeeds and the position is not negative.
     */
    private MutableLiveData<Integer> selectedPosition;
    // The screen's current activity, set again each time the screen's view is created.
    public Activity activity;

    /**
     * Loading states for channel details, join, leave and subscribe; feed loading uses a separate
     * LiveData.
     */
    private MutableLiveData<LoadingState> loadingState = new MutableLiveData<>();

    /**
     * Posted only with non-empty lists, so an empty or failed load leaves the last shown feed in
     * place.
     */
    private MutableLiveData<List<SocialFeedDataModel>> feed = new MutableLiveData<>();

    /**
     * Set true by parseFeed when a response has no data at all; it is cleared only through
     * setNoData.
     */
    private boolean noData = false;

    /**
     * Posted true when a channel subscription succeeds.
     */
    private MutableLiveData<Boolean> subscribeResult = new MutableLiveData<>();

    /**
     * Set when the shown feed must be dropped and loaded again from the first page; the screen
     * clears it after reloading.
     */
    private boolean reloadRequired;


    /**
     * Returns the LiveData that loadFeed posts LOADING and LOADING_COMPLETED to.
     */
    public MutableLiveData<LoadingState2> getFeedLoadingState() {
        return surveyLoadingState;
    }

    public MutableLiveData<Boolean> getSwipeEnabled() {
        return swipeEnabled;
    }

    public MutableLiveData<LoadingState> getLoadingState() {
        return loadingState;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public MutableLiveData<Boolean> getSubscribeResult() {
        return subscribeResult;
    }

    /**
     * True when the tab shows the unified feed: no channel, or the default channel.
     */
    public boolean isDefaultFeed() {
        return channel == null || channel.isDefault();
    }

    public boolean shouldReload() {
        return reloadRequired;
    }

    public void setShouldReload(boolean reloadRequired) {
        this.reloadRequired = reloadRequired;
    }

    public boolean isNoData() {
        return noData;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    /**
     * The bundle must be non-null, since every field is read from it without a check. For example,
     * a bundle without "extra_user_id" leaves userId at -1, and a missing "extra_label" leaves
     * label null.
     */
    public SocialFeedListTabViewModel(Application application, Activity activity, Bundle bundle) {
        super(application);
        errorView = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
        alertError = new MutableLiveData<>();
        swipeEnabled = new MutableLiveData<>();
        selectedPosition = new MutableLiveData<>();
        userId = bundle.getInt("extra_user_id", -1);
        channel = bundle.getParcelable("extra_social_channel");
        label = bundle.getString("extra_label");
        segmented = bundle.getBoolean("SEGMENTED", false);
        includeSocialChannel = bundle.getBoolean("IS_INCLUDE_SOCIAL_CHANNEL", false);
        menuOptions = bundle.getParcelable("Options");
        hashtag = bundle.getString("HASHTAG");
        this.activity = activity;
        // A non-default channel always includes the channel regardless of the bundle flag; a
        // default or null channel keeps the flag as given.
        if (channel != null && channel.isDefault() == false)
            includeSocialChannel = true;
    }


    /**
     * Reads the single cache row, decodes the stored channel text with AppHelper.decodeText and
     * parses it with Gson into a channel list wrapped in a BaseModel. When the stored text is
     * empty, the returned model has no data set, and channelsObserver then posts nothing.
     */
    private BaseModel<ArrayList<SocialChannelModel>> loadCachedChannels() {
        CacheTabsModel cacheTabsModel = AppDatabase.getInstance(HENetworkApp.getContext()).cacheTabsDao().getCache();
        BaseModel<ArrayList<SocialChannelModel>> baseModel;
        if (!cacheTabsModel.getSociaFeedChannelList().equalsIgnoreCase("")) {
            GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
            Gson gson = gsonBuilder.create();
            Type listOfMyClassObject = new TypeToken<ArrayList<SocialChannelModel>>() {
            }.getType();
            // Loading from cache sets the global DashboardRefreshFlag.refreshRequired.
            DashboardRefreshFlag.refreshRequired = true;
            ArrayList<SocialChannelModel> cachedChannels = new ArrayList<>();
            cachedChannels = gson.fromJson(AppHelper.decodeText(cacheTabsModel.getSociaFeedChannelList()), listOfMyClassObject);
            baseModel = new BaseModel<>();
            baseModel.setData(cachedChannels);
        } else {
            baseModel = new BaseModel<>();
        }
        return baseModel;
    }

    // Tabs -1, 107 and 110 each have their own cached feed; any other id reads the -1 cache.
    public ArrayList<SocialFeedDataModel> loadCachedFeed(int id) {
        CacheTabsModel cacheTabsModel = AppDatabase.getInstance(HENetworkApp.getContext()).cacheTabsDao().getCache();
        ArrayList<SocialFeedDataModel> cachedFeed;
        if(id==-1) {
            if(cacheTabsModel.getSociaFeedList().equalsIgnoreCase("")) {
                return new ArrayList<>();
            }
        } else if(id==107) {
            if(cacheTabsModel.getSocialFeedEmptyChannelData().equalsIgnoreCase("")) {
                return new ArrayList<>();
            }
        } else if(id==110) {
            if(cacheTabsModel.getSocialFeedPrivateChannelData().equalsIgnoreCase("")) {
                return new ArrayList<>();
            }
        }
        GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        Type listOfMyClassObject = new TypeToken<ArrayList<SocialFeedDataModel>>() {
        }.getType();
        // Set on every path that gets past the early returns, whether or not a list is then
        // parsed.
        DashboardRefreshFlag.refreshRequired = true;
        cachedFeed = new ArrayList<>();
        if(id==-1)
            cachedFeed = gson.fromJson(AppHelper.decodeText(cacheTabsModel.getSociaFeedList()), listOfMyClassObject);
        else if(id==107)
            cachedFeed = gson.fromJson(AppHelper.decodeText(cacheTabsModel.getSocialFeedEmptyChannelData()), listOfMyClassObject);
        else if(id==110)
            cachedFeed = gson.fromJson(AppHelper.decodeText(cacheTabsModel.getSocialFeedPrivateChannelData()), listOfMyClassObject);
        else if(!cacheTabsModel.getSociaFeedList().equalsIgnoreCase(""))
            cachedFeed = gson.fromJson(AppHelper.decodeText(cacheTabsModel.getSociaFeedList()), listOfMyClassObject);

        return cachedFeed;
    }


    /**
     * Drives the status LiveData, used by the loadChannels chain; loadFeed reports through its own
     * LiveData instead.
     */
    private void onLoadingStarted(Disposable d) throws Exception {
        status.postValue(LoadingState2.LOADING);
    }

    private void onLoadingCompleted() throws Exception {
        status.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Returns the model it was given whether or not it is valid; a null model yields null.
     */
    private BaseModel<ArrayList<SocialChannelModel>> validateChannels(BaseModel<ArrayList<SocialChannelModel>> baseModel) throws Exception {
        if (baseModel != null) {
            if (baseModel.isValid()) {
                baseModel.getData();
            }
            return baseModel;
        }
        return null;
    }


    /**
     * status goes to LOADING on subscription and to LOADING_COMPLETED when the chain ends. On
     * failure while offline, the cached channel list is emitted in place of the response. On
     * failure while online, an ERROR_NONE event goes to errorMessage and an empty list to
     * channels.
     */
    public void loadChannels(HashMap<String, Object> qsVariables) {
        HubApi.getInstance()
                .fetchSocialChannels(qsVariables)
                .doOnSubscribe(d -> onLoadingStarted(d))
                .doFinally(() -> onLoadingCompleted())
                .subscribeOn(Schedulers.io())
                .map(baseModel -> validateChannels(baseModel))
                .onErrorReturn(new Function<Throwable, BaseModel<ArrayList<SocialChannelModel>>>() {
                   @Override
                   public BaseModel<ArrayList<SocialChannelModel>> apply(Throwable throwable) throws Exception {
                       // Offline: serve the cached channel list instead
                       if(!AppHelper.isNetworkAvailable(HENetworkApp.getContext())) {
                           BaseModel<ArrayList<SocialChannelModel>> baseModel;
                           baseModel = loadCachedChannels();
                           return baseModel;
                       } else {
                           ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_NONE);
                           errorMessage.postValue(errorEvent);
                           channels.postValue(new ArrayList<>());
                           return null;
                       }
                   }
               })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelsObserver);
    }


    /**
     * Ids of at most the first ten posts on the first page of the unfiltered feed. Cleared
     * whenever a response has no posts or no data, and read by callers through getLeadingFeedIds.
     */
    public ArrayList<Integer> leadingFeedIds = new ArrayList<>();


    /**
     * Turns each channel response into a post on channels; on error it also posts false to
     * loadingFlag.
     */
    private Observer<BaseModel<ArrayList<SocialChannelModel>>> channelsObserver = new Observer<BaseModel<ArrayList<SocialChannelModel>>>() {

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(BaseModel<ArrayList<SocialChannelModel>> value) {
            // A model without data, such as the one built from an empty cache, posts nothing, so
            // channels keeps its previous value.
            if (value.getData() != null) {
                if (!value.getData().isEmpty())
                    channels.postValue(value.getData());
                else
                    channels.postValue(new ArrayList<SocialChannelModel>());
            }
        }

        @Override
        public void onError(Throwable e) {
            if (loadingFlag == null) loadingFlag = new MutableLiveData<>();
            loadingFlag.postValue(false);
            channels.postValue(new ArrayList<SocialChannelModel>());
        }

        @Override
        public void onComplete() {

        }
    };
    /**
     * Forwards non-empty pages to feed. Errors are only logged, because loadFeed's onErrorReturn
     * has already posted any error to show.
     */
    private Observer<List<SocialFeedDataModel>> feedObserver = new Observer<List<SocialFeedDataModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(List<SocialFeedDataModel> value) {
            if (!value.isEmpty()) {
                feed.postValue(value);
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
     * Sets the label, then fetches a page with qsVariables and converts it through parseFeed;
     * parseFeed's exceptions flow into onErrorReturn here. The delay has no scheduler argument, so
     * RxJava emits on its computation scheduler, and feedObserver therefore posts its values
     * rather than setting them.
     */
    public void loadFeed(Map<String, String> qsVariables, String label, int id) {
        this.label = label;
        HubApi.getInstance()
                .fetchUnifiedFeedForMap(qsVariables)
                .doOnSubscribe(d -> {
                    loadingChannel = true;
                    surveyLoadingState.postValue(LoadingState2.LOADING);
                })
                .doFinally(() -> {
                    loadingChannel = false;
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(unified -> parseFeed(unified))
                .onErrorReturn(new Function<Throwable, ArrayList<SocialFeedDataModel>>() {
                    @Override
                    public ArrayList<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        // "offset" must be present in qsVariables whenever the network is down,
                        // because the offline branch reads it. Traces: online at any offset gives
                        // an error view; offline with offset "20" gives an error view; offline
                        // with offset "0" falls back to the cache for id.
                        if(AppHelper.isNetworkAvailable(HENetworkApp.getContext()) || !qsVariables.get("offset").toString().equalsIgnoreCase("0")) {
                            ErrorType errorType;
                            errorType = ErrorType.ERROR_VIEW;
                            ErrorEvent errorEvent = new ErrorEvent(throwable, errorType);
                            errorView.postValue(errorEvent);
                            return new ArrayList<>();
                        } else {
                            // Offline on the first page: fall back to the cached feed
                            ArrayList<SocialFeedDataModel> tempFeeds = new ArrayList<>();
                            if(loadCachedFeed(id).size() == 0) {
                                ErrorType errorType = ErrorType.ERROR_VIEW;
                                // Uses the activity's resources, so activity must be non-null when
                                // the first page fails offline with an empty cache.
                                String title = activity.getResources().getString(StringResources.no_data_common, getApplication().getResources().getString(StringResources.social_feed));
                                String message = activity.getResources().getString(StringResources.no_data_description_common, getApplication().getResources().getString(StringResources.social_feed));
                                Throwable exception = new FeedException(title, errorType, message);
                                // The FeedException reaches errorView as the cause of a plain
                                // Throwable, not directly.
                                Throwable cause = new Throwable(exception);
                                ErrorEvent errorEvent = new ErrorEvent(cause, errorType);
                                errorView.postValue(errorEvent);
                                return new ArrayList<>();
                            }else {
                                tempFeeds = loadCachedFeed(id);
                            }
                            return tempFeeds;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribe(feedObserver);
    }


    /**
     * pendingPosition is stored even when the model is null, in which case no request is made. The
     * join body carries status true, and extractChannel turns an invalid response into an
     * ApiException that ends up as an ERROR_ALERT on alertError.
     */
    public void joinChannel(SocialChannelModel socialChannelModel, int index) {
        pendingPosition = index;
        if (socialChannelModel != null) {
            SocialChannelJoinModel socialChannelJoinModel = new SocialChannelJoinModel();
            socialChannelJoinModel.setStatus(true);
            HubApi.getInstance()
                    .joinSocialChannel(socialChannelModel.getId(), socialChannelJoinModel)
                    .doOnSubscribe(d -> {
                        loadingChannel = true;
                        loadingState.postValue(LoadingState.LOADING_STARTED_GET_CHANNEL_DETAILS);
                    })
                    .doFinally(() -> {
                        loadingChannel = false;
                        loadingState.postValue(LoadingState.LOADING_COMPLETED_GET_CHANNEL_DETAILS);
                    })
                    .map(this::extractChannel)
                    .onErrorReturn(new Function<Throwable, SocialChannelModel>() {
                        @Override
                        public SocialChannelModel apply(Throwable throwable) throws Exception {
                            ErrorType errorType;
                            errorType = ErrorType.ERROR_ALERT;
                            ErrorEvent errorEvent = new ErrorEvent(throwable, errorType);
                            alertError.postValue(errorEvent);
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(joinObserver);
        }
    }

    /**
     * Registered with both the shared DisposableManager and this view model's disposables. A
     * result counts only when it is non-null with a positive id.
     */
    public Observer<SocialChannelModel> joinObserver = new Observer<SocialChannelModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            DisposableManager.add(d);
            disposables.add(d);
        }

        @Override
        public void onNext(SocialChannelModel value) {
            if (value != null && value.getId() > 0) {
                if (pendingPosition > -1) {
                    selectedPosition.postValue(pendingPosition);
                }

                // Only when the joined channel is the one this tab shows does it become a postable
                // membership, after which the channel is fetched again for its server state.
                if (channel != null && value.getId() == channel.getId()) {
                    channel.setMember(true);
                    channel.setCanPost(true);
                    channel.updateAccessible();
                    updateRefreshState();
                    fetchChannelDetails();
                }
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
     * Sends the same body as a join, with status true, to the leave endpoint. Setting
     * pendingPosition to -1 stops leaveObserver from posting a selection.
     */
    public void leaveChannel(SocialChannelModel socialChannelModel) {
        pendingPosition = -1;
        if (socialChannelModel != null) {
            SocialChannelJoinModel socialChannelJoinModel = new SocialChannelJoinModel();
            socialChannelJoinModel.setStatus(true);
            HubApi.getInstance()
                    .leaveSocialChannel(socialChannelModel.getId(), socialChannelJoinModel)
                    .doOnSubscribe(d -> {
                        loadingChannel = true;
                        loadingState.postValue(LoadingState.LOADING_STARTED_GET_CHANNEL_DETAILS);
                    })
                    .doFinally(() -> {
                        loadingChannel = false;
                        loadingState.postValue(LoadingState.LOADING_COMPLETED_GET_CHANNEL_DETAILS);
                    })
                    .map(this::extractChannel)
                    .onErrorReturn(new Function<Throwable, SocialChannelModel>() {
                        @Override
                        public SocialChannelModel apply(Throwable throwable) throws Exception {
                            ErrorType errorType;
                            errorType = ErrorType.ERROR_ALERT;
                            ErrorEvent errorEvent = new ErrorEvent(throwable, errorType);
                            alertError.postValue(errorEvent);
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(leaveObserver);
        }
    }

    /**
     * Unlike joinObserver, it refreshes no channel details. It only clears membership locally and
     * recomputes posting rights from the channel's own canPostInChannel.
     */
    public Observer<SocialChannelModel> leaveObserver = new Observer<SocialChannelModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            DisposableManager.add(d);
            disposables.add(d);
        }

        @Override
        public void onNext(SocialChannelModel value) {
            if (value != null && value.getId() > 0) {
                if (pendingPosition > -1) {
                    selectedPosition.postValue(pendingPosition);
                }

                if (channel != null && value.getId() == channel.getId()) {
                    channel.setMember(false);
                    channel.setCanPost(channel.canPostInChannel());
                    channel.updateAccessible();
                    updateRefreshState();
                }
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

    @Override
    public void onCleared() {
        super.onCleared();
        // This view model's own disposables are cleared when it goes away, not the shared
        // DisposableManager, which also holds other screens' calls.
        disposables.clear();
        Utilities.d("Clear","API call cleared");
    }


    /**
     * Sends status true for the channel with this id. A failure becomes an ERROR_TOAST event on
     * alertError, and a response with data sets subscribed and posts true to subscribeResult.
     */
    public void subscribeChannel(int id) throws Exception {
        StatusModel statusModel = new StatusModel();
        statusModel.setStatus(true);
        HubApi.getInstance()
                .fetchSocialChannelByType(id, statusModel)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingState.postValue(LoadingState.LOADING_STARTED_SUBSCRIBE_CHANNEL);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadingState.postValue(LoadingState.LOADING_COMPLETED_SUBSCRIBE_CHANNEL);
                    }
                })
                .onErrorReturn(new Function<Throwable, BaseModel<SocialChannelModel>>() {
                    @Override
                    public BaseModel<SocialChannelModel> apply(Throwable throwable) throws Exception {
                        ErrorType errorType;
                        errorType = ErrorType.ERROR_TOAST;
                        ErrorEvent errorEvent = new ErrorEvent(throwable, errorType);
                        alertError.postValue(errorEvent);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<SocialChannelModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseModel<SocialChannelModel> value) {

                        // A null value from the error path or a model without data changes
                        // nothing.
                        if (value != null && value.getData() != null) {
                            subscribed = true;
                            loadingState.postValue(LoadingState.LOADING_COMPLETED_SUBSCRIBE_CHANNEL);
                            subscribeResult.postValue(true);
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
     * Shared by the join, leave and details chains. A valid model yields its data; otherwise an
     * ApiException carries the server message, or the empty_data text from the activity when the
     * message is empty.
     */
    private SocialChannelModel extractChannel(BaseModel<SocialChannelModel> socialChannelModelBaseModel) throws Exception {
        if (socialChannelModelBaseModel.isValid()) {
            return socialChannelModelBaseModel.getData();
        } else if (!TextUtils.isEmpty(socialChannelModelBaseModel.getMessage())) {
            throw new ApiException(socialChannelModelBaseModel.getMessage(), ErrorType.ERROR_ALERT);
        } else {
            throw new ApiException(activity.getResources().getString(StringResources.empty_data), ErrorType.ERROR_ALERT);
        }
    }


    /**
     * Does nothing when no channel is held; the request uses the channel id as a string.
     */
    public void fetchChannelDetails() {
        if (channel != null) {
            HubApi.getInstance()
                    .fetchSocialChannel(String.valueOf(channel.getId()))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            loadingChannel = true;
                            loadingState.postValue(LoadingState.LOADING_STARTED_GET_CHANNEL_DETAILS);
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadingChannel = false;
                            loadingState.postValue(LoadingState.LOADING_COMPLETED_GET_CHANNEL_DETAILS);
                        }
                    })
                    .map(sml -> extractChannel(sml))
                    .onErrorReturn(new Function<Throwable, SocialChannelModel>() {
                        @Override
                        public SocialChannelModel apply(Throwable throwable) throws Exception {
                            ErrorType errorType;
                            errorType = ErrorType.ERROR_ALERT;
                            ErrorEvent errorEvent = new ErrorEvent(throwable, errorType);
                            alertError.postValue(errorEvent);
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(channelDetailsObserver);
        }
    }


    /**
     * The onNext parameter shadows the field, so the held channel is replaced through the
     * qualified outer reference.
     */
    private Observer<SocialChannelModel> channelDetailsObserver = new Observer<SocialChannelModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            DisposableManager.add(d);
            disposables.add(d);
        }

        @Override
        public void onNext(SocialChannelModel channel) {
            // A null value from the error path keeps the current channel.
            if (channel != null) {
                SocialFeedListTabViewModel.this.channel = channel;
                updateRefreshState();
                loadingState.postValue(LoadingState.LOADING_COMPLETED_GET_CHANNEL_DETAILS);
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


    public String blankPlaceholder() {
        return label;
    }

    public ArrayList<Integer> getLeadingFeedIds() {
        return leadingFeedIds;
    }


    public MutableLiveData<Throwable> getAlertError() {
        return alertError;
    }

    public MutableLiveData<Throwable> getErrorView() {
        return errorView;
    }

    public MutableLiveData<Throwable> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Name of the tab (the label the screen was opened with).
     */
    public String getTabName() {
        return label;
    }

    public String getHashtag() {
        return hashtag;
    }

    public MutableLiveData<Integer> getSelectedPosition() {
        return selectedPosition;
    }

    public MutableLiveData<ArrayList<SocialChannelModel>> getChannels() {
        return channels;
    }

    public SocialChannelModel getChannel() {
        return channel;
    }

    public MutableLiveData<List<SocialFeedDataModel>> getFeed() {
        return feed;
    }

    public String getCursor() {
        return cursor;
    }

    public int getLastId() {
        return lastId;
    }

    public Sort getSort() {
        return sort;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Only a default channel changes includeSocialChannel here; a null or non-default channel
     * leaves the flag as it was.
     */
    public void setChannel(SocialChannelModel channel) {
        this.channel = channel;
        if ( channel != null && channel.isDefault())
            includeSocialChannel = true;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    /**
     * Runs after join, leave and detail updates so that the swipe-to-refresh setting reaches the
     * screen.
     */
    private void updateRefreshState() {
        swipeEnabled.postValue(pullRefreshEnabled);
    }

    public MutableLiveData<LoadingState2> getStatus() {
        return status;
    }


    private MutableLiveData<LoadingState2> status = new MutableLiveData<>();


    /**
     * There are three outcomes. Null data sets noData, clears the leading ids and throws a
     * FeedException. An empty list clears the leading ids and throws an ApiException with the
     * empty-posts text. Otherwise each item's data is turned into a JSON tree and read back as a
     * SocialFeedDataModel through Gson with the PostProcessingEnabler factory. Null items,
     * non-object elements and items that throw while converting are skipped, with the exceptions
     * logged. Every exception thrown here goes on to loadFeed's onErrorReturn.
     */
    private ArrayList<SocialFeedDataModel> parseFeed(BaseModel<ArrayList<UnifiedFeed>> baseModelA) throws Exception {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapterFactory(new PostProcessingEnabler());
        Gson gson = gsonBuilder.create();
        {
            if (baseModelA.getData() != null) {
                // moreAvailable is updated even for an empty page, before the empty case throws.
                if (baseModelA.getPage() != null)
                    moreAvailable = baseModelA.getPage().hasMore();
                if (baseModelA.getData() != null && !baseModelA.getData().isEmpty()) {
                    if (baseModelA.getPage() != null)
                        moreAvailable = baseModelA.getPage().hasMore();
                    ArrayList<SocialFeedDataModel> feeds = new ArrayList<>();


                    for (UnifiedFeed model : baseModelA.getData()) {
                        if (model != null) {
                            try {
                                Object feedData = model.getData();
                                if (feedData != null) {
                                    JsonElement element = gson.toJsonTree(feedData);
                                    if (element != null) {
                                        try {
                                            // Arrays and primitive elements are dropped without
                                            // any log entry.
                                            if (element.isJsonObject()) {
                                                SocialFeedDataModel feedDataModel = gson.fromJson(element, SocialFeedDataModel.class);
                                                // Each post is prepared, and each non-null comment
                                                // gets its display and translated text built with
                                                // the activity, before the post is added.
                                                feedDataModel.prepare(activity,true);
                                                if (feedDataModel.getComments() != null && feedDataModel.getComments().size() > 0) {
                                                    for (int i = 0; i < feedDataModel.getComments().size(); i++) {
                                                       if(feedDataModel.getComments().get(i) != null) {
                                                           feedDataModel.getComments().get(i).buildCommentText(activity, true);
                                                           feedDataModel.getComments().get(i).buildTranslatedText(activity, true);
                                                       }

                                                    }
                                                }
                                                // Inside a channel tab, posts from that same channel
                                                // have their channel label hidden; posts from other
                                                // channels keep it.
                                                if ( feedDataModel.getSocialChannel() != null && this.getChannel()!= null && feedDataModel.getSocialChannel().getId() == this.getChannel().getId())
                                                    feedDataModel.setChannelVisibility(View.GONE);
                                                feeds.add(feedDataModel);
                                            }
                                        } catch (JsonSyntaxException e) {
                                            logError(e);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                logError(e);
                            }

                        }
                    }
                    // On the first page of the unfiltered feed, remember the leading posts
                    if ( feeds.size() > 0 && baseModelA.getPage() != null && baseModelA.getPage().getOffset() == 0 && this.getChannel() == null) {
                        this.cursor = feeds.get(0).getRawPostedOn();
                        lastId = feeds.get(0).getId();
                        try {
                           leadingFeedIds.clear();
                            List<SocialFeedDataModel> listLeading = feeds.subList(0, feeds.size() < 10 ? feeds.size() : 10);
                            if ( listLeading != null && listLeading.size() > 0) {
                                for (int i = 0; i < listLeading.size(); i++)
                                    leadingFeedIds.add(listLeading.get(i).getId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return feeds;
                } else {
                    // The empty case throws instead of returning a list, so loadFeed shows an
                    // error view online or tries the cache offline on the first page.
                    leadingFeedIds.clear();
                    ErrorType errorType;
                    String title = getApplication().getResources().getString(StringResources.empty_message_common, getApplication().getResources().getString(StringResources.posts));
                    errorType = ErrorType.ERROR_VIEW;
                    throw new ApiException(title, errorType);
                }

            } else {
                // noData stays true after this until setNoData clears it, even if later pages
                // load.
                noData = true;
                leadingFeedIds.clear();
                ErrorType errorType;
                String title = activity.getResources().getString(StringResources.no_data_common, getApplication().getResources().getString(StringResources.social_feed));
                String message = activity.getResources().getString(StringResources.no_data_description_common, getApplication().getResources().getString(StringResources.social_feed));
                errorType = ErrorType.ERROR_VIEW;
                throw new FeedException(title, errorType, message);
            }

        }
    }

}
