/*
 * Action run for an AccountClick that opens the tapped user's profile through AppHelper with the
 * span's activity, ID and name. It does this unless the span's type equals "unknown" in any letter
 * case.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import clicks.ClickThrottle;

import app.helpers.AppHelper;

public class AccountTask implements ClickThrottle.Action {

    public final AccountClick click;

    public AccountTask(AccountClick click) {
        this.click = click;
    }

    @Override
    public void run() {
        if (!click.type.equalsIgnoreCase("unknown")) {
            AppHelper.openUserProfile(click.activity, click.userId, click.userName,true);
        }
    }

}
