/*
 * A clickable span for a user name in a feed item's details. It works like AccountClick: a tap
 * sends a DetailsTask, which holds this span, to the shared ClickThrottle instance. Its
 * constructor takes activity before type, unlike AccountClick, so check argument order when
 * swapping one span for the other.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import android.app.Activity;
import android.view.View;

import clicks.ClickThrottle;

import text.ColoredClickableSpan;

public class DetailsClick extends ColoredClickableSpan {

    public final SocialFeedDataModel model;
    public final Activity activity;
    public final String userName;
    public final String type;
    public final int userId;

    public DetailsClick(SocialFeedDataModel model,
                        int textColor,
                        int selectedTextColor,
                        boolean isUnderline,
                        Activity activity,
                        String type,
                        int userId ,
                        String userName) {
        super(textColor, selectedTextColor, isUnderline);
        this.model = model;
        this.activity = activity;
        this.type = type;
        this.userId = userId;
        this.userName= userName;
    }

    @Override
    public void onClick(View widget) {
        // The task reads this span's final fields when it runs.
        ClickThrottle.getInstance().throttle(new DetailsTask(this));
    }

}
