/*
 * Reads a saved crash log from the app's external documents folder, deletes the file and uploads
 * the text with the current user name and a send time. IntentService runs onHandleIntent on a
 * worker thread, so the file read happens off the main thread. onHandleIntent reads and cleans up
 * the file. uploadCrashLog only builds the request fields and subscribes to the submission,
 * logging success or failure.
 */
package com.evrovan.bizdev.jordan.common;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.evrovan.bizdev.jordan.api.errorlogapi.ErrorLogApiManager;
import com.evrovan.bizdev.jordan.model.Result;
import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.FileUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;

public class CrashService extends IntentService {
    private final static String TAG = BizLog.makeLogTag("CrashService");

    public CrashService() {
        super("CrashService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BizLog.logI(TAG, "CrashService Start");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The log file may not exist; a missing file means there is nothing to send.
        File appDir = FileUtils.getSaveFile(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "MobileCRM.crashLog");
        if (appDir != null && appDir.exists()) {

            StringBuilder crashLog = new StringBuilder();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(appDir));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    crashLog.append(line);
                    crashLog.append("\n");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                FileUtils.closeIO(bufferedReader);
            }

            // The file is deleted after reading, whether or not the read succeeded, so a later
            // start does not pick up the same log again.
            appDir.delete();//删除文件

            // Logs of 30 characters or fewer, counting the added newlines, are treated as empty
            // and not uploaded.
            if (crashLog.length() > 30) {
                uploadCrashLog(crashLog.toString());
            }
        }
    }

    private void uploadCrashLog(String crashLog) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // The send time uses the device's default time zone, formatted to the second.
        String sendTime = formatter.format(new Date(date.getTime()));

        String userName = "";
        // If the current user cannot be read, the upload still goes ahead with an empty user name.
        try {
            userName = UserManagerUtils.getCurrentUserJordan().userName;
        }catch (Exception e){
            e.printStackTrace();
        }
        // The result is only logged. A failed submission is not retried, and the log file has
        // already been deleted.
        ErrorLogApiManager.submitCrashLog(userName, crashLog, sendTime).subscribe(new Action1<Result>() {
            @Override
            public void call(Result result) {
                BizLog.logD(TAG, "crash log submit");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                BizLog.logE(TAG, throwable.getMessage());
            }
        });
    }
}
