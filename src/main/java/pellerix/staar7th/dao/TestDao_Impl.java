/*
 * Carries out the test-table operations on Room's runtime. Three statement adapters handle insert,
 * delete and update, with insert and update sharing the seven-column binder __bind, while every
 * SELECT goes through __read. insert and insertAll differ only in taking varargs or a list; both
 * use the same adapter inside a transaction. Each read acquires a pooled query, binds at most one
 * argument, and lets __read map the rows, close the cursor and release the query.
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

import pellerix.staar7th.models.Test;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TestDao_Impl implements TestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTest;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTest;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTest;

  public TestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTest = new EntityInsertionAdapter<Test>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL for an id of 0 so the database picks the id; OR ABORT turns a
        // constraint clash into an exception.
        return "INSERT OR ABORT INTO `Test`(`id`,`name`,`description`,`cheetsheat`,`price`,`token`,`order`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Test value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfTest = new EntityDeletionOrUpdateAdapter<Test>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the other fields of the passed Test are ignored, and an id
        // with no row deletes nothing.
        return "DELETE FROM `Test` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Test value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTest = new EntityDeletionOrUpdateAdapter<Test>(__db) {
      @Override
      public String createQuery() {
        // Parameter 8 is the WHERE id; parameters 1 to 7 come from __bind, which rewrites id to
        // the same value.
        return "UPDATE OR ABORT `Test` SET `id` = ?,`name` = ?,`description` = ?,`cheetsheat` = ?,`price` = ?,`token` = ?,`order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Test value) {
        __bind(stmt, value);
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public void insert(Test... tests) {
    __db.beginTransaction();
    try {
      // A failure on any element skips setTransactionSuccessful, so endTransaction rolls back the
      // whole batch.
      __insertionAdapterOfTest.insert(tests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Test> tests) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTest.insert(tests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Test... tests) {
    __db.beginTransaction();
    try {
      // All deletes share one transaction, so a throw midway leaves every row in place.
      __deletionAdapterOfTest.handleMultiple(tests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Test... tests) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTest.handleMultiple(tests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Test> getAllTests() {
    // Sorted ascending by order; rows with equal order values come back in no fixed sequence.
    final String _sql = "SELECT * FROM test order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __read(_statement);
  }

  @Override
  public List<Test> getRandomTest(int count) {
    final String _sql = "SELECT * FROM test ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A negative count means no limit in SQLite; count 3 over 10 tests returns 3 picked at random.
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  @Override
  public List<Test> getTestByToken(String token) {
    final String _sql = "SELECT * FROM test where token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token binds NULL, which matches no row, so the list is empty.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    return __read(_statement);
  }

  @Override
  public List<Test> getTestById(int id) {
    final String _sql = "SELECT * FROM test where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __read(_statement);
  }

  // Binds the columns in table order, as parameters 1 to 7.
  private static void __bind(SupportSQLiteStatement stmt, Test value) {
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getDescription() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getDescription());
    }
    if (value.getCheetsheat() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getCheetsheat());
    }
    // price is stored as a double; the text fields may be NULL, but order is always bound as a
    // number.
    stmt.bindDouble(5, value.getPrice());
    if (value.getToken() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getToken());
    }
    stmt.bindLong(7, value.getOrder());
  }

  // Requires all seven columns in the result; getColumnIndexOrThrow throws if a query leaves one
  // out.
  private List<Test> __read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCheetsheat = CursorUtil.getColumnIndexOrThrow(_cursor, "cheetsheat");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final List<Test> _result = new ArrayList<Test>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Test _item;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpCheetsheat;
        _tmpCheetsheat = _cursor.getString(_cursorIndexOfCheetsheat);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        // The Test constructor takes token first and omits id, so the argument order follows the
        // constructor, not the table, and id is set afterwards.
        _item = new Test(_tmpToken,_tmpName,_tmpDescription,_tmpCheetsheat,_tmpPrice,_tmpOrder);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws; the statement goes back to Room's pool only after
      // the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }
}
