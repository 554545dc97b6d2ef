package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;

import app.interaction2.InteractionDetailsViewModel;
import resources.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import java.util.ArrayList;
import java.util.HashMap;

import kr.k_2;

import nr.b_2;

import pr.f_2;

import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;

/**
 * Loads the social channel list, with optional search. The result and the pagination flag come
 * from the last call only.
 */
public class SocialChannelListViewModel extends InteractionDetailsViewModel {

    private MutableLiveData<BaseModel<ArrayList<SocialChannelModel>>> channelListResult;
    private boolean hasMorePages;
    private Activity activity;
    private String searchQuery;

    public SocialChannelListViewModel(@NonNull Application application, Activity activity, Bundle extras) {
        super(application);

        this.activity = activity;

        this.channelListResult = new MutableLiveData<>();
    }

    private BaseModel<ArrayList<SocialChannelModel>> parseChannelListResponse(BaseModel<ArrayList<SocialChannelModel>> response) throws Exception {

        // This label fills the placeholder in the "no channels" message that is used when there is
        // no search.
        String socialChannelsLabel = activity.getResources().getString(StringResources.social_channels);

        if (response.isValid()) {
            if (response.getData() != null) {
                if (response.getPagination() != null) {
                    hasMorePages = response.getPagination().hasNextPage();
                }
                return response;
            } else {
                // An empty search gives the generic "no channels" message. A search with no match
                // gives the content-list empty message instead.
                if (TextUtils.isEmpty(searchQuery)) {
                    throw new ApiException(activity.getResources().getString(StringResources.empty_message, socialChannelsLabel), ErrorType.ERROR_VIEW);
                } else {
                    throw new ApiException(activity.getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
                }
            }
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                throw new ApiException(activity.getResources().getString(StringResources.empty_message, socialChannelsLabel), ErrorType.ERROR_VIEW);
            } else {
                throw new ApiException(activity.getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
            }
        }
    }

    private k_2<BaseModel<ArrayList<SocialChannelModel>>> listObserver = new k_2<BaseModel<ArrayList<SocialChannelModel>>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<ArrayList<SocialChannelModel>> response) {
            // A null response comes from the error fallback and is skipped, so the earlier result
            // stays published.
            if (response.getData() != null) {
                channelListResult.l(response);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public void searchChannels(HashMap<String, Object> requestInput) {

        // A missing "search" key resets searchQuery to empty. The parse step reads this to choose
        // its empty message.
        if (requestInput.containsKey("search")) {
            searchQuery = (String) requestInput.get("search");
        } else {
            searchQuery = "";
        }

        HubApi.getInstance()
                .fetchSocialChannels(requestInput)
                .l(disposable -> {
                    onLoadingStarted(disposable);
                })
                .j(() -> {
                    onLoadingCompleted();
                })
                .I(es.a_2.b())
                .y(this::parseChannelListResponse)
                .B((f_2<Throwable, BaseModel<ArrayList<SocialChannelModel>>>) throwable -> {
                    ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                    getErrorEventLive().l(errorEvent);
                    // Errors go to the error LiveData as a view error, then become null.
                    // listObserver drops the null.
                    return null;
                })
                .z(mr.a_2.a())
                .a(listObserver);
    }

    private MutableLiveData<Throwable> getErrorEventLive() {
        return toastMessage;
    }

    private void onLoadingStarted(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    private void onLoadingCompleted() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public MutableLiveData<Throwable> getErrorEvent() {
        return toastMessage;
    }

    public LiveData<BaseModel<ArrayList<SocialChannelModel>>> getChannelListResult() {
        return channelListResult;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean getHasMorePages() {
        return hasMorePages;
    }
}
