/*
 * Implements PartDao over a Room database. Three adapters handle insert, delete and update, each
 * run inside a transaction, and the pooled read statements are mapped to Part objects by __read.
 * __bind fills parameters 1 to 10 for both insert and update; the update adds the id as parameter
 * 11 for its WHERE clause, while delete binds only the id. The read methods differ in their WHERE
 * clause: by token, by id, by chapter token, or the next part of a chapter after a given id.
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

import pellerix.staar7th.models.Part;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PartDao_Impl implements PartDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPart;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPart;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPart;

  public PartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPart = new EntityInsertionAdapter<Part>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) inserts an id of 0 as NULL, letting SQLite choose the key when id is an
        // integer primary key. OR ABORT fails the statement on a constraint conflict.
        return "INSERT OR ABORT INTO `Part`(`id`,`chapter_token`,`name`,`description`,`hints`,`token`,`completed`,`child_count`,`child_completed`,`order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Part value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfPart = new EntityDeletionOrUpdateAdapter<Part>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the other fields of the Part are ignored. An id with no
        // matching row deletes nothing.
        return "DELETE FROM `Part` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Part value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPart = new EntityDeletionOrUpdateAdapter<Part>(__db) {
      @Override
      public String createQuery() {
        // Every column is set again, id included, in the row whose id is bound as parameter 11.
        return "UPDATE OR ABORT `Part` SET `id` = ?,`chapter_token` = ?,`name` = ?,`description` = ?,`hints` = ?,`token` = ?,`completed` = ?,`child_count` = ?,`child_completed` = ?,`order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Part value) {
        __bind(stmt, value);
        // Slot 11 holds the id for the WHERE clause, after __bind's ten column values; changing
        // this slot changes which row is updated.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public void insert(Part... parts) {
    __db.beginTransaction();
    try {
      // The varargs and list inserts use the same adapter. In either case a failing part rolls
      // back the whole call, because the transaction is never marked successful.
      __insertionAdapterOfPart.insert(parts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Part> parts) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPart.insert(parts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Part... parts) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per part, and the number of rows removed is dropped.
      __deletionAdapterOfPart.handleMultiple(parts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Part... parts) {
    __db.beginTransaction();
    try {
      // One transaction wraps all the updates, so if one part fails, none of the updates is kept.
      __updateAdapterOfPart.handleMultiple(parts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Part> getPartByToken(String token) {
    final String _sql = "SELECT * FROM part where token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token binds NULL, which never equals anything in SQL, so no parts are returned.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    return __read(_statement);
  }

  @Override
  public List<Part> getAllParts() {
    final String _sql = "SELECT * FROM part order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __read(_statement);
  }

  @Override
  public List<Part> getRandomParts(int count) {
    final String _sql = "SELECT * FROM part ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The count goes into LIMIT; a count above the row total returns every part in random order.
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  @Override
  public List<Part> getPartById(int id) {
    final String _sql = "SELECT * FROM part where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __read(_statement);
  }

  @Override
  public List<Part> getPartsByParentToken(String parentToken) {
    final String _sql = "SELECT * FROM part where chapter_token = ? order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentToken);
    }
    return __read(_statement);
  }

  @Override
  public List<Part> getNextPart(String chapterToken, int id) {
    // Filters by id but sorts by order: among the chapter's parts with a larger id, the one with
    // the lowest order is returned. With parts id 3 (order 2), id 4 (order 5) and id 6 (order 1),
    // asking after id 3 gives id 6. After the largest id, the list is empty.
    final String _sql = "SELECT * FROM part where chapter_token = ? AND id > ? order by `order` limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (chapterToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterToken);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    return __read(_statement);
  }

  @Override
  public List<Part> getNextUndonePart(String chapterToken, int id) {
    // Works like getNextPart, but only parts with completed = 0 qualify. In the example above, if
    // id 6 were completed, id 4 would come back instead.
    final String _sql = "SELECT * FROM part where chapter_token = ? AND id > ? AND completed = 0 order by `order` limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (chapterToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterToken);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    return __read(_statement);
  }

  // Binds the columns in table order, as parameters 1 to 10.
  private static void __bind(SupportSQLiteStatement stmt, Part value) {
    // The id is bound raw. On insert, nullif maps 0 to NULL; on update, it is written back
    // unchanged.
    stmt.bindLong(1, value.getId());
    if (value.getChapter_token() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getChapter_token());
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
    // Each string, hints included, is checked for null because bindString does not take null. The
    // four ints after token need no check.
    if (value.getHints() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getHints());
    }
    if (value.getToken() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getToken());
    }
    stmt.bindLong(7, value.getCompleted());
    stmt.bindLong(8, value.getChild_count());
    stmt.bindLong(9, value.getChild_completed());
    stmt.bindLong(10, value.getOrder());
  }

  private List<Part> __read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are fetched by name once, so a query missing any of the ten columns
      // throws here rather than inside the loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChapterToken = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_token");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfHints = CursorUtil.getColumnIndexOrThrow(_cursor, "hints");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfChildCount = CursorUtil.getColumnIndexOrThrow(_cursor, "child_count");
      final int _cursorIndexOfChildCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "child_completed");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      // The list is presized to the row count; no rows gives an empty list, never null.
      final List<Part> _result = new ArrayList<Part>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Part _item;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpChapterToken;
        _tmpChapterToken = _cursor.getString(_cursorIndexOfChapterToken);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpHints;
        _tmpHints = _cursor.getString(_cursorIndexOfHints);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        final int _tmpChildCount;
        _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
        final int _tmpChildCompleted;
        _tmpChildCompleted = _cursor.getInt(_cursorIndexOfChildCompleted);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        // Part's constructor has no id argument, so the id is read from its column and set right
        // after.
        _item = new Part(_tmpToken,_tmpChapterToken,_tmpName,_tmpDescription,_tmpHints,_tmpCompleted,_tmpChildCount,_tmpChildCompleted,_tmpOrder);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs even when mapping throws, closing the cursor and returning the statement to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
