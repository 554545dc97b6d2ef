/*
 * Groups a named folder's picked content into three lists (album media, audio and documents) plus
 * a selected flag, and carries the group across components as a Parcelable. The no-argument
 * constructor creates all three lists empty, so the add methods work at once. The Parcel
 * constructor instead takes whatever lists the Parcel holds. writeToParcel and that constructor
 * must keep the same order: name, the three typed lists, then the flag.
 */
package com.cybenex.hemediapicker.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumFolder implements Parcelable {
    public String name;
    public boolean selected;
    public ArrayList<AlbumFile> albumFiles;
    public ArrayList<AudioFile> audioFiles;
    public ArrayList<DocFile> docFiles;

    public AlbumFolder() {
        albumFiles = new ArrayList<>();
        audioFiles = new ArrayList<>();
        docFiles = new ArrayList<>();
    }

    public void addAlbumFile(AlbumFile albumFile) {
        albumFiles.add(albumFile);
    }

    public void addAudioFile(AudioFile audioFile) {
        audioFiles.add(audioFile);
    }

    public void addDocFile(DocFile docFile) { docFiles.add(docFile); }

    /**
     * Returns the live list, not a copy, so the caller's changes show in the folder.
     */
    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public ArrayList<AudioFile> getAudioFiles() {
        return audioFiles;
    }

    public ArrayList<DocFile> getDocFiles() { return docFiles; }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.albumFiles);
        dest.writeTypedList(this.audioFiles);
        dest.writeTypedList(this.docFiles);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public AlbumFolder(Parcel in) {
        this.name = in.readString();
        // Each list is rebuilt through its element type's CREATOR. A list that was written as null
        // comes back null rather than empty.
        this.albumFiles = in.createTypedArrayList(AlbumFile.CREATOR);
        this.audioFiles = in.createTypedArrayList(AudioFile.CREATOR);
        this.docFiles = in.createTypedArrayList(DocFile.CREATOR);
        this.selected = in.readByte() != 0;
    }

    public static final Creator<AlbumFolder> CREATOR = new Creator<AlbumFolder>() {
        @Override
        public AlbumFolder createFromParcel(Parcel source) {
            return new AlbumFolder(source);
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };
}
