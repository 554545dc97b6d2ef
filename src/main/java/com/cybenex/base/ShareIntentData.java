/*
 * Holds what a share intent delivered (subject, text, one image URI or a list of them) together
 * with the intent's action, MIME type and data URI, and passes them between components as a
 * Parcelable. The public fields and the getters and setters reach the same values. writeToParcel
 * and the Parcel constructor handle the fields in one shared order, so a change to one side must
 * be mirrored in the other.
 */
package com.cybenex.base;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShareIntentData implements Parcelable {
    public ShareIntentData() {
    }

    public String subject;

    public String text;

    public Uri imageUri;

    /**
     * Separate from imageUri and exposed through getUris and setUris; either can be null, since
     * nothing here fills one from the other.
     */
    public ArrayList<Uri> imageUris;

    /**
     * Action, MIME type and data URI of the intent that started the app.
     */
    public String action;

    public String type;

    public Uri data;

    public String getSubject() {
        return subject;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public ArrayList<Uri> getUris() {
        return imageUris;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getData() {
        return data;
    }

    public void setData(Uri data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setUris(ArrayList<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static final Parcelable.Creator<ShareIntentData> CREATOR = new Parcelable.Creator<ShareIntentData>() {
        public ShareIntentData createFromParcel(Parcel in) {
            return new ShareIntentData(in);
        }
        public ShareIntentData[] newArray (int size) {
            return new ShareIntentData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subject);
        dest.writeString(this.text);
        // imageUris is written before imageUri, and the constructor reads them in that same order.
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.imageUris);
        dest.writeParcelable(this.imageUri, flags);
        dest.writeString(this.action);
        dest.writeString(this.type);
        dest.writeParcelable(this.data, flags);
    }

    public ShareIntentData(Parcel in) {
        this.subject = in.readString();
        this.text = in.readString();
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
        // Uri's class loader is used to rebuild the single image URI; a null written by
        // writeParcelable reads back as null.
        this.imageUri = in.readParcelable(Uri.class.getClassLoader());
        this.action = in.readString();
        this.type = in.readString();
        this.data = in.readParcelable(Uri.class.getClassLoader());
    }
}
