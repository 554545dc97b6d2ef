/*
 * Runs two searches through HubApi and feeds both into one UnifiedFeed list live data.
 * searchProducts fetches a page of content and wraps each item as a type 0 feed. searchGlobal
 * reads a unified feed response and turns each entry into a social, survey or content feed. Each
 * chain is subscribed on the io scheduler and observed on the main thread, and the steps before
 * that use postValue for loading state and errors. Any failure, including the ApiException thrown
 * for an empty result, becomes an ErrorEvent on toastMessage plus an empty result that the
 * observers skip. The hasMore, feedType and feedSubType fields are written during a search and
 * read while its results are parsed.
 */
package com.cybenex.dashboard.viewmodels;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.viewmodels.ProductSearchRequestModel;
import com.cybenex.dashboard.newmodels.GlobalSearchRequestModel;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import java.util.ArrayList;
import java.util.List;

import app.upload.HubApi;
import app.upload.LoadingState2;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import app.helpers.AppHelper;

import app.interaction2.InteractionDetailsViewModel;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import app.resources3.HubUtils;
import app.resources3.StringResources;

/**
 * View model for searches on the dashboard screens
 */
public class DashboardSearchViewModel extends InteractionDetailsViewModel {
    /**
     * Both observers post here, so the screen shows the result of whichever search, product or
     * global, delivered last; an empty result leaves the previous list in place.
     */
    public MutableLiveData<ArrayList<UnifiedFeed>> feedLiveData;
    public MutableLiveData<List<Content>> productsLiveData;
    // The screen's current activity, set again each time the screen's view is created.
    public Activity activity;

    /**
     * Copied from the response page during parsing; when a product search comes back empty or
     * invalid it keeps its earlier value.
     */
    public boolean hasMore;
    /**
     * Chooses the empty-result message in parseGlobalResults; -1 means the choice falls to
     * feedSubType.
     */
    public int feedType;
    public int feedSubType;

    public DashboardSearchViewModel(Application application, Activity activity) {
        super(application);
        this.activity = activity;
        feedLiveData = new MutableLiveData<>();
        productsLiveData = new MutableLiveData<>();
    }

    /**
     * Receives the ErrorEvent that either error handler posts.
     */
    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public LiveData<ArrayList<UnifiedFeed>> getFeeds() throws Exception {
        return feedLiveData;
    }

    /**
     * get loading status live data
     *
     * @return - status
     */
    public MutableLiveData<LoadingState2> getLoadingStatus() {
        // Shared by both searches: it is set to LOADING when a request is subscribed and to
        // LOADING_COMPLETED when its chain ends, so with two overlapping requests it shows the
        // most recent change from either.
        return surveyLoadingState;
    }

    public boolean isHasMore() {
        return hasMore;
    }


    /**
     * fetch products for the search request
     *
     * @param model {@link ProductSearchRequestModel}
     */
    public void searchProducts(ProductSearchRequestModel model) {
        // onErrorReturn turns any failure from the request or the parse into an empty list, so
        // productSearchObserver normally sees onNext with an empty list rather than onError.
        HubApi.getInstance()
                .fetchContentPage(model.getOffset(),
                        model.getType(),
                        model.getSearch(),
                        model.getSource(),
                        model.getSort(),
                        model.getLimit())
                .doOnSubscribe(this::showProductLoading)
                .doFinally(this::hideProductLoading)
                .map(this::parseProductResults)
                .onErrorReturn(this::handleProductError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productSearchObserver);
    }

