/*
 * A clickable span for an account name in feed text. A tap does not open anything directly:
 * onClick wraps the span in an AccountTask and passes it to the shared ClickThrottle instance,
 * which then runs the task. The task reads the public final fields set here, so the values are
 * fixed when the span is built.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import android.app.Activity;
import android.view.View;

import clicks.ClickThrottle;

import text.ColoredClickableSpan;

public class AccountClick extends ColoredClickableSpan {

    public final SocialFeedDataModel model;
    public final String type;
    public final Activity activity;
    public final int userId;
    public final String userName;

    public AccountClick(SocialFeedDataModel model,
                        int textColor,
                        int selectedTextColor,
                        boolean isUnderline,
                        String type,
                        Activity activity,
                        int userId,
                        String userName){
        super(textColor, selectedTextColor, isUnderline);
        this.model = model;
        this.type = type;
        this.activity = activity;
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public void onClick(View widget) {
        // A new task is built for each tap and holds this span.
        ClickThrottle.getInstance().throttle(new AccountTask(this));
    }
}
