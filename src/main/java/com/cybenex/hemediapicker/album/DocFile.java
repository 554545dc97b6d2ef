/*
 * Describes one picked document (path, title, URI, MIME type, folder and bucket, size, date added,
 * author, thumbnail, orientation and width) with checked, favorite and flagged flags and a
 * mentioned-users list, and parcels it for passing between components. equals, hashCode and the
 * copy constructor all work on the same nine fields, so a copy equals its source. dataPath, title
 * and uri play no part in equality. The Parcel constructor reads back in the order writeToParcel
 * writes.
 */
package com.cybenex.hemediapicker.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.content.new_models.MentionedUser;

import java.util.ArrayList;
import java.util.Objects;

public class DocFile implements Parcelable, Cloneable {
  public String dataPath;
  public String folderName;
  public String bucketName;
  public String mimeType;
  public Uri uri;
  public boolean checked;
  public String title;
  public int orientation;
  public int width;
  public String thumbPath;
  public String author;
  public long dateAdded;
  public long size;
  public boolean favorite;
  public boolean flagged = false;
  public ArrayList<MentionedUser> mentionedUsers = new ArrayList<>();

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setThumbPath(String thumbPath) {
    this.thumbPath = thumbPath;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setMentionedUsers(ArrayList<MentionedUser> mentionedUsers) {
    this.mentionedUsers = mentionedUsers;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public void setBucketName(String bucketName) {
    this.bucketName = bucketName;
  }

  public void setDataPath(String dataPath) {
    this.dataPath = dataPath;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public void setDateAdded(long dateAdded) {
    this.dateAdded = dateAdded;
  }

  public void setFolderName(String folderName) {
    this.folderName = folderName;
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Stores into title, the same field that setTitle writes. No separate display-name field exists.
   */
  public void setDisplayName(String title) {
    this.title = title;
  }

  public long getSize() {
    return size;
  }

  public String getThumbPath() {
    return thumbPath;
  }

  public int getWidth() {
    return width;
  }

  public String getMimeType() {
    return mimeType;
  }

  public ArrayList<MentionedUser> getMentionedUsers() {
    return mentionedUsers;
  }

  public String getAuthor() {
    return author;
  }

  /**
   * Object.clone shares the mentionedUsers list and the Uri object between the copy and its
   * source.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getDataPath() {
    return dataPath;
  }

  @Override
  public int describeContents() {
    return 0;
  }



  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DocFile)) return false;
    DocFile docFile = (DocFile) o;
    // Compares only width, dateAdded, size, favorite, folderName, mimeType, bucketName, thumbPath
    // and author. Two documents whose paths, titles or URIs differ but that match in these fields
    // are equal. checked, flagged, orientation and mentionedUsers are ignored as well.
    return width == docFile.width && dateAdded == docFile.dateAdded && size == docFile.size && favorite == docFile.favorite && Objects.equals(folderName, docFile.folderName) && Objects.equals(mimeType, docFile.mimeType) && Objects.equals(bucketName, docFile.bucketName) && Objects.equals(thumbPath, docFile.thumbPath) && Objects.equals(author, docFile.author);
  }

  public int getOrientation() {
    return orientation;
  }

  public String getBucketName() {
    return bucketName;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal documents share a hash.
    return Objects.hash(folderName, mimeType, width, bucketName, thumbPath, author, dateAdded, size, favorite);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order, starting with checked, must match the Parcel constructor read for read. flagged,
    // which no method in this class sets, still travels through the Parcel.
    dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    dest.writeString(this.title);
    dest.writeString(this.dataPath);
    dest.writeTypedList(this.mentionedUsers);
    dest.writeInt(this.orientation);
    dest.writeString(this.folderName);
    dest.writeString(this.mimeType);
    dest.writeInt(this.width);
    dest.writeString(this.bucketName);
    dest.writeString(this.thumbPath);
    dest.writeString(this.author);
    dest.writeLong(this.dateAdded);
    dest.writeLong(this.size);
    dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
    dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
    // writeParcelable records the Uri's class name before its data so that readParcelable can find
    // the right creator. A null uri is written, and read back, as null.
    dest.writeParcelable(this.uri, flags);
  }

  public DocFile() {
  }

  /**
   * Copies the nine fields that equals and hashCode use, so the new object equals its source.
   * dataPath, title, uri, orientation, checked and flagged keep their defaults, and mentionedUsers
   * starts empty.
   */
  public DocFile(DocFile docFile) {
    setFolderName(docFile.getFolderName());
    setBucketName(docFile.getBucketName());
    setDateAdded(docFile.getDateAdded());
    setMimeType(docFile.getMimeType());
    setSize(docFile.getSize());
    setThumbPath(docFile.getThumbPath());
    setWidth(docFile.getWidth());
    setAuthor(docFile.getAuthor());
    setFavorite(docFile.isFavorite());
  }

  public DocFile(Parcel in) {
    this.checked = in.readByte() != 0;
    this.title = in.readString();
    this.dataPath = in.readString();
    this.mentionedUsers = in.createTypedArrayList(MentionedUser.CREATOR);
    this.orientation = in.readInt();
    this.folderName = in.readString();
    this.mimeType = in.readString();
    this.width = in.readInt();
    this.bucketName = in.readString();
    this.thumbPath = in.readString();
    this.author = in.readString();
    this.dateAdded = in.readLong();
    this.size = in.readLong();
    this.favorite = in.readByte() != 0;
    this.flagged = in.readByte() != 0;
    // Uri's class loader is passed so that readParcelable can load the concrete Uri subclass named
    // in the Parcel.
    this.uri = in.readParcelable(Uri.class.getClassLoader());
  }

  public static final Creator<DocFile> CREATOR = new Creator<DocFile>() {
    @Override
    public DocFile createFromParcel(Parcel source) {
      return new DocFile(source);
    }

    @Override
    public DocFile[] newArray(int size) {
      return new DocFile[size];
    }
  };

  public long getDateAdded() {
    return dateAdded;
  }

  public String getFolderName() {
    return folderName;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Uri getUri() {
    return uri;
  }

  public boolean isFavorite() {
    return favorite;
  }
}
