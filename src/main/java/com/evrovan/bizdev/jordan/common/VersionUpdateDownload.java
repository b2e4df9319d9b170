/*
 * Downloads an APK from a given URL into the app's external downloads folder and then starts the
 * system installer. downloadApp checks the network first and asks for confirmation on mobile data.
 * doDownLoad then shows a progress dialog and starts a worker thread. The worker streams the file
 * and posts messages to mHandler, which refreshes the dialog and calls installApk once the stream
 * ends. progress and mText are written by the worker and read by the handler without
 * synchronization.
 */
package com.evrovan.bizdev.jordan.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.DialogUtils;
import com.evrovan.bizdev.jordan.utils.FileUtils;
import com.evrovan.bizdev.jordan.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@Deprecated
public class VersionUpdateDownload {

	/* 更新进度条 */
	private MyDownloadDialog myDownloadDialog;
	private Context mContext;
	private String mDownloadUrl;
	/*显示在dialog的内容 */
	private String mText;
	//Dialog相关常量
	private static final String DIALOG_TITLE = "下载进度";
	private static final String DIALOG_MESSAGE_PREFIX = "正在下载中：";

	/* 是否取消更新 */
	private boolean cancelUpdate = false;
	public final static String TAG = "VersionUpdate";
	private int progress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_PATCH_FINISH = 3;
	/**
	 * The worker writes under this name and installApk reads the same name from the same folder,
	 * so the two must match.
	 */
	private final static String FILE_NAME = "sogou-yingxiao.apk";

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * the worker's messages are handled on that thread, not on the worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:// 正在下载
				myDownloadDialog.setContent(progress, mText);
				break;
			case DOWNLOAD_FINISH:
				//安装APK
				BizLog.LOG_D(TAG, "下载完成，开始安装");
				// Passing true lets installApk open the unknown-sources settings screen when the
				// install permission is missing.
				installApk(mContext, true);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 构造函数
	 * @param context
	 * @param downLoadUrl
	 */
	public VersionUpdateDownload(Context context, String downLoadUrl) {
		this.mContext = context;
		this.mDownloadUrl = downLoadUrl;
	}

