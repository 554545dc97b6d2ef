/*
 * Keeps a cache of tab data as strings in the CacheTabsModel table through Room. The constructor
 * sets up every SQL statement once: two full-row insert adapters that differ only in conflict
 * handling, one shared UPDATE per string column, and one DELETE. getCache maps the first row of
 * the table back into a CacheTabsModel, insert adds a row with the aborting adapter, each update
 * method overwrites one column in every row, and deleteAll empties the table. Updates only touch
 * existing rows, so they change nothing until a row has been inserted.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cybenex.app.model.CacheTabsModel;

import java.util.Collections;
import java.util.List;

public final class CacheTabsDaoImpl implements CacheTabsDao {
    /**
     * Database handle shared by every statement built in the constructor; all reads and writes go
     * through it.
     */
    public final RoomDatabase __db;

    /**
     * Full-row insert compiled with OR REPLACE, so a conflicting row would be overwritten.
     */
    public final EntityInsertionAdapter<CacheTabsModel> __insertionAdapterOfCacheTabsModel;

    /**
     * Full-row insert compiled with OR ABORT. insert uses this one, so a key conflict raises an
     * error instead of replacing the stored row.
     */
    public final EntityInsertionAdapter<CacheTabsModel> __insertionAdapterOfCacheTabsModel_1;

    /**
     * Each SharedSQLiteStatement field holds one statement that Room compiles and reuses across
     * calls through acquire and release.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateTodayWishData;

    public final SharedSQLiteStatement __preparedStmtOfUpdateFeatureFeeds;

    public final SharedSQLiteStatement __preparedStmtOfUpdateUnifiedFeeds;

    public final SharedSQLiteStatement __preparedStmtOfUpdateSocialFeedList;

    public final SharedSQLiteStatement __preparedStmtOfUpdateChannelList;

    public final SharedSQLiteStatement __preparedStmtOfUpdatePrivateChannelData;

    public final SharedSQLiteStatement __preparedStmtOfUpdateEmptyChannelData;

    public final SharedSQLiteStatement __preparedStmtOfUpdateRecognitionFeedList;

    public final SharedSQLiteStatement __preparedStmtOfUpdateNotificationList;

    /**
     * DELETE with no WHERE clause, so it removes every cached row.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CacheTabsDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheTabsModel = new EntityInsertionAdapter<CacheTabsModel>(__db) {
            @Override
            public String createQuery() {
                // The column list and placeholder order must stay in step with the bind positions
                // below. Position 6 is sociaFeedChannelList, 7 socialFeedEmptyChannelData, 8
                // socialFeedPrivateChannelData and 9 sociaFeedList, so moving one without the
                // other swaps stored values.
                return "INSERT OR REPLACE INTO `CacheTabsModel` (`id`,`roomId`,`todayWishData`,`homeFeatureFeeds`,`homeUnifiedFeeds`,`sociaFeedChannelList`,`socialFeedEmptyChannelData`,`socialFeedPrivateChannelData`,`sociaFeedList`,`recognitionFeedList`,`notificationList`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement __statement, final CacheTabsModel value) {
                // The id goes through nullif(?, 0), so a model whose id is still 0 is stored with
                // a NULL id; every string field is bound as SQL NULL when it is null.
                __statement.bindLong(1, value.getId());
                if (value.getRoomId() == null) {
                    __statement.bindNull(2);
                } else {
                    __statement.bindString(2, value.getRoomId());
                }
                if (value.getTodayWishData() == null) {
                    __statement.bindNull(3);
                } else {
                    __statement.bindString(3, value.getTodayWishData());
                }
                if (value.getHomeFeatureFeeds() == null) {
                    __statement.bindNull(4);
                } else {
                    __statement.bindString(4, value.getHomeFeatureFeeds());
                }
                if (value.getHomeUnifiedFeeds() == null) {
                    __statement.bindNull(5);
                } else {
                    __statement.bindString(5, value.getHomeUnifiedFeeds());
                }
                if (value.getSociaFeedChannelList() == null) {
                    __statement.bindNull(6);
                } else {
                    __statement.bindString(6, value.getSociaFeedChannelList());
                }
                if (value.getSocialFeedEmptyChannelData() == null) {
                    __statement.bindNull(7);
                } else {
                    __statement.bindString(7, value.getSocialFeedEmptyChannelData());
                }
                if (value.getSocialFeedPrivateChannelData() == null) {
                    __statement.bindNull(8);
                } else {
                    __statement.bindString(8, value.getSocialFeedPrivateChannelData());
                }
                if (value.getSociaFeedList() == null) {
                    __statement.bindNull(9);
                } else {
                    __statement.bindString(9, value.getSociaFeedList());
                }
                if (value.getRecognitionFeedList() == null) {
                    __statement.bindNull(10);
                } else {
                    __statement.bindString(10, value.getRecognitionFeedList());
                }
                if (value.getNotificationList() == null) {
                    __statement.bindNull(11);
                } else {
                    __statement.bindString(11, value.getNotificationList());
                }
            }
        };
        // Second adapter, used by insert; it keeps its own compiled statement, separate from the
        // replacing one.
        this.__insertionAdapterOfCacheTabsModel_1 = new EntityInsertionAdapter<CacheTabsModel>(__db) {
            @Override
            public String createQuery() {
                // Same columns and binding as the adapter above; only the OR ABORT conflict clause
                // differs.
                return "INSERT OR ABORT INTO `CacheTabsModel` (`id`,`roomId`,`todayWishData`,`homeFeatureFeeds`,`homeUnifiedFeeds`,`sociaFeedChannelList`,`socialFeedEmptyChannelData`,`socialFeedPrivateChannelData`,`sociaFeedList`,`recognitionFeedList`,`notificationList`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement __statement, final CacheTabsModel value) {
                __statement.bindLong(1, value.getId());
                if (value.getRoomId() == null) {
                    __statement.bindNull(2);
                } else {
                    __statement.bindString(2, value.getRoomId());
                }
                if (value.getTodayWishData() == null) {
                    __statement.bindNull(3);
                } else {
                    __statement.bindString(3, value.getTodayWishData());
                }
                if (value.getHomeFeatureFeeds() == null) {
                    __statement.bindNull(4);
                } else {
                    __statement.bindString(4, value.getHomeFeatureFeeds());
                }
                if (value.getHomeUnifiedFeeds() == null) {
                    __statement.bindNull(5);
                } else {
                    __statement.bindString(5, value.getHomeUnifiedFeeds());
                }
                if (value.getSociaFeedChannelList() == null) {
                    __statement.bindNull(6);
                } else {
                    __statement.bindString(6, value.getSociaFeedChannelList());
                }
                if (value.getSocialFeedEmptyChannelData() == null) {
                    __statement.bindNull(7);
                } else {
                    __statement.bindString(7, value.getSocialFeedEmptyChannelData());
                }
                if (value.getSocialFeedPrivateChannelData() == null) {
                    __statement.bindNull(8);
                } else {
                    __statement.bindString(8, value.getSocialFeedPrivateChannelData());
                }
                if (value.getSociaFeedList() == null) {
                    __statement.bindNull(9);
                } else {
                    __statement.bindString(9, value.getSociaFeedList());
                }
                if (value.getRecognitionFeedList() == null) {
                    __statement.bindNull(10);
                } else {
                    __statement.bindString(10, value.getRecognitionFeedList());
                }
                if (value.getNotificationList() == null) {
                    __statement.bindNull(11);
                } else {
                    __statement.bindString(11, value.getNotificationList());
                }
            }
        };
        // Each UPDATE below sets one column and has no WHERE clause, so it writes the same value
        // into every row. With two cached rows, updateTodayWishData("x") sets todayWishData to "x"
        // in both.
        this.__preparedStmtOfUpdateTodayWishData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Table and column names are unquoted here, unlike the backtick-quoted insert
                // queries, and must match the CacheTabsModel schema exactly.
                final String _query = "UPDATE CacheTabsModel SET todayWishData = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateFeatureFeeds = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE CacheTabsModel SET homeFeatureFeeds = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateUnifiedFeeds = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE CacheTabsModel SET homeUnifiedFeeds = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSocialFeedList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE CacheTabsModel SET sociaFeedList = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateChannelList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE CacheTabsModel SET sociaFeedChannelList = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePrivateChannelData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE CacheTabsModel SET socialFeedPrivateChannelData = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateEmptyChannelData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE CacheTabsModel SET socialFeedEmptyChannelData = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateRecognitionFeedList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE CacheTabsModel SET recognitionFeedList = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateNotificationList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE CacheTabsModel SET notificationList = ?";
                return _query;
            }
        };
        // Shared like the updates, so repeated deleteAll calls reuse one compiled statement.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from CacheTabsModel";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because no type converters are needed: every column is read and bound
     * as an int or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public CacheTabsModel getCache() {
        // SELECT * has no ORDER BY, so when several rows exist SQLite decides which one comes
        // first.
        final String _sql = "SELECT * FROM CacheTabsModel";
        // Zero arguments are declared because the query has no placeholders. The pooled
        // RoomSQLiteQuery is given back by release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read; a missing
            // column throws rather than reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
            final int _cursorIndexOfTodayWishData = CursorUtil.getColumnIndexOrThrow(_cursor, "todayWishData");
            final int _cursorIndexOfHomeFeatureFeeds = CursorUtil.getColumnIndexOrThrow(_cursor, "homeFeatureFeeds");
            final int _cursorIndexOfHomeUnifiedFeeds = CursorUtil.getColumnIndexOrThrow(_cursor, "homeUnifiedFeeds");
            final int _cursorIndexOfSociaFeedChannelList = CursorUtil.getColumnIndexOrThrow(_cursor, "sociaFeedChannelList");
            final int _cursorIndexOfSocialFeedEmptyChannelData = CursorUtil.getColumnIndexOrThrow(_cursor, "socialFeedEmptyChannelData");
            final int _cursorIndexOfSocialFeedPrivateChannelData = CursorUtil.getColumnIndexOrThrow(_cursor, "socialFeedPrivateChannelData");
            final int _cursorIndexOfSociaFeedList = CursorUtil.getColumnIndexOrThrow(_cursor, "sociaFeedList");
            final int _cursorIndexOfRecognitionFeedList = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionFeedList");
            final int _cursorIndexOfNotificationList = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationList");
            final CacheTabsModel _result;
            // Only the first row is mapped. An empty table, for example right after deleteAll,
            // yields null.
            if (_cursor.moveToFirst()) {
                // A new model is built and each setter is filled from the cursor; a field added to
                // CacheTabsModel needs a matching read here and a bind in both adapters.
                _result = new CacheTabsModel();
                // id is read as an int. Each text column is checked with isNull first, so a NULL
                // column sets the field to null.
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfRoomId)) {
                    _result.setRoomId(null);
                } else {
                    _result.setRoomId(_cursor.getString(_cursorIndexOfRoomId));
                }
                if (_cursor.isNull(_cursorIndexOfTodayWishData)) {
                    _result.setTodayWishData(null);
                } else {
                    _result.setTodayWishData(_cursor.getString(_cursorIndexOfTodayWishData));
                }
                if (_cursor.isNull(_cursorIndexOfHomeFeatureFeeds)) {
                    _result.setHomeFeatureFeeds(null);
                } else {
                    _result.setHomeFeatureFeeds(_cursor.getString(_cursorIndexOfHomeFeatureFeeds));
                }
                if (_cursor.isNull(_cursorIndexOfHomeUnifiedFeeds)) {
                    _result.setHomeUnifiedFeeds(null);
                } else {
                    _result.setHomeUnifiedFeeds(_cursor.getString(_cursorIndexOfHomeUnifiedFeeds));
                }
                if (_cursor.isNull(_cursorIndexOfSociaFeedChannelList)) {
                    _result.setSociaFeedChannelList(null);
                } else {
                    _result.setSociaFeedChannelList(_cursor.getString(_cursorIndexOfSociaFeedChannelList));
                }
                if (_cursor.isNull(_cursorIndexOfSocialFeedEmptyChannelData)) {
                    _result.setSocialFeedEmptyChannelData(null);
                } else {
                    _result.setSocialFeedEmptyChannelData(_cursor.getString(_cursorIndexOfSocialFeedEmptyChannelData));
                }
                if (_cursor.isNull(_cursorIndexOfSocialFeedPrivateChannelData)) {
                    _result.setSocialFeedPrivateChannelData(null);
                } else {
                    _result.setSocialFeedPrivateChannelData(_cursor.getString(_cursorIndexOfSocialFeedPrivateChannelData));
                }
                if (_cursor.isNull(_cursorIndexOfSociaFeedList)) {
                    _result.setSociaFeedList(null);
                } else {
                    _result.setSociaFeedList(_cursor.getString(_cursorIndexOfSociaFeedList));
                }
                if (_cursor.isNull(_cursorIndexOfRecognitionFeedList)) {
                    _result.setRecognitionFeedList(null);
                } else {
                    _result.setRecognitionFeedList(_cursor.getString(_cursorIndexOfRecognitionFeedList));
                }
                if (_cursor.isNull(_cursorIndexOfNotificationList)) {
                    _result.setNotificationList(null);
                } else {
                    _result.setNotificationList(_cursor.getString(_cursorIndexOfNotificationList));
                }
            } else {
                // Null is the only sign of an empty cache; no exception is thrown.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws, for
            // example from getColumnIndexOrThrow.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts one full row in its own transaction using the OR ABORT adapter.
     */
    @Override
    public void insert(final CacheTabsModel cacheTabsModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // On a key conflict the insert throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back. The existing row stays untouched and the exception
            // reaches the caller.
            __insertionAdapterOfCacheTabsModel_1.insert(cacheTabsModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites todayWishData in all rows. On an empty table executeUpdateDelete changes nothing
     * and creates no row, so the value is lost unless insert ran first.
     */
    @Override
    public void updateTodayWishData(final String value) {
        // Room check that this blocking write is not issued from inside a coroutine-based
        // (suspending) transaction; every query and write method here starts with it.
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. Position 1 is bound on every call, so
        // an earlier value never carries over.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTodayWishData.acquire();
        // A null value binds SQL NULL, which clears the column in every row instead of being
        // skipped.
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        // Binding happens before the transaction opens; only the execution runs inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in finally after endTransaction, so the shared statement becomes free again
            // even if the update throws.
            __preparedStmtOfUpdateTodayWishData.release(_stmt);
        }
    }

    /**
     * Writes value into homeFeatureFeeds of every row, with the same acquire, bind, transaction
     * and release steps as the other updates.
     */
    @Override
    public void updateFeatureFeeds(final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFeatureFeeds.acquire();
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        __db.beginTransaction();
        try {
            // The affected-row count returned here is discarded, so callers cannot tell whether
            // any row existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFeatureFeeds.release(_stmt);
        }
    }

    /**
     * Writes value into homeUnifiedFeeds of every row; a null value clears that column.
     */
    @Override
    public void updateUnifiedFeeds(final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnifiedFeeds.acquire();
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // If executeUpdateDelete throws, success is never marked, so endTransaction rolls back
            // before the statement is released.
            __db.endTransaction();
            __preparedStmtOfUpdateUnifiedFeeds.release(_stmt);
        }
    }

    /**
     * Targets the column spelled sociaFeedList, which getCache reads into setSociaFeedList. It is
     * a different column from sociaFeedChannelList, which updateChannelList writes.
     */
    @Override
    public void updateSocialFeedList(final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSocialFeedList.acquire();
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSocialFeedList.release(_stmt);
        }
    }

    /**
     * Writes into sociaFeedChannelList, bound at position 6 by the insert adapters and read back
     * through setSociaFeedChannelList.
     */
    @Override
    public void updateChannelList(final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChannelList.acquire();
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        __db.beginTransaction();
        try {
            // Applies to all rows at once: there is no filter by room, even though each row has a
            // roomId column.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateChannelList.release(_stmt);
        }
    }

    /**
     * Writes into socialFeedPrivateChannelData of every row, insert position 8.
     */
    @Override
    public void updatePrivateChannelData(final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrivateChannelData.acquire();
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePrivateChannelData.release(_stmt);
        }
    }

    /**
     * Writes into socialFeedEmptyChannelData of every row, insert position 7. The private and
     * empty channel columns sit next to each other, so mixing up their two prepared statements
     * would swap the data silently.
     */
    @Override
    public void updateEmptyChannelData(final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmptyChannelData.acquire();
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateEmptyChannelData.release(_stmt);
        }
    }

    /**
     * Writes into recognitionFeedList of every row, insert position 10.
     */
    @Override
    public void updateRecognitionFeedList(final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecognitionFeedList.acquire();
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateRecognitionFeedList.release(_stmt);
        }
    }

    /**
     * Writes into notificationList, the last insert position (11), in every row; like each update,
     * it does nothing until a row exists.
     */
    @Override
    public void updateNotificationList(final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationList.acquire();
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        __db.beginTransaction();
        try {
            // Because every row gets the same value, getCache sees this update whichever row it
            // returns first.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateNotificationList.release(_stmt);
        }
    }

    /**
     * Empties the table in a transaction. Afterwards getCache returns null, and every update
     * method changes nothing until insert adds a row again.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // No parameter is bound because the DELETE has no placeholders.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }
}
