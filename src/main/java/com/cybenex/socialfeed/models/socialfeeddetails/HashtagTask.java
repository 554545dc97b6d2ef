/*
 * Action for a HashtagClick that only acts when the span's mode is MODE_HASHTAG. It then casts the
 * activity to FeedActionListener and passes it the mode, tag and model.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import com.cybenex.util.Utilities;

import clicks.ClickThrottle;

import text.FeedActionListener;
import text.LinkMode;

public class HashtagTask implements ClickThrottle.Action {

    public final HashtagClick click;

    public HashtagTask(HashtagClick click) {
        this.click = click;
    }

    @Override
    public void run() {
        try {
            if(click.mode == LinkMode.MODE_HASHTAG){
                ((FeedActionListener)click.activity).onFeedItemAction(click.mode, click.hashtag, click.model);
            }
        }catch (Exception e){
            // Any exception, including a failed cast, is logged and not rethrown.
            Utilities.Log(e);
        }
    }

}
