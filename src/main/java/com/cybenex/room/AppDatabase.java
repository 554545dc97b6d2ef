package com.cybenex.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.AddOnDateDao;
import app.db.CacheTabsDao;
import app.db.MessageDao;
import app.db.MessageHistoryDao;
import app.db.PinnedMessageDao;
import app.db.ReactionsDao;

/**
 * The app's local Room database: chat messages and history, pinned messages, the date the user
 * was added to a group, the cached tab data and the reactions the server reports. One instance is
 * shared by the whole app.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "app_database";

    private static volatile AppDatabase instance;

    /**
     * Returns the shared database, building it on first use. A schema version without a matching
     * migration drops and recreates the tables. Some callers read and write on the thread they run
     * on, the main one included (the pinned messages stored after a history reply).
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract MessageDao messageDao();

    public abstract MessageHistoryDao messageHistoryDao();

    public abstract AddOnDateDao chatListDateDao();

    public abstract PinnedMessageDao pinnedMessageDao();

    public abstract CacheTabsDao cacheTabsDao();

    public abstract ReactionsDao reactionsDao();
}
