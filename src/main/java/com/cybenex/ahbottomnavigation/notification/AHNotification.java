/*
 * Holds one notification's text, type and count and lets it travel through Android Parcels.
 * createPlaceholders builds a list of blank instances, and the Parcel constructor and CREATOR
 * rebuild an instance from what writeToParcel wrote.
 */
package com.cybenex.ahbottomnavigation.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification model
 */
public class AHNotification implements Parcelable {

  public String text;
  public int type;
  public int count;

  public AHNotification() {

  }

  /**
   * Creates n empty notifications.
   *
   * @param n number of placeholders to create.
   */
  public static List<AHNotification> createPlaceholders(int n) {
    // Each placeholder is a separate instance with null text and zero type and count; an n of zero
    // or less returns an empty list.
    List<AHNotification> notifications = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      notifications.add(new AHNotification());
    }
    return notifications;
  }

  public int getCount() {
    return count;
  }

  /**
   * Get the text of notification
   *
   * @return text of notification
   */
  public String getText() {
    return text;
  }

  public int getType() {
    return type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public boolean isTextEmpty() {
    // True for both null and zero-length text.
    return TextUtils.isEmpty(text);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The field order here must match the reads in the Parcel constructor: text, then type, then
    // count.
    dest.writeString(this.text);
    dest.writeInt(this.type);
    dest.writeInt(this.count);
  }

  public AHNotification(Parcel in) {
    this.text = in.readString();
    this.type = in.readInt();
    this.count = in.readInt();
  }

  public static final Creator<AHNotification> CREATOR = new Creator<AHNotification>() {
    @Override
    public AHNotification createFromParcel(Parcel source) {
      return new AHNotification(source);
    }

    @Override
    public AHNotification[] newArray(int size) {
      return new AHNotification[size];
    }
  };
}
