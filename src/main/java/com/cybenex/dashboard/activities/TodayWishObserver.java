/*
 * Receives today's wish contents from an RxJava Single. A non-empty list marks the wish as pending
 * on the dashboard and shows it, passing the activity's mentionOpenPending flag and then clearing
 * it so only one showing uses it. An empty list does nothing, and errors go to the dashboard's
 * count error reporting.
 */
package com.cybenex.dashboard.activities;

import com.cybenex.content.new_models.Content;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer that shows today's wishes once they are loaded
 */
public class TodayWishObserver implements SingleObserver<ArrayList<Content>> {

    public final DashboardActivity activity;

    public TodayWishObserver(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(ArrayList<Content> contents) {
        // RxJava 3 does not deliver null to onSuccess, so contents is non-null here.
        if (!contents.isEmpty()) {
            DashboardActivity.setTodayWishPending(activity, true);
            Utilities.showTodayWish(activity, contents,  activity.mentionOpenPending);
            activity.mentionOpenPending = false;
        }
    }


    @Override
    public void onError(Throwable e) {
        DashboardActivity.reportCountError(activity, e);
    }
}
