/*
 * Models one node of a menu tree as parsed from JSON: its type, labels, icon, display flags,
 * options, nested sub menus and attached social-channel and leaderboard data, plus loading flags a
 * caller can toggle. clone copies the node and recursively clones its sub menus, so child nodes in
 * the copy are separate objects while options and the other lists stay shared. equals and hashCode
 * cover the same set of fields, and writeToParcel and the Parcel constructor must list fields in
 * one shared order. getDeeplinkMenuType converts the menu type into a deep link category value.
 */
package com.cybenex.dashboard.newmodels.menumodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.LeaderboardModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class AppMenu implements Parcelable, PostProcessable, Cloneable {

    @SerializedName("appMenuType")
    private int appMenuType; //For mapping different content or functionality modules

    @SerializedName("id")
    private int id;

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("label")
    private String label;


    @SerializedName("showInQuickLaunch")
    private boolean showInQuickLaunch;//For smart action bar or quick launch view

    /**
     * Defaults to true; Gson builds objects through the no-arg constructor, so this default holds
     * when the JSON omits showLabel.
     */
    @SerializedName("showLabel")
    private boolean showLabel = true;


    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("hasSubMenu")
    private boolean hasSubMenu;

    /**
     * Parceled with writeParcelable, so the Parcel order defined by AppMenuOptions applies inside
     * this one.
     */
    @SerializedName("options")
    private AppMenuOptions options;

    /**
     * Children are AppMenu nodes themselves, so clone, equals, hashCode and parceling all recurse
     * through this list.
     */
    @SerializedName("subMenus")
    private ArrayList<AppMenu> subMenus;

    /**
     * Boxed so an absent order stays null; it is parceled as a presence byte and, when present,
     * the int.
     */
    @SerializedName("order")
    private Integer order;

    @SerializedName("canSubmit")
    private boolean canSubmit;

    @SerializedName("sortType")
    private Integer sortType;

    @SerializedName("badgeCount")
    private int badgeCount;

    @SerializedName("menuSubType")
    private int menuSubType;

    /**
     * -1 is the value kept when the JSON has no channelViewType; the Parcel constructor overwrites
     * it with the parceled value.
     */
    @SerializedName("channelViewType")
    private int channelViewType = -1;

    @SerializedName("isPreviousLeaderboardExist")
    private boolean isPreviousLeaderboardExist;

    /**
     * No method of this class assigns it; it is parceled and takes part in equals and hashCode.
     */
    public int labelVisibility;

    @SerializedName("socialChannelList")
    private ArrayList<SocialChannelModel> socialChannelList;

    @SerializedName("leaderBoardList")
    private ArrayList<LeaderboardModel> leaderBoardList;
    /**
     * Loading flags are plain state changed through their setters; they also take part in
     * equality, so toggling one makes a node unequal to a copy taken before the change.
     */
    @SerializedName("isLoadingSocialChannels")
    private boolean isLoadingSocialChannels;
    @SerializedName("isLoadingLeaderboard")

    private boolean isLoadingLeaderboard;

    @SerializedName("socialChannelModel")

    private SocialChannelModel socialChannelModel;
    @SerializedName("rankType")

    private int rankType;

    public SocialChannelModel getSocialChannelModel() {
        return socialChannelModel;
    }

    public Integer getSortType() {
        return sortType;
    }

    public ArrayList<AppMenu> getSubMenus() {
        return subMenus;
    }

    public int getAppMenuType() {
        return appMenuType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isCanSubmit() {
        return canSubmit;
    }

    public boolean isHasSubMenu() {
        return hasSubMenu;
    }

    public boolean isLoadingLeaderboard() {
        return isLoadingLeaderboard;
    }

    public boolean isLoadingSocialChannels() {
        return isLoadingSocialChannels;
    }

    public boolean isShowInQuickLaunch() {
        return showInQuickLaunch;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setCanSubmit(boolean canSubmit) {
        this.canSubmit = canSubmit;
    }

    public void setChannelViewType(int channelViewType) {
        this.channelViewType = channelViewType;
    }

    public void setHasSubMenu(boolean hasSubMenu) {
        this.hasSubMenu = hasSubMenu;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLoadingLeaderboard(boolean loadingLeaderboard) {
        isLoadingLeaderboard = loadingLeaderboard;
    }

    public void setLoadingSocialChannels(boolean loadingSocialChannels) {
        isLoadingSocialChannels = loadingSocialChannels;
    }

    public void setMenuSubType(int menuSubType) {
        this.menuSubType = menuSubType;
    }


    /**
     * Does nothing; the menu has no step to run after parsing.
     */
    @Override
    public void postProcess() {
    }

    public void setOptions(AppMenuOptions options) {
        this.options = options;
    }


    public int getBadgeCount() {
        return badgeCount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AppMenu appMenuClone;
        try {
            // super.clone gives a shallow copy: options, iconUrl, the social and leaderboard lists
            // and the social channel model are shared with the original.
            appMenuClone = (AppMenu) super.clone();
            // When subMenus is null or empty the copy keeps the same reference, so both nodes
            // share that list.
            if (this.getSubMenus() != null && !this.getSubMenus().isEmpty()) {
                ArrayList<AppMenu> subMenus = new ArrayList<>();
                // Each child is cloned through this same method, so a tree of any depth is copied
                // node by node; a root with two children, each holding one child, yields five new
                // AppMenu objects, one per node.
                for (AppMenu menu : this.getSubMenus())
                    subMenus.add((AppMenu) menu.clone());

                appMenuClone.setSubMenus(subMenus);
            }
            return appMenuClone;
        } catch (CloneNotSupportedException e) {
            // Rethrows as a new CloneNotSupportedException, so callers still see the checked
            // exception declared on clone.
            throw new CloneNotSupportedException("CloneNotSupportedException");
        }
    }

    public int getChannelViewType() {
        return channelViewType;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppMenu)) return false;
        AppMenu appMenu = (AppMenu) o;
        // Written as any-difference ? false : true, so it returns true only when all thirteen
        // primitive comparisons match and all ten Objects.equals checks pass. Objects.equals
        // treats two nulls as equal, and the subMenus lists compare element by element through
        // this same equals.
        return
                getAppMenuType() != appMenu.getAppMenuType() ||
                        getId() != appMenu.getId() ||
                        isShowInQuickLaunch() != appMenu.isShowInQuickLaunch() ||
                        isShowLabel() != appMenu.isShowLabel() ||
                        isHasSubMenu() != appMenu.isHasSubMenu() ||
                        isCanSubmit() != appMenu.isCanSubmit() ||
                        getBadgeCount() != appMenu.getBadgeCount() ||
                        getLabelVisibility() != appMenu.getLabelVisibility() ||
                        getMenuSubType() != appMenu.getMenuSubType() ||
                        getChannelViewType() != appMenu.getChannelViewType() ||
                        isLoadingSocialChannels() != appMenu.isLoadingSocialChannels() ||
                        isLoadingLeaderboard() != appMenu.isLoadingLeaderboard() ||
                        getRankType() != appMenu.getRankType() ||
                        !Objects.equals(getUniqueId(), appMenu.getUniqueId()) ||
                        !Objects.equals(getLabel(), appMenu.getLabel()) ||
                        !Objects.equals(getOrder(), appMenu.getOrder()) ||
                        !Objects.equals(getOptions(), appMenu.getOptions()) ||
                        !Objects.equals(getSubMenus(), appMenu.getSubMenus()) ||
                        !Objects.equals(getIconUrl(), appMenu.getIconUrl()) ||
                        !Objects.equals(getSortType(), appMenu.getSortType()) ||
                        !Objects.equals(getSocialChannelList(), appMenu.getSocialChannelList()) ||
                        !Objects.equals(getLeaderBoardList(), appMenu.getLeaderBoardList()) ||
                        !Objects.equals(getSocialChannelModel(), appMenu.getSocialChannelModel()) ? false : true;
    }

    public String getIconUrl() {
        return iconUrl;

    }

    public void setPreviousLeaderboardExist(boolean previousLeaderboardExist) {
        isPreviousLeaderboardExist = previousLeaderboardExist;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getId() {
        return id;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    @Override
    public int hashCode() {
        // Hashes the same twenty-three values that equals compares, so equal menus always hash
        // alike; the subMenus list hashes each child recursively.
        return Objects.hash(getAppMenuType(), getId(), getLabel(), isShowInQuickLaunch(), isShowLabel(), getOrder(), isHasSubMenu(), getOptions(), getSubMenus(), getIconUrl(),
                isCanSubmit(), getSortType(), getBadgeCount(), getLabelVisibility(), getUniqueId(), getMenuSubType(), getChannelViewType(),
                getSocialChannelList(), getLeaderBoardList(), isLoadingSocialChannels(), isLoadingLeaderboard(),
                getSocialChannelModel(), getRankType());
    }

    public String getLabel() {
        return label;
    }

    public int getLabelVisibility() {
        return labelVisibility;
    }

    public void setSocialChannelModel(SocialChannelModel socialChannelModel) {
        this.socialChannelModel = socialChannelModel;
    }

    public void setSubMenus(ArrayList<AppMenu> subMenus) {
        this.subMenus = subMenus;
    }

    public ArrayList<LeaderboardModel> getLeaderBoardList() {
        return leaderBoardList;
    }

    public void setAppMenuType(int appMenuType) {
        this.appMenuType = appMenuType;
    }

    public int getMenuSubType() {
        return menuSubType;
    }

    public AppMenuOptions getOptions() {
        return options;
    }

    public Integer getOrder() {
        return order;
    }

    public boolean isPreviousLeaderboardExist() {
        return isPreviousLeaderboardExist;
    }

    public int getRankType() {
        return rankType;
    }

    @Override
    public String toString() {
        // Builds a log string; nested options and sub menus print through their own toString.
        return "AppMenu{" +
                "type=" + appMenuType +
                ", id=" + id +
                ", label='" + label + '\'' +
                ", showInQuickLaunch=" + showInQuickLaunch +
                ", showLabel=" + showLabel +
                ", order=" + order +
                ", hasSubMenu=" + hasSubMenu +
                ", options=" + options +
                ", subMenus=" + subMenus +
                ", icon=" + iconUrl + '\'' +
                ", canSubmit=" + canSubmit +
                ", sortType=" + sortType +
                ", badgeCount=" + badgeCount +
                ", labelVisibility=" + labelVisibility +
                ", menuSubType=" + menuSubType +
                ", socialChannelList=" + socialChannelList +
                ", leaderboardList=" + leaderBoardList +
                ", isLoadingSocialChannels=" + isLoadingSocialChannels +
                ", isLoadingLeaderboard=" + isLoadingLeaderboard +
                '}';
    }

    // Form, feedback and quiz menus map to their own deep link categories
    public int getDeeplinkMenuType() {
        // Type 4 gives FORM, 3 gives FEEDBACK and 11 gives QUIZ; any other type, such as 7, is
        // returned unchanged as 7.
        if (getAppMenuType() == 4) {
            return DeepLinkHandler.ContentCategory.FORM.getValue();
        } else if (getAppMenuType() == 3) {
            return DeepLinkHandler.ContentCategory.FEEDBACK.getValue();
        } else if (getAppMenuType() == 11) {
            return DeepLinkHandler.ContentCategory.QUIZ.getValue();
        } else {
            return getAppMenuType();
        }
    }

    public ArrayList<SocialChannelModel> getSocialChannelList() {
        return socialChannelList;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: the Parcel constructor reads the same fields in
        // the same sequence, so any field added here must be read back at the same point.
        dest.writeInt(this.appMenuType);
        dest.writeInt(this.id);
        dest.writeString(this.label);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.showInQuickLaunch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLabel ? (byte) 1 : (byte) 0);
        // A nullable Integer is written as a lone 0 for null, or 1 then the int, so an order of 5
        // becomes byte 1 followed by int 5.
        if (this.order == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.order);
        }
        dest.writeByte(this.hasSubMenu ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.options, flags);
        // writeTypedList writes each child through its own writeToParcel, so sub menus nest
        // recursively; a null list is recorded so that it reads back as null.
        dest.writeTypedList(this.subMenus);
        dest.writeString(this.iconUrl);
        dest.writeByte(this.canSubmit ? (byte) 1 : (byte) 0);
        if (this.sortType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.sortType);
        }
        dest.writeInt(this.badgeCount);
        dest.writeInt(this.labelVisibility);
        dest.writeInt(this.menuSubType);
        dest.writeByte(this.isPreviousLeaderboardExist ? (byte) 1 : (byte) 0);
        dest.writeInt(this.channelViewType);
        dest.writeTypedList(this.socialChannelList);
        dest.writeTypedList(this.leaderBoardList);
        dest.writeByte(this.isLoadingSocialChannels ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLoadingLeaderboard ? (byte) 1 : (byte) 0);
        // writeParcelable also records the class name, so readParcelable can find the matching
        // Creator.
        dest.writeParcelable(this.socialChannelModel, flags);
        dest.writeInt(this.rankType);
    }

    /**
     * Used by Gson and by code that builds menus directly; field initializers such as showLabel =
     * true and channelViewType = -1 apply here.
     */
    public AppMenu() {
    }

    public AppMenu(Parcel in) {
        this.appMenuType = in.readInt();
        this.id = in.readInt();
        this.label = in.readString();
        this.showInQuickLaunch = in.readByte() != 0;
        this.showLabel = in.readByte() != 0;
        // A 0 byte means order was null and no int follows; reading an int regardless would
        // misalign every later field.
        if (in.readByte() == 0) {
            this.order = null;
        } else {
            this.order = in.readInt();
        }
        this.hasSubMenu = in.readByte() != 0;
        // The AppMenuOptions class loader lets readParcelable resolve that class when rebuilding
        // the options.
        this.options = in.readParcelable(AppMenuOptions.class.getClassLoader());
        // Rebuilds the children through AppMenu.CREATOR, recursing once per nested level.
        this.subMenus = in.createTypedArrayList(AppMenu.CREATOR);
        this.iconUrl = in.readString();
        this.canSubmit = in.readByte() != 0;
        if (in.readByte() == 0) {
            this.sortType = null;
        } else {
            this.sortType = in.readInt();
        }
        this.badgeCount = in.readInt();
        this.labelVisibility = in.readInt();
        this.menuSubType = in.readInt();
        this.isPreviousLeaderboardExist = in.readByte() != 0;
        this.channelViewType = in.readInt();
        // The social channel and leaderboard lists use their own Creators; these reads must stay
        // after channelViewType to match the write order.
        this.socialChannelList = in.createTypedArrayList(SocialChannelModel.CREATOR);
        this.leaderBoardList = in.createTypedArrayList(LeaderboardModel.CREATOR);
        this.isLoadingSocialChannels = in.readByte() != 0;
        this.isLoadingLeaderboard = in.readByte() != 0;
        this.socialChannelModel = in.readParcelable(SocialChannelModel.class.getClassLoader());
        this.rankType = in.readInt();
    }

    /**
     * Used by createTypedArrayList above and by any readParcelable of an AppMenu to rebuild
     * instances.
     */
    public static final Parcelable.Creator<AppMenu> CREATOR = new Parcelable.Creator<AppMenu>() {
        @Override
        public AppMenu createFromParcel(Parcel source) {
            return new AppMenu(source);
        }

        @Override
        public AppMenu[] newArray(int size) {
            return new AppMenu[size];
        }
    };

}
