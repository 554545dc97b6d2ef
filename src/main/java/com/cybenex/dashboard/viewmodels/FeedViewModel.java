/*
 * Loads a page of the unified feed for a filter map and exposes it as LiveData of UnifiedFeed
 * items. loadFeed posts LOADING, fetches on the io scheduler, rebuilds each raw item as a typed
 * UnifiedFeed in parseFeedResponse, and hands the list on the main thread to feedObserver, which
 * publishes non-empty lists to feedLiveData. Missing or empty data is raised as an ApiException
 * whose message depends on currentUserId. handleFeedFailure turns any failure into an ErrorEvent
 * on the inherited toastMessage plus a replacement model. Loading state goes through the inherited
 * surveyLoadingState, and hasMore is refreshed from each page's pagination.
 */
package com.cybenex.dashboard.viewmodels;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import java.util.ArrayList;
import java.util.Map;

/**
 * Relies on the superclass for toastMessage, surveyLoadingState and logError, which are used here
 * without being declared.
 */
public class FeedViewModel extends InteractionDetailsViewModel {

    public Activity activity;
    /**
     * Holds the last non-empty parsed page; an empty list leaves the previous value in place.
     */
    public MutableLiveData<ArrayList<UnifiedFeed>> feedLiveData;
    /**
     * Updated only when a response has non-null data and page info; otherwise it keeps its earlier
     * value.
     */
    public boolean hasMore;
    /**
     * -1 selects the generic empty messages; any other value is compared with the stored user id
     * to choose the self-posts message. Until assigned it holds Java's default of 0.
     */
    public int currentUserId;

    /**
     * Collects feed subscriptions so onCleared can cancel requests still in flight.
     */
    private final CompositeDisposable feedDisposables = new CompositeDisposable();


    //region Observers

