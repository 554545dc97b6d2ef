/*
 * Holds the permissions that decide what a user profile screen shows; Gson parses them from JSON
 * and they pass between Android components as a Parcelable. Eight flags are primitive booleans,
 * each written as one byte of 1 or 0. Four are nullable Booleans written as a three-state byte (0
 * for null, 1 for true, 2 for false), so an absent key survives the parcel as null. The only
 * constructor shown takes a Parcel.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserProfilePermissions implements Parcelable {

    @SerializedName("showUsersPostInProfile")
    private boolean showUsersPostInProfile;

    @SerializedName("showUsersRecognitionInProfile")
    private boolean showUsersRecognitionInProfile;

    @SerializedName("showMessageButtonInUserProfile")
    private boolean showMessageButtonInUserProfile;

    @SerializedName("showPointOnUserProfile")
    private boolean showPointOnUserProfile;

    @SerializedName("displayClaimRewardsOnUserProfile")
    private boolean displayClaimRewardsOnUserProfile;

    @SerializedName("canSendAndReceiveMessages")
    private boolean canSendAndReceiveMessages;

    @SerializedName("showSendMessageInFloatingButton")
    private boolean showSendMessageInFloatingButton;

    @SerializedName("showUsersContentPostInProfile")
    private boolean showUsersContentPostInProfile;

    /**
     * The nullable Booleans keep "not sent" apart from false. Callers of the getters below, apart
     * from isCurrencyEnabled, must handle null.
     */
    @SerializedName("showCurrencyMappingByVendor")
    private Boolean showCurrencyMappingByVendor;

    @SerializedName("showGiftCardCatalog")
    private Boolean showGiftCardCatalog;

    @SerializedName("showHubEngageRewardsCatalog")
    private Boolean showHubEngageRewardsCatalog;

    @SerializedName("showUserLeaderboards")
    private Boolean showUserLeaderboards;

    /**
     * Assigning this result straight to a boolean unboxes it and throws NullPointerException when
     * the showUserLeaderboards key was absent.
     */
    public Boolean isLeaderboardEnabled() {
        return showUserLeaderboards;
    }

    /**
     * This is its own copy of canSendAndReceiveMessages, parsed from this object's JSON and
     * separate from the field of the same key in MessagesPermissions.
     */
    public boolean getCanSendAndReceiveMessages() {
        return canSendAndReceiveMessages;
    }

    public boolean isClaimedRewardsEnabled() {
        return displayClaimRewardsOnUserProfile;
    }

    /**
     * Maps a missing key to false, so this getter never returns null. Null gives false, and a
     * parsed true or false is returned as it is.
     */
    public Boolean isCurrencyEnabled() {
        return showCurrencyMappingByVendor ==null?false: showCurrencyMappingByVendor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the value of the showGiftCardCatalog key unchanged, including null.
     */
    public Boolean isTangoRewardsEnabled() {
        return showGiftCardCatalog;
    }

    public Boolean isHubRewardsEnabled() {
        return showHubEngageRewardsCatalog;
    }

    public boolean getShowMessageButtonInUserProfile() {
        return showMessageButtonInUserProfile;
    }

    public boolean isPointsEnabled() {
        return showPointOnUserProfile;
    }

    public boolean isRecognitionAllowed() {
        return showUsersRecognitionInProfile;
    }

    public boolean isPostAllowed() {
        return showUsersPostInProfile;
    }

    public boolean isAnnouncementAllowed() {
        return showUsersContentPostInProfile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.showUsersPostInProfile ? 1 : 0));
        dest.writeByte((byte) (this.showUsersRecognitionInProfile ? 1 : 0));
        dest.writeByte((byte) (this.showMessageButtonInUserProfile ? 1 : 0));
        dest.writeByte((byte) (this.showPointOnUserProfile ? 1 : 0));
        dest.writeByte((byte) (this.displayClaimRewardsOnUserProfile ? 1 : 0));
        dest.writeByte((byte) (this.canSendAndReceiveMessages ? 1 : 0));
        dest.writeByte((byte) (this.showSendMessageInFloatingButton ? 1 : 0));
        dest.writeByte((byte) (this.showUsersContentPostInProfile ? 1 : 0));
        // Each nullable field becomes a three-state byte. For example, showGiftCardCatalog writes
        // 2 when false, 1 when true and 0 when null, and the constructor turns these back into
        // false, true and null.
        dest.writeByte((byte) (this.showCurrencyMappingByVendor==null ? 0 : this.showCurrencyMappingByVendor ? 1 : 2));
        dest.writeByte((byte) (this.showGiftCardCatalog==null ? 0 : this.showGiftCardCatalog ? 1 : 2));
        dest.writeByte((byte) (this.showHubEngageRewardsCatalog==null ? 0 : this.showHubEngageRewardsCatalog ? 1 : 2));
        dest.writeByte((byte) (this.showUserLeaderboards==null ? 0 : this.showUserLeaderboards ? 1 : 2));
    }

    public UserProfilePermissions(Parcel in) {

        // The first eight reads take the primitives in writeToParcel's order, and any nonzero byte
        // means true.
        this.showUsersPostInProfile = in.readByte() != 0;

        this.showUsersRecognitionInProfile = in.readByte() != 0;

        this.showMessageButtonInUserProfile = in.readByte() != 0;

        this.showPointOnUserProfile = in.readByte() != 0;

        this.displayClaimRewardsOnUserProfile = in.readByte() != 0;

        this.canSendAndReceiveMessages = in.readByte() != 0;

        this.showSendMessageInFloatingButton = in.readByte() != 0;

        this.showUsersContentPostInProfile = in.readByte() != 0;

        // One local byte is reused for the four nullable fields. A 0 gives null, a 1 gives true,
        // and any other value, such as 2, gives false because byteValue == 1 is false.
        byte byteValue = in.readByte();
        this.showCurrencyMappingByVendor = byteValue == 0 ? null : byteValue == 1;

        byteValue = in.readByte();
        this.showGiftCardCatalog = byteValue == 0 ? null : byteValue == 1;

        byteValue = in.readByte();
        this.showHubEngageRewardsCatalog = byteValue == 0 ? null : byteValue == 1;

        byteValue = in.readByte();
        this.showUserLeaderboards = byteValue == 0 ? null : byteValue == 1;
    }

    public static final Parcelable.Creator<UserProfilePermissions> CREATOR = new Parcelable.Creator<UserProfilePermissions>() {
        @Override
        public UserProfilePermissions createFromParcel(Parcel source) {
            return new UserProfilePermissions(source);
        }

        @Override
        public UserProfilePermissions[] newArray(int size) {
            return new UserProfilePermissions[size];
        }
    };
}
