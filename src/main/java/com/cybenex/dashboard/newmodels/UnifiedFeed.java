package com.cybenex.dashboard.newmodels;

import android.app.Activity;

import com.cybenex.content.new_models.Content;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * One item of the unified feed. The server sends the item's kind ("social", "survey", content)
 * and its raw data; the app then sets the parsed content, social post or survey and the view
 * type code the feed adapters switch on. An error row carries the error instead.
 */
public class UnifiedFeed {

    @SerializedName("type")
    private String feedType;

    @SerializedName("data")
    private Object data;

    private transient int type;

    private Content content;

    private SocialFeedDataModel socialFeed;

    private InteractionDetailsModel interaction;

    private StickyHeader stickyHeader;

    private transient Throwable error;

    public UnifiedFeed() {

    }

    /**
     * The kind of item as the server names it, such as "social" or "survey".
     */
    public String getFeedType() {
        return feedType;
    }

    public Object getData() {
        return data;
    }

    /**
     * The view type code of the item (0 content, 8 social post, 9 survey, or an adapter's own
     * row codes).
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Sets the content and builds its rich texts for the feed, with blank lines removed.
     */
    public void setContent(Content content, Activity activity) {
        this.content = content;
        if (content != null) {
            content.prepareRichText(activity, true);
        }
    }

    public SocialFeedDataModel getSocialFeed() {
        return socialFeed;
    }

    /**
     * Sets the social post and builds its rich texts for the combined feed view.
     */
    public void setSocialFeed(Activity activity, SocialFeedDataModel socialFeed) {
        this.socialFeed = socialFeed;
        if (socialFeed != null) {
            socialFeed.prepare(activity, true);
        }
    }

    public InteractionDetailsModel getInteraction() {
        return interaction;
    }

    public void setInteraction(InteractionDetailsModel interaction) {
        this.interaction = interaction;
    }

    public StickyHeader getStickyHeader() {
        return stickyHeader;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }
}
