/*
 * Deduplicates incoming push messages by uuid. dealWithMsg looks for a stored BizPushMsgInfo row
 * with the same uuid through the shared DatabaseHelper, and inserts the message only when none is
 * found.
 */
package com.evrovan.bizmobile.bizpushsdk.db;

import com.j256.ormlite.stmt.QueryBuilder;
import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;

import java.sql.SQLException;

public class BizPushMsgInfoDaoUtil {
    private static String TAG = "cbd";
    
    public static boolean dealWithMsg(BizPushMsgInfo msgInfo) {
        DatabaseHelper helper = DatabaseHelper.getHelper(PushConstant.getCtx());
        try {
            QueryBuilder<BizPushMsgInfo, Long> queryBuilder = helper.getDao(BizPushMsgInfo.class).queryBuilder();
            queryBuilder.where().eq("uuid", msgInfo.getUuid());
            BizPushMsgInfo biz = queryBuilder.queryForFirst();
            if (biz != null) {
                return false;
            } else {
                helper.getDao(BizPushMsgInfo.class).create(msgInfo);
                return true;
            }
        } catch (SQLException e) {
            LogUtils.logE(TAG,"BizPushMsgInfoDaoUtil="+e.getMessage());
        }
        // Reached only after a logged SQLException, so a database error looks the same as a
        // duplicate: both return false.
        return false;
    }
}
