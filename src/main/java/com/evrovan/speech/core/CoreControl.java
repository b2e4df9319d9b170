/*
 * Front end of a recognition session. It reads an app id and access key from the manifest. On each
 * startListening it creates a fresh MainProcess, runs it on its own thread, and forwards audio,
 * cancel and release requests to it as messages on the handler MainProcess creates. Every
 * forwarding method checks that the MainProcess exists, has its handler and is still looping, so
 * calls made before its looper starts or after it quits are dropped. External audio gets a running
 * sequence number that turns negative on the last chunk, and the public control methods are
 * synchronized on this instance.
 */
package com.evrovan.speech.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.listener.AudioListener;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.net.NetworkInfoHelper;
import com.evrovan.speech.utils.ErrorReporter;
import com.evrovan.speech.utils.LogUtil;

public class CoreControl {

    private MainProcess mainProcess;

    SogouAsrSemEngine engine;

    String userInfo;

    String extraParams;

    private int sampleRate;

    private int bitDepth;

    private boolean useExternalAudio;

    private Context context;

    private String accessKey;

    private String appId;

    /**
     * This is always true, so every MainProcess is built in online mode (onlineMode 1).
     */
    private final boolean online = true;

    private String defaultCity = "北京市";

    private String city = "北京市";

    private Handler handler;

    private double latitude = 0.0D;

    private double longitude = 0.0D;

    private int sequenceNo;

    private boolean enableVad;

    private AudioListener recognizingListener;

    private ConnectivityManager connectivityManager;

    public AudioListener getRecognizingListener() {
        return this.recognizingListener;
    }

