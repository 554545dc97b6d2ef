/*
 * Holds an app's visual theme, which Gson parses from JSON: colour values kept as strings for the
 * header, logo, menus, tab bar and buttons; three logo images as MediaData; a background as
 * BackgroundImages; and a list of per-language UI labels. The instance moves between Android
 * components as a Parcelable. Parcel data carries no field names, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Most colours also have setters, so
 * values can be changed after parsing, and a parcel written later carries the changed values.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.BackgroundImages;
import com.cybenex.socialfeed.models.MediaData;

import java.util.ArrayList;

public class AppStyle implements Parcelable {


    /**
     * appLogo is exposed through getLogoUrl, a getter whose name differs from the field.
     */
    @SerializedName("appLogo")
    private String appLogo;

    @SerializedName("appBackground")
    private String appBackground;

    /**
     * The colour fields hold the strings exactly as sent, and nothing here checks their format.
     * Callers that parse them must handle null or malformed values.
     */
    @SerializedName("appHeaderBackgroundColor")
    private String appHeaderBackgroundColor;

    @SerializedName("appHeaderForegroundColor")
    private String appHeaderForegroundColor;

    /**
     * Three logo images for different screens, each a MediaData object that is null when its key
     * is absent.
     */
    @SerializedName("appHomeScreenLogo")
    private MediaData appHomeScreenLogo;

    @SerializedName("emailHeaderLogo")
    private MediaData emailHeaderLogo;

    @SerializedName("loginAndSignupScreenLogo")
    private MediaData loginAndSignupScreenLogo;

    /**
     * Logo, menu badge, menu item, submenu, tab bar and button colours each come as a background
     * and foreground pair. Menu bar is the exception and has only a background.
     */
    @SerializedName("logoBackgroundColor")
    private String logoBackgroundColor;

    @SerializedName("logoForegroundColor")
    private String logoForegroundColor;

    @SerializedName("menuBadgeBackgroundColor")
    private String menuBadgeBackgroundColor;

    @SerializedName("menuBadgeForegroundColor")
    private String menuBadgeForegroundColor;

    @SerializedName("menuBarBackgroundColor")
    private String menuBarBackgroundColor;

    @SerializedName("menuItemBackgroundColor")
    private String menuItemBackgroundColor;

    @SerializedName("menuItemForegroundColor")
    private String menuItemForegroundColor;

    @SerializedName("subMenuBackgroundColor")
    private String subMenuBackgroundColor;

    @SerializedName("subMenuForegroundColor")
    private String subMenuForegroundColor;

    @SerializedName("tabBarSelectedBackgroundColor")
    private String tabBarSelectedBackgroundColor;

    @SerializedName("tabBarSelectedForegroundColor")
    private String tabBarSelectedForegroundColor;

    @SerializedName("buttonBackgroundColor")
    private String buttonBackgroundColor;

    @SerializedName("buttonForegroundColor")
    private String buttonForegroundColor;

    /**
     * Holds one AppUILabelItem per language, each carrying its own langCode, and is null when the
     * key is absent.
     */
    @SerializedName("appUILabelLangs")
    private ArrayList<AppUILabelItem> appUILabelLangs;

    /**
     * Parceled last, after the label list, and read back with the BackgroundImages class loader.
     */
    @SerializedName("background")
    private BackgroundImages background;


    /**
     * Each setter overrides a parsed colour on this instance, and writeToParcel then sends the
     * overridden value.
     */
    public void setAppHeaderForegroundColor(String appHeaderForegroundColor) {
        this.appHeaderForegroundColor = appHeaderForegroundColor;
    }

    public void setButtonBackgroundColor(String buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public void setButtonForegroundColor(String buttonForegroundColor) {
        this.buttonForegroundColor = buttonForegroundColor;
    }

    public void setLogoBackgroundColor(String logoBackgroundColor) {
        this.logoBackgroundColor = logoBackgroundColor;
    }

    public void setMenuBadgeBackgroundColor(String menuBadgeBackgroundColor) {
        this.menuBadgeBackgroundColor = menuBadgeBackgroundColor;
    }

    public void setMenuBadgeForegroundColor(String menuBadgeForegroundColor) {
        this.menuBadgeForegroundColor = menuBadgeForegroundColor;
    }

    public void setMenuBarBackgroundColor(String menuBarBackgroundColor) {
        this.menuBarBackgroundColor = menuBarBackgroundColor;
    }

    public void setMenuItemBackgroundColor(String menuItemBackgroundColor) {
        this.menuItemBackgroundColor = menuItemBackgroundColor;
    }

    public void setMenuItemForegroundColor(String menuItemForegroundColor) {
        this.menuItemForegroundColor = menuItemForegroundColor;
    }

    public void setSubMenuBackgroundColor(String subMenuBackgroundColor) {
        this.subMenuBackgroundColor = subMenuBackgroundColor;
    }

    public void setSubMenuForegroundColor(String subMenuForegroundColor) {
        this.subMenuForegroundColor = subMenuForegroundColor;
    }

    public void setTabBarSelectedBackgroundColor(String tabBarSelectedBackgroundColor) {
        this.tabBarSelectedBackgroundColor = tabBarSelectedBackgroundColor;
    }

    public void setTabBarSelectedForegroundColor(String tabBarSelectedForegroundColor) {
        this.tabBarSelectedForegroundColor = tabBarSelectedForegroundColor;
    }

    /**
     * Returns the background exactly as it was parsed or unparceled, possibly null.
     */
    public BackgroundImages getBackground() {
        return background;
    }

    public String getAppHeaderBackgroundColor() {
        return appHeaderBackgroundColor;
    }

    public String getAppHeaderForegroundColor() {
        return appHeaderForegroundColor;
    }

    public String getLogoUrl() {
        return appLogo;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object.
     */
    public ArrayList<AppUILabelItem> getAppUILabelLangs() {
        return appUILabelLangs;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public String getButtonForegroundColor() {
        return buttonForegroundColor;
    }

    public String getLogoBackgroundColor() {
        return logoBackgroundColor;
    }

    public String getLogoForegroundColor() {
        return logoForegroundColor;
    }
    public String getMenuBadgeBackgroundColor() {
        return menuBadgeBackgroundColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMenuBadgeForegroundColor() {
        return menuBadgeForegroundColor;
    }

    public String getMenuBarBackgroundColor() {
        return menuBarBackgroundColor;
    }

    public String getMenuItemBackgroundColor() {
        return menuItemBackgroundColor;
    }

    public String getMenuItemForegroundColor() {
        return menuItemForegroundColor;
    }

    public String getSubMenuBackgroundColor() {
        return subMenuBackgroundColor;
    }

    public String getSubMenuForegroundColor() {
        return subMenuForegroundColor;
    }

    public String getTabBarSelectedBackgroundColor() {
        return tabBarSelectedBackgroundColor;
    }

    public String getTabBarSelectedForegroundColor() {
        return tabBarSelectedForegroundColor;
    }


    /**
     * Gson can create the object with this constructor and then fill the fields by reflection.
     * Until then every field is null.
     */
    public AppStyle() {
    }

    public void setAppHeaderBackgroundColor(String appHeaderBackgroundColor) {
        this.appHeaderBackgroundColor = appHeaderBackgroundColor;
    }

    /**
     * Writes twenty values in a fixed order: two header colours, three MediaData logos, thirteen
     * more colour strings, the label list and the background. writeString and writeParcelable
     * accept null, so an absent key writes a null marker rather than failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appHeaderBackgroundColor);
        dest.writeString(this.appHeaderForegroundColor);
        dest.writeParcelable(this.appHomeScreenLogo, flags);
        dest.writeParcelable(this.emailHeaderLogo, flags);
        dest.writeParcelable(this.loginAndSignupScreenLogo, flags);
        dest.writeString(this.logoBackgroundColor);
        dest.writeString(this.logoForegroundColor);
        dest.writeString(this.menuBadgeBackgroundColor);
        dest.writeString(this.menuBadgeForegroundColor);
        dest.writeString(this.menuBarBackgroundColor);
        dest.writeString(this.menuItemBackgroundColor);
        dest.writeString(this.menuItemForegroundColor);
        dest.writeString(this.subMenuBackgroundColor);
        dest.writeString(this.subMenuForegroundColor);
        dest.writeString(this.tabBarSelectedBackgroundColor);
        dest.writeString(this.tabBarSelectedForegroundColor);
        dest.writeString(this.buttonBackgroundColor);
        dest.writeString(this.buttonForegroundColor);
        // writeTypedList writes the count, or -1 for a null list, and then each AppUILabelItem
        // through its own writeToParcel.
        dest.writeTypedList(this.appUILabelLangs);
        dest.writeParcelable(this.background, flags);
    }

    /**
     * Reads back in writeToParcel's exact order. Moving one line on either side shifts every later
     * value into the wrong field or makes a Parcelable read fail.
     */
    public AppStyle(Parcel in) {
        this.appHeaderBackgroundColor = in.readString();
        this.appHeaderForegroundColor = in.readString();
        // Each nested Parcelable is read with its class's loader, which the framework needs to
        // instantiate MediaData.
        this.appHomeScreenLogo = in.readParcelable(MediaData.class.getClassLoader());
        this.emailHeaderLogo = in.readParcelable(MediaData.class.getClassLoader());
        this.loginAndSignupScreenLogo = in.readParcelable(MediaData.class.getClassLoader());
        this.logoBackgroundColor = in.readString();
        this.logoForegroundColor = in.readString();
        this.menuBadgeBackgroundColor = in.readString();
        this.menuBadgeForegroundColor = in.readString();
        this.menuBarBackgroundColor = in.readString();
        this.menuItemBackgroundColor = in.readString();
        this.menuItemForegroundColor = in.readString();
        this.subMenuBackgroundColor = in.readString();
        this.subMenuForegroundColor = in.readString();
        this.tabBarSelectedBackgroundColor = in.readString();
        this.tabBarSelectedForegroundColor = in.readString();
        this.buttonBackgroundColor = in.readString();
        this.buttonForegroundColor = in.readString();
        // Rebuilds the list with AppUILabelItem.CREATOR and gives null back when a null list was
        // written.
        this.appUILabelLangs = in.createTypedArrayList(AppUILabelItem.CREATOR);
        this.background = in.readParcelable(BackgroundImages.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds an AppStyle, for example from
     * an Intent extra or a Bundle.
     */
    public static final Creator<AppStyle> CREATOR = new Creator<AppStyle>() {
        @Override
        public AppStyle createFromParcel(Parcel source) {
            return new AppStyle(source);
        }

        @Override
        public AppStyle[] newArray(int size) {
            return new AppStyle[size];
        }
    };
}
