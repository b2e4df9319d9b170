/*
 * Background job that sends cached logs not yet uploaded. It reads the last uploaded id from
 * preferences, loads later rows from the database and posts them in batches of ten, moving the
 * stored id forward after each accepted batch. Any exception ends the job as failed, leaving the
 * cursor at the last accepted batch.
 */
package com.evrovan.bizdev.datastatistic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.evrovan.bizdev.crmnetwork.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class LogUploadWorker extends Worker {

    private static final String TAG = "LogUploader";
    public LogUploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try{
            uploadLogs();
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        }
     }

    private void uploadLogs() throws Exception {
        List<ReportLog> reportLogList = new ArrayList<ReportLog>();
        int lastLogId = SPUtils.getInteger(DataSDKConst.KEY_LAST_LOG_ID);
        List<CacheLog> logList = DataStatisticSDK.getSingleton().getLogDatabase().logDao().getUnReportLog(lastLogId);

        if (logList == null || logList.size() == 0) {
            return;
        }
        int count = 0;
        int saveId = 0;
        Gson gson = new Gson();
        // 每攒够10条上报一次
        for (CacheLog cl : logList) {
            // A batch goes out when the eleventh row is reached. Example: ids 1 to 23 after cursor
            // 0 send 1–10 (cursor 10), 11–20 (cursor 20), then 21–23 after the loop (cursor 23). A
            // rejected batch stops the run, so later rows wait for the next run.
            if (count > 9) {
                ApiResult<Object> obj = StatisticLogApiManager.uploadLogs(reportLogList);
                if (obj != null && obj.getSuccess()) {
                    SPUtils.setValue(DataSDKConst.KEY_LAST_LOG_ID, saveId);
                } else {
                    return;
                }
                reportLogList.clear();
                count = 0;
                saveId = 0;
            }
            // Gson calls ReportLog's no-arg constructor before filling fields, so fields absent
            // from the stored JSON take current values.
            reportLogList.add(gson.fromJson(cl.logStr,ReportLog.class));
            count++;
            // Tracks the highest id in the current batch; rows arrive in ascending order, so this
            // ends as the batch's last id.
            if (cl.id > saveId) {
                saveId = cl.id;
            }
        }
        // 最后不足10条的一批
        if (count > 0) {
            ApiResult<Object> obj = StatisticLogApiManager.uploadLogs(reportLogList);
            if (obj != null && obj.getSuccess()) {
                SPUtils.setValue(DataSDKConst.KEY_LAST_LOG_ID, saveId);
            }
        }
    }
}
