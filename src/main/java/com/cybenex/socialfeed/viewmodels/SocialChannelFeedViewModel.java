/*
 * Backs a social channel feed screen: it loads one channel's details and pages of feed posts, and
 * joins, leaves or subscribes to channels through HubApi, publishing results to LiveData the
 * screen observes. Each request runs on the io scheduler, delivers on the main thread, and posts
 * loading states from doOnSubscribe and doFinally. parseFeedResponse and parseChannelResponse turn
 * bad responses into exceptions, which become ErrorEvent values posted to the one toastMessage
 * LiveData that every error getter returns. The channel field is shared state: details, join and
 * leave responses update it, and feed parsing compares each post's channel against it.
 */
package com.cybenex.socialfeed.viewmodels;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.dashboard.newmodels.menumodels.AppMenuOptions;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.SocialChannelJoinModel;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.helpers.AppHelper;
import app.helpers.StatusModel;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import app.rx.DisposableManager;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.FeedException;

public class SocialChannelFeedViewModel extends InteractionDetailsViewModel {

    /**
     * Holds the latest page of posts. Each new page replaces the value rather than appending to
     * it, and addFeedItemToTop edits the held list in place.
     */
    private MutableLiveData<List<SocialFeedDataModel>> feedItems;
    /**
     * Set from the page info of the last valid feed response; a response without page info leaves
     * it unchanged.
     */
    private boolean hasMorePages;
    private int userId;
    /**
     * Current channel. It starts from the extras and is replaced by each channel details response,
     * and join or leave responses change its membership when their id matches.
     */
    private SocialChannelModel channel;
    /**
     * Screen title. loadFeed overwrites it, and blankPlaceholder fills it when it is empty.
     */
    private String label;
    private boolean segmented;
    private boolean includeSocialChannel;
    private boolean subscribed;
    /**
     * True from subscription until termination of the feed, details, join and leave requests.
     */
    private boolean loading;
    private AppMenuOptions menuOptions;
    private String hashtag;
    /**
     * Holds the can-submit flag of the last feed response; dataAvailableState republishes it each
     * time postDataAvailable runs.
     */
    private boolean dataAvailable;
    private MutableLiveData<Boolean> dataAvailableState;
    private int selectedTab = 0;
    // The screen's current activity, set again each time the screen's view is created.
    public Activity activity;
    private MutableLiveData<LoadingState> loadingState;

    /**
     * Reads all screen arguments from extras, which must not be null. Missing keys fall back to -1
     * for the user id, false for the flags and null for the rest. A channel that is not the
     * default one forces includeSocialChannel to true, even when the extras say false.
     */
    public SocialChannelFeedViewModel(@NonNull Application application, Activity activity, Bundle extras) {
        super(application);

        this.dataAvailableState = new MutableLiveData<>();
        this.loadingState = new MutableLiveData<>();
        this.feedItems = new MutableLiveData<>();

        userId = extras.getInt("extra_user_id", -1);

        channel = extras.getParcelable("extra_social_channel");

        label = extras.getString("extra_label");

        segmented = extras.getBoolean("SEGMENTED", false);

        includeSocialChannel = extras.getBoolean("IS_INCLUDE_SOCIAL_CHANNEL", false);

        menuOptions = extras.getParcelable("Options");

        hashtag = extras.getString("HASHTAG");

        this.activity = activity;

        if (channel != null && !channel.isDefault()) {
            includeSocialChannel = true;
        }
    }

