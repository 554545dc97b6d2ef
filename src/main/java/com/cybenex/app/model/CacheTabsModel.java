package com.cybenex.app.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Room row that caches the JSON of the tab feeds (home, social, recognitions, notifications) so
 * the tabs can show their last content before the network answers. The table keeps one row.
 */
@Entity(indices = {@Index("roomId")})
public class CacheTabsModel {

    // With autoGenerate, an id of 0 counts as unset, and Room assigns the next key when the row is
    // inserted.
    @PrimaryKey(autoGenerate = true)
    private int id;

    // The entity's @Index covers this column, which speeds queries that filter on it. The index is
    // not unique, so several rows could share one value.
    private String roomId;
    // Each of these strings becomes a nullable text column named after its field, so renaming a
    // field renames its column in the schema. Column names follow the field spellings exactly,
    // including sociaFeedChannelList and sociaFeedList.
    private String todayWishData;
    private String homeFeatureFeeds;
    private String homeUnifiedFeeds;
    private String sociaFeedChannelList;
    private String socialFeedEmptyChannelData;
    private String socialFeedPrivateChannelData;
    private String sociaFeedList;
    private String recognitionFeedList;
    private String notificationList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTodayWishData() {
        return todayWishData;
    }

    public void setTodayWishData(String todayWishData) {
        this.todayWishData = todayWishData;
    }

    public String getHomeFeatureFeeds() {
        return homeFeatureFeeds;
    }

    public void setHomeFeatureFeeds(String homeFeatureFeeds) {
        this.homeFeatureFeeds = homeFeatureFeeds;
    }

    public String getHomeUnifiedFeeds() {
        return homeUnifiedFeeds;
    }

    public void setHomeUnifiedFeeds(String homeUnifiedFeeds) {
        this.homeUnifiedFeeds = homeUnifiedFeeds;
    }

    public String getSociaFeedChannelList() {
        return sociaFeedChannelList;
    }

    public void setSociaFeedChannelList(String sociaFeedChannelList) {
        this.sociaFeedChannelList = sociaFeedChannelList;
    }

    public String getSocialFeedEmptyChannelData() {
        return socialFeedEmptyChannelData;
    }

    public void setSocialFeedEmptyChannelData(String socialFeedEmptyChannelData) {
        this.socialFeedEmptyChannelData = socialFeedEmptyChannelData;
    }

    public String getSocialFeedPrivateChannelData() {
        return socialFeedPrivateChannelData;
    }

    public void setSocialFeedPrivateChannelData(String socialFeedPrivateChannelData) {
        this.socialFeedPrivateChannelData = socialFeedPrivateChannelData;
    }

    public String getSociaFeedList() {
        return sociaFeedList;
    }

    public void setSociaFeedList(String sociaFeedList) {
        this.sociaFeedList = sociaFeedList;
    }

    public String getRecognitionFeedList() {
        return recognitionFeedList;
    }

    public void setRecognitionFeedList(String recognitionFeedList) {
        this.recognitionFeedList = recognitionFeedList;
    }

    public String getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(String notificationList) {
        this.notificationList = notificationList;
    }
}
