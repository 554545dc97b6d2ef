/*
 * Holds one set of app options parsed by Gson from JSON: an id, a default marker, a name, and nine
 * nested objects for events, general content, news, products, recognition, gamification, home
 * screen sorting, messages and social posts. Each SerializedName key fills the field below it.
 * Absent keys leave the Java defaults of 0, false or null. The object can also be flattened into
 * an Android Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. Each nested option is handed to its own Parcelable code.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppOptions implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("isDefault")
    private boolean isDefault;
    @SerializedName("contentEvent")
    private ContentEventOptions contentEventOptions;
    @SerializedName("contentGeneral")
    private ContentGeneralOptions contentGeneralOptions;
    @SerializedName("contentNews")
    private ContentNewsOptions contentNewsOptions;
    @SerializedName("contentProduct")
    private ContentProductOptions contentProductOptions;
    @SerializedName("contentRecognition")
    private ContentRecognitionOptions contentRecognitionOptions;
    @SerializedName("gamification")
    private GamificationOptions gamificationOptions;
    @SerializedName("homeScreenSorting")
    private HomeScreenSortingOptions homeScreenSortingOptions;
    @SerializedName("messages")
    private MessagesOptions messagesOptions;
    @SerializedName("name")
    private String name;
    @SerializedName("socialPost")
    private SocialPostOptions socialPostOptions;

    /**
     * No-argument constructor for Gson, so every field starts at its default before JSON values
     * are assigned.
     */
    public AppOptions() {
    }

    @Override
    public String toString() {
        // None of the nested option classes override toString, so each prints in Object's default
        // class-name-and-hash form. A null option prints as null.
        return "AppOptions{" +
                "id=" + id +
                ", isDefault=" + isDefault +
                ", contentEventOptions=" + contentEventOptions +
                ", contentGeneralOptions=" + contentGeneralOptions +
                ", contentNewsOptions=" + contentNewsOptions +
                ", contentProductOptions=" + contentProductOptions +
                ", contentRecognitionOptions=" + contentRecognitionOptions +
                ", gamificationOptions=" + gamificationOptions +
                ", homeScreenSortingOptions=" + homeScreenSortingOptions +
                ", messagesOptions=" + messagesOptions +
                ", name='" + name + '\'' +
                ", socialPostOptions=" + socialPostOptions +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means none of the flattened values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format. The Parcel constructor must read the same types
        // in the same sequence, so adding or moving a field means changing both methods together.
        dest.writeInt(this.id);
        // The boolean goes in as a byte value, 1 for true and 0 for false.
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
        // writeParcelable records the nested object's class name before its contents. A null
        // option is written as a null marker and read back as null.
        dest.writeParcelable(this.contentEventOptions, flags);
        dest.writeParcelable(this.contentGeneralOptions, flags);
        dest.writeParcelable(this.contentNewsOptions, flags);
        dest.writeParcelable(this.contentProductOptions, flags);
        dest.writeParcelable(this.contentRecognitionOptions, flags);
        dest.writeParcelable(this.gamificationOptions, flags);
        dest.writeParcelable(this.homeScreenSortingOptions, flags);
        dest.writeParcelable(this.messagesOptions, flags);
        dest.writeString(this.name);
        dest.writeParcelable(this.socialPostOptions, flags);
    }

    public AppOptions(Parcel in) {
        this.id = in.readInt();
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        this.isDefault = in.readByte() != 0;
        // The nested class's loader lets readParcelable resolve the class name stored by
        // writeParcelable and find that class's CREATOR.
        this.contentEventOptions = in.readParcelable(ContentEventOptions.class.getClassLoader());
        this.contentGeneralOptions = in.readParcelable(ContentGeneralOptions.class.getClassLoader());
        this.contentNewsOptions = in.readParcelable(ContentNewsOptions.class.getClassLoader());
        this.contentProductOptions = in.readParcelable(ContentProductOptions.class.getClassLoader());
        this.contentRecognitionOptions = in.readParcelable(ContentRecognitionOptions.class.getClassLoader());
        this.gamificationOptions = in.readParcelable(GamificationOptions.class.getClassLoader());
        this.homeScreenSortingOptions = in.readParcelable(HomeScreenSortingOptions.class.getClassLoader());
        this.messagesOptions = in.readParcelable(MessagesOptions.class.getClassLoader());
        // name is read between messagesOptions and socialPostOptions, exactly where writeToParcel
        // put it. Reading it anywhere else would shift every later value.
        this.name = in.readString();
        this.socialPostOptions = in.readParcelable(SocialPostOptions.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild AppOptions objects and arrays from a
     * Parcel.
     */
    public static final Creator<AppOptions> CREATOR = new Creator<AppOptions>() {
        @Override
        public AppOptions createFromParcel(Parcel source) {
            return new AppOptions(source);
        }

        @Override
        public AppOptions[] newArray(int size) {
            return new AppOptions[size];
        }
    };
}
