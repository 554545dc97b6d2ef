/*
 * Models one attachment on a chat message: preview image, url and caption from JSON, plus a kind
 * code and four local status flags. Equality covers all eight fields and hashCode hashes the same
 * eight, so two equal attachments always share a hash code in sets or maps. Parcelling writes the
 * flags first, then kind, then the strings.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class MessageAttachment implements Parcelable{

    @SerializedName("previewImage")
    public String previewImage;
    @SerializedName("url")
    public String url;
    @SerializedName("caption")
    public String caption;
    /**
     * None of the fields from here on carry a SerializedName. pinned starts false explicitly, and
     * the others start at Java defaults of 0 or false.
     */
    public int kind;
    public boolean pinned = false;
    public boolean downloaded;
    public boolean cached;
    public boolean expired;

    public MessageAttachment() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof MessageAttachment)) {
            return false;
        }

        MessageAttachment object = (MessageAttachment) other;

        // Returns false as soon as any flag, the kind or one of the strings differs.
        // Objects.equals treats two null strings as equal.
        return !(this.pinned != object.pinned ||
                this.downloaded != object.downloaded ||
                this.cached != object.cached ||
                this.expired != object.expired ||
                this.kind != object.kind ||
                !Objects.equals(this.previewImage, object.previewImage) ||
                !Objects.equals(this.url, object.url) ||
                !Objects.equals(this.caption, object.caption));
    }

    @Override
    public int hashCode() {
        return Objects.hash(pinned, downloaded, cached, expired, kind, previewImage, url, caption);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes a single byte. The Parcel constructor below must read these four
        // bytes, the int and the three strings in this same order.
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (cached ? 1 : 0));
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeInt(kind);
        dest.writeString(previewImage);
        dest.writeString(url);
        dest.writeString(caption);
    }

    public static final Creator<MessageAttachment> CREATOR = new Creator<MessageAttachment>() {
        @Override
        public MessageAttachment createFromParcel(Parcel in) {
            return new MessageAttachment(in);
        }

        @Override
        public MessageAttachment[] newArray(int size) {
            return new MessageAttachment[size];
        }
    };

    public MessageAttachment(Parcel in) {
        pinned = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        cached = in.readByte() != 0;
        expired = in.readByte() != 0;
        kind = in.readInt();
        previewImage = in.readString();
        url = in.readString();
        caption = in.readString();
    }
}
