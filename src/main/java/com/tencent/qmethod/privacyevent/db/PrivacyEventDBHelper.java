/*
 * Stores privacy event records in a per-owner SQLite database, one row per aggregation key, and
 * lets callers insert, upsert, read back and delete them. getInstance caches one helper per owner
 * string, each with its own database file. Every data method takes the class-wide synLock, opens
 * the database, does its work and closes the database before returning. Failures are logged
 * through PLog rather than thrown, so callers see them only as a false result, an empty or partial
 * list, or rows that were not written. Rows are turned back into PrivacyEventInfo objects by
 * rebuilding the PrivacyEventItem with its Builder.
 */
package com.tencent.qmethod.privacyevent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qmethod.privacyevent.data.PrivacyEventInfo;
import com.tencent.qmethod.privacyevent.data.PrivacyEventItem;
import com.tencent.qmethod.privacyevent.util.PrivacyEventUtils;
import com.tencent.qmethod.protection.core.PLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyEventDBHelper extends SQLiteOpenHelper {

  public static final String TAG = "PrivacyEvent.PrivacyEventDBHelper";
  private static final String BASE_DB_NAME = "PrivacyEventDB" + ".db";
  private static final String TABLE_NAME = "privacy_event";
  /**
   * Passed to SQLiteOpenHelper; raising it makes onUpgrade drop and recreate the table on existing
   * installs, discarding every stored row.
   */
  private static Integer DB_VERSION = 1;
  /**
   * 用户操作key
   */
  private static final String COL_KEY = "key";
  private static final String COL_EVENT_TIME = "event_time";
  private static final String COL_INFO_TYPE = "info_type";
  private static final String COL_INFO_NAME = "info_name";
  private static final String COL_INFO_REASON = "info_reason";
  private static final String COL_INFO_DESC = "info_desc";
  private static final String COL_INFO_SCENE = "event_scene";
  private static final String COL_ACTION_TYPE = "action_type";
  private static final String COL_PRIVACY_CHANNEL = "privacy_channel";
  private static final String COL_INFO_COUNT = "info_count";
  //建表模板
  private static final String CREATE_TABLE =
      "CREATE TABLE " + TABLE_NAME + " (" +
          COL_KEY + " VARCHAR(50)," +
          COL_EVENT_TIME + " VARCHAR(50)," +
          COL_INFO_TYPE + " VARCHAR(50)," +
          COL_INFO_NAME + " VARCHAR(50)," +
          COL_INFO_REASON + " VARCHAR(50)," +
          COL_INFO_SCENE + " VARCHAR(50)," +
          COL_INFO_DESC + " VARCHAR(50)," +
          COL_INFO_COUNT + " BIGINT," +
          COL_ACTION_TYPE + " BIGINT," +
          COL_PRIVACY_CHANNEL + " VARCHAR(50)," +
          "PRIMARY KEY(" + COL_KEY + ")" +
          ")";
  /**
   * Column list used for queries; wrapPrivacyEventInfoByCursor looks columns up by name, so this
   * order does not matter for reading.
   */
  private static final String[] COLUMNS =
      new String[]{COL_KEY, COL_EVENT_TIME, COL_INFO_TYPE, COL_INFO_NAME, COL_INFO_REASON,
          COL_INFO_SCENE, COL_INFO_DESC, COL_INFO_COUNT, COL_ACTION_TYPE, COL_PRIVACY_CHANNEL};

  // 本地数据库操作锁
  private static final Object synLock = new Object();
  //数据库实例缓存
  public static HashMap<String, PrivacyEventDBHelper> sInstanceMap = new HashMap<>();

  /**
   * Synchronized on the class so two threads asking for a new owner cannot create two helpers for
   * it. The database name comes from PrivacyEventUtils.encodeHexStr applied to the base name plus
   * owner, so each distinct owner gets its own database file, while repeated calls with the same
   * owner return the cached helper.
   */
  public static synchronized PrivacyEventDBHelper getInstance(Context context, String owner) {
    PrivacyEventDBHelper instance = sInstanceMap.get(owner);
    if (instance == null) {
      String nameHex = PrivacyEventUtils.encodeHexStr(BASE_DB_NAME + owner);
      instance = new PrivacyEventDBHelper(context, nameHex);
      sInstanceMap.put(owner, instance);
    }
    return instance;
  }

  /**
   * Private so instances come only through getInstance and its cache.
   */
  private PrivacyEventDBHelper(Context context, String databaseName) {
    super(context, databaseName, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      // Called by SQLiteOpenHelper on first creation and by onUpgrade; a failure is logged instead
      // of propagated.
      db.execSQL(CREATE_TABLE);
    } catch (Exception e) {
      PLog.e(TAG, "Table delete error: ", e);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops the table, so every stored event is lost on a version change, then recreates it with
    // the current schema.
    if (oldVersion != newVersion) {
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
      onCreate(db);
    }
  }

  public void insertAll(List<PrivacyEventInfo> events) {
    if (events == null) {
      return;
    }
    // synLock is static, so this serializes with every other helper instance, not only with this
    // owner's.
    synchronized (synLock) {
      SQLiteDatabase database = null;
      try {
        database = getWritableDatabase();
        // One ContentValues is reused for all rows and cleared after each insert so no value
        // carries into the next row.
        ContentValues cv = new ContentValues();

        for (PrivacyEventInfo event : events) {
          cv.put(COL_KEY, event.aggFlag);
          cv.put(COL_EVENT_TIME, event.item.eventTime);
          cv.put(COL_INFO_TYPE, event.item.infoType);
          cv.put(COL_INFO_NAME, event.item.infoName);
          cv.put(COL_INFO_REASON, event.item.infoReason);
          cv.put(COL_INFO_SCENE, event.item.infoScene);
          cv.put(COL_INFO_DESC, event.item.infoDesc);
          cv.put(COL_INFO_COUNT, event.infoCount);
          cv.put(COL_ACTION_TYPE, event.item.actionType);
          cv.put(COL_PRIVACY_CHANNEL, event.item.privacyChannel);
          PLog.i(TAG, ">>insert event:" + event.item.infoName);
          // insert returns -1 instead of throwing on a primary-key conflict, so an event whose
          // aggFlag already exists is skipped without changing the stored row, and the loop goes
          // on.
          database.insert(TABLE_NAME, null, cv);
          cv.clear();
        }
      } catch (Exception e) {
        // An exception stops the loop, and rows inserted before it stay in place.
        PLog.e(TAG, "insert all privacy event error", e);
      } finally {
        if (database != null) {
          database.close();
        }
      }
    }
  }

  /**
   * Same column mapping as insertAll for a single event; a duplicate aggFlag is rejected by insert
   * rather than merged.
   */
  public void insertOne(PrivacyEventInfo event) {
    if (event == null) {
      return;
    }
    synchronized (synLock) {
      SQLiteDatabase database = null;
      try {
        database = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(COL_KEY, event.aggFlag);
        cv.put(COL_EVENT_TIME, event.item.eventTime);
        cv.put(COL_INFO_TYPE, event.item.infoType);
        cv.put(COL_INFO_NAME, event.item.infoName);
        cv.put(COL_INFO_REASON, event.item.infoReason);
        cv.put(COL_INFO_SCENE, event.item.infoScene);
        cv.put(COL_INFO_DESC, event.item.infoDesc);
        cv.put(COL_INFO_COUNT, event.infoCount);
        cv.put(COL_ACTION_TYPE, event.item.actionType);
        cv.put(COL_PRIVACY_CHANNEL, event.item.privacyChannel);
        database.insert(TABLE_NAME, null, cv);
        PLog.i(TAG, ">>insert event:" + event.item.infoName);

      } catch (Exception e) {
        PLog.e(TAG, "insert all privacy event error", e);
      } finally {
        if (database != null) {
          database.close();
        }
      }
    }
  }

  /**
   * Merges an event into the row keyed by its aggFlag. Returns true when a row was updated or
   * inserted, and false on null input, a failed write or any exception.
   */
  public boolean insertOrUpdateInfo(PrivacyEventInfo event) {
    if (event == null) {
      return false;
    }
    boolean res = false;
    ContentValues cv = new ContentValues();
    synchronized (synLock) {
      long resId = 0;
      SQLiteDatabase database = null;
      Cursor cursor = null;
      try {
        database = getReadableDatabase();
        cursor = database.query(TABLE_NAME, COLUMNS, COL_KEY + "=?", new String[]{event.aggFlag},
            null, null, null);
        database = getWritableDatabase();
        // Existing row: only info_count changes, to the stored count plus event.infoCount; for
        // example, stored 3 and incoming 2 give 5, while time, names and other fields keep the
        // values from the first insert.
        if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          cv.put(COL_INFO_COUNT, cursor.getInt(cursor.getColumnIndex(COL_INFO_COUNT))
              + event.infoCount);
          resId = database.update(TABLE_NAME, cv, COL_KEY + " = ?"
              , new String[]{event.aggFlag});
          PLog.i(TAG, ">>update event:" + event.item.infoName);
        } else {
          // No row for this key: all columns are written from the event, with its own count as the
          // starting value.
          cv.put(COL_KEY, event.aggFlag);
          cv.put(COL_EVENT_TIME, event.item.eventTime);
          cv.put(COL_INFO_TYPE, event.item.infoType);
          cv.put(COL_INFO_NAME, event.item.infoName);
          cv.put(COL_INFO_REASON, event.item.infoReason);
          cv.put(COL_INFO_SCENE, event.item.infoScene);
          cv.put(COL_INFO_DESC, event.item.infoDesc);
          cv.put(COL_ACTION_TYPE, event.item.actionType);
          cv.put(COL_PRIVACY_CHANNEL, event.item.privacyChannel);
          cv.put(COL_INFO_COUNT, event.infoCount);
          resId = database.insert(TABLE_NAME, null, cv);
          PLog.i(TAG, ">>insert event:" + event.item.infoName);
        }
      } catch (Exception e) {
        PLog.e(TAG, "insert all privacy event error", e);
      } finally {
        cv.clear();
        if (cursor != null) {
          cursor.close();
        }
        if (database != null) {
          database.close();
        }
      }
      // update returns the number of rows changed and insert the new rowid or -1, so a positive
      // value means the write took effect; resId stays 0 if an exception was thrown.
      res = resId > 0;
    }
    return res;
  }

  /**
   * Overwrites every column of the row with this aggFlag, including info_count, instead of adding
   * to it; when no row matched, the same values are inserted as a new row.
   */
  public void updateInfo(PrivacyEventInfo event) {
    if (event == null) {
      return;
    }
    ContentValues cv = new ContentValues();
    synchronized (synLock) {
      long resId = 0;
      SQLiteDatabase database = null;
      try {
        database = getWritableDatabase();

        cv.put(COL_KEY, event.aggFlag);
        cv.put(COL_EVENT_TIME, event.item.eventTime);
        cv.put(COL_INFO_TYPE, event.item.infoType);
        cv.put(COL_INFO_NAME, event.item.infoName);
        cv.put(COL_INFO_REASON, event.item.infoReason);
        cv.put(COL_INFO_SCENE, event.item.infoScene);
        cv.put(COL_INFO_DESC, event.item.infoDesc);
        cv.put(COL_ACTION_TYPE, event.item.actionType);
        cv.put(COL_PRIVACY_CHANNEL, event.item.privacyChannel);
        cv.put(COL_INFO_COUNT, event.infoCount);
        resId = database.update(TABLE_NAME, cv, COL_KEY + " = ?"
            , new String[]{event.aggFlag});
        if (resId == 0) {
          database.insert(TABLE_NAME, null, cv);
          PLog.i(TAG, ">>insert event:" + event.item.infoName);
        }
      } catch (Exception e) {
        PLog.e(TAG, "update privacy event info error", e);
      } finally {
        cv.clear();
        if (database != null) {
          database.close();
        }
      }
    }
  }

  /**
   * Returns a new list of every stored row. It is empty for an empty table or when opening fails,
   * and it holds the rows read so far if an error occurs mid-scan.
   */
  public List<PrivacyEventInfo> queryAll() {
    synchronized (synLock) {
      List<PrivacyEventInfo> privacyEventInfoList = new ArrayList<>();
      SQLiteDatabase database = null;
      Cursor cursor = null;
      try {
        database = getReadableDatabase();
        cursor = database
            .query(TABLE_NAME, COLUMNS, null, null, null, null, null);

        // getCount is checked first because on an empty cursor moveToFirst leaves no valid row for
        // the do-while body to read.
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            PrivacyEventInfo privacyEventInfo = wrapPrivacyEventInfoByCursor(cursor);
            privacyEventInfoList.add(privacyEventInfo);
          } while (cursor.moveToNext());
        }
      } catch (Exception e) {
        PLog.e(TAG, "Table query error: ", e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        if (database != null) {
          database.close();
        }
      }
      return privacyEventInfoList;
    }
  }

  /**
   * Removes all rows but keeps the table and the database file.
   */
  public void deleteAll() {
    synchronized (synLock) {
      SQLiteDatabase readableDatabase = null;
      try {
        readableDatabase = getReadableDatabase();
        if (readableDatabase != null) {
          readableDatabase.delete(TABLE_NAME, null, null);
        }
      } catch (Exception e) {
        PLog.e(TAG, "Table delete error: ", e);
      } finally {
        if (readableDatabase != null) {
          readableDatabase.close();
        }
      }
    }
  }

  /**
   * Deletes the row whose key column equals the given aggregation key; when no row matches,
   * nothing changes and no error is logged.
   */
  public void deleteOne(String key) {
    synchronized (synLock) {
      SQLiteDatabase readableDatabase = null;
      try {
        readableDatabase = getReadableDatabase();
        if (readableDatabase != null) {
          readableDatabase.delete(TABLE_NAME, COL_KEY + "=?", new String[]{key});
        }
      } catch (Exception e) {
        PLog.e(TAG, "Table delete error: ", e);
      } finally {
        if (readableDatabase != null) {
          readableDatabase.close();
        }
      }
    }
  }

  /**
   * Reads the row at the cursor's current position by column name, so the caller must already have
   * moved the cursor onto a row; count and action type are read as int.
   */
  private PrivacyEventInfo wrapPrivacyEventInfoByCursor(Cursor cursor) {
    String eventTime = cursor.getString(cursor.getColumnIndex(COL_EVENT_TIME));
    String infoType = cursor.getString(cursor.getColumnIndex(COL_INFO_TYPE));
    String infoName = cursor.getString(cursor.getColumnIndex(COL_INFO_NAME));
    String infoReason = cursor.getString(cursor.getColumnIndex(COL_INFO_REASON));
    String infoScene = cursor.getString(cursor.getColumnIndex(COL_INFO_SCENE));
    String infoDesc = cursor.getString(cursor.getColumnIndex(COL_INFO_DESC));
    String privacyChannel = cursor.getString(cursor.getColumnIndex(COL_PRIVACY_CHANNEL));
    int infoCount = cursor.getInt(cursor.getColumnIndex(COL_INFO_COUNT));
    int actionType = cursor.getInt(cursor.getColumnIndex(COL_ACTION_TYPE));
    String aggFlag = cursor.getString(cursor.getColumnIndex(COL_KEY));

    PrivacyEventItem eventItem = new PrivacyEventItem.Builder().infoType(infoType)
        .infoName(infoName).infoReason(infoReason)
        .infoScene(infoScene).infoDesc(infoDesc)
        .eventTime(eventTime)
        .actionType(actionType)
        .privacyChannel(privacyChannel)
        .build();
    // The key and count go on PrivacyEventInfo, and the remaining columns go on the rebuilt item.
    PrivacyEventInfo privacyEventInfo = new PrivacyEventInfo(eventItem, aggFlag, infoCount);
    return privacyEventInfo;
  }

  /**
   * Returns null instead of throwing when the database cannot be opened; the insert, update and
   * query methods then fail inside their try blocks and only log, while the delete methods skip
   * the work.
   */
  @Override
  public SQLiteDatabase getReadableDatabase() {
    SQLiteDatabase database = null;
    try {
      database = super.getReadableDatabase();
    } catch (Exception e) {
      PLog.e(TAG, "[getReadableDatabase] get database failed", e);
    }
    return database;
  }

  /**
   * Same null-on-failure behaviour as getReadableDatabase, for writes.
   */
  @Override
  public SQLiteDatabase getWritableDatabase() {
    SQLiteDatabase database = null;
    try {
      database = super.getWritableDatabase();
    } catch (Exception e) {
      PLog.e(TAG, "[getWritableDatabase] get database failed", e);
    }
    return database;
  }
}
