/*
 * Keeps chat messages and chat-list rows in two SQLite tables through Room and reads them back as
 * MessageHistory and Message objects. Writes go through insertion, update and deletion adapters or
 * through shared single-purpose statements, and each write method wraps its one statement in its
 * own transaction, so a throw inside it leaves the tables as they were. The three MessageHistory
 * writers share one binder, so insert, replace and update always send the same 122 column values
 * in the same order; the update then adds its two key parameters after them. Queries bind their
 * arguments as soon as they are called: the Maybe and Single ones run the SQL on each
 * subscription, while the blocking ones run at once and give their pooled query back in a finally
 * block. The paging source builds on the same newest-first query and reloads when MessageHistory
 * changes.
 */
package app.db;

import android.database.Cursor;

import com.cybenex.base.model.UserData;
import com.cybenex.hechat.models.QuotedMessage;
import com.cybenex.hechat.models.QuotedUrlPreview;
import com.cybenex.hechat.new_models.Attachment;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.room.Converters;
import com.cybenex.socialfeed.newmodels.UrlPreview;

import androidx.paging.PagingSource;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room implementation of MessageHistoryDao. Most methods work on the MessageHistory table (one row
 * per chat message, with the attachment, sender, link preview and quoted message flattened into
 * it); the chat-list methods the repository reaches through this DAO (getMessage, countMessages,
 * insertMessage, ...) work on the Message table. Column names and order follow the schema
 * AppDatabase_Impl creates; values are always bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatListGroupAddOnDateDaoImpl implements MessageHistoryDao {
  // Database that every adapter, shared statement and query of this class runs against; its
  // beginTransaction, setTransactionSuccessful and endTransaction calls frame each write method.
  public final RoomDatabase __db;

  // OR ABORT insert used by insertMessageHistoryList and upsertMessageHistory. A clash on a unique
  // column throws out of the insert, and the surrounding transaction is then rolled back before
  // the exception reaches the caller.
  public final EntityInsertionAdapter<MessageHistory> __insertionAdapterOfMessageHistory;

  // OR REPLACE insert behind insertOrReplaceMessageHistory, with the same column list and the same
  // binder as the OR ABORT adapter above; only the conflict clause differs.
  public final EntityInsertionAdapter<MessageHistory> __insertionAdapterOfMessageHistory_1;

  // Full-row insert of a chat-list Message, used by insertMessage; it is the only statement here
  // that writes all 56 Message columns at once.
  public final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Removes one MessageHistory by its _id key; deleteMessageHistory is its only user.
  public final EntityDeletionOrUpdateAdapter<MessageHistory> __deletionAdapterOfMessageHistory;

  // Full-row update behind updateMessageHistory; it finds the row by _id or by server id rather
  // than by _id alone.
  public final EntityDeletionOrUpdateAdapter<MessageHistory> __updateAdapterOfMessageHistory;

  // Resets a chat-list room's unread counter; run by deleteMessage. Each shared statement below is
  // kept compiled and reused across calls of the one method that runs it.
  public final SharedSQLiteStatement __preparedStmtOfResetUnreadCount;

  // Swaps a message's server id for another; run by updateMessageId.
  public final SharedSQLiteStatement __preparedStmtOfUpdateMessageId;

  // Changes a chat-list row's last-message text when its stored last-message id matches; run by
  // updateMessageText.
  public final SharedSQLiteStatement __preparedStmtOfUpdateChatListMessage;

  // Writes status, server id and sent date by local id once the server has accepted a message; run
  // by updateMessageContent.
  public final SharedSQLiteStatement __preparedStmtOfUpdateSentMessage;

  // Writes a status by local id; run by updateMessageSequence.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusByLocalId;

  // Writes the edit date by local id; run by updateLocalId.
  public final SharedSQLiteStatement __preparedStmtOfUpdateEditDate;

  // Writes a status by server id; run by updateMessageState.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusById;

  // Deletes a room's whole history; run by deleteMessageById.
  public final SharedSQLiteStatement __preparedStmtOfDeleteRoomHistory;

  // Deletes one message of a room by its local id; run by deleteMessagesForRoom.
  public final SharedSQLiteStatement __preparedStmtOfDeleteRoomMessage;

  // Empties MessageHistory; run by deleteAllMessages.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;

  // Rewrites a chat-list row's last message and its sender; run by insertMessageHistory.
  public final SharedSQLiteStatement __preparedStmtOfUpdateChatListLastMessage;

  // Sets a chat-list row's hidden flag; run by updateReadStatus.
  public final SharedSQLiteStatement __preparedStmtOfUpdateChatListHidden;

  // Rewrites a message's type, text, flags and view type by server id; run by saveMessage.
  public final SharedSQLiteStatement __preparedStmtOfReplaceMessageText;

  // Sets a message's pinned flag by server id; run by updatePinned.
  public final SharedSQLiteStatement __preparedStmtOfUpdatePinned;

  // Builds every adapter and shared statement up front. None of them touches the database here:
  // each holds its SQL text and is compiled only when a method first acquires it, so constructing
  // the DAO is cheap and does not need an open database.
  public ChatListGroupAddOnDateDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Plain insert: a row whose id or localMessageId is already stored fails with a constraint
    // error, which the repository catches to update the row instead.
    this.__insertionAdapterOfMessageHistory = new EntityInsertionAdapter<MessageHistory>(__db) {
      @Override
      public String createQuery() {
        // The column order of this list is the parameter order of bindMessageHistory: the k-th
        // column takes parameter k, 122 in all. A column added to the table needs an entry here,
        // in the REPLACE list, in the UPDATE SET list, one more placeholder in each, and a bind in
        // the shared binder, or values land in the wrong columns.
        return "INSERT OR ABORT INTO `MessageHistory` (`_id`,`id`,`status`,`isDeleted`,`type`,`roomType`,`roomName`,`message`,`sentDate`,`editDate`,`localMessageId`,`notification`,`roomId`,`canSend`,`roomImage`,`threadId`,`collapseGroupId`,`message_title`,`rawMessage`,`rawCaption`,`mentionUsers`,`isPinned`,`quotedMessageType`,`displayType`,`isHistoryEnabled`,`otherUserId`,`groupMediaId`,`isForwarded`,`reactions`,`reactionCount`,`userReaction`,`userReactionString`,`viewType`,`uiTime`,`position`,`UIUserName`,`UIUserNameVisibility`,`UIMessageImage`,`UICaption`,`UICaptionVisibility`,`UIPlayIcon`,`UIPlayIconVisibility`,`UIMessageStatusIcon`,`UIInternalShareIcon`,`UIFilePath`,`progressVisibility`,`progress`,`isAudioPlaying`,`UIQuotedUserName`,`isVideo`,`isGIF`,`isUploading`,`isUploadComplete`,`isErrorOccured`,`uploadedPercentage`,`extension`,`attachment_title`,`thumbnail`,`attachmentUrl`,`caption`,`attachment_rawCaption`,`attachmentType`,`attachmentMainType`,`giphy_id`,`aspectRatio`,`fileName`,`attachment_mentioned_user`,`attachment_local_path`,`mediaDuration`,`isCompressing`,`isCompressed`,`user_id`,`firstName`,`lastName`,`email`,`phone`,`title`,`bio`,`gender`,`employeeId`,`birthDate`,`zipCode`,`isOwner`,`user_status`,`isSelected`,`isDisable`,`pointsEarned`,`pointsBalance`,`pointsRedeemed`,`preferredName`,`imageUrl`,`url`,`uniqueId`,`anniversaryYear`,`flagged`,`giftsLink`,`currencyValue`,`isAdmin`,`isDeletedUser`,`recognizedDate`,`milestoneDate`,`addedOn`,`updatedAt`,`user_isOnline`,`doNotCelebrateBirthday`,`doNotCelebrateAnniversary`,`url_preview_title`,`url_preview_description`,`url_preview_image`,`url_preview_url`,`domain`,`quoted_id`,`quoted_message`,`quoted_type`,`quoted_thumbnail`,`quoted_isDeleted`,`quoted_sentDate`,`senderFirstName`,`senderLastName`,`quoted_fileName`,`quoted_caption`,`quoted_url_preview_description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MessageHistory entity) {
        // Delegates to the shared binder so the OR ABORT insert, the OR REPLACE insert and the
        // update send identical values for the same entity.
        bindMessageHistory(statement, entity);
      }
    };
    // The same columns, replacing a stored row that has the same _id, id or localMessageId.
    this.__insertionAdapterOfMessageHistory_1 = new EntityInsertionAdapter<MessageHistory>(__db) {
      @Override
      public String createQuery() {
        // Under REPLACE, SQLite deletes every stored row that clashes on a unique column and then
        // inserts, so the new row holds only this entity's values: a field the entity leaves null
        // becomes NULL instead of keeping the stored value, which is where it differs from the
        // update adapter further on.
        return "INSERT OR REPLACE INTO `MessageHistory` (`_id`,`id`,`status`,`isDeleted`,`type`,`roomType`,`roomName`,`message`,`sentDate`,`editDate`,`localMessageId`,`notification`,`roomId`,`canSend`,`roomImage`,`threadId`,`collapseGroupId`,`message_title`,`rawMessage`,`rawCaption`,`mentionUsers`,`isPinned`,`quotedMessageType`,`displayType`,`isHistoryEnabled`,`otherUserId`,`groupMediaId`,`isForwarded`,`reactions`,`reactionCount`,`userReaction`,`userReactionString`,`viewType`,`uiTime`,`position`,`UIUserName`,`UIUserNameVisibility`,`UIMessageImage`,`UICaption`,`UICaptionVisibility`,`UIPlayIcon`,`UIPlayIconVisibility`,`UIMessageStatusIcon`,`UIInternalShareIcon`,`UIFilePath`,`progressVisibility`,`progress`,`isAudioPlaying`,`UIQuotedUserName`,`isVideo`,`isGIF`,`isUploading`,`isUploadComplete`,`isErrorOccured`,`uploadedPercentage`,`extension`,`attachment_title`,`thumbnail`,`attachmentUrl`,`caption`,`attachment_rawCaption`,`attachmentType`,`attachmentMainType`,`giphy_id`,`aspectRatio`,`fileName`,`attachment_mentioned_user`,`attachment_local_path`,`mediaDuration`,`isCompressing`,`isCompressed`,`user_id`,`firstName`,`lastName`,`email`,`phone`,`title`,`bio`,`gender`,`employeeId`,`birthDate`,`zipCode`,`isOwner`,`user_status`,`isSelected`,`isDisable`,`pointsEarned`,`pointsBalance`,`pointsRedeemed`,`preferredName`,`imageUrl`,`url`,`uniqueId`,`anniversaryYear`,`flagged`,`giftsLink`,`currencyValue`,`isAdmin`,`isDeletedUser`,`recognizedDate`,`milestoneDate`,`addedOn`,`updatedAt`,`user_isOnline`,`doNotCelebrateBirthday`,`doNotCelebrateAnniversary`,`url_preview_title`,`url_preview_description`,`url_preview_image`,`url_preview_url`,`domain`,`quoted_id`,`quoted_message`,`quoted_type`,`quoted_thumbnail`,`quoted_isDeleted`,`quoted_sentDate`,`senderFirstName`,`senderLastName`,`quoted_fileName`,`quoted_caption`,`quoted_url_preview_description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MessageHistory entity) {
        bindMessageHistory(statement, entity);
      }
    };
    // Chat-list insert with its own binder; no other statement here writes the full Message row,
    // so its bind order is kept in step with this column list alone.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // 56 columns. Example of the nullif: a Message built in memory has localId 0, which
        // becomes NULL and so gets a fresh key; one read back from the table with localId 7 binds
        // 7 and replaces the row whose id is 7. Any other unique clash, such as a second row for
        // the same room, is resolved by replacement too.
        return "INSERT OR REPLACE INTO `Message` (`id`,`roomId`,`roomName`,`unreadCount`,`messageId`,`messageType`,`roomType`,`message`,`sentDate`,`image`,`isDeleted`,`notification`,`message_firstName`,`message_lastName`,`otherUserId`,`message_isSelected`,`isOnline`,`isHidden`,`canSend`,`isHistoryEnabled`,`isPinned`,`user_id`,`firstName`,`lastName`,`email`,`phone`,`title`,`bio`,`gender`,`employeeId`,`birthDate`,`zipCode`,`isOwner`,`user_status`,`isSelected`,`isDisable`,`pointsEarned`,`pointsBalance`,`pointsRedeemed`,`preferredName`,`imageUrl`,`url`,`uniqueId`,`anniversaryYear`,`flagged`,`giftsLink`,`currencyValue`,`isAdmin`,`isDeletedUser`,`recognizedDate`,`milestoneDate`,`addedOn`,`updatedAt`,`user_isOnline`,`doNotCelebrateBirthday`,`doNotCelebrateAnniversary`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Message entity) {
        // Binding 0 here ends up as NULL through the nullif in the insert text, so the database
        // assigns the key.
        statement.bindLong(1, entity.getLocalId());
        // Each nullable field binds NULL when absent, so the reader's isNull check hands back null
        // for it instead of a text value.
        if (entity.getRoomId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRoomId());
        }
        if (entity.getRoomName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRoomName());
        }
        // unreadCount is a primitive and always bound; deleteMessage is the statement that puts it
        // back to 0 later.
        statement.bindLong(4, entity.getUnreadCount());
        if (entity.getMessageId() == null) {
          statement.bindNull(5);
        } else {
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
          statement.bindString(9, entity.getSentDate());
        }
        if (entity.getImage() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getImage());
        }
        // Booleans are written as 1 or 0; the reader turns any non-zero integer back into true, so
        // both directions agree.
        final int _tmp_1 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2 = entity.isNotification() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        // The entity's own first and last name go to message_firstName and message_lastName,
        // parameters 13 and 14; the sender's names take the plain firstName and lastName columns,
        // 23 and 24, further on. insertMessageHistory later writes the plain pair, not these.
        if (entity.getFirstName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastName());
        }
        // otherUserId, like historyEnabled after it, is an int and bound as is, so neither column
        // is ever NULL after this insert.
        statement.bindLong(15, entity.getOtherUserId());
        final int _tmp_3 = entity.isSelected() ? 1 : 0;
        statement.bindLong(16, _tmp_3);
        final int _tmp_4 = entity.isOnline() ? 1 : 0;
        statement.bindLong(17, _tmp_4);
        final int _tmp_5 = entity.isHidden() ? 1 : 0;
        statement.bindLong(18, _tmp_5);
        final int _tmp_6 = entity.isCanSend() ? 1 : 0;
        statement.bindLong(19, _tmp_6);
        // historyEnabled is stored as an int count, not converted to 1 or 0 like the boolean flags
        // around it.
        statement.bindLong(20, entity.getHistoryEnabled());
        final int _tmp_7 = entity.isPinned() ? 1 : 0;
        statement.bindLong(21, _tmp_7);
        // Sender columns 22 to 56, 35 in all, in the same field order as the sender block of
        // bindMessageHistory, which starts at 72; the two readers rely on those matching orders.
        final UserData _tmpSender = entity.getSender();
        if (_tmpSender != null) {
          // user_id is an Integer: null binds NULL, otherwise its int value is widened to a long
          // for SQLite.
          if (_tmpSender.getUserId() == null) {
            statement.bindNull(22);
          } else {
            statement.bindLong(22, _tmpSender.getUserId());
          }
          if (_tmpSender.getFirstName() == null) {
            statement.bindNull(23);
          } else {
            statement.bindString(23, _tmpSender.getFirstName());
          }
          if (_tmpSender.getLastName() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmpSender.getLastName());
          }
          if (_tmpSender.getEmail() == null) {
            statement.bindNull(25);
          } else {
            statement.bindString(25, _tmpSender.getEmail());
          }
          if (_tmpSender.getPhone() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, _tmpSender.getPhone());
          }
          if (_tmpSender.getTitle() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, _tmpSender.getTitle());
          }
          if (_tmpSender.getBio() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmpSender.getBio());
          }
          if (_tmpSender.getGender() == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, _tmpSender.getGender());
          }
          if (_tmpSender.getEmployeeId() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmpSender.getEmployeeId());
          }
          if (_tmpSender.getBirthDate() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, _tmpSender.getBirthDate());
          }
          if (_tmpSender.getZipCode() == null) {
            statement.bindNull(32);
          } else {
            statement.bindString(32, _tmpSender.getZipCode());
          }
          final int _tmp_8 = _tmpSender.isOwner() ? 1 : 0;
          statement.bindLong(33, _tmp_8);
          // user_status comes from getStatus(), an Integer that can be null, unlike isOwner just
          // before it, which is always 1 or 0.
          if (_tmpSender.getStatus() == null) {
            statement.bindNull(34);
          } else {
            statement.bindLong(34, _tmpSender.getStatus());
          }
          final int _tmp_9 = _tmpSender.isSelected() ? 1 : 0;
          statement.bindLong(35, _tmp_9);
          final int _tmp_10 = _tmpSender.isDisabled() ? 1 : 0;
          statement.bindLong(36, _tmp_10);
          // The three points counts are primitive ints and always bound, so a present sender never
          // has NULL there.
          statement.bindLong(37, _tmpSender.getPointsEarned());
          statement.bindLong(38, _tmpSender.getPointsBalance());
          statement.bindLong(39, _tmpSender.getPointsRedeemed());
          if (_tmpSender.getPreferredName() == null) {
            statement.bindNull(40);
          } else {
            statement.bindString(40, _tmpSender.getPreferredName());
          }
          if (_tmpSender.getImageUrl() == null) {
            statement.bindNull(41);
          } else {
            statement.bindString(41, _tmpSender.getImageUrl());
          }
          if (_tmpSender.getUrl() == null) {
            statement.bindNull(42);
          } else {
            statement.bindString(42, _tmpSender.getUrl());
          }
          if (_tmpSender.getUniqueId() == null) {
            statement.bindNull(43);
          } else {
            statement.bindString(43, _tmpSender.getUniqueId());
          }
          statement.bindLong(44, _tmpSender.getAnniversaryYear());
          final int _tmp_11 = _tmpSender.isFlagged() ? 1 : 0;
          statement.bindLong(45, _tmp_11);
          if (_tmpSender.getGiftsLink() == null) {
            statement.bindNull(46);
          } else {
            statement.bindString(46, _tmpSender.getGiftsLink());
          }
          if (_tmpSender.getCurrencyValue() == null) {
            statement.bindNull(47);
          } else {
            statement.bindString(47, _tmpSender.getCurrencyValue());
          }
          final int _tmp_12 = _tmpSender.isAdmin() ? 1 : 0;
          statement.bindLong(48, _tmp_12);
          final int _tmp_13 = _tmpSender.isDeleted() ? 1 : 0;
          statement.bindLong(49, _tmp_13);
          if (_tmpSender.getRecognizedDate() == null) {
            statement.bindNull(50);
          } else {
            statement.bindString(50, _tmpSender.getRecognizedDate());
          }
          if (_tmpSender.getMilestoneDate() == null) {
            statement.bindNull(51);
          } else {
            statement.bindString(51, _tmpSender.getMilestoneDate());
          }
          if (_tmpSender.getAddedOn() == null) {
            statement.bindNull(52);
          } else {
            statement.bindString(52, _tmpSender.getAddedOn());
          }
          if (_tmpSender.getUpdatedAt() == null) {
            statement.bindNull(53);
          } else {
            statement.bindString(53, _tmpSender.getUpdatedAt());
          }
          final int _tmp_14 = _tmpSender.isOnline() ? 1 : 0;
          statement.bindLong(54, _tmp_14);
          // Tri-state flag: null stays NULL, TRUE becomes 1 and FALSE 0. The reader maps NULL back
          // to a null Boolean, so "not set" survives the round trip; a plain boolean column such
          // as isOnline has no such third state.
          final Integer _tmp_15;
          if (_tmpSender.getDoNotCelebrateBirthday() == null) {
            _tmp_15 = null;
          } else {
            _tmp_15 = _tmpSender.getDoNotCelebrateBirthday() ? 1 : 0;
          }
          if (_tmp_15 == null) {
            statement.bindNull(55);
          } else {
            statement.bindLong(55, _tmp_15);
          }
          final Integer _tmp_16;
          if (_tmpSender.getDoNotCelebrateAnniversary() == null) {
            _tmp_16 = null;
          } else {
            _tmp_16 = _tmpSender.getDoNotCelebrateAnniversary() ? 1 : 0;
          }
          if (_tmp_16 == null) {
            statement.bindNull(56);
          } else {
            statement.bindLong(56, _tmp_16);
          }
        } else {
          // No sender: the 35 sender columns, 22 to 56, all get NULL, and the chat-list reader
          // then returns a null sender because its test needs every one of them to be NULL.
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
    // Delete finds the row by its primary key _id (messageNumber); a message that was never read
    // from the database has none and matches no row. Update finds the row by its _id or by the
    // message's server id (the one a plain insert fails on), and keeps its _id when the message has none;
    // a row already marked deleted keeps its text (the deleted placeholder), which history sends again.
    this.__deletionAdapterOfMessageHistory = new EntityDeletionOrUpdateAdapter<MessageHistory>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound; the rest of the entity plays no part in the delete, so a stale or
        // partly filled object removes the row just as well.
        return "DELETE FROM `MessageHistory` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MessageHistory entity) {
        if (entity.messageNumber == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.messageNumber);
        }
      }
    };
    this.__updateAdapterOfMessageHistory = new EntityDeletionOrUpdateAdapter<MessageHistory>(__db) {
      @Override
      public String createQuery() {
        // SET expressions see the row as it was before the update, so the CASE tests the stored
        // isDeleted, not the value being written. Example: a stored row with isDeleted 1 updated
        // from an entity whose text is "hi" keeps its stored text. OR ABORT means a clash of the
        // new values with another row's unique column throws, and updateMessageHistory's
        // transaction rolls back.
        return "UPDATE OR ABORT `MessageHistory` SET `_id` = ifnull(?, `_id`),`id` = ?,`status` = ?,`isDeleted` = ?,`type` = ?,`roomType` = ?,`roomName` = ?,`message` = CASE WHEN `isDeleted` THEN `message` ELSE ? END,`sentDate` = ?,`editDate` = ?,`localMessageId` = ?,`notification` = ?,`roomId` = ?,`canSend` = ?,`roomImage` = ?,`threadId` = ?,`collapseGroupId` = ?,`message_title` = ?,`rawMessage` = ?,`rawCaption` = ?,`mentionUsers` = ?,`isPinned` = ?,`quotedMessageType` = ?,`displayType` = ?,`isHistoryEnabled` = ?,`otherUserId` = ?,`groupMediaId` = ?,`isForwarded` = ?,`reactions` = ?,`reactionCount` = ?,`userReaction` = ?,`userReactionString` = ?,`viewType` = ?,`uiTime` = ?,`position` = ?,`UIUserName` = ?,`UIUserNameVisibility` = ?,`UIMessageImage` = ?,`UICaption` = ?,`UICaptionVisibility` = ?,`UIPlayIcon` = ?,`UIPlayIconVisibility` = ?,`UIMessageStatusIcon` = ?,`UIInternalShareIcon` = ?,`UIFilePath` = ?,`progressVisibility` = ?,`progress` = ?,`isAudioPlaying` = ?,`UIQuotedUserName` = ?,`isVideo` = ?,`isGIF` = ?,`isUploading` = ?,`isUploadComplete` = ?,`isErrorOccured` = ?,`uploadedPercentage` = ?,`extension` = ?,`attachment_title` = ?,`thumbnail` = ?,`attachmentUrl` = ?,`caption` = ?,`attachment_rawCaption` = ?,`attachmentType` = ?,`attachmentMainType` = ?,`giphy_id` = ?,`aspectRatio` = ?,`fileName` = ?,`attachment_mentioned_user` = ?,`attachment_local_path` = ?,`mediaDuration` = ?,`isCompressing` = ?,`isCompressed` = ?,`user_id` = ?,`firstName` = ?,`lastName` = ?,`email` = ?,`phone` = ?,`title` = ?,`bio` = ?,`gender` = ?,`employeeId` = ?,`birthDate` = ?,`zipCode` = ?,`isOwner` = ?,`user_status` = ?,`isSelected` = ?,`isDisable` = ?,`pointsEarned` = ?,`pointsBalance` = ?,`pointsRedeemed` = ?,`preferredName` = ?,`imageUrl` = ?,`url` = ?,`uniqueId` = ?,`anniversaryYear` = ?,`flagged` = ?,`giftsLink` = ?,`currencyValue` = ?,`isAdmin` = ?,`isDeletedUser` = ?,`recognizedDate` = ?,`milestoneDate` = ?,`addedOn` = ?,`updatedAt` = ?,`user_isOnline` = ?,`doNotCelebrateBirthday` = ?,`doNotCelebrateAnniversary` = ?,`url_preview_title` = ?,`url_preview_description` = ?,`url_preview_image` = ?,`url_preview_url` = ?,`domain` = ?,`quoted_id` = ?,`quoted_message` = ?,`quoted_type` = ?,`quoted_thumbnail` = ?,`quoted_isDeleted` = ?,`quoted_sentDate` = ?,`senderFirstName` = ?,`senderLastName` = ?,`quoted_fileName` = ?,`quoted_caption` = ?,`quoted_url_preview_description` = ? WHERE `_id` = ? OR `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MessageHistory entity) {
        // Fills parameters 1 to 122 exactly as the inserts do, so the two WHERE parameters must
        // stay at 123 and 124, one and two past the column count.
        bindMessageHistory(statement, entity);
        // A null messageNumber binds NULL: "_id = NULL" is never true in SQL, so the row is then
        // found by server id alone. With both keys null, no row matches and nothing changes,
        // without an error.
        if (entity.messageNumber == null) {
          statement.bindNull(123);
        } else {
          statement.bindLong(123, entity.messageNumber);
        }
        if (entity.getId() == null) {
          statement.bindNull(124);
        } else {
          statement.bindString(124, entity.getId());
        }
      }
    };
    this.__preparedStmtOfResetUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only unreadCount, so the room's last message, names and flags stay as the chat
        // list last stored them.
        final String _query = "UPDATE Message SET unreadCount = 0 WHERE roomId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by the old server id. A null oldId matches no row, since a comparison with NULL
        // is never true; a null newId clears the id of the matched rows.
        final String _query = "UPDATE MessageHistory SET id = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatListMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold; messageId here is the chat-list row's last-message id column,
        // not a MessageHistory key.
        final String _query = "UPDATE Message SET message = ? WHERE roomId = ? AND messageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSentMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The three values are written together, keyed on localMessageId, the only id a row has
        // before the server answers; a message without a local id cannot be updated here.
        final String _query = "UPDATE MessageHistory SET status = ?, id = ?, sentDate = ? WHERE localMessageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusByLocalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE MessageHistory SET status = ? WHERE localMessageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEditDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE MessageHistory SET editDate = ? WHERE localMessageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed on the server id, so it reaches messages that came from the server as well as sent
        // ones that already got their id through updateMessageContent.
        final String _query = "UPDATE MessageHistory SET status = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRoomHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the room's history only; the room's chat-list row in Message is left, as are the
        // messages of other rooms.
        final String _query = "DELETE FROM MessageHistory WHERE roomId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRoomMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions: the same local id stored under another room is not touched.
        final String _query = "DELETE FROM MessageHistory WHERE roomId = ? AND localMessageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every MessageHistory row goes, while the Message table keeps its
        // chat-list rows.
        final String _query = "DELETE FROM MessageHistory";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatListLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the sender columns firstName, lastName and user_id of the chat-list row, not
        // message_firstName or message_lastName; messageId is not set, so it keeps the id of the
        // earlier last message.
        final String _query = "UPDATE Message SET message = ?, sentDate = ?, firstName = ?, lastName = ?, user_id = ?, messageType = NULL, isDeleted = 0 WHERE roomId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatListHidden = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Message SET isHidden = ? WHERE roomId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfReplaceMessageText = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // viewType here is the column that the reader loads into labelResId, so the viewType
        // argument shows up as labelResId on the next read.
        final String _query = "UPDATE MessageHistory SET type = ?, message = ?, isDeleted = ?, isPinned = ?, viewType = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePinned = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE MessageHistory SET isPinned = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Binds the 122 MessageHistory columns in table order, 1 = _id. An embedded object that is null
  // binds NULL to all of its columns, which is how the reader rebuilds it as null.
  public static void bindMessageHistory(final SupportSQLiteStatement statement, final MessageHistory entity) {
    // messageNumber is the _id key; null binds NULL, and the update adapter's ifnull then keeps
    // the stored _id instead of clearing it.
    if (entity.messageNumber == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, entity.messageNumber);
    }
    if (entity.getId() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getId());
    }
    // status is a primitive int and never NULL, so the status filters in the queries below always
    // compare a number.
    statement.bindLong(3, entity.getStatus());
    final int _tmp_1 = entity.isDeleted() ? 1 : 0;
    statement.bindLong(4, _tmp_1);
    if (entity.getType() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getType());
    }
    if (entity.getRoomType() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getRoomType());
    }
    if (entity.getRoomName() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.getRoomName());
    }
    if (entity.getMessage() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, entity.getMessage());
    }
    if (entity.getSentDate() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.getSentDate());
    }
    if (entity.getEditDate() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getEditDate());
    }
    if (entity.getLocalMessageId() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getLocalMessageId());
    }
    final int _tmp_2 = entity.isNotification() ? 1 : 0;
    statement.bindLong(12, _tmp_2);
    if (entity.getRoomId() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, entity.getRoomId());
    }
    final int _tmp_3 = entity.isCanSend() ? 1 : 0;
    statement.bindLong(14, _tmp_3);
    if (entity.getRoomImage() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, entity.getRoomImage());
    }
    if (entity.getThreadId() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, entity.getThreadId());
    }
    statement.bindLong(17, entity.getCollapseGroupId());
    // The entity's title goes to message_title; the plain title column belongs to the sender
    // block, parameter 77.
    if (entity.getTitle() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, entity.getTitle());
    }
    if (entity.getRawMessage() == null) {
      statement.bindNull(19);
    } else {
      statement.bindString(19, entity.getRawMessage());
    }
    if (entity.getRawCaption() == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, entity.getRawCaption());
    }
    // Mentioned users are stored as the string Converters.fromMentionedUsers returns; the reader
    // passes that string back through toMentionedUsers, so the two conversions have to stay
    // inverse for the list to survive a round trip.
    final String _tmp_4 = Converters.fromMentionedUsers(entity.getMentionUsers());
    if (_tmp_4 == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, _tmp_4);
    }
    final int _tmp_5 = entity.isPinned() ? 1 : 0;
    statement.bindLong(22, _tmp_5);
    if (entity.getQuotedMessageType() == null) {
      statement.bindNull(23);
    } else {
      statement.bindString(23, entity.getQuotedMessageType());
    }
    if (entity.getDisplayType() == null) {
      statement.bindNull(24);
    } else {
      statement.bindString(24, entity.getDisplayType());
    }
    // historyEnabled is an int, stored as is rather than as a 1 or 0 flag.
    statement.bindLong(25, entity.getHistoryEnabled());
    statement.bindLong(26, entity.getOtherUserId());
    if (entity.getGroupMediaId() == null) {
      statement.bindNull(27);
    } else {
      statement.bindString(27, entity.getGroupMediaId());
    }
    final int _tmp_6 = entity.isForwarded() ? 1 : 0;
    statement.bindLong(28, _tmp_6);
    if (entity.getReactions() == null) {
      statement.bindNull(29);
    } else {
      statement.bindString(29, entity.getReactions());
    }
    statement.bindLong(30, entity.getReactionCount());
    // The user's own reaction goes through Converters.fromReactionInfo; the reader rebuilds it
    // with toReactionInfo, while userReactionString just after it is stored as plain text.
    final String _tmp_7 = Converters.fromReactionInfo(entity.getUserReaction());
    if (_tmp_7 == null) {
      statement.bindNull(31);
    } else {
      statement.bindString(31, _tmp_7);
    }
    if (entity.getUserReactionString() == null) {
      statement.bindNull(32);
    } else {
      statement.bindString(32, entity.getUserReactionString());
    }
    // From here to parameter 49 the columns carry view fields under other names: viewType holds
    // labelResId, uiTime formattedTime, position extraIndex, UIUserName fromName,
    // UIUserNameVisibility groupVisibility, UIMessageImage mediaUrl, UICaption attachmentPreview
    // and so on. The reader maps them back in the same pairs, so a change on one side needs the
    // same change on the other.
    statement.bindLong(33, entity.labelResId);
    if (entity.formattedTime == null) {
      statement.bindNull(34);
    } else {
      statement.bindString(34, entity.formattedTime);
    }
    // extraIndex is an Integer that may be null; the other view numbers in this run are primitives
    // and are always bound.
    if (entity.extraIndex == null) {
      statement.bindNull(35);
    } else {
      statement.bindLong(35, entity.extraIndex);
    }
    if (entity.fromName == null) {
      statement.bindNull(36);
    } else {
      statement.bindString(36, entity.fromName);
    }
    statement.bindLong(37, entity.groupVisibility);
    if (entity.mediaUrl == null) {
      statement.bindNull(38);
    } else {
      statement.bindString(38, entity.mediaUrl);
    }
    if (entity.attachmentPreview == null) {
      statement.bindNull(39);
    } else {
      statement.bindString(39, entity.attachmentPreview);
    }
    // UICaptionVisibility holds attachmentPreviewVisibility, UIPlayIcon playIconResId,
    // UIPlayIconVisibility playVisibility, UIMessageStatusIcon statusIconResId and
    // UIInternalShareIcon typeIconResId.
    statement.bindLong(40, entity.attachmentPreviewVisibility);
    statement.bindLong(41, entity.playIconResId);
    statement.bindLong(42, entity.playVisibility);
    statement.bindLong(43, entity.statusIconResId);
    statement.bindLong(44, entity.typeIconResId);
    // UIFilePath holds attachmentLabel and progressVisibility holds attachmentVisibility.
    if (entity.attachmentLabel == null) {
      statement.bindNull(45);
    } else {
      statement.bindString(45, entity.attachmentLabel);
    }
    statement.bindLong(46, entity.attachmentVisibility);
    // progress holds mediaSize and isAudioPlaying holds mediaReady as 1 or 0.
    statement.bindLong(47, entity.mediaSize);
    final int _tmp_8 = entity.mediaReady ? 1 : 0;
    statement.bindLong(48, _tmp_8);
    if (entity.quotedUserName == null) {
      statement.bindNull(49);
    } else {
      statement.bindString(49, entity.quotedUserName);
    }
    // Attachment block, parameters 50 to 71. Here too names differ: isGIF holds isLocked,
    // isUploadComplete isUploaded, isErrorOccured isUploadFailed, uploadedPercentage the progress,
    // attachment_title the url name, attachmentType the int type, attachmentMainType the type
    // string and giphy_id the attachment id. observeMessagesFiltered tests isUploadComplete, which
    // is therefore the attachment's uploaded flag.
    final Attachment _tmpAttachment = entity.getAttachment();
    if (_tmpAttachment != null) {
      // Flags of a present attachment are bound as 1 or 0, never NULL, so a stored attachment is
      // never read back as null, even when all its strings are null.
      final int _tmp_9 = _tmpAttachment.isVideo() ? 1 : 0;
      statement.bindLong(50, _tmp_9);
      final int _tmp_10 = _tmpAttachment.isLocked() ? 1 : 0;
      statement.bindLong(51, _tmp_10);
      final int _tmp_11 = _tmpAttachment.isUploading() ? 1 : 0;
      statement.bindLong(52, _tmp_11);
      final int _tmp_12 = _tmpAttachment.isUploaded() ? 1 : 0;
      statement.bindLong(53, _tmp_12);
      final int _tmp_13 = _tmpAttachment.isUploadFailed() ? 1 : 0;
      statement.bindLong(54, _tmp_13);
      statement.bindLong(55, _tmpAttachment.getProgress());
      if (_tmpAttachment.getExtension() == null) {
        statement.bindNull(56);
      } else {
        statement.bindString(56, _tmpAttachment.getExtension());
      }
      if (_tmpAttachment.getUrlName() == null) {
        statement.bindNull(57);
      } else {
        statement.bindString(57, _tmpAttachment.getUrlName());
      }
      if (_tmpAttachment.getThumbnail() == null) {
        statement.bindNull(58);
      } else {
        statement.bindString(58, _tmpAttachment.getThumbnail());
      }
      if (_tmpAttachment.getUrl() == null) {
        statement.bindNull(59);
      } else {
        statement.bindString(59, _tmpAttachment.getUrl());
      }
      if (_tmpAttachment.getCaption() == null) {
        statement.bindNull(60);
      } else {
        statement.bindString(60, _tmpAttachment.getCaption());
      }
      if (_tmpAttachment.getRawCaption() == null) {
        statement.bindNull(61);
      } else {
        statement.bindString(61, _tmpAttachment.getRawCaption());
      }
      statement.bindLong(62, _tmpAttachment.getType());
      if (_tmpAttachment.getAttachmentType() == null) {
        statement.bindNull(63);
      } else {
        statement.bindString(63, _tmpAttachment.getAttachmentType());
      }
      if (_tmpAttachment.getId() == null) {
        statement.bindNull(64);
      } else {
        statement.bindString(64, _tmpAttachment.getId());
      }
      // aspectRatio is bound as a double; the reader takes it back with getDouble.
      statement.bindDouble(65, _tmpAttachment.getAspectRatio());
      if (_tmpAttachment.getFileName() == null) {
        statement.bindNull(66);
      } else {
        statement.bindString(66, _tmpAttachment.getFileName());
      }
      final String _tmp_14 = Converters.fromMentionedUsers(_tmpAttachment.getMentionedUsers());
      if (_tmp_14 == null) {
        statement.bindNull(67);
      } else {
        statement.bindString(67, _tmp_14);
      }
      if (_tmpAttachment.getLocalPath() == null) {
        statement.bindNull(68);
      } else {
        statement.bindString(68, _tmpAttachment.getLocalPath());
      }
      // mediaDuration is a nullable Long, the one attachment number that can be NULL while the
      // attachment itself exists.
      if (_tmpAttachment.getMediaDuration() == null) {
        statement.bindNull(69);
      } else {
        statement.bindLong(69, _tmpAttachment.getMediaDuration());
      }
      final int _tmp_15 = _tmpAttachment.isCompressing() ? 1 : 0;
      statement.bindLong(70, _tmp_15);
      final int _tmp_16 = _tmpAttachment.isCompressed() ? 1 : 0;
      statement.bindLong(71, _tmp_16);
    } else {
      // No attachment: its 22 columns, 50 to 71, are all NULL. An attachment column added later
      // needs one more NULL here and one more term in the reader's all-NULL test.
      statement.bindNull(50);
      statement.bindNull(51);
      statement.bindNull(52);
      statement.bindNull(53);
      statement.bindNull(54);
      statement.bindNull(55);
      statement.bindNull(56);
      statement.bindNull(57);
      statement.bindNull(58);
      statement.bindNull(59);
      statement.bindNull(60);
      statement.bindNull(61);
      statement.bindNull(62);
      statement.bindNull(63);
      statement.bindNull(64);
      statement.bindNull(65);
      statement.bindNull(66);
      statement.bindNull(67);
      statement.bindNull(68);
      statement.bindNull(69);
      statement.bindNull(70);
      statement.bindNull(71);
    }
    // Sender block, parameters 72 to 106, in the same field order as the chat-list sender columns
    // 22 to 56 of the Message insert.
    final UserData _tmpFrom = entity.getFrom();
    if (_tmpFrom != null) {
      if (_tmpFrom.getUserId() == null) {
        statement.bindNull(72);
      } else {
        statement.bindLong(72, _tmpFrom.getUserId());
      }
      if (_tmpFrom.getFirstName() == null) {
        statement.bindNull(73);
      } else {
        statement.bindString(73, _tmpFrom.getFirstName());
      }
      if (_tmpFrom.getLastName() == null) {
        statement.bindNull(74);
      } else {
        statement.bindString(74, _tmpFrom.getLastName());
      }
      if (_tmpFrom.getEmail() == null) {
        statement.bindNull(75);
      } else {
        statement.bindString(75, _tmpFrom.getEmail());
      }
      if (_tmpFrom.getPhone() == null) {
        statement.bindNull(76);
      } else {
        statement.bindString(76, _tmpFrom.getPhone());
      }
      if (_tmpFrom.getTitle() == null) {
        statement.bindNull(77);
      } else {
        statement.bindString(77, _tmpFrom.getTitle());
      }
      if (_tmpFrom.getBio() == null) {
        statement.bindNull(78);
      } else {
        statement.bindString(78, _tmpFrom.getBio());
      }
      if (_tmpFrom.getGender() == null) {
        statement.bindNull(79);
      } else {
        statement.bindString(79, _tmpFrom.getGender());
      }
      if (_tmpFrom.getEmployeeId() == null) {
        statement.bindNull(80);
      } else {
        statement.bindString(80, _tmpFrom.getEmployeeId());
      }
      if (_tmpFrom.getBirthDate() == null) {
        statement.bindNull(81);
      } else {
        statement.bindString(81, _tmpFrom.getBirthDate());
      }
      if (_tmpFrom.getZipCode() == null) {
        statement.bindNull(82);
      } else {
        statement.bindString(82, _tmpFrom.getZipCode());
      }
      final int _tmp_17 = _tmpFrom.isOwner() ? 1 : 0;
      statement.bindLong(83, _tmp_17);
      // user_status can be NULL; isOwner just before it is always 1 or 0 for a present sender.
      if (_tmpFrom.getStatus() == null) {
        statement.bindNull(84);
      } else {
        statement.bindLong(84, _tmpFrom.getStatus());
      }
      final int _tmp_18 = _tmpFrom.isSelected() ? 1 : 0;
      statement.bindLong(85, _tmp_18);
      final int _tmp_19 = _tmpFrom.isDisabled() ? 1 : 0;
      statement.bindLong(86, _tmp_19);
      statement.bindLong(87, _tmpFrom.getPointsEarned());
      statement.bindLong(88, _tmpFrom.getPointsBalance());
      statement.bindLong(89, _tmpFrom.getPointsRedeemed());
      if (_tmpFrom.getPreferredName() == null) {
        statement.bindNull(90);
      } else {
        statement.bindString(90, _tmpFrom.getPreferredName());
      }
      if (_tmpFrom.getImageUrl() == null) {
        statement.bindNull(91);
      } else {
        statement.bindString(91, _tmpFrom.getImageUrl());
      }
      if (_tmpFrom.getUrl() == null) {
        statement.bindNull(92);
      } else {
        statement.bindString(92, _tmpFrom.getUrl());
      }
      if (_tmpFrom.getUniqueId() == null) {
        statement.bindNull(93);
      } else {
        statement.bindString(93, _tmpFrom.getUniqueId());
      }
      statement.bindLong(94, _tmpFrom.getAnniversaryYear());
      final int _tmp_20 = _tmpFrom.isFlagged() ? 1 : 0;
      statement.bindLong(95, _tmp_20);
      if (_tmpFrom.getGiftsLink() == null) {
        statement.bindNull(96);
      } else {
        statement.bindString(96, _tmpFrom.getGiftsLink());
      }
      if (_tmpFrom.getCurrencyValue() == null) {
        statement.bindNull(97);
      } else {
        statement.bindString(97, _tmpFrom.getCurrencyValue());
      }
      final int _tmp_21 = _tmpFrom.isAdmin() ? 1 : 0;
      statement.bindLong(98, _tmp_21);
      final int _tmp_22 = _tmpFrom.isDeleted() ? 1 : 0;
      statement.bindLong(99, _tmp_22);
      if (_tmpFrom.getRecognizedDate() == null) {
        statement.bindNull(100);
      } else {
        statement.bindString(100, _tmpFrom.getRecognizedDate());
      }
      if (_tmpFrom.getMilestoneDate() == null) {
        statement.bindNull(101);
      } else {
        statement.bindString(101, _tmpFrom.getMilestoneDate());
      }
      if (_tmpFrom.getAddedOn() == null) {
        statement.bindNull(102);
      } else {
        statement.bindString(102, _tmpFrom.getAddedOn());
      }
      if (_tmpFrom.getUpdatedAt() == null) {
        statement.bindNull(103);
      } else {
        statement.bindString(103, _tmpFrom.getUpdatedAt());
      }
      final int _tmp_23 = _tmpFrom.isOnline() ? 1 : 0;
      statement.bindLong(104, _tmp_23);
      // The same null, 1 or 0 tri-state as in the chat-list insert, so an unset preference reads
      // back as null.
      final Integer _tmp_24;
      if (_tmpFrom.getDoNotCelebrateBirthday() == null) {
        _tmp_24 = null;
      } else {
        _tmp_24 = _tmpFrom.getDoNotCelebrateBirthday() ? 1 : 0;
      }
      if (_tmp_24 == null) {
        statement.bindNull(105);
      } else {
        statement.bindLong(105, _tmp_24);
      }
      final Integer _tmp_25;
      if (_tmpFrom.getDoNotCelebrateAnniversary() == null) {
        _tmp_25 = null;
      } else {
        _tmp_25 = _tmpFrom.getDoNotCelebrateAnniversary() ? 1 : 0;
      }
      if (_tmp_25 == null) {
        statement.bindNull(106);
      } else {
        statement.bindLong(106, _tmp_25);
      }
    } else {
      // 35 NULLs for an absent sender. The queries that filter on user_id, with "=" or "!=", then
      // never match this row, because a comparison with NULL is never true.
      statement.bindNull(72);
      statement.bindNull(73);
      statement.bindNull(74);
      statement.bindNull(75);
      statement.bindNull(76);
      statement.bindNull(77);
      statement.bindNull(78);
      statement.bindNull(79);
      statement.bindNull(80);
      statement.bindNull(81);
      statement.bindNull(82);
      statement.bindNull(83);
      statement.bindNull(84);
      statement.bindNull(85);
      statement.bindNull(86);
      statement.bindNull(87);
      statement.bindNull(88);
      statement.bindNull(89);
      statement.bindNull(90);
      statement.bindNull(91);
      statement.bindNull(92);
      statement.bindNull(93);
      statement.bindNull(94);
      statement.bindNull(95);
      statement.bindNull(96);
      statement.bindNull(97);
      statement.bindNull(98);
      statement.bindNull(99);
      statement.bindNull(100);
      statement.bindNull(101);
      statement.bindNull(102);
      statement.bindNull(103);
      statement.bindNull(104);
      statement.bindNull(105);
      statement.bindNull(106);
    }
    final UrlPreview _tmpUrlPreview = entity.getUrlPreview();
    // Link preview, parameters 107 to 111; all five are nullable strings, so a preview whose
    // fields are all null is stored like no preview and reads back as null.
    if (_tmpUrlPreview != null) {
      if (_tmpUrlPreview.getTitle() == null) {
        statement.bindNull(107);
      } else {
        statement.bindString(107, _tmpUrlPreview.getTitle());
      }
      if (_tmpUrlPreview.getDescription() == null) {
        statement.bindNull(108);
      } else {
        statement.bindString(108, _tmpUrlPreview.getDescription());
      }
      if (_tmpUrlPreview.getImage() == null) {
        statement.bindNull(109);
      } else {
        statement.bindString(109, _tmpUrlPreview.getImage());
      }
      if (_tmpUrlPreview.getUrl() == null) {
        statement.bindNull(110);
      } else {
        statement.bindString(110, _tmpUrlPreview.getUrl());
      }
      if (_tmpUrlPreview.getDomain() == null) {
        statement.bindNull(111);
      } else {
        statement.bindString(111, _tmpUrlPreview.getDomain());
      }
    } else {
      statement.bindNull(107);
      statement.bindNull(108);
      statement.bindNull(109);
      statement.bindNull(110);
      statement.bindNull(111);
    }
    final QuotedMessage _tmpQuotedMessage = entity.getQuotedMessage();
    // Quoted message, parameters 112 to 122. Its isDeleted flag is always bound 1 or 0, so a
    // quoted message that exists always reads back as non-null.
    if (_tmpQuotedMessage != null) {
      if (_tmpQuotedMessage.getId() == null) {
        statement.bindNull(112);
      } else {
        statement.bindString(112, _tmpQuotedMessage.getId());
      }
      if (_tmpQuotedMessage.getMessage() == null) {
        statement.bindNull(113);
      } else {
        statement.bindString(113, _tmpQuotedMessage.getMessage());
      }
      if (_tmpQuotedMessage.getType() == null) {
        statement.bindNull(114);
      } else {
        statement.bindString(114, _tmpQuotedMessage.getType());
      }
      if (_tmpQuotedMessage.getThumbnail() == null) {
        statement.bindNull(115);
      } else {
        statement.bindString(115, _tmpQuotedMessage.getThumbnail());
      }
      final int _tmp_26 = _tmpQuotedMessage.isDeleted() ? 1 : 0;
      statement.bindLong(116, _tmp_26);
      if (_tmpQuotedMessage.getSentDate() == null) {
        statement.bindNull(117);
      } else {
        statement.bindString(117, _tmpQuotedMessage.getSentDate());
      }
      if (_tmpQuotedMessage.getSenderFirstName() == null) {
        statement.bindNull(118);
      } else {
        statement.bindString(118, _tmpQuotedMessage.getSenderFirstName());
      }
      if (_tmpQuotedMessage.getSenderLastName() == null) {
        statement.bindNull(119);
      } else {
        statement.bindString(119, _tmpQuotedMessage.getSenderLastName());
      }
      if (_tmpQuotedMessage.getFileName() == null) {
        statement.bindNull(120);
      } else {
        statement.bindString(120, _tmpQuotedMessage.getFileName());
      }
      if (_tmpQuotedMessage.getCaption() == null) {
        statement.bindNull(121);
      } else {
        statement.bindString(121, _tmpQuotedMessage.getCaption());
      }
      // The quoted link preview keeps only its description, in the last column. A preview whose
      // description is null binds NULL just like a missing preview, and the reader then restores
      // no preview object.
      final QuotedUrlPreview _tmpQuotedUrlPreview = _tmpQuotedMessage.getUrlPreview();
      if (_tmpQuotedUrlPreview != null) {
        if (_tmpQuotedUrlPreview.getDescription() == null) {
          statement.bindNull(122);
        } else {
          statement.bindString(122, _tmpQuotedUrlPreview.getDescription());
        }
      } else {
        statement.bindNull(122);
      }
    } else {
      // Eleven NULLs: the ten quoted-message columns and the quoted preview description.
      statement.bindNull(112);
      statement.bindNull(113);
      statement.bindNull(114);
      statement.bindNull(115);
      statement.bindNull(116);
      statement.bindNull(117);
      statement.bindNull(118);
      statement.bindNull(119);
      statement.bindNull(120);
      statement.bindNull(121);
      statement.bindNull(122);
    }
  }

  @Override
  public void insertOrReplaceMessageHistory(final MessageHistory messageHistory) {
    // Room's guard against running this blocking write inside a suspending Room transaction; each
    // write method starts with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the OR REPLACE adapter, so instead of throwing on a stored _id, id or
      // localMessageId, the old row disappears and the new one carries only this entity's values.
      __insertionAdapterOfMessageHistory_1.insert(messageHistory);
      // Marks the transaction for commit; when the insert throws, this is skipped and
      // endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing or rolling back, so the connection is not left
      // inside it when the insert fails.
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessageHistoryList(final List<MessageHistory> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction with OR ABORT: one row whose id or localMessageId is
      // already stored throws, and the rows inserted before it are rolled back too. Example: a
      // list of three whose second row is already stored leaves the table exactly as it was, and
      // the exception reaches the caller.
      __insertionAdapterOfMessageHistory.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertMessageHistory(final MessageHistory messageHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the OR ABORT insert, so a clash throws to the caller rather than replacing the stored
      // row; insertOrReplaceMessageHistory is the replacing variant.
      __insertionAdapterOfMessageHistory.insert(messageHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessage(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts or replaces the room's chat-list row in its own transaction; a localId of 0 gets a
      // fresh key through the nullif.
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessageHistory(final MessageHistory messageHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the entity and executes the update once; an entity that matches no row
      // changes nothing and raises no error.
      __updateAdapterOfMessageHistory.handle(messageHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageHistory(final MessageHistory messageHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // deleteMessagesByIds removes several rows by the same key in one statement; this one
      // handles a single entity.
      __deletionAdapterOfMessageHistory.handle(messageHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Chat list: the room's unread counter goes back to 0 (the repository calls it "resetCount").
  @Override
  public void deleteMessage(final String roomId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; the bindings set next replace whatever the
    // previous call left on it, and binding does not touch the database, so it may run before the
    // transaction begins.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUnreadCount.acquire();
    if (roomId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, roomId);
    }
    __db.beginTransaction();
    try {
      // The changed-row count is dropped; a room with no chat-list row updates nothing and is not
      // an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Gives the statement back for reuse after the transaction has ended, whether or not the
      // update succeeded.
      __preparedStmtOfResetUnreadCount.release(_stmt);
    }
  }

  // Replaces a message's server id.
  @Override
  public void updateMessageId(final String oldId, final String newId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageId.acquire();
    // Parameter 1 is the new value and 2 the old one, the reverse of the method's argument order,
    // because the SET comes before the WHERE in the SQL.
    if (newId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, newId);
    }
    if (oldId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, oldId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageId.release(_stmt);
    }
  }

  // Chat list: after an edit, the room row's last-message text changes only when the edited message
  // is that row's last message.
  @Override
  public void updateMessageText(final String roomId, final String messageId, final String message) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatListMessage.acquire();
    // Bind order follows the SQL: text first, then roomId, then messageId.
    if (message == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, message);
    }
    if (roomId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, roomId);
    }
    if (messageId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatListMessage.release(_stmt);
    }
  }

  // Links a sent message to the server: status, server id and sent date are written against its
  // local id.
  @Override
  public void updateMessageContent(final int status, final String id, final String sentDate, final String localMessageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSentMessage.acquire();
    // status is a primitive and bound as is; a null localMessageId matches no row, so the call
    // then changes nothing.
    _stmt.bindLong(1, status);
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    if (sentDate == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, sentDate);
    }
    if (localMessageId == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, localMessageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSentMessage.release(_stmt);
    }
  }

  // Writes a message's status against its local id.
  @Override
  public void updateMessageSequence(final int status, final String localMessageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByLocalId.acquire();
    // Only status changes; the server id and sent date stay as they were.
    _stmt.bindLong(1, status);
    if (localMessageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, localMessageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusByLocalId.release(_stmt);
    }
  }

  // Writes the edit date the server returned against the message's local id.
  @Override
  public void updateLocalId(final String localMessageId, final String editDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEditDate.acquire();
    // Bind order follows the SQL, editDate first, although the method takes localMessageId first.
    if (editDate == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, editDate);
    }
    if (localMessageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, localMessageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEditDate.release(_stmt);
    }
  }

  // Writes a message's status (0 sent, 1 read) against its server id.
  @Override
  public void updateMessageState(final int status, final String messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusById.acquire();
    // A null messageId matches no row; with several rows sharing the id, all of them get the
    // status.
    _stmt.bindLong(1, status);
    if (messageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusById.release(_stmt);
    }
  }

  // Removes every stored message of the room.
  @Override
  public void deleteMessageById(final String roomId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRoomHistory.acquire();
    // A null roomId matches nothing, so nothing is deleted.
    if (roomId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, roomId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRoomHistory.release(_stmt);
    }
  }

  // Removes one message of the room, found by its local id.
  @Override
  public void deleteMessagesForRoom(final String roomId, final String localMessageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRoomMessage.acquire();
    if (roomId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, roomId);
    }
    // A null local id matches nothing, so messages without a local id cannot be removed this way;
    // deleteMessagesByIds reaches them by _id.
    if (localMessageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, localMessageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRoomMessage.release(_stmt);
    }
  }

  // Removes every stored message of every room.
  @Override
  public void deleteAllMessages() {
    __db.assertNotSuspendingTransaction();
    // No parameters to bind; the statement is run as acquired.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllHistory.release(_stmt);
    }
  }

  // Chat list: the room row's last message, its date and its sender (first name, last name, user
  // id); the message is the sent text or its type's word, so the row's type and deleted flag go.
  @Override
  public void insertMessageHistory(final String roomId, final String message, final String sentDate, final String firstName, final String lastName, final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatListLastMessage.acquire();
    if (message == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, message);
    }
    if (sentDate == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, sentDate);
    }
    if (firstName == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, firstName);
    }
    if (lastName == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, lastName);
    }
    // userId is a primitive int, so the sender's user_id column always receives a number; that
    // alone makes the chat-list reader rebuild a non-null sender for this row afterwards.
    _stmt.bindLong(5, userId);
    if (roomId == null) {
      _stmt.bindNull(6);
    } else {
      _stmt.bindString(6, roomId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatListLastMessage.release(_stmt);
    }
  }

  // Chat list: hides or shows the room's row.
  @Override
  public void updateReadStatus(final String roomId, final boolean hidden) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatListHidden.acquire();
    // hidden is stored as 1 or 0 and read back as a boolean through getInt != 0.
    final int _tmpHidden = hidden ? 1 : 0;
    _stmt.bindLong(1, _tmpHidden);
    if (roomId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, roomId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatListHidden.release(_stmt);
    }
  }

  // Rewrites a message in place (a deleted message keeps its row with the "deleted" text): type,
  // text, deleted and pinned flags and the row's view type.
  @Override
  public void saveMessage(final String type, final String message, final String messageId, final boolean deleted, final boolean pinned, final int viewType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReplaceMessageText.acquire();
    if (type == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, type);
    }
    if (message == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, message);
    }
    final int _tmpDeleted = deleted ? 1 : 0;
    _stmt.bindLong(3, _tmpDeleted);
    final int _tmpPinned = pinned ? 1 : 0;
    _stmt.bindLong(4, _tmpPinned);
    // viewType goes to the column the reader loads into labelResId.
    _stmt.bindLong(5, viewType);
    if (messageId == null) {
      _stmt.bindNull(6);
    } else {
      _stmt.bindString(6, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReplaceMessageText.release(_stmt);
    }
  }

  // Sets the pinned flag of a message, found by its server id.
  @Override
  public void updatePinned(final String messageId, final boolean pinned) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePinned.acquire();
    final int _tmpPinned = pinned ? 1 : 0;
    // pinned is stored as 1 or 0; with no row carrying the id, nothing changes.
    _stmt.bindLong(1, _tmpPinned);
    if (messageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePinned.release(_stmt);
    }
  }

  // Deletes by the local row key _id (messages not yet sent have no server id).
  @Override
  public void deleteMessagesByIds(final Long[] messageIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call, as the number of placeholders depends on the array length.
    // Example: three ids give "DELETE FROM MessageHistory WHERE _id IN (?,?,?)", bound in array
    // order from 1.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM MessageHistory WHERE _id IN (");
    // An empty array gives "IN ()", which SQLite accepts and which matches no row; a null array
    // throws here, before any SQL runs.
    final int _inputSize = messageIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly on the database instead of through a shared statement, because its text
    // changes with the array length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : messageIds) {
      if (_item == null) {
        // A null entry binds NULL, which matches no row, while the other ids still delete theirs.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes one status to every message whose server id is listed.
  @Override
  public void updateMessagesStatus(final int status, final String[] messageIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE MessageHistory SET status = ? WHERE id IN (");
    final int _inputSize = messageIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // status takes parameter 1, so the ids start at 2. Example: two ids give "SET status = ? WHERE
    // id IN (?,?)" bound as status, first id, second id; an empty array updates nothing.
    _stmt.bindLong(1, status);
    int _argIndex = 2;
    for (String _item : messageIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Messages of the room from other users that are not read yet (status 1 is read), oldest
  // first; the caller sends the last one's id as "seen". The first argument is the room id, the
  // second the current user's id, as ChatRepository2 passes them.
  @Override
  public Maybe<List<MessageHistory>> observeMessageHistory(final String roomId, final String userId) {
    // "user_id != ?" excludes the current user's messages and also any row with a NULL user_id (no
    // sender), as a comparison with NULL is never true; a null userId therefore returns nothing.
    // Ordering compares sentDate as text.
    final String _sql = "SELECT * FROM MessageHistory WHERE roomId = ? AND user_id != ? AND status != 1 ORDER BY sentDate ASC";
    // Takes a pooled query object sized for two arguments; the callable's finalize gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The list callable never returns null, so this Maybe always emits a list, empty when nothing
    // is unread, rather than completing without a value.
    return Maybe.fromCallable(historyListCallable(_statement));
  }

  // The same unread messages from other users; the caller sends all their ids as read.
  @Override
  public Maybe<List<MessageHistory>> observeMessages(final String roomId, final String userId) {
    final String _sql = "SELECT * FROM MessageHistory WHERE roomId = ? AND user_id != ? AND status != 1 ORDER BY sentDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return Maybe.fromCallable(historyListCallable(_statement));
  }

  // The current user's messages of the room that are not sent yet (status 2) and whose type is
  // one of the given types, oldest first.
  @Override
  public Maybe<List<MessageHistory>> observeMessagesByIds(final String roomId, final String userId,
      final String[] types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // "type IN (...)" with an empty types array matches nothing; a null entry in the array matches
    // nothing either, and rows with a NULL type are never returned.
    _stringBuilder.append("SELECT * FROM MessageHistory WHERE roomId = ? AND user_id = ? AND status = 2 AND type IN (");
    final int _inputSize = types.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY sentDate ASC");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus one per type. Example: three types need five arguments, bound as
    // roomId, userId and the three types in order.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    bindRoomUserAndTypes(_statement, roomId, userId, types);
    return Maybe.fromCallable(historyListCallable(_statement));
  }

  // The current user's media messages of the room (type not one of the given types) that are
  // uploaded but not sent yet, oldest first.
  @Override
  public Maybe<List<MessageHistory>> observeMessagesFiltered(final String roomId, final String userId,
      final String[] types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // NOT IN acts unlike IN at the edges: an empty types array excludes nothing, while a null
    // entry in the array makes the test unknown for every row that matches no other entry, so
    // those rows are not returned. isUploadComplete is the column that holds the attachment's
    // uploaded flag.
    _stringBuilder.append("SELECT * FROM MessageHistory WHERE roomId = ? AND user_id = ? AND status = 2 AND isUploadComplete = 1 AND type NOT IN (");
    final int _inputSize = types.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY sentDate ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    bindRoomUserAndTypes(_statement, roomId, userId, types);
    return Maybe.fromCallable(historyListCallable(_statement));
  }

  // Shared by the two type-filtered queries: roomId is argument 1, userId 2, and the types follow
  // from 3 in array order, matching the placeholders appended after the two fixed ones.
  private static void bindRoomUserAndTypes(final RoomSQLiteQuery _statement, final String roomId,
      final String userId, final String[] types) {
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, userId);
    }
    int _argIndex = 3;
    for (String _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
  }

  // The query runs on each subscription; the statement is released when the callable is
  // finalized, because call() may run many times.
  private Callable<List<MessageHistory>> historyListCallable(final RoomSQLiteQuery _statement) {
    return new Callable<List<MessageHistory>>() {
      @Override
      public List<MessageHistory> call() throws Exception {
        // false: the cursor is read directly, not copied first; null: no cancellation signal. The
        // arguments bound when the method was called are reused on every subscription.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount() sizes the list before the rows are walked.
          final List<MessageHistory> _result = new ArrayList<MessageHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageHistory _item;
            // Each row goes through the full reader, which looks up all 122 column indexes by name
            // again for that row.
            _item = __entityCursorConverter_comCybenexHechatNewModelsMessageHistory(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a throw in the reader does not leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
  }

  // Chat list row of the room.
  @Override
  public Single<Message> getMessage(final String roomId) {
    // A null roomId matches nothing, which gives the null result and so an onError.
    final String _sql = "SELECT * FROM Message WHERE roomId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // The query runs when the Single is subscribed, not when this method returns.
    return Single.fromCallable(messageCallable(_statement));
  }

  // Chat list row whose last message has the given id.
  @Override
  public Single<Message> observeMessage(final String messageId) {
    final String _sql = "SELECT * FROM Message WHERE messageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (messageId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, messageId);
    }
    return Single.fromCallable(messageCallable(_statement));
  }

  // No row gives a null result, which Single.fromCallable delivers to onError.
  private Callable<Message> messageCallable(final RoomSQLiteQuery _statement) {
    return new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Message _result;
          // Only the first row is read; any further matching rows are ignored.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comCybenexHechatNewModelsMessage(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
  }

  // Number of chat list rows of the room (0 or 1: roomId is unique there).
  @Override
  public Single<Integer> countMessages(final String roomId) {
    final String _sql = "SELECT COUNT(*) FROM Message WHERE roomId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields one row, so the 0 branch is a fallback that a normal query does
          // not reach.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Date of the oldest stored message of the room: older history is requested up to it. With no
  // stored message the result is null, which Single.fromCallable delivers to onError.
  @Override
  public Single<String> getMessageId(final String roomId) {
    // Ordering compares sentDate as text, so the oldest date depends on the stored strings sorting
    // in time order. SQLite puts NULLs first in ascending order, so when a row of the room has no
    // sentDate, the isNull branch below returns null and the Single ends in onError.
    final String _sql = "SELECT sentDate FROM MessageHistory WHERE roomId = ? ORDER BY sentDate ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    return Single.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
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
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Newest message of the room, read on the caller's thread; null when the room has none.
  @Override
  public MessageHistory findMessageHistory(final String roomId) {
    // In descending order SQLite puts NULL sentDates last, so a row without a date is returned
    // only when the room has no dated row.
    final String _sql = "SELECT * FROM MessageHistory WHERE roomId = ? ORDER BY sentDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    return queryOneHistory(_statement);
  }

  // Message with the given server id, read on the caller's thread; null when not stored.
  @Override
  public MessageHistory getMessageHistory(final String messageId) {
    // A null messageId matches nothing and yields null.
    final String _sql = "SELECT * FROM MessageHistory WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (messageId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, messageId);
    }
    return queryOneHistory(_statement);
  }

  // Runs at once on the caller's thread and gives the pooled query back in finally, since, unlike
  // the Rx callables, it is used only once.
  private MessageHistory queryOneHistory(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final MessageHistory _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comCybenexHechatNewModelsMessageHistory(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Newest message of the room; an empty room ends in onError.
  @Override
  public Single<MessageHistory> getLatestMessage(final String roomId) {
    // The same query as findMessageHistory, run on each subscription instead of at once.
    final String _sql = "SELECT * FROM MessageHistory WHERE roomId = ? ORDER BY sentDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    return Single.fromCallable(new Callable<MessageHistory>() {
      @Override
      public MessageHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final MessageHistory _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comCybenexHechatNewModelsMessageHistory(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Number of the room's messages sent at exactly the given date (the date the user was added to
  // the group); blocking.
  @Override
  public int countPendingMessages(final String roomId, final String sentDate) {
    // Exact text equality: only a stored sentDate written as the identical string counts.
    final String _sql = "SELECT COUNT(*) FROM MessageHistory WHERE roomId = ? AND sentDate = ?";
    return queryCount(_sql, roomId, sentDate);
  }

  // Number of the room's messages sent before the given date (the date the user was added to
  // the group); blocking.
  @Override
  public int getMessageCount(final String roomId, final String addedOn) {
    // "<" compares the strings, so the count follows time order only while both sides use the same
    // sortable date format.
    final String _sql = "SELECT COUNT(*) FROM MessageHistory WHERE roomId = ? AND sentDate < ?";
    return queryCount(_sql, roomId, addedOn);
  }

  // Shared by the two count queries: roomId is argument 1 and the date argument 2, run at once
  // with the pooled query given back in finally.
  private int queryCount(final String _sql, final String roomId, final String sentDate) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    if (sentDate == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, sentDate);
    }
    // The guard runs after binding and before the query touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  // Pages of the room's messages, newest first; a change to the table invalidates the source.
  @Override
  public PagingSource<Integer, MessageHistory> getMessagesPagedSource(final String roomId) {
    final String _sql = "SELECT * FROM MessageHistory WHERE roomId = ? ORDER BY sentDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // The source loads pages by adding LIMIT and OFFSET to this query and watches the
    // MessageHistory table, so a write through any method here makes the pager ask for a new
    // source. Example: with a page size of 20, the second page is rows 21 to 40 of the
    // newest-first order.
    return new LimitOffsetPagingSource<MessageHistory>(_statement, __db, "MessageHistory") {
      @Override
      public List<MessageHistory> convertRows(final Cursor cursor) {
        final List<MessageHistory> _result = new ArrayList<MessageHistory>(cursor.getCount());
        while (cursor.moveToNext()) {
          final MessageHistory _item;
          _item = __entityCursorConverter_comCybenexHechatNewModelsMessageHistory(cursor);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Reads one MessageHistory row. An embedded object (attachment, sender, link preview, quoted
  // message) is null only when all of its columns are NULL.
  private MessageHistory __entityCursorConverter_comCybenexHechatNewModelsMessageHistory(final Cursor cursor) {
    // Columns are found by name, so the reader does not depend on SELECT * returning them in table
    // order; a column missing from the cursor throws IllegalArgumentException.
    final int _cursorIndexOf_0 = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
    final int _cursorIndexOf_1 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOf_2 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int _cursorIndexOf_3 = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
    final int _cursorIndexOf_4 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
    final int _cursorIndexOf_5 = CursorUtil.getColumnIndexOrThrow(cursor, "roomType");
    final int _cursorIndexOf_6 = CursorUtil.getColumnIndexOrThrow(cursor, "roomName");
    final int _cursorIndexOf_7 = CursorUtil.getColumnIndexOrThrow(cursor, "message");
    final int _cursorIndexOf_8 = CursorUtil.getColumnIndexOrThrow(cursor, "sentDate");
    final int _cursorIndexOf_9 = CursorUtil.getColumnIndexOrThrow(cursor, "editDate");
    final int _cursorIndexOf_10 = CursorUtil.getColumnIndexOrThrow(cursor, "localMessageId");
    final int _cursorIndexOf_11 = CursorUtil.getColumnIndexOrThrow(cursor, "notification");
    final int _cursorIndexOf_12 = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
    final int _cursorIndexOf_13 = CursorUtil.getColumnIndexOrThrow(cursor, "canSend");
    final int _cursorIndexOf_14 = CursorUtil.getColumnIndexOrThrow(cursor, "roomImage");
    final int _cursorIndexOf_15 = CursorUtil.getColumnIndexOrThrow(cursor, "threadId");
    final int _cursorIndexOf_16 = CursorUtil.getColumnIndexOrThrow(cursor, "collapseGroupId");
    final int _cursorIndexOf_17 = CursorUtil.getColumnIndexOrThrow(cursor, "message_title");
    final int _cursorIndexOf_18 = CursorUtil.getColumnIndexOrThrow(cursor, "rawMessage");
    final int _cursorIndexOf_19 = CursorUtil.getColumnIndexOrThrow(cursor, "rawCaption");
    final int _cursorIndexOf_20 = CursorUtil.getColumnIndexOrThrow(cursor, "mentionUsers");
    final int _cursorIndexOf_21 = CursorUtil.getColumnIndexOrThrow(cursor, "isPinned");
    final int _cursorIndexOf_22 = CursorUtil.getColumnIndexOrThrow(cursor, "quotedMessageType");
    final int _cursorIndexOf_23 = CursorUtil.getColumnIndexOrThrow(cursor, "displayType");
    final int _cursorIndexOf_24 = CursorUtil.getColumnIndexOrThrow(cursor, "isHistoryEnabled");
    final int _cursorIndexOf_25 = CursorUtil.getColumnIndexOrThrow(cursor, "otherUserId");
    final int _cursorIndexOf_26 = CursorUtil.getColumnIndexOrThrow(cursor, "groupMediaId");
    final int _cursorIndexOf_27 = CursorUtil.getColumnIndexOrThrow(cursor, "isForwarded");
    final int _cursorIndexOf_28 = CursorUtil.getColumnIndexOrThrow(cursor, "reactions");
    final int _cursorIndexOf_29 = CursorUtil.getColumnIndexOrThrow(cursor, "reactionCount");
    final int _cursorIndexOf_30 = CursorUtil.getColumnIndexOrThrow(cursor, "userReaction");
    final int _cursorIndexOf_31 = CursorUtil.getColumnIndexOrThrow(cursor, "userReactionString");
    final int _cursorIndexOf_32 = CursorUtil.getColumnIndexOrThrow(cursor, "viewType");
    final int _cursorIndexOf_33 = CursorUtil.getColumnIndexOrThrow(cursor, "uiTime");
    final int _cursorIndexOf_34 = CursorUtil.getColumnIndexOrThrow(cursor, "position");
    final int _cursorIndexOf_35 = CursorUtil.getColumnIndexOrThrow(cursor, "UIUserName");
    final int _cursorIndexOf_36 = CursorUtil.getColumnIndexOrThrow(cursor, "UIUserNameVisibility");
    final int _cursorIndexOf_37 = CursorUtil.getColumnIndexOrThrow(cursor, "UIMessageImage");
    final int _cursorIndexOf_38 = CursorUtil.getColumnIndexOrThrow(cursor, "UICaption");
    final int _cursorIndexOf_39 = CursorUtil.getColumnIndexOrThrow(cursor, "UICaptionVisibility");
    final int _cursorIndexOf_40 = CursorUtil.getColumnIndexOrThrow(cursor, "UIPlayIcon");
    final int _cursorIndexOf_41 = CursorUtil.getColumnIndexOrThrow(cursor, "UIPlayIconVisibility");
    final int _cursorIndexOf_42 = CursorUtil.getColumnIndexOrThrow(cursor, "UIMessageStatusIcon");
    final int _cursorIndexOf_43 = CursorUtil.getColumnIndexOrThrow(cursor, "UIInternalShareIcon");
    final int _cursorIndexOf_44 = CursorUtil.getColumnIndexOrThrow(cursor, "UIFilePath");
    final int _cursorIndexOf_45 = CursorUtil.getColumnIndexOrThrow(cursor, "progressVisibility");
    final int _cursorIndexOf_46 = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
    final int _cursorIndexOf_47 = CursorUtil.getColumnIndexOrThrow(cursor, "isAudioPlaying");
    final int _cursorIndexOf_48 = CursorUtil.getColumnIndexOrThrow(cursor, "UIQuotedUserName");
    final int _cursorIndexOf_49 = CursorUtil.getColumnIndexOrThrow(cursor, "isVideo");
    final int _cursorIndexOf_50 = CursorUtil.getColumnIndexOrThrow(cursor, "isGIF");
    final int _cursorIndexOf_51 = CursorUtil.getColumnIndexOrThrow(cursor, "isUploading");
    final int _cursorIndexOf_52 = CursorUtil.getColumnIndexOrThrow(cursor, "isUploadComplete");
    final int _cursorIndexOf_53 = CursorUtil.getColumnIndexOrThrow(cursor, "isErrorOccured");
    final int _cursorIndexOf_54 = CursorUtil.getColumnIndexOrThrow(cursor, "uploadedPercentage");
    final int _cursorIndexOf_55 = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
    final int _cursorIndexOf_56 = CursorUtil.getColumnIndexOrThrow(cursor, "attachment_title");
    final int _cursorIndexOf_57 = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
    final int _cursorIndexOf_58 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentUrl");
    final int _cursorIndexOf_59 = CursorUtil.getColumnIndexOrThrow(cursor, "caption");
    final int _cursorIndexOf_60 = CursorUtil.getColumnIndexOrThrow(cursor, "attachment_rawCaption");
    final int _cursorIndexOf_61 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentType");
    final int _cursorIndexOf_62 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentMainType");
    final int _cursorIndexOf_63 = CursorUtil.getColumnIndexOrThrow(cursor, "giphy_id");
    final int _cursorIndexOf_64 = CursorUtil.getColumnIndexOrThrow(cursor, "aspectRatio");
    final int _cursorIndexOf_65 = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
    final int _cursorIndexOf_66 = CursorUtil.getColumnIndexOrThrow(cursor, "attachment_mentioned_user");
    final int _cursorIndexOf_67 = CursorUtil.getColumnIndexOrThrow(cursor, "attachment_local_path");
    final int _cursorIndexOf_68 = CursorUtil.getColumnIndexOrThrow(cursor, "mediaDuration");
    final int _cursorIndexOf_69 = CursorUtil.getColumnIndexOrThrow(cursor, "isCompressing");
    final int _cursorIndexOf_70 = CursorUtil.getColumnIndexOrThrow(cursor, "isCompressed");
    final int _cursorIndexOf_71 = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
    final int _cursorIndexOf_72 = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
    final int _cursorIndexOf_73 = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
    final int _cursorIndexOf_74 = CursorUtil.getColumnIndexOrThrow(cursor, "email");
    final int _cursorIndexOf_75 = CursorUtil.getColumnIndexOrThrow(cursor, "phone");
    final int _cursorIndexOf_76 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOf_77 = CursorUtil.getColumnIndexOrThrow(cursor, "bio");
    final int _cursorIndexOf_78 = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
    final int _cursorIndexOf_79 = CursorUtil.getColumnIndexOrThrow(cursor, "employeeId");
    final int _cursorIndexOf_80 = CursorUtil.getColumnIndexOrThrow(cursor, "birthDate");
    final int _cursorIndexOf_81 = CursorUtil.getColumnIndexOrThrow(cursor, "zipCode");
    final int _cursorIndexOf_82 = CursorUtil.getColumnIndexOrThrow(cursor, "isOwner");
    final int _cursorIndexOf_83 = CursorUtil.getColumnIndexOrThrow(cursor, "user_status");
    final int _cursorIndexOf_84 = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
    final int _cursorIndexOf_85 = CursorUtil.getColumnIndexOrThrow(cursor, "isDisable");
    final int _cursorIndexOf_86 = CursorUtil.getColumnIndexOrThrow(cursor, "pointsEarned");
    final int _cursorIndexOf_87 = CursorUtil.getColumnIndexOrThrow(cursor, "pointsBalance");
    final int _cursorIndexOf_88 = CursorUtil.getColumnIndexOrThrow(cursor, "pointsRedeemed");
    final int _cursorIndexOf_89 = CursorUtil.getColumnIndexOrThrow(cursor, "preferredName");
    final int _cursorIndexOf_90 = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
    final int _cursorIndexOf_91 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
    final int _cursorIndexOf_92 = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
    final int _cursorIndexOf_93 = CursorUtil.getColumnIndexOrThrow(cursor, "anniversaryYear");
    final int _cursorIndexOf_94 = CursorUtil.getColumnIndexOrThrow(cursor, "flagged");
    final int _cursorIndexOf_95 = CursorUtil.getColumnIndexOrThrow(cursor, "giftsLink");
    final int _cursorIndexOf_96 = CursorUtil.getColumnIndexOrThrow(cursor, "currencyValue");
    final int _cursorIndexOf_97 = CursorUtil.getColumnIndexOrThrow(cursor, "isAdmin");
    final int _cursorIndexOf_98 = CursorUtil.getColumnIndexOrThrow(cursor, "isDeletedUser");
    final int _cursorIndexOf_99 = CursorUtil.getColumnIndexOrThrow(cursor, "recognizedDate");
    final int _cursorIndexOf_100 = CursorUtil.getColumnIndexOrThrow(cursor, "milestoneDate");
    final int _cursorIndexOf_101 = CursorUtil.getColumnIndexOrThrow(cursor, "addedOn");
    final int _cursorIndexOf_102 = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
    final int _cursorIndexOf_103 = CursorUtil.getColumnIndexOrThrow(cursor, "user_isOnline");
    final int _cursorIndexOf_104 = CursorUtil.getColumnIndexOrThrow(cursor, "doNotCelebrateBirthday");
    final int _cursorIndexOf_105 = CursorUtil.getColumnIndexOrThrow(cursor, "doNotCelebrateAnniversary");
    final int _cursorIndexOf_106 = CursorUtil.getColumnIndexOrThrow(cursor, "url_preview_title");
    final int _cursorIndexOf_107 = CursorUtil.getColumnIndexOrThrow(cursor, "url_preview_description");
    final int _cursorIndexOf_108 = CursorUtil.getColumnIndexOrThrow(cursor, "url_preview_image");
    final int _cursorIndexOf_109 = CursorUtil.getColumnIndexOrThrow(cursor, "url_preview_url");
    final int _cursorIndexOf_110 = CursorUtil.getColumnIndexOrThrow(cursor, "domain");
    final int _cursorIndexOf_111 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_id");
    final int _cursorIndexOf_112 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_message");
    final int _cursorIndexOf_113 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_type");
    final int _cursorIndexOf_114 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_thumbnail");
    final int _cursorIndexOf_115 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_isDeleted");
    final int _cursorIndexOf_116 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_sentDate");
    final int _cursorIndexOf_117 = CursorUtil.getColumnIndexOrThrow(cursor, "senderFirstName");
    final int _cursorIndexOf_118 = CursorUtil.getColumnIndexOrThrow(cursor, "senderLastName");
    final int _cursorIndexOf_119 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_fileName");
    final int _cursorIndexOf_120 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_caption");
    final int _cursorIndexOf_121 = CursorUtil.getColumnIndexOrThrow(cursor, "quoted_url_preview_description");
    final MessageHistory _entity = new MessageHistory();
    final Long _tmp_1;
    // _id is read as a nullable Long, mirroring how messageNumber is bound.
    if (cursor.isNull(_cursorIndexOf_0)) {
      _tmp_1 = null;
    } else {
      _tmp_1 = cursor.getLong(_cursorIndexOf_0);
    }
    _entity.messageNumber = _tmp_1;
    final String _tmp_2;
    if (cursor.isNull(_cursorIndexOf_1)) {
      _tmp_2 = null;
    } else {
      _tmp_2 = cursor.getString(_cursorIndexOf_1);
    }
    _entity.setId(_tmp_2);
    // status is read with getInt and no NULL check, matching the primitive it was bound from.
    final int _tmp_3 = cursor.getInt(_cursorIndexOf_2);
    _entity.setStatus(_tmp_3);
    // Any non-zero integer counts as true; the writers store 1.
    final boolean _tmp_4 = cursor.getInt(_cursorIndexOf_3) != 0;
    _entity.setDeleted(_tmp_4);
    final String _tmp_5;
    if (cursor.isNull(_cursorIndexOf_4)) {
      _tmp_5 = null;
    } else {
      _tmp_5 = cursor.getString(_cursorIndexOf_4);
    }
    _entity.setType(_tmp_5);
    final String _tmp_6;
    if (cursor.isNull(_cursorIndexOf_5)) {
      _tmp_6 = null;
    } else {
      _tmp_6 = cursor.getString(_cursorIndexOf_5);
    }
    _entity.setRoomType(_tmp_6);
    final String _tmp_7;
    if (cursor.isNull(_cursorIndexOf_6)) {
      _tmp_7 = null;
    } else {
      _tmp_7 = cursor.getString(_cursorIndexOf_6);
    }
    _entity.setRoomName(_tmp_7);
    final String _tmp_8;
    if (cursor.isNull(_cursorIndexOf_7)) {
      _tmp_8 = null;
    } else {
      _tmp_8 = cursor.getString(_cursorIndexOf_7);
    }
    _entity.setMessage(_tmp_8);
    final String _tmp_9;
    if (cursor.isNull(_cursorIndexOf_8)) {
      _tmp_9 = null;
    } else {
      _tmp_9 = cursor.getString(_cursorIndexOf_8);
    }
    _entity.setSentDate(_tmp_9);
    final String _tmp_10;
    if (cursor.isNull(_cursorIndexOf_9)) {
      _tmp_10 = null;
    } else {
      _tmp_10 = cursor.getString(_cursorIndexOf_9);
    }
    _entity.setEditDate(_tmp_10);
    final String _tmp_11;
    if (cursor.isNull(_cursorIndexOf_10)) {
      _tmp_11 = null;
    } else {
      _tmp_11 = cursor.getString(_cursorIndexOf_10);
    }
    _entity.setLocalMessageId(_tmp_11);
    final boolean _tmp_12 = cursor.getInt(_cursorIndexOf_11) != 0;
    _entity.setNotification(_tmp_12);
    final String _tmp_13;
    if (cursor.isNull(_cursorIndexOf_12)) {
      _tmp_13 = null;
    } else {
      _tmp_13 = cursor.getString(_cursorIndexOf_12);
    }
    _entity.setRoomId(_tmp_13);
    final boolean _tmp_14 = cursor.getInt(_cursorIndexOf_13) != 0;
    _entity.setCanSend(_tmp_14);
    final String _tmp_15;
    if (cursor.isNull(_cursorIndexOf_14)) {
      _tmp_15 = null;
    } else {
      _tmp_15 = cursor.getString(_cursorIndexOf_14);
    }
    _entity.setRoomImage(_tmp_15);
    final String _tmp_16;
    if (cursor.isNull(_cursorIndexOf_15)) {
      _tmp_16 = null;
    } else {
      _tmp_16 = cursor.getString(_cursorIndexOf_15);
    }
    _entity.setThreadId(_tmp_16);
    final int _tmp_17 = cursor.getInt(_cursorIndexOf_16);
    _entity.setCollapseGroupId(_tmp_17);
    final String _tmp_18;
    if (cursor.isNull(_cursorIndexOf_17)) {
      _tmp_18 = null;
    } else {
      _tmp_18 = cursor.getString(_cursorIndexOf_17);
    }
    // message_title comes back as the entity's title, the reverse of the binder's pairing.
    _entity.setTitle(_tmp_18);
    final String _tmp_19;
    if (cursor.isNull(_cursorIndexOf_18)) {
      _tmp_19 = null;
    } else {
      _tmp_19 = cursor.getString(_cursorIndexOf_18);
    }
    _entity.setRawMessage(_tmp_19);
    final String _tmp_20;
    if (cursor.isNull(_cursorIndexOf_19)) {
      _tmp_20 = null;
    } else {
      _tmp_20 = cursor.getString(_cursorIndexOf_19);
    }
    _entity.setRawCaption(_tmp_20);
    final String _tmp_21;
    if (cursor.isNull(_cursorIndexOf_20)) {
      _tmp_21 = null;
    } else {
      _tmp_21 = cursor.getString(_cursorIndexOf_20);
    }
    // Converted back with toMentionedUsers from the string that fromMentionedUsers stored.
    _entity.setMentionUsers(Converters.toMentionedUsers(_tmp_21));
    final boolean _tmp_22 = cursor.getInt(_cursorIndexOf_21) != 0;
    _entity.setPinned(_tmp_22);
    final String _tmp_23;
    if (cursor.isNull(_cursorIndexOf_22)) {
      _tmp_23 = null;
    } else {
      _tmp_23 = cursor.getString(_cursorIndexOf_22);
    }
    _entity.setQuotedMessageType(_tmp_23);
    final String _tmp_24;
    if (cursor.isNull(_cursorIndexOf_23)) {
      _tmp_24 = null;
    } else {
      _tmp_24 = cursor.getString(_cursorIndexOf_23);
    }
    _entity.setDisplayType(_tmp_24);
    final int _tmp_25 = cursor.getInt(_cursorIndexOf_24);
    _entity.setHistoryEnabled(_tmp_25);
    final int _tmp_26 = cursor.getInt(_cursorIndexOf_25);
    _entity.setOtherUserId(_tmp_26);
    final String _tmp_27;
    if (cursor.isNull(_cursorIndexOf_26)) {
      _tmp_27 = null;
    } else {
      _tmp_27 = cursor.getString(_cursorIndexOf_26);
    }
    _entity.setGroupMediaId(_tmp_27);
    final boolean _tmp_28 = cursor.getInt(_cursorIndexOf_27) != 0;
    _entity.setForwarded(_tmp_28);
    final String _tmp_29;
    if (cursor.isNull(_cursorIndexOf_28)) {
      _tmp_29 = null;
    } else {
      _tmp_29 = cursor.getString(_cursorIndexOf_28);
    }
    _entity.setReactions(_tmp_29);
    final int _tmp_30 = cursor.getInt(_cursorIndexOf_29);
    _entity.setReactionCount(_tmp_30);
    final String _tmp_31;
    if (cursor.isNull(_cursorIndexOf_30)) {
      _tmp_31 = null;
    } else {
      _tmp_31 = cursor.getString(_cursorIndexOf_30);
    }
    _entity.setUserReaction(Converters.toReactionInfo(_tmp_31));
    final String _tmp_32;
    if (cursor.isNull(_cursorIndexOf_31)) {
      _tmp_32 = null;
    } else {
      _tmp_32 = cursor.getString(_cursorIndexOf_31);
    }
    _entity.setUserReactionString(_tmp_32);
    final int _tmp_33 = cursor.getInt(_cursorIndexOf_32);
    // The viewType column comes back as labelResId, and the view columns after it go back to the
    // fields the binder took them from.
    _entity.labelResId = _tmp_33;
    final String _tmp_34;
    if (cursor.isNull(_cursorIndexOf_33)) {
      _tmp_34 = null;
    } else {
      _tmp_34 = cursor.getString(_cursorIndexOf_33);
    }
    _entity.formattedTime = _tmp_34;
    final Integer _tmp_35;
    if (cursor.isNull(_cursorIndexOf_34)) {
      _tmp_35 = null;
    } else {
      _tmp_35 = cursor.getInt(_cursorIndexOf_34);
    }
    _entity.extraIndex = _tmp_35;
    final String _tmp_36;
    if (cursor.isNull(_cursorIndexOf_35)) {
      _tmp_36 = null;
    } else {
      _tmp_36 = cursor.getString(_cursorIndexOf_35);
    }
    _entity.fromName = _tmp_36;
    final int _tmp_37 = cursor.getInt(_cursorIndexOf_36);
    _entity.groupVisibility = _tmp_37;
    final String _tmp_38;
    if (cursor.isNull(_cursorIndexOf_37)) {
      _tmp_38 = null;
    } else {
      _tmp_38 = cursor.getString(_cursorIndexOf_37);
    }
    _entity.mediaUrl = _tmp_38;
    final String _tmp_39;
    if (cursor.isNull(_cursorIndexOf_38)) {
      _tmp_39 = null;
    } else {
      _tmp_39 = cursor.getString(_cursorIndexOf_38);
    }
    _entity.attachmentPreview = _tmp_39;
    final int _tmp_40 = cursor.getInt(_cursorIndexOf_39);
    _entity.attachmentPreviewVisibility = _tmp_40;
    final int _tmp_41 = cursor.getInt(_cursorIndexOf_40);
    _entity.playIconResId = _tmp_41;
    final int _tmp_42 = cursor.getInt(_cursorIndexOf_41);
    _entity.playVisibility = _tmp_42;
    final int _tmp_43 = cursor.getInt(_cursorIndexOf_42);
    _entity.statusIconResId = _tmp_43;
    final int _tmp_44 = cursor.getInt(_cursorIndexOf_43);
    _entity.typeIconResId = _tmp_44;
    final String _tmp_45;
    if (cursor.isNull(_cursorIndexOf_44)) {
      _tmp_45 = null;
    } else {
      _tmp_45 = cursor.getString(_cursorIndexOf_44);
    }
    _entity.attachmentLabel = _tmp_45;
    final int _tmp_46 = cursor.getInt(_cursorIndexOf_45);
    _entity.attachmentVisibility = _tmp_46;
    final int _tmp_47 = cursor.getInt(_cursorIndexOf_46);
    _entity.mediaSize = _tmp_47;
    final boolean _tmp_48 = cursor.getInt(_cursorIndexOf_47) != 0;
    _entity.mediaReady = _tmp_48;
    final String _tmp_49;
    if (cursor.isNull(_cursorIndexOf_48)) {
      _tmp_49 = null;
    } else {
      _tmp_49 = cursor.getString(_cursorIndexOf_48);
    }
    _entity.quotedUserName = _tmp_49;
    final Attachment _tmpAttachment;
    // The attachment exists unless all 22 of its columns are NULL. Since the binder writes 1 or 0
    // to its flags whenever an attachment exists, one non-NULL flag is enough to rebuild it here.
    if (!(cursor.isNull(_cursorIndexOf_49) && cursor.isNull(_cursorIndexOf_50) && cursor.isNull(_cursorIndexOf_51) && cursor.isNull(_cursorIndexOf_52) && cursor.isNull(_cursorIndexOf_53) && cursor.isNull(_cursorIndexOf_54) && cursor.isNull(_cursorIndexOf_55) && cursor.isNull(_cursorIndexOf_56) && cursor.isNull(_cursorIndexOf_57) && cursor.isNull(_cursorIndexOf_58) && cursor.isNull(_cursorIndexOf_59) && cursor.isNull(_cursorIndexOf_60) && cursor.isNull(_cursorIndexOf_61) && cursor.isNull(_cursorIndexOf_62) && cursor.isNull(_cursorIndexOf_63) && cursor.isNull(_cursorIndexOf_64) && cursor.isNull(_cursorIndexOf_65) && cursor.isNull(_cursorIndexOf_66) && cursor.isNull(_cursorIndexOf_67) && cursor.isNull(_cursorIndexOf_68) && cursor.isNull(_cursorIndexOf_69) && cursor.isNull(_cursorIndexOf_70))) {
      _tmpAttachment = new Attachment();
      final boolean _tmp_50 = cursor.getInt(_cursorIndexOf_49) != 0;
      _tmpAttachment.setVideo(_tmp_50);
      final boolean _tmp_51 = cursor.getInt(_cursorIndexOf_50) != 0;
      // isLocked is assigned as a field, the one attachment value here not set through a setter.
      _tmpAttachment.isLocked = _tmp_51;
      final boolean _tmp_52 = cursor.getInt(_cursorIndexOf_51) != 0;
      _tmpAttachment.setUploading(_tmp_52);
      final boolean _tmp_53 = cursor.getInt(_cursorIndexOf_52) != 0;
      _tmpAttachment.setUploaded(_tmp_53);
      final boolean _tmp_54 = cursor.getInt(_cursorIndexOf_53) != 0;
      _tmpAttachment.setUploadFailed(_tmp_54);
      final int _tmp_55 = cursor.getInt(_cursorIndexOf_54);
      _tmpAttachment.setProgress(_tmp_55);
      final String _tmp_56;
      if (cursor.isNull(_cursorIndexOf_55)) {
        _tmp_56 = null;
      } else {
        _tmp_56 = cursor.getString(_cursorIndexOf_55);
      }
      _tmpAttachment.setExtension(_tmp_56);
      final String _tmp_57;
      if (cursor.isNull(_cursorIndexOf_56)) {
        _tmp_57 = null;
      } else {
        _tmp_57 = cursor.getString(_cursorIndexOf_56);
      }
      _tmpAttachment.setUrlName(_tmp_57);
      final String _tmp_58;
      if (cursor.isNull(_cursorIndexOf_57)) {
        _tmp_58 = null;
      } else {
        _tmp_58 = cursor.getString(_cursorIndexOf_57);
      }
      _tmpAttachment.setThumbnail(_tmp_58);
      final String _tmp_59;
      if (cursor.isNull(_cursorIndexOf_58)) {
        _tmp_59 = null;
      } else {
        _tmp_59 = cursor.getString(_cursorIndexOf_58);
      }
      _tmpAttachment.setUrl(_tmp_59);
      final String _tmp_60;
      if (cursor.isNull(_cursorIndexOf_59)) {
        _tmp_60 = null;
      } else {
        _tmp_60 = cursor.getString(_cursorIndexOf_59);
      }
      _tmpAttachment.setCaption(_tmp_60);
      final String _tmp_61;
      if (cursor.isNull(_cursorIndexOf_60)) {
        _tmp_61 = null;
      } else {
        _tmp_61 = cursor.getString(_cursorIndexOf_60);
      }
      _tmpAttachment.setRawCaption(_tmp_61);
      final int _tmp_62 = cursor.getInt(_cursorIndexOf_61);
      _tmpAttachment.setType(_tmp_62);
      final String _tmp_63;
      if (cursor.isNull(_cursorIndexOf_62)) {
        _tmp_63 = null;
      } else {
        _tmp_63 = cursor.getString(_cursorIndexOf_62);
      }
      _tmpAttachment.setAttachmentType(_tmp_63);
      final String _tmp_64;
      if (cursor.isNull(_cursorIndexOf_63)) {
        _tmp_64 = null;
      } else {
        _tmp_64 = cursor.getString(_cursorIndexOf_63);
      }
      _tmpAttachment.setId(_tmp_64);
      // aspectRatio is read with getDouble and no NULL check.
      final double _tmp_65 = cursor.getDouble(_cursorIndexOf_64);
      _tmpAttachment.setAspectRatio(_tmp_65);
      final String _tmp_66;
      if (cursor.isNull(_cursorIndexOf_65)) {
        _tmp_66 = null;
      } else {
        _tmp_66 = cursor.getString(_cursorIndexOf_65);
      }
      _tmpAttachment.setFileName(_tmp_66);
      final String _tmp_67;
      if (cursor.isNull(_cursorIndexOf_66)) {
        _tmp_67 = null;
      } else {
        _tmp_67 = cursor.getString(_cursorIndexOf_66);
      }
      _tmpAttachment.setMentionedUsers(Converters.toMentionedUsers(_tmp_67));
      final String _tmp_68;
      if (cursor.isNull(_cursorIndexOf_67)) {
        _tmp_68 = null;
      } else {
        _tmp_68 = cursor.getString(_cursorIndexOf_67);
      }
      _tmpAttachment.setLocalPath(_tmp_68);
      // mediaDuration keeps NULL as null, so an unknown duration stays unknown.
      final Long _tmp_69;
      if (cursor.isNull(_cursorIndexOf_68)) {
        _tmp_69 = null;
      } else {
        _tmp_69 = cursor.getLong(_cursorIndexOf_68);
      }
      _tmpAttachment.setMediaDuration(_tmp_69);
      final boolean _tmp_70 = cursor.getInt(_cursorIndexOf_69) != 0;
      _tmpAttachment.setCompressing(_tmp_70);
      final boolean _tmp_71 = cursor.getInt(_cursorIndexOf_70) != 0;
      _tmpAttachment.setCompressed(_tmp_71);
    } else {
      _tmpAttachment = null;
    }
    _entity.setAttachment(_tmpAttachment);
    final UserData _tmpFrom;
    // The sender is rebuilt unless all 35 of its columns are NULL.
    if (!(cursor.isNull(_cursorIndexOf_71) && cursor.isNull(_cursorIndexOf_72) && cursor.isNull(_cursorIndexOf_73) && cursor.isNull(_cursorIndexOf_74) && cursor.isNull(_cursorIndexOf_75) && cursor.isNull(_cursorIndexOf_76) && cursor.isNull(_cursorIndexOf_77) && cursor.isNull(_cursorIndexOf_78) && cursor.isNull(_cursorIndexOf_79) && cursor.isNull(_cursorIndexOf_80) && cursor.isNull(_cursorIndexOf_81) && cursor.isNull(_cursorIndexOf_82) && cursor.isNull(_cursorIndexOf_83) && cursor.isNull(_cursorIndexOf_84) && cursor.isNull(_cursorIndexOf_85) && cursor.isNull(_cursorIndexOf_86) && cursor.isNull(_cursorIndexOf_87) && cursor.isNull(_cursorIndexOf_88) && cursor.isNull(_cursorIndexOf_89) && cursor.isNull(_cursorIndexOf_90) && cursor.isNull(_cursorIndexOf_91) && cursor.isNull(_cursorIndexOf_92) && cursor.isNull(_cursorIndexOf_93) && cursor.isNull(_cursorIndexOf_94) && cursor.isNull(_cursorIndexOf_95) && cursor.isNull(_cursorIndexOf_96) && cursor.isNull(_cursorIndexOf_97) && cursor.isNull(_cursorIndexOf_98) && cursor.isNull(_cursorIndexOf_99) && cursor.isNull(_cursorIndexOf_100) && cursor.isNull(_cursorIndexOf_101) && cursor.isNull(_cursorIndexOf_102) && cursor.isNull(_cursorIndexOf_103) && cursor.isNull(_cursorIndexOf_104) && cursor.isNull(_cursorIndexOf_105))) {
      _tmpFrom = new UserData();
      final Integer _tmp_72;
      if (cursor.isNull(_cursorIndexOf_71)) {
        _tmp_72 = null;
      } else {
        _tmp_72 = cursor.getInt(_cursorIndexOf_71);
      }
      _tmpFrom.setUserId(_tmp_72);
      final String _tmp_73;
      if (cursor.isNull(_cursorIndexOf_72)) {
        _tmp_73 = null;
      } else {
        _tmp_73 = cursor.getString(_cursorIndexOf_72);
      }
      _tmpFrom.setFirstName(_tmp_73);
      final String _tmp_74;
      if (cursor.isNull(_cursorIndexOf_73)) {
        _tmp_74 = null;
      } else {
        _tmp_74 = cursor.getString(_cursorIndexOf_73);
      }
      _tmpFrom.setLastName(_tmp_74);
      final String _tmp_75;
      if (cursor.isNull(_cursorIndexOf_74)) {
        _tmp_75 = null;
      } else {
        _tmp_75 = cursor.getString(_cursorIndexOf_74);
      }
      _tmpFrom.setEmail(_tmp_75);
      final String _tmp_76;
      if (cursor.isNull(_cursorIndexOf_75)) {
        _tmp_76 = null;
      } else {
        _tmp_76 = cursor.getString(_cursorIndexOf_75);
      }
      _tmpFrom.setPhone(_tmp_76);
      final String _tmp_77;
      if (cursor.isNull(_cursorIndexOf_76)) {
        _tmp_77 = null;
      } else {
        _tmp_77 = cursor.getString(_cursorIndexOf_76);
      }
      _tmpFrom.setTitle(_tmp_77);
      final String _tmp_78;
      if (cursor.isNull(_cursorIndexOf_77)) {
        _tmp_78 = null;
      } else {
        _tmp_78 = cursor.getString(_cursorIndexOf_77);
      }
      _tmpFrom.setBio(_tmp_78);
      final String _tmp_79;
      if (cursor.isNull(_cursorIndexOf_78)) {
        _tmp_79 = null;
      } else {
        _tmp_79 = cursor.getString(_cursorIndexOf_78);
      }
      _tmpFrom.setGender(_tmp_79);
      final String _tmp_80;
      if (cursor.isNull(_cursorIndexOf_79)) {
        _tmp_80 = null;
      } else {
        _tmp_80 = cursor.getString(_cursorIndexOf_79);
      }
      _tmpFrom.setEmployeeId(_tmp_80);
      final String _tmp_81;
      if (cursor.isNull(_cursorIndexOf_80)) {
        _tmp_81 = null;
      } else {
        _tmp_81 = cursor.getString(_cursorIndexOf_80);
      }
      _tmpFrom.setBirthDate(_tmp_81);
      final String _tmp_82;
      if (cursor.isNull(_cursorIndexOf_81)) {
        _tmp_82 = null;
      } else {
        _tmp_82 = cursor.getString(_cursorIndexOf_81);
      }
      _tmpFrom.setZipCode(_tmp_82);
      final boolean _tmp_83 = cursor.getInt(_cursorIndexOf_82) != 0;
      _tmpFrom.setOwner(_tmp_83);
      final Integer _tmp_84;
      if (cursor.isNull(_cursorIndexOf_83)) {
        _tmp_84 = null;
      } else {
        _tmp_84 = cursor.getInt(_cursorIndexOf_83);
      }
      _tmpFrom.setStatus(_tmp_84);
      final boolean _tmp_85 = cursor.getInt(_cursorIndexOf_84) != 0;
      _tmpFrom.setSelected(_tmp_85);
      final boolean _tmp_86 = cursor.getInt(_cursorIndexOf_85) != 0;
      _tmpFrom.setDisabled(_tmp_86);
      final int _tmp_87 = cursor.getInt(_cursorIndexOf_86);
      _tmpFrom.setPointsEarned(_tmp_87);
      final int _tmp_88 = cursor.getInt(_cursorIndexOf_87);
      _tmpFrom.setPointsBalance(_tmp_88);
      final int _tmp_89 = cursor.getInt(_cursorIndexOf_88);
      _tmpFrom.setPointsRedeemed(_tmp_89);
      final String _tmp_90;
      if (cursor.isNull(_cursorIndexOf_89)) {
        _tmp_90 = null;
      } else {
        _tmp_90 = cursor.getString(_cursorIndexOf_89);
      }
      _tmpFrom.setPreferredName(_tmp_90);
      final String _tmp_91;
      if (cursor.isNull(_cursorIndexOf_90)) {
        _tmp_91 = null;
      } else {
        _tmp_91 = cursor.getString(_cursorIndexOf_90);
      }
      _tmpFrom.setImageUrl(_tmp_91);
      final String _tmp_92;
      if (cursor.isNull(_cursorIndexOf_91)) {
        _tmp_92 = null;
      } else {
        _tmp_92 = cursor.getString(_cursorIndexOf_91);
      }
      _tmpFrom.setUrl(_tmp_92);
      final String _tmp_93;
      if (cursor.isNull(_cursorIndexOf_92)) {
        _tmp_93 = null;
      } else {
        _tmp_93 = cursor.getString(_cursorIndexOf_92);
      }
      _tmpFrom.setUniqueId(_tmp_93);
      final int _tmp_94 = cursor.getInt(_cursorIndexOf_93);
      _tmpFrom.setAnniversaryYear(_tmp_94);
      final boolean _tmp_95 = cursor.getInt(_cursorIndexOf_94) != 0;
      _tmpFrom.setFlagged(_tmp_95);
      final String _tmp_96;
      if (cursor.isNull(_cursorIndexOf_95)) {
        _tmp_96 = null;
      } else {
        _tmp_96 = cursor.getString(_cursorIndexOf_95);
      }
      _tmpFrom.setGiftsLink(_tmp_96);
      final String _tmp_97;
      if (cursor.isNull(_cursorIndexOf_96)) {
        _tmp_97 = null;
      } else {
        _tmp_97 = cursor.getString(_cursorIndexOf_96);
      }
      _tmpFrom.setCurrencyValue(_tmp_97);
      final boolean _tmp_98 = cursor.getInt(_cursorIndexOf_97) != 0;
      _tmpFrom.setAdmin(_tmp_98);
      final boolean _tmp_99 = cursor.getInt(_cursorIndexOf_98) != 0;
      _tmpFrom.setDeleted(_tmp_99);
      final String _tmp_100;
      if (cursor.isNull(_cursorIndexOf_99)) {
        _tmp_100 = null;
      } else {
        _tmp_100 = cursor.getString(_cursorIndexOf_99);
      }
      _tmpFrom.setRecognizedDate(_tmp_100);
      final String _tmp_101;
      if (cursor.isNull(_cursorIndexOf_100)) {
        _tmp_101 = null;
      } else {
        _tmp_101 = cursor.getString(_cursorIndexOf_100);
      }
      _tmpFrom.setMilestoneDate(_tmp_101);
      final String _tmp_102;
      if (cursor.isNull(_cursorIndexOf_101)) {
        _tmp_102 = null;
      } else {
        _tmp_102 = cursor.getString(_cursorIndexOf_101);
      }
      _tmpFrom.setAddedOn(_tmp_102);
      final String _tmp_103;
      if (cursor.isNull(_cursorIndexOf_102)) {
        _tmp_103 = null;
      } else {
        _tmp_103 = cursor.getString(_cursorIndexOf_102);
      }
      _tmpFrom.setUpdatedAt(_tmp_103);
      final boolean _tmp_104 = cursor.getInt(_cursorIndexOf_103) != 0;
      _tmpFrom.setOnline(_tmp_104);
      // NULL stays a null Boolean, keeping the three states the binder wrote.
      final Boolean _tmp_105;
      if (cursor.isNull(_cursorIndexOf_104)) {
        _tmp_105 = null;
      } else {
        _tmp_105 = cursor.getInt(_cursorIndexOf_104) != 0;
      }
      _tmpFrom.setDoNotCelebrateBirthday(_tmp_105);
      final Boolean _tmp_106;
      if (cursor.isNull(_cursorIndexOf_105)) {
        _tmp_106 = null;
      } else {
        _tmp_106 = cursor.getInt(_cursorIndexOf_105) != 0;
      }
      _tmpFrom.setDoNotCelebrateAnniversary(_tmp_106);
    } else {
      _tmpFrom = null;
    }
    _entity.setFrom(_tmpFrom);
    final UrlPreview _tmpUrlPreview;
    // The preview is rebuilt when any of its five columns holds a value.
    if (!(cursor.isNull(_cursorIndexOf_106) && cursor.isNull(_cursorIndexOf_107) && cursor.isNull(_cursorIndexOf_108) && cursor.isNull(_cursorIndexOf_109) && cursor.isNull(_cursorIndexOf_110))) {
      _tmpUrlPreview = new UrlPreview();
      final String _tmp_107;
      if (cursor.isNull(_cursorIndexOf_106)) {
        _tmp_107 = null;
      } else {
        _tmp_107 = cursor.getString(_cursorIndexOf_106);
      }
      _tmpUrlPreview.setTitle(_tmp_107);
      final String _tmp_108;
      if (cursor.isNull(_cursorIndexOf_107)) {
        _tmp_108 = null;
      } else {
        _tmp_108 = cursor.getString(_cursorIndexOf_107);
      }
      _tmpUrlPreview.setDescription(_tmp_108);
      final String _tmp_109;
      if (cursor.isNull(_cursorIndexOf_108)) {
        _tmp_109 = null;
      } else {
        _tmp_109 = cursor.getString(_cursorIndexOf_108);
      }
      _tmpUrlPreview.setImage(_tmp_109);
      final String _tmp_110;
      if (cursor.isNull(_cursorIndexOf_109)) {
        _tmp_110 = null;
      } else {
        _tmp_110 = cursor.getString(_cursorIndexOf_109);
      }
      _tmpUrlPreview.setUrl(_tmp_110);
      final String _tmp_111;
      if (cursor.isNull(_cursorIndexOf_110)) {
        _tmp_111 = null;
      } else {
        _tmp_111 = cursor.getString(_cursorIndexOf_110);
      }
      _tmpUrlPreview.setDomain(_tmp_111);
    } else {
      _tmpUrlPreview = null;
    }
    _entity.setUrlPreview(_tmpUrlPreview);
    final QuotedMessage _tmpQuotedMessage;
    // The quoted message is rebuilt when any of its eleven columns holds a value, the preview
    // description included.
    if (!(cursor.isNull(_cursorIndexOf_111) && cursor.isNull(_cursorIndexOf_112) && cursor.isNull(_cursorIndexOf_113) && cursor.isNull(_cursorIndexOf_114) && cursor.isNull(_cursorIndexOf_115) && cursor.isNull(_cursorIndexOf_116) && cursor.isNull(_cursorIndexOf_117) && cursor.isNull(_cursorIndexOf_118) && cursor.isNull(_cursorIndexOf_119) && cursor.isNull(_cursorIndexOf_120) && cursor.isNull(_cursorIndexOf_121))) {
      _tmpQuotedMessage = new QuotedMessage();
      final String _tmp_112;
      if (cursor.isNull(_cursorIndexOf_111)) {
        _tmp_112 = null;
      } else {
        _tmp_112 = cursor.getString(_cursorIndexOf_111);
      }
      _tmpQuotedMessage.setId(_tmp_112);
      final String _tmp_113;
      if (cursor.isNull(_cursorIndexOf_112)) {
        _tmp_113 = null;
      } else {
        _tmp_113 = cursor.getString(_cursorIndexOf_112);
      }
      _tmpQuotedMessage.setMessage(_tmp_113);
      final String _tmp_114;
      if (cursor.isNull(_cursorIndexOf_113)) {
        _tmp_114 = null;
      } else {
        _tmp_114 = cursor.getString(_cursorIndexOf_113);
      }
      _tmpQuotedMessage.setType(_tmp_114);
      final String _tmp_115;
      if (cursor.isNull(_cursorIndexOf_114)) {
        _tmp_115 = null;
      } else {
        _tmp_115 = cursor.getString(_cursorIndexOf_114);
      }
      _tmpQuotedMessage.setThumbnail(_tmp_115);
      final boolean _tmp_116 = cursor.getInt(_cursorIndexOf_115) != 0;
      _tmpQuotedMessage.setDeleted(_tmp_116);
      final String _tmp_117;
      if (cursor.isNull(_cursorIndexOf_116)) {
        _tmp_117 = null;
      } else {
        _tmp_117 = cursor.getString(_cursorIndexOf_116);
      }
      _tmpQuotedMessage.setSentDate(_tmp_117);
      final String _tmp_118;
      if (cursor.isNull(_cursorIndexOf_117)) {
        _tmp_118 = null;
      } else {
        _tmp_118 = cursor.getString(_cursorIndexOf_117);
      }
      _tmpQuotedMessage.setSenderFirstName(_tmp_118);
      final String _tmp_119;
      if (cursor.isNull(_cursorIndexOf_118)) {
        _tmp_119 = null;
      } else {
        _tmp_119 = cursor.getString(_cursorIndexOf_118);
      }
      _tmpQuotedMessage.setSenderLastName(_tmp_119);
      final String _tmp_120;
      if (cursor.isNull(_cursorIndexOf_119)) {
        _tmp_120 = null;
      } else {
        _tmp_120 = cursor.getString(_cursorIndexOf_119);
      }
      _tmpQuotedMessage.setFileName(_tmp_120);
      final String _tmp_121;
      if (cursor.isNull(_cursorIndexOf_120)) {
        _tmp_121 = null;
      } else {
        _tmp_121 = cursor.getString(_cursorIndexOf_120);
      }
      _tmpQuotedMessage.setCaption(_tmp_121);
      final QuotedUrlPreview _tmpQuotedUrlPreview;
      // Only the description column decides whether the quoted preview object exists.
      if (!(cursor.isNull(_cursorIndexOf_121))) {
        _tmpQuotedUrlPreview = new QuotedUrlPreview();
        final String _tmp_122;
        if (cursor.isNull(_cursorIndexOf_121)) {
          _tmp_122 = null;
        } else {
          _tmp_122 = cursor.getString(_cursorIndexOf_121);
        }
        _tmpQuotedUrlPreview.setDescription(_tmp_122);
      } else {
        _tmpQuotedUrlPreview = null;
      }
      _tmpQuotedMessage.setUrlPreview(_tmpQuotedUrlPreview);
    } else {
      _tmpQuotedMessage = null;
    }
    _entity.setQuotedMessage(_tmpQuotedMessage);
    return _entity;
  }

  // Reads one Message (chat list) row, as MessageDaoImpl does.
  private Message __entityCursorConverter_comCybenexHechatNewModelsMessage(final Cursor cursor) {
    // The same lookup by name as the history reader, here for the 56 Message columns.
    final int _cursorIndexOf_0 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOf_1 = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
    final int _cursorIndexOf_2 = CursorUtil.getColumnIndexOrThrow(cursor, "roomName");
    final int _cursorIndexOf_3 = CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount");
    final int _cursorIndexOf_4 = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
    final int _cursorIndexOf_5 = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
    final int _cursorIndexOf_6 = CursorUtil.getColumnIndexOrThrow(cursor, "roomType");
    final int _cursorIndexOf_7 = CursorUtil.getColumnIndexOrThrow(cursor, "message");
    final int _cursorIndexOf_8 = CursorUtil.getColumnIndexOrThrow(cursor, "sentDate");
    final int _cursorIndexOf_9 = CursorUtil.getColumnIndexOrThrow(cursor, "image");
    final int _cursorIndexOf_10 = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
    final int _cursorIndexOf_11 = CursorUtil.getColumnIndexOrThrow(cursor, "notification");
    final int _cursorIndexOf_12 = CursorUtil.getColumnIndexOrThrow(cursor, "message_firstName");
    final int _cursorIndexOf_13 = CursorUtil.getColumnIndexOrThrow(cursor, "message_lastName");
    final int _cursorIndexOf_14 = CursorUtil.getColumnIndexOrThrow(cursor, "otherUserId");
    final int _cursorIndexOf_15 = CursorUtil.getColumnIndexOrThrow(cursor, "message_isSelected");
    final int _cursorIndexOf_16 = CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
    final int _cursorIndexOf_17 = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
    final int _cursorIndexOf_18 = CursorUtil.getColumnIndexOrThrow(cursor, "canSend");
    final int _cursorIndexOf_19 = CursorUtil.getColumnIndexOrThrow(cursor, "isHistoryEnabled");
    final int _cursorIndexOf_20 = CursorUtil.getColumnIndexOrThrow(cursor, "isPinned");
    final int _cursorIndexOf_21 = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
    final int _cursorIndexOf_22 = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
    final int _cursorIndexOf_23 = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
    final int _cursorIndexOf_24 = CursorUtil.getColumnIndexOrThrow(cursor, "email");
    final int _cursorIndexOf_25 = CursorUtil.getColumnIndexOrThrow(cursor, "phone");
    final int _cursorIndexOf_26 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOf_27 = CursorUtil.getColumnIndexOrThrow(cursor, "bio");
    final int _cursorIndexOf_28 = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
    final int _cursorIndexOf_29 = CursorUtil.getColumnIndexOrThrow(cursor, "employeeId");
    final int _cursorIndexOf_30 = CursorUtil.getColumnIndexOrThrow(cursor, "birthDate");
    final int _cursorIndexOf_31 = CursorUtil.getColumnIndexOrThrow(cursor, "zipCode");
    final int _cursorIndexOf_32 = CursorUtil.getColumnIndexOrThrow(cursor, "isOwner");
    final int _cursorIndexOf_33 = CursorUtil.getColumnIndexOrThrow(cursor, "user_status");
    final int _cursorIndexOf_34 = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
    final int _cursorIndexOf_35 = CursorUtil.getColumnIndexOrThrow(cursor, "isDisable");
    final int _cursorIndexOf_36 = CursorUtil.getColumnIndexOrThrow(cursor, "pointsEarned");
    final int _cursorIndexOf_37 = CursorUtil.getColumnIndexOrThrow(cursor, "pointsBalance");
    final int _cursorIndexOf_38 = CursorUtil.getColumnIndexOrThrow(cursor, "pointsRedeemed");
    final int _cursorIndexOf_39 = CursorUtil.getColumnIndexOrThrow(cursor, "preferredName");
    final int _cursorIndexOf_40 = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
    final int _cursorIndexOf_41 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
    final int _cursorIndexOf_42 = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
    final int _cursorIndexOf_43 = CursorUtil.getColumnIndexOrThrow(cursor, "anniversaryYear");
    final int _cursorIndexOf_44 = CursorUtil.getColumnIndexOrThrow(cursor, "flagged");
    final int _cursorIndexOf_45 = CursorUtil.getColumnIndexOrThrow(cursor, "giftsLink");
    final int _cursorIndexOf_46 = CursorUtil.getColumnIndexOrThrow(cursor, "currencyValue");
    final int _cursorIndexOf_47 = CursorUtil.getColumnIndexOrThrow(cursor, "isAdmin");
    final int _cursorIndexOf_48 = CursorUtil.getColumnIndexOrThrow(cursor, "isDeletedUser");
    final int _cursorIndexOf_49 = CursorUtil.getColumnIndexOrThrow(cursor, "recognizedDate");
    final int _cursorIndexOf_50 = CursorUtil.getColumnIndexOrThrow(cursor, "milestoneDate");
    final int _cursorIndexOf_51 = CursorUtil.getColumnIndexOrThrow(cursor, "addedOn");
    final int _cursorIndexOf_52 = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
    final int _cursorIndexOf_53 = CursorUtil.getColumnIndexOrThrow(cursor, "user_isOnline");
    final int _cursorIndexOf_54 = CursorUtil.getColumnIndexOrThrow(cursor, "doNotCelebrateBirthday");
    final int _cursorIndexOf_55 = CursorUtil.getColumnIndexOrThrow(cursor, "doNotCelebrateAnniversary");
    final Message _entity = new Message();
    // id is read with getInt into localId, the value insertMessage binds back as parameter 1.
    final int _tmp_1 = cursor.getInt(_cursorIndexOf_0);
    _entity.setLocalId(_tmp_1);
    final String _tmp_2;
    if (cursor.isNull(_cursorIndexOf_1)) {
      _tmp_2 = null;
    } else {
      _tmp_2 = cursor.getString(_cursorIndexOf_1);
    }
    _entity.setRoomId(_tmp_2);
    final String _tmp_3;
    if (cursor.isNull(_cursorIndexOf_2)) {
      _tmp_3 = null;
    } else {
      _tmp_3 = cursor.getString(_cursorIndexOf_2);
    }
    _entity.setRoomName(_tmp_3);
    final int _tmp_4 = cursor.getInt(_cursorIndexOf_3);
    _entity.setUnreadCount(_tmp_4);
    final String _tmp_5;
    if (cursor.isNull(_cursorIndexOf_4)) {
      _tmp_5 = null;
    } else {
      _tmp_5 = cursor.getString(_cursorIndexOf_4);
    }
    _entity.setMessageId(_tmp_5);
    final String _tmp_6;
    if (cursor.isNull(_cursorIndexOf_5)) {
      _tmp_6 = null;
    } else {
      _tmp_6 = cursor.getString(_cursorIndexOf_5);
    }
    _entity.setMessageType(_tmp_6);
    final String _tmp_7;
    if (cursor.isNull(_cursorIndexOf_6)) {
      _tmp_7 = null;
    } else {
      _tmp_7 = cursor.getString(_cursorIndexOf_6);
    }
    _entity.setRoomType(_tmp_7);
    final String _tmp_8;
    if (cursor.isNull(_cursorIndexOf_7)) {
      _tmp_8 = null;
    } else {
      _tmp_8 = cursor.getString(_cursorIndexOf_7);
    }
    _entity.setMessage(_tmp_8);
    final String _tmp_9;
    if (cursor.isNull(_cursorIndexOf_8)) {
      _tmp_9 = null;
    } else {
      _tmp_9 = cursor.getString(_cursorIndexOf_8);
    }
    _entity.setSentDate(_tmp_9);
    final String _tmp_10;
    if (cursor.isNull(_cursorIndexOf_9)) {
      _tmp_10 = null;
    } else {
      _tmp_10 = cursor.getString(_cursorIndexOf_9);
    }
    _entity.setImage(_tmp_10);
    final boolean _tmp_11 = cursor.getInt(_cursorIndexOf_10) != 0;
    _entity.setDeleted(_tmp_11);
    final boolean _tmp_12 = cursor.getInt(_cursorIndexOf_11) != 0;
    _entity.setNotification(_tmp_12);
    final String _tmp_13;
    if (cursor.isNull(_cursorIndexOf_12)) {
      _tmp_13 = null;
    } else {
      _tmp_13 = cursor.getString(_cursorIndexOf_12);
    }
    // message_firstName and message_lastName go to the entity's own names; firstName and lastName
    // further down belong to the sender.
    _entity.setFirstName(_tmp_13);
    final String _tmp_14;
    if (cursor.isNull(_cursorIndexOf_13)) {
      _tmp_14 = null;
    } else {
      _tmp_14 = cursor.getString(_cursorIndexOf_13);
    }
    _entity.setLastName(_tmp_14);
    final int _tmp_15 = cursor.getInt(_cursorIndexOf_14);
    _entity.setOtherUserId(_tmp_15);
    final boolean _tmp_16 = cursor.getInt(_cursorIndexOf_15) != 0;
    _entity.setSelected(_tmp_16);
    final boolean _tmp_17 = cursor.getInt(_cursorIndexOf_16) != 0;
    _entity.setOnline(_tmp_17);
    final boolean _tmp_18 = cursor.getInt(_cursorIndexOf_17) != 0;
    _entity.setHidden(_tmp_18);
    final boolean _tmp_19 = cursor.getInt(_cursorIndexOf_18) != 0;
    _entity.setCanSend(_tmp_19);
    final int _tmp_20 = cursor.getInt(_cursorIndexOf_19);
    _entity.setHistoryEnabled(_tmp_20);
    final boolean _tmp_21 = cursor.getInt(_cursorIndexOf_20) != 0;
    _entity.setPinned(_tmp_21);
    final UserData _tmpSender;
    // The sender is rebuilt unless all 35 sender columns are NULL; a row written by
    // insertMessageHistory has user_id set, so its sender is non-null when read.
    if (!(cursor.isNull(_cursorIndexOf_21) && cursor.isNull(_cursorIndexOf_22) && cursor.isNull(_cursorIndexOf_23) && cursor.isNull(_cursorIndexOf_24) && cursor.isNull(_cursorIndexOf_25) && cursor.isNull(_cursorIndexOf_26) && cursor.isNull(_cursorIndexOf_27) && cursor.isNull(_cursorIndexOf_28) && cursor.isNull(_cursorIndexOf_29) && cursor.isNull(_cursorIndexOf_30) && cursor.isNull(_cursorIndexOf_31) && cursor.isNull(_cursorIndexOf_32) && cursor.isNull(_cursorIndexOf_33) && cursor.isNull(_cursorIndexOf_34) && cursor.isNull(_cursorIndexOf_35) && cursor.isNull(_cursorIndexOf_36) && cursor.isNull(_cursorIndexOf_37) && cursor.isNull(_cursorIndexOf_38) && cursor.isNull(_cursorIndexOf_39) && cursor.isNull(_cursorIndexOf_40) && cursor.isNull(_cursorIndexOf_41) && cursor.isNull(_cursorIndexOf_42) && cursor.isNull(_cursorIndexOf_43) && cursor.isNull(_cursorIndexOf_44) && cursor.isNull(_cursorIndexOf_45) && cursor.isNull(_cursorIndexOf_46) && cursor.isNull(_cursorIndexOf_47) && cursor.isNull(_cursorIndexOf_48) && cursor.isNull(_cursorIndexOf_49) && cursor.isNull(_cursorIndexOf_50) && cursor.isNull(_cursorIndexOf_51) && cursor.isNull(_cursorIndexOf_52) && cursor.isNull(_cursorIndexOf_53) && cursor.isNull(_cursorIndexOf_54) && cursor.isNull(_cursorIndexOf_55))) {
      _tmpSender = new UserData();
      final Integer _tmp_22;
      if (cursor.isNull(_cursorIndexOf_21)) {
        _tmp_22 = null;
      } else {
        _tmp_22 = cursor.getInt(_cursorIndexOf_21);
      }
      _tmpSender.setUserId(_tmp_22);
      final String _tmp_23;
      if (cursor.isNull(_cursorIndexOf_22)) {
        _tmp_23 = null;
      } else {
        _tmp_23 = cursor.getString(_cursorIndexOf_22);
      }
      _tmpSender.setFirstName(_tmp_23);
      final String _tmp_24;
      if (cursor.isNull(_cursorIndexOf_23)) {
        _tmp_24 = null;
      } else {
        _tmp_24 = cursor.getString(_cursorIndexOf_23);
      }
      _tmpSender.setLastName(_tmp_24);
      final String _tmp_25;
      if (cursor.isNull(_cursorIndexOf_24)) {
        _tmp_25 = null;
      } else {
        _tmp_25 = cursor.getString(_cursorIndexOf_24);
      }
      _tmpSender.setEmail(_tmp_25);
      final String _tmp_26;
      if (cursor.isNull(_cursorIndexOf_25)) {
        _tmp_26 = null;
      } else {
        _tmp_26 = cursor.getString(_cursorIndexOf_25);
      }
      _tmpSender.setPhone(_tmp_26);
      final String _tmp_27;
      if (cursor.isNull(_cursorIndexOf_26)) {
        _tmp_27 = null;
      } else {
        _tmp_27 = cursor.getString(_cursorIndexOf_26);
      }
      _tmpSender.setTitle(_tmp_27);
      final String _tmp_28;
      if (cursor.isNull(_cursorIndexOf_27)) {
        _tmp_28 = null;
      } else {
        _tmp_28 = cursor.getString(_cursorIndexOf_27);
      }
      _tmpSender.setBio(_tmp_28);
      final String _tmp_29;
      if (cursor.isNull(_cursorIndexOf_28)) {
        _tmp_29 = null;
      } else {
        _tmp_29 = cursor.getString(_cursorIndexOf_28);
      }
      _tmpSender.setGender(_tmp_29);
      final String _tmp_30;
      if (cursor.isNull(_cursorIndexOf_29)) {
        _tmp_30 = null;
      } else {
        _tmp_30 = cursor.getString(_cursorIndexOf_29);
      }
      _tmpSender.setEmployeeId(_tmp_30);
      final String _tmp_31;
      if (cursor.isNull(_cursorIndexOf_30)) {
        _tmp_31 = null;
      } else {
        _tmp_31 = cursor.getString(_cursorIndexOf_30);
      }
      _tmpSender.setBirthDate(_tmp_31);
      final String _tmp_32;
      if (cursor.isNull(_cursorIndexOf_31)) {
        _tmp_32 = null;
      } else {
        _tmp_32 = cursor.getString(_cursorIndexOf_31);
      }
      _tmpSender.setZipCode(_tmp_32);
      final boolean _tmp_33 = cursor.getInt(_cursorIndexOf_32) != 0;
      _tmpSender.setOwner(_tmp_33);
      final Integer _tmp_34;
      if (cursor.isNull(_cursorIndexOf_33)) {
        _tmp_34 = null;
      } else {
        _tmp_34 = cursor.getInt(_cursorIndexOf_33);
      }
      _tmpSender.setStatus(_tmp_34);
      final boolean _tmp_35 = cursor.getInt(_cursorIndexOf_34) != 0;
      _tmpSender.setSelected(_tmp_35);
      final boolean _tmp_36 = cursor.getInt(_cursorIndexOf_35) != 0;
      _tmpSender.setDisabled(_tmp_36);
      final int _tmp_37 = cursor.getInt(_cursorIndexOf_36);
      _tmpSender.setPointsEarned(_tmp_37);
      final int _tmp_38 = cursor.getInt(_cursorIndexOf_37);
      _tmpSender.setPointsBalance(_tmp_38);
      final int _tmp_39 = cursor.getInt(_cursorIndexOf_38);
      _tmpSender.setPointsRedeemed(_tmp_39);
      final String _tmp_40;
      if (cursor.isNull(_cursorIndexOf_39)) {
        _tmp_40 = null;
      } else {
        _tmp_40 = cursor.getString(_cursorIndexOf_39);
      }
      _tmpSender.setPreferredName(_tmp_40);
      final String _tmp_41;
      if (cursor.isNull(_cursorIndexOf_40)) {
        _tmp_41 = null;
      } else {
        _tmp_41 = cursor.getString(_cursorIndexOf_40);
      }
      _tmpSender.setImageUrl(_tmp_41);
      final String _tmp_42;
      if (cursor.isNull(_cursorIndexOf_41)) {
        _tmp_42 = null;
      } else {
        _tmp_42 = cursor.getString(_cursorIndexOf_41);
      }
      _tmpSender.setUrl(_tmp_42);
      final String _tmp_43;
      if (cursor.isNull(_cursorIndexOf_42)) {
        _tmp_43 = null;
      } else {
        _tmp_43 = cursor.getString(_cursorIndexOf_42);
      }
      _tmpSender.setUniqueId(_tmp_43);
      final int _tmp_44 = cursor.getInt(_cursorIndexOf_43);
      _tmpSender.setAnniversaryYear(_tmp_44);
      final boolean _tmp_45 = cursor.getInt(_cursorIndexOf_44) != 0;
      _tmpSender.setFlagged(_tmp_45);
      final String _tmp_46;
      if (cursor.isNull(_cursorIndexOf_45)) {
        _tmp_46 = null;
      } else {
        _tmp_46 = cursor.getString(_cursorIndexOf_45);
      }
      _tmpSender.setGiftsLink(_tmp_46);
      final String _tmp_47;
      if (cursor.isNull(_cursorIndexOf_46)) {
        _tmp_47 = null;
      } else {
        _tmp_47 = cursor.getString(_cursorIndexOf_46);
      }
      _tmpSender.setCurrencyValue(_tmp_47);
      final boolean _tmp_48 = cursor.getInt(_cursorIndexOf_47) != 0;
      _tmpSender.setAdmin(_tmp_48);
      final boolean _tmp_49 = cursor.getInt(_cursorIndexOf_48) != 0;
      _tmpSender.setDeleted(_tmp_49);
      final String _tmp_50;
      if (cursor.isNull(_cursorIndexOf_49)) {
        _tmp_50 = null;
      } else {
        _tmp_50 = cursor.getString(_cursorIndexOf_49);
      }
      _tmpSender.setRecognizedDate(_tmp_50);
      final String _tmp_51;
      if (cursor.isNull(_cursorIndexOf_50)) {
        _tmp_51 = null;
      } else {
        _tmp_51 = cursor.getString(_cursorIndexOf_50);
      }
      _tmpSender.setMilestoneDate(_tmp_51);
      final String _tmp_52;
      if (cursor.isNull(_cursorIndexOf_51)) {
        _tmp_52 = null;
      } else {
        _tmp_52 = cursor.getString(_cursorIndexOf_51);
      }
      _tmpSender.setAddedOn(_tmp_52);
      final String _tmp_53;
      if (cursor.isNull(_cursorIndexOf_52)) {
        _tmp_53 = null;
      } else {
        _tmp_53 = cursor.getString(_cursorIndexOf_52);
      }
      _tmpSender.setUpdatedAt(_tmp_53);
      final boolean _tmp_54 = cursor.getInt(_cursorIndexOf_53) != 0;
      _tmpSender.setOnline(_tmp_54);
      final Boolean _tmp_55;
      if (cursor.isNull(_cursorIndexOf_54)) {
        _tmp_55 = null;
      } else {
        _tmp_55 = cursor.getInt(_cursorIndexOf_54) != 0;
      }
      _tmpSender.setDoNotCelebrateBirthday(_tmp_55);
      final Boolean _tmp_56;
      if (cursor.isNull(_cursorIndexOf_55)) {
        _tmp_56 = null;
      } else {
        _tmp_56 = cursor.getInt(_cursorIndexOf_55) != 0;
      }
      _tmpSender.setDoNotCelebrateAnniversary(_tmp_56);
    } else {
      _tmpSender = null;
    }
    _entity.setSender(_tmpSender);
    return _entity;
  }

  // The converters used (Converters) are static, so none has to be provided to the builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
