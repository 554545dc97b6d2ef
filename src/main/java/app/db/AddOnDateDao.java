/*
 * Declares saving one added-on record and reading its date string back by room id.
 */
package app.db;

import com.cybenex.hechat.models.ChatListGroupAddOnDate;

public interface AddOnDateDao {

    void insertAddedOnDate(ChatListGroupAddOnDate onDate);

    String getAddedOnDate(String roomId);
}
