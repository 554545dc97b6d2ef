/*
 * A clickable span for a URL, email address or phone number in feed text. A tap queues a LinkTask
 * through the shared ClickThrottle instance. It passes along the tapped view, whose context the
 * task uses to open an external browser.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import android.app.Activity;
import android.view.View;

import clicks.ClickThrottle;

import text.ColoredClickableSpan;
import text.LinkMode;

public class LinkClick extends ColoredClickableSpan {

    public final SocialFeedDataModel model;
    public final LinkMode mode;
    public final String link;
    /**
     * Position of this link among the model's rich-text link URLs, used by LinkTask to look up the
     * full URL.
     */
    public final int index;
    public final Activity activity;

    public LinkClick(SocialFeedDataModel model,
                     int textColor,
                     int selectedTextColor,
                     boolean isUnderline,
                     LinkMode mode,
                     String link,
                     int index,
                     Activity activity){
        super(textColor, selectedTextColor, isUnderline);
        this.model = model;
        this.mode = mode;
        this.link = link;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        ClickThrottle.getInstance().throttle(new LinkTask(this, widget));
    }

}
