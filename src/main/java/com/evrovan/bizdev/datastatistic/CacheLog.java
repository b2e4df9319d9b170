/*
 * Row of the CacheLog table: an auto-assigned id and one ReportLog stored as JSON text.
 */
package com.evrovan.bizdev.datastatistic;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "CacheLog")
public class CacheLog {
    @PrimaryKey(autoGenerate = true)
    public Integer id; //主键

    @ColumnInfo(name = "log_str")
    public String logStr; //日志
}
