package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.x_2;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.google.gson.e_2;
import com.google.gson.j_2;
import com.google.gson.s_2;
import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import kr.k_2;
import nr.b_2;
import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads one page of the unified feed and turns each item's raw data into a social, survey or
 * content row.
 */
public class FeedViewModel extends InteractionDetailsViewModel {

    public Activity activity;
    public a0_2<ArrayList<UnifiedFeed>> feedLiveData;
    public boolean hasMore;
    /**
     * Compared with -1 and with the stored user id to choose which empty-feed message to show.
     */
    public int currentUserId;


    //region Observers

    public k_2<BaseModel<ArrayList<UnifiedFeed>>> feedObserver = new k_2<BaseModel<ArrayList<UnifiedFeed>>>() {
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(BaseModel<ArrayList<UnifiedFeed>> baseModel) {

            if (baseModel != null && baseModel.getData() != null && !baseModel.getData().isEmpty()) {
                feedLiveData.l(baseModel.getData());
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

    //endregion


    public FeedViewModel(Application application, Activity activity) {
        super(application);
        this.activity = activity;
        feedLiveData = new a0_2<>();
    }


    /**
     * Rebuilds the feed from raw items. Items with null or non-object data, or with data that
     * fails to parse, are dropped, not failed, so the page can be shorter than the server list.
     */
    private BaseModel<ArrayList<UnifiedFeed>> parseFeedResponse(BaseModel<ArrayList<UnifiedFeed>> response) throws Exception {
        com.google.gson.Gson gson = new e_2().e(new PostProcessingEnabler()).b();
        BaseModel<ArrayList<UnifiedFeed>> parsedResponse = new BaseModel<>();

        if (response.getData() != null) {
            //set feed pagination
            if (response.getPage() != null) {
                // Set before the items are parsed, so hasMoreFeeds changes even when this page
                // later throws as empty.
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
                                j_2 jFeed = gson.A(feedData);
                                if (jFeed != null && jFeed.r()) {
                                    UnifiedFeed unifiedFeed = new UnifiedFeed();
                                    try {
                                        // A null type throws a NullPointerException here, which
                                        // the outer catch prints, and the item is skipped.
                                        if (feed.getType().equalsIgnoreCase("social")) {
                                            SocialFeedDataModel socialFeedDataModel = gson.h(jFeed, SocialFeedDataModel.class);
                                            // View types: 8 is social, 9 is survey, and 0 is
                                            // content, which is also the fallback for any other
                                            // type.
                                            unifiedFeed.setViewType(8);
                                            unifiedFeed.setSocialFeed(activity, socialFeedDataModel);
                                        } else if (feed.getType().equalsIgnoreCase("survey")) {
                                            //handle survey data model
                                            InteractionDetailsModel details = gson.h(jFeed, InteractionDetailsModel.class);
                                            unifiedFeed.setViewType(9);
                                            unifiedFeed.setInteraction(details);

                                        } else {
                                            Content content = gson.h(jFeed, Content.class);
                                            content.process();
                                            unifiedFeed.setViewType(0);
                                            unifiedFeed.setContent(content, activity);
                                        }
                                        feedArrayList.add(unifiedFeed);
                                    } catch (s_2 e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                parsedResponse.setData(feedArrayList);
            } else {
                // An empty list becomes a view error with a message for the viewer's own posts, or
                // a generic one; the feed observer never sees an empty page.
                if (currentUserId != -1) {
                    if (currentUserId == NewPreferenceHelper.loadUserId(B().getApplicationContext())) {
                        throw new ApiException(B().getResources().getString(StringResources.empty_message_self_posts), ErrorType.ERROR_VIEW);
                    } else {
                        throw new ApiException(B().getResources().getString(StringResources.empty_message, blankPlaceholder()), ErrorType.ERROR_VIEW);
                    }
                } else {
                    throw new ApiException(B().getResources().getString(StringResources.empty_message, blankPlaceholder()), ErrorType.ERROR_VIEW);
                }
            }
        } else {
            // No data at all uses the bookmark empty message instead of the generic one.
            if (currentUserId != -1) {
                if (currentUserId == NewPreferenceHelper.loadUserId(B().getApplicationContext())) {
                    throw new ApiException(B().getResources().getString(StringResources.empty_message_self_posts), ErrorType.ERROR_VIEW);
                } else {
                    throw new ApiException(B().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW);
                }
            } else {
                throw new ApiException(B().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW);
            }
        }
        return parsedResponse;
    }

    public String blankPlaceholder()
    {
        // Supplies the bookmark label that fills the generic empty-feed message.
        return B().getResources().getString(StringResources.my_bookmark);
    }


    //region getters

    public a0_2<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public x_2<ArrayList<UnifiedFeed>> getFeed() throws Exception {
        return feedLiveData;
    }

    public a0_2<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean hasMoreFeeds() {
        return hasMore;
    }
    //endregion

    //region request hooks

    public final void onFeedStarted(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onFeedCompleted() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public final BaseModel handleFeedFailure(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.l(event);
        // Returning null is used as the recovery item after the error is posted.
        return null;
    }
    //endregion

    public void loadFeed(Map<String, Object> options) {
        // Unlike the other requests, parsing is placed before subscribeOn; it still runs on the es
        // scheduler, the thread the request emits on.
        HubApi.getInstance().fetchUnifiedFeedByFilter(options)
                .l(this::onFeedStarted)
                .j(this::onFeedCompleted)
                .y(this::parseFeedResponse)
                .B(this::handleFeedFailure)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(feedObserver);
    }


}
