/*
 * Models one call-to-action on a notification campaign, where a type string chooses which of five
 * nested payloads applies: web link, app referral, app menu, video or scan. applyCampaignDisplay
 * turns the type and payload into ready-to-show label, sub text, extra text, icon and circle color
 * values kept in public fields. Those display fields are written to the Parcel with the type and
 * payloads, so an action that is ready to display keeps its values after passing through a Parcel
 * without recomputing them.
 */
package com.cybenex.dashboard.newmodels.notificationmodels;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cybenex.app.model.AppReferral;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.socialfeed.models.FeedVideoItem;

import app.resources3.DrawableIds;
import app.resources3.StringResources;

import com.google.gson.annotations.SerializedName;

public class NotificationCampaignAction implements Parcelable, PostProcessable {

    /**
     * Reads fields in the order writeToParcel writes them: type, the five payloads, then
     * labelText, iconRes, subText, extraText and circleColorRes. Each nested payload is read with
     * its own class loader.
     */
    public NotificationCampaignAction(Parcel in) {
        this.type = in.readString();
        this.video = in.readParcelable(FeedVideoItem.class.getClassLoader());
        this.scan = in.readParcelable(ARScan.class.getClassLoader());
        this.webLink = in.readParcelable(Weblink.class.getClassLoader());
        this.appReferral = in.readParcelable(AppReferral.class.getClassLoader());
        this.appMenu = in.readParcelable(AppMenu.class.getClassLoader());
        this.labelText = in.readString();
        this.iconRes = in.readInt();
        this.subText = in.readString();
        this.extraText = in.readString();
        this.circleColorRes = in.readInt();
    }

    public AppMenu getAppMenu() {
        return appMenu;
    }

