/*
 * Runs the AppDao queries against a Room database. One insertion adapter serves insertAll, and the
 * two reads build pooled statements that __read maps to App objects. App rows have three columns:
 * id, name and token.
 */
package pellerix.staar7th.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import pellerix.staar7th.models.App;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDao_Impl implements AppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfApp;

  public AppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApp = new EntityInsertionAdapter<App>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so an App created without an id gets one from
        // SQLite when id is an integer primary key. A conflict aborts the insert with an
        // exception.
        return "INSERT OR ABORT INTO `App`(`id`,`name`,`token`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, App value) {
        __bind(stmt, value);
      }
    };
  }

  @Override
  public void insertAll(List<App> apps) {
    // If one app fails, the whole list is rolled back, because endTransaction runs without
    // setTransactionSuccessful having been called.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApp.insert(apps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<App> getAllApps() {
    final String _sql = "SELECT * FROM app";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __read(_statement);
  }

  @Override
  public List<App> getRandomApps(int count) {
    // count is bound as the LIMIT: asking for 5 apps from a table of 2 returns both, in random
    // order.
    final String _sql = "SELECT * FROM app ORDER BY random() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return __read(_statement);
  }

  // Binds the columns in table order, as parameters 1 to 3.
  private static void __bind(SupportSQLiteStatement stmt, App value) {
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getToken() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getToken());
    }
  }

  private List<App> __read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final List<App> _result = new ArrayList<App>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final App _item;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // App's constructor takes token before name, the reverse of the column order, and the id
        // is set separately after it.
        _item = new App(_tmpToken,_tmpName);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool even if reading the cursor fails.
      _statement.release();
    }
  }
}
