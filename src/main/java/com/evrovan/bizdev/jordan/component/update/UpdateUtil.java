/*
 * Downloads an update package to a fixed file name, installs it, starts the update check service,
 * and turns that check's result Intent into an UpdateDialog. One lazily created instance holds a
 * single OkHttpClient and the fileSize used for progress. UpdateDialog sets fileSize, then calls
 * download, and on success calls installApk, which rebuilds the same path from the external
 * downloads directory and FILE_NAME.
 */
package com.evrovan.bizdev.jordan.component.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.FileUtils;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.SystemUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateUtil {
    private static final String FILE_NAME = "sogou-yingxiao.apk";

    /**
     * Divisor in bytes for the progress percent. It is a field of the shared instance, so
     * whichever value was set last before a response arrives is the one used.
     */
    public long fileSize = 10*1024*1024;

    private UpdateUtil() {
    }

    private static volatile UpdateUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to other
     * threads. The second null check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static UpdateUtil get() {
        if (downloadUtil == null) {
            synchronized(UpdateUtil .class) {
                if (downloadUtil == null) {
                    downloadUtil = new UpdateUtil();
                }
            }
       }
        return downloadUtil;
    }

    public void download(final String url, final File saveDir, final OnDownloadListener listener) {
        // A URL that StringUtils judges empty fails at once, on the calling thread, before any
        // request is made.
        if (StringUtils.isEmpty(url)) {
            listener.onDownloadFailed();
            return;
        }
        Request request = new Request.Builder().url(url).build();
        // enqueue returns immediately. The callbacks below run on an OkHttp worker thread, so
        // listeners must hand off any UI work themselves.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long total = fileSize;
                long sum = 0;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        listener.onDownloadFailed();
                        return;
                    }
                    File file = FileUtils.getSaveFile(ensureDir(saveDir), FILE_NAME);
                    if (file.exists()) {
                        file.delete();
                    }
                    is = response.body().byteStream();

                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The percent is bytes read so far over fileSize, not over the real
                        // content length. For example, with the 10 MiB default, 2621440 bytes read
                        // gives 2621440 / 10485760 * 100 = 25. The listener is called once per
                        // chunk of up to 2048 bytes.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * mkdir creates only the last directory level, and its boolean result is not checked. A
     * failure therefore surfaces when the file is opened.
     */
    private File ensureDir(File saveDir) {
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        return saveDir;
    }

    /**
     * Returns the text after the last slash, or the whole string when there is none, since
     * lastIndexOf gives -1. For example, a/b/app.apk gives app.apk, and a URL ending in a slash
     * gives an empty string.
     */
    public static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Starts the system package installer on the file that download wrote. A null context does
     * nothing.
     */
    public static void installApk(Context context, boolean goSettings) {
        if (context == null) {
            return;
        }
        File savedir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apkfile = FileUtils.getSaveFile(savedir, FILE_NAME);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android O the app must be allowed to request package installs. Without that
        // permission the install intent is not sent. An Activity is sent to the settings screen
        // for it when goSettings is true. A non-Activity context falls through and nothing starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                boolean allowInstall = context.getPackageManager().canRequestPackageInstalls();
                if (allowInstall) {
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, "com.evrovan.bizdev.jordan.fileProvider", apkfile);
                    i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    context.startActivity(i);
                } else if (context instanceof Activity){
                    if (goSettings) {
                        // 客户设置开启此权限
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        ((Activity) context).startActivityForResult(intent, 666);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.evrovan.bizdev.jordan.fileProvider", apkfile);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(i);
        } else {
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            context.startActivity(i);
        }
    }

    /**
     * Starts UpdateService from an Activity and ignores other contexts. On MainActivity, this
     * method sets checkingUpdate and returns early while it is true, so a second call does not
     * start another check. The flag is not cleared here.
     */
    public static void runUpdateService(Context context, boolean isClick) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (context instanceof MainActivity) {
            if (((MainActivity) context).checkingUpdate) { // 正在更新中
                return;
            } else {
                ((MainActivity) context).checkingUpdate = true; // 更新检查状态
            }
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, UpdateService.class);
        if (isClick) {
            intent.putExtra("isClick", true);
        }
        activity.startService(intent);
    }

    /**
     * Expects an Intent whose extras are non-null and carry the update fields. The dialog is
     * offered only when versionCode is above the installed one. Otherwise a manual check (isClick)
     * gets a toast saying the app is already current.
     */
    public static void checkParamThenDownload(Context context, Intent data) {
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        // A screen under the one that asked (e.g. MainActivity under About) hears the broadcast too
        // but can no longer show a dialog.
        if (activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        int versionCode = data.getExtras().getInt("versionCode");
        boolean isClick = data.getExtras().getBoolean("isClick");
        int forceUpdate = data.getExtras().getInt("forceUpdate");
        String downloadUrl = data.getExtras().getString("downloadUrl");
        String releaseNote = data.getExtras().getString("releaseNote");
        long fileSize = data.getExtras().getLong("fileSize", 10*1024*1024);

        if (versionCode > SystemUtils.getAppVersionCode()) {
            // Looking up the tag keeps one dialog per Activity: a shown dialog is updated in place
            // and redrawn with updateView, otherwise a new one is filled and shown. A forceUpdate
            // of 1 makes it non-cancelable, and any other value allows cancel.
            Fragment dialogFragment = activity.getSupportFragmentManager().findFragmentByTag("update_dialog");
            if (dialogFragment != null) {
                UpdateDialog dialog = (UpdateDialog) dialogFragment;
                if (forceUpdate == 1) {
                    dialog.canCancel = false;
                } else {
                    dialog.canCancel = true;
                }
                dialog.downloadUrl = downloadUrl;
                dialog.releaseNote = releaseNote;
                dialog.fileSize = fileSize;
                dialog.updateView();
            } else {
                UpdateDialog dialog = new UpdateDialog();
                if (forceUpdate == 1) {
                    dialog.canCancel = false;
                } else {
                    dialog.canCancel = true;
                }
                dialog.downloadUrl = downloadUrl;
                dialog.releaseNote = releaseNote;
                dialog.fileSize = fileSize;
                dialog.show(activity.getSupportFragmentManager(), "update_dialog");
            }
        } else if (isClick) {
            ToastUtil.showJordanToast(activity, "当前已经是最新版本");
        }
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
