/*
 * Reacts when a milestone Completable finishes. For type "upcoming", in any letter case, it asks
 * the dashboard to select the recognition tab and logs any exception. For any other type it
 * reloads that type's content through the count view model, but only when id contains "m-"
 * followed by a digit. Subscription and errors are ignored.
 */
package com.cybenex.dashboard.activities;

import android.text.TextUtils;

import com.cybenex.util.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer for milestone completion status.
 */
public class MilestoneCompletionObserver implements CompletableObserver {
    public final DashboardActivity activity;
    public final String type;
    public final String id;

    public MilestoneCompletionObserver(DashboardActivity activity, String type, String id) {
        this.activity = activity;
        this.type = type;
        this.id = id;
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
        } else {
            // find() matches anywhere in the string and is case-sensitive: "m-3" and "item-12"
            // match, while "M-3" and "m-x" do not. A null id makes matcher throw
            // NullPointerException.
            Pattern pattern = Pattern.compile("(m)-\\d");
            Matcher matcher = pattern.matcher(id);
            if (matcher.find()) {
                DashboardActivity.getViewModelForCount(activity).loadContent(type);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
