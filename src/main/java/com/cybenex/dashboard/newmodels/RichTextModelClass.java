package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Result of parsing a rich text: the plain text as shown, the text of each link as it appears in
 * that plain text, and the url of each link at the same position.
 */
public class RichTextModelClass implements Parcelable {

    private String text;

    private ArrayList<String> linkTexts;

    private ArrayList<String> linkUrls;

    public RichTextModelClass(String text, ArrayList<String> linkTexts, ArrayList<String> linkUrls) {
        this.text = text;
        this.linkTexts = linkTexts;
        this.linkUrls = linkUrls;
    }

    /**
     * Read order must match writeToParcel.
     */
    protected RichTextModelClass(Parcel in) {
        text = in.readString();
        linkTexts = in.createStringArrayList();
        linkUrls = in.createStringArrayList();
    }

    public static final Creator<RichTextModelClass> CREATOR = new Creator<RichTextModelClass>() {
        @Override
        public RichTextModelClass createFromParcel(Parcel in) {
            return new RichTextModelClass(in);
        }

        @Override
        public RichTextModelClass[] newArray(int size) {
            return new RichTextModelClass[size];
        }
    };

    public String getText() {
        return text;
    }

    public ArrayList<String> getLinkTexts() {
        return linkTexts;
    }

    public ArrayList<String> getLinkUrls() {
        return linkUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeStringList(linkTexts);
        dest.writeStringList(linkUrls);
    }
}