    /**
     * Reads the two manifest meta-data strings into appId and accessKey. A null context, missing
     * application info or missing meta-data bundle leaves both fields as they were, and a missing
     * key gives null.
     */
    public void loadAppMetaData(Context context) {
        if (context == null) {
            LogUtil.loge("CoreControl # context is null, cannot getApplicationMetaData");
            return;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                LogUtil.loge("CoreControl # appInfo is null");
                return;
            }
            Bundle applicationMetaData = appInfo.metaData;
            if (applicationMetaData == null) {
                LogUtil.loge("CoreControl # applicationMetaData is null");
                return;
            }
            appId = applicationMetaData.getString("com.speech.sogou.appid");
            accessKey = applicationMetaData.getString("com.speech.sogou.accesskey");
            LogUtil.log(String.format("CoreControl # appid=%s", this.appId));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setRecognizingListener(AudioListener listener) {
        this.recognizingListener = listener;
    }

    /**
     * The fields below are set only when appId and accessKey are both non-empty and the context is
     * non-null; otherwise the constructor returns with the fields at their defaults.
     */
    public CoreControl(Context context, boolean enableVad, int sampleRate, int bitDepth, boolean useExternalAudio, String city, SogouAsrSemEngine engine, String userInfo, String extraParams) {
        this.loadAppMetaData(context);
        if (this.appId != null && !this.appId.equals("")) {
            if (this.accessKey != null && !this.accessKey.equals("")) {
                if (context == null) {
                    return;
                }
                this.context = context;
                this.city = city;
                this.enableVad = enableVad;
                this.sampleRate = sampleRate;
                this.bitDepth = bitDepth;
                this.useExternalAudio = useExternalAudio;
                this.engine = engine;
                this.userInfo = userInfo;
                this.extraParams = extraParams;
                String voicePath = Environment.getExternalStorageDirectory().getPath();
                this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // ErrorReporter.errorFileDir is static, so the reporter is set up once per
                // process, rooted at the external storage path and the package name. If it is
                // still null afterwards, a toast asks for the directory.
                if (ErrorReporter.errorFileDir == null) {
                    ErrorReporter.init(voicePath, context.getPackageName());
                }
                if (ErrorReporter.errorFileDir == null) {
                    Toast.makeText(context, "Please set network_audio_err_file_dir", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
        }
    }

    public synchronized void feedAudioData(short[] audio) {
        this.feedAudioDataWithFlag(audio, false);
    }

    /**
     * The caller supplies the sequence number, so sequenceNo is left untouched, and null or empty
     * audio is ignored.
     */
    public synchronized void feedInnerAudioData(short[] audio, int innerSn) {
        if ((audio != null) && (audio.length != 0)) {
            if ((mainProcess != null) && (mainProcess.getHandler() != null) && mainProcess.isLooping()) {
                LogUtil.log(String.format("CoreControl#feedInnerAudioData, innerSn:%d, len:%d",
                        innerSn, audio != null ? audio.length : 0));
                mainProcess.getHandler().obtainMessage(MainProcess.MSG_RECEIVE_RAW_VOICE, innerSn, -1, audio).sendToTarget();
            } else {
                LogUtil.loge("CoreControl # feedInnerAudioData returns cause mp == null || mp.getmLocalHandler() == null ||  mp.isThreadRunning() == false");
            }
            return;
        }
    }

    public synchronized void feedAudioDataWithFlag(short[] audio, boolean isLast) {
        if ((audio == null) || (audio.length == 0)) {
            return;
        }
        if ((mainProcess != null) && mainProcess.getHandler() != null && mainProcess.isLooping()) {
            // Numbers start at 1 because startListening resets sequenceNo to 0. When isLast is set
            // the number is negated, so a third and final chunk is sent as -3, marking the end of
            // the stream for MainProcess.
            sequenceNo++;
            if (isLast) {
                if (sequenceNo > 0) {
                    sequenceNo = -this.sequenceNo;
                }
                LogUtil.log("feed last audio chip, sequence no:" + sequenceNo);
            }
            LogUtil.log(String.format("CoreControl#feedAudioData, exSn:%d, isLast:%b, len:%d",
                    sequenceNo, isLast, audio.length));
            mainProcess.getHandler().obtainMessage(MainProcess.MSG_RECEIVE_RAW_VOICE, sequenceNo, -1, audio).sendToTarget();
        }
    }

    public synchronized void stopListening2() {
        LogUtil.log("CoreControl#stopListening(), useExternalAudio:" + useExternalAudio);
        if (this.useExternalAudio) {
            // With external audio, stopping means feeding a zero-filled frame of
            // SPEEX_FRAME_BYTE_SIZE samples flagged as last, so the stream ends on a negative
            // sequence number. Without it, the call goes to mainProcess.release().
            this.feedAudioDataWithFlag(new short[MainProcess.SPEEX_FRAME_BYTE_SIZE], true);
        } else if (mainProcess != null) {
            mainProcess.release();
        }
    }

    public synchronized void cancelListening() {
        if ((mainProcess != null) && (mainProcess.getHandler() != null) && mainProcess.isLooping()) {
            // MSG_STOP_LISTEN makes MainProcess drop queued results and then quit its loop.
            mainProcess.getHandler().obtainMessage(MainProcess.MSG_STOP_LISTEN).sendToTarget();
        }
    }

    public synchronized void startListening() {
        // With no connection, the listener gets error -111 and no session is created.
        if (!NetworkInfoHelper.isNetworkConnected(connectivityManager)) {
            recognizingListener.onOnlineAsrSemError(new SpeechError(-111, "network is not available"));
            return;
        }
        LogUtil.log("POST URL:http://open.speech.example");
        sequenceNo = 0;
        // Each call builds a new MainProcess from the stored settings and replaces any earlier
        // reference. Its handler exists only once the new thread reaches run.
        this.mainProcess = new MainProcess(appId, accessKey, this, context, online, defaultCity, city, sampleRate, bitDepth, engine, userInfo, extraParams);
        try {
            new Thread(mainProcess).start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    public synchronized void release() {
        if ((mainProcess != null) && (mainProcess.getHandler() != null) && mainProcess.isLooping()) {
            // Queued messages are cleared first so the quit message is handled next rather than
            // after pending audio.
            mainProcess.getHandler().removeCallbacksAndMessages(null);
            mainProcess.getHandler().obtainMessage(MainProcess.MSG_QUIT).sendToTarget();
        }
        mainProcess = null;
        handler = null;
        // With the listener cleared, later callbacks inside a MainProcess that is still running
        // find no listener and skip reporting.
        recognizingListener = null;
    }
}