    public AppReferral getAppReferral() {
        return appReferral;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getCircleColorRes() {
        return circleColorRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getSubText() {
        return subText;
    }


    @SerializedName("app-referral")
    private AppReferral appReferral;

    @SerializedName("app-menu")
    private AppMenu appMenu;


    /**
     * Display fields filled by applyCampaignDisplay; iconRes and circleColorRes hold DrawableIds
     * values rather than colors or drawables themselves.
     */
    public String labelText;
    public int iconRes;
    public String subText;
    public String extraText;
    public int circleColorRes;

    @SerializedName("object")
    private Object object;
    @SerializedName("type")
    private String type;
    @SerializedName("video")
    private FeedVideoItem video;
    @SerializedName("scan")
    private ARScan scan;
    @SerializedName("web-link")
    private Weblink webLink;


    public Object getObject() {
        return object;
    }

    public ARScan getScan() {
        return scan;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getType() {
        return type;
    }

    public FeedVideoItem getVideo() {
        return video;
    }

    public Weblink getWebLink() {
        return webLink;
    }


    /**
     * Writes display values into this instance from the given action's type and payload; action
     * may be this same instance. Both action and context must be non-null. An empty or
     * unrecognized type leaves every display field unchanged. Each known type sets all five
     * display fields, and falls back to a StringResources label when the payload or its title is
     * missing.
     */
    public void applyCampaignDisplay(Context context, NotificationCampaignAction action) {
        if (!TextUtils.isEmpty(action.getType())) {
            switch (action.getType()) {

                case "web-link":
                    if (action.getWebLink() != null) {
                        // Example: a web link titled "Shop now" gives labelText "Shop now"; a null
                        // or empty title, or no web link at all, gives the campaign_weblink
                        // string.
                        this.labelText = !TextUtils.isEmpty(action.getWebLink().getTitle()) ? action.getWebLink().getTitle() : context.getString(StringResources.campaign_weblink);
                        this.subText = "";
                        this.extraText = "";
                    } else {
                        this.labelText = context.getString(StringResources.campaign_weblink);
                        this.subText = "";
                        this.extraText = "";
                    }

                    this.iconRes = DrawableIds.ic_weblink_cap;
                    this.circleColorRes = DrawableIds.circular_bg;
                    break;
                case "app-referral":
                    if (action.getAppReferral() != null) {
                        this.labelText = !TextUtils.isEmpty(action.getAppReferral().getTitle()) ? action.getAppReferral().getTitle() : context.getString(StringResources.campaign_referral);
                        this.subText = "";
                        this.extraText = "";
                    } else {
                        this.labelText = context.getString(StringResources.campaign_referral);
                        this.subText = "";
                        this.extraText = "";
                    }

                    this.iconRes = DrawableIds.ic_referral_cap;
                    this.circleColorRes = DrawableIds.circle_orange;
                    break;

                // app-menu is the only case that puts a value in subText: the menu icon URL, or ""
                // when that URL is empty.
                case "app-menu":
                    if (action.getAppMenu() != null) {
                        // Example: with a menu label of Offers, the label becomes the open string,
                        // a space, then Offers, and an empty label falls back to campaign_menu.
                        // With no menu payload, the else branch uses campaign_menu alone, with no
                        // open prefix.
                        this.labelText = context.getString(StringResources.open) + " "
                                + (!TextUtils.isEmpty(action.getAppMenu().getLabel()) ? action.getAppMenu().getLabel() : context.getString(StringResources.campaign_menu));
                        this.subText = !TextUtils.isEmpty(action.getAppMenu().getIconUrl()) ? action.getAppMenu().getIconUrl() : "";
                        this.extraText = "";
                    } else {
                        this.labelText = context.getString(StringResources.campaign_menu);
                        this.subText = "";
                        this.extraText = "";
                    }
                    this.iconRes = DrawableIds.ic_menu_cap;
                    this.circleColorRes = DrawableIds.circle_skyblue;

                    break;
                // The video label does not depend on the payload; both branches use
                // campaign_video.
                case "video":
                    if (action.getVideo() != null) {
                        this.labelText = context.getString(StringResources.campaign_video);
                        this.subText = "";
                        this.extraText = "";
                    } else {
                        this.labelText = context.getString(StringResources.campaign_video);
                        this.subText = "";
                        this.extraText = "";
                    }
                    this.iconRes = DrawableIds.ic_video_cap;
                    this.circleColorRes = DrawableIds.circle_green;
                    break;
                case "scan":
                    if (action.getScan() != null) {
                        // Same title-or-fallback rule as web-link, using the ARScan title and
                        // campaign_scan.
                        this.labelText = !TextUtils.isEmpty(action.getScan().getTitle()) ? action.getScan().getTitle() : context.getString(StringResources.campaign_scan);
                        this.subText = "";
                        this.extraText = "";
                    } else {
                        this.labelText = context.getString(StringResources.campaign_scan);
                        this.subText = "";
                        this.extraText = "";
                    }
                    this.iconRes = DrawableIds.ic_scanner_cap;
                    this.circleColorRes = DrawableIds.circle_red;
                    break;

                default:
                    break;
            }
        }
    }

    public void setAppMenu(AppMenu appMenu) {
        this.appMenu = appMenu;
    }

    public void setAppReferral(AppReferral appReferral) {
        this.appReferral = appReferral;
    }

    public void setScan(ARScan scan) {
        this.scan = scan;
    }

    public void setVideo(FeedVideoItem video) {
        this.video = video;
    }

    public void setWebLink(Weblink webLink) {
        this.webLink = webLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: type, the five payloads, then the display fields. This must match the Parcel
        // constructor step for step.
        dest.writeString(this.type);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.scan, flags);
        dest.writeParcelable(this.webLink, flags);
        dest.writeParcelable(this.appReferral, flags);
        dest.writeParcelable(this.appMenu, flags);
        dest.writeString(this.labelText);
        dest.writeInt(this.iconRes);
        dest.writeString(this.subText);
        dest.writeString(this.extraText);
        dest.writeInt(this.circleColorRes);
    }

    public static final Parcelable.Creator<NotificationCampaignAction> CREATOR = new Parcelable.Creator<NotificationCampaignAction>() {
        @Override
        public NotificationCampaignAction createFromParcel(Parcel source) {
            return new NotificationCampaignAction(source);
        }

        @Override
        public NotificationCampaignAction[] newArray(int size) {
            return new NotificationCampaignAction[size];
        }
    };

    /**
     * Leaves the object unchanged; display fields come from applyCampaignDisplay or direct
     * assignment to the public fields.
     */
    @Override
    public void postProcess() {
    }
}
