/*
 * Handles completion of a Completable for a social feed fragment. On completion, if the fragment's
 * socialFeedList is null or empty, it posts an empty list to the view model's feed items. It then
 * passes the fragment an error-view ApiException whose message is the empty_message string
 * formatted with the view model's blank placeholder. Subscription and error callbacks do nothing,
 * and any exception thrown during completion is printed rather than rethrown.
 */
package com.cybenex.dashboard.fragments;

import app.resources3.StringResources;

import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorType;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.CompletableObserver;

public class EmptyMessageObserver implements CompletableObserver {

    private SocialFeedFragment socialFeedFragment;

    public EmptyMessageObserver(SocialFeedFragment fragment) {
        this.socialFeedFragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {
        try {
            if (socialFeedFragment.socialFeedList == null
                    || (socialFeedFragment.socialFeedList != null && socialFeedFragment.socialFeedList.size() == 0)) {
                socialFeedFragment.viewModel.getFeedItems().postValue(new ArrayList<>());
                ApiException error = new ApiException(socialFeedFragment.getActivity().getResources().
                        getString(StringResources.empty_message,socialFeedFragment.viewModel.blankPlaceholder()),
                        ErrorType.ERROR_VIEW);
                socialFeedFragment.handleError(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}
