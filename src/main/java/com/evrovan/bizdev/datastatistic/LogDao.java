/*
 * Room access methods for cached logs: batch insert, read every row, and read rows after a given
 * id in ascending id order.
 */
package com.evrovan.bizdev.datastatistic;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LogDao {

    @Insert
    void insertAll(CacheLog... logs);

    @Query("select * from CacheLog")
    List<CacheLog> getAll();


    /**
     * Strictly greater: passing the last uploaded id returns only rows not yet sent.
     */
    @Query("select * from CacheLog where id > (:lastId) ORDER BY id ASC")
    List<CacheLog> getUnReportLog(int lastId);
}
