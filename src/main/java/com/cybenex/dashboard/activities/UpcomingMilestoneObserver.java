/*
 * When the Completable finishes with type "upcoming", in any letter case, asks the dashboard to
 * select the recognition tab and logs any exception under the "Milestone Notification" tag. A null
 * activity, a null or empty type, or any other type does nothing. Subscription and error callbacks
 * are ignored.
 */
package com.cybenex.dashboard.activities;

import android.text.TextUtils;

import com.cybenex.util.Utilities;

import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer for milestone completion status.
 */
public class UpcomingMilestoneObserver implements CompletableObserver {
    public final DashboardActivity activity;
    public final String type;


    public UpcomingMilestoneObserver(DashboardActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("upcoming")) {
            if (activity != null) {
                try {
                    activity.selectRecognitionTabDelayed();
                } catch (Exception e) {
                    Utilities.e("Milestone Notification", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
