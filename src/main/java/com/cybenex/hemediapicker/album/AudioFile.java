/*
 * Describes one audio track (path, title, artist, album, duration and MIME type) with a checked
 * flag for the picker, and parcels it for passing between components. Equality and hashing use
 * every field, including checked, so ticking an item changes which items it equals and what its
 * hash is. The Parcel constructor reads fields in the same order that writeToParcel writes them.
 */
package com.cybenex.hemediapicker.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class AudioFile implements Parcelable, Comparable<AudioFile>, Cloneable {
  public String path;
  public String title;
  public String artist;
  public long duration;
  public String album;
  public String mimeType;
  public boolean checked;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getAlbum() {
    return album;
  }

  public void setAlbum(String album) {
    this.album = album;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  @Override
  public int compareTo(AudioFile audioFile) {
    // Treats every pair as equal, so a stable sort such as Collections.sort leaves the list in its
    // current order.
    return 0;
  }

  public String getArtist() {
    return artist;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Shallow copy by Object.clone. Every field is a primitive or an immutable String, so changing
    // a field on the copy does not affect the source.
    return super.clone();
  }

  /**
   * Copies every field except checked, which stays false, so the copy equals its source only while
   * the source is unchecked.
   */
  public AudioFile(AudioFile audioFile) {
    this.setArtist(audioFile.getArtist());
    this.setTitle(audioFile.getTitle());
    this.setAlbum(audioFile.getAlbum());
    this.setDuration(audioFile.getDuration());
    this.setMimeType(audioFile.getMimeType());
    this.setPath(audioFile.getPath());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AudioFile)) return false;
    AudioFile audioFile = (AudioFile) o;
    return duration == audioFile.duration && checked == audioFile.checked && Objects.equals(path, audioFile.path) && Objects.equals(title, audioFile.title) && Objects.equals(artist, audioFile.artist) && Objects.equals(album, audioFile.album) && Objects.equals(mimeType, audioFile.mimeType);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals. An AudioFile held in a HashSet or used as a HashMap key must
    // not have checked or any other field changed while stored, or lookups will miss it.
    return Objects.hash(path, title, artist, duration, album, checked, mimeType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.path);
    dest.writeString(this.title);
    dest.writeString(this.artist);
    dest.writeLong(this.duration);
    dest.writeString(this.album);
    dest.writeString(this.mimeType);
    // Written as a byte and read back as true for any nonzero value.
    dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
  }

  public AudioFile() {
  }

  public AudioFile(Parcel in) {
    this.path = in.readString();
    this.title = in.readString();
    this.artist = in.readString();
    this.duration = in.readLong();
    this.album = in.readString();
    this.mimeType = in.readString();
    this.checked = in.readByte() != 0;
  }

  public static final Parcelable.Creator<AudioFile> CREATOR = new Parcelable.Creator<AudioFile>() {
    @Override
    public AudioFile createFromParcel(Parcel source) {
      return new AudioFile(source);
    }

    @Override
    public AudioFile[] newArray(int size) {
      return new AudioFile[size];
    }
  };
}
