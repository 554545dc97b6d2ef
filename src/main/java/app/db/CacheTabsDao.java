/*
 * Declares a cache of tab data in one table: read the stored model, insert one, overwrite a single
 * string column through each update method, and clear the table.
 */
package app.db;

import com.cybenex.app.model.CacheTabsModel;

public interface CacheTabsDao {

    CacheTabsModel getCache();

    void insert(CacheTabsModel cacheTabsModel);

    void updateTodayWishData(String value);

    void updateFeatureFeeds(String value);

    void updateUnifiedFeeds(String value);

    void updateSocialFeedList(String value);

    void updateChannelList(String value);

    void updatePrivateChannelData(String value);

    void updateEmptyChannelData(String value);

    void updateRecognitionFeedList(String value);

    void updateNotificationList(String value);

    void deleteAll();
}
