/*
 * Shows an update prompt with release notes, an update button and an optional cancel view, then
 * downloads and installs the package. Callers set the public fields before showing the dialog, or
 * set them on a shown one and call updateView. Tapping update starts UpdateUtil's download. Its
 * listener callbacks become Messages for UpdateHandler, which runs the progress, success and
 * failure steps on the thread that created the dialog. The downloading flag is shared by both
 * clicks, so cancel and update do nothing while a download runs.
 */
package com.evrovan.bizdev.jordan.component.update;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpdateDialog extends DialogFragment {

    private static final String LOG_TAG = "UpdateDialog";
    private static final int MSG_DOWNLOADING     = 50;
    private static final int MSG_DOWNLOAD_SUCCESS= 51;
    private static final int MSG_DOWNLOAD_FAIL   = 52;

    public boolean canCancel = false;
    public String  downloadUrl = "";
    public String  releaseNote = "";
    /**
     * Expected download size in bytes, 10 MiB unless set. It is handed to UpdateUtil as the
     * divisor for the progress percent.
     */
    public long    fileSize   = 10*1024*1024;

    private View dialogRoot;
    private TextView tvContent;
    private TextView ivCancel;
    private TextView btnUpdate;
    private ProgressBar progressBar;
    private boolean downloading = false;

    private Handler updateHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogDim);
        // Back presses and outside touches do not close the dialog. Only the cancel view can, and
        // only while no download runs.
        setCancelable(false);
        // Created without a Looper argument, so the handler is bound to the thread calling
        // onCreate, where the views may be touched.
        updateHandler = new UpdateHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogRoot = inflater.inflate(R.layout.layout_update, container, false);
        initView(dialogRoot);
        updateView();
        return dialogRoot;
    }

    private void initView(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        tvContent = view.findViewById(R.id.tv_content);
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        ivCancel = view.findViewById(R.id.cancel_btn);
        btnUpdate = view.findViewById(R.id.btn_update);
    }

    /**
     * Pushes the public fields into the views and rebinds both click listeners. It needs the views
     * from initView, so it may only run after onCreateView. An empty releaseNote leaves the
     * layout's own text in place.
     */
    public void updateView() {
        if (StringUtils.isNotEmpty(releaseNote)) {
            tvContent.setText(releaseNote);
        }

        /**
         * 下载时 不能关闭
         */
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading) {
                    return;
                }
                dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedDownload();
            }
        });

        // The update button gets weight 2 when the cancel view is gone and weight 1 when it is
        // shown, so the row is laid out for either case.
        if (!canCancel) {
            ivCancel.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnUpdate.getLayoutParams();
            params.weight = 2;
            btnUpdate.setLayoutParams(params);
        } else {
            ivCancel.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnUpdate.getLayoutParams();
            params.weight = 1;
            btnUpdate.setLayoutParams(params);
        }
    }

    /**
     * 开始下载
     */
    private void proceedDownload() {
        if (downloading) {
            return;
        }
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        showLoading();
        UpdateUtil downloadUtil = UpdateUtil.get();
        // The size goes on the shared UpdateUtil instance, which reads it when the response
        // arrives.
        downloadUtil.fileSize = fileSize; // 设置文件大小
        // OkHttp calls these methods on its own worker thread, except the empty-URL failure, which
        // UpdateUtil reports at once on this thread. Each method therefore only posts a Message
        // and leaves view work to UpdateHandler.
        downloadUtil.download(downloadUrl, dir, new UpdateUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                BizLog.logD(LOG_TAG, "download success");
                updateHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
            }

            @Override
            public void onDownloading(int progress) {
                Message msg = Message.obtain();
                msg.what = MSG_DOWNLOADING;
                msg.arg1 = progress;
                updateHandler.sendMessage(msg);
            }

            @Override
            public void onDownloadFailed() {
                updateHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
            }
        });
    }

    private void showLoading() {
        downloading = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // INVISIBLE rather than GONE keeps the progress bar's space, so the layout does not shift.
        // Clearing the flag lets cancel and update work again.
        downloading = false;
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void downloadSuccess() {
        hideLoading();
        // Passing true lets installApk open the unknown-sources settings screen when install
        // permission is missing, provided getContext is an Activity.
        UpdateUtil.installApk(getContext(), true); // 主动安装
    }

    private void downloadFail() {
        // Only resets the UI, so the user can tap update to try the same URL again.
        hideLoading();
    }

    private void downloadProgress(int progress) {
        progressBar.setProgress(progress);
    }

    static class UpdateHandler extends Handler {

        /**
         * Weak, so queued messages do not keep a closed dialog in memory. Once the dialog is
         * collected, handleMessage drops the message.
         */
        WeakReference<UpdateDialog> dialgRef;

        UpdateHandler(UpdateDialog dialog) {
            dialgRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialgRef.get() == null) {
                return;
            }
            UpdateDialog dialog = dialgRef.get();
            switch (msg.what) {
                case UpdateDialog.MSG_DOWNLOADING:
                    dialog.downloadProgress(msg.arg1);
                    break;

                case UpdateDialog.MSG_DOWNLOAD_SUCCESS:
                    dialog.downloadSuccess();
                    break;

                case UpdateDialog.MSG_DOWNLOAD_FAIL:
                    dialog.downloadFail();
                    break;
            }
        }
    }
}
