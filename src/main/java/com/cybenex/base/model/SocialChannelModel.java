/*
 * Social channel record parsed from JSON (name, description, media, app menu, posting permissions
 * and the public and member flags), plus state kept in code such as isSelected, isNew,
 * isAccessible and sortOrder. postProcess runs updateAccessible, which derives isAccessible from
 * isPublic and isMember. That flag is therefore current only after postProcess, or after an
 * explicit call once both values are set. isGlobal and isDefault both key on id -1, and the parcel
 * methods carry the JSON fields and the state kept in code in one fixed order.
 */
package com.cybenex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.socialfeed.models.MediaData;

public class SocialChannelModel implements Parcelable, PostProcessable {

    /**
     * App menu of the channel
     */
    @SerializedName(value = "appMenu")
    private AppMenu appMenu;

    /**
     * Determines if the user can request posting in a channel
     */
    @SerializedName(value = "canUsersRequestPosting")
    private boolean canUsersRequestPosting;


    /**
     * Channel description
     */
    @SerializedName(value = "description")
    private String description;

    /**
     * ID of the social channel
     */
    @SerializedName(value = "id")
    private int id;

    /**
     * Determines if you can post in the channel
     */
    @SerializedName(value = "canPostInChannel")
    private boolean canPostInChannel;


    /**
     * Determines if you have requested to post in the channel
     */
    @SerializedName(value = "hasRequestedPosting")
    private boolean hasRequestedPosting;

    /**
     * Channel image
     */
    @SerializedName(value = "media")
    private MediaData media;

    /**
     * Channel name
     */
    @SerializedName(value = "name")
    private String name;

    /**
     * Determines if the channel is public
     */
    @SerializedName(value = "isPublic")
    private Boolean isPublic;

    /**
     * Determines if the user already in the channel
     */
    @SerializedName(value = "isMember")
    private Boolean isMember;

    /**
     * Set through setSelected or directly; it is written to the parcel, so a selection survives
     * being passed between components.
     */
    public boolean isSelected;

    /**
     * Counts toward isDefault alongside the id -1 check.
     */
    public boolean isNew;

    /**
     * A derived value that only updateAccessible refreshes; setPublic and setMember leave it
     * unchanged, so call updateAccessible after changing either of them.
     */
    public boolean isAccessible;

    public int sortOrder;

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * loading is also filled from the JSON key isLoadingSocialChannels, so this setter overrides
     * whatever was parsed.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setMember(Boolean member) {
        isMember = member;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * Stays -1 when the JSON has no channelViewType key, because the field initializer runs before
     * Gson sets the fields it finds.
     */
    @SerializedName(value = "channelViewType")
    private int channelViewType = -1;

    public final void updateAccessible() {
        // Both flags must be known before the result can be true. Public true with member null
        // gives false, public false with member true gives true, and public null gives false
        // whatever member holds.
        if (isPublic != null && isMember != null) isAccessible = isPublic || isMember;
        else isAccessible = false;
    }

    @SerializedName(value = "uuid")
    private String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public AppMenu getAppMenu() {
        return appMenu;
    }

    @Override
    public void postProcess() {
        // Runs updateAccessible so isAccessible matches the parsed isPublic and isMember.
        updateAccessible();
    }

    public int getChannelViewType() {
        return channelViewType;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }


    public MediaData getMedia() {
        return media;
    }

    public Boolean getMember() {
        return isMember;
    }

    public String getName() {
        return name;
    }

    public Boolean getPublic() {
        return isPublic;
    }

    /**
     * attribute for checking channel loading state
     */
    @SerializedName(value = "isLoadingSocialChannels")
    private boolean loading;

    public String getUuid() {
        return uuid;
    }


    public boolean hasRequestedPosting() {
        return hasRequestedPosting;
    }

    public boolean canPostInChannel() {
        return canPostInChannel;
    }

    public void setCanPost(boolean canPostInChannel) {
        this.canPostInChannel = canPostInChannel;
    }

    public boolean canUsersRequestPosting() {
        return canUsersRequestPosting;
    }

    /**
     * True for a channel flagged as new or for the id -1 channel. For example, a new channel with
     * id 5 counts as default but not as global.
     */
    public boolean isDefault() {
        return isNew || id == -1;
    }

    /**
     * Id -1 marks the global channel (see PostFeedActivityNew.createGlobalChannel).
     */
    public boolean isGlobal() {
        return id == -1;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isAccessible() {
        return isAccessible;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setHasRequestedPosting(boolean hasRequestedPosting) {
        this.hasRequestedPosting = hasRequestedPosting;
    }

    public void setChannelViewType(int channelViewType) {
        this.channelViewType = channelViewType;
    }

    /**
     * The no-arg constructor lets Gson build the object while keeping the channelViewType default
     * of -1.
     */
    public SocialChannelModel() {
    }

    public static final Parcelable.Creator<SocialChannelModel> CREATOR = new Parcelable.Creator<SocialChannelModel>() {
        public SocialChannelModel createFromParcel(Parcel in) {
            return new SocialChannelModel(in);
        }
        public SocialChannelModel[] newArray (int size) {
            return new SocialChannelModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appMenu, flags);
        dest.writeByte(this.canUsersRequestPosting ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeInt(this.id);
        dest.writeByte(this.canPostInChannel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasRequestedPosting ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.media, flags);
        dest.writeString(this.name);
        // Three-state bytes for isPublic and isMember: null writes 0, true writes 1 and false
        // writes 2. The constructor maps 0 to null and any other byte to whether it equals 1.
        dest.writeByte((byte) (this.isPublic == null ? 0 : this.isPublic ? 1 : 2));
        dest.writeByte((byte) (this.isMember == null ? 0 : this.isMember ? 1 : 2));
        // The state kept in code (selection, new flag, derived accessibility and sort order) also
        // goes into the parcel, so a rebuilt model already carries isAccessible without running
        // updateAccessible again.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAccessible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.channelViewType);
        // loading is written after channelViewType and before uuid; the constructor reads it at
        // that same position.
        dest.writeByte(this.loading ? (byte) 1 : (byte) 0);
        dest.writeString(this.uuid);
    }

    /**
     * The read order matches writeToParcel field for field.
     */
    public SocialChannelModel(Parcel in) {
        this.appMenu = in.readParcelable(AppMenu.class.getClassLoader());
        this.canUsersRequestPosting = in.readByte() != 0;
        this.description = in.readString();
        this.id = in.readInt();
        this.canPostInChannel = in.readByte() != 0;
        this.hasRequestedPosting = in.readByte() != 0;
        this.media = in.readParcelable(MediaData.class.getClassLoader());
        this.name = in.readString();
        byte tmpIsPublic = in.readByte();
        // Decodes the three-state byte written for isPublic, so a missing value comes back as null
        // rather than false, and updateAccessible keeps treating it as unknown.
        this.isPublic = tmpIsPublic == 0 ? null : tmpIsPublic == 1;
        byte tmpIsMember = in.readByte();
        this.isMember = tmpIsMember == 0 ? null : tmpIsMember == 1;
        this.isSelected = in.readByte() != 0;
        this.isNew = in.readByte() != 0;
        this.isAccessible = in.readByte() != 0;
        this.sortOrder = in.readInt();
        this.channelViewType = in.readInt();
        this.loading = in.readByte() != 0;
        this.uuid = in.readString();
    }
}
