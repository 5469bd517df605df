/*
 * Maps Quiz objects to and from the quiz table of a Room database. The constructor builds three
 * statement adapters once, for insert, delete and update. Each write method runs its adapter
 * inside its own transaction, so a batch either commits as a whole or rolls back as a whole. The
 * three read methods each run a SELECT, look up column positions by name once, and then build one
 * Quiz per row through the five-argument constructor plus setters. The database handle and the
 * adapters are the only state, shared by every call.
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

import pellerix.staar7th.models.Quiz;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QuizDao_Impl implements QuizDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfQuiz;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQuiz;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQuiz;

  public QuizDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // In the insert statement, nullif(?, 0) stores an id of 0 as NULL, which leaves the key to the
    // database, while a nonzero id such as 12 is inserted as given. INSERT OR ABORT makes a
    // conflicting row fail the statement instead of replacing the existing row.
    this.__insertionAdapterOfQuiz = new EntityInsertionAdapter<Quiz>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Quiz`(`id`,`origin`,`origin_token`,`questions`,`timer`,`done`,`score`,`startDate`,`endDate`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quiz value) {
        // Parameter positions 1 to 10 follow the column list in createQuery. Reordering one
        // without the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getOrigin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrigin());
        }
        if (value.getOrigin_token() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrigin_token());
        }
        if (value.getQuestions() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQuestions());
        }
        stmt.bindLong(5, value.getTimer());
        stmt.bindLong(6, value.getDone());
        stmt.bindLong(7, value.getScore());
        if (value.getStartDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEndDate());
        }
        // synced is a nullable Boolean stored as an integer: true binds 1, false binds 0, and null
        // binds SQL NULL, so all three states stay distinct in the table.
        final Integer _tmp;
        if (value.getSynced() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSynced() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
      }
    };
    // The delete statement matches on id alone. Every other field of the passed Quiz is ignored,
    // and a Quiz whose id matches no row deletes nothing.
    this.__deletionAdapterOfQuiz = new EntityDeletionOrUpdateAdapter<Quiz>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Quiz` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quiz value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update statement rewrites every column of the row whose id equals the Quiz's id. A Quiz
    // with no matching row changes nothing.
    this.__updateAdapterOfQuiz = new EntityDeletionOrUpdateAdapter<Quiz>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Quiz` SET `id` = ?,`origin` = ?,`origin_token` = ?,`questions` = ?,`timer` = ?,`done` = ?,`score` = ?,`startDate` = ?,`endDate` = ?,`synced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quiz value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrigin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrigin());
        }
        if (value.getOrigin_token() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrigin_token());
        }
        if (value.getQuestions() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQuestions());
        }
        stmt.bindLong(5, value.getTimer());
        stmt.bindLong(6, value.getDone());
        stmt.bindLong(7, value.getScore());
        if (value.getStartDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEndDate());
        }
        final Integer _tmp;
        if (value.getSynced() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSynced() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        // Binds the id a second time, for the WHERE clause. It is the same value as parameter 1,
        // so the row keeps its key.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  // All given quizzes go in under one transaction. If any row throws, setTransactionSuccessful is
  // skipped, and endTransaction rolls back every row of the call.
  @Override
  public void insert(Quiz... quizzes) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuiz.insert(quizzes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per inserted quiz, in input order. The ids are collected before commit, but
  // they are only returned once the transaction has been marked successful.
  @Override
  public List<Long> insertAll(List<Quiz> quizzes) {
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfQuiz.insertAndReturnIdsList(quizzes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every passed quiz in one transaction, so a failure part way through leaves all rows in
  // place.
  @Override
  public void delete(Quiz... quizzes) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfQuiz.handleMultiple(quizzes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates all passed quizzes in one transaction, so either every matching row changes or none
  // does.
  @Override
  public void update(Quiz... quizzes) {
    __db.beginTransaction();
    try {
      __updateAdapterOfQuiz.handleMultiple(quizzes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // There is no ORDER BY, so row order is whatever SQLite returns and must not be relied on.
  // Column indexes are resolved once, before the loop, and getColumnIndexOrThrow throws if a
  // column is absent from the result.
  @Override
  public List<Quiz> getAllQuizzes() {
    final String _sql = "SELECT * FROM quiz";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfOriginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_token");
      final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
      final int _cursorIndexOfTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "timer");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      // The list is sized to the row count. An empty table yields an empty list, never null.
      final List<Quiz> _result = new ArrayList<Quiz>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Quiz _item;
        final String _tmpOrigin;
        _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        final String _tmpOrigin_token;
        _tmpOrigin_token = _cursor.getString(_cursorIndexOfOriginToken);
        final String _tmpQuestions;
        _tmpQuestions = _cursor.getString(_cursorIndexOfQuestions);
        final int _tmpTimer;
        _tmpTimer = _cursor.getInt(_cursorIndexOfTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        // Only origin, origin_token, questions, timer and startDate pass through the constructor.
        // id, done, score, endDate and synced are applied afterwards by setters, so the stored
        // values replace whatever the constructor sets for them.
        _item = new Quiz(_tmpOrigin,_tmpOrigin_token,_tmpQuestions,_tmpTimer,_tmpStartDate);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDone;
        _tmpDone = _cursor.getInt(_cursorIndexOfDone);
        _item.setDone(_tmpDone);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        _item.setEndDate(_tmpEndDate);
        final Boolean _tmpSynced;
        final Integer _tmp;
        // isNull is checked before getInt so that a stored NULL becomes a null Boolean rather than
        // a number. Any nonzero value maps to true: for example, 1 gives true and 0 gives false.
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both happen even when a column
      // lookup or a row mapping throws. After release, _statement returns to Room's shared pool
      // and must not be touched again.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a list even though a single id is looked up. The list is empty when no quiz has that
  // id.
  @Override
  public List<Quiz> getQuizById(int id) {
    final String _sql = "SELECT * FROM quiz where id = ?";
    // acquire reserves one argument slot. Bind indexes start at 1, as in SQLite.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfOriginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_token");
      final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
      final int _cursorIndexOfTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "timer");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      // The row mapping here matches getAllQuizzes field for field, so a column change must be
      // made in all three readers.
      final List<Quiz> _result = new ArrayList<Quiz>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Quiz _item;
        final String _tmpOrigin;
        _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        final String _tmpOrigin_token;
        _tmpOrigin_token = _cursor.getString(_cursorIndexOfOriginToken);
        final String _tmpQuestions;
        _tmpQuestions = _cursor.getString(_cursorIndexOfQuestions);
        final int _tmpTimer;
        _tmpTimer = _cursor.getInt(_cursorIndexOfTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _item = new Quiz(_tmpOrigin,_tmpOrigin_token,_tmpQuestions,_tmpTimer,_tmpStartDate);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDone;
        _tmpDone = _cursor.getInt(_cursorIndexOfDone);
        _item.setDone(_tmpDone);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        _item.setEndDate(_tmpEndDate);
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Keeps only rows whose done column equals exactly 1 and whose origin is not 'part', newest id
  // first. A row with a NULL origin fails the != test under SQL null rules and is left out as
  // well. Example: ids 3 (done 1, origin 'part'), 7 (done 1, origin 'x') and 9 (done 0) give only
  // id 7.
  @Override
  public List<Quiz> getAllDoneTests() {
    final String _sql = "SELECT * FROM quiz where done = 1 AND origin != 'part' ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfOriginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_token");
      final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
      final int _cursorIndexOfTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "timer");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      // Sized to the filtered row count, so no matching rows gives an empty list.
      final List<Quiz> _result = new ArrayList<Quiz>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Quiz _item;
        final String _tmpOrigin;
        _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        final String _tmpOrigin_token;
        _tmpOrigin_token = _cursor.getString(_cursorIndexOfOriginToken);
        final String _tmpQuestions;
        _tmpQuestions = _cursor.getString(_cursorIndexOfQuestions);
        final int _tmpTimer;
        _tmpTimer = _cursor.getInt(_cursorIndexOfTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        // Same constructor-then-setters order as the other readers.
        _item = new Quiz(_tmpOrigin,_tmpOrigin_token,_tmpQuestions,_tmpTimer,_tmpStartDate);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDone;
        _tmpDone = _cursor.getInt(_cursorIndexOfDone);
        _item.setDone(_tmpDone);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        _item.setEndDate(_tmpEndDate);
        final Boolean _tmpSynced;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        _item.setSynced(_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
