/*
 * Writes and reads ChatListGroupAddOnDate rows through Room. The constructor builds one insertion
 * adapter, insertAddedOnDate runs it inside a transaction, and getAddedOnDate runs a one-parameter
 * query and returns the first row's currentUserAddedOn string.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cybenex.hechat.models.ChatListGroupAddOnDate;

import java.util.Collections;
import java.util.List;

public final class AddOnDateDaoImpl implements AddOnDateDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<ChatListGroupAddOnDate> __insertionAdapterOfChatListGroupAddOnDate;

    public AddOnDateDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatListGroupAddOnDate = new EntityInsertionAdapter<ChatListGroupAddOnDate>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL rather than 0, and OR REPLACE makes a row
                // that conflicts on a key or unique column be replaced instead of failing.
                return "INSERT OR REPLACE INTO `ChatListGroupAddOnDate` (`id`,`roomId`,`currentUserAddedOn`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement __statement, final ChatListGroupAddOnDate value) {
                // Bind positions 1 to 3 follow the column order in the query; a null room id or
                // date is bound as SQL NULL.
                __statement.bindLong(1, value.getId());
                if (value.getRoomId() == null) {
                    __statement.bindNull(2);
                } else {
                    __statement.bindString(2, value.getRoomId());
                }
                if (value.getCurrentUserAddedOn() == null) {
                    __statement.bindNull(3);
                } else {
                    __statement.bindString(3, value.getCurrentUserAddedOn());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAddedOnDate(final ChatListGroupAddOnDate onDate) {
        // Room check that this blocking call is not made from inside a coroutine-based
        // (suspending) transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfChatListGroupAddOnDate.insert(onDate);
            // Marking success before endTransaction commits the insert; if insert throws, this
            // line is skipped and endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public String getAddedOnDate(final String roomId) {
        final String _sql = "select currentUserAddedOn from ChatListGroupAddOnDate where roomId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (roomId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, roomId);
        }
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null passes no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // Only the first row is read. No match or a NULL column gives null, and further rows
            // with the same room id are ignored.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally keeps both from leaking
            // when reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
