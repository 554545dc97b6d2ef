/*
 * Holds one profile attribute as Gson maps it from JSON through the SerializedName keys. Its
 * choices hold nested attributes of the same type, so attributes form a tree. The object moves
 * between Android components as a Parcelable: writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, and choices recurse through CREATOR. clone deep-copies
 * non-empty choice lists, while every other reference stays shared with the original, and
 * postProcess does nothing here.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.base.model.UserData;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class UserProfileAttribute  implements Parcelable,PostProcessable,Cloneable{
    @SerializedName("attributeId")
    private int attributeId;
    @SerializedName("id")
    private int itemId;
    @SerializedName("attributeType")
    private String attributeType;
    @SerializedName("attributeName")
    private String attributeName;
    @SerializedName("attributeLabel")
    private String attributeLabel;
    @SerializedName("mandatory")
    private boolean mandatory;
    /**
     * Boxed so skip can hold null as a third state besides true and false. It starts false, so
     * JSON without isSkip leaves it false because Gson runs the no-argument constructor, while an
     * explicit JSON null sets it to null.
     */
    @SerializedName("isSkip")
    private Boolean skip = false;
    @SerializedName("hint")
    private String hint;
    @SerializedName("countryFlag")
    private String countryFlag;
    /**
     * text and description have no SerializedName, so Gson maps them by field name from the keys
     * "text" and "description".
     */
    public String text;
    public String description;
    @SerializedName("userData")
    private UserData userData;

    @SerializedName("choices")
    private ArrayList<UserProfileAttribute> choices;

    @SerializedName("selected")
    private boolean selected;

    @SerializedName("value")
    private Object value;

    @SerializedName("isDefault")
    private boolean isDefault;

    @SerializedName("canEdit")
    private boolean canEdit;

    @SerializedName("displayedOnProfile")
    private boolean displayedOnProfile;

    public boolean enabled;

    /**
     * Instantiates a new Profile attribute.
     */
    public UserProfileAttribute() {

    }


    public Boolean getSkip() {
        return skip;
    }

    public void setSkip(Boolean skip) {
        this.skip = skip;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDisplayedOnProfile() {
        return displayedOnProfile;
    }
    public void setAttributeLabel(String attributeLabel) {
        this.attributeLabel = attributeLabel;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public void setChoices(ArrayList<UserProfileAttribute> choices) {
        this.choices = choices;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public ArrayList<UserProfileAttribute> getChoices() {
        return choices;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public String getAttributeName() {
        return attributeName;
    }


    public String getAttributeLabel() {
        return attributeLabel;
    }

    public String getDescription() {
        return description;
    }


    @Override
    public void postProcess() {

    }

    /**
     * Instantiates a new Profile attribute.
     *
     * @param parcel the parcel
     */
    public UserProfileAttribute(Parcel parcel) {

        // Every read here mirrors a write in writeToParcel at the same position. A field added to
        // only one side, or at different spots, makes every later field read from the wrong bytes.
        attributeId = parcel.readInt();
        itemId = parcel.readInt();
        attributeType = parcel.readString();
        attributeName = parcel.readString();
        attributeLabel = parcel.readString();
        mandatory = parcel.readByte() != 0;
        byte sk = parcel.readByte();
        // Decodes the one-byte skip state: 0 gives null, 1 gives true, and any other value gives
        // false, where writeToParcel writes 2 for false.
        skip = sk == 0 ? null : sk == 1;
        hint = parcel.readString();
        countryFlag = parcel.readString();
        text = parcel.readString();
        userData = parcel.readParcelable(UserData.class.getClassLoader());
        // Reads the list with this class's own CREATOR, so each nested choice runs this
        // constructor in turn. A list written as null comes back as null.
        choices = parcel.createTypedArrayList(CREATOR);
        selected = parcel.readByte()!=0;
        isDefault = parcel.readByte()!=0;
        canEdit = parcel.readByte()!=0;
        enabled = parcel.readByte()!=0;
        displayedOnProfile = parcel.readByte()!=0;
        description = parcel.readString();

    }

    /**
     * Instance of (CREATOR).
     */
    public static final Creator<UserProfileAttribute> CREATOR = new Creator<UserProfileAttribute>() {
        @Override
        public UserProfileAttribute createFromParcel(Parcel in) {
            return new UserProfileAttribute(in);
        }

        @Override
        public UserProfileAttribute[] newArray(int size) {
            return new UserProfileAttribute[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get attribute id int.
     *
     * @return the int
     */

    public int getAttributeId() {
        return attributeId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // super.clone gives a shallow copy, so the strings, userData and value are the same
            // objects as in the original.
            UserProfileAttribute userProfileAttribute = (UserProfileAttribute) super.clone();

            // Only a non-empty list is replaced. For a null or empty list the copy keeps the same
            // list reference, so adding to an empty choices list of the copy also changes the
            // original.
            if ((getChoices() != null) && (!getChoices().isEmpty())) {
                ArrayList<UserProfileAttribute> choices = new ArrayList<>();
                for (UserProfileAttribute attribute : getChoices()) {
                    // Each choice is cloned recursively, so choices are copied at every depth.
                    // Example: a root with two choices that each hold three gives a copy with 2 +
                    // 6 = 8 new choice objects.
                    choices.add((UserProfileAttribute) attribute.clone());
                }
                userProfileAttribute.setChoices(choices);
            }
            return userProfileAttribute;
        } catch (CloneNotSupportedException e) {
            // The new exception carries a fixed message and not the caught exception as its cause.
            throw new CloneNotSupportedException("CloneNotSupportedException");
        }
    }

    public String getHint() {
        return hint;
    }

    public String getText() {
        return text;
    }

    public UserData getUserData() {
        return userData;
    }

    public Object getValue() {
        return value;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Get item id.
     *
     * @return the int
     */

    public int getItemId() {
        return itemId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(attributeId);
        out.writeInt(itemId);
        out.writeString(attributeType);
        out.writeString(this.attributeName);
        out.writeString(this.attributeLabel);
        out.writeByte((byte) (mandatory ? 1 : 0));
        // Encodes skip in one byte: null as 0, true as 1 and false as 2, matching the decode in
        // the Parcel constructor.
        out.writeByte((byte) (skip == null ? 0 : skip ? 1 : 2));
        out.writeString(this.hint);
        out.writeString(this.countryFlag);
        out.writeString(this.text);
        out.writeParcelable(this.userData, flags);
        out.writeTypedList(this.choices);
        out.writeByte((byte) (selected ? 1 : 0));
        out.writeByte((byte) (isDefault ? 1 : 0));
        out.writeByte((byte) (canEdit ? 1 : 0));
        out.writeByte((byte) (enabled ? 1 : 0));
        out.writeByte((byte) (displayedOnProfile ? 1 : 0));
        out.writeString(this.description);
    }

}
