package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the Reactions table. The row of a reaction id is written whole, so a reaction
 * that is added again after being removed is simply marked active again.
 */
public final class ReactionsDaoImpl implements ReactionsDao {
  public final RoomDatabase __db;

  public final SharedSQLiteStatement __preparedStmtOfUpdateReaction;

  public ReactionsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateReaction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT OR REPLACE INTO `Reactions` (`reactionId`,`reactionType`,`isActive`) VALUES (?,?,?)";
        return _query;
      }
    };
  }

  @Override
  public void updateReaction(String reactionId, String reactionType, boolean active) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReaction.acquire();
    // reactionId is NOT NULL, so a null id makes the write fail instead of storing a row no
    // reaction can be found by.
    if (reactionId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, reactionId);
    }
    if (reactionType == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, reactionType);
    }
    _stmt.bindLong(3, active ? 1 : 0);
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReaction.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
