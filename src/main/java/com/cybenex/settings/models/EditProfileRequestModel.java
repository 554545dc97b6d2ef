/*
 * Request body for a profile update: an image URL, a list of EditProfileAttribute entries, a
 * numeric id and two nullable opt-out flags. Gson turns it into JSON, and it can move between
 * components as a Parcel. Callers fill it through setters. writeToParcel emits the URL, the
 * attribute list, the id and then two three-state flag bytes. The Parcel constructor reads them
 * back in that order and delegates each list element to EditProfileAttribute.CREATOR.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class EditProfileRequestModel implements Parcelable {

    @SerializedName(value = "imageUrl")
    private String imageUrl;

    /**
     * The setter stores the list and the getter returns that same object, so later changes a
     * caller makes to the list show up in this request.
     */
    @SerializedName(value = "userAttributes")
    private ArrayList<EditProfileAttribute> userAttributes;

    /**
     * Primitive int, so an id that was never set is 0 in JSON output and in a Parcel.
     */
    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "doNotCelebrateBirthday")
    private Boolean doNotCelebrateBirthday;

    @SerializedName(value = "doNotCelebrateAnniversary")
    private Boolean doNotCelebrateAnniversary;

    public EditProfileRequestModel() {
    }

    public Boolean getDoNotCelebrateAnniversary() {
        return doNotCelebrateAnniversary;
    }

    public Boolean getDoNotCelebrateBirthday() {
        return doNotCelebrateBirthday;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<EditProfileAttribute> getUserAttributes() {
        return userAttributes;
    }

    public void setDoNotCelebrateAnniversary(Boolean doNotCelebrateAnniversary) {
        this.doNotCelebrateAnniversary = doNotCelebrateAnniversary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDoNotCelebrateBirthday(Boolean doNotCelebrateBirthday) {
        this.doNotCelebrateBirthday = doNotCelebrateBirthday;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUserAttributes(ArrayList<EditProfileAttribute> userAttributes) {
        this.userAttributes = userAttributes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        // writeTypedList records the element count followed by each element's own writeToParcel
        // output; a null list is written as a count of -1.
        dest.writeTypedList(this.userAttributes);
        dest.writeInt(this.id);
        // Nullable Booleans: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (doNotCelebrateBirthday == null ? 0 : doNotCelebrateBirthday ? 1 : 2));
        dest.writeByte((byte) (doNotCelebrateAnniversary == null ? 0 : doNotCelebrateAnniversary ? 1 : 2));
    }

    public EditProfileRequestModel(Parcel in) {
        this.imageUrl = in.readString();
        // createTypedArrayList returns null for a count of -1, so a null list round-trips as null
        // rather than as an empty list.
        this.userAttributes = in.createTypedArrayList(EditProfileAttribute.CREATOR);
        this.id = in.readInt();
        byte tmpDoNotCelebrateBirthday = in.readByte();
        doNotCelebrateBirthday = tmpDoNotCelebrateBirthday == 0 ? null : tmpDoNotCelebrateBirthday == 1;
        byte tmpDoNotCelebrateAnniversary = in.readByte();
        // A stored 2 fails the comparison with 1, so the flag becomes false; a stored 0 restores
        // null.
        doNotCelebrateAnniversary = tmpDoNotCelebrateAnniversary == 0 ? null : tmpDoNotCelebrateAnniversary == 1;
    }

    public static final Creator<EditProfileRequestModel> CREATOR = new Creator<EditProfileRequestModel>() {
        @Override
        public EditProfileRequestModel createFromParcel(Parcel in) {
            return new EditProfileRequestModel(in);
        }

        @Override
        public EditProfileRequestModel[] newArray(int size) {
            return new EditProfileRequestModel[size];
        }
    };
}
