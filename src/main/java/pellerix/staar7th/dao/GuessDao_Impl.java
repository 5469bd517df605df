/*
 * Stores and reads Guess rows through Room on behalf of the GuessDao interface. The constructor
 * builds three statement adapters (insert, delete by id, full-row update) whose bind methods copy
 * Guess getters into numbered placeholders. Each write method wraps its adapter call in a
 * transaction, so a batch commits as a whole or not at all. Each read method acquires a pooled
 * query, binds its arguments, finds columns by name, builds Guess objects row by row, and closes
 * the cursor and releases the statement in a finally block.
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

import pellerix.staar7th.models.Guess;

import java.util.ArrayList;
import java.util.List;

public final class GuessDao_Impl implements GuessDao {
  private final RoomDatabase __db;

  /**
   * The insert adapter is shared by insert and insertAll; its SQL wraps the id placeholder in
   * nullif(?, 0), so a Guess whose id is 0 is written with a NULL id instead of 0.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGuess;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGuess;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGuess;

  public GuessDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGuess = new EntityInsertionAdapter<Guess>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception, which skips
        // setTransactionSuccessful in the caller and rolls back the whole batch.
        return "INSERT OR ABORT INTO `Guess`(`id`,`quiz_id`,`part_id`,`question_id`,`question_token`,`answer`,`point`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Guess value) {
        // Placeholder numbers must follow the column order in the SQL above; for example, an id of
        // 0 bound here becomes nullif(0, 0), which is NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getQuiz_id());
        stmt.bindLong(3, value.getPart_id());
        stmt.bindLong(4, value.getQuestion_id());
        // bindString rejects null, so a missing token is bound explicitly as SQL NULL; the same
        // applies to answer below.
        if (value.getQuestion_token() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuestion_token());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAnswer());
        }
        stmt.bindLong(7, value.getPoint());
      }
    };
    this.__deletionAdapterOfGuess = new EntityDeletionOrUpdateAdapter<Guess>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the other fields of the passed Guess are ignored, and
        // an id with no row deletes nothing.
        return "DELETE FROM `Guess` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Guess value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGuess = new EntityDeletionOrUpdateAdapter<Guess>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, but both the SET id and the WHERE id take
        // value.getId(), so the key never changes and a Guess whose id has no row updates nothing.
        return "UPDATE OR ABORT `Guess` SET `id` = ?,`quiz_id` = ?,`part_id` = ?,`question_id` = ?,`question_token` = ?,`answer` = ?,`point` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Guess value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getQuiz_id());
        stmt.bindLong(3, value.getPart_id());
        stmt.bindLong(4, value.getQuestion_id());
        if (value.getQuestion_token() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuestion_token());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAnswer());
        }
        stmt.bindLong(7, value.getPoint());
        // The eighth placeholder is the WHERE id and must stay last to match the SQL.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  /**
   * An empty varargs array still opens and commits a transaction, but writes no rows.
   */
  @Override
  public void insert(Guess... guess) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGuess.insert(guess);
      // This line is reached only if every row was inserted; endTransaction in finally then
      // commits, and otherwise it rolls back all rows of the batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as insert, but takes a List; a failure on any element rolls back the earlier ones too.
   */
  @Override
  public void insertAll(List<Guess> guess) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGuess.insert(guess);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Guess... guess) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element; the number of rows affected is discarded.
      __deletionAdapterOfGuess.handleMultiple(guess);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Guess... guess) {
    __db.beginTransaction();
    try {
      // Runs the update once per element inside one transaction; the number of rows changed is
      // discarded.
      __updateAdapterOfGuess.handleMultiple(guess);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Guess> getAllGuesses() {
    // Columns are found by name, so their order in the table does not matter, but a missing column
    // makes getColumnIndexOrThrow throw.
    final String _sql = "SELECT * FROM guess";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quiz_id");
      final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "part_id");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfQuestionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "question_token");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      // The list is sized to the row count up front; a table with no rows gives an empty list, not
      // null.
      final List<Guess> _result = new ArrayList<Guess>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpQuiz_id;
        _tmpQuiz_id = _cursor.getInt(_cursorIndexOfQuizId);
        final int _tmpPart_id;
        _tmpPart_id = _cursor.getInt(_cursorIndexOfPartId);
        final int _tmpQuestion_id;
        _tmpQuestion_id = _cursor.getInt(_cursorIndexOfQuestionId);
        final String _tmpQuestion_token;
        // getString returns null for a NULL column, matching the null binds used on insert.
        _tmpQuestion_token = _cursor.getString(_cursorIndexOfQuestionToken);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        final int _tmpPoint;
        _tmpPoint = _cursor.getInt(_cursorIndexOfPoint);
        // The constructor takes quiz, question, token, answer, point, part, which is not the
        // column order; the id is not a constructor argument and is set just after.
        final Guess _item = new Guess(_tmpQuiz_id,_tmpQuestion_id,_tmpQuestion_token,_tmpAnswer,_tmpPoint,_tmpPart_id);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the statement to Room's pool; doing it in finally also covers a throw
      // from a column lookup.
      _statement.release();
    }
  }

  @Override
  public List<Guess> getGuessById(int id) {
    final String _sql = "SELECT * FROM guess where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Index 1 is the only placeholder in the SQL.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quiz_id");
      final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "part_id");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfQuestionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "question_token");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final List<Guess> _result = new ArrayList<Guess>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpQuiz_id;
        _tmpQuiz_id = _cursor.getInt(_cursorIndexOfQuizId);
        final int _tmpPart_id;
        _tmpPart_id = _cursor.getInt(_cursorIndexOfPartId);
        final int _tmpQuestion_id;
        _tmpQuestion_id = _cursor.getInt(_cursorIndexOfQuestionId);
        final String _tmpQuestion_token;
        _tmpQuestion_token = _cursor.getString(_cursorIndexOfQuestionToken);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        final int _tmpPoint;
        _tmpPoint = _cursor.getInt(_cursorIndexOfPoint);
        final Guess _item = new Guess(_tmpQuiz_id,_tmpQuestion_id,_tmpQuestion_token,_tmpAnswer,_tmpPoint,_tmpPart_id);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Guess> getGuessesByQuizId(int quiz_id) {
    final String _sql = "SELECT * FROM guess where quiz_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, quiz_id);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quiz_id");
      final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "part_id");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfQuestionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "question_token");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final List<Guess> _result = new ArrayList<Guess>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpQuiz_id;
        _tmpQuiz_id = _cursor.getInt(_cursorIndexOfQuizId);
        final int _tmpPart_id;
        _tmpPart_id = _cursor.getInt(_cursorIndexOfPartId);
        final int _tmpQuestion_id;
        _tmpQuestion_id = _cursor.getInt(_cursorIndexOfQuestionId);
        final String _tmpQuestion_token;
        _tmpQuestion_token = _cursor.getString(_cursorIndexOfQuestionToken);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        final int _tmpPoint;
        _tmpPoint = _cursor.getInt(_cursorIndexOfPoint);
        final Guess _item = new Guess(_tmpQuiz_id,_tmpQuestion_id,_tmpQuestion_token,_tmpAnswer,_tmpPoint,_tmpPart_id);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Guess> getGuessesByQuizIdAndQuestionId(int quiz_id, int questionId) {
    // Both conditions must hold; the arguments bind in placeholder order, quiz_id first and
    // questionId second.
    final String _sql = "SELECT * FROM guess where quiz_id = ? AND question_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, quiz_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, questionId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quiz_id");
      final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "part_id");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfQuestionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "question_token");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final List<Guess> _result = new ArrayList<Guess>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpQuiz_id;
        _tmpQuiz_id = _cursor.getInt(_cursorIndexOfQuizId);
        final int _tmpPart_id;
        _tmpPart_id = _cursor.getInt(_cursorIndexOfPartId);
        final int _tmpQuestion_id;
        _tmpQuestion_id = _cursor.getInt(_cursorIndexOfQuestionId);
        final String _tmpQuestion_token;
        _tmpQuestion_token = _cursor.getString(_cursorIndexOfQuestionToken);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        final int _tmpPoint;
        _tmpPoint = _cursor.getInt(_cursorIndexOfPoint);
        final Guess _item = new Guess(_tmpQuiz_id,_tmpQuestion_id,_tmpQuestion_token,_tmpAnswer,_tmpPoint,_tmpPart_id);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns part ids ranked by how many zero-point guesses each has, most first; the counts
   * themselves are dropped. For example, two zero-point rows for part 3 and one for part 5 give
   * [3, 5]. Rows with part_id 0 or below are excluded, and the SQL does not fix the order of parts
   * with equal counts.
   */
  @Override
  public int[] getMostWrongPartGuess() {
    final String _sql = "SELECT part_id,COUNT(part_id) AS cnt FROM guess where part_id > 0 AND point = 0 GROUP BY part_id ORDER BY cnt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // The array length equals the row count, and _index fills it in cursor order, so the array
      // keeps the cnt DESC ranking.
      final int[] _result = new int[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final int _item;
        // Column 0 is part_id; column 1, the count, is never read.
        _item = _cursor.getInt(0);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountGuesses() {
    final String _sql = "SELECT COUNT(*) FROM guess";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table, so the else branch returns 0 only if the
      // cursor has no row at all.
      if(_cursor.moveToFirst()) {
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
}
