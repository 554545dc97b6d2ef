package com.cybenex.dashboard.activities;

import com.cybenex.content.new_models.Content;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import kr.o_2;

import nr.b_2;

/**
 * Observer that shows today's wishes once they are loaded
 */
public class TodayWishObserver implements o_2<ArrayList<Content>> {

    public final DashboardActivity activity;

    public TodayWishObserver(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(b_2 d) {

    }

    /**
     * An empty list shows nothing and leaves mentionOpenPending unchanged. Otherwise the pending
     * mention flag is passed on once and then cleared.
     */
    @Override
    public void a(ArrayList<Content> contents) {
        if (!contents.isEmpty()) {
            DashboardActivity.setTodayWishPending(activity, true);
            Utilities.showTodayWish(activity, contents,  activity.mentionOpenPending);
            activity.mentionOpenPending = false;
        }
    }


    /**
     * Load errors are reported through the dashboard's count error handling.
     */
    @Override
    public void onError(Throwable e) {
        DashboardActivity.reportCountError(activity, e);
    }
}
