/*
 * Runs the AnswerDao queries against a Room database. insertAll passes the list to one insertion
 * adapter inside a transaction. Each read method prepares a pooled RoomSQLiteQuery, binds its
 * arguments and hands it to __read, which turns the cursor rows into Answer objects. __bind writes
 * an Answer's fields into the insert statement, and every statement is released after its single
 * read.
 */
package pellerix.staar7th.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import pellerix.staar7th.models.Answer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnswerDao_Impl implements AnswerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAnswer;

  public AnswerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnswer = new EntityInsertionAdapter<Answer>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so for an integer primary key SQLite picks the
        // id, while an id of 7 is stored as 7. OR ABORT makes a constraint conflict fail the
        // statement with an exception.
        return "INSERT OR ABORT INTO `Answer`(`id`,`token`,`question_token`,`text`,`type`,`image`,`correct`,`order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Answer value) {
        __bind(stmt, value);
      }
    };
  }

  @Override
  public void insertAll(List<Answer> answers) {
    // The transaction makes the batch all or nothing. If any row throws, setTransactionSuccessful
    // is skipped, and endTransaction in finally rolls back the rows already inserted. An empty
    // list inserts nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnswer.insert(answers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Answer> getAllAnswers() {
    final String _sql = "SELECT * FROM answer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __read(_statement);
  }

  @Override
  public List<Answer> getRandomAnswers(int count) {
    // count is bound as the LIMIT. A count of 3 returns three rows in random order, or every row
    // if there are fewer than three. A count of 0 returns an empty list, and in SQLite a negative
    // limit means no limit.
    final String _sql = "SELECT * FROM answer ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  @Override
  public List<Answer> getAnswerByToken(String token) {
    final String _sql = "SELECT * FROM answer where token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token is bound as NULL. Because token = NULL is never true in SQL, the result is an
    // empty list, not the rows that have no token.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    return __read(_statement);
  }

  @Override
  public List<Answer> getAnswerById(int id) {
    final String _sql = "SELECT * FROM answer where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __read(_statement);
  }

  @Override
  public List<Answer> getAnswersByParentToken(String parentToken) {
    // order is an SQL keyword, so the column name is backticked; the answers of one question come
    // back sorted by that column.
    final String _sql = "SELECT * FROM answer where question_token = ? order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentToken);
    }
    return __read(_statement);
  }

  // Binds the columns in table order, as parameters 1 to 8.
  private static void __bind(SupportSQLiteStatement stmt, Answer value) {
    stmt.bindLong(1, value.getId());
    // bindString does not take null, so each nullable string goes through bindNull instead. The
    // int fields correct and order are bound directly.
    if (value.getToken() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getToken());
    }
    if (value.getQuestion_token() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getQuestion_token());
    }
    if (value.getText() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getText());
    }
    if (value.getType() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getType());
    }
    if (value.getImage() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getImage());
    }
    stmt.bindLong(7, value.getCorrect());
    stmt.bindLong(8, value.getOrder());
  }

  // Every read method funnels its statement through here, so the column names below must match
  // what each query selects.
  private List<Answer> __read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks any of the eight columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfQuestionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "question_token");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "correct");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final List<Answer> _result = new ArrayList<Answer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Answer _item;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpQuestionToken;
        _tmpQuestionToken = _cursor.getString(_cursorIndexOfQuestionToken);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final int _tmpCorrect;
        _tmpCorrect = _cursor.getInt(_cursorIndexOfCorrect);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        // The constructor takes every field except id, so the id is read and set afterwards.
        _item = new Answer(_tmpToken,_tmpQuestionToken,_tmpText,_tmpType,_tmpImage,_tmpCorrect,_tmpOrder);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement goes back to Room's pool even when mapping throws,
      // so _statement must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }
}
