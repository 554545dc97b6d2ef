/*
 * Gson model of one item attached to a notification campaign. It is identified by id, uuid and a
 * type string, and has one slot for each kind of linked model: content, social feed post,
 * interaction, user, reward and social channel. Setters let callers replace those linked models
 * after parsing, and setContentItemWithComments also prepares comment text for display. Parcel
 * support writes id, type and the six linked models in a fixed order that the Parcel constructor
 * mirrors.
 */
package com.cybenex.dashboard.newmodels.notificationmodels;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.rewards.new_models.RewardClaim;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import com.google.gson.annotations.SerializedName;

public class NotificationCampaignItem implements Parcelable {

    public NotificationCampaignItem() {
    }

    @SerializedName("id")
    private int id;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("type")
    private String type;
    @SerializedName("object")
    private Object object;
    /**
     * The JSON key contentItem is read through getContent, and socialFeedPostData below is read
     * through getSocialFeed, so the getter names differ from the keys.
     */
    @SerializedName("contentItem")
    private Content contentItem;
    @SerializedName("socialFeedPostData")
    private SocialFeedDataModel socialFeedPostData;
    @SerializedName("interaction")
    private InteractionDetailsModel interaction;
    @SerializedName("user")
    private UserData user;
    @SerializedName("reward")
    private RewardClaim reward;
    @SerializedName("social-channel")
    private SocialChannelModel socialChannel;;

    public Content getContent() {
        return contentItem;
    }

    public InteractionDetailsModel getInteraction() {
        return interaction;
    }

    public int getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RewardClaim getReward() {
        return reward;
    }

    public SocialChannelModel getSocialChannel() {
        return socialChannel;
    }

    public SocialFeedDataModel getSocialFeed() {
        return socialFeedPostData;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Stores the content, then for each non-null comment builds its collapsed text from its own
     * comment string and its translated text, both using activity. contentItem must be non-null,
     * because its comments are read right away. A null or empty comment list just stores the
     * content, and null entries in the list are skipped.
     */
    public void setContentItemWithComments(Content contentItem, Activity activity) {
        this.contentItem = contentItem;
        if (this.contentItem.getComments() != null && this.contentItem.getComments().size()>0) {
            for (int i =0; i <this.contentItem.getComments().size(); i++) {
                if (this.contentItem.getComments().get(i)!=null){
                    this.contentItem.getComments().get(i).buildCollapsedText(activity,this.contentItem.getComments().get(i).getComment());
                    this.contentItem.getComments().get(i).buildTranslatedText(activity,true);
                  }
            }
        }
    }

    public void setInteraction(InteractionDetailsModel interaction) {
        this.interaction = interaction;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReward(RewardClaim reward) {
        this.reward = reward;
    }

    public void setSocialChannel(SocialChannelModel socialChannel) {
        this.socialChannel = socialChannel;
    }

    public void setSocialFeedPostData(SocialFeedDataModel socialFeedPostData) {
        this.socialFeedPostData = socialFeedPostData;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, type, content, social feed post, interaction, user, reward, social channel.
        // The Parcel constructor reads the same sequence, each nested model with its own class
        // loader.
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeParcelable(this.contentItem, flags);
        dest.writeParcelable(this.socialFeedPostData, flags);
        dest.writeParcelable(this.interaction, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.reward, flags);
        dest.writeParcelable(this.socialChannel, flags);
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * A nested model that was null when written reads back as null, matching writeParcelable of
     * null.
     */
    public NotificationCampaignItem(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.contentItem = in.readParcelable(Content.class.getClassLoader());
        this.socialFeedPostData = in.readParcelable(SocialFeedDataModel.class.getClassLoader());
        this.interaction = in.readParcelable(InteractionDetailsModel.class.getClassLoader());
        this.user = in.readParcelable(UserData.class.getClassLoader());
        this.reward = in.readParcelable(RewardClaim.class.getClassLoader());
        this.socialChannel = in.readParcelable(SocialChannelModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<NotificationCampaignItem> CREATOR = new Parcelable.Creator<NotificationCampaignItem>() {
        @Override
        public NotificationCampaignItem createFromParcel(Parcel source) {
            return new NotificationCampaignItem(source);
        }

        @Override
        public NotificationCampaignItem[] newArray(int size) {
            return new NotificationCampaignItem[size];
        }
    };


}
