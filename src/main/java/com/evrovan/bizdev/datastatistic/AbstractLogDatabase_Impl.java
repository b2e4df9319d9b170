/*
 * Concrete Room database for the CacheLog table. It builds the SQLite open helper whose callbacks
 * create, drop, open and validate the schema, sets up change tracking for CacheLog, empties the
 * table on request and hands out one shared LogDao. Room calls createOpenHelper and
 * createInvalidationTracker while building the database, so both exist before any DAO query runs.
 * The identity hash written at creation is compared with the one given to RoomOpenHelper when an
 * existing file opens, which decides whether schema validation or migration handling runs.
 */
package com.evrovan.bizdev.datastatistic;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AbstractLogDatabase_Impl extends AbstractLogDatabase {
  // Volatile so the double-checked lazy creation in logDao publishes a fully built LogDao to other
  // threads.
  private volatile LogDao _logDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 1 given to the delegate matches the @Database version; a file at another version
    // sends Room down its migration path.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT means ids of deleted rows are never reused, which keeps the upload
        // worker's last-sent-id cursor moving forward; id carries no NOT NULL, matching the
        // expected column in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `log_str` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb91844f6ece9a2c7ad43d774c9e114b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CacheLog`");
        // Registered callbacks hear about the destructive wipe only after the table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the callbacks run so the database is usable inside their onOpen.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of CacheLog: id at primary-key position 1, log_str at position 0 (not in
        // the key), both nullable, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsCacheLog = new HashMap<String, TableInfo.Column>(2);
        _columnsCacheLog.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheLog.put("log_str", new TableInfo.Column("log_str", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheLog = new TableInfo("CacheLog", _columnsCacheLog, _foreignKeysCacheLog, _indicesCacheLog);
        final TableInfo _existingCacheLog = TableInfo.read(_db, "CacheLog");
        // Any difference from the live table, such as an added column or a changed type, fails
        // validation, and the message prints both shapes for diagnosis.
        if (! _infoCacheLog.equals(_existingCacheLog)) {
          return new RoomOpenHelper.ValidationResult(false, "CacheLog(com.evrovan.bizdev.datastatistic.CacheLog).\n"
                  + " Expected:\n" + _infoCacheLog + "\n"
                  + " Found:\n" + _existingCacheLog);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cb91844f6ece9a2c7ad43d774c9e114b", "e0f8fac344cb2ed4464642d0c1a206a4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables or views, so only CacheLog itself is watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CacheLog");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread because the delete, checkpoint and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CacheLog`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when the delete failed; the full WAL checkpoint moves the write-ahead log into
      // the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so compaction is skipped while the caller is
      // still within an outer transaction that endTransaction did not close.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LogDao logDao() {
    // Fast path without locking once the DAO exists; the synchronized block re-checks so
    // concurrent first calls create only one instance.
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDao_Impl(this);
        }
        return _logDao;
      }
    }
  }
}
