/*
 * Holds a user's profile as Gson maps it from JSON: an id, a list of profile attributes, an image,
 * a language code and three point counts. After parsing, postProcess scans the attributes to fill
 * firstName and lastName. The object moves between Android components as a Parcelable whose
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.socialfeed.models.MediaData;

import java.util.ArrayList;

public class UserProfileDetails implements Parcelable, PostProcessable {
    @SerializedName("id")
    private int profileId;
    @SerializedName("attributes")
    private ArrayList<UserProfileAttribute> attributes;
    @SerializedName("image")
    private MediaData image;
    @SerializedName("langCode")
    private String langCode;
    @SerializedName("pointsEarned")
    private int pointsEarned;

    @SerializedName("pointsBalance")
    private int pointsBalance;

    @SerializedName("pointsRedeemed")
    private int pointsRedeemed;

    /**
     * firstName and lastName are filled by postProcess and are not in the parcel, so an
     * unparcelled instance has them null until postProcess runs again.
     */
    public String firstName;
    public String lastName;

    /**
     * Instantiates new profile details.
     */
    public UserProfileDetails() {

    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void postProcess() {

        if (attributes != null && !attributes.isEmpty()) {
            for (UserProfileAttribute attribute : attributes) {
                // An attribute named "firstname" or "lastname" in any letter case supplies that
                // name from its text, and the empty-name check skips attributes without a name. If
                // several attributes match, the last one in the list wins. Example: names
                // "FirstName" then "firstname" leave firstName set to the second attribute's text.
                if (!TextUtils.isEmpty(attribute.getAttributeName()))
                    if (attribute.getAttributeName().equalsIgnoreCase("firstname"))
                        setFirstName(attribute.getText());

                if (!TextUtils.isEmpty(attribute.getAttributeName()))
                    if (attribute.getAttributeName().equalsIgnoreCase("lastname"))
                        setLastName(attribute.getText());
            }
        }
    }


    /**
     * Instantiates new profile details.
     *
     * @param parcel the parcel
     */
    public UserProfileDetails(Parcel parcel) {
        profileId = parcel.readInt();
        // Attributes are rebuilt with UserProfileAttribute.CREATOR, which also restores each
        // attribute's nested choices.
        attributes = parcel.createTypedArrayList(UserProfileAttribute.CREATOR);
        image = parcel.readParcelable(MediaData.class.getClassLoader());
        langCode = parcel.readString();
        pointsEarned = parcel.readInt();
        pointsBalance = parcel.readInt();
        pointsRedeemed = parcel.readInt();
    }

    /**
     * Instance of (CREATOR).
     */
    public static final Creator<UserProfileDetails> CREATOR = new Creator<UserProfileDetails>() {
        @Override
        public UserProfileDetails createFromParcel(Parcel in) {
            return new UserProfileDetails(in);
        }

        @Override
        public UserProfileDetails[] newArray(int size) {
            return new UserProfileDetails[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(profileId);
        out.writeTypedList(attributes);
        out.writeParcelable(image, flags);
        out.writeString(langCode);
        out.writeInt(pointsEarned);
        out.writeInt(pointsBalance);
        out.writeInt(pointsRedeemed);
    }
}
