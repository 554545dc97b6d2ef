/*
 * Holds one document row and carries it across Android Parcels. writeToParcel writes the id, name,
 * attachments and selected flag, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.cybenex.contentdocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.content.new_models.Attachment;

import java.util.ArrayList;

/**
 * One document (or folder) of a document list: its id, name and attached files. selected marks
 * it in a multiple selection. Parcelable, as the screens pass it to the options dialog.
 */
public class DocumentListModel implements Parcelable {

    public int id;
    public String name;
    public ArrayList<Attachment> attachments;
    public boolean selected;

    public DocumentListModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other shifts every later value.
     */
    protected DocumentListModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Rebuilds the list with the attachment creator, which matches the typed list that
        // writeToParcel writes.
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(attachments);
        // Selected is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel and Bundle readers rebuild instances. newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<DocumentListModel> CREATOR = new Creator<DocumentListModel>() {
        @Override
        public DocumentListModel createFromParcel(Parcel in) {
            return new DocumentListModel(in);
        }

        @Override
        public DocumentListModel[] newArray(int size) {
            return new DocumentListModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