    /**
     * An invalid model, or one with null or empty data, raises an ApiException with the empty-list
     * message, which handleProductError reports. Otherwise hasMore is taken from the page and the
     * content list is returned unchanged.
     */
    private List<Content> parseProductResults(BaseModel<List<Content>> model) throws Exception {
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));

        if (!model.isValid()) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.content_list_empty_message)
                    , ErrorType.ERROR_VIEW);
        }

        if (model.getData() == null || model.getData().isEmpty()) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.content_list_empty_message)
                    , ErrorType.ERROR_VIEW);
        }

        // Reached only with non-empty data, and assumes getPage() is not null; a null page throws
        // here and is reported like any other error.
        hasMore = model.getPage().hasMore();

        return model.getData();
    }

    /**
     * Runs on the io thread because it sits upstream of subscribeOn, so the value is posted rather
     * than set.
     */
    public final void showProductLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * Runs whether the chain completes, fails or is disposed.
     */
    public final void hideProductLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Returns a raw empty list, which productSearchObserver skips, so the user sees the error only
     * through toastMessage.
     */
    public final List handleProductError(Throwable error) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(error, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList();
    }

    /**
     * search feeds inn feed tab of the dashboard
     *
     * @param searchModel - {@link GlobalSearchRequestModel}
     * @param feedType    - search to be done in which feed
     */
    public void searchGlobal(GlobalSearchRequestModel searchModel, int feedType, int feedSubType) {
        // Stored before the request, and stored again together with the parse under a lock, so that
        // parseGlobalResults, which runs later, reads the values belonging to this search.
        this.feedType = feedType;
        this.feedSubType = feedSubType;

        // The map lambda uses the captured parameters, not the fields, so a later call to
        // searchGlobal cannot change the type this response is parsed with.
        HubApi.getInstance()
                .searchUnifiedFeed(searchModel)
                .doOnSubscribe(this::showGlobalLoading)
                .doFinally(this::hideGlobalLoading)
                .map(data -> {
                    // Locks on the view model, so overlapping global searches parse one at a time,
                    // each with its own type values in the fields.
                    synchronized (this) {
                        this.feedType = feedType;
                        this.feedSubType = feedSubType;
                        return parseGlobalResults(data);
                    }
                })
                .onErrorReturn(this::handleGlobalError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(globalSearchObserver);
    }

    public final void showGlobalLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideGlobalLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Returns an empty model as the fallback item, which the global observer ignores because it has
     * no data.
     */
    public final BaseModel handleGlobalError(Throwable error) throws Exception {
        // Catches both request failures and the empty-result ApiExceptions thrown by
        // parseGlobalResults; each is wrapped as an ERROR_VIEW event.
        ErrorEvent errorEvent = new ErrorEvent(error, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new BaseModel();
    }

    /**
     * Builds a new model that copies the page, which also sets hasMore, and the errors. Each
     * non-null entry's data is turned into a JSON tree and read back as the model its feed type
     * names. If the data list is null or empty it throws an ApiException whose message depends on
     * feedType and feedSubType.
     */
    public final BaseModel<ArrayList<UnifiedFeed>> parseGlobalResults(BaseModel<ArrayList<UnifiedFeed>> data) throws Exception {
        String posts = getApplication().getResources().getString(StringResources.posts_lowercase);
        // Built on every call; the registered factory applies to every model read in the loop
        // below.
        final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        BaseModel<ArrayList<UnifiedFeed>> baseModel = new BaseModel<>();
        if (data.getData() != null) {
            if (data.getPage() != null) {
                hasMore = data.getPage().hasMore();
                baseModel.setPage(data.getPage());
            }

            if (data.getErrors() != null) {
                baseModel.setErrors(data.getErrors());
            }
            if (data.getData() != null && !data.getData().isEmpty()) {
                ArrayList<UnifiedFeed> list = new ArrayList<>();
                for (UnifiedFeed feed : data.getData()) {
                    if (feed != null) {
                        try {
                            // getData returns an untyped Object; converting it to a JSON tree and
                            // back lets the same payload be read as SocialFeedDataModel,
                            // InteractionDetailsModel or Content.
                            Object object = feed.getData();
                            if (object != null) {
                                JsonElement element = gson.toJsonTree(object);
                                if (element != null) {
                                    try {
                                        // Only JSON objects become feeds; arrays and primitives
                                        // are dropped without any log.
                                        if (element.isJsonObject()) {
                                            UnifiedFeed feedTemp = new UnifiedFeed();
                                            // The type string is compared ignoring case, and any
                                            // value other than social or survey is read as
                                            // Content. A null feed type throws here, is caught
                                            // below, and only that entry is skipped.
                                            if (feed.getFeedType().equalsIgnoreCase("social")) {
                                                SocialFeedDataModel model = gson.fromJson(element, SocialFeedDataModel.class);
                                                feedTemp.setType(8);
                                                feedTemp.setSocialFeed(activity, model);
                                            } else if (feed.getFeedType().equalsIgnoreCase("survey")) {
                                                InteractionDetailsModel model = gson.fromJson(element, InteractionDetailsModel.class);
                                                feedTemp.setType(9);
                                                feedTemp.setInteraction(model);
                                            } else {
                                                Content model = gson.fromJson(element, Content.class);
                                                // Only the Content branch calls postProcess here.
                                                model.postProcess();

                                                feedTemp.setType(0);
                                                feedTemp.setContent(model, activity);
                                            }

                                            // If every entry is skipped, the returned list is
                                            // empty and globalSearchObserver ignores it; no error
                                            // is shown.
                                            list.add(feedTemp);
                                        }
                                    } catch (com.google.gson.JsonSyntaxException s) {
                                        s.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                baseModel.setData(list);
                return baseModel;
            } else if (feedType == 0 || (feedType == -1 && feedSubType == 0)) {
                throw new ApiException(
                        activity.getResources().getString(StringResources.empty_search_message_content)
                        , ErrorType.ERROR_VIEW);
            } else if (feedType == 8 || (feedType == -1 && (feedSubType == 8 || feedSubType == 4))) {
                throw new ApiException(
                        activity.getResources().getString(StringResources.empty_search_message_social_feed)
                        , ErrorType.ERROR_VIEW);
            } else if (feedType == 7 || (feedType == -1 && feedSubType == 7)) {
                throw new ApiException(
                        activity.getResources().getString(StringResources.empty_search_message_recognition)
                        , ErrorType.ERROR_VIEW);
            } else {
                throw new ApiException(
                        activity.getResources().getString(StringResources.content_list_empty_message)
                        , ErrorType.ERROR_VIEW);
            }
        } else {
            // Data is null. A set feedType is matched against HubUtils.ActionCategory values,
            // while -1 uses the same feedSubType numbers as the empty-list branch above.
            if (feedType != -1) {
                if (feedType == HubUtils.ActionCategory.CONTENT.getValue()) {
                    throw new ApiException(
                            activity.getResources().getString(StringResources.empty_search_message_content)
                            , ErrorType.ERROR_VIEW);
                } else if (this.feedType == HubUtils.ActionCategory.SOCIAL.getValue()) {
                    throw new ApiException(
                            activity.getResources().getString(StringResources.empty_search_message_social_feed)
                            , ErrorType.ERROR_VIEW);
                } else if (this.feedType == HubUtils.ActionCategory.RECOGNITION.getValue()) {
                    throw new ApiException(
                            activity.getResources().getString(StringResources.empty_search_message_recognition)
                            , ErrorType.ERROR_VIEW);
                } else {
                    throw new ApiException(
                            activity.getResources().getString(StringResources.content_list_empty_message)
                            , ErrorType.ERROR_VIEW);
                }
            } else {
                // For example feedSubType 8 or 4 gives the social feed message, 7 the recognition
                // message, and any other value except 0 the generic one.
                if (feedSubType == 0) {
                    throw new ApiException(
                            activity.getResources().getString(StringResources.empty_search_message_content)
                            , ErrorType.ERROR_VIEW);
                } else if (feedSubType == 8 || feedSubType == 4) {
                    throw new ApiException(
                            activity.getResources().getString(StringResources.empty_search_message_social_feed)
                            , ErrorType.ERROR_VIEW);
                } else if (feedSubType == 7) {
                    throw new ApiException(
                            activity.getResources().getString(StringResources.empty_search_message_recognition)
                            , ErrorType.ERROR_VIEW);
                } else {
                    throw new ApiException(
                            activity.getResources().getString(StringResources.content_list_empty_message)
                            , ErrorType.ERROR_VIEW);
                }
            }
        }
    }

    // ------- OBSERVERS -----------------------------------------------------------------------------------------

    public Observer<List<Content>> productSearchObserver = new Observer<List<Content>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        // Wraps each Content as a type 0 feed, the same type parseGlobalResults gives content, and
        // posts the list. An empty list, which includes the error fallback, is skipped.
        @Override
        public void onNext(List<Content> contents) {
            if (!contents.isEmpty()) {
                ArrayList<UnifiedFeed> list = new ArrayList<>();
                for (int i = 0; i < contents.size(); i++) {
                    UnifiedFeed feed = new UnifiedFeed();

                    Content model = contents.get(i);

                    feed.setType(0);
                    feed.setContent(model, activity);
                    list.add(feed);
                }
                feedLiveData.postValue(list);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Reached only if the error handler itself throws, because onErrorReturn catches
            // upstream errors first.
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Posts only non-empty data, so handleGlobalError's empty model and responses whose entries
     * were all skipped leave the list unchanged.
     */
    public Observer<BaseModel<ArrayList<UnifiedFeed>>> globalSearchObserver = new Observer<BaseModel<ArrayList<UnifiedFeed>>>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<ArrayList<UnifiedFeed>> result) {
            if (result != null && result.getData() != null && !result.getData().isEmpty()) {
                ArrayList<UnifiedFeed> list = result.getData();
                feedLiveData.postValue(list);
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
}
