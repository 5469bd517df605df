/*
 * Implements the practice data access interface on Room's runtime classes. Writes go through two
 * statement adapters that share one column binder, and every read sends a pooled query to one
 * cursor-to-object mapper. Inserts and updates each run in their own transaction, so a batch is
 * stored whole or not at all. Each query method acquires a fresh RoomSQLiteQuery and hands it to
 * __read, which releases it after mapping, so a statement is never reused after the read returns.
 */
package pellerix.staar7th.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import pellerix.staar7th.models.Practice;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PracticeDao_Impl implements PracticeDao {
  // Database handle shared by both adapters and by every query; transactions and cursors all go
  // through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPractice;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPractice;

  public PracticeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPractice = new EntityInsertionAdapter<Practice>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database picks the id instead of storing 0; OR
        // ABORT makes a constraint conflict throw and stop the statement.
        return "INSERT OR ABORT INTO `Practice`(`id`,`token`,`name`,`description`,`price`,`child_count`,`child_completed`,`order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Practice value) {
        __bind(stmt, value);
      }
    };
    this.__updateAdapterOfPractice = new EntityDeletionOrUpdateAdapter<Practice>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 8 come from __bind and write the same id back; parameter 9 selects the
        // row, so an entity whose id matches no row changes nothing.
        return "UPDATE OR ABORT `Practice` SET `id` = ?,`token` = ?,`name` = ?,`description` = ?,`price` = ?,`child_count` = ?,`child_completed` = ?,`order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Practice value) {
        __bind(stmt, value);
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<Practice> practices) {
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls back the rows already inserted by this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPractice.insert(practices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Practice... practices) {
    __db.beginTransaction();
    try {
      // Rows are updated one by one inside the transaction; the affected-row count that
      // handleMultiple returns is discarded.
      __updateAdapterOfPractice.handleMultiple(practices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Practice> getAllPractices() {
    final String _sql = "SELECT * FROM practice order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // There are no bound arguments, so acquire asks for zero slots; rows come back sorted by the
    // order column, ascending.
    return __read(_statement);
  }

  @Override
  public List<Practice> getRandomPractices(int count) {
    final String _sql = "SELECT * FROM practice ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite treats a negative LIMIT as no limit, so count -1 returns every practice shuffled;
    // count 5 over 3 rows returns all 3 in random order.
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  @Override
  public List<Practice> getPracticeByToken(String token) {
    final String _sql = "SELECT * FROM practice where token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token is bound as NULL, and token = NULL never matches in SQL, so the result is an
    // empty list rather than an error.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    return __read(_statement);
  }

  @Override
  public List<Practice> getPracticeById(int id) {
    final String _sql = "SELECT * FROM practice where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __read(_statement);
  }

  // Binds the columns in table order, as parameters 1 to 8.
  private static void __bind(SupportSQLiteStatement stmt, Practice value) {
    stmt.bindLong(1, value.getId());
    if (value.getToken() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getToken());
    }
    if (value.getName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getName());
    }
    if (value.getDescription() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getDescription());
    }
    stmt.bindDouble(5, value.getPrice());
    stmt.bindLong(6, value.getChild_count());
    stmt.bindLong(7, value.getChild_completed());
    stmt.bindLong(8, value.getOrder());
  }

  // Shared mapper for every SELECT here; it expects all eight columns in the result and throws if
  // getColumnIndexOrThrow cannot find one.
  private List<Practice> __read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfChildCount = CursorUtil.getColumnIndexOrThrow(_cursor, "child_count");
      final int _cursorIndexOfChildCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "child_completed");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final List<Practice> _result = new ArrayList<Practice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Practice _item;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final int _tmpChildCount;
        _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
        final int _tmpChildCompleted;
        _tmpChildCompleted = _cursor.getInt(_cursorIndexOfChildCompleted);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        // The Practice constructor takes no id, so the id is read and set afterwards; the argument
        // order must follow that constructor if columns change.
        _item = new Practice(_tmpToken,_tmpName,_tmpDescription,_tmpPrice,_tmpChildCount,_tmpChildCompleted,_tmpOrder);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on throw: the cursor is closed before the statement goes back to
      // Room's query pool.
      _cursor.close();
      _statement.release();
    }
  }
}