	/**
	 * 下载APK
	 */
	public void downloadApp() {
		//检测网络状态
		NetworkUtils.NetworkState state = NetworkUtils.getNetworkState(mContext);
		// With no connection only a toast is shown. On mobile data the download starts only when
		// "是" is tapped. Every other state downloads at once.
		if(state == NetworkUtils.NetworkState.NOTHING){
			DialogUtils.toast(mContext, "当前网络无法连接，请检查网络！", 1000);
		}else if(state == NetworkUtils.NetworkState.MOBILE){
			//移动网络
			DialogUtils.showAlertDialogWithTwoButton(mContext, "下载更新", "非WIFI下会消耗一定流量，是否确定下载？", null, "是", "否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doDownLoad();
				}
			}, null);
			return;
		}else{
			//wifi下载
			doDownLoad();
		}

	}

	/**
	 * 下载具体方法
	 */
	private void doDownLoad(){
		// A new dialog is created on each call, and the worker later dismisses whichever dialog
		// this field holds.
		myDownloadDialog = new MyDownloadDialog(mContext);
		myDownloadDialog.showDownloadDialog(DIALOG_TITLE, DIALOG_MESSAGE_PREFIX, true);
		downloadApkThread downloadApkThread = new downloadApkThread();
		downloadApkThread.start();
	}

	/**
	 * 下载安装包线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
					//获取存储卡的路径
					File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					if (!file.exists()) {
						file.mkdir();
					}
					//创建URL
					String url = mDownloadUrl;
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(6000);
					conn.setRequestMethod("GET");
					// Asking for identity encoding keeps the transfer uncompressed, so
					// getContentLength matches the bytes actually read.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();

					InputStream is = conn.getInputStream();
					try {
					int fileSize = conn.getContentLength();
					// When the server sends no length, 16 MiB (16777216 bytes) is assumed so the
					// percentage and the size text still have a divisor.
					fileSize = (fileSize == -1) ? 16 * 1024 * 1024: fileSize;

					//创建目标文件
					File mFile = FileUtils.getSaveFile(file, FILE_NAME);
					Log.d(TAG, "download file path: " + mFile.getAbsolutePath());
					//创建输出流对象
					FileOutputStream fos = new FileOutputStream(mFile);
					try {
					byte[] buffer = new byte[1024];
					int len;
					int total = 0;
					do {
						len = is.read(buffer);
						total += len;
						// Example: 1572864 bytes read of 16777216 gives 9.375, which is truncated
						// to 9.
						progress = (int) ((float) total / fileSize * 100);
						//将文件格式转化（B->M）保留两位小数
						mText = DIALOG_MESSAGE_PREFIX + (double)(total * 100L / 1024 / 1024) / 100 + "M/" + (double)(fileSize * 100L / 1024 / 1024) / 100 + "M";
						mHandler.sendEmptyMessage(DOWNLOAD);
						// 读取结束才安装，取消时不安装
						if (len <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buffer, 0, len);
					} while (!cancelUpdate);
					} finally {
					// The nested finally blocks close the file, then the input stream and the
					// connection, even when a read or a write throws.
					fos.close();
					}
					} finally {
					is.close();
					conn.disconnect();
					}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after the stream ends, after a cancel, or after any caught exception, so the
			// dialog closes however the transfer ended.
			myDownloadDialog.dismiss();
		}
	}

	/**
	 * 下载补丁包线程
	 */
	private class downloadApkPatchThread extends Thread {
		@Override
		public void run() {
			// Performs the same transfer without progress updates, writes to a separate file name,
			// and posts DOWNLOAD_PATCH_FINISH at end of stream. mHandler handles that message in
			// its default branch.
			try {
				//判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					//获取存储卡的路径
					File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					//创建URL
					String url = mDownloadUrl;
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(6000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();

					InputStream is = conn.getInputStream();
					//获取文件大小
					conn.getContentLength();

					//创建目标文件
					File mFile = FileUtils.getSaveFile(file, "patch_signed_7zip.apk");
					//创建输出流对象
					FileOutputStream fos = new FileOutputStream(mFile);
					byte[] buffer = new byte[1024];
					int len;
					do {
						len = is.read(buffer);
						if (len <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_PATCH_FINISH);
							break;
						}
						fos.write(buffer, 0, len);
					} while (!cancelUpdate);

					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 安装APK
	 * @param context
	 * @param isKeyGuardLock
	 */
	@Deprecated
	public static void installApk(Context context, boolean isKeyGuardLock) {
		File apkFile = FileUtils.getSaveFile(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FILE_NAME);
		Intent install = new Intent(Intent.ACTION_VIEW);
		//判断安卓版本
		if (Build.VERSION.SDK_INT >= 26) {
			try{
				if (context.getPackageManager().canRequestPackageInstalls()) {
					//Android 8.0以上系统适配
					install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// On API 24 and above, a FileProvider content URI is used because sharing a
					// file URI with another app throws. setFlags replaces all flags, so only
					// read-URI permission is granted.
					install.setDataAndType(FileProvider.getUriForFile(context, "com.evrovan.bizdev.jordan.fileProvider", apkFile), "application/vnd.android.package-archive");
					context.startActivity(install);
				} else {
					// When the permission is missing, only a MainActivity context reacts. With
					// isKeyGuardLock true it opens this package's unknown-sources settings under
					// request code 666, and in both cases it shows the toast. Any other context
					// gets nothing.
					if (context instanceof MainActivity) {
						if (isKeyGuardLock) {
							Uri packageUri = Uri.parse("package:" + context.getPackageName());
							Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
							((Activity)context).startActivityForResult(intent, 666);
						}

						Toast.makeText(context, context.getText(R.string.miss_install_permission), Toast.LENGTH_LONG).show();
					}
				}
			}catch(Exception e){
				Log.e(TAG, "install apk failed", e);
			}
		} else if (Build.VERSION.SDK_INT >= 24) {
			//Android 7.0-8.0适配
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			install.setDataAndType(FileProvider.getUriForFile(context, "com.evrovan.bizdev.jordan.fileProvider", apkFile), "application/vnd.android.package-archive");
			context.startActivity(install);
		} else {
			//Android 7.0以下适配
			install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			// Only this pre-24 branch adds FLAG_ACTIVITY_NEW_TASK, which a non-activity context
			// needs in order to start the installer.
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		}
	}
}
