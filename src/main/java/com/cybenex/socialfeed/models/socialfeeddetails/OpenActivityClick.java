/*
 * A clickable span that opens the feed detail screen for its post. A tap passes an
 * OpenActivityTask holding this span to the shared ClickThrottle instance. The task needs only the
 * model and activity kept here.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import android.app.Activity;
import android.view.View;

import clicks.ClickThrottle;

import text.ColoredClickableSpan;

public class OpenActivityClick extends ColoredClickableSpan {

    public final SocialFeedDataModel model;
    public final Activity activity;

    public OpenActivityClick(SocialFeedDataModel model,
                             int textColor,
                             int selectedTextColor,
                             boolean isUnderline,
                             Activity activity) {
        super(textColor, selectedTextColor, isUnderline);
        this.model = model;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The post ID is read from the model when the task runs, not now.
        ClickThrottle.getInstance().throttle(new OpenActivityTask(this));
    }

}
