/*
 * Holds one permission set that Gson fills from JSON through the @SerializedName keys. It groups
 * per-feature permission objects for events, news posts, products, recognition, gamification, home
 * screen sorting, messages, social posts, milestones, tabs and search under an id, a default flag
 * and a name. Callers read the nested objects through getters and then query each one for its own
 * flags. The whole tree can also be flattened into an Android Parcel and rebuilt through CREATOR.
 * writeToParcel and the Parcel constructor walk the fields in one fixed sequence that both must
 * keep.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppPermissions implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("isDefault")
    private boolean isDefault;
    @SerializedName("contentEvent")
    private ContentEventPermissions contentEvent;
    /**
     * Gson reads the JSON key "contentPost" into this news field. Renaming the field or getter is
     * harmless, but the annotation string must keep matching the incoming key, or the field stays
     * null.
     */
    @SerializedName("contentPost")
    private ContentNewsPermissions contentNews;
    @SerializedName("contentProduct")
    private ContentProductPermissions contentProduct;
    @SerializedName("contentRecognition")
    private ContentRecognitionPermissions contentRecognition;
    @SerializedName("gamification")
    private GamificationPermissions gamification;
    @SerializedName("homeScreenSorting")
    private HomeScreenSortingPermissions homeScreenSorting;
    @SerializedName("messages")
    private MessagesPermissions messages;
    @SerializedName("name")
    private String name;
    @SerializedName("socialPost")
    private SocialPostPermissions socialPost;
    @SerializedName("contentMilestone")
    private ContentMilestone contentMilestone;

    @SerializedName("appTab")
    private HETab appTab;
    @SerializedName("search")
    private HESearch search;


    public HETab getAppTab() {
        return appTab;
    }

    public ContentEventPermissions getContentEvent() {
        return contentEvent;
    }

    public ContentMilestone getContentMilestone() {
        return contentMilestone;
    }

    public ContentNewsPermissions getContentNews() {
        return contentNews;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContentProductPermissions getContentProduct() {
        return contentProduct;
    }

    public ContentRecognitionPermissions getContentRecognition() {
        return contentRecognition;
    }

    public HomeScreenSortingPermissions getHomeScreenSorting() {
        return homeScreenSorting;
    }

    public MessagesPermissions getMessages() {
        return messages;
    }

    public HESearch getSearch() {
        return search;
    }

    public SocialPostPermissions getSocialPost() {
        return socialPost;
    }

    /**
     * Nested objects are concatenated through their own toString, and a null one prints as "null".
     * The name is wrapped in single quotes, so a null name shows as 'null'.
     */
    @Override
    public String toString() {
        return "AppPermissions{" +
                "id=" + id +
                ", isDefault=" + isDefault +
                ", contentEventPermissions=" + contentEvent +
                ", contentNewsPermissions=" + contentNews +
                ", contentProductPermissions=" + contentProduct +
                ", contentRecognitionPermissions=" + contentRecognition +
                ", gamificationPermissions=" + gamification +
                ", homeScreenSortingPermissions=" + homeScreenSorting +
                ", messagesPermissions=" + messages +
                ", name='" + name + '\'' +
                ", socialPostPermissions=" + socialPost +
                '}';
    }

    /**
     * Each value written here is read back by AppPermissions(Parcel) in the same position and with
     * the matching read method. Adding, removing or swapping a line on only one side shifts every
     * later read onto another field's data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // A boolean travels as byte 1 or 0; the reader maps any nonzero byte to true, so false,
        // true, false round-trips as 0, 1, 0.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        // writeParcelable stores the nested object's class name ahead of its fields. A null field
        // is written as a null marker and reads back as null, so missing sections survive the
        // round trip.
        dest.writeParcelable(this.contentEvent, flags);
        dest.writeParcelable(this.contentNews, flags);
        dest.writeParcelable(this.contentProduct, flags);
        dest.writeParcelable(this.contentRecognition, flags);
        dest.writeParcelable(this.gamification, flags);
        dest.writeParcelable(this.homeScreenSorting, flags);
        dest.writeParcelable(this.messages, flags);
        dest.writeString(this.name);
        dest.writeParcelable(this.socialPost, flags);
        dest.writeParcelable(this.contentMilestone, flags);
        dest.writeParcelable(this.appTab, flags);
        dest.writeParcelable(this.search, flags);
    }

    /**
     * All fields start at Java defaults (0, false, null). Gson can use this constructor before it
     * copies in the keys present in the JSON, so absent keys leave those defaults.
     */
    public AppPermissions() {
    }

    /**
     * The Parcel must be positioned at the start of data written by writeToParcel. Each read
     * consumes exactly what the matching write produced.
     */
    public AppPermissions(Parcel in) {
        this.id = in.readInt();
        this.isDefault = in.readByte() != 0;
        // The nested class's loader lets readParcelable resolve the class name stored in the
        // parcel and find its CREATOR.
        this.contentEvent = in.readParcelable(ContentEventPermissions.class.getClassLoader());
        this.contentNews = in.readParcelable(ContentNewsPermissions.class.getClassLoader());
        this.contentProduct = in.readParcelable(ContentProductPermissions.class.getClassLoader());
        this.contentRecognition = in.readParcelable(ContentRecognitionPermissions.class.getClassLoader());
        this.gamification = in.readParcelable(GamificationPermissions.class.getClassLoader());
        this.homeScreenSorting = in.readParcelable(HomeScreenSortingPermissions.class.getClassLoader());
        this.messages = in.readParcelable(MessagesPermissions.class.getClassLoader());
        this.name = in.readString();
        this.socialPost = in.readParcelable(SocialPostPermissions.class.getClassLoader());
        this.contentMilestone = in.readParcelable(ContentMilestone.class.getClassLoader());
        this.appTab = in.readParcelable(HETab.class.getClassLoader());
        this.search = in.readParcelable(HESearch.class.getClassLoader());
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<AppPermissions> CREATOR = new Creator<AppPermissions>() {
        @Override
        public AppPermissions createFromParcel(Parcel source) {
            return new AppPermissions(source);
        }

        @Override
        public AppPermissions[] newArray(int size) {
            return new AppPermissions[size];
        }
    };
}
