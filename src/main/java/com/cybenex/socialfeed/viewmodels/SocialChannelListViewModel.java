/*
 * Loads a paged, optionally searched list of social channels through HubApi and publishes each
 * successful response to channelListResult. searchChannels records the search term and starts the
 * request. parseChannelListResponse either passes on a response with data, updating hasMorePages,
 * or throws an ApiException whose message depends on whether a search is active. Errors become
 * ERROR_VIEW events on toastMessage and the stream ends without a value, so the last published
 * list stays. Loading starts and ends are posted to surveyLoadingState.
 */
package com.cybenex.socialfeed.viewmodels;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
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
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

public class SocialChannelListViewModel extends InteractionDetailsViewModel {

    /**
     * Holds the last successful response whole, including its page info.
     */
    private MutableLiveData<BaseModel<ArrayList<SocialChannelModel>>> channelListResult;
    private boolean hasMorePages;
    private Activity activity;
    private final Application application;
    private String searchQuery;

    public SocialChannelListViewModel(@NonNull Application application, Activity activity, Bundle extras) {
        super(application);

        this.application = application;

        this.channelListResult = new MutableLiveData<>();
    }

    /**
     * Runs on the io thread. Example: a valid response with data and a page with more items sets
     * hasMorePages true and is returned; a valid one without page info sets it false. Valid null
     * data, or any invalid response, throws the social channels empty message when searchQuery is
     * empty, or else the generic content list empty message.
     */
    private BaseModel<ArrayList<SocialChannelModel>> parseChannelListResponse(BaseModel<ArrayList<SocialChannelModel>> response) throws Exception {

        String socialChannelsLabel = application.getResources().getString(StringResources.social_channels);

        if (response.isValid()) {
            if (response.getData() != null) {
                hasMorePages = false;
                if (response.getPage() != null) {
                    hasMorePages = response.getPage().hasMore();
                }
                return response;
            } else {
                if (TextUtils.isEmpty(searchQuery)) {
                    throw new ApiException(application.getResources().getString(StringResources.empty_message, socialChannelsLabel), ErrorType.ERROR_VIEW);
                } else {
                    throw new ApiException(application.getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
                }
            }
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                throw new ApiException(application.getResources().getString(StringResources.empty_message, socialChannelsLabel), ErrorType.ERROR_VIEW);
            } else {
                throw new ApiException(application.getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
            }
        }
    }

    private Observer<BaseModel<ArrayList<SocialChannelModel>>> listObserver = new Observer<BaseModel<ArrayList<SocialChannelModel>>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<ArrayList<SocialChannelModel>> response) {
            // A response without data is skipped, so the earlier result
            // stays published.
            if (response.getData() != null) {
                channelListResult.postValue(response);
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

        // A present key holding null gives a null query, which counts as no search when the empty
        // message is chosen.
        if (requestInput.containsKey("search")) {
            searchQuery = (String) requestInput.get("search");
        } else {
            searchQuery = "";
        }

        // subscribeOn sits before map but still moves the fetch and the parsing onto the io
        // scheduler; only observeOn switches to the main thread for listObserver.
        HubApi.getInstance()
                .fetchSocialChannels(requestInput)
                .doOnSubscribe(disposable -> {
                    onLoadingStarted(disposable);
                })
                .doFinally(() -> {
                    onLoadingCompleted();
                })
                .subscribeOn(Schedulers.io())
                .map(this::parseChannelListResponse)
                .onErrorResumeNext(throwable -> {
                    ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                    getErrorEventLive().postValue(errorEvent);
                    // Errors go to the error LiveData as a view error, then the stream
                    // completes without a value.
                    return Observable.<BaseModel<ArrayList<SocialChannelModel>>>empty();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listObserver);
    }

    private MutableLiveData<Throwable> getErrorEventLive() {
        return toastMessage;
    }

    private void onLoadingStarted(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    private void onLoadingCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public MutableLiveData<Throwable> getErrorEvent() {
        return toastMessage;
    }

    public LiveData<BaseModel<ArrayList<SocialChannelModel>>> getChannelListResult() {
        return channelListResult;
    }

    /**
     * Same LiveData that onLoadingStarted and onLoadingCompleted post to.
     */
    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Reflects the last response that had data; failed responses leave it as it was.
     */
    public boolean getHasMorePages() {
        return hasMorePages;
    }
}
