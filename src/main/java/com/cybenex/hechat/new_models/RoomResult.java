/*
 * Carries a list of chat rooms with a permission object, page and errors, and supports Parcel
 * transport so it can be handed to another component. The write and read sequences follow the same
 * field order: permission, rooms, page, errors.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class RoomResult implements Parcelable, PostProcessable {
    @SerializedName("permission")
    private ChatPermission permission;

    @SerializedName("data")
    private ArrayList<Room> rooms;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("errors")
    private ArrayList<String> errors;

    public ArrayList<Room> getRooms() {
        return rooms;
    }

    @Override
    public void postProcess() {

    }

    /**
     * An absent permission object is treated as permitted.
     */
    public boolean isPermitted() {
        return permission == null || permission.getCanSendAndReceive();
    }

    /**
     * Unlike the message results, an empty room list passes; with errors null, only a null rooms
     * list fails. E.g. errors null with rooms [] gives true, and errors null with rooms null gives
     * false.
     */
    public boolean isSuccessful() {
        return (errors == null || errors.size() <= 0)
                && (errors != null || getRooms() != null);
    }

    public RoomResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ChatPermission and Pagination are written as nested Parcelables and read back with their
        // own class loaders.
        dest.writeParcelable(permission, flags);
        dest.writeTypedList(rooms);
        dest.writeParcelable(page, flags);
        dest.writeStringList(errors);
    }

    public RoomResult(Parcel in) {
        permission = in.readParcelable(ChatPermission.class.getClassLoader());
        rooms = in.createTypedArrayList(Room.CREATOR);
        page = in.readParcelable(Pagination.class.getClassLoader());
        errors = in.createStringArrayList();
    }

    public static final Creator<RoomResult> CREATOR = new Creator<RoomResult>() {
        @Override
        public RoomResult createFromParcel(Parcel in) {
            return new RoomResult(in);
        }

        @Override
        public RoomResult[] newArray(int size) {
            return new RoomResult[size];
        }
    };
}
