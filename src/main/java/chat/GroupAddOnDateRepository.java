package chat;

import android.content.Context;

import com.cybenex.hechat.models.ChatListGroupAddOnDate;
import com.cybenex.room.AppDatabase;

/**
 * Reads and stores, per group room, the date the current user was added. The calls run on the
 * caller's thread.
 */
public class GroupAddOnDateRepository {

    private static GroupAddOnDateRepository instance;

    public static synchronized GroupAddOnDateRepository getInstance() {
        if (instance == null) {
            instance = new GroupAddOnDateRepository();
        }
        return instance;
    }

    /**
     * Returns null when the room has no stored date.
     */
    public String getAddedOn(Context context, String roomId) {
        return AppDatabase.getInstance(context).chatListDateDao().getAddedOnDate(roomId);
    }

    public void insert(Context context, ChatListGroupAddOnDate date) {
        AppDatabase.getInstance(context).chatListDateDao().insertAddedOnDate(date);
    }
}