    /**
     * Fetches the current channel again, by uuid when it has one and by numeric id otherwise.
     * Example: id 42 with uuid abc requests abc, id 42 with no uuid requests 42, and id 0 with no
     * uuid makes no request; -1 is accepted as an id. A null channel does nothing.
     */
    public void loadChannelDetails() {
        if (channel != null) {

            if (channel.getId() > 0 || channel.getId() == -1 || !TextUtils.isEmpty(channel.getUuid())) {

                String id = String.valueOf(channel.getId());

                if(!TextUtils.isEmpty(channel.getUuid())) {
                    id = channel.getUuid();
                }

                // Fetch and parse errors post an ERROR_ALERT event and end the stream empty, so
                // channelObserver only receives successful models.
                HubApi.getInstance().fetchSocialChannel(id).doOnSubscribe(disposable -> {
                    setLoading(true);
                    loadingState.postValue(LoadingState.LOADING_STARTED_GET_CHANNEL_DETAILS);
                }).doFinally(() -> {
                    setLoading(false);
                    loadingState.postValue(LoadingState.LOADING_COMPLETED_GET_CHANNEL_DETAILS);
                }).map(this::parseChannelResponse).onErrorResumeNext((Function<Throwable, Observable<SocialChannelModel>>) throwable -> {
                    ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                    getChannelErrorEvent().postValue(errorEvent);
                    return Observable.empty();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(channelObserver);
            }
        }
    }

    /**
     * Stores the label, then requests a page with the given query map, passed to HubApi as is.
     * Errors become an ERROR_VIEW event plus an empty list, which feedObserver skips, so the
     * previous posts stay shown.
     */
    public void loadFeed(Map<String, String> feedRequestInput, String label) {
        this.label = label;
        HubApi.getInstance()
                .fetchSocialFeeds(feedRequestInput)
                .doOnSubscribe(disposable -> {
                    setLoading(true);
                    getFeedStateLoading().postValue(LoadingState2.LOADING);
                })
                .doFinally(() -> {
                    setLoading(false);
                    getFeedStateLive().postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(this::parseFeedResponse)
                .onErrorReturn((Function<Throwable, List<SocialFeedDataModel>>) throwable -> {
                    ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                    getFeedErrorEvent().postValue(errorEvent);
                    return new ArrayList<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedObserver);
    }

    /**
     * Runs on the io thread. A valid response with at least one post returns those posts after
     * each post, and each of its non-null comments, builds its text for the current activity. Any
     * other response, including a valid empty page, throws FeedException with the no-data title
     * and description for social posts, which loadFeed turns into an error event.
     */
    private List<SocialFeedDataModel> parseFeedResponse(BaseModel<List<SocialFeedDataModel>> response) throws Exception {

        // Applies the locale stored in NewPreferenceHelper before any post or comment text is
        // built.
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));

        if (response != null) {
            // The can-submit flag is published even when the response then proves invalid or
            // empty.
            dataAvailable = response.isCanSubmit();
            postDataAvailable();
        }

        if (response.isValid()) {

            if (response.getPage() != null) {
                hasMorePages = response.getPage().hasMore();
                // Offset 0 marks a first page, so the shown list is cleared first, and
                // feedObserver posts the page afterwards. If both posts land before the main
                // thread runs, only the later one is delivered; when that first page has no posts,
                // the cleared list remains.
                if (response.getPage().getOffset() == 0) {
                    feedItems.postValue(new ArrayList<>());
                }
            }

            if (response.getData() != null && !response.getData().isEmpty()) {
                for (SocialFeedDataModel feedData : response.getData()) {
                    feedData.prepare(activity, true);

                    if (feedData.getComments() != null && feedData.getComments().size() > 0) {
                        for (int i = 0; i < feedData.getComments().size(); i++) {
                            if (feedData.getComments().get(i) != null) {
                                feedData.getComments().get(i).buildCommentText(activity, true);
                                feedData.getComments().get(i).buildTranslatedText(activity, true);
                            }
                        }
                    }

                    // Posts of the channel being shown don't need its name
                    if (feedData.getSocialChannel() != null && getChannel() != null) {
                        if (feedData.getSocialChannel().getId() == getChannel().getId()) {
                            feedData.setChannelVisibility(View.GONE);
                        }
                    }
                }

                return response.getData();
            }
        }

        // Needs a non-null activity, since the message strings come from its resources.
        throw new FeedException(activity.getResources().getString(StringResources.no_data_common, getApplication().getResources().getString(StringResources.social_post)),
                ErrorType.ERROR_VIEW,
                activity.getResources().getString(StringResources.no_data_description_common, getApplication().getResources().getString(StringResources.social_post)));
    }

    /**
     * One instance serves every loadFeed call. Each subscription's Disposable is added to
     * DisposableManager, which onCleared clears.
     */
    private Observer<List<SocialFeedDataModel>> feedObserver = new Observer<List<SocialFeedDataModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            DisposableManager.add(d);
        }

        @Override
        public void onNext(List<SocialFeedDataModel> socialFeedDataModels) {
            // parseFeedResponse never returns an empty list, so an empty one here comes only from
            // the error fallback, and skipping it keeps the previous posts.
            if (!socialFeedDataModels.isEmpty()) {
                getFeedItems().postValue(socialFeedDataModels);
            }
        }

        @Override
        public void onError(Throwable e) {
            onFeedError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    private Observer<SocialChannelModel> channelObserver = new Observer<SocialChannelModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            DisposableManager.add(d);
        }

        @Override
        public void onNext(SocialChannelModel model) {
            // The error fallback emits nothing. Only a real model replaces the current
            // channel.
            if (model != null) {
                channel = model;

                // dataAvailable itself is unchanged; reposting it makes observers of
                // dataAvailableState run again once the channel is replaced.
                postDataAvailable();

                // Posts the completion state again after the new channel is stored, in addition to
                // the post from doFinally.
                getLoadingState().postValue(LoadingState.LOADING_COMPLETED_GET_CHANNEL_DETAILS);
            }
        }

        @Override
        public void onError(Throwable e) {
            onChannelError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Handles join responses. A model whose positive id matches the current channel marks that
     * channel as a public member, republishes availability and reloads the details; any other id
     * is ignored.
     */
    private Observer<SocialChannelModel> joinObserver = new Observer<SocialChannelModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            DisposableManager.add(d);
        }

        @Override
        public void onNext(SocialChannelModel socialChannelModel) {
            if (socialChannelModel != null && socialChannelModel.getId() > 0
                    && getChannel() != null && socialChannelModel.getId() == getChannel().getId()) {
                getChannel().setMember(true);
                getChannel().setPublic(true);
                getChannel().updateAccessible();

                postDataAvailable();
                // The reload replaces the locally patched channel with the server's copy through
                // channelObserver.
                loadChannelDetails();
            }
        }

        @Override
        public void onError(Throwable e) {
            onJoinError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Works like joinObserver but clears membership and keeps the channel's public flag as it was.
     * No details reload follows.
     */
    private Observer<SocialChannelModel> leaveObserver = new Observer<SocialChannelModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            DisposableManager.add(d);
        }

        @Override
        public void onNext(SocialChannelModel socialChannelModel) {
            if (socialChannelModel != null && socialChannelModel.getId() > 0
                    && getChannel() != null && socialChannelModel.getId() == getChannel().getId()) {
                getChannel().setMember(false);
                getChannel().setPublic(getChannel().getPublic());
                getChannel().updateAccessible();

                postDataAvailable();
            }
        }

        @Override
        public void onError(Throwable e) {
            onLeaveError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Sends a join with status true for the given channel's id; a null channel sends nothing.
     * Errors post an ERROR_ALERT event and emit nothing, so joinObserver only reacts to success.
     */
    public void joinChannel(SocialChannelModel channel) {
        if (channel != null) {
            SocialChannelJoinModel socialChannelJoinModel = new SocialChannelJoinModel();
            socialChannelJoinModel.setStatus(true);
            HubApi.getInstance().joinSocialChannel(channel.getId(), socialChannelJoinModel)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            setLoading(true);
                            loadingState.postValue(LoadingState.LOADING_STARTED_GET_CHANNEL_DETAILS);
                        }
                    }).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    setLoading(false);
                    loadingState.postValue(LoadingState.LOADING_COMPLETED_GET_CHANNEL_DETAILS);
                }
            }).map(this::parseChannelResponse)
                    .onErrorResumeNext(new Function<Throwable, Observable<SocialChannelModel>>() {
                        @Override
                        public Observable<SocialChannelModel> apply(Throwable throwable) throws Exception {
                            ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                            getJoinErrorEvent().postValue(errorEvent);
                            return Observable.empty();
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(joinObserver);
        }
    }

    /**
     * Builds the same request shape as joinChannel, sent to the leave endpoint. Errors post an
     * ERROR_ALERT event and emit nothing.
     */
    public void leaveChannel(SocialChannelModel channel) {
        if (channel != null) {
            SocialChannelJoinModel socialChannelJoinModel = new SocialChannelJoinModel();
            socialChannelJoinModel.setStatus(true);
            HubApi.getInstance().leaveSocialChannel(channel.getId(), socialChannelJoinModel)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            setLoading(true);
                            loadingState.postValue(LoadingState.LOADING_STARTED_GET_CHANNEL_DETAILS);
                        }
                    }).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    setLoading(false);
                    loadingState.postValue(LoadingState.LOADING_COMPLETED_GET_CHANNEL_DETAILS);
                }
            }).map(this::parseChannelResponse)
                    .onErrorResumeNext(new Function<Throwable, Observable<SocialChannelModel>>() {
                        @Override
                        public Observable<SocialChannelModel> apply(Throwable throwable) throws Exception {
                            ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                            getLeaveErrorEvent().postValue(errorEvent);
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(leaveObserver);
        }
    }

    /**
     * A valid response yields its data. Otherwise an ApiException of type ERROR_ALERT carries the
     * server message, or the generic empty-data string when that message is empty.
     */
    private SocialChannelModel parseChannelResponse(BaseModel<SocialChannelModel> response) throws Exception {
        if (response.isValid()) {
            return response.getData();
        } else {
            if (!TextUtils.isEmpty(response.getMessage())) {
                throw new ApiException(response.getMessage(), ErrorType.ERROR_ALERT);
            } else {
                throw new ApiException(activity.getResources().getString(StringResources.empty_data), ErrorType.ERROR_ALERT);
            }
        }
    }

    public SocialChannelModel getChannel() {
        return channel;
    }

    public MutableLiveData<List<SocialFeedDataModel>> getFeedItems() {
        return feedItems;
    }

    /**
     * Returns the same LiveData as the private feed state getters, so the LOADING and
     * LOADING_COMPLETED states from loadFeed arrive here.
     */
    public MutableLiveData<LoadingState2> getFeedState() {
        return surveyLoadingState;
    }

    public int getUserId() {
        return userId;
    }

    public MutableLiveData<Boolean> getDataAvailableState() {
        return dataAvailableState;
    }

    public boolean getDataAvailable() {
        return dataAvailable;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    /**
     * Feed, channel, join, leave and subscribe errors are all posted here. Observers can tell them
     * apart only by the posted ErrorEvent.
     */
    public MutableLiveData<Throwable> getErrorEvent() {
        return toastMessage;
    }

    public boolean getHasMorePages() {
        return hasMorePages;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public MutableLiveData<LoadingState> getLoadingState() {
        return this.loadingState;
    }

    /**
     * Returns the label, filling it when empty with the channel name if there is one, or else the
     * generic social string. Example: an empty label and a channel named Sports give Sports, which
     * later calls keep.
     */
    public String blankPlaceholder() {

        if (TextUtils.isEmpty(label)) {
            if (getChannel() != null && !TextUtils.isEmpty(getChannel().getName())) {
                label = getChannel().getName();
            } else {
                label = getApplication().getString(StringResources.social);
            }
        }

        return label;
    }

    /**
     * Inserts a post at index 0 of the list currently held, editing that list in place before
     * reposting it. Example: [A, B] plus C becomes [C, A, B], and with no list yet the result is
     * [C]. Exceptions are logged and swallowed.
     */
    public void addFeedItemToTop(SocialFeedDataModel data) {
        try {
            List<SocialFeedDataModel> socialFeedDataList = getFeedItems().getValue();

            if (socialFeedDataList == null) {
                socialFeedDataList = new ArrayList<>();
            }

            socialFeedDataList.add(0, data);

            getFeedItems().postValue(socialFeedDataList);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Subscribes through the typed channel endpoint with status true and posts start and
     * completion subscribe states. Errors post an ERROR_TOAST event. A response with data sets
     * subscribed and posts the completion state once more. Unlike the other requests, this one
     * leaves the loading flag untouched.
     */
    public void subscribeChannel(int mSocialChannelType) throws Exception {
        StatusModel statusModel = new StatusModel();
        statusModel.setStatus(true);

        HubApi.getInstance()
                .fetchSocialChannelByType(mSocialChannelType, statusModel)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getLoadingState().postValue(LoadingState.LOADING_STARTED_SUBSCRIBE_CHANNEL);

                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getLoadingState().postValue(LoadingState.LOADING_COMPLETED_SUBSCRIBE_CHANNEL);
                    }
                })
                .onErrorReturn((Function<Throwable, BaseModel<SocialChannelModel>>) throwable -> {
                    ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                    getSubscribeErrorEvent().postValue(errorEvent);
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel<SocialChannelModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                DisposableManager.add(d);

            }

            @Override
            public void onNext(BaseModel<SocialChannelModel> socialChannelModelBaseModel) {
                if (socialChannelModelBaseModel != null && socialChannelModelBaseModel.getData() != null) {
                    setSubscribed(true);
                    getLoadingState().postValue(LoadingState.LOADING_COMPLETED_SUBSCRIBE_CHANNEL);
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

    private void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    private MutableLiveData<LoadingState2> getFeedStateLive() {
        return surveyLoadingState;
    }

    private MutableLiveData<LoadingState2> getFeedStateLoading() {
        return surveyLoadingState;
    }

    private MutableLiveData<Throwable> getFeedErrorEvent() {
        return toastMessage;
    }

    private MutableLiveData<Throwable> getChannelErrorEvent() {
        return toastMessage;
    }

    private MutableLiveData<Throwable> getSubscribeErrorEvent() {
        return toastMessage;
    }

    private MutableLiveData<Throwable> getJoinErrorEvent() {
        return toastMessage;
    }

    private MutableLiveData<Throwable> getLeaveErrorEvent() {
        return toastMessage;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void onFeedError(Throwable error) {
        logError(error);
    }

    private void onChannelError(Throwable error) {
        logError(error);
    }

    private void onJoinError(Throwable error) {
        logError(error);
    }

    private void onLeaveError(Throwable error) {
        logError(error);
    }

    /**
     * Publishes the stored flag, so each call re-announces whatever the last feed response set.
     */
    private void postDataAvailable() {
        dataAvailableState.postValue(dataAvailable);
    }

    public String getHashtag() {
        return hashtag;
    }

    public AppMenuOptions getMenuOptions() {
        return menuOptions;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Calls clear on DisposableManager, where each observer's onSubscribe added its Disposable.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        DisposableManager.clear();
        Utilities.d("Clear", "API call cleared");
    }
}
