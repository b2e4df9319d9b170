/*
 * Implements LogDao against the CacheLog table: one insertion adapter binds entity fields into a
 * prepared INSERT, and the two queries map cursor rows back into CacheLog objects. Each method
 * asserts it is not inside a suspending transaction, and the reads close the cursor and release
 * the pooled statement in finally blocks so a failure does not leak them.
 */
package com.evrovan.bizdev.datastatistic;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDao_Impl implements LogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CacheLog> __insertionAdapterOfCacheLog;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheLog = new EntityInsertionAdapter<CacheLog>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting an id that already exists raises a constraint error instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `CacheLog` (`id`,`log_str`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheLog value) {
        // A null id binds SQL NULL, letting the AUTOINCREMENT key assign the next id.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.logStr == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.logStr);
        }
      }
    };
  }

  @Override
  public void insertAll(CacheLog... logs) {
    __db.assertNotSuspendingTransaction();
    // All logs go in one transaction; if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheLog.insert(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CacheLog> getAll() {
    final String _sql = "SELECT `CacheLog`.`id` AS `id`, `CacheLog`.`log_str` AS `log_str` FROM cachelog";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLogStr = CursorUtil.getColumnIndexOrThrow(_cursor, "log_str");
      // Sized to the row count so the list does not grow while filling.
      final List<CacheLog> _result = new ArrayList<CacheLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheLog _item;
        _item = new CacheLog();
        // The key is checked with isNull first because getInt would turn NULL into 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        // getString returns null for a NULL log_str, so logStr may be null.
        _item.logStr = _cursor.getString(_cursorIndexOfLogStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the statement to Room's shared pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public List<CacheLog> getUnReportLog(int lastId) {
    // Example: lastId 10 with rows 8 to 12 stored returns rows 11 and 12 in that order.
    final String _sql = "SELECT `CacheLog`.`id` AS `id`, `CacheLog`.`log_str` AS `log_str` FROM cachelog WHERE id > (?) ORDER BY id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int lastId widens to long for binding into the single placeholder.
    _statement.bindLong(_argIndex, lastId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLogStr = CursorUtil.getColumnIndexOrThrow(_cursor, "log_str");
      final List<CacheLog> _result = new ArrayList<CacheLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheLog _item;
        _item = new CacheLog();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.logStr = _cursor.getString(_cursorIndexOfLogStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
