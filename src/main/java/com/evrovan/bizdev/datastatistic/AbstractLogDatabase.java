/*
 * Room database declaration with one table, CacheLog, at schema version 1, reached through LogDao.
 */
package com.evrovan.bizdev.datastatistic;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {CacheLog.class},version = 1)
public abstract class AbstractLogDatabase extends RoomDatabase {
    public abstract LogDao logDao();
}