    public Observer<BaseModel<ArrayList<UnifiedFeed>>> feedObserver = new Observer<BaseModel<ArrayList<UnifiedFeed>>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Each loadFeed call registers its subscription here, because the same observer
            // instance is reused for every call.
            feedDisposables.add(d);
        }

        @Override
        public void onNext(BaseModel<ArrayList<UnifiedFeed>> baseModel) {

            // Null or empty lists are dropped, including a page whose items all failed to parse,
            // so the feed already shown is kept.
            if (baseModel != null && baseModel.getData() != null && !baseModel.getData().isEmpty()) {
                feedLiveData.postValue(baseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {
            // onErrorReturn upstream turns fetch and parse failures into an item, so failures
            // normally arrive in onNext rather than here.
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    //endregion


    public FeedViewModel(Application application, Activity activity) {
        super(application);
        // The activity is passed to the UnifiedFeed setters while parsing.
        this.activity = activity;
        feedLiveData = new MutableLiveData<>();
    }


    /**
     * Runs inside map on the io thread. Items that are null, whose payload is not a JSON object,
     * or that throw while being read are skipped, so one bad item does not fail the page. Null or
     * empty data throws ApiException with ERROR_VIEW, which handleFeedFailure then reports.
     */
    private BaseModel<ArrayList<UnifiedFeed>> parseFeedResponse(BaseModel<ArrayList<UnifiedFeed>> response) throws Exception {
        // One Gson with PostProcessingEnabler registered is built per response and shared by every
        // item in it.
        com.google.gson.Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        BaseModel<ArrayList<UnifiedFeed>> parsedResponse = new BaseModel<>();

        if (response.getData() != null) {
            //set feed pagination
            if (response.getPage() != null) {
                // Pagination is read before the emptiness check, so hasMore is updated even for a
                // page that then throws as empty.
                this.hasMore = response.getPage().hasMore();
                parsedResponse.setPage(response.getPage());
            }

            //set errors if found
            if (response.getErrors() != null) {
                parsedResponse.setErrors(response.getErrors());
            }
            if (response.getData() != null && !response.getData().isEmpty()) {
                ArrayList<UnifiedFeed> feedArrayList = new ArrayList<>();
                for (UnifiedFeed feed : response.getData()) {
                    if (feed != null) {
                        try {
                            Object feedData = feed.getData();
                            if (feedData != null) {
                                // Converts the item's loosely typed data to a JSON tree so it can
                                // be read again as the model chosen by feed type; primitives and
                                // arrays fail the object check and are skipped.
                                JsonElement jFeed = gson.toJsonTree(feedData);
                                if (jFeed != null && jFeed.isJsonObject()) {
                                    UnifiedFeed unifiedFeed = new UnifiedFeed();
                                    try {
                                        // Feed types are compared ignoring case, so "SOCIAL"
                                        // matches "social"; any type other than social or survey
                                        // is read as Content. A null feed type throws here and the
                                        // outer catch skips that item.
                                        if (feed.getFeedType().equalsIgnoreCase("social")) {
                                            SocialFeedDataModel socialFeedDataModel = gson.fromJson(jFeed, SocialFeedDataModel.class);
                                            unifiedFeed.setType(8);
                                            unifiedFeed.setSocialFeed(activity, socialFeedDataModel);
                                        } else if (feed.getFeedType().equalsIgnoreCase("survey")) {
                                            //handle survey data model
                                            InteractionDetailsModel details = gson.fromJson(jFeed, InteractionDetailsModel.class);
                                            unifiedFeed.setType(9);
                                            unifiedFeed.setInteraction(details);

                                        } else {
                                            Content content = gson.fromJson(jFeed, Content.class);
                                            content.postProcess();
                                            unifiedFeed.setType(0);
                                            unifiedFeed.setContent(content, activity);
                                        }
                                        // Reached only if the branch finished without throwing; a
                                        // JsonSyntaxException is caught just below, any other
                                        // exception by the outer catch, and either way only this
                                        // item is lost.
                                        feedArrayList.add(unifiedFeed);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // May be empty if every item was skipped; feedObserver then posts nothing.
                parsedResponse.setData(feedArrayList);
            } else {
                // Example: currentUserId 5 with stored user id 5 gives the self-posts message.
                // With stored id 7, or with currentUserId -1, the message is empty_message filled
                // with the my_bookmark string.
                if (currentUserId != -1) {
                    if (currentUserId == NewPreferenceHelper.loadUserId(getApplication().getApplicationContext())) {
                        throw new ApiException(getApplication().getResources().getString(StringResources.empty_message_self_posts), ErrorType.ERROR_VIEW);
                    } else {
                        throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, blankPlaceholder()), ErrorType.ERROR_VIEW);
                    }
                } else {
                    throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, blankPlaceholder()), ErrorType.ERROR_VIEW);
                }
            }
        } else {
            // With data missing altogether, the fallback message is empty_bookmark instead of
            // empty_message; the self-posts case is the same as above.
            if (currentUserId != -1) {
                if (currentUserId == NewPreferenceHelper.loadUserId(getApplication().getApplicationContext())) {
                    throw new ApiException(getApplication().getResources().getString(StringResources.empty_message_self_posts), ErrorType.ERROR_VIEW);
                } else {
                    throw new ApiException(getApplication().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW);
                }
            } else {
                throw new ApiException(getApplication().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW);
            }
        }
        return parsedResponse;
    }

    /**
     * Placeholder argument for empty_message, read from resources at each call.
     */
    public String blankPlaceholder()
    {
        return getApplication().getResources().getString(StringResources.my_bookmark);
    }


    //region getters

    public MutableLiveData<Throwable> getErrorLiveData() {
        // The same LiveData that handleFeedFailure posts its ErrorEvents to.
        return toastMessage;
    }

    public LiveData<ArrayList<UnifiedFeed>> getFeed() throws Exception {
        return feedLiveData;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        // The loading state posted by onFeedStarted and onFeedCompleted.
        return surveyLoadingState;
    }

    public boolean hasMore() {
        return hasMore;
    }
    //endregion

    //region request hooks

    public final void onFeedStarted(Disposable disposable) throws Exception {
        // Runs on subscription, which subscribeOn moves to the io thread, so postValue is needed
        // instead of setValue.
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onFeedCompleted() throws Exception {
        // Sits before map in the chain, so it fires when the source terminates or is disposed,
        // whether or not the item then parses.
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Wraps every error from the fetch or from parseFeedResponse, including the empty-feed
     * ApiException, as an ERROR_VIEW event. The returned model lets the stream complete normally
     * instead of ending in onError.
     */
    public final BaseModel handleFeedFailure(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(event);
        // An empty model is used as the recovery item after the error is posted.
        return new BaseModel();
    }
    //endregion

    public void loadFeed(Map<String, Object> options) {
        // doOnSubscribe, doFinally, map and onErrorReturn all run on the io thread, because
        // subscribeOn applies to the whole chain and no observeOn comes before them; only
        // feedObserver is moved to the main thread.
        HubApi.getInstance().fetchUnifiedFeedByFilter(options)
                .doOnSubscribe(this::onFeedStarted)
                .doFinally(this::onFeedCompleted)
                .map(this::parseFeedResponse)
                .onErrorReturn(this::handleFeedFailure)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedObserver);
    }

    @Override
    protected void onCleared() {
        // clear() disposes pending requests but, unlike dispose(), leaves the container able to
        // accept new ones.
        feedDisposables.clear();
        super.onCleared();
    }


}
