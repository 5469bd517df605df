/*
 * Runs the ChapterDao queries against a Room database. An insertion adapter and an update adapter,
 * both filled by __bind, serve insertAll and update inside transactions. The read methods build
 * pooled statements that __read maps to Chapter objects. Because __bind fills parameters 1 to 9
 * for both adapters, the column lists in the INSERT and UPDATE strings must keep the same order.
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

import pellerix.staar7th.models.Chapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChapterDao_Impl implements ChapterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChapter;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChapter;

  public ChapterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChapter = new EntityInsertionAdapter<Chapter>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a new Chapter with id 0 gets a key from
        // SQLite if id is an integer primary key. Any other id is inserted as given, and a clash
        // aborts the insert.
        return "INSERT OR ABORT INTO `Chapter`(`id`,`practice_token`,`name`,`description`,`completed`,`child_count`,`child_completed`,`order`,`token`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chapter value) {
        __bind(stmt, value);
      }
    };
    this.__updateAdapterOfChapter = new EntityDeletionOrUpdateAdapter<Chapter>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, id included with its own value, and the row is found by the
        // id in the WHERE clause. A Chapter whose id matches no row changes nothing.
        return "UPDATE OR ABORT `Chapter` SET `id` = ?,`practice_token` = ?,`name` = ?,`description` = ?,`completed` = ?,`child_count` = ?,`child_completed` = ?,`order` = ?,`token` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chapter value) {
        __bind(stmt, value);
        // __bind fills parameters 1 to 9, so the id for the WHERE clause goes in slot 10. For id
        // 12, only row 12 is changed.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<Chapter> chapters) {
    __db.beginTransaction();
    try {
      // All chapters go in one transaction, so a failure on any of them rolls back the rest.
      __insertionAdapterOfChapter.insert(chapters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Chapter... chapters) {
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update once for each chapter, and the count of changed
      // rows it returns is not used. When no chapters are passed, nothing runs.
      __updateAdapterOfChapter.handleMultiple(chapters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Chapter> getAllChapters() {
    final String _sql = "SELECT * FROM chapter order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __read(_statement);
  }

  @Override
  public List<Chapter> getRandomChapters(int count) {
    // Returns a random sample of count chapters. If the table has fewer rows than count, all of
    // them are returned; a count of 0 returns none.
    final String _sql = "SELECT * FROM chapter ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  @Override
  public List<Chapter> getChapterByToken(String token) {
    final String _sql = "SELECT * FROM chapter where token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token is bound as NULL, which token = ? never matches, so the result is empty.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    return __read(_statement);
  }

  @Override
  public List<Chapter> getChapterById(int id) {
    final String _sql = "SELECT * FROM chapter where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __read(_statement);
  }

  @Override
  public List<Chapter> getChaptersByParentToken(String parentToken) {
    // The chapters of one practice are sorted by the backticked order column, since order alone is
    // an SQL keyword.
    final String _sql = "SELECT * FROM chapter where practice_token = ? order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentToken);
    }
    return __read(_statement);
  }

  // Binds the columns in table order, as parameters 1 to 9.
  private static void __bind(SupportSQLiteStatement stmt, Chapter value) {
    // The id is bound raw. On insert, nullif maps 0 to NULL; on update, the same id is written
    // back.
    stmt.bindLong(1, value.getId());
    if (value.getPractice_token() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getPractice_token());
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
    stmt.bindLong(5, value.getCompleted());
    stmt.bindLong(6, value.getChild_count());
    stmt.bindLong(7, value.getChild_completed());
    stmt.bindLong(8, value.getOrder());
    if (value.getToken() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getToken());
    }
  }

  private List<Chapter> __read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPracticeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "practice_token");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfChildCount = CursorUtil.getColumnIndexOrThrow(_cursor, "child_count");
      final int _cursorIndexOfChildCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "child_completed");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      // Indexes are found by name, so the column order in the table does not matter to this loop.
      // A missing column throws before any row is read.
      final List<Chapter> _result = new ArrayList<Chapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Chapter _item;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpPracticeToken;
        _tmpPracticeToken = _cursor.getString(_cursorIndexOfPracticeToken);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        final int _tmpChildCount;
        _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
        final int _tmpChildCompleted;
        _tmpChildCompleted = _cursor.getInt(_cursorIndexOfChildCompleted);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        // Chapter's constructor takes token first and has no id parameter, so the id is set from
        // its own column after the object is built.
        _item = new Chapter(_tmpToken,_tmpPracticeToken,_tmpName,_tmpDescription,_tmpCompleted,_tmpChildCount,_tmpChildCompleted,_tmpOrder);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
