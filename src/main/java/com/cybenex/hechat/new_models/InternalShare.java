/*
 * Plain holder for shared content: a kind code, a count, subject, text, link and an optional URL
 * preview. Fields are public as well as having accessors, and the whole object round-trips through
 * a Parcel in declaration order.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.socialfeed.newmodels.UrlPreview;

public class InternalShare implements Parcelable {

    /**
     * kind has a setter but no getter, so it is read through this public field.
     */
    public int kind;
    public int count;
    public String subject;
    public String text;
    public String link;
    public UrlPreview preview;

    public InternalShare() {
    }

    public int getCount() {
        return count;
    }
    public String getLink() {
        return link;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public UrlPreview getPreview() {
        return preview;
    }
    public void setCount(int count) {
        this.count = count;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPreview(UrlPreview preview) {
        this.preview = preview;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kind);
        dest.writeInt(this.count);
        dest.writeString(this.subject);
        dest.writeString(this.text);
        dest.writeString(this.link);
        // A null preview is written as a null marker and comes back null; the read side passes the
        // UrlPreview class loader to resolve the nested type.
        dest.writeParcelable(this.preview, flags);
    }

    /**
     * Mirrors writeToParcel: two ints, three strings, then the preview.
     */
    public InternalShare(Parcel in) {
        this.kind = in.readInt();
        this.count = in.readInt();
        this.subject = in.readString();
        this.text = in.readString();
        this.link = in.readString();
        this.preview = in.readParcelable(UrlPreview.class.getClassLoader());
    }

    public static final Parcelable.Creator<InternalShare> CREATOR = new Parcelable.Creator<InternalShare>() {
        @Override
        public InternalShare createFromParcel(Parcel source) {
            return new InternalShare(source);
        }

        @Override
        public InternalShare[] newArray(int size) {
            return new InternalShare[size];
        }
    };
}
