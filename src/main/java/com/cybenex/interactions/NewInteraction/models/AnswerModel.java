/*
 * Holds one answer option of an interaction question as Gson fills it from the SerializedName
 * keys, together with client-side display state, and lets it travel between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor move all sixteen fields, server and
 * client ones alike, in one fixed order, so the two methods must change together. The two
 * MediaData fields travel as nested parcelables. The user, location and department lists travel as
 * typed lists rebuilt through each element type's CREATOR.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.Department;
import com.cybenex.base.model.UserData;
import com.cybenex.location.new_models.Location;
import com.cybenex.socialfeed.models.MediaData;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Answer option of an interaction question; fields tagged with SerializedName are filled from the keys named
 * in the annotation, while label, selected and highlighted are set only on the client.
 */
public class AnswerModel implements Parcelable {

    @SerializedName("answerText")
    private String answerText;

    @SerializedName("correct")
    private boolean correct;

    @SerializedName("id")
    private int id;

    @SerializedName("isDefault")
    private boolean isDefault;

    @SerializedName("rank")
    private int rank;

    @SerializedName("position")
    private int position;

    @SerializedName("other")
    private String other;

    @SerializedName("image")
    private MediaData image;

    /**
     * Starts as an empty string, so getLabel returns non-null on a freshly built object; after a
     * parcel round trip it holds whatever was written, which is null only if setLabel(null) was
     * called.
     */
    public String label = "";

    /**
     * Client-side UI state with no SerializedName key, so it is carried across a parcel but never read from
     * the server payload.
     */
    public boolean selected;
    /**
     * Client-only like selected and parcelled the same way, as its own byte written right after
     * selected.
     */
    public boolean highlighted;
    @SerializedName("media")
    private MediaData media;

    @SerializedName("hubUsers")
    private ArrayList<UserData> users;

    @SerializedName("locations")
    private ArrayList<Location> locations;

    @SerializedName("departments")
    private ArrayList<Department> departments;


    @SerializedName("comment")
    private String comment;


    public String getAnswerText() {
        return answerText;
    }

    public String getComment() {
        return comment;
    }

    public ArrayList<Department> getDepartments() {
        return departments;
    }

    public ArrayList<UserData> getUsers() {
        return users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public MediaData getImage() {
        return image;
    }

    public ArrayList<Location> getLocations() {
        return locations;
    }

    public MediaData getMedia() {
        return media;
    }

    public String getOther() {
        return other;
    }

    public String getLabel() {
        return label;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(MediaData image) {
        this.image = image;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }



    /**
     * Android rebuilds an AnswerModel through this field, so it must stay public, static, final
     * and named CREATOR; createFromParcel delegates to the Parcel constructor and newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<AnswerModel> CREATOR = new Parcelable.Creator<AnswerModel>() {
        @Override
        public AnswerModel createFromParcel(Parcel in) {
            return new AnswerModel(in);
        }

        @Override
        public AnswerModel[] newArray(int size) {
            return new AnswerModel[size];
        }
    };

    public AnswerModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read contract: the Parcel constructor reads these values back in
        // exactly this sequence. Inserting, removing or reordering one here without the same
        // change there shifts every later value into the wrong field.
        dest.writeInt(this.id);
        dest.writeString(this.answerText);
        // A boolean travels as one byte, 1 or 0, which the reader turns back into a boolean with
        // != 0.
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
        dest.writeInt(this.position);
        // writeParcelable accepts null and records it, so an answer without an image reads back
        // with image null.
        dest.writeParcelable(this.image, flags);
        dest.writeByte((byte) (this.correct ? 1 : 0));
        dest.writeInt(this.rank);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeByte((byte) (this.highlighted ? 1 : 0));
        dest.writeString(this.label);
        dest.writeParcelable(this.media, flags);
        // writeTypedList writes the size and then each element; a null list is written as -1 and
        // createTypedArrayList returns null for it, so null and empty lists stay distinct after
        // the round trip.
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.locations);
        dest.writeTypedList(this.departments);
        dest.writeString(this.comment);
        dest.writeString(this.other);
    }

    public AnswerModel(Parcel in) {
        this.id = in.readInt();
        this.answerText = in.readString();
        this.isDefault = in.readByte() != 0;
        this.position = in.readInt();
        // MediaData's class loader is passed so the nested parcelable's class can be resolved when
        // it is unmarshalled.
        this.image = in.readParcelable(MediaData.class.getClassLoader());
        this.correct = in.readByte() != 0;
        this.rank = in.readInt();
        this.selected = in.readByte() != 0;
        this.highlighted = in.readByte() != 0;
        this.label = in.readString();
        this.media = in.readParcelable(MediaData.class.getClassLoader());
        this.users = in.createTypedArrayList(UserData.CREATOR);
        this.locations = in.createTypedArrayList(Location.CREATOR);
        this.departments = in.createTypedArrayList(Department.CREATOR);
        this.comment = in.readString();
        this.other = in.readString();
    }
}
