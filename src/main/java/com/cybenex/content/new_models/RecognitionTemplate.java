/*
 * Maps a recognition template from JSON through the @SerializedName keys and lets it pass between
 * screens as a Parcelable. writeToParcel writes the thirteen JSON fields and then the selected
 * flag, and the Parcel constructor, reached through CREATOR, reads them back in the same sequence,
 * so a picker's selection survives being handed to another screen. The image dimension and the
 * reward are nested Parcelables written with their class names, so those classes must be loadable
 * when the template is read.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.rewards.new_models.Reward;
import com.cybenex.socialfeed.models.FeedImageItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A recognition type (badge) the user can give: its names and texts, image and icon, the points
 * and reward it carries. The selected flag is local state of the pickers and is not sent.
 */
public class RecognitionTemplate implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("caption")
    private String caption;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;
    @Expose
    @SerializedName("imageDimension")
    private FeedImageItem imageDimension;
    @Expose
    @SerializedName("points")
    private int points;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("reward")
    private Reward reward;
    @Expose
    @SerializedName("rewardText")
    private String rewardText;

    private boolean selected;

    /**
     * No-arg constructor for Gson to create the object before it sets the fields.
     */
    public RecognitionTemplate() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public FeedImageItem getImageDimension() {
        return imageDimension;
    }

    public int getPoints() {
        return points;
    }

    public int getType() {
        return type;
    }

    public Reward getReward() {
        return reward;
    }

    public String getRewardText() {
        return rewardText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of the fields must stay the same as in RecognitionTemplate(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.description);
        dest.writeString(this.caption);
        dest.writeString(this.imageUrl);
        dest.writeString(this.iconUrl);
        // writeParcelable records the class name before the object, or a null marker, so a missing
        // image dimension comes back as null.
        dest.writeParcelable(this.imageDimension, flags);
        dest.writeInt(this.points);
        dest.writeInt(this.type);
        dest.writeParcelable(this.reward, flags);
        dest.writeString(this.rewardText);
        // The flag goes out as one byte, 1 for true and 0 for false, and the constructor turns it
        // back into a boolean.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    public RecognitionTemplate(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.description = in.readString();
        this.caption = in.readString();
        this.imageUrl = in.readString();
        this.iconUrl = in.readString();
        // readParcelable uses this class loader to load the class named in the parcel and find its
        // CREATOR.
        this.imageDimension = in.readParcelable(FeedImageItem.class.getClassLoader());
        this.points = in.readInt();
        this.type = in.readInt();
        this.reward = in.readParcelable(Reward.class.getClassLoader());
        this.rewardText = in.readString();
        // Any nonzero byte counts as selected, which matches the 1 or 0 that writeToParcel writes.
        this.selected = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by name when it rebuilds templates or template arrays
     * from a parcel.
     */
    public static final Creator<RecognitionTemplate> CREATOR = new Creator<RecognitionTemplate>() {
        public RecognitionTemplate createFromParcel(Parcel source) {
            return new RecognitionTemplate(source);
        }

        public RecognitionTemplate[] newArray(int size) {
            return new RecognitionTemplate[size];
        }
    };
}
