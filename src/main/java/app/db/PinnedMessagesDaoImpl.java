/*
 * Stores and loads pinned chat messages in a Room-backed SQLite table named PinnedMessages, where
 * each row holds ten message columns followed by twenty-two columns for a flattened Attachment.
 * Writes go through one INSERT OR REPLACE adapter that maps a PinnedMessages object to the 32
 * columns, and through two shared DELETE statements keyed by room or by message id. Each write
 * runs in its own transaction on the RoomDatabase held in __db. Reads use the same SELECT and the
 * same row-to-object mapping, returned either once as an RxJava Maybe or repeatedly as LiveData
 * that re-queries whenever the table changes. A NULL attachment is written as 22 NULL columns and
 * rebuilt as null on read.
 */
package app.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.cybenex.hechat.new_models.Attachment;
import com.cybenex.hechat.new_models.PinnedMessages;
import com.cybenex.room.Converters;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Maybe;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements PinnedMessageDao on top of the RoomDatabase passed to the constructor. All fields are
 * final and built once in the constructor, so one instance can serve every call, and the compiled
 * statements are reused across calls rather than prepared each time.
 */
public final class PinnedMessagesDaoImpl implements PinnedMessageDao {
  /**
   * Database used for every query, transaction and invalidation-tracker lookup below; the
   * insertion adapter and both shared statements are bound to this same instance.
   */
  public final RoomDatabase __db;

  /**
   * Maps one PinnedMessages object onto the 32 placeholders of an INSERT OR REPLACE statement;
   * used by the insert, upsert and update methods alike.
   */
  public final EntityInsertionAdapter<PinnedMessages> __insertionAdapterOfPinnedMessages;

