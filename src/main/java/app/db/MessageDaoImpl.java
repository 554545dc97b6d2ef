/*
 * Converts Message objects, each with an optional sender UserData flattened into the same row, to
 * and from rows of a Room-managed SQLite table, and runs all reads and writes for that table.
 * Writes go either through one insert-or-replace adapter or through five reusable shared
 * statements set up in the constructor. Each statement-based write acquires its statement, binds
 * its arguments, runs it inside a transaction that is marked successful before it ends, and
 * releases the statement in finally. Reads build a pooled query on each call, look up every column
 * index by name, and map each cursor row the same way in four places: a single-row lookup, a
 * blocking list, a LiveData list and a paging source. All of them share the one RoomDatabase given
 * to the constructor. The column name strings must match the table exactly, because every index
 * lookup throws on a missing name.
 */
package app.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.cybenex.base.model.UserData;
import com.cybenex.hechat.new_models.Message;

import androidx.paging.PagingSource;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The suppressions apply to the whole class, so any code added here will also raise no unchecked
 * or deprecation warnings. The class keeps no mutable state of its own: every read and write goes
 * through __db, and the statement holders below only wrap SQL text around that same database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDaoImpl implements MessageDao {
  // The database that every query, transaction, invalidation notice and statement holder in this
  // class is tied to. The adapter and all five shared statements are built from this same
  // instance, so their transactions and the LiveData refreshes all refer to one database.
  public final RoomDatabase __db;

  // Holds the insert-or-replace statement used by both saveMessage and insertMessages. Its bind
  // method fills all 56 placeholders from a Message, so the column list in createQuery and the
  // order of the bind calls must always change together, or values land in the wrong columns.
  public final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Holder for the delete with no WHERE clause used by clearMessages. A SharedSQLiteStatement
  // hands out one compiled statement at a time, so every acquire below is paired with a release in
  // a finally block, or later callers would fall back to compiling fresh statements.
  public final SharedSQLiteStatement __preparedStmtOfClearMessages;

  // Holder for the per-room delete used by deleteRoomMessages. It has a single placeholder, the
  // roomId.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByRoom;

  // Holder for the text update used by updateMessageKey. Placeholder 1 is the new message text and
  // placeholder 2 is the messageId that selects the rows.
  public final SharedSQLiteStatement __preparedStmtOfUpdateMessageContent;

  // Holder for the pin update used by setSyncStatus. Placeholder 1 is the 0/1 pin flag and
  // placeholder 2 the roomId, so one call changes every row of a room at once.
  public final SharedSQLiteStatement __preparedStmtOfUpdatePinned;

  // Holder for the combined text-and-flag update used by updateMessageReadState. The placeholders
  // are, in order, the text, the notification flag and the roomId.
  public final SharedSQLiteStatement __preparedStmtOfUpdateMessageAndNotification;

  // Only creates the statement holders and runs no SQL. Each holder asks for its createQuery text
  // when its statement is first needed, so building this object is cheap, and any error in the SQL
  // text shows up only when the matching method first runs.
  public MessageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies two things: the SQL text and a bind method.
    // EntityInsertionAdapter reuses one compiled statement, calling bind and then executing once
    // per entity.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a save whose key or unique column matches an existing row
        // overwrite it instead of failing. SQLite deletes the conflicting row and inserts the new
        // one whole. nullif(?, 0) passes the local id through unless it is 0: a localId of 7
        // stores 7, while a localId of 0 stores NULL, so an unsaved message is never written under
        // the key 0 itself. The 56 names here line up one to one, in order, with bind positions
        // 1–56.
        return "INSERT OR REPLACE INTO `Message` (`id`,`roomId`,`roomName`,`unreadCount`,`messageId`,`messageType`,`roomType`,`message`,`sentDate`,`image`,`isDeleted`,`notification`,`message_firstName`,`message_lastName`,`otherUserId`,`message_isSelected`,`isOnline`,`isHidden`,`canSend`,`isHistoryEnabled`,`isPinned`,`user_id`,`firstName`,`lastName`,`email`,`phone`,`title`,`bio`,`gender`,`employeeId`,`birthDate`,`zipCode`,`isOwner`,`user_status`,`isSelected`,`isDisable`,`pointsEarned`,`pointsBalance`,`pointsRedeemed`,`preferredName`,`imageUrl`,`url`,`uniqueId`,`anniversaryYear`,`flagged`,`giftsLink`,`currencyValue`,`isAdmin`,`isDeletedUser`,`recognizedDate`,`milestoneDate`,`addedOn`,`updatedAt`,`user_isOnline`,`doNotCelebrateBirthday`,`doNotCelebrateAnniversary`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills positions 1–21 from the Message's own fields and 22–56 from its sender. Strings and
      // boxed numbers become NULL when null, booleans become 1 or 0, and primitive ints are bound
      // as they are, so for those columns a stored 0 cannot be told apart from a value that was
      // never set.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Message entity) {
        // Position 1 is the nullif(?, 0) slot, so a localId of 0 reaches the table as NULL rather
        // than 0.
        statement.bindLong(1, entity.getLocalId());
        // Every nullable String gets an explicit bindNull branch because bindString does not
        // accept null. The same two-way pattern repeats for every text column through position 53.
        if (entity.getRoomId() == null) {
          statement.bindNull(2);
        } else {
          // roomId is the key that deleteRoomMessages, setSyncStatus and updateMessageReadState
          // all select on. A message saved with a null roomId is stored as NULL there, and none of
          // those methods can reach it, because `= NULL` never matches in SQL.
          statement.bindString(2, entity.getRoomId());
        }
        if (entity.getRoomName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRoomName());
        }
        // unreadCount is a primitive int and is always written as a number, never NULL.
        statement.bindLong(4, entity.getUnreadCount());
        if (entity.getMessageId() == null) {
          statement.bindNull(5);
        } else {
          // messageId is the value updateMessageKey matches on. A message saved without one cannot
          // be targeted by that update.
          statement.bindString(5, entity.getMessageId());
        }
        if (entity.getMessageType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMessageType());
        }
        if (entity.getRoomType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRoomType());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMessage());
        }
        if (entity.getSentDate() == null) {
          statement.bindNull(9);
        } else {
          // sentDate is stored as text. The ordered reads sort on this column as stored, so its
          // format decides the display order.
          statement.bindString(9, entity.getSentDate());
        }
        if (entity.getImage() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getImage());
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false. The
        // read paths turn any non-zero value back into true.
        final int _tmp;
        _tmp = entity.isDeleted() ? 1 : 0;
        statement.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isNotification() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        if (entity.getFirstName() == null) {
          statement.bindNull(13);
        } else {
          // The Message's own first and last name go to message_firstName and message_lastName,
          // positions 13 and 14. The sender's names go to the bare firstName and lastName columns
          // at positions 23 and 24, so the two pairs never overwrite each other.
          statement.bindString(13, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastName());
        }
        // otherUserId is a primitive int and is stored as a number even when no other user
        // applies. In that case it is 0, if the Message left it at its default.
        statement.bindLong(15, entity.getOtherUserId());
        final int _tmp_2;
        _tmp_2 = entity.isSelected() ? 1 : 0;
        // This is the Message's selection flag, stored in message_isSelected. The sender's
        // selection flag is a separate column, the bare isSelected at position 35.
        statement.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.isOnline() ? 1 : 0;
        // The Message's own online flag goes to isOnline. The sender's online flag uses
        // user_isOnline at position 54.
        statement.bindLong(17, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isHidden() ? 1 : 0;
        statement.bindLong(18, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isCanSend() ? 1 : 0;
        statement.bindLong(19, _tmp_5);
        // historyEnabled is bound as a plain number, not converted to 1 or 0, so any int value
        // such as 2 or 5 survives the round trip unchanged, whatever the column name suggests.
        statement.bindLong(20, entity.getHistoryEnabled());
        final int _tmp_6;
        _tmp_6 = entity.isPinned() ? 1 : 0;
        statement.bindLong(21, _tmp_6);
        // The sender is not kept in a separate table. It is flattened into positions 22–56 of this
        // same row, and its absence is written as NULL in all 35 of those positions.
        final UserData _tmpUser = entity.getSender();
        if (_tmpUser != null) {
          // userId is a boxed Integer, so a missing id is stored as NULL, and the read paths
          // return it as null rather than 0.
          if (_tmpUser.getUserId() == null) {
            statement.bindNull(22);
          } else {
            // bindLong takes a long, so the Integer is unboxed and widened here. The null check
            // above is what keeps the unboxing from failing.
            statement.bindLong(22, _tmpUser.getUserId());
          }
          if (_tmpUser.getFirstName() == null) {
            statement.bindNull(23);
          } else {
            statement.bindString(23, _tmpUser.getFirstName());
          }
          if (_tmpUser.getLastName() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmpUser.getLastName());
          }
          if (_tmpUser.getEmail() == null) {
            statement.bindNull(25);
          } else {
            statement.bindString(25, _tmpUser.getEmail());
          }
          if (_tmpUser.getPhone() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, _tmpUser.getPhone());
          }
          if (_tmpUser.getTitle() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, _tmpUser.getTitle());
          }
          if (_tmpUser.getBio() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmpUser.getBio());
          }
          if (_tmpUser.getGender() == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, _tmpUser.getGender());
          }
          if (_tmpUser.getEmployeeId() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmpUser.getEmployeeId());
          }
          if (_tmpUser.getBirthDate() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, _tmpUser.getBirthDate());
          }
          if (_tmpUser.getZipCode() == null) {
            statement.bindNull(32);
          } else {
            statement.bindString(32, _tmpUser.getZipCode());
          }
          // isOwner is always bound as 0 or 1 whenever a sender exists. A non-null sender
          // therefore never leaves all of its columns NULL, and the read paths always rebuild a
          // non-null UserData for it, even when every text field is empty.
          final int _tmp_7;
          _tmp_7 = _tmpUser.isOwner() ? 1 : 0;
          statement.bindLong(33, _tmp_7);
          // status is a boxed Integer and keeps NULL distinct from 0. It is stored in user_status,
          // which keeps it apart from any status column the Message might use.
          if (_tmpUser.getStatus() == null) {
            statement.bindNull(34);
          } else {
            statement.bindLong(34, _tmpUser.getStatus());
          }
          final int _tmp_8;
          _tmp_8 = _tmpUser.isSelected() ? 1 : 0;
          statement.bindLong(35, _tmp_8);
          final int _tmp_9;
          // The sender's isDisabled getter feeds the column named isDisable. The read paths look
          // up that exact spelling and pass the value to setDisabled.
          _tmp_9 = _tmpUser.isDisabled() ? 1 : 0;
          statement.bindLong(36, _tmp_9);
          // The three point totals are primitive ints and are stored as they are. Nothing here
          // checks that earned, redeemed and balance agree with one another.
          statement.bindLong(37, _tmpUser.getPointsEarned());
          statement.bindLong(38, _tmpUser.getPointsBalance());
          statement.bindLong(39, _tmpUser.getPointsRedeemed());
          if (_tmpUser.getPreferredName() == null) {
            statement.bindNull(40);
          } else {
            statement.bindString(40, _tmpUser.getPreferredName());
          }
          if (_tmpUser.getImageUrl() == null) {
            statement.bindNull(41);
          } else {
            statement.bindString(41, _tmpUser.getImageUrl());
          }
          if (_tmpUser.getUrl() == null) {
            statement.bindNull(42);
          } else {
            statement.bindString(42, _tmpUser.getUrl());
          }
          if (_tmpUser.getUniqueId() == null) {
            statement.bindNull(43);
          } else {
            statement.bindString(43, _tmpUser.getUniqueId());
          }
          // anniversaryYear is a primitive int, so a sender without one is stored with whatever
          // the getter returns, typically 0, and never with NULL.
          statement.bindLong(44, _tmpUser.getAnniversaryYear());
          final int _tmp_10;
          _tmp_10 = _tmpUser.isFlagged() ? 1 : 0;
          statement.bindLong(45, _tmp_10);
          if (_tmpUser.getGiftsLink() == null) {
            statement.bindNull(46);
          } else {
            statement.bindString(46, _tmpUser.getGiftsLink());
          }
          if (_tmpUser.getCurrencyValue() == null) {
            statement.bindNull(47);
          } else {
            statement.bindString(47, _tmpUser.getCurrencyValue());
          }
          final int _tmp_11;
          _tmp_11 = _tmpUser.isAdmin() ? 1 : 0;
          statement.bindLong(48, _tmp_11);
          final int _tmp_12;
          // The sender's deleted flag goes to isDeletedUser. The Message's own deleted flag is the
          // separate isDeleted column at position 11.
          _tmp_12 = _tmpUser.isDeleted() ? 1 : 0;
          statement.bindLong(49, _tmp_12);
          if (_tmpUser.getRecognizedDate() == null) {
            statement.bindNull(50);
          } else {
            statement.bindString(50, _tmpUser.getRecognizedDate());
          }
          if (_tmpUser.getMilestoneDate() == null) {
            statement.bindNull(51);
          } else {
            statement.bindString(51, _tmpUser.getMilestoneDate());
          }
          if (_tmpUser.getAddedOn() == null) {
            statement.bindNull(52);
          } else {
            statement.bindString(52, _tmpUser.getAddedOn());
          }
          if (_tmpUser.getUpdatedAt() == null) {
            statement.bindNull(53);
          } else {
            statement.bindString(53, _tmpUser.getUpdatedAt());
          }
          final int _tmp_13;
          // The sender's online state goes to user_isOnline. It is independent of the Message's
          // isOnline at position 17.
          _tmp_13 = _tmpUser.isOnline() ? 1 : 0;
          statement.bindLong(54, _tmp_13);
          // The two doNotCelebrate flags are nullable Booleans and keep three states: null is
          // stored as NULL, true as 1 and false as 0. Converting to an Integer first means a null
          // is never unboxed to a primitive, which would throw.
          final Integer _tmpDoNotCelebrateBirthday;
          if (_tmpUser.getDoNotCelebrateBirthday() == null) {
            _tmpDoNotCelebrateBirthday = null;
          } else {
            _tmpDoNotCelebrateBirthday = _tmpUser.getDoNotCelebrateBirthday() ? 1 : 0;
          }
          if (_tmpDoNotCelebrateBirthday == null) {
            statement.bindNull(55);
          } else {
            statement.bindLong(55, _tmpDoNotCelebrateBirthday);
          }
          // Uses the same three-state conversion as the birthday flag, for position 56.
          final Integer _tmpDoNotCelebrateAnniversary;
          if (_tmpUser.getDoNotCelebrateAnniversary() == null) {
            _tmpDoNotCelebrateAnniversary = null;
          } else {
            _tmpDoNotCelebrateAnniversary = _tmpUser.getDoNotCelebrateAnniversary() ? 1 : 0;
          }
          if (_tmpDoNotCelebrateAnniversary == null) {
            statement.bindNull(56);
          } else {
            statement.bindLong(56, _tmpDoNotCelebrateAnniversary);
          }
        } else {
          // With no sender, all 35 embedded positions are bound to NULL. That is exactly the
          // all-null pattern the read paths test for, so the sender comes back as null. Because
          // the compiled statement is reused from one insert to the next, binding every position
          // here also keeps the previous message's sender values out of this row.
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
          statement.bindNull(37);
          statement.bindNull(38);
          statement.bindNull(39);
          statement.bindNull(40);
          statement.bindNull(41);
          statement.bindNull(42);
          statement.bindNull(43);
          statement.bindNull(44);
          statement.bindNull(45);
          statement.bindNull(46);
          statement.bindNull(47);
          statement.bindNull(48);
          statement.bindNull(49);
          statement.bindNull(50);
          statement.bindNull(51);
          statement.bindNull(52);
          statement.bindNull(53);
          statement.bindNull(54);
          statement.bindNull(55);
          statement.bindNull(56);
        }
      }
    };
    this.__preparedStmtOfClearMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every Message row in one statement.
        final String _query = "delete from Message";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRoom = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches roomId by equality. If the method binds NULL here, no row is deleted, since NULL
        // never equals anything in SQL.
        final String _query = "delete from Message where roomId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Selects rows by the server-side messageId, not by the local id. Every row sharing that
        // messageId gets the new text, and a NULL messageId matches none.
        final String _query = "UPDATE Message SET message = ?  WHERE messageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePinned = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets isPinned on every row of the room. Because the ordered reads sort on isPinned
        // first, this moves the whole room's rows together in those lists.
        final String _query = "UPDATE Message SET isPinned = ?  WHERE roomId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageAndNotification = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the same text and notification flag onto every row of the room in one statement,
        // not onto a single message.
        final String _query = "UPDATE Message SET message = ? ,notification = ? WHERE roomId = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one message in its own transaction. If binding or inserting throws,
  // setTransactionSuccessful is skipped, endTransaction rolls the write back, and the exception
  // reaches the caller.
  @Override
  public void saveMessage(final Message message) {
    // This is Room's guard against making this blocking call from inside a suspending transaction.
    // It runs before any database work, so such a call fails before touching the table.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      // Must run after the insert and before endTransaction. Without it, endTransaction discards
      // the write even though no error occurred.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so the transaction is closed on every path and an
      // exception never leaves it open.
      __db.endTransaction();
    }
  }

  // Writes the whole list in one transaction, so either every message is stored or, if any insert
  // throws, none are. An empty list commits an empty transaction and changes nothing. If two
  // entries conflict on a key, the later one replaces the earlier one because of INSERT OR
  // REPLACE.
  @Override
  public void insertMessages(final List<Message> message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter loops over the list and reuses one compiled statement, calling bind once for
      // each entity.
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets isPinned for every row of roomId through the shared pin statement. The arguments are
  // bound before the transaction begins, and the statement goes back to its holder only after
  // endTransaction, so the holder is freed even when the update throws.
  @Override
  public void setSyncStatus(final Boolean isPinned, final String roomId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePinned.acquire();
    // A null isPinned stores NULL rather than 0 or 1. Rows holding NULL there can never be counted
    // by countByStatus, whichever flag it is given.
    if (isPinned == null) {
      _stmt.bindNull(1);
    } else {
      final int _tmp;
      _tmp = isPinned ? 1 : 0;
      _stmt.bindLong(1, _tmp);
    }
    if (roomId == null) {
      _stmt.bindNull(2);
    } else {
      // A null roomId binds NULL, and the update then changes no row.
      _stmt.bindString(2, roomId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows. That number is dropped here, so a
      // roomId with no rows finishes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the compiled statement to its holder for the next caller. It runs last in finally,
      // after the transaction has ended.
      __preparedStmtOfUpdatePinned.release(_stmt);
    }
  }

  // Looks rows up by roomId, despite the parameter name of the method, and maps only the first row
  // the cursor yields, or returns null when the room has none. With several rows in the room, the
  // query has no ORDER BY, so which one comes first is left to SQLite.
  @Override
  public Message getMessageById(final String roomId) {
    final String _sql = "select * from Message where roomId = ?";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument. The finally
    // block hands it back with release once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null roomId binds NULL. `roomId = NULL` matches no row, so the method then returns null.
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. false asks for the cursor as SQLite returns it,
    // without a copy, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once per query, not per row. getColumnIndexOrThrow
      // throws if a name is absent, so renaming a table column without updating these strings
      // fails on the first read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "roomType");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      // message_firstName, message_lastName and message_isSelected hold the Message's own fields.
      // The index variables ending in _1 point at the sender's same-named columns further down.
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "message_firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "message_lastName");
      final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "message_isSelected");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
      final int _cursorIndexOfCanSend = CursorUtil.getColumnIndexOrThrow(_cursor, "canSend");
      final int _cursorIndexOfIsHistoryEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistoryEnabled");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      // user_id, user_status and user_isOnline are the sender's prefixed columns. The Message's
      // own id and isOnline use the unprefixed names above.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfFirstName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
      final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
      final int _cursorIndexOfIsSelected_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisable");
      final int _cursorIndexOfPointsEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsEarned");
      final int _cursorIndexOfPointsBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsBalance");
      final int _cursorIndexOfPointsRedeemed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsRedeemed");
      final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredName");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfAnniversaryYear = CursorUtil.getColumnIndexOrThrow(_cursor, "anniversaryYear");
      final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
      final int _cursorIndexOfGiftsLink = CursorUtil.getColumnIndexOrThrow(_cursor, "giftsLink");
      final int _cursorIndexOfCurrencyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyValue");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
      final int _cursorIndexOfIsDeletedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedUser");
      final int _cursorIndexOfRecognizedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recognizedDate");
      final int _cursorIndexOfMilestoneDate = CursorUtil.getColumnIndexOrThrow(_cursor, "milestoneDate");
      final int _cursorIndexOfAddedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "addedOn");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfIsOnline_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "user_isOnline");
      final int _cursorIndexOfDoNotCelebrateBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotCelebrateBirthday");
      final int _cursorIndexOfDoNotCelebrateAnniversary = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotCelebrateAnniversary");
      final Message _result;
      // moveToFirst returns false for an empty result, which makes the method return null.
      // Otherwise only this first row is mapped, and any further rows are left unread.
      if(_cursor.moveToFirst()) {
        final UserData _tmpUser;
        final boolean _tmp;
        // the embedded user is absent only when every one of its columns is null
        _tmp = _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfFirstName_1) && _cursor.isNull(_cursorIndexOfLastName_1) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfBio) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfEmployeeId) && _cursor.isNull(_cursorIndexOfBirthDate) && _cursor.isNull(_cursorIndexOfZipCode) && _cursor.isNull(_cursorIndexOfIsOwner) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfIsSelected_1) && _cursor.isNull(_cursorIndexOfIsDisable) && _cursor.isNull(_cursorIndexOfPointsEarned) && _cursor.isNull(_cursorIndexOfPointsBalance) && _cursor.isNull(_cursorIndexOfPointsRedeemed) && _cursor.isNull(_cursorIndexOfPreferredName) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUniqueId) && _cursor.isNull(_cursorIndexOfAnniversaryYear) && _cursor.isNull(_cursorIndexOfFlagged) && _cursor.isNull(_cursorIndexOfGiftsLink) && _cursor.isNull(_cursorIndexOfCurrencyValue) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsDeletedUser) && _cursor.isNull(_cursorIndexOfRecognizedDate) && _cursor.isNull(_cursorIndexOfMilestoneDate) && _cursor.isNull(_cursorIndexOfAddedOn) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfIsOnline_1) && _cursor.isNull(_cursorIndexOfDoNotCelebrateBirthday) && _cursor.isNull(_cursorIndexOfDoNotCelebrateAnniversary);
        if (_tmp) {
          _tmpUser = null;
        } else {
          // One non-null sender column is enough to build a UserData. Its other NULL columns then
          // map to null for String and boxed fields.
          _tmpUser = new UserData();
          final Integer _tmpId;
          if (_cursor.isNull(_cursorIndexOfId_1)) {
            _tmpId = null;
          } else {
            // user_id is read as a boxed Integer after an isNull check, so NULL becomes null
            // instead of 0.
            _tmpId = _cursor.getInt(_cursorIndexOfId_1);
          }
          _tmpUser.setUserId(_tmpId);
          final String _tmpFirstName;
          if (_cursor.isNull(_cursorIndexOfFirstName_1)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName_1);
          }
          _tmpUser.setFirstName(_tmpFirstName);
          final String _tmpLastName;
          if (_cursor.isNull(_cursorIndexOfLastName_1)) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName_1);
          }
          _tmpUser.setLastName(_tmpLastName);
          final String _tmpEmail;
          if (_cursor.isNull(_cursorIndexOfEmail)) {
            _tmpEmail = null;
          } else {
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
          }
          _tmpUser.setEmail(_tmpEmail);
          final String _tmpPhone;
          if (_cursor.isNull(_cursorIndexOfPhone)) {
            _tmpPhone = null;
          } else {
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
          }
          _tmpUser.setPhone(_tmpPhone);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _tmpUser.setTitle(_tmpTitle);
          final String _tmpBio;
          if (_cursor.isNull(_cursorIndexOfBio)) {
            _tmpBio = null;
          } else {
            _tmpBio = _cursor.getString(_cursorIndexOfBio);
          }
          _tmpUser.setBio(_tmpBio);
          final String _tmpGender;
          if (_cursor.isNull(_cursorIndexOfGender)) {
            _tmpGender = null;
          } else {
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
          }
          _tmpUser.setGender(_tmpGender);
          final String _tmpEmployeeId;
          if (_cursor.isNull(_cursorIndexOfEmployeeId)) {
            _tmpEmployeeId = null;
          } else {
            _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
          }
          _tmpUser.setEmployeeId(_tmpEmployeeId);
          final String _tmpBirthDate;
          if (_cursor.isNull(_cursorIndexOfBirthDate)) {
            _tmpBirthDate = null;
          } else {
            _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
          }
          _tmpUser.setBirthDate(_tmpBirthDate);
          final String _tmpZipCode;
          if (_cursor.isNull(_cursorIndexOfZipCode)) {
            _tmpZipCode = null;
          } else {
            _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
          }
          _tmpUser.setZipCode(_tmpZipCode);
          final boolean _tmpIsOwner;
          final int _tmp_1;
          // isOwner is a primitive flag, and any non-zero value becomes true: 1 gives true, 2
          // gives true, 0 gives false.
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsOwner);
          _tmpIsOwner = _tmp_1 != 0;
          _tmpUser.setOwner(_tmpIsOwner);
          final Integer _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            // status keeps its NULL as null, matching how bind wrote a null status.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          }
          _tmpUser.setStatus(_tmpStatus);
          final boolean _tmpIsSelected;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected_1);
          _tmpIsSelected = _tmp_2 != 0;
          _tmpUser.setSelected(_tmpIsSelected);
          final boolean _tmpIsDisable;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisable);
          _tmpIsDisable = _tmp_3 != 0;
          _tmpUser.setDisabled(_tmpIsDisable);
          final int _tmpPointsEarned;
          // Point totals are copied as stored, with no check that they agree with one another.
          _tmpPointsEarned = _cursor.getInt(_cursorIndexOfPointsEarned);
          _tmpUser.setPointsEarned(_tmpPointsEarned);
          final int _tmpPointsBalance;
          _tmpPointsBalance = _cursor.getInt(_cursorIndexOfPointsBalance);
          _tmpUser.setPointsBalance(_tmpPointsBalance);
          final int _tmpPointsRedeemed;
          _tmpPointsRedeemed = _cursor.getInt(_cursorIndexOfPointsRedeemed);
          _tmpUser.setPointsRedeemed(_tmpPointsRedeemed);
          final String _tmpPreferredName;
          if (_cursor.isNull(_cursorIndexOfPreferredName)) {
            _tmpPreferredName = null;
          } else {
            _tmpPreferredName = _cursor.getString(_cursorIndexOfPreferredName);
          }
          _tmpUser.setPreferredName(_tmpPreferredName);
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          _tmpUser.setImageUrl(_tmpImageUrl);
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          _tmpUser.setUrl(_tmpUrl);
          final String _tmpUniqueId;
          if (_cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          }
          _tmpUser.setUniqueId(_tmpUniqueId);
          final int _tmpAnniversaryYear;
          // anniversaryYear is read as a primitive int, with no null branch.
          _tmpAnniversaryYear = _cursor.getInt(_cursorIndexOfAnniversaryYear);
          _tmpUser.setAnniversaryYear(_tmpAnniversaryYear);
          final boolean _tmpFlagged;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfFlagged);
          _tmpFlagged = _tmp_4 != 0;
          _tmpUser.setFlagged(_tmpFlagged);
          final String _tmpGiftsLink;
          if (_cursor.isNull(_cursorIndexOfGiftsLink)) {
            _tmpGiftsLink = null;
          } else {
            _tmpGiftsLink = _cursor.getString(_cursorIndexOfGiftsLink);
          }
          _tmpUser.setGiftsLink(_tmpGiftsLink);
          final String _tmpCurrencyValue;
          if (_cursor.isNull(_cursorIndexOfCurrencyValue)) {
            _tmpCurrencyValue = null;
          } else {
            _tmpCurrencyValue = _cursor.getString(_cursorIndexOfCurrencyValue);
          }
          _tmpUser.setCurrencyValue(_tmpCurrencyValue);
          final boolean _tmpIsAdmin;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsAdmin);
          _tmpIsAdmin = _tmp_5 != 0;
          _tmpUser.setAdmin(_tmpIsAdmin);
          final boolean _tmpIsDeletedUser;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeletedUser);
          _tmpIsDeletedUser = _tmp_6 != 0;
          // The sender's deleted state comes from isDeletedUser, not from the Message's isDeleted.
          _tmpUser.setDeleted(_tmpIsDeletedUser);
          final String _tmpRecognizedDate;
          if (_cursor.isNull(_cursorIndexOfRecognizedDate)) {
            _tmpRecognizedDate = null;
          } else {
            _tmpRecognizedDate = _cursor.getString(_cursorIndexOfRecognizedDate);
          }
          _tmpUser.setRecognizedDate(_tmpRecognizedDate);
          final String _tmpMilestoneDate;
          if (_cursor.isNull(_cursorIndexOfMilestoneDate)) {
            _tmpMilestoneDate = null;
          } else {
            _tmpMilestoneDate = _cursor.getString(_cursorIndexOfMilestoneDate);
          }
          _tmpUser.setMilestoneDate(_tmpMilestoneDate);
          final String _tmpAddedOn;
          if (_cursor.isNull(_cursorIndexOfAddedOn)) {
            _tmpAddedOn = null;
          } else {
            _tmpAddedOn = _cursor.getString(_cursorIndexOfAddedOn);
          }
          _tmpUser.setAddedOn(_tmpAddedOn);
          final String _tmpUpdatedAt;
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmpUpdatedAt = null;
          } else {
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
          }
          _tmpUser.setUpdatedAt(_tmpUpdatedAt);
          final boolean _tmpIsOnline;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsOnline_1);
          _tmpIsOnline = _tmp_7 != 0;
          // The sender's online state comes from user_isOnline, separate from the Message's own
          // isOnline.
          _tmpUser.setOnline(_tmpIsOnline);
          final Boolean _tmpDoNotCelebrateBirthday;
          final Integer _tmp_8;
          // The doNotCelebrate columns keep three states: NULL gives null, 0 gives false, and any
          // other number gives true. Going through an Integer keeps a NULL from turning into
          // false.
          if (_cursor.isNull(_cursorIndexOfDoNotCelebrateBirthday)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getInt(_cursorIndexOfDoNotCelebrateBirthday);
          }
          if (_tmp_8 == null) {
            _tmpDoNotCelebrateBirthday = null;
          } else {
            _tmpDoNotCelebrateBirthday = _tmp_8 != 0;
          }
          _tmpUser.setDoNotCelebrateBirthday(_tmpDoNotCelebrateBirthday);
          final Boolean _tmpDoNotCelebrateAnniversary;
          final Integer _tmp_9;
          if (_cursor.isNull(_cursorIndexOfDoNotCelebrateAnniversary)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getInt(_cursorIndexOfDoNotCelebrateAnniversary);
          }
          if (_tmp_9 == null) {
            _tmpDoNotCelebrateAnniversary = null;
          } else {
            _tmpDoNotCelebrateAnniversary = _tmp_9 != 0;
          }
          _tmpUser.setDoNotCelebrateAnniversary(_tmpDoNotCelebrateAnniversary);
        }
        // The Message is built after its sender, so the finished UserData, or null, can be
        // attached at the end through setSender.
        _result = new Message();
        final int _tmpId_1;
        // id is read into localId, the same field that feeds the nullif slot on insert. A row read
        // back and saved again therefore keeps its stored key.
        _tmpId_1 = _cursor.getInt(_cursorIndexOfId);
        _result.setLocalId(_tmpId_1);
        final String _tmpRoomId;
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _tmpRoomId = null;
        } else {
          _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _result.setRoomId(_tmpRoomId);
        final String _tmpRoomName;
        if (_cursor.isNull(_cursorIndexOfRoomName)) {
          _tmpRoomName = null;
        } else {
          _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
        }
        _result.setRoomName(_tmpRoomName);
        final int _tmpUnreadCount;
        // unreadCount is read as a primitive int, mirroring how bind wrote it.
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _result.setUnreadCount(_tmpUnreadCount);
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        _result.setMessageId(_tmpMessageId);
        final String _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        }
        _result.setMessageType(_tmpMessageType);
        final String _tmpRoomType;
        if (_cursor.isNull(_cursorIndexOfRoomType)) {
          _tmpRoomType = null;
        } else {
          _tmpRoomType = _cursor.getString(_cursorIndexOfRoomType);
        }
        _result.setRoomType(_tmpRoomType);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result.setMessage(_tmpMessage);
        final String _tmpSentDate;
        if (_cursor.isNull(_cursorIndexOfSentDate)) {
          _tmpSentDate = null;
        } else {
          _tmpSentDate = _cursor.getString(_cursorIndexOfSentDate);
        }
        _result.setSentDate(_tmpSentDate);
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _result.setImage(_tmpImage);
        final boolean _tmpIsDeleted;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeleted);
        // The Message's own deleted flag comes from isDeleted. Any non-zero value means true.
        _tmpIsDeleted = _tmp_10 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpNotification;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfNotification);
        _tmpNotification = _tmp_11 != 0;
        // notification is the flag that updateMessageReadState overwrites for a whole room. It
        // reads back as true for any non-zero value.
        _result.setNotification(_tmpNotification);
        final String _tmpFirstName_1;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName_1 = null;
        } else {
          _tmpFirstName_1 = _cursor.getString(_cursorIndexOfFirstName);
        }
        _result.setFirstName(_tmpFirstName_1);
        final String _tmpLastName_1;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName_1 = null;
        } else {
          _tmpLastName_1 = _cursor.getString(_cursorIndexOfLastName);
        }
        _result.setLastName(_tmpLastName_1);
        final int _tmpOtherUserId;
        _tmpOtherUserId = _cursor.getInt(_cursorIndexOfOtherUserId);
        // otherUserId is read as a primitive, so a stored 0 comes back as 0.
        _result.setOtherUserId(_tmpOtherUserId);
        final boolean _tmpIsSelected_1;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected_1 = _tmp_12 != 0;
        _result.setSelected(_tmpIsSelected_1);
        final boolean _tmpIsOnline_1;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsOnline);
        _tmpIsOnline_1 = _tmp_13 != 0;
        _result.setOnline(_tmpIsOnline_1);
        final boolean _tmpIsHidden;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsHidden);
        _tmpIsHidden = _tmp_14 != 0;
        _result.setHidden(_tmpIsHidden);
        final boolean _tmpCanSend;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfCanSend);
        _tmpCanSend = _tmp_15 != 0;
        _result.setCanSend(_tmpCanSend);
        final int _tmpIsHistoryEnabled;
        // isHistoryEnabled is kept as an int and not turned into a boolean, matching how bind
        // stored it. A stored 2 comes back as 2.
        _tmpIsHistoryEnabled = _cursor.getInt(_cursorIndexOfIsHistoryEnabled);
        _result.setHistoryEnabled(_tmpIsHistoryEnabled);
        final boolean _tmpIsPinned;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_16 != 0;
        _result.setPinned(_tmpIsPinned);
        // Attaches the sender last. A null here means every embedded column of the row was NULL.
        _result.setSender(_tmpUser);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both run in finally, so a
      // mapping error still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a LiveData that re-runs the ordered query whenever Room reports a change to the
  // Message table, rebuilding the whole list each time. Rows with isPinned 1 come before rows with
  // 0, and within each group rows sort by sentDate, highest first.
  @Override
  public LiveData<List<Message>> observeAllMessages() {
    // sentDate is compared as stored. For text values, "9" sorts above "10" in DESC because the
    // comparison goes character by character, so the order is chronological only if the stored
    // format sorts that way. SQLite treats NULL as the smallest value, so rows with a NULL
    // sentDate come last within their pin group.
    final String _sql = "SELECT * FROM Message ORDER BY isPinned DESC, sentDate DESC";
    // The query object is acquired once here and reused for every re-run. For that reason it is
    // not released after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Message is the only table whose changes trigger a refresh. false means the callable is not
    // wrapped in a transaction of its own.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        // The callable runs on Room's query executor, not on the thread that called
        // observeAllMessages. It runs each time the LiveData is active and the Message table has
        // been marked changed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "roomType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "message_firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "message_lastName");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "message_isSelected");
          final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
          final int _cursorIndexOfCanSend = CursorUtil.getColumnIndexOrThrow(_cursor, "canSend");
          final int _cursorIndexOfIsHistoryEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistoryEnabled");
          final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfFirstName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
          final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
          final int _cursorIndexOfIsSelected_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfIsDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisable");
          final int _cursorIndexOfPointsEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsEarned");
          final int _cursorIndexOfPointsBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsBalance");
          final int _cursorIndexOfPointsRedeemed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsRedeemed");
          final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfAnniversaryYear = CursorUtil.getColumnIndexOrThrow(_cursor, "anniversaryYear");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
          final int _cursorIndexOfGiftsLink = CursorUtil.getColumnIndexOrThrow(_cursor, "giftsLink");
          final int _cursorIndexOfCurrencyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyValue");
          final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
          final int _cursorIndexOfIsDeletedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedUser");
          final int _cursorIndexOfRecognizedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recognizedDate");
          final int _cursorIndexOfMilestoneDate = CursorUtil.getColumnIndexOrThrow(_cursor, "milestoneDate");
          final int _cursorIndexOfAddedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "addedOn");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfIsOnline_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "user_isOnline");
          final int _cursorIndexOfDoNotCelebrateBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotCelebrateBirthday");
          final int _cursorIndexOfDoNotCelebrateAnniversary = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotCelebrateAnniversary");
          // The list is presized from getCount. With zero rows the loop never runs and an empty
          // list is returned, never null.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row 0, and
          // the loop ends after the last row.
          while (_cursor.moveToNext()) {
            final Message _item;
            final UserData _tmpUser;
            final boolean _tmp;
            // the embedded user is absent only when every one of its columns is null
            _tmp = _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfFirstName_1) && _cursor.isNull(_cursorIndexOfLastName_1) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfBio) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfEmployeeId) && _cursor.isNull(_cursorIndexOfBirthDate) && _cursor.isNull(_cursorIndexOfZipCode) && _cursor.isNull(_cursorIndexOfIsOwner) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfIsSelected_1) && _cursor.isNull(_cursorIndexOfIsDisable) && _cursor.isNull(_cursorIndexOfPointsEarned) && _cursor.isNull(_cursorIndexOfPointsBalance) && _cursor.isNull(_cursorIndexOfPointsRedeemed) && _cursor.isNull(_cursorIndexOfPreferredName) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUniqueId) && _cursor.isNull(_cursorIndexOfAnniversaryYear) && _cursor.isNull(_cursorIndexOfFlagged) && _cursor.isNull(_cursorIndexOfGiftsLink) && _cursor.isNull(_cursorIndexOfCurrencyValue) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsDeletedUser) && _cursor.isNull(_cursorIndexOfRecognizedDate) && _cursor.isNull(_cursorIndexOfMilestoneDate) && _cursor.isNull(_cursorIndexOfAddedOn) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfIsOnline_1) && _cursor.isNull(_cursorIndexOfDoNotCelebrateBirthday) && _cursor.isNull(_cursorIndexOfDoNotCelebrateAnniversary);
            if (_tmp) {
              _tmpUser = null;
            } else {
              // A UserData is built whenever at least one sender column in this row is non-null,
              // field by field, in the same way as the single-row lookup.
              _tmpUser = new UserData();
              final Integer _tmpId;
              if (_cursor.isNull(_cursorIndexOfId_1)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfId_1);
              }
              _tmpUser.setUserId(_tmpId);
              final String _tmpFirstName;
              if (_cursor.isNull(_cursorIndexOfFirstName_1)) {
                _tmpFirstName = null;
              } else {
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName_1);
              }
              _tmpUser.setFirstName(_tmpFirstName);
              final String _tmpLastName;
              if (_cursor.isNull(_cursorIndexOfLastName_1)) {
                _tmpLastName = null;
              } else {
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName_1);
              }
              _tmpUser.setLastName(_tmpLastName);
              final String _tmpEmail;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              }
              _tmpUser.setEmail(_tmpEmail);
              final String _tmpPhone;
              if (_cursor.isNull(_cursorIndexOfPhone)) {
                _tmpPhone = null;
              } else {
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
              }
              _tmpUser.setPhone(_tmpPhone);
              final String _tmpTitle;
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
              _tmpUser.setTitle(_tmpTitle);
              final String _tmpBio;
              if (_cursor.isNull(_cursorIndexOfBio)) {
                _tmpBio = null;
              } else {
                _tmpBio = _cursor.getString(_cursorIndexOfBio);
              }
              _tmpUser.setBio(_tmpBio);
              final String _tmpGender;
              if (_cursor.isNull(_cursorIndexOfGender)) {
                _tmpGender = null;
              } else {
                _tmpGender = _cursor.getString(_cursorIndexOfGender);
              }
              _tmpUser.setGender(_tmpGender);
              final String _tmpEmployeeId;
              if (_cursor.isNull(_cursorIndexOfEmployeeId)) {
                _tmpEmployeeId = null;
              } else {
                _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
              }
              _tmpUser.setEmployeeId(_tmpEmployeeId);
              final String _tmpBirthDate;
              if (_cursor.isNull(_cursorIndexOfBirthDate)) {
                _tmpBirthDate = null;
              } else {
                _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
              }
              _tmpUser.setBirthDate(_tmpBirthDate);
              final String _tmpZipCode;
              if (_cursor.isNull(_cursorIndexOfZipCode)) {
                _tmpZipCode = null;
              } else {
                _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
              }
              _tmpUser.setZipCode(_tmpZipCode);
              final boolean _tmpIsOwner;
              final int _tmp_1;
              // isOwner becomes true for any non-zero value, so 1 and 2 both read as true.
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsOwner);
              _tmpIsOwner = _tmp_1 != 0;
              _tmpUser.setOwner(_tmpIsOwner);
              final Integer _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              }
              _tmpUser.setStatus(_tmpStatus);
              final boolean _tmpIsSelected;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected_1);
              _tmpIsSelected = _tmp_2 != 0;
              _tmpUser.setSelected(_tmpIsSelected);
              final boolean _tmpIsDisable;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisable);
              _tmpIsDisable = _tmp_3 != 0;
              _tmpUser.setDisabled(_tmpIsDisable);
              final int _tmpPointsEarned;
              _tmpPointsEarned = _cursor.getInt(_cursorIndexOfPointsEarned);
              _tmpUser.setPointsEarned(_tmpPointsEarned);
              final int _tmpPointsBalance;
              _tmpPointsBalance = _cursor.getInt(_cursorIndexOfPointsBalance);
              _tmpUser.setPointsBalance(_tmpPointsBalance);
              final int _tmpPointsRedeemed;
              _tmpPointsRedeemed = _cursor.getInt(_cursorIndexOfPointsRedeemed);
              _tmpUser.setPointsRedeemed(_tmpPointsRedeemed);
              final String _tmpPreferredName;
              if (_cursor.isNull(_cursorIndexOfPreferredName)) {
                _tmpPreferredName = null;
              } else {
                _tmpPreferredName = _cursor.getString(_cursorIndexOfPreferredName);
              }
              _tmpUser.setPreferredName(_tmpPreferredName);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              _tmpUser.setImageUrl(_tmpImageUrl);
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              _tmpUser.setUrl(_tmpUrl);
              final String _tmpUniqueId;
              if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                _tmpUniqueId = null;
              } else {
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
              }
              _tmpUser.setUniqueId(_tmpUniqueId);
              final int _tmpAnniversaryYear;
              _tmpAnniversaryYear = _cursor.getInt(_cursorIndexOfAnniversaryYear);
              _tmpUser.setAnniversaryYear(_tmpAnniversaryYear);
              final boolean _tmpFlagged;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfFlagged);
              _tmpFlagged = _tmp_4 != 0;
              _tmpUser.setFlagged(_tmpFlagged);
              final String _tmpGiftsLink;
              if (_cursor.isNull(_cursorIndexOfGiftsLink)) {
                _tmpGiftsLink = null;
              } else {
                _tmpGiftsLink = _cursor.getString(_cursorIndexOfGiftsLink);
              }
              _tmpUser.setGiftsLink(_tmpGiftsLink);
              final String _tmpCurrencyValue;
              if (_cursor.isNull(_cursorIndexOfCurrencyValue)) {
                _tmpCurrencyValue = null;
              } else {
                _tmpCurrencyValue = _cursor.getString(_cursorIndexOfCurrencyValue);
              }
              _tmpUser.setCurrencyValue(_tmpCurrencyValue);
              final boolean _tmpIsAdmin;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsAdmin);
              _tmpIsAdmin = _tmp_5 != 0;
              _tmpUser.setAdmin(_tmpIsAdmin);
              final boolean _tmpIsDeletedUser;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeletedUser);
              _tmpIsDeletedUser = _tmp_6 != 0;
              _tmpUser.setDeleted(_tmpIsDeletedUser);
              final String _tmpRecognizedDate;
              if (_cursor.isNull(_cursorIndexOfRecognizedDate)) {
                _tmpRecognizedDate = null;
              } else {
                _tmpRecognizedDate = _cursor.getString(_cursorIndexOfRecognizedDate);
              }
              _tmpUser.setRecognizedDate(_tmpRecognizedDate);
              final String _tmpMilestoneDate;
              if (_cursor.isNull(_cursorIndexOfMilestoneDate)) {
                _tmpMilestoneDate = null;
              } else {
                _tmpMilestoneDate = _cursor.getString(_cursorIndexOfMilestoneDate);
              }
              _tmpUser.setMilestoneDate(_tmpMilestoneDate);
              final String _tmpAddedOn;
              if (_cursor.isNull(_cursorIndexOfAddedOn)) {
                _tmpAddedOn = null;
              } else {
                _tmpAddedOn = _cursor.getString(_cursorIndexOfAddedOn);
              }
              _tmpUser.setAddedOn(_tmpAddedOn);
              final String _tmpUpdatedAt;
              if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                _tmpUpdatedAt = null;
              } else {
                _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
              }
              _tmpUser.setUpdatedAt(_tmpUpdatedAt);
              final boolean _tmpIsOnline;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsOnline_1);
              _tmpIsOnline = _tmp_7 != 0;
              _tmpUser.setOnline(_tmpIsOnline);
              final Boolean _tmpDoNotCelebrateBirthday;
              final Integer _tmp_8;
              if (_cursor.isNull(_cursorIndexOfDoNotCelebrateBirthday)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getInt(_cursorIndexOfDoNotCelebrateBirthday);
              }
              if (_tmp_8 == null) {
                _tmpDoNotCelebrateBirthday = null;
              } else {
                // A NULL birthday flag stays null, so the sender keeps the difference between "not
                // set" and false.
                _tmpDoNotCelebrateBirthday = _tmp_8 != 0;
              }
              _tmpUser.setDoNotCelebrateBirthday(_tmpDoNotCelebrateBirthday);
              final Boolean _tmpDoNotCelebrateAnniversary;
              final Integer _tmp_9;
              if (_cursor.isNull(_cursorIndexOfDoNotCelebrateAnniversary)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getInt(_cursorIndexOfDoNotCelebrateAnniversary);
              }
              if (_tmp_9 == null) {
                _tmpDoNotCelebrateAnniversary = null;
              } else {
                _tmpDoNotCelebrateAnniversary = _tmp_9 != 0;
              }
              _tmpUser.setDoNotCelebrateAnniversary(_tmpDoNotCelebrateAnniversary);
            }
            // Each row gets a new Message and a new UserData, so no two items in the list share an
            // object.
            _item = new Message();
            final int _tmpId_1;
            _tmpId_1 = _cursor.getInt(_cursorIndexOfId);
            // localId is taken from the id column, the key that insert-or-replace uses when this
            // message is saved again.
            _item.setLocalId(_tmpId_1);
            final String _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
            }
            _item.setRoomId(_tmpRoomId);
            final String _tmpRoomName;
            if (_cursor.isNull(_cursorIndexOfRoomName)) {
              _tmpRoomName = null;
            } else {
              _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
            }
            _item.setRoomName(_tmpRoomName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpRoomType;
            if (_cursor.isNull(_cursorIndexOfRoomType)) {
              _tmpRoomType = null;
            } else {
              _tmpRoomType = _cursor.getString(_cursorIndexOfRoomType);
            }
            _item.setRoomType(_tmpRoomType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            _item.setMessage(_tmpMessage);
            final String _tmpSentDate;
            if (_cursor.isNull(_cursorIndexOfSentDate)) {
              _tmpSentDate = null;
            } else {
              _tmpSentDate = _cursor.getString(_cursorIndexOfSentDate);
            }
            _item.setSentDate(_tmpSentDate);
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            _item.setImage(_tmpImage);
            final boolean _tmpIsDeleted;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_10 != 0;
            _item.setDeleted(_tmpIsDeleted);
            final boolean _tmpNotification;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfNotification);
            _tmpNotification = _tmp_11 != 0;
            _item.setNotification(_tmpNotification);
            final String _tmpFirstName_1;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName_1 = null;
            } else {
              _tmpFirstName_1 = _cursor.getString(_cursorIndexOfFirstName);
            }
            _item.setFirstName(_tmpFirstName_1);
            final String _tmpLastName_1;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName_1 = null;
            } else {
              _tmpLastName_1 = _cursor.getString(_cursorIndexOfLastName);
            }
            _item.setLastName(_tmpLastName_1);
            final int _tmpOtherUserId;
            _tmpOtherUserId = _cursor.getInt(_cursorIndexOfOtherUserId);
            _item.setOtherUserId(_tmpOtherUserId);
            final boolean _tmpIsSelected_1;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected_1 = _tmp_12 != 0;
            _item.setSelected(_tmpIsSelected_1);
            final boolean _tmpIsOnline_1;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsOnline);
            _tmpIsOnline_1 = _tmp_13 != 0;
            _item.setOnline(_tmpIsOnline_1);
            final boolean _tmpIsHidden;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_14 != 0;
            _item.setHidden(_tmpIsHidden);
            final boolean _tmpCanSend;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfCanSend);
            _tmpCanSend = _tmp_15 != 0;
            _item.setCanSend(_tmpCanSend);
            final int _tmpIsHistoryEnabled;
            _tmpIsHistoryEnabled = _cursor.getInt(_cursorIndexOfIsHistoryEnabled);
            _item.setHistoryEnabled(_tmpIsHistoryEnabled);
            final boolean _tmpIsPinned;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIsPinned = _tmp_16 != 0;
            // isPinned drives the first sort key of the query, so all items with true come before
            // all items with false in the returned list.
            _item.setPinned(_tmpIsPinned);
            _item.setSender(_tmpUser);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query object must stay alive for the next re-run
          // of this callable.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized by the garbage
      // collector, which ties its lifetime to the LiveData that holds the callable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // A blocking, one-off read of every message in the same order as observeAllMessages, with the
  // same row mapping. No WHERE clause narrows it to any subset of rows. An empty table gives an
  // empty list.
  @Override
  public List<Message> getPendingMessages() {
    final String _sql = "SELECT * FROM Message ORDER BY isPinned DESC, sentDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on the calling thread, which blocks until every row is mapped into the list.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "roomType");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "message_firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "message_lastName");
      final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "message_isSelected");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
      final int _cursorIndexOfCanSend = CursorUtil.getColumnIndexOrThrow(_cursor, "canSend");
      final int _cursorIndexOfIsHistoryEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistoryEnabled");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfFirstName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
      final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
      final int _cursorIndexOfIsSelected_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisable");
      final int _cursorIndexOfPointsEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsEarned");
      final int _cursorIndexOfPointsBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsBalance");
      final int _cursorIndexOfPointsRedeemed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsRedeemed");
      final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredName");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfAnniversaryYear = CursorUtil.getColumnIndexOrThrow(_cursor, "anniversaryYear");
      final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
      final int _cursorIndexOfGiftsLink = CursorUtil.getColumnIndexOrThrow(_cursor, "giftsLink");
      final int _cursorIndexOfCurrencyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyValue");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
      final int _cursorIndexOfIsDeletedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedUser");
      final int _cursorIndexOfRecognizedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recognizedDate");
      final int _cursorIndexOfMilestoneDate = CursorUtil.getColumnIndexOrThrow(_cursor, "milestoneDate");
      final int _cursorIndexOfAddedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "addedOn");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfIsOnline_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "user_isOnline");
      final int _cursorIndexOfDoNotCelebrateBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotCelebrateBirthday");
      final int _cursorIndexOfDoNotCelebrateAnniversary = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotCelebrateAnniversary");
      // The list is presized to the row count, so adding all rows never triggers a resize.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        final UserData _tmpUser;
        final boolean _tmp;
        // the embedded user is absent only when every one of its columns is null
        _tmp = _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfFirstName_1) && _cursor.isNull(_cursorIndexOfLastName_1) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfBio) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfEmployeeId) && _cursor.isNull(_cursorIndexOfBirthDate) && _cursor.isNull(_cursorIndexOfZipCode) && _cursor.isNull(_cursorIndexOfIsOwner) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfIsSelected_1) && _cursor.isNull(_cursorIndexOfIsDisable) && _cursor.isNull(_cursorIndexOfPointsEarned) && _cursor.isNull(_cursorIndexOfPointsBalance) && _cursor.isNull(_cursorIndexOfPointsRedeemed) && _cursor.isNull(_cursorIndexOfPreferredName) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUniqueId) && _cursor.isNull(_cursorIndexOfAnniversaryYear) && _cursor.isNull(_cursorIndexOfFlagged) && _cursor.isNull(_cursorIndexOfGiftsLink) && _cursor.isNull(_cursorIndexOfCurrencyValue) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsDeletedUser) && _cursor.isNull(_cursorIndexOfRecognizedDate) && _cursor.isNull(_cursorIndexOfMilestoneDate) && _cursor.isNull(_cursorIndexOfAddedOn) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfIsOnline_1) && _cursor.isNull(_cursorIndexOfDoNotCelebrateBirthday) && _cursor.isNull(_cursorIndexOfDoNotCelebrateAnniversary);
        if (_tmp) {
          _tmpUser = null;
        } else {
          // From here on the sender mapping matches the other three read paths field for field. A
          // column change in UserData must be made in all four places and in the insert's bind.
          _tmpUser = new UserData();
          final Integer _tmpId;
          if (_cursor.isNull(_cursorIndexOfId_1)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId_1);
          }
          _tmpUser.setUserId(_tmpId);
          final String _tmpFirstName;
          if (_cursor.isNull(_cursorIndexOfFirstName_1)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName_1);
          }
          _tmpUser.setFirstName(_tmpFirstName);
          final String _tmpLastName;
          if (_cursor.isNull(_cursorIndexOfLastName_1)) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName_1);
          }
          _tmpUser.setLastName(_tmpLastName);
          final String _tmpEmail;
          if (_cursor.isNull(_cursorIndexOfEmail)) {
            _tmpEmail = null;
          } else {
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
          }
          _tmpUser.setEmail(_tmpEmail);
          final String _tmpPhone;
          if (_cursor.isNull(_cursorIndexOfPhone)) {
            _tmpPhone = null;
          } else {
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
          }
          _tmpUser.setPhone(_tmpPhone);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _tmpUser.setTitle(_tmpTitle);
          final String _tmpBio;
          if (_cursor.isNull(_cursorIndexOfBio)) {
            _tmpBio = null;
          } else {
            _tmpBio = _cursor.getString(_cursorIndexOfBio);
          }
          _tmpUser.setBio(_tmpBio);
          final String _tmpGender;
          if (_cursor.isNull(_cursorIndexOfGender)) {
            _tmpGender = null;
          } else {
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
          }
          _tmpUser.setGender(_tmpGender);
          final String _tmpEmployeeId;
          if (_cursor.isNull(_cursorIndexOfEmployeeId)) {
            _tmpEmployeeId = null;
          } else {
            _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
          }
          _tmpUser.setEmployeeId(_tmpEmployeeId);
          final String _tmpBirthDate;
          if (_cursor.isNull(_cursorIndexOfBirthDate)) {
            _tmpBirthDate = null;
          } else {
            _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
          }
          _tmpUser.setBirthDate(_tmpBirthDate);
          final String _tmpZipCode;
          if (_cursor.isNull(_cursorIndexOfZipCode)) {
            _tmpZipCode = null;
          } else {
            _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
          }
          _tmpUser.setZipCode(_tmpZipCode);
          final boolean _tmpIsOwner;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsOwner);
          _tmpIsOwner = _tmp_1 != 0;
          // setOwner receives a plain boolean derived from a non-zero test on the stored 0/1
          // value.
          _tmpUser.setOwner(_tmpIsOwner);
          final Integer _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          }
          _tmpUser.setStatus(_tmpStatus);
          final boolean _tmpIsSelected;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected_1);
          _tmpIsSelected = _tmp_2 != 0;
          _tmpUser.setSelected(_tmpIsSelected);
          final boolean _tmpIsDisable;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisable);
          _tmpIsDisable = _tmp_3 != 0;
          _tmpUser.setDisabled(_tmpIsDisable);
          final int _tmpPointsEarned;
          _tmpPointsEarned = _cursor.getInt(_cursorIndexOfPointsEarned);
          _tmpUser.setPointsEarned(_tmpPointsEarned);
          final int _tmpPointsBalance;
          _tmpPointsBalance = _cursor.getInt(_cursorIndexOfPointsBalance);
          _tmpUser.setPointsBalance(_tmpPointsBalance);
          final int _tmpPointsRedeemed;
          _tmpPointsRedeemed = _cursor.getInt(_cursorIndexOfPointsRedeemed);
          _tmpUser.setPointsRedeemed(_tmpPointsRedeemed);
          final String _tmpPreferredName;
          if (_cursor.isNull(_cursorIndexOfPreferredName)) {
            _tmpPreferredName = null;
          } else {
            _tmpPreferredName = _cursor.getString(_cursorIndexOfPreferredName);
          }
          _tmpUser.setPreferredName(_tmpPreferredName);
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          _tmpUser.setImageUrl(_tmpImageUrl);
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          _tmpUser.setUrl(_tmpUrl);
          final String _tmpUniqueId;
          if (_cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          }
          _tmpUser.setUniqueId(_tmpUniqueId);
          final int _tmpAnniversaryYear;
          _tmpAnniversaryYear = _cursor.getInt(_cursorIndexOfAnniversaryYear);
          _tmpUser.setAnniversaryYear(_tmpAnniversaryYear);
          final boolean _tmpFlagged;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfFlagged);
          _tmpFlagged = _tmp_4 != 0;
          _tmpUser.setFlagged(_tmpFlagged);
          final String _tmpGiftsLink;
          if (_cursor.isNull(_cursorIndexOfGiftsLink)) {
            _tmpGiftsLink = null;
          } else {
            _tmpGiftsLink = _cursor.getString(_cursorIndexOfGiftsLink);
          }
          _tmpUser.setGiftsLink(_tmpGiftsLink);
          final String _tmpCurrencyValue;
          if (_cursor.isNull(_cursorIndexOfCurrencyValue)) {
            _tmpCurrencyValue = null;
          } else {
            _tmpCurrencyValue = _cursor.getString(_cursorIndexOfCurrencyValue);
          }
          _tmpUser.setCurrencyValue(_tmpCurrencyValue);
          final boolean _tmpIsAdmin;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsAdmin);
          _tmpIsAdmin = _tmp_5 != 0;
          _tmpUser.setAdmin(_tmpIsAdmin);
          final boolean _tmpIsDeletedUser;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeletedUser);
          _tmpIsDeletedUser = _tmp_6 != 0;
          // The user-level deleted flag comes from isDeletedUser. The message-level flag is read
          // separately from isDeleted below.
          _tmpUser.setDeleted(_tmpIsDeletedUser);
          final String _tmpRecognizedDate;
          if (_cursor.isNull(_cursorIndexOfRecognizedDate)) {
            _tmpRecognizedDate = null;
          } else {
            _tmpRecognizedDate = _cursor.getString(_cursorIndexOfRecognizedDate);
          }
          _tmpUser.setRecognizedDate(_tmpRecognizedDate);
          final String _tmpMilestoneDate;
          if (_cursor.isNull(_cursorIndexOfMilestoneDate)) {
            _tmpMilestoneDate = null;
          } else {
            _tmpMilestoneDate = _cursor.getString(_cursorIndexOfMilestoneDate);
          }
          _tmpUser.setMilestoneDate(_tmpMilestoneDate);
          final String _tmpAddedOn;
          if (_cursor.isNull(_cursorIndexOfAddedOn)) {
            _tmpAddedOn = null;
          } else {
            _tmpAddedOn = _cursor.getString(_cursorIndexOfAddedOn);
          }
          _tmpUser.setAddedOn(_tmpAddedOn);
          final String _tmpUpdatedAt;
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmpUpdatedAt = null;
          } else {
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
          }
          _tmpUser.setUpdatedAt(_tmpUpdatedAt);
          final boolean _tmpIsOnline;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsOnline_1);
          _tmpIsOnline = _tmp_7 != 0;
          _tmpUser.setOnline(_tmpIsOnline);
          final Boolean _tmpDoNotCelebrateBirthday;
          final Integer _tmp_8;
          if (_cursor.isNull(_cursorIndexOfDoNotCelebrateBirthday)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getInt(_cursorIndexOfDoNotCelebrateBirthday);
          }
          if (_tmp_8 == null) {
            _tmpDoNotCelebrateBirthday = null;
          } else {
            _tmpDoNotCelebrateBirthday = _tmp_8 != 0;
          }
          _tmpUser.setDoNotCelebrateBirthday(_tmpDoNotCelebrateBirthday);
          final Boolean _tmpDoNotCelebrateAnniversary;
          final Integer _tmp_9;
          if (_cursor.isNull(_cursorIndexOfDoNotCelebrateAnniversary)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getInt(_cursorIndexOfDoNotCelebrateAnniversary);
          }
          if (_tmp_9 == null) {
            _tmpDoNotCelebrateAnniversary = null;
          } else {
            _tmpDoNotCelebrateAnniversary = _tmp_9 != 0;
          }
          _tmpUser.setDoNotCelebrateAnniversary(_tmpDoNotCelebrateAnniversary);
        }
        // The Message is created only after its sender is complete, so setSender at the end
        // attaches either a full UserData or null.
        _item = new Message();
        final int _tmpId_1;
        _tmpId_1 = _cursor.getInt(_cursorIndexOfId);
        _item.setLocalId(_tmpId_1);
        final String _tmpRoomId;
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _tmpRoomId = null;
        } else {
          _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _item.setRoomId(_tmpRoomId);
        final String _tmpRoomName;
        if (_cursor.isNull(_cursorIndexOfRoomName)) {
          _tmpRoomName = null;
        } else {
          _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
        }
        _item.setRoomName(_tmpRoomName);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        _item.setMessageId(_tmpMessageId);
        final String _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        }
        _item.setMessageType(_tmpMessageType);
        final String _tmpRoomType;
        if (_cursor.isNull(_cursorIndexOfRoomType)) {
          _tmpRoomType = null;
        } else {
          _tmpRoomType = _cursor.getString(_cursorIndexOfRoomType);
        }
        _item.setRoomType(_tmpRoomType);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _item.setMessage(_tmpMessage);
        final String _tmpSentDate;
        if (_cursor.isNull(_cursorIndexOfSentDate)) {
          _tmpSentDate = null;
        } else {
          _tmpSentDate = _cursor.getString(_cursorIndexOfSentDate);
        }
        _item.setSentDate(_tmpSentDate);
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _item.setImage(_tmpImage);
        final boolean _tmpIsDeleted;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_10 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpNotification;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfNotification);
        _tmpNotification = _tmp_11 != 0;
        _item.setNotification(_tmpNotification);
        final String _tmpFirstName_1;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName_1 = null;
        } else {
          _tmpFirstName_1 = _cursor.getString(_cursorIndexOfFirstName);
        }
        _item.setFirstName(_tmpFirstName_1);
        final String _tmpLastName_1;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName_1 = null;
        } else {
          _tmpLastName_1 = _cursor.getString(_cursorIndexOfLastName);
        }
        _item.setLastName(_tmpLastName_1);
        final int _tmpOtherUserId;
        _tmpOtherUserId = _cursor.getInt(_cursorIndexOfOtherUserId);
        _item.setOtherUserId(_tmpOtherUserId);
        final boolean _tmpIsSelected_1;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected_1 = _tmp_12 != 0;
        _item.setSelected(_tmpIsSelected_1);
        final boolean _tmpIsOnline_1;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsOnline);
        _tmpIsOnline_1 = _tmp_13 != 0;
        _item.setOnline(_tmpIsOnline_1);
        final boolean _tmpIsHidden;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsHidden);
        _tmpIsHidden = _tmp_14 != 0;
        _item.setHidden(_tmpIsHidden);
        final boolean _tmpCanSend;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfCanSend);
        _tmpCanSend = _tmp_15 != 0;
        _item.setCanSend(_tmpCanSend);
        final int _tmpIsHistoryEnabled;
        _tmpIsHistoryEnabled = _cursor.getInt(_cursorIndexOfIsHistoryEnabled);
        // isHistoryEnabled stays an int on the way back, just as it went in.
        _item.setHistoryEnabled(_tmpIsHistoryEnabled);
        final boolean _tmpIsPinned;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_16 != 0;
        _item.setPinned(_tmpIsPinned);
        _item.setSender(_tmpUser);
        _result.add(_item);
      }
      // The list is returned in cursor order, which is the pinned-first, newest-text-first order
      // of the query.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws, so a
      // failed read leaves no query object held.
      _cursor.close();
      _statement.release();
    }
  }

  // Wraps the same ordered query in a LimitOffsetPagingSource. That source reads one page at a
  // time by adding LIMIT and OFFSET to the query, and invalidates itself when the Message table
  // changes. convertRows turns each page's cursor into Messages with the same mapping as the other
  // reads.
  @Override
  public PagingSource<Integer, Message> getMessagesPagedSource() {
    final String _sql = "SELECT * FROM Message ORDER BY isPinned DESC, sentDate DESC";
    // The query takes no arguments. The paging source keeps it and adds its own limit and offset
    // for each page it loads.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing "Message" as the observed table is what makes any write through this DAO invalidate
    // the source, so the pager loads again with fresh data.
    return new LimitOffsetPagingSource<Message>(_statement, __db, "Message") {
      @Override
      public List<Message> convertRows(final Cursor cursor) {
        // Indexes are looked up again for each page's cursor, because every load produces a new
        // cursor.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
        final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(cursor, "roomName");
        final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount");
        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
        final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(cursor, "roomType");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
        final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(cursor, "sentDate");
        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
        final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
        final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(cursor, "notification");
        final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "message_firstName");
        final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "message_lastName");
        final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(cursor, "otherUserId");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(cursor, "message_isSelected");
        final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
        final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
        final int _cursorIndexOfCanSend = CursorUtil.getColumnIndexOrThrow(cursor, "canSend");
        final int _cursorIndexOfIsHistoryEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "isHistoryEnabled");
        final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(cursor, "isPinned");
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
        final int _cursorIndexOfFirstName_1 = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
        final int _cursorIndexOfLastName_1 = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
        final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
        final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(cursor, "phone");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(cursor, "bio");
        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
        final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(cursor, "employeeId");
        final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(cursor, "birthDate");
        final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(cursor, "zipCode");
        final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(cursor, "isOwner");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "user_status");
        final int _cursorIndexOfIsSelected_1 = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
        final int _cursorIndexOfIsDisable = CursorUtil.getColumnIndexOrThrow(cursor, "isDisable");
        final int _cursorIndexOfPointsEarned = CursorUtil.getColumnIndexOrThrow(cursor, "pointsEarned");
        final int _cursorIndexOfPointsBalance = CursorUtil.getColumnIndexOrThrow(cursor, "pointsBalance");
        final int _cursorIndexOfPointsRedeemed = CursorUtil.getColumnIndexOrThrow(cursor, "pointsRedeemed");
        final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndexOrThrow(cursor, "preferredName");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
        final int _cursorIndexOfAnniversaryYear = CursorUtil.getColumnIndexOrThrow(cursor, "anniversaryYear");
        final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(cursor, "flagged");
        final int _cursorIndexOfGiftsLink = CursorUtil.getColumnIndexOrThrow(cursor, "giftsLink");
        final int _cursorIndexOfCurrencyValue = CursorUtil.getColumnIndexOrThrow(cursor, "currencyValue");
        final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(cursor, "isAdmin");
        final int _cursorIndexOfIsDeletedUser = CursorUtil.getColumnIndexOrThrow(cursor, "isDeletedUser");
        final int _cursorIndexOfRecognizedDate = CursorUtil.getColumnIndexOrThrow(cursor, "recognizedDate");
        final int _cursorIndexOfMilestoneDate = CursorUtil.getColumnIndexOrThrow(cursor, "milestoneDate");
        final int _cursorIndexOfAddedOn = CursorUtil.getColumnIndexOrThrow(cursor, "addedOn");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
        final int _cursorIndexOfIsOnline_1 = CursorUtil.getColumnIndexOrThrow(cursor, "user_isOnline");
        final int _cursorIndexOfDoNotCelebrateBirthday = CursorUtil.getColumnIndexOrThrow(cursor, "doNotCelebrateBirthday");
        final int _cursorIndexOfDoNotCelebrateAnniversary = CursorUtil.getColumnIndexOrThrow(cursor, "doNotCelebrateAnniversary");
        // Sized to the page's row count. An empty page gives an empty list.
        final List<Message> _result = new ArrayList<Message>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Message _item;
          final UserData _tmpUser;
          final boolean _tmp;
          // the embedded user is absent only when every one of its columns is null
          _tmp = cursor.isNull(_cursorIndexOfId_1) && cursor.isNull(_cursorIndexOfFirstName_1) && cursor.isNull(_cursorIndexOfLastName_1) && cursor.isNull(_cursorIndexOfEmail) && cursor.isNull(_cursorIndexOfPhone) && cursor.isNull(_cursorIndexOfTitle) && cursor.isNull(_cursorIndexOfBio) && cursor.isNull(_cursorIndexOfGender) && cursor.isNull(_cursorIndexOfEmployeeId) && cursor.isNull(_cursorIndexOfBirthDate) && cursor.isNull(_cursorIndexOfZipCode) && cursor.isNull(_cursorIndexOfIsOwner) && cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfIsSelected_1) && cursor.isNull(_cursorIndexOfIsDisable) && cursor.isNull(_cursorIndexOfPointsEarned) && cursor.isNull(_cursorIndexOfPointsBalance) && cursor.isNull(_cursorIndexOfPointsRedeemed) && cursor.isNull(_cursorIndexOfPreferredName) && cursor.isNull(_cursorIndexOfImageUrl) && cursor.isNull(_cursorIndexOfUrl) && cursor.isNull(_cursorIndexOfUniqueId) && cursor.isNull(_cursorIndexOfAnniversaryYear) && cursor.isNull(_cursorIndexOfFlagged) && cursor.isNull(_cursorIndexOfGiftsLink) && cursor.isNull(_cursorIndexOfCurrencyValue) && cursor.isNull(_cursorIndexOfIsAdmin) && cursor.isNull(_cursorIndexOfIsDeletedUser) && cursor.isNull(_cursorIndexOfRecognizedDate) && cursor.isNull(_cursorIndexOfMilestoneDate) && cursor.isNull(_cursorIndexOfAddedOn) && cursor.isNull(_cursorIndexOfUpdatedAt) && cursor.isNull(_cursorIndexOfIsOnline_1) && cursor.isNull(_cursorIndexOfDoNotCelebrateBirthday) && cursor.isNull(_cursorIndexOfDoNotCelebrateAnniversary);
          if (_tmp) {
            _tmpUser = null;
          } else {
            // Builds the sender only when at least one embedded column is non-null. A page may
            // therefore mix messages that have senders with messages that do not.
            _tmpUser = new UserData();
            final Integer _tmpId;
            if (cursor.isNull(_cursorIndexOfId_1)) {
              _tmpId = null;
            } else {
              _tmpId = cursor.getInt(_cursorIndexOfId_1);
            }
            _tmpUser.setUserId(_tmpId);
            final String _tmpFirstName;
            if (cursor.isNull(_cursorIndexOfFirstName_1)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = cursor.getString(_cursorIndexOfFirstName_1);
            }
            _tmpUser.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            if (cursor.isNull(_cursorIndexOfLastName_1)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = cursor.getString(_cursorIndexOfLastName_1);
            }
            _tmpUser.setLastName(_tmpLastName);
            final String _tmpEmail;
            if (cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = cursor.getString(_cursorIndexOfEmail);
            }
            _tmpUser.setEmail(_tmpEmail);
            final String _tmpPhone;
            if (cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = cursor.getString(_cursorIndexOfPhone);
            }
            _tmpUser.setPhone(_tmpPhone);
            final String _tmpTitle;
            if (cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
            }
            _tmpUser.setTitle(_tmpTitle);
            final String _tmpBio;
            if (cursor.isNull(_cursorIndexOfBio)) {
              _tmpBio = null;
            } else {
              _tmpBio = cursor.getString(_cursorIndexOfBio);
            }
            _tmpUser.setBio(_tmpBio);
            final String _tmpGender;
            if (cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = cursor.getString(_cursorIndexOfGender);
            }
            _tmpUser.setGender(_tmpGender);
            final String _tmpEmployeeId;
            if (cursor.isNull(_cursorIndexOfEmployeeId)) {
              _tmpEmployeeId = null;
            } else {
              _tmpEmployeeId = cursor.getString(_cursorIndexOfEmployeeId);
            }
            _tmpUser.setEmployeeId(_tmpEmployeeId);
            final String _tmpBirthDate;
            if (cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = cursor.getString(_cursorIndexOfBirthDate);
            }
            _tmpUser.setBirthDate(_tmpBirthDate);
            final String _tmpZipCode;
            if (cursor.isNull(_cursorIndexOfZipCode)) {
              _tmpZipCode = null;
            } else {
              _tmpZipCode = cursor.getString(_cursorIndexOfZipCode);
            }
            _tmpUser.setZipCode(_tmpZipCode);
            final boolean _tmpIsOwner;
            final int _tmp_1;
            // getInt followed by a non-zero test turns the stored 0/1 back into the boolean owner
            // flag.
            _tmp_1 = cursor.getInt(_cursorIndexOfIsOwner);
            _tmpIsOwner = _tmp_1 != 0;
            _tmpUser.setOwner(_tmpIsOwner);
            final Integer _tmpStatus;
            if (cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
            }
            _tmpUser.setStatus(_tmpStatus);
            final boolean _tmpIsSelected;
            final int _tmp_2;
            _tmp_2 = cursor.getInt(_cursorIndexOfIsSelected_1);
            _tmpIsSelected = _tmp_2 != 0;
            _tmpUser.setSelected(_tmpIsSelected);
            final boolean _tmpIsDisable;
            final int _tmp_3;
            _tmp_3 = cursor.getInt(_cursorIndexOfIsDisable);
            _tmpIsDisable = _tmp_3 != 0;
            _tmpUser.setDisabled(_tmpIsDisable);
            final int _tmpPointsEarned;
            _tmpPointsEarned = cursor.getInt(_cursorIndexOfPointsEarned);
            _tmpUser.setPointsEarned(_tmpPointsEarned);
            final int _tmpPointsBalance;
            _tmpPointsBalance = cursor.getInt(_cursorIndexOfPointsBalance);
            _tmpUser.setPointsBalance(_tmpPointsBalance);
            final int _tmpPointsRedeemed;
            _tmpPointsRedeemed = cursor.getInt(_cursorIndexOfPointsRedeemed);
            _tmpUser.setPointsRedeemed(_tmpPointsRedeemed);
            final String _tmpPreferredName;
            if (cursor.isNull(_cursorIndexOfPreferredName)) {
              _tmpPreferredName = null;
            } else {
              _tmpPreferredName = cursor.getString(_cursorIndexOfPreferredName);
            }
            _tmpUser.setPreferredName(_tmpPreferredName);
            final String _tmpImageUrl;
            if (cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = cursor.getString(_cursorIndexOfImageUrl);
            }
            _tmpUser.setImageUrl(_tmpImageUrl);
            final String _tmpUrl;
            if (cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = cursor.getString(_cursorIndexOfUrl);
            }
            _tmpUser.setUrl(_tmpUrl);
            final String _tmpUniqueId;
            if (cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = cursor.getString(_cursorIndexOfUniqueId);
            }
            _tmpUser.setUniqueId(_tmpUniqueId);
            final int _tmpAnniversaryYear;
            _tmpAnniversaryYear = cursor.getInt(_cursorIndexOfAnniversaryYear);
            _tmpUser.setAnniversaryYear(_tmpAnniversaryYear);
            final boolean _tmpFlagged;
            final int _tmp_4;
            _tmp_4 = cursor.getInt(_cursorIndexOfFlagged);
            _tmpFlagged = _tmp_4 != 0;
            _tmpUser.setFlagged(_tmpFlagged);
            final String _tmpGiftsLink;
            if (cursor.isNull(_cursorIndexOfGiftsLink)) {
              _tmpGiftsLink = null;
            } else {
              _tmpGiftsLink = cursor.getString(_cursorIndexOfGiftsLink);
            }
            _tmpUser.setGiftsLink(_tmpGiftsLink);
            final String _tmpCurrencyValue;
            if (cursor.isNull(_cursorIndexOfCurrencyValue)) {
              _tmpCurrencyValue = null;
            } else {
              _tmpCurrencyValue = cursor.getString(_cursorIndexOfCurrencyValue);
            }
            _tmpUser.setCurrencyValue(_tmpCurrencyValue);
            final boolean _tmpIsAdmin;
            final int _tmp_5;
            _tmp_5 = cursor.getInt(_cursorIndexOfIsAdmin);
            _tmpIsAdmin = _tmp_5 != 0;
            _tmpUser.setAdmin(_tmpIsAdmin);
            final boolean _tmpIsDeletedUser;
            final int _tmp_6;
            _tmp_6 = cursor.getInt(_cursorIndexOfIsDeletedUser);
            _tmpIsDeletedUser = _tmp_6 != 0;
            _tmpUser.setDeleted(_tmpIsDeletedUser);
            final String _tmpRecognizedDate;
            if (cursor.isNull(_cursorIndexOfRecognizedDate)) {
              _tmpRecognizedDate = null;
            } else {
              _tmpRecognizedDate = cursor.getString(_cursorIndexOfRecognizedDate);
            }
            _tmpUser.setRecognizedDate(_tmpRecognizedDate);
            final String _tmpMilestoneDate;
            if (cursor.isNull(_cursorIndexOfMilestoneDate)) {
              _tmpMilestoneDate = null;
            } else {
              _tmpMilestoneDate = cursor.getString(_cursorIndexOfMilestoneDate);
            }
            _tmpUser.setMilestoneDate(_tmpMilestoneDate);
            final String _tmpAddedOn;
            if (cursor.isNull(_cursorIndexOfAddedOn)) {
              _tmpAddedOn = null;
            } else {
              _tmpAddedOn = cursor.getString(_cursorIndexOfAddedOn);
            }
            _tmpUser.setAddedOn(_tmpAddedOn);
            final String _tmpUpdatedAt;
            if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
            }
            _tmpUser.setUpdatedAt(_tmpUpdatedAt);
            final boolean _tmpIsOnline;
            final int _tmp_7;
            _tmp_7 = cursor.getInt(_cursorIndexOfIsOnline_1);
            _tmpIsOnline = _tmp_7 != 0;
            _tmpUser.setOnline(_tmpIsOnline);
            final Boolean _tmpDoNotCelebrateBirthday;
            final Integer _tmp_8;
            if (cursor.isNull(_cursorIndexOfDoNotCelebrateBirthday)) {
              _tmp_8 = null;
            } else {
              // The Integer step keeps a NULL anniversary or birthday flag from collapsing into
              // false.
              _tmp_8 = cursor.getInt(_cursorIndexOfDoNotCelebrateBirthday);
            }
            if (_tmp_8 == null) {
              _tmpDoNotCelebrateBirthday = null;
            } else {
              _tmpDoNotCelebrateBirthday = _tmp_8 != 0;
            }
            _tmpUser.setDoNotCelebrateBirthday(_tmpDoNotCelebrateBirthday);
            final Boolean _tmpDoNotCelebrateAnniversary;
            final Integer _tmp_9;
            if (cursor.isNull(_cursorIndexOfDoNotCelebrateAnniversary)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = cursor.getInt(_cursorIndexOfDoNotCelebrateAnniversary);
            }
            if (_tmp_9 == null) {
              _tmpDoNotCelebrateAnniversary = null;
            } else {
              _tmpDoNotCelebrateAnniversary = _tmp_9 != 0;
            }
            _tmpUser.setDoNotCelebrateAnniversary(_tmpDoNotCelebrateAnniversary);
          }
          // Like the other paths, each row gets its own Message, and the sender built above is
          // attached at the end.
          _item = new Message();
          final int _tmpId_1;
          _tmpId_1 = cursor.getInt(_cursorIndexOfId);
          _item.setLocalId(_tmpId_1);
          final String _tmpRoomId;
          if (cursor.isNull(_cursorIndexOfRoomId)) {
            _tmpRoomId = null;
          } else {
            _tmpRoomId = cursor.getString(_cursorIndexOfRoomId);
          }
          _item.setRoomId(_tmpRoomId);
          final String _tmpRoomName;
          if (cursor.isNull(_cursorIndexOfRoomName)) {
            _tmpRoomName = null;
          } else {
            _tmpRoomName = cursor.getString(_cursorIndexOfRoomName);
          }
          _item.setRoomName(_tmpRoomName);
          final int _tmpUnreadCount;
          _tmpUnreadCount = cursor.getInt(_cursorIndexOfUnreadCount);
          _item.setUnreadCount(_tmpUnreadCount);
          final String _tmpMessageId;
          if (cursor.isNull(_cursorIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
          }
          _item.setMessageId(_tmpMessageId);
          final String _tmpMessageType;
          if (cursor.isNull(_cursorIndexOfMessageType)) {
            _tmpMessageType = null;
          } else {
            _tmpMessageType = cursor.getString(_cursorIndexOfMessageType);
          }
          _item.setMessageType(_tmpMessageType);
          final String _tmpRoomType;
          if (cursor.isNull(_cursorIndexOfRoomType)) {
            _tmpRoomType = null;
          } else {
            _tmpRoomType = cursor.getString(_cursorIndexOfRoomType);
          }
          _item.setRoomType(_tmpRoomType);
          final String _tmpMessage;
          if (cursor.isNull(_cursorIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = cursor.getString(_cursorIndexOfMessage);
          }
          _item.setMessage(_tmpMessage);
          final String _tmpSentDate;
          if (cursor.isNull(_cursorIndexOfSentDate)) {
            _tmpSentDate = null;
          } else {
            _tmpSentDate = cursor.getString(_cursorIndexOfSentDate);
          }
          _item.setSentDate(_tmpSentDate);
          final String _tmpImage;
          if (cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
          } else {
            _tmpImage = cursor.getString(_cursorIndexOfImage);
          }
          _item.setImage(_tmpImage);
          final boolean _tmpIsDeleted;
          final int _tmp_10;
          _tmp_10 = cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIsDeleted = _tmp_10 != 0;
          _item.setDeleted(_tmpIsDeleted);
          final boolean _tmpNotification;
          final int _tmp_11;
          _tmp_11 = cursor.getInt(_cursorIndexOfNotification);
          _tmpNotification = _tmp_11 != 0;
          _item.setNotification(_tmpNotification);
          final String _tmpFirstName_1;
          if (cursor.isNull(_cursorIndexOfFirstName)) {
            _tmpFirstName_1 = null;
          } else {
            _tmpFirstName_1 = cursor.getString(_cursorIndexOfFirstName);
          }
          _item.setFirstName(_tmpFirstName_1);
          final String _tmpLastName_1;
          if (cursor.isNull(_cursorIndexOfLastName)) {
            _tmpLastName_1 = null;
          } else {
            _tmpLastName_1 = cursor.getString(_cursorIndexOfLastName);
          }
          _item.setLastName(_tmpLastName_1);
          final int _tmpOtherUserId;
          _tmpOtherUserId = cursor.getInt(_cursorIndexOfOtherUserId);
          _item.setOtherUserId(_tmpOtherUserId);
          final boolean _tmpIsSelected_1;
          final int _tmp_12;
          _tmp_12 = cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected_1 = _tmp_12 != 0;
          _item.setSelected(_tmpIsSelected_1);
          final boolean _tmpIsOnline_1;
          final int _tmp_13;
          _tmp_13 = cursor.getInt(_cursorIndexOfIsOnline);
          _tmpIsOnline_1 = _tmp_13 != 0;
          _item.setOnline(_tmpIsOnline_1);
          final boolean _tmpIsHidden;
          final int _tmp_14;
          _tmp_14 = cursor.getInt(_cursorIndexOfIsHidden);
          _tmpIsHidden = _tmp_14 != 0;
          _item.setHidden(_tmpIsHidden);
          final boolean _tmpCanSend;
          final int _tmp_15;
          _tmp_15 = cursor.getInt(_cursorIndexOfCanSend);
          _tmpCanSend = _tmp_15 != 0;
          _item.setCanSend(_tmpCanSend);
          final int _tmpIsHistoryEnabled;
          _tmpIsHistoryEnabled = cursor.getInt(_cursorIndexOfIsHistoryEnabled);
          _item.setHistoryEnabled(_tmpIsHistoryEnabled);
          final boolean _tmpIsPinned;
          final int _tmp_16;
          _tmp_16 = cursor.getInt(_cursorIndexOfIsPinned);
          _tmpIsPinned = _tmp_16 != 0;
          // isPinned is the first sort key, so pinned messages fill the earliest pages before any
          // unpinned ones appear.
          _item.setPinned(_tmpIsPinned);
          _item.setSender(_tmpUser);
          _result.add(_item);
        }
        // The page list is returned in the query's order. The paging source combines it with its
        // own page keys.
        return _result;
      }
    };
  }

  // Removes every message of one room in a transaction. Once it commits, the Message table is
  // reported as changed, so observeAllMessages and any paging source built here reload.
  @Override
  public void deleteRoomMessages(final String roomId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRoom.acquire();
    // Binding happens before beginTransaction and touches only the statement, not the database, so
    // no transaction is open while arguments are set.
    if (roomId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, roomId);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete but dropped. Deleting an
      // empty or unknown room is not reported to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to its holder after the transaction ends, so a second delete can
      // reuse the compiled SQL.
      __preparedStmtOfDeleteByRoom.release(_stmt);
    }
  }

  // Empties the Message table in one transaction. Afterwards countAllMessages returns 0, and
  // observers of observeAllMessages receive an empty list.
  @Override
  public void clearMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearMessages.acquire();
    __db.beginTransaction();
    try {
      // Uses the shared no-argument delete, so there is nothing to bind before it runs.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearMessages.release(_stmt);
    }
  }

  // Counts rows whose isPinned equals the given flag: true binds 1 and false binds 0. A null binds
  // NULL, and `isPinned = NULL` is never true in SQL, so the result is then 0 even if rows hold
  // NULL there.
  @Override
  public int countByStatus(final Boolean isPinned) {
    final String _sql = "select count(*) from Message where isPinned=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final int _argIndex = 1;
    if (isPinned == null) {
      _statement.bindNull(_argIndex);
    } else {
      final int _tmp;
      _tmp = isPinned ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns exactly one row. The fallback of 0 is reached only if the cursor
      // comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countAllMessages() {
    // COUNT(id) counts the rows whose id is not NULL, so a row with a NULL id would not be
    // counted.
    final String _sql = "select COUNT(id) from Message";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Reads the single count value from column 0. An empty table gives a row with 0, not an
        // empty cursor.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The first argument is the new text for the SET clause and the second is the messageId for the
  // WHERE clause. A null text writes NULL into the message column, and a null messageId matches no
  // row.
  @Override
  public void updateMessageKey(final String message, final String messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageContent.acquire();
    if (message == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, message);
    }
    if (messageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, messageId);
    }
    __db.beginTransaction();
    try {
      // Every row sharing the messageId is rewritten. The number of changed rows is not returned
      // to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageContent.release(_stmt);
    }
  }

  // Overwrites the text and notification flag on every row of roomId in one statement.
  // notification is a primitive boolean, so it is always bound as 1 or 0, while message may be
  // NULL.
  @Override
  public void updateMessageReadState(final String message, final String roomId,
      final boolean notification) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageAndNotification.acquire();
    if (message == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, message);
    }
    final int _tmp;
    _tmp = notification ? 1 : 0;
    // The flag fills placeholder 2, between the text and the roomId, following the order of the
    // SET and WHERE clauses in the SQL.
    _stmt.bindLong(2, _tmp);
    if (roomId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, roomId);
    }
    __db.beginTransaction();
    try {
      // Runs inside the transaction. A failure skips setTransactionSuccessful, so neither column
      // changes on any row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageAndNotification.release(_stmt);
    }
  }

  // Returns an empty list because every column here maps to a String, a number or a 0/1 flag
  // without a type converter, so this DAO depends on no converter class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
