/*
 * Records what happened to one notification, holding its id, session id, opened and viewed
 * timestamps as strings, and two nullable flags, under Gson JSON names. It is also carried through
 * a Parcel in the fixed order session id, opened time, viewed time, opened flag, viewed flag, id.
 */
package com.cybenex.appactivitytrackor.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationTrackerRequest implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("openedOn")
    private String openedOn;

    @SerializedName("viewedOn")
    private String viewedOn;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("opened")
    private Boolean opened;

    @SerializedName("viewed")
    private Boolean viewed;


    public NotificationTrackerRequest(Parcel in) {
        sessionId = in.readString();
        openedOn = in.readString();
        viewedOn = in.readString();
        byte openedByte = in.readByte();
        // Each flag is decoded from three states. Byte 0 gives null, byte 1 gives true, and any
        // other value gives false; the writer uses 2 for false.
        opened = openedByte == 0 ? null : openedByte == 1;
        byte viewedByte = in.readByte();
        viewed = viewedByte == 0 ? null : viewedByte == 1;
        // The id is written last, so it is also read last.
        id = in.readInt();
    }

    public static final Creator<NotificationTrackerRequest> CREATOR = new Creator<NotificationTrackerRequest>() {
        @Override
        public NotificationTrackerRequest createFromParcel(Parcel in) {
            return new NotificationTrackerRequest(in);
        }

        @Override
        public NotificationTrackerRequest[] newArray(int size) {
            return new NotificationTrackerRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(openedOn);
        dest.writeString(viewedOn);
        // Encodes the nullable Boolean as one byte, because a plain boolean write cannot represent
        // null. For example, opened = false writes 2 and opened = null writes 0.
        dest.writeByte((byte) (opened == null ? 0 : opened ? 1 : 2));
        dest.writeByte((byte) (viewed == null ? 0 : viewed ? 1 : 2));
        dest.writeInt(id);
    }
}
