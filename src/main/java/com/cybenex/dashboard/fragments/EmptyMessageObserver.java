package com.cybenex.dashboard.fragments;

import app.resources3.StringResources;

import disposables.Disposable;

import errors.ApiException;
import errors.ErrorType;

import java.util.ArrayList;

import rx.CompletableObserver;

/**
 * When the loaded social feed is empty, this observer publishes an empty item list and shows the
 * empty-message error view.
 */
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
            // A null list and a size-0 list are treated the same. The second null check in the
            // condition is always true at that point.
            if (SocialFeedFragment.getSocialFeedList(socialFeedFragment) == null
                    || (SocialFeedFragment.getSocialFeedList(socialFeedFragment) != null && SocialFeedFragment.getSocialFeedList(socialFeedFragment).size() == 0)) {
                // An empty list is pushed so observers of the feed items clear any stale rows
                // before the error view is shown.
                SocialFeedFragment.getFeedViewModelForShare(socialFeedFragment).getFeedItems().l(new ArrayList<>());
                // The message is formatted with the view model's blank placeholder text. This
                // needs the fragment to be attached, and a failure is only printed.
                ApiException error = new ApiException(socialFeedFragment.f3().getResources().
                        getString(StringResources.empty_message,SocialFeedFragment.getFeedViewModelForComment(socialFeedFragment).blankPlaceholder()),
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
