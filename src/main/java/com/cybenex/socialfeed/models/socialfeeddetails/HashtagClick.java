/*
 * A clickable span for a hashtag in feed text. Unlike the other spans, it passes isBold to the
 * four-argument ColoredClickableSpan constructor. On a tap it queues a HashtagTask through the
 * shared ClickThrottle instance, and the task decides from mode whether anything happens.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import android.app.Activity;
import android.view.View;

import clicks.ClickThrottle;

import text.ColoredClickableSpan;
import text.LinkMode;

public class HashtagClick extends ColoredClickableSpan {

    public final SocialFeedDataModel model;
    public final LinkMode mode;
    public final Activity activity;
    public final String hashtag;

    public HashtagClick(SocialFeedDataModel model,
                        int textColor,
                        int selectedTextColor,
                        boolean isUnderline,
                        boolean isBold,
                        LinkMode mode,
                        Activity activity,
                        String hashtag){
        super(textColor, selectedTextColor, isUnderline, isBold);
        this.model = model;
        this.mode = mode;
        this.activity = activity;
        this.hashtag = hashtag;
    }

    @Override
    public void onClick(View widget) {
        // The task gets the whole span, so it can reach mode, tag, model and activity.
        ClickThrottle.getInstance().throttle(new HashtagTask(this));
    }

}
