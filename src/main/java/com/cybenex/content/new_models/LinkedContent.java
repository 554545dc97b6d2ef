/*
 * Describes what a featured item links to: a flag, a link type and value, an app menu and a list
 * of categories, as Gson maps them from JSON. HEFeaturedItem parcels it through CREATOR.
 * writeToParcel writes the flag, type, value and app menu, and the Parcel constructor reads those
 * four back in the same order.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkedContent implements Parcelable, PostProcessable {

    @Expose
    @SerializedName("isLinkedContent")
    private boolean linkedContentFlag;
    @Expose
    @SerializedName("linkType")
    private int linkType;
    @Expose
    @SerializedName("linkValue")
    private String linkValue;
    @Expose
    @SerializedName("appMenu")
    private AppMenu appMenu;
    @Expose
    @SerializedName("categories")
    private ArrayList<Category> categories;

    /**
     * Each entry of the JSON categories array maps to one Category, built from its id, name and
     * type keys.
     */
    public class Category {
        @Expose
        @SerializedName(value = "id")
        private int categoryId;
        @Expose
        @SerializedName(value = "name")
        private String categoryName;
        @Expose
        @SerializedName(value = "type")
        private int categoryType;

        public int getCategoryId() {
            return categoryId;
        }

        /**
         * Returns the value of the JSON type key.
         */
        public int getMenuType() {
            return categoryType;
        }
    }

    public AppMenu getAppMenu() {
        return appMenu;
    }

    @Override
    public void postProcess() {

    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public int getLinkType() {
        return linkType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLinkValue() {
        return linkValue;
    }

    public boolean isLinkedContentFlag() {
        return linkedContentFlag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.linkedContentFlag ? 1 : 0));
        dest.writeInt(this.linkType);
        dest.writeString(this.linkValue);
        dest.writeParcelable(this.appMenu, flags);
    }

    /**
     * No no-argument constructor is declared, so Gson allocates instances without calling a
     * constructor. CREATOR builds instances through this constructor instead.
     */
    public LinkedContent(Parcel in) {
        this.linkedContentFlag = in.readByte() != 0;
        this.linkType = in.readInt();
        this.linkValue = in.readString();
        // Passing AppMenu's class loader lets readParcelable find its creator. A null menu comes
        // back as null.
        this.appMenu = in.readParcelable(AppMenu.class.getClassLoader());
    }

    public static final Creator<LinkedContent> CREATOR = new Creator<LinkedContent>() {
        @Override
        public LinkedContent createFromParcel(Parcel source) {
            return new LinkedContent(source);
        }

        @Override
        public LinkedContent[] newArray(int size) {
            return new LinkedContent[size];
        }
    };
}
