/*
 * Runs the question queries on Room's runtime. Insert and update go through statement adapters
 * that share the 14-column binder __bind, list queries hand a pooled RoomSQLiteQuery to __read,
 * and COUNT queries hand it to __count. Each query method binds its arguments by position starting
 * at 1, then the helper runs the query, maps the cursor, closes it and releases the statement.
 * Writes each open their own transaction and commit only when the whole batch succeeds.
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

import pellerix.staar7th.models.Question;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QuestionDao_Impl implements QuestionDao {
  // One database handle used for transactions and for every cursor the helpers open.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfQuestion;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQuestion;

  public QuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // The column list must match the order __bind uses; nullif(?, 0) stores NULL for an id of
        // 0 so the database assigns one, and OR ABORT throws on a constraint clash.
        return "INSERT OR ABORT INTO `Question`(`id`,`part_token`,`test_token`,`title`,`description`,`explain`,`hint`,`result`,`title_prepend`,`token`,`order`,`bookmarked`,`point`,`premium`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        __bind(stmt, value);
      }
    };
    this.__updateAdapterOfQuestion = new EntityDeletionOrUpdateAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // The SET list mirrors the insert columns as parameters 1 to 14; parameter 15 is the WHERE
        // id, bound after __bind in this adapter's bind.
        return "UPDATE OR ABORT `Question` SET `id` = ?,`part_token` = ?,`test_token` = ?,`title` = ?,`description` = ?,`explain` = ?,`hint` = ?,`result` = ?,`title_prepend` = ?,`token` = ?,`order` = ?,`bookmarked` = ?,`point` = ?,`premium` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        __bind(stmt, value);
        // This is the same id as parameter 1, so the key is rewritten to itself; an id with no row
        // updates nothing and raises no error.
        stmt.bindLong(15, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<Question> questions) {
    __db.beginTransaction();
    try {
      // A failure on any row skips setTransactionSuccessful, so endTransaction rolls back every
      // question inserted by this call.
      __insertionAdapterOfQuestion.insert(questions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Question... questions) {
    __db.beginTransaction();
    try {
      // Each question's UPDATE runs in this one transaction; the row count that handleMultiple
      // returns is dropped.
      __updateAdapterOfQuestion.handleMultiple(questions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Question> getAllQuestions() {
    final String _sql = "SELECT * FROM question";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // There is no ORDER BY, so row order is whatever SQLite yields.
    return __read(_statement);
  }

  @Override
  public List<Question> getQuestionById(int id) {
    final String _sql = "SELECT * FROM question where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __read(_statement);
  }

  @Override
  public List<Question> getQuestionByToken(String token) {
    final String _sql = "SELECT * FROM question where token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null is bound as SQL NULL, which never equals anything, so a null token returns an empty
    // list.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    return __read(_statement);
  }

  @Override
  public List<Question> getQuestionsByPartToken(String partToken) {
    // Free questions only, sorted ascending by order; a null part token matches nothing.
    final String _sql = "SELECT * FROM question where part_token = ? AND premium = 0 order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (partToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partToken);
    }
    return __read(_statement);
  }

  @Override
  public List<Question> getQuestionsByPartTokenPremium(String partToken) {
    // The same part filter without premium = 0, so free and premium questions come back mixed,
    // sorted by order.
    final String _sql = "SELECT * FROM question where part_token = ? order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (partToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partToken);
    }
    return __read(_statement);
  }

  @Override
  public List<Question> getQuestionsByTestToken(String testToken) {
    // Mirrors the part query on test_token: only premium = 0 rows, ascending order, and a null
    // test token yields an empty list.
    final String _sql = "SELECT * FROM question where test_token = ? AND premium = 0 order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testToken);
    }
    return __read(_statement);
  }

  @Override
  public List<Question> getQuestionsByTestTokenPremium(String testToken) {
    final String _sql = "SELECT * FROM question where test_token = ? order by `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testToken);
    }
    return __read(_statement);
  }

  @Override
  public List<Question> getRandomQuestions(int count) {
    final String _sql = "SELECT * FROM question where premium = 0 ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The count becomes the LIMIT. When fewer rows match than the count, all of them are returned:
    // count 10 with 4 free questions returns those 4 shuffled. A negative count removes the limit
    // in SQLite.
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  @Override
  public List<Question> getRandomQuestionsPremium(int count) {
    final String _sql = "SELECT * FROM question ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  @Override
  public List<Question> getRandomBookmarkedQuestions(int count) {
    final String _sql = "SELECT * FROM question where bookmarked = 1 ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  @Override
  public int getBookmarkedQuestionsCount() {
    final String _sql = "SELECT COUNT(*) FROM question where bookmarked = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // COUNT queries take the __count path, which reads a single integer instead of mapping
    // entities.
    return __count(_statement);
  }

  @Override
  public int getPartQuestionsCount(String partToken) {
    final String _sql = "SELECT COUNT(*) FROM question where part_token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (partToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partToken);
    }
    return __count(_statement);
  }

  @Override
  public int getPartPremiumQuestionsCount(String partToken) {
    final String _sql = "SELECT COUNT(*) FROM question where part_token = ? AND premium = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (partToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partToken);
    }
    return __count(_statement);
  }

  // Binds the columns in table order, as parameters 1 to 14.
  private static void __bind(SupportSQLiteStatement stmt, Question value) {
    stmt.bindLong(1, value.getId());
    if (value.getPart_token() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getPart_token());
    }
    if (value.getTest_token() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getTest_token());
    }
    if (value.getTitle() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getTitle());
    }
    if (value.getDescription() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getDescription());
    }
    if (value.getExplain() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getExplain());
    }
    if (value.getHint() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getHint());
    }
    if (value.getResult() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getResult());
    }
    if (value.getTitle_prepend() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getTitle_prepend());
    }
    if (value.getToken() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getToken());
    }
    // The four numeric fields are bound as longs and never as NULL, so order, bookmarked, point
    // and premium always get a number.
    stmt.bindLong(11, value.getOrder());
    stmt.bindLong(12, value.getBookmarked());
    stmt.bindLong(13, value.getPoint());
    stmt.bindLong(14, value.getPremium());
  }

  // Resolves all 14 column indexes up front and throws if any is missing, so every query routed
  // here must select the full question row.
  private List<Question> __read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPartToken = CursorUtil.getColumnIndexOrThrow(_cursor, "part_token");
      final int _cursorIndexOfTestToken = CursorUtil.getColumnIndexOrThrow(_cursor, "test_token");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExplain = CursorUtil.getColumnIndexOrThrow(_cursor, "explain");
      final int _cursorIndexOfHint = CursorUtil.getColumnIndexOrThrow(_cursor, "hint");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfTitlePrepend = CursorUtil.getColumnIndexOrThrow(_cursor, "title_prepend");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarked");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Question _item;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpTestToken;
        _tmpTestToken = _cursor.getString(_cursorIndexOfTestToken);
        final String _tmpPartToken;
        _tmpPartToken = _cursor.getString(_cursorIndexOfPartToken);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpHint;
        _tmpHint = _cursor.getString(_cursorIndexOfHint);
        final String _tmpExplain;
        _tmpExplain = _cursor.getString(_cursorIndexOfExplain);
        final String _tmpResult;
        _tmpResult = _cursor.getString(_cursorIndexOfResult);
        final int _tmpPoint;
        _tmpPoint = _cursor.getInt(_cursorIndexOfPoint);
        final String _tmpTitlePrepend;
        _tmpTitlePrepend = _cursor.getString(_cursorIndexOfTitlePrepend);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final int _tmpBookmarked;
        _tmpBookmarked = _cursor.getInt(_cursorIndexOfBookmarked);
        final int _tmpPremium;
        _tmpPremium = _cursor.getInt(_cursorIndexOfPremium);
        // The Question constructor's parameter order differs from the column order (token first,
        // hint before explain, point before title_prepend), so edits here must follow the
        // constructor, not the table.
        _item = new Question(_tmpToken,_tmpTestToken,_tmpPartToken,_tmpTitle,_tmpDescription,_tmpHint,_tmpExplain,_tmpResult,_tmpPoint,_tmpTitlePrepend,_tmpOrder,_tmpBookmarked,_tmpPremium);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // id is not a constructor argument, so it is set on the new object after being read.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released back to Room's pool both on normal
      // return and on exception.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the first column of the first row as an int, which assumes a single-value query such as
  // COUNT(*).
  private int __count(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // COUNT(*) always yields one row, so the 0 fallback only covers a cursor with no rows at
      // all.
      if(_cursor.moveToFirst()) {
        return _cursor.getInt(0);
      }
      return 0;
    } finally {
      // Same cleanup as __read: the cursor is closed and the statement released even if getInt
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
