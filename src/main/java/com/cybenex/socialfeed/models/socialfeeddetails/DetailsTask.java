/*
 * Action for a DetailsClick that opens the user's profile the way AccountTask does. It first
 * requires the span's activity to be non-null and not finishing, so no profile is started from a
 * screen that is closing.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import clicks.ClickThrottle;

import app.helpers.AppHelper;

public class DetailsTask implements ClickThrottle.Action {

    public final DetailsClick click;

    public DetailsTask(DetailsClick click) {
        this.click = click;
    }

    @Override
    public void run() {
        if(click.activity!=null&&!click.activity.isFinishing()) {
            // A span whose type is "unknown", in any case, does nothing.
            if(!click.type.equalsIgnoreCase("unknown")){
                AppHelper.openUserProfile(click.activity, click.userId,click.userName,true);
            }
        }
    }

}
