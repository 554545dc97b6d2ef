/*
 * Creates, checks and opens the SQLite file for six tables through Room, and hands out one lazily
 * built DAO per interface. createOpenHelper wraps a RoomOpenHelper delegate that describes the
 * same tables three ways: as CREATE statements, as DROP statements, and as expected TableInfo
 * objects compared against the file. Room calls createAllTables for a new file, dropAllTables then
 * createAllTables on a destructive fallback, and onValidateSchema after migrations. The
 * invalidation tracker, clearAllTables and the type-converter map each name the same tables or DAO
 * interfaces again, so adding a table means touching all of them. The DAO accessors all lock on
 * this instance, cache into volatile fields, and pass the database to each implementation they
 * build.
 */
package com.cybenex.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.AddOnDateDao;
import app.db.AddOnDateDaoImpl;
import app.db.CacheTabsDao;
import app.db.CacheTabsDaoImpl;
import app.db.ChatListGroupAddOnDateDaoImpl;
import app.db.MessageDao;
import app.db.MessageDaoImpl;
import app.db.MessageHistoryDao;
import app.db.PinnedMessageDao;
import app.db.PinnedMessagesDaoImpl;
import app.db.ReactionsDao;
import app.db.ReactionsDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class implements the database for six entity tables. The schema it creates, the schema it
 * validates and the identity hash must change together, or opening an existing file fails
 * validation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Holds the MessageDaoImpl that messageDao() builds; null until that first call. Being volatile,
  // a thread that reads it as non-null also sees the instance fully constructed.
  public volatile MessageDao messageHistoryDao;

  // Holds the ChatListGroupAddOnDateDaoImpl that messageHistoryDao() builds and returns typed as
  // MessageHistoryDao.
  public volatile MessageHistoryDao chatListGroupAddOnDateDao;

  // Holds the CacheTabsDaoImpl built on the first cacheTabsDao() call and returned on every later
  // one.
  public volatile CacheTabsDao cacheTabsDao;

  // Holds the AddOnDateDaoImpl that chatListDateDao() builds and returns.
  public volatile AddOnDateDao messageDao;

  // Holds the PinnedMessagesDaoImpl built by pinnedMessageDao().
  public volatile PinnedMessageDao pinnedMessagesDao;

  // Holds the ReactionsDaoImpl built by reactionsDao().
  public volatile ReactionsDao reactionsDao;

  // Room calls this while the database object is built. The returned helper opens the file only
  // when a readable or writable database is first requested, so none of the delegate methods below
  // run before that.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 97, which RoomOpenHelper passes to SQLite so the file's
    // stored version decides between create, upgrade and downgrade. The two strings after the
    // delegate are the identity hash and a legacy hash; an existing room_master_table row must
    // equal one of them, or opening fails Room's integrity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(97) {
      // Runs for a file with no schema yet, and again right after dropAllTables during a
      // destructive fallback. IF NOT EXISTS on every statement keeps a repeated run from failing
      // on objects that are already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `_id` is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, which is why its validation
        // entry has notNull false and key position 1. Each column marked NOT NULL here must appear
        // with notNull true in onValidateSchema. A name, type or nullability changed on only one
        // side makes validation fail on the next migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `status` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `type` TEXT, `roomType` TEXT, `roomName` TEXT, `message` TEXT, `sentDate` TEXT, `editDate` TEXT, `localMessageId` TEXT, `notification` INTEGER NOT NULL, `roomId` TEXT, `canSend` INTEGER NOT NULL, `roomImage` TEXT, `threadId` TEXT, `collapseGroupId` INTEGER NOT NULL, `message_title` TEXT, `rawMessage` TEXT, `rawCaption` TEXT, `mentionUsers` TEXT, `isPinned` INTEGER NOT NULL, `quotedMessageType` TEXT, `displayType` TEXT, `isHistoryEnabled` INTEGER NOT NULL, `otherUserId` INTEGER NOT NULL, `groupMediaId` TEXT, `isForwarded` INTEGER NOT NULL, `reactions` TEXT, `reactionCount` INTEGER NOT NULL, `userReaction` TEXT, `userReactionString` TEXT, `viewType` INTEGER NOT NULL, `uiTime` TEXT, `position` INTEGER, `UIUserName` TEXT, `UIUserNameVisibility` INTEGER NOT NULL, `UIMessageImage` TEXT, `UICaption` TEXT, `UICaptionVisibility` INTEGER NOT NULL, `UIPlayIcon` INTEGER NOT NULL, `UIPlayIconVisibility` INTEGER NOT NULL, `UIMessageStatusIcon` INTEGER NOT NULL, `UIInternalShareIcon` INTEGER NOT NULL, `UIFilePath` TEXT, `progressVisibility` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `isAudioPlaying` INTEGER NOT NULL, `UIQuotedUserName` TEXT, `isVideo` INTEGER, `isGIF` INTEGER, `isUploading` INTEGER, `isUploadComplete` INTEGER, `isErrorOccured` INTEGER, `uploadedPercentage` INTEGER, `extension` TEXT, `attachment_title` TEXT, `thumbnail` TEXT, `attachmentUrl` TEXT, `caption` TEXT, `attachment_rawCaption` TEXT, `attachmentType` INTEGER, `attachmentMainType` TEXT, `giphy_id` TEXT, `aspectRatio` REAL, `fileName` TEXT, `attachment_mentioned_user` TEXT, `attachment_local_path` TEXT, `mediaDuration` INTEGER, `isCompressing` INTEGER, `isCompressed` INTEGER, `user_id` INTEGER, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `phone` TEXT, `title` TEXT, `bio` TEXT, `gender` TEXT, `employeeId` TEXT, `birthDate` TEXT, `zipCode` TEXT, `isOwner` INTEGER, `user_status` INTEGER, `isSelected` INTEGER, `isDisable` INTEGER, `pointsEarned` INTEGER, `pointsBalance` INTEGER, `pointsRedeemed` INTEGER, `preferredName` TEXT, `imageUrl` TEXT, `url` TEXT, `uniqueId` TEXT, `anniversaryYear` INTEGER, `flagged` INTEGER, `giftsLink` TEXT, `currencyValue` TEXT, `isAdmin` INTEGER, `isDeletedUser` INTEGER, `recognizedDate` TEXT, `milestoneDate` TEXT, `addedOn` TEXT, `updatedAt` TEXT, `user_isOnline` INTEGER, `doNotCelebrateBirthday` INTEGER, `doNotCelebrateAnniversary` INTEGER, `url_preview_title` TEXT, `url_preview_description` TEXT, `url_preview_image` TEXT, `url_preview_url` TEXT, `domain` TEXT, `quoted_id` TEXT, `quoted_message` TEXT, `quoted_type` TEXT, `quoted_thumbnail` TEXT, `quoted_isDeleted` INTEGER, `quoted_sentDate` TEXT, `senderFirstName` TEXT, `senderLastName` TEXT, `quoted_fileName` TEXT, `quoted_caption` TEXT, `quoted_url_preview_description` TEXT)");
        // SQLite treats NULLs as distinct in a unique index, so many rows may hold a NULL id. Two
        // rows carrying the same non-null id are rejected with a constraint error.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MessageHistory_id` ON `MessageHistory` (`id`)");
        // A second, separate unique index: uniqueness is enforced per column. A row can therefore
        // clash on localMessageId even when its id is new or NULL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MessageHistory_localMessageId` ON `MessageHistory` (`localMessageId`)");
        // Unlike MessageHistory, the key `id` is declared NOT NULL, so its expected column carries
        // notNull true. The 56 columns here match the map capacity used when this table is
        // validated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roomId` TEXT, `roomName` TEXT, `unreadCount` INTEGER NOT NULL, `messageId` TEXT, `messageType` TEXT, `roomType` TEXT, `message` TEXT, `sentDate` TEXT, `image` TEXT, `isDeleted` INTEGER NOT NULL, `notification` INTEGER NOT NULL, `message_firstName` TEXT, `message_lastName` TEXT, `otherUserId` INTEGER NOT NULL, `message_isSelected` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `canSend` INTEGER NOT NULL, `isHistoryEnabled` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `user_id` INTEGER, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `phone` TEXT, `title` TEXT, `bio` TEXT, `gender` TEXT, `employeeId` TEXT, `birthDate` TEXT, `zipCode` TEXT, `isOwner` INTEGER, `user_status` INTEGER, `isSelected` INTEGER, `isDisable` INTEGER, `pointsEarned` INTEGER, `pointsBalance` INTEGER, `pointsRedeemed` INTEGER, `preferredName` TEXT, `imageUrl` TEXT, `url` TEXT, `uniqueId` TEXT, `anniversaryYear` INTEGER, `flagged` INTEGER, `giftsLink` TEXT, `currencyValue` TEXT, `isAdmin` INTEGER, `isDeletedUser` INTEGER, `recognizedDate` TEXT, `milestoneDate` TEXT, `addedOn` TEXT, `updatedAt` TEXT, `user_isOnline` INTEGER, `doNotCelebrateBirthday` INTEGER, `doNotCelebrateAnniversary` INTEGER)");
        // Unique on roomId, so the table keeps at most one row for each non-null roomId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_roomId` ON `Message` (`roomId`)");
        // Apart from the key, all ten columns are nullable TEXT, so validation expects notNull
        // false for every one of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheTabsModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roomId` TEXT, `todayWishData` TEXT, `homeFeatureFeeds` TEXT, `homeUnifiedFeeds` TEXT, `sociaFeedChannelList` TEXT, `socialFeedEmptyChannelData` TEXT, `socialFeedPrivateChannelData` TEXT, `sociaFeedList` TEXT, `recognitionFeedList` TEXT, `notificationList` TEXT)");
        // The only non-unique index in the schema. Several rows may share a roomId, and the
        // matching TableInfo.Index in validation must keep its unique flag false.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CacheTabsModel_roomId` ON `CacheTabsModel` (`roomId`)");
        // Three columns keyed by an autoincrement integer id that is declared NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatListGroupAddOnDate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roomId` TEXT, `currentUserAddedOn` TEXT)");
        // Unique per roomId, so each non-null room id appears in at most one row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ChatListGroupAddOnDate_roomId` ON `ChatListGroupAddOnDate` (`roomId`)");
        // Reuses the nullable `_id` key and the attachment column names and types of
        // MessageHistory, but it is a separate table. A column change to one table does not carry
        // over to the other, and each has its own validation entries.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PinnedMessages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `type` TEXT, `message` TEXT, `sentDate` TEXT, `localMessageId` TEXT, `roomId` TEXT, `canSend` INTEGER NOT NULL, `rawMessage` TEXT, `rawCaption` TEXT, `isVideo` INTEGER, `isGIF` INTEGER, `isUploading` INTEGER, `isUploadComplete` INTEGER, `isErrorOccured` INTEGER, `uploadedPercentage` INTEGER, `extension` TEXT, `attachment_title` TEXT, `thumbnail` TEXT, `attachmentUrl` TEXT, `caption` TEXT, `attachment_rawCaption` TEXT, `attachmentType` INTEGER, `attachmentMainType` TEXT, `giphy_id` TEXT, `aspectRatio` REAL, `fileName` TEXT, `attachment_mentioned_user` TEXT, `attachment_local_path` TEXT, `mediaDuration` INTEGER, `isCompressing` INTEGER, `isCompressed` INTEGER)");
        // Index names carry this table's name because SQLite keeps index names in one namespace
        // for the whole database. Reusing the MessageHistory names would make this CREATE a silent
        // no-op under IF NOT EXISTS.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PinnedMessages_id` ON `PinnedMessages` (`id`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PinnedMessages_localMessageId` ON `PinnedMessages` (`localMessageId`)");
        // The key is the TEXT reactionId, declared NOT NULL rather than autoincremented, so
        // callers supply it. Declaring it through PRIMARY KEY(...) still gives it key position 1
        // in validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Reactions` (`reactionId` TEXT NOT NULL, `reactionType` TEXT, `isActive` INTEGER NOT NULL, PRIMARY KEY(`reactionId`))");
        // Room's bookkeeping table. It is created with the entity tables, and dropAllTables does
        // not drop it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash under a fixed row id, so REPLACE overwrites the single row
        // instead of adding one. The hash here must equal the first string passed to
        // RoomOpenHelper, or the next open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '71b1659d5fb3f8fe786fa0d5120c91ad')");
      }

      // Room calls this when it falls back to destructive migration. All rows in the six entity
      // tables are lost, and createAllTables then rebuilds them empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MessageHistory`");
        // Because no foreign keys are declared between these tables, the drop order has no
        // constraint effect.
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `CacheTabsModel`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatListGroupAddOnDate`");
        _db.execSQL("DROP TABLE IF EXISTS `PinnedMessages`");
        _db.execSQL("DROP TABLE IF EXISTS `Reactions`");
        // mCallbacks is the RoomDatabase.Callback list given to the builder and is null when none
        // was added. Each callback is told of the destructive step only after every table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables for a newly created file. Callbacks therefore find the tables
      // already present and can seed rows into them.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The null check is needed because no callbacks may have been registered with the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including right after a create or a migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first, so the RoomDatabase holds this connection before the tracker or any
        // callback code runs statements through it.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection before user callbacks run. This way
        // the tracker is ready by the time callback code first touches the tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Room calls this before applying Migration objects; nothing needs to be prepared here.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Room calls this after migrations have passed validation and before it records the new
      // identity hash. dropFtsSyncTriggers removes triggers named with Room's FTS content-sync
      // prefix; none of the six tables here is an FTS table.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Takes the same connection the migrations ran on, so any triggers it drops go in that
        // step as well.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected TableInfo of each table and compares it with what the file holds, in
      // creation order. The first mismatch returns a failed result naming that table with both
      // descriptions, and Room turns that into an exception instead of finishing the open. Tables
      // after the failing one are not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Initial capacity 122 equals the number of MessageHistory columns put below. It is only a
        // sizing hint, but a column added to the CREATE statement needs its own put here.
        final HashMap<String, TableInfo.Column> _columnsMessageHistory = new HashMap<String, TableInfo.Column>(122);
        // Column arguments are name, declared type, notNull, primary-key position (0 for none) and
        // default value. For `_id`, notNull false and position 1 mirror the nullable AUTOINCREMENT
        // key in the CREATE statement.
        _columnsMessageHistory.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // status is INTEGER NOT NULL in the CREATE statement, so notNull is true. Flipping either
        // side alone makes the TableInfo comparison fail.
        _columnsMessageHistory.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("roomType", new TableInfo.Column("roomType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("roomName", new TableInfo.Column("roomName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("sentDate", new TableInfo.Column("sentDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("editDate", new TableInfo.Column("editDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("localMessageId", new TableInfo.Column("localMessageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("canSend", new TableInfo.Column("canSend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("roomImage", new TableInfo.Column("roomImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("threadId", new TableInfo.Column("threadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("collapseGroupId", new TableInfo.Column("collapseGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("message_title", new TableInfo.Column("message_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("rawMessage", new TableInfo.Column("rawMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("rawCaption", new TableInfo.Column("rawCaption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("mentionUsers", new TableInfo.Column("mentionUsers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quotedMessageType", new TableInfo.Column("quotedMessageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("displayType", new TableInfo.Column("displayType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isHistoryEnabled", new TableInfo.Column("isHistoryEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("otherUserId", new TableInfo.Column("otherUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("groupMediaId", new TableInfo.Column("groupMediaId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isForwarded", new TableInfo.Column("isForwarded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("reactions", new TableInfo.Column("reactions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("reactionCount", new TableInfo.Column("reactionCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("userReaction", new TableInfo.Column("userReaction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("userReactionString", new TableInfo.Column("userReactionString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("viewType", new TableInfo.Column("viewType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("uiTime", new TableInfo.Column("uiTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // position is declared INTEGER without NOT NULL, so it expects notNull false. That differs
        // from viewType two entries above and from progress below, which are both true.
        _columnsMessageHistory.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIUserName", new TableInfo.Column("UIUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIUserNameVisibility", new TableInfo.Column("UIUserNameVisibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIMessageImage", new TableInfo.Column("UIMessageImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UICaption", new TableInfo.Column("UICaption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UICaptionVisibility", new TableInfo.Column("UICaptionVisibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIPlayIcon", new TableInfo.Column("UIPlayIcon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIPlayIconVisibility", new TableInfo.Column("UIPlayIconVisibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIMessageStatusIcon", new TableInfo.Column("UIMessageStatusIcon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIInternalShareIcon", new TableInfo.Column("UIInternalShareIcon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIFilePath", new TableInfo.Column("UIFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("progressVisibility", new TableInfo.Column("progressVisibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isAudioPlaying", new TableInfo.Column("isAudioPlaying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("UIQuotedUserName", new TableInfo.Column("UIQuotedUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From isVideo to the last entry every column is nullable, so each of these entries has
        // notNull false whatever its type.
        _columnsMessageHistory.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isGIF", new TableInfo.Column("isGIF", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isUploading", new TableInfo.Column("isUploading", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isUploadComplete", new TableInfo.Column("isUploadComplete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isErrorOccured", new TableInfo.Column("isErrorOccured", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("uploadedPercentage", new TableInfo.Column("uploadedPercentage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("attachment_title", new TableInfo.Column("attachment_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("attachmentUrl", new TableInfo.Column("attachmentUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("attachment_rawCaption", new TableInfo.Column("attachment_rawCaption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("attachmentType", new TableInfo.Column("attachmentType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("attachmentMainType", new TableInfo.Column("attachmentMainType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("giphy_id", new TableInfo.Column("giphy_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // aspectRatio is the only REAL column in this table. The type string is compared with the
        // affinity SQLite reports for the declared type.
        _columnsMessageHistory.put("aspectRatio", new TableInfo.Column("aspectRatio", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("attachment_mentioned_user", new TableInfo.Column("attachment_mentioned_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("attachment_local_path", new TableInfo.Column("attachment_local_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("mediaDuration", new TableInfo.Column("mediaDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isCompressing", new TableInfo.Column("isCompressing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isCompressed", new TableInfo.Column("isCompressed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The user_id to doNotCelebrateAnniversary run repeats, name for name and type for type,
        // the matching block of the Message table. The two tables are validated separately, so
        // each copy must match its own CREATE statement.
        _columnsMessageHistory.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("employeeId", new TableInfo.Column("employeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("birthDate", new TableInfo.Column("birthDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("zipCode", new TableInfo.Column("zipCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("user_status", new TableInfo.Column("user_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isDisable", new TableInfo.Column("isDisable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("pointsEarned", new TableInfo.Column("pointsEarned", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("pointsBalance", new TableInfo.Column("pointsBalance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("pointsRedeemed", new TableInfo.Column("pointsRedeemed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("preferredName", new TableInfo.Column("preferredName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("anniversaryYear", new TableInfo.Column("anniversaryYear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("flagged", new TableInfo.Column("flagged", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("giftsLink", new TableInfo.Column("giftsLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("currencyValue", new TableInfo.Column("currencyValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("isDeletedUser", new TableInfo.Column("isDeletedUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("recognizedDate", new TableInfo.Column("recognizedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("milestoneDate", new TableInfo.Column("milestoneDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("addedOn", new TableInfo.Column("addedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("user_isOnline", new TableInfo.Column("user_isOnline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("doNotCelebrateBirthday", new TableInfo.Column("doNotCelebrateBirthday", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("doNotCelebrateAnniversary", new TableInfo.Column("doNotCelebrateAnniversary", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("url_preview_title", new TableInfo.Column("url_preview_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("url_preview_description", new TableInfo.Column("url_preview_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("url_preview_image", new TableInfo.Column("url_preview_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("url_preview_url", new TableInfo.Column("url_preview_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("domain", new TableInfo.Column("domain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_id", new TableInfo.Column("quoted_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_message", new TableInfo.Column("quoted_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_type", new TableInfo.Column("quoted_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_thumbnail", new TableInfo.Column("quoted_thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_isDeleted", new TableInfo.Column("quoted_isDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_sentDate", new TableInfo.Column("quoted_sentDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("senderFirstName", new TableInfo.Column("senderFirstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("senderLastName", new TableInfo.Column("senderLastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_fileName", new TableInfo.Column("quoted_fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_caption", new TableInfo.Column("quoted_caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistory.put("quoted_url_preview_description", new TableInfo.Column("quoted_url_preview_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set is expected because no foreign keys are declared. Any foreign key found in
        // the file would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageHistory = new HashSet<TableInfo.ForeignKey>(0);
        // Both unique indexes are expected on a single ascending column. An index that is missing,
        // renamed, or has a different unique flag in the file makes validation fail.
        final HashSet<TableInfo.Index> _indicesMessageHistory = new HashSet<TableInfo.Index>(2);
        _indicesMessageHistory.add(new TableInfo.Index("index_MessageHistory_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMessageHistory.add(new TableInfo.Index("index_MessageHistory_localMessageId", true, Arrays.asList("localMessageId"), Arrays.asList("ASC")));
        final TableInfo _infoMessageHistory = new TableInfo("MessageHistory", _columnsMessageHistory, _foreignKeysMessageHistory, _indicesMessageHistory);
        // Reads the stored table's columns, foreign keys and indexes. A missing table reads back
        // with no columns, so it fails the comparison.
        final TableInfo _existingMessageHistory = TableInfo.read(_db, "MessageHistory");
        if (!_infoMessageHistory.equals(_existingMessageHistory)) {
          // The failure text holds the table name, its entity class, and the expected and found
          // descriptions. Room includes this text in the exception it throws for the failed open.
          return new RoomOpenHelper.ValidationResult(false, "MessageHistory(com.cybenex.hechat.new_models.MessageHistory).\n"
                  + " Expected:\n" + _infoMessageHistory + "\n"
                  + " Found:\n" + _existingMessageHistory);
        }
        // Capacity 56 equals the Message column count below.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(56);
        // notNull true together with key position 1 matches the INTEGER PRIMARY KEY AUTOINCREMENT
        // NOT NULL declaration.
        _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("roomName", new TableInfo.Column("roomName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From unreadCount through isPinned, each INTEGER column is NOT NULL (notNull true) and
        // each TEXT column is nullable. The CREATE statement must keep the same split.
        _columnsMessage.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("roomType", new TableInfo.Column("roomType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sentDate", new TableInfo.Column("sentDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("message_firstName", new TableInfo.Column("message_firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("message_lastName", new TableInfo.Column("message_lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("otherUserId", new TableInfo.Column("otherUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("message_isSelected", new TableInfo.Column("message_isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("canSend", new TableInfo.Column("canSend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isHistoryEnabled", new TableInfo.Column("isHistoryEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("employeeId", new TableInfo.Column("employeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("birthDate", new TableInfo.Column("birthDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("zipCode", new TableInfo.Column("zipCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("user_status", new TableInfo.Column("user_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isDisable", new TableInfo.Column("isDisable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("pointsEarned", new TableInfo.Column("pointsEarned", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("pointsBalance", new TableInfo.Column("pointsBalance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("pointsRedeemed", new TableInfo.Column("pointsRedeemed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("preferredName", new TableInfo.Column("preferredName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("anniversaryYear", new TableInfo.Column("anniversaryYear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("flagged", new TableInfo.Column("flagged", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("giftsLink", new TableInfo.Column("giftsLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("currencyValue", new TableInfo.Column("currencyValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isDeletedUser", new TableInfo.Column("isDeletedUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("recognizedDate", new TableInfo.Column("recognizedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("milestoneDate", new TableInfo.Column("milestoneDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("addedOn", new TableInfo.Column("addedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("user_isOnline", new TableInfo.Column("user_isOnline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("doNotCelebrateBirthday", new TableInfo.Column("doNotCelebrateBirthday", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("doNotCelebrateAnniversary", new TableInfo.Column("doNotCelebrateAnniversary", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        // Expects the one unique roomId index and no other.
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(1);
        _indicesMessage.add(new TableInfo.Index("index_Message_roomId", true, Arrays.asList("roomId"), Arrays.asList("ASC")));
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "Message(com.cybenex.hechat.new_models.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Eleven columns: the integer key plus ten nullable TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsCacheTabsModel = new HashMap<String, TableInfo.Column>(11);
        _columnsCacheTabsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("todayWishData", new TableInfo.Column("todayWishData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("homeFeatureFeeds", new TableInfo.Column("homeFeatureFeeds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("homeUnifiedFeeds", new TableInfo.Column("homeUnifiedFeeds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("sociaFeedChannelList", new TableInfo.Column("sociaFeedChannelList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("socialFeedEmptyChannelData", new TableInfo.Column("socialFeedEmptyChannelData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("socialFeedPrivateChannelData", new TableInfo.Column("socialFeedPrivateChannelData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("sociaFeedList", new TableInfo.Column("sociaFeedList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("recognitionFeedList", new TableInfo.Column("recognitionFeedList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheTabsModel.put("notificationList", new TableInfo.Column("notificationList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheTabsModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheTabsModel = new HashSet<TableInfo.Index>(1);
        // unique is false here, matching the plain CREATE INDEX. Setting it true would expect a
        // UNIQUE index the file does not have, and validation would fail.
        _indicesCacheTabsModel.add(new TableInfo.Index("index_CacheTabsModel_roomId", false, Arrays.asList("roomId"), Arrays.asList("ASC")));
        final TableInfo _infoCacheTabsModel = new TableInfo("CacheTabsModel", _columnsCacheTabsModel, _foreignKeysCacheTabsModel, _indicesCacheTabsModel);
        final TableInfo _existingCacheTabsModel = TableInfo.read(_db, "CacheTabsModel");
        if (!_infoCacheTabsModel.equals(_existingCacheTabsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "CacheTabsModel(com.cybenex.app.model.CacheTabsModel).\n"
                  + " Expected:\n" + _infoCacheTabsModel + "\n"
                  + " Found:\n" + _existingCacheTabsModel);
        }
        // Three columns: the NOT NULL integer key plus two nullable TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsChatListGroupAddOnDate = new HashMap<String, TableInfo.Column>(3);
        _columnsChatListGroupAddOnDate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatListGroupAddOnDate.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatListGroupAddOnDate.put("currentUserAddedOn", new TableInfo.Column("currentUserAddedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatListGroupAddOnDate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatListGroupAddOnDate = new HashSet<TableInfo.Index>(1);
        // Unique true, matching the CREATE UNIQUE INDEX on roomId.
        _indicesChatListGroupAddOnDate.add(new TableInfo.Index("index_ChatListGroupAddOnDate_roomId", true, Arrays.asList("roomId"), Arrays.asList("ASC")));
        final TableInfo _infoChatListGroupAddOnDate = new TableInfo("ChatListGroupAddOnDate", _columnsChatListGroupAddOnDate, _foreignKeysChatListGroupAddOnDate, _indicesChatListGroupAddOnDate);
        final TableInfo _existingChatListGroupAddOnDate = TableInfo.read(_db, "ChatListGroupAddOnDate");
        if (!_infoChatListGroupAddOnDate.equals(_existingChatListGroupAddOnDate)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatListGroupAddOnDate(com.cybenex.hechat.models.ChatListGroupAddOnDate).\n"
                  + " Expected:\n" + _infoChatListGroupAddOnDate + "\n"
                  + " Found:\n" + _existingChatListGroupAddOnDate);
        }
        // Capacity 32 equals the key plus the message and attachment columns below.
        final HashMap<String, TableInfo.Column> _columnsPinnedMessages = new HashMap<String, TableInfo.Column>(32);
        // `_id` is again nullable with key position 1, as declared in its CREATE statement.
        _columnsPinnedMessages.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("sentDate", new TableInfo.Column("sentDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("localMessageId", new TableInfo.Column("localMessageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // canSend is the only column in this table with notNull true; every other entry is
        // nullable.
        _columnsPinnedMessages.put("canSend", new TableInfo.Column("canSend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("rawMessage", new TableInfo.Column("rawMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("rawCaption", new TableInfo.Column("rawCaption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("isGIF", new TableInfo.Column("isGIF", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("isUploading", new TableInfo.Column("isUploading", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("isUploadComplete", new TableInfo.Column("isUploadComplete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("isErrorOccured", new TableInfo.Column("isErrorOccured", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("uploadedPercentage", new TableInfo.Column("uploadedPercentage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("attachment_title", new TableInfo.Column("attachment_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("attachmentUrl", new TableInfo.Column("attachmentUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("attachment_rawCaption", new TableInfo.Column("attachment_rawCaption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("attachmentType", new TableInfo.Column("attachmentType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("attachmentMainType", new TableInfo.Column("attachmentMainType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("giphy_id", new TableInfo.Column("giphy_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("aspectRatio", new TableInfo.Column("aspectRatio", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("attachment_mentioned_user", new TableInfo.Column("attachment_mentioned_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("attachment_local_path", new TableInfo.Column("attachment_local_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("mediaDuration", new TableInfo.Column("mediaDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("isCompressing", new TableInfo.Column("isCompressing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinnedMessages.put("isCompressed", new TableInfo.Column("isCompressed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPinnedMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPinnedMessages = new HashSet<TableInfo.Index>(2);
        // Indexes are matched by name as well as by columns and uniqueness, so these names must
        // stay identical to those in createAllTables.
        _indicesPinnedMessages.add(new TableInfo.Index("index_PinnedMessages_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesPinnedMessages.add(new TableInfo.Index("index_PinnedMessages_localMessageId", true, Arrays.asList("localMessageId"), Arrays.asList("ASC")));
        final TableInfo _infoPinnedMessages = new TableInfo("PinnedMessages", _columnsPinnedMessages, _foreignKeysPinnedMessages, _indicesPinnedMessages);
        final TableInfo _existingPinnedMessages = TableInfo.read(_db, "PinnedMessages");
        if (!_infoPinnedMessages.equals(_existingPinnedMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "PinnedMessages(com.cybenex.hechat.new_models.PinnedMessages).\n"
                  + " Expected:\n" + _infoPinnedMessages + "\n"
                  + " Found:\n" + _existingPinnedMessages);
        }
        // reactionId is both the primary key (position 1) and NOT NULL. isActive is the table's
        // other NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsReactions = new HashMap<String, TableInfo.Column>(3);
        _columnsReactions.put("reactionId", new TableInfo.Column("reactionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReactions.put("reactionType", new TableInfo.Column("reactionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReactions.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReactions = new HashSet<TableInfo.ForeignKey>(0);
        // No indexes are expected; the only index on reactionId is the one SQLite keeps for the
        // primary key.
        final HashSet<TableInfo.Index> _indicesReactions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReactions = new TableInfo("Reactions", _columnsReactions, _foreignKeysReactions, _indicesReactions);
        final TableInfo _existingReactions = TableInfo.read(_db, "Reactions");
        if (!_infoReactions.equals(_existingReactions)) {
          // Unlike the other tables, the failure text names only the table, with no entity class.
          return new RoomOpenHelper.ValidationResult(false, "Reactions.\n"
                  + " Expected:\n" + _infoReactions + "\n"
                  + " Found:\n" + _existingReactions);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "71b1659d5fb3f8fe786fa0d5120c91ad", "1b65e5f03dc55de7261f8987bbad3f0f");
    // Only the context, file name and callback are taken from the configuration. A null name gives
    // an in-memory database under SupportSQLiteOpenHelper's rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration chooses the helper implementation. The callback built above
    // is what drives creation, migration and validation through that helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Empties every entity table in one transaction, then checkpoints the WAL and vacuums the file
  // when no transaction is left open. Room's own metadata table is kept.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM block until they finish.
    super.assertNotMainThread();
    // If this is the first access to the database, opening it here may run the create or migration
    // callbacks before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses RoomDatabase's beginTransaction rather than the connection's. Going through
      // RoomDatabase lets the invalidation tracker sync its triggers, so observers of these tables
      // hear about the deletes after the transaction ends.
      super.beginTransaction();
      // No foreign keys link these tables, so the delete order has no constraint effect.
      _db.execSQL("DELETE FROM `MessageHistory`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `CacheTabsModel`");
      _db.execSQL("DELETE FROM `ChatListGroupAddOnDate`");
      _db.execSQL("DELETE FROM `PinnedMessages`");
      _db.execSQL("DELETE FROM `Reactions`");
      // If any DELETE throws before this point, endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so this method does not leave its own transaction
      // open.
      super.endTransaction();
      // The cursor is closed at once. Only the checkpoint's effect matters: it copies
      // write-ahead-log pages into the main file before the VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When this call was nested in an outer transaction
      // that is still open, the vacuum is skipped and the rows are still gone.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Observers are only notified for the six tables listed. A new entity table left out of this
  // list will never trigger LiveData or Flow refreshes.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because there are no FTS shadow tables and no views to map to their
    // base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must be the exact table names from createAllTables, because the tracker builds its
    // triggers from them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageHistory","Message","CacheTabsModel","ChatListGroupAddOnDate","PinnedMessages","Reactions");
  }

  // No auto-migrations exist. An upgrade from an older version therefore needs a Migration in the
  // configuration or a destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // The set is empty, matching the empty auto-migration list. Room compares the specs given to the
  // builder with this set.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converter classes its implementation declares. Room checks this
  // map against the converters supplied in the configuration when the database is initialized, so
  // the keys must be the interfaces the accessors return.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // MessageDao is paired with MessageDaoImpl, the class that messageDao() instantiates.
    _typeConvertersMap.put(MessageDao.class, MessageDaoImpl.getRequiredConverters());
    // The MessageHistoryDao key takes its converter list from ChatListGroupAddOnDateDaoImpl, the
    // same class messageHistoryDao instantiates for that interface.
    _typeConvertersMap.put(MessageHistoryDao.class, ChatListGroupAddOnDateDaoImpl.getRequiredConverters());
    // Each remaining key is paired with the implementation its accessor builds: CacheTabsDaoImpl,
    // AddOnDateDaoImpl, PinnedMessagesDaoImpl and ReactionsDaoImpl.
    _typeConvertersMap.put(CacheTabsDao.class, CacheTabsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AddOnDateDao.class, AddOnDateDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PinnedMessageDao.class, PinnedMessagesDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReactionsDao.class, ReactionsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation. Once the instance exists, the unlocked read returns it without
  // locking. The second check under the lock stops two racing threads from each building one.
  @Override
  public CacheTabsDao cacheTabsDao() {
    if (cacheTabsDao != null) {
      return cacheTabsDao;
    } else {
      // Every accessor locks on this same instance, so a thread building one DAO briefly blocks
      // first calls for the others.
      synchronized(this) {
        if(cacheTabsDao == null) {
          // The implementation receives this database and runs its queries through it.
          cacheTabsDao = new CacheTabsDaoImpl(this);
        }
        return cacheTabsDao;
      }
    }
  }

  // Returns a ChatListGroupAddOnDateDaoImpl typed as MessageHistoryDao and caches it in the
  // chatListGroupAddOnDateDao field. The field name differs from the accessor, so a change here
  // must touch that field.
  @Override
  public MessageHistoryDao messageHistoryDao() {
    if (chatListGroupAddOnDateDao != null) {
      return chatListGroupAddOnDateDao;
    } else {
      synchronized(this) {
        if(chatListGroupAddOnDateDao == null) {
          chatListGroupAddOnDateDao = new ChatListGroupAddOnDateDaoImpl(this);
        }
        return chatListGroupAddOnDateDao;
      }
    }
  }

  // Caches its MessageDaoImpl in the field messageHistoryDao, not in a field named after this
  // accessor.
  @Override
  public MessageDao messageDao() {
    if (messageHistoryDao != null) {
      return messageHistoryDao;
    } else {
      synchronized(this) {
        if(messageHistoryDao == null) {
          messageHistoryDao = new MessageDaoImpl(this);
        }
        return messageHistoryDao;
      }
    }
  }

  // Builds an AddOnDateDaoImpl and caches it in the field messageDao.
  @Override
  public AddOnDateDao chatListDateDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new AddOnDateDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  // Caches a PinnedMessagesDaoImpl in pinnedMessagesDao, whose name differs by one letter from
  // this accessor's.
  @Override
  public PinnedMessageDao pinnedMessageDao() {
    if (pinnedMessagesDao != null) {
      return pinnedMessagesDao;
    } else {
      synchronized(this) {
        if(pinnedMessagesDao == null) {
          pinnedMessagesDao = new PinnedMessagesDaoImpl(this);
        }
        return pinnedMessagesDao;
      }
    }
  }

  // Same lazy single-instance pattern, backed by ReactionsDaoImpl.
  @Override
  public ReactionsDao reactionsDao() {
    // The field is read once outside the lock. Because it is volatile, an instance published by
    // another thread is seen here fully constructed.
    if (reactionsDao != null) {
      return reactionsDao;
    } else {
      synchronized(this) {
        if(reactionsDao == null) {
          // Built at most once per database instance, and created under the lock shared by all six
          // accessors.
          reactionsDao = new ReactionsDaoImpl(this);
        }
        return reactionsDao;
      }
    }
  }
}
