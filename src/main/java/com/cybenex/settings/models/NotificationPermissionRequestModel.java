/*
 * Wraps a single NotificationPermissions object so Gson serializes it under a "permissions" key.
 * It passes that object through a Parcel by delegating to the object's own parcel methods.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationPermissionRequestModel implements Parcelable {

    @SerializedName(value = "permissions")
    private NotificationPermissions permissions;

    public NotificationPermissionRequestModel() {
    }

    public NotificationPermissions getPermissions() {
        return permissions;
    }

    public void setPermissions(NotificationPermissions permissions) {
        this.permissions = permissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the object's data; a null permissions
        // object is written as a null marker.
        dest.writeParcelable(permissions, flags);
    }

    public NotificationPermissionRequestModel(Parcel in) {
        // The class loader of NotificationPermissions lets the stored class name be resolved; a
        // null marker yields null.
        this.permissions = in.readParcelable(NotificationPermissions.class.getClassLoader());
    }

    public static final Creator<NotificationPermissionRequestModel> CREATOR = new Creator<NotificationPermissionRequestModel>() {
        @Override
        public NotificationPermissionRequestModel createFromParcel(Parcel in) {
            return new NotificationPermissionRequestModel(in);
        }

        @Override
        public NotificationPermissionRequestModel[] newArray(int size) {
            return new NotificationPermissionRequestModel[size];
        }
    };
}
