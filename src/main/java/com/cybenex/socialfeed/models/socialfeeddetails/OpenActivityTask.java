/*
 * Action for an OpenActivityClick that opens the feed detail screen for the post ID that
 * SocialFeedDataModel.postIdOf reads from the span's model.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import clicks.ClickThrottle;

import app.helpers.AppHelper;

public class OpenActivityTask implements ClickThrottle.Action {

    public final OpenActivityClick click;

    public OpenActivityTask(OpenActivityClick click) {
        this.click = click;
    }

    @Override
    public void run() {
        AppHelper.openFeedDetail(click.activity ,SocialFeedDataModel.postIdOf(click.model));
    }
}