  /**
   * Reusable DELETE statement with one placeholder, bound to a room id per call; acquire and
   * release must be paired so the next caller can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByRoomIdStatement;

  /**
   * Reusable DELETE statement with one placeholder, bound to a message id per call, with the same
   * acquire and release pairing as the room statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByIdStatement;

  /**
   * Only wires statements to the database; nothing is compiled or executed here, since each SQL
   * string is built lazily when its statement is first acquired.
   */
  public PinnedMessagesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPinnedMessages = new EntityInsertionAdapter<PinnedMessages>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind: 1 to 10 are message
        // fields, 11 to 32 are the attachment fields. With OR REPLACE, a row that would break a
        // primary-key or unique constraint replaces the existing row instead of failing, so
        // inserting the same key twice leaves one row holding the newer values.
        return "INSERT OR REPLACE INTO `PinnedMessages` (`_id`,`id`,`type`,`message`,`sentDate`,`localMessageId`,`roomId`,`canSend`,`rawMessage`,`rawCaption`,`isVideo`,`isGIF`,`isUploading`,`isUploadComplete`,`isErrorOccured`,`uploadedPercentage`,`extension`,`attachment_title`,`thumbnail`,`attachmentUrl`,`caption`,`attachment_rawCaption`,`attachmentType`,`attachmentMainType`,`giphy_id`,`aspectRatio`,`fileName`,`attachment_mentioned_user`,`attachment_local_path`,`mediaDuration`,`isCompressing`,`isCompressed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 32 placeholders for one object, every index exactly once, so no value from a
      // previous row of a batch insert can leak into this one. Nullable objects become SQL NULL
      // rather than an empty string or zero.
      @Override
      public void bind(SupportSQLiteStatement statement, PinnedMessages value) {
        // A null pin id binds NULL into the _id column; the object's Long is read back as null
        // only when the stored column is NULL.
        if (value.getPinId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getPinId());
        }
        if (value.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getId());
        }
        if (value.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getType());
        }
        if (value.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getMessage());
        }
        if (value.getSentDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSentDate());
        }
        if (value.getLocalMessageId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getLocalMessageId());
        }
        if (value.getRoomId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getRoomId());
        }
        // Booleans are stored as integers, 1 for true and 0 for false, because SQLite has no
        // boolean type; the read side turns any non-zero value back into true.
        final int _tmp;
        _tmp = value.isCanSend() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (value.getRawMessage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getRawMessage());
        }
        if (value.getRawCaption() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getRawCaption());
        }
        // Read once into a local so the null test and all 22 getter calls work on the same
        // Attachment reference.
        final Attachment _tmpAttachment = value.getAttachment();
        if (_tmpAttachment != null) {
          final int _tmp_1;
          _tmp_1 = _tmpAttachment.isVideo() ? 1 : 0;
          // Every boolean and numeric attachment column is bound to a concrete value whenever an
          // attachment exists, so column 11 is never NULL for a stored attachment and the read
          // side will rebuild a non-null Attachment for it.
          statement.bindLong(11, _tmp_1);
          final int _tmp_2;
          // The value stored in the isGIF column comes from isLocked(), and the read side puts
          // isGIF back into the isLocked field, so the pair round-trips through that column.
          _tmp_2 = _tmpAttachment.isLocked() ? 1 : 0;
          statement.bindLong(12, _tmp_2);
          final int _tmp_3;
          _tmp_3 = _tmpAttachment.isUploading() ? 1 : 0;
          statement.bindLong(13, _tmp_3);
          final int _tmp_4;
          _tmp_4 = _tmpAttachment.isUploaded() ? 1 : 0;
          statement.bindLong(14, _tmp_4);
          final int _tmp_5;
          _tmp_5 = _tmpAttachment.isUploadFailed() ? 1 : 0;
          statement.bindLong(15, _tmp_5);
          // Progress is a primitive int and is always bound, so an attachment with no progress set
          // is stored as 0, not NULL.
          statement.bindLong(16, _tmpAttachment.getProgress());
          if (_tmpAttachment.getExtension() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, _tmpAttachment.getExtension());
          }
          if (_tmpAttachment.getUrlName() == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, _tmpAttachment.getUrlName());
          }
          if (_tmpAttachment.getThumbnail() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, _tmpAttachment.getThumbnail());
          }
          if (_tmpAttachment.getUrl() == null) {
            statement.bindNull(20);
          } else {
            statement.bindString(20, _tmpAttachment.getUrl());
          }
          if (_tmpAttachment.getCaption() == null) {
            statement.bindNull(21);
          } else {
            statement.bindString(21, _tmpAttachment.getCaption());
          }
          if (_tmpAttachment.getRawCaption() == null) {
            statement.bindNull(22);
          } else {
            statement.bindString(22, _tmpAttachment.getRawCaption());
          }
          // The Attachment's int type goes into the attachmentType column, while the string
          // getAttachmentType() goes into attachmentMainType at index 24; the read side uses the
          // same crossed mapping.
          statement.bindLong(23, _tmpAttachment.getType());
          if (_tmpAttachment.getAttachmentType() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmpAttachment.getAttachmentType());
          }
          if (_tmpAttachment.getId() == null) {
            statement.bindNull(25);
          } else {
            statement.bindString(25, _tmpAttachment.getId());
          }
          // Aspect ratio is a primitive double and always bound; an unset value is stored as 0.0.
          statement.bindDouble(26, _tmpAttachment.getAspectRatio());
          if (_tmpAttachment.getFileName() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, _tmpAttachment.getFileName());
          }
          // The mentioned-users collection is turned into a single string by Converters before
          // binding; a null result from the converter binds NULL in column 28.
          final String _tmp_6 = Converters.fromMentionedUsers(_tmpAttachment.getMentionedUsers());
          if (_tmp_6 == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmp_6);
          }
          if (_tmpAttachment.getLocalPath() == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, _tmpAttachment.getLocalPath());
          }
          // Media duration is a nullable Long and is the only numeric attachment column that can
          // be NULL while the attachment exists; bindLong unboxes it only after the null check.
          if (_tmpAttachment.getMediaDuration() == null) {
            statement.bindNull(30);
          } else {
            statement.bindLong(30, _tmpAttachment.getMediaDuration());
          }
          final int _tmp_7;
          _tmp_7 = _tmpAttachment.isCompressing() ? 1 : 0;
          statement.bindLong(31, _tmp_7);
          final int _tmp_8;
          _tmp_8 = _tmpAttachment.isCompressed() ? 1 : 0;
          statement.bindLong(32, _tmp_8);
        } else {
          // With no attachment, all 22 attachment placeholders, 11 through 32, are bound to NULL;
          // this all-NULL pattern is exactly what the read side treats as no attachment.
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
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
        }
      }
    };
    // Prepared lazily on first acquire and then shared; the statement deletes every pinned row of
    // one room.
    this.__preparedStmtOfDeleteByRoomIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An IN list with a single placeholder matches the same rows as roomId = ?, so one room id
        // removes all of that room's pins.
        final String _query = "DELETE FROM  PinnedMessages  where PinnedMessages.roomId in ( ?)";
        return _query;
      }
    };
    // Prepared lazily on first acquire and then shared; the statement deletes the pinned rows
    // whose id column equals the bound value.
    this.__preparedStmtOfDeleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is against the id column, not the _id column used for the pin id, so
        // every row that shares that id is removed.
        final String _query = "DELETE FROM PinnedMessages WHERE id=?";
        return _query;
      }
    };
  }

  /**
   * Returns a Maybe whose callable runs the query each time it is subscribed, on whatever
   * scheduler the subscriber uses. The list is never null, so a subscriber receives a list, which
   * is empty when the room has no pins, or an error if the query or the mapping throws.
   */
  @Override
  public Maybe<List<PinnedMessages>> getPinnedMessages(String roomId) {
    // sentDate is bound and read as text, so DESC sorts by string comparison: the values 9 and 10
    // stored as text come out 9 first, then 10, because the character 9 sorts above 1.
    final String _sql = "SELECT * FROM PinnedMessages where PinnedMessages.roomId= ? ORDER BY sentDate DESC";
    // Takes a pooled query object sized for one argument; it is given back to the pool only in
    // finalize below, not after each run, so repeat subscriptions can reuse the bound argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null room id binds NULL, and roomId = NULL is never true in SQL, so the result is an empty
    // list rather than the rows whose roomId is NULL.
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // Maybe.fromCallable completes empty only when the callable returns null, which this callable
    // never does, so the stream always yields one list or one error.
    return Maybe.fromCallable(new Callable<List<PinnedMessages>>() {
      @Override
      public List<PinnedMessages> call() throws Exception {
        // Runs the query on the calling thread with no cursor copy and no cancellation signal; the
        // cursor is closed in the finally block whether mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once per query rather than by position, so the mapping
          // does not depend on the table's column order under SELECT *; a missing column throws
          // here before any row is read.
          final int _cursorIndexOfPinId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
          final int _cursorIndexOfLocalMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMessageId");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfCanSend = CursorUtil.getColumnIndexOrThrow(_cursor, "canSend");
          final int _cursorIndexOfRawMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "rawMessage");
          final int _cursorIndexOfRawCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "rawCaption");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
          final int _cursorIndexOfPlaceholder = CursorUtil.getColumnIndexOrThrow(_cursor, "isGIF");
          final int _cursorIndexOfPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploading");
          final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadComplete");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isErrorOccured");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedPercentage");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfUrlName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_title");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUrl");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRawCaption_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_rawCaption");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentType");
          final int _cursorIndexOfAttachmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentMainType");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "giphy_id");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatio");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfMentionedUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_mentioned_user");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_local_path");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaDuration");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompressing");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompressed");
          // The list is presized to the row count so adding every row needs no regrowth; the rows
          // stay in the ORDER BY order of the query.
          final List<PinnedMessages> _result = new ArrayList<PinnedMessages>(_cursor.getCount());
          // Each pass builds one PinnedMessages object from the current row, building the
          // attachment first so it can be attached at the end.
          while (_cursor.moveToNext()) {
            final Attachment _tmpAttachment;
            // the embedded attachment is null only when all of its columns are null
            if (!(_cursor.isNull(_cursorIndexOfIsEnabled) && _cursor.isNull(_cursorIndexOfPlaceholder) && _cursor.isNull(_cursorIndexOfPending) && _cursor.isNull(_cursorIndexOfCached) && _cursor.isNull(_cursorIndexOfSelected) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfUrlName) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfCaption) && _cursor.isNull(_cursorIndexOfRawCaption_1) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfAttachmentType) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfAspectRatio) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfMentionedUsers) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfMediaDuration) && _cursor.isNull(_cursorIndexOfHidden) && _cursor.isNull(_cursorIndexOfPinned))) {
              // Any single non-NULL attachment column is enough to create an Attachment; for
              // example a row with only extension set yields an Attachment with that extension and
              // every other string field null.
              _tmpAttachment = new Attachment();
              final boolean _tmpIsEnabled;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
              _tmpIsEnabled = _tmp != 0;
              _tmpAttachment.setVideo(_tmpIsEnabled);
              final boolean _tmpPlaceholder;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfPlaceholder);
              _tmpPlaceholder = _tmp_1 != 0;
              // The isGIF column sets the public isLocked field directly instead of going through
              // a setter.
              _tmpAttachment.isLocked = _tmpPlaceholder;
              final boolean _tmpPending;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfPending);
              _tmpPending = _tmp_2 != 0;
              _tmpAttachment.setUploading(_tmpPending);
              final boolean _tmpCached;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfCached);
              _tmpCached = _tmp_3 != 0;
              _tmpAttachment.setUploaded(_tmpCached);
              final boolean _tmpSelected;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfSelected);
              _tmpSelected = _tmp_4 != 0;
              _tmpAttachment.setUploadFailed(_tmpSelected);
              final int _tmpPosition;
              // Primitive columns read with getInt or getDouble have no null check; on the
              // platform SQLite cursor a NULL in such a column reads as 0, so a partly filled row
              // gives 0, 0.0 or false there.
              _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
              _tmpAttachment.setProgress(_tmpPosition);
              final String _tmpExtension;
              if (_cursor.isNull(_cursorIndexOfExtension)) {
                _tmpExtension = null;
              } else {
                _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
              }
              _tmpAttachment.setExtension(_tmpExtension);
              final String _tmpUrlName;
              if (_cursor.isNull(_cursorIndexOfUrlName)) {
                _tmpUrlName = null;
              } else {
                _tmpUrlName = _cursor.getString(_cursorIndexOfUrlName);
              }
              _tmpAttachment.setUrlName(_tmpUrlName);
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              _tmpAttachment.setThumbnail(_tmpThumbnail);
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              _tmpAttachment.setUrl(_tmpUrl);
              final String _tmpCaption;
              if (_cursor.isNull(_cursorIndexOfCaption)) {
                _tmpCaption = null;
              } else {
                _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
              }
              _tmpAttachment.setCaption(_tmpCaption);
              final String _tmpRawCaption;
              if (_cursor.isNull(_cursorIndexOfRawCaption_1)) {
                _tmpRawCaption = null;
              } else {
                _tmpRawCaption = _cursor.getString(_cursorIndexOfRawCaption_1);
              }
              _tmpAttachment.setRawCaption(_tmpRawCaption);
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType_1);
              _tmpAttachment.setType(_tmpType);
              final String _tmpAttachmentType;
              if (_cursor.isNull(_cursorIndexOfAttachmentType)) {
                _tmpAttachmentType = null;
              } else {
                _tmpAttachmentType = _cursor.getString(_cursorIndexOfAttachmentType);
              }
              _tmpAttachment.setAttachmentType(_tmpAttachmentType);
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId_1)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId_1);
              }
              _tmpAttachment.setId(_tmpId);
              final double _tmpDbAspectRatio;
              // Aspect ratio comes back as a double and is set even when it was stored as 0.0.
              _tmpDbAspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio);
              _tmpAttachment.setAspectRatio(_tmpDbAspectRatio);
              final String _tmpFileName;
              if (_cursor.isNull(_cursorIndexOfFileName)) {
                _tmpFileName = null;
              } else {
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
              }
              _tmpAttachment.setFileName(_tmpFileName);
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfMentionedUsers)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfMentionedUsers);
              }
              // The stored string, or null for a NULL column, is turned back into the
              // mentioned-users value by Converters, mirroring the conversion done in bind.
              _tmpAttachment.setMentionedUsers(Converters.toMentionedUsers(_tmp_5));
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              _tmpAttachment.setLocalPath(_tmpLabel);
              // Media duration keeps its null: a NULL column sets a null Long instead of 0,
              // matching the null check on the write side.
              final Long _tmpMediaDuration;
              if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
                _tmpMediaDuration = null;
              } else {
                _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
              }
              _tmpAttachment.setMediaDuration(_tmpMediaDuration);
              final boolean _tmpHidden;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfHidden);
              _tmpHidden = _tmp_6 != 0;
              _tmpAttachment.setCompressing(_tmpHidden);
              final boolean _tmpPinned;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfPinned);
              _tmpPinned = _tmp_7 != 0;
              _tmpAttachment.setCompressed(_tmpPinned);
            } else  {
              // All 22 attachment columns are NULL here, which is how a message saved without an
              // attachment is stored, so it reads back with a null attachment.
              _tmpAttachment = null;
            }
            final PinnedMessages _item;
            // The message object is filled field by field through setters after the attachment is
            // ready; setAttachment is called last with either the built Attachment or null.
            _item = new PinnedMessages();
            final Long _tmpPinId;
            // The _id column is read into a nullable Long, so a NULL key reads back as null rather
            // than 0.
            if (_cursor.isNull(_cursorIndexOfPinId)) {
              _tmpPinId = null;
            } else {
              _tmpPinId = _cursor.getLong(_cursorIndexOfPinId);
            }
            _item.setPinId(_tmpPinId);
            final String _tmpId_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId_1 = null;
            } else {
              _tmpId_1 = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId_1);
            final String _tmpType_2;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType_2 = null;
            } else {
              _tmpType_2 = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType_2);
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
            final String _tmpLocalMessageId;
            if (_cursor.isNull(_cursorIndexOfLocalMessageId)) {
              _tmpLocalMessageId = null;
            } else {
              _tmpLocalMessageId = _cursor.getString(_cursorIndexOfLocalMessageId);
            }
            _item.setLocalMessageId(_tmpLocalMessageId);
            final String _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
            }
            _item.setRoomId(_tmpRoomId);
            final boolean _tmpCanSend;
            final int _tmp_8;
            // canSend has no null check, so a NULL there reads back as false, the same as a stored
            // 0.
            _tmp_8 = _cursor.getInt(_cursorIndexOfCanSend);
            _tmpCanSend = _tmp_8 != 0;
            _item.setCanSend(_tmpCanSend);
            final String _tmpRawMessage;
            if (_cursor.isNull(_cursorIndexOfRawMessage)) {
              _tmpRawMessage = null;
            } else {
              _tmpRawMessage = _cursor.getString(_cursorIndexOfRawMessage);
            }
            _item.setRawMessage(_tmpRawMessage);
            final String _tmpRawCaption_2;
            if (_cursor.isNull(_cursorIndexOfRawCaption)) {
              _tmpRawCaption_2 = null;
            } else {
              _tmpRawCaption_2 = _cursor.getString(_cursorIndexOfRawCaption);
            }
            _item.setRawCaption(_tmpRawCaption_2);
            // The attachment is linked only after every message field is set, and the finished
            // object is appended in cursor order.
            _item.setAttachment(_tmpAttachment);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or a converter throws
          // partway through the rows.
          _cursor.close();
        }
      }

      // Returns the pooled query object when the callable itself is garbage collected, so the
      // statement stays usable for every subscription made while the Maybe is still referenced.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts the whole list in one transaction: if any row throws, setTransactionSuccessful is
   * never reached and endTransaction rolls back, so none of the list is stored. Each row replaces
   * a conflicting existing row as described for the adapter's query.
   */
  @Override
  public void insertPinnedMessages(List<PinnedMessages> pinnedMessages) {
    // Room's guard against running this blocking write inside a suspending transaction; it runs
    // before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPinnedMessages.insert(pinnedMessages);
      // Marks the work for commit; endTransaction in finally commits only if this line ran,
      // otherwise it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes all pins for one room in a single statement inside its own transaction; a null room id
   * binds NULL, which matches no row, so nothing is deleted.
   */
  @Override
  public void deletePinnedMessages(String roomId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; the argument is bound before the transaction begins,
    // which is fine because binding does not touch the data.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRoomIdStatement.acquire();
    if (roomId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, roomId);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows returned here is discarded, so callers cannot tell whether any
      // row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement is handed back
      // even when the delete throws.
      __preparedStmtOfDeleteByRoomIdStatement.release(_stmt);
    }
  }

  /**
   * Removes the pins whose id column equals the argument, with the same acquire, transaction and
   * release order as the room delete; a null id binds NULL and deletes nothing.
   */
  @Override
  public void deletePinnedMessage(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdStatement.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    __db.beginTransaction();
    try {
      // Runs the delete inside the transaction; the number of removed rows is not returned to the
      // caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Handing the statement back in finally keeps it reusable by the next delete call even after
      // a failure.
      __preparedStmtOfDeleteByIdStatement.release(_stmt);
    }
  }

  /**
   * Stores one message through the same INSERT OR REPLACE adapter used for lists, so a conflicting
   * row is replaced and a new key is added.
   */
  @Override
  public void upsertPinnedMessage(PinnedMessages pinnedMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single-row insert in its own transaction; on an exception the transaction rolls back and
      // the exception propagates to the caller.
      __insertionAdapterOfPinnedMessages.insert(pinnedMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the insert adapter rather than an UPDATE statement, so this behaves exactly like
   * upsertPinnedMessage: a missing row is inserted and a conflicting one is replaced, with all 32
   * columns rewritten from the object.
   */
  @Override
  public void updatePinnedMessage(PinnedMessages pinnedMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every column is rebound from the object, so any field left null or at its default
      // overwrites what was stored before.
      __insertionAdapterOfPinnedMessages.insert(pinnedMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns LiveData that runs the same query and mapping as getPinnedMessages, then re-runs it
   * each time the PinnedMessages table is written through this database while the LiveData is
   * observed.
   */
  @Override
  public LiveData<List<PinnedMessages>> observePinnedMessagesLive(String roomId) {
    final String _sql = "SELECT * FROM PinnedMessages where PinnedMessages.roomId= ? ORDER BY sentDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // Only the PinnedMessages table is tracked, so writes to other tables do not trigger a
    // re-query; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PinnedMessages"}, false, new Callable<List<PinnedMessages>>() {
      @Override
      public List<PinnedMessages> call() throws Exception {
        // Each invalidation opens a fresh cursor with the same bound room id, so observers always
        // get a full new list rather than a diff.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPinId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
          final int _cursorIndexOfLocalMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMessageId");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfCanSend = CursorUtil.getColumnIndexOrThrow(_cursor, "canSend");
          final int _cursorIndexOfRawMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "rawMessage");
          final int _cursorIndexOfRawCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "rawCaption");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
          final int _cursorIndexOfPlaceholder = CursorUtil.getColumnIndexOrThrow(_cursor, "isGIF");
          final int _cursorIndexOfPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploading");
          final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadComplete");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isErrorOccured");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedPercentage");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfUrlName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_title");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUrl");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRawCaption_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_rawCaption");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentType");
          final int _cursorIndexOfAttachmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentMainType");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "giphy_id");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatio");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfMentionedUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_mentioned_user");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_local_path");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaDuration");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompressing");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompressed");
          // Presized like the one-shot query; every re-run builds a new list object instead of
          // changing the previous one.
          final List<PinnedMessages> _result = new ArrayList<PinnedMessages>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Attachment _tmpAttachment;
            // the embedded attachment is null only when all of its columns are null
            if (!(_cursor.isNull(_cursorIndexOfIsEnabled) && _cursor.isNull(_cursorIndexOfPlaceholder) && _cursor.isNull(_cursorIndexOfPending) && _cursor.isNull(_cursorIndexOfCached) && _cursor.isNull(_cursorIndexOfSelected) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfUrlName) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfCaption) && _cursor.isNull(_cursorIndexOfRawCaption_1) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfAttachmentType) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfAspectRatio) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfMentionedUsers) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfMediaDuration) && _cursor.isNull(_cursorIndexOfHidden) && _cursor.isNull(_cursorIndexOfPinned))) {
              _tmpAttachment = new Attachment();
              final boolean _tmpIsEnabled;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
              _tmpIsEnabled = _tmp != 0;
              _tmpAttachment.setVideo(_tmpIsEnabled);
              final boolean _tmpPlaceholder;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfPlaceholder);
              _tmpPlaceholder = _tmp_1 != 0;
              // As in the one-shot query, the isGIF column feeds the public isLocked field
              // directly.
              _tmpAttachment.isLocked = _tmpPlaceholder;
              final boolean _tmpPending;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfPending);
              _tmpPending = _tmp_2 != 0;
              _tmpAttachment.setUploading(_tmpPending);
              final boolean _tmpCached;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfCached);
              _tmpCached = _tmp_3 != 0;
              _tmpAttachment.setUploaded(_tmpCached);
              final boolean _tmpSelected;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfSelected);
              _tmpSelected = _tmp_4 != 0;
              _tmpAttachment.setUploadFailed(_tmpSelected);
              final int _tmpPosition;
              _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
              _tmpAttachment.setProgress(_tmpPosition);
              final String _tmpExtension;
              if (_cursor.isNull(_cursorIndexOfExtension)) {
                _tmpExtension = null;
              } else {
                _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
              }
              _tmpAttachment.setExtension(_tmpExtension);
              final String _tmpUrlName;
              if (_cursor.isNull(_cursorIndexOfUrlName)) {
                _tmpUrlName = null;
              } else {
                _tmpUrlName = _cursor.getString(_cursorIndexOfUrlName);
              }
              _tmpAttachment.setUrlName(_tmpUrlName);
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              _tmpAttachment.setThumbnail(_tmpThumbnail);
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              _tmpAttachment.setUrl(_tmpUrl);
              final String _tmpCaption;
              if (_cursor.isNull(_cursorIndexOfCaption)) {
                _tmpCaption = null;
              } else {
                _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
              }
              _tmpAttachment.setCaption(_tmpCaption);
              final String _tmpRawCaption;
              if (_cursor.isNull(_cursorIndexOfRawCaption_1)) {
                _tmpRawCaption = null;
              } else {
                _tmpRawCaption = _cursor.getString(_cursorIndexOfRawCaption_1);
              }
              _tmpAttachment.setRawCaption(_tmpRawCaption);
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType_1);
              _tmpAttachment.setType(_tmpType);
              final String _tmpAttachmentType;
              if (_cursor.isNull(_cursorIndexOfAttachmentType)) {
                _tmpAttachmentType = null;
              } else {
                _tmpAttachmentType = _cursor.getString(_cursorIndexOfAttachmentType);
              }
              _tmpAttachment.setAttachmentType(_tmpAttachmentType);
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId_1)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId_1);
              }
              _tmpAttachment.setId(_tmpId);
              final double _tmpDbAspectRatio;
              _tmpDbAspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio);
              _tmpAttachment.setAspectRatio(_tmpDbAspectRatio);
              final String _tmpFileName;
              if (_cursor.isNull(_cursorIndexOfFileName)) {
                _tmpFileName = null;
              } else {
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
              }
              _tmpAttachment.setFileName(_tmpFileName);
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfMentionedUsers)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfMentionedUsers);
              }
              _tmpAttachment.setMentionedUsers(Converters.toMentionedUsers(_tmp_5));
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              _tmpAttachment.setLocalPath(_tmpLabel);
              final Long _tmpMediaDuration;
              if (_cursor.isNull(_cursorIndexOfMediaDuration)) {
                _tmpMediaDuration = null;
              } else {
                _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
              }
              _tmpAttachment.setMediaDuration(_tmpMediaDuration);
              final boolean _tmpHidden;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfHidden);
              _tmpHidden = _tmp_6 != 0;
              _tmpAttachment.setCompressing(_tmpHidden);
              final boolean _tmpPinned;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfPinned);
              _tmpPinned = _tmp_7 != 0;
              _tmpAttachment.setCompressed(_tmpPinned);
            } else  {
              // All-NULL attachment columns give a message with no attachment, the same result the
              // one-shot query produces for that row.
              _tmpAttachment = null;
            }
            final PinnedMessages _item;
            _item = new PinnedMessages();
            final Long _tmpPinId;
            if (_cursor.isNull(_cursorIndexOfPinId)) {
              _tmpPinId = null;
            } else {
              _tmpPinId = _cursor.getLong(_cursorIndexOfPinId);
            }
            _item.setPinId(_tmpPinId);
            final String _tmpId_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId_1 = null;
            } else {
              _tmpId_1 = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId_1);
            final String _tmpType_2;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType_2 = null;
            } else {
              _tmpType_2 = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType_2);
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
            final String _tmpLocalMessageId;
            if (_cursor.isNull(_cursorIndexOfLocalMessageId)) {
              _tmpLocalMessageId = null;
            } else {
              _tmpLocalMessageId = _cursor.getString(_cursorIndexOfLocalMessageId);
            }
            _item.setLocalMessageId(_tmpLocalMessageId);
            final String _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
            }
            _item.setRoomId(_tmpRoomId);
            final boolean _tmpCanSend;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfCanSend);
            _tmpCanSend = _tmp_8 != 0;
            _item.setCanSend(_tmpCanSend);
            final String _tmpRawMessage;
            if (_cursor.isNull(_cursorIndexOfRawMessage)) {
              _tmpRawMessage = null;
            } else {
              _tmpRawMessage = _cursor.getString(_cursorIndexOfRawMessage);
            }
            _item.setRawMessage(_tmpRawMessage);
            final String _tmpRawCaption_2;
            if (_cursor.isNull(_cursorIndexOfRawCaption)) {
              _tmpRawCaption_2 = null;
            } else {
              _tmpRawCaption_2 = _cursor.getString(_cursorIndexOfRawCaption);
            }
            _item.setRawCaption(_tmpRawCaption_2);
            // Attachment is linked last and the item appended in the ORDER BY order, so both read
            // paths return identical lists for the same data.
            _item.setAttachment(_tmpAttachment);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query object stays alive as long as the LiveData's callable does, because
        // every invalidation re-runs the same bound statement.
        _statement.release();
      }
    });
  }

  /**
   * Reports no converter classes that a caller must supply to the database; the only conversions
   * here call static methods on Converters directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
