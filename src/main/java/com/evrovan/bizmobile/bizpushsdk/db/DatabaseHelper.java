/*
 * Owns the push SDK's single SQLite file through OrmLite. The BizPushMsgInfo table is created on
 * first open, and dropped and recreated on any version change, so stored rows are lost on upgrade.
 * Callers get the one shared instance from getHelper and then fetch table DAOs through getDao,
 * which caches them.
 */
package com.evrovan.bizmobile.bizpushsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库 sqlite
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "cbd";
    // sqlite database 保存的数据库的名称
    private static final String TABLE_NAME = "biz-push-sdk.db";
    // 数据库当前版本
    private static final int VERSION = 1;
    /**
     * DAO cache keyed by the entity's simple class name, not its fully qualified name.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, TABLE_NAME, null, VERSION);
    }

    /**
     * 首次创建表时调用；若表存在，则构造方法不再回调此方法
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // 创建表
            TableUtils.createTable(connectionSource, BizPushMsgInfo.class);
        } catch (SQLException e) {
            LogUtils.logE(TAG,"DatabaseHelper=" + e.getMessage());
        }
    }

    /**
     * 由于应用需要，表可能升级，则表需要做相应处理： 1、删除已有表 2、创建表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The true flag makes the drop ignore errors, and onCreate logs rather than throws if
        // creation fails, so an upgrade never throws from here.
        try {
            // 删除表,true代表忽略删除时的错误
            TableUtils.dropTable(connectionSource, BizPushMsgInfo.class, true);
            // 重新创建新的表
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            LogUtils.logE(TAG,"DatabaseHelper=" + e.getMessage());
        }
    }

    /**
     * 以单例模式来创建DatabaseHelper对象
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // The method is already synchronized, so the inner check runs under two locks. The first
        // context passed in fixes the instance, and contexts from later calls are ignored.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取Dao对象 相当于,一个Dao类，管理一个表的操作，比如增删改查
     *
     * @throws java.sql.SQLException
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        // Misses the cache both when the key is absent and when it maps to null; it then asks
        // OrmLite for the DAO and stores it under the simple name.
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }
}
