/*
 * Action for a LinkClick that branches on the span's mode. A URL opens in the system browser or in
 * an in-app web view, an email address goes to AppHelper.sendEmail, and a phone number goes to
 * AppHelper.dialPhone. Any other mode does nothing.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import android.text.TextUtils;
import android.view.View;

import com.cybenex.util.Utilities;

import clicks.ClickThrottle;

import app.helpers.AppHelper;
import app.resources3.HubUtils;

import text.LinkMode;

public class LinkTask implements ClickThrottle.Action {

    public final LinkClick click;
    public final View view;

    public LinkTask(LinkClick click, View view) {
        this.click = click;
        this.view = view;
    }

    @Override
    public void run() {
        if(click.mode == LinkMode.MODE_URL) {
            String linkUrl = click.link;

            // When the model has a rich-text link list, the entry at the span's index replaces the
            // span's own text. For example, with 3 URLs and index 1 the second URL is used; with
            // index 3 the span's link is kept.
            if(SocialFeedDataModel.richTextModelOf(click.model)!=null && SocialFeedDataModel.richTextModelOf(click.model).getLinkUrls() != null){
                int urlsSize = SocialFeedDataModel.richTextModelOf(click.model).getLinkUrls().size();

                if(urlsSize > click.index) {
                    linkUrl = SocialFeedDataModel.richTextModelOf(click.model).getLinkUrls().get(click.index);
                }
            }

            // Null or empty URLs are skipped. Utilities.checkForExternalBrowser chooses between
            // the system browser, opened with the tapped view's context, and HubUtils.openWebLink
            // within the activity.
            if(!TextUtils.isEmpty(linkUrl)) {
                if (Utilities.checkForExternalBrowser(linkUrl)) {
                    HubUtils.openBrowser(view.getContext(), linkUrl);
                } else {
                    HubUtils.openWebLink(click.activity, linkUrl, "", false, false);
                }
            }
        }else if(click.mode == LinkMode.MODE_EMAIL){
            AppHelper.sendEmail(click.activity, click.link);
        }else if(click.mode == LinkMode.MODE_PHONE) {
            AppHelper.dialPhone(click.activity, click.link);
        }
    }

}
