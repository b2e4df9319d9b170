/*
 * Runs one speech-recognition session on Android. It sends 16-bit audio to an online recognizer
 * with semantics (CoreControl), an offline decoder (PocketApi), or both, as chosen by the Builder
 * mode. The audio is either recorded by an AudioTask and passed through a VadTask, or pushed in by
 * the caller through feedExAudio. Audio and error messages arrive on SogouAsrSemHandler, and
 * dispatchMessage routes them only while asrEngineWorking is true. In the combined mode the
 * callbacks of both recognizers share resultShown, offlineFinished, onlineResult and onlineError,
 * so that once a final result or error has reached the SpeechUserListener later ones are dropped.
 * A caller builds the engine, calls startListening, then stopListening or cancelListening, and
 * finally destroy.
 */
package com.evrovan.speech.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daasuu.bl.R;
import com.evrovan.speech.core.CoreControl;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.AudioListener;
import com.evrovan.speech.listener.AudioStateListener;
import com.evrovan.speech.listener.OnlineAsrListener;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.net.NetworkInfoHelper;
import com.evrovan.speech.offline.sem.OfflineSemJniInterface;
import com.evrovan.speech.pocketapi.PocketApi;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.ArrayLogger;
import com.evrovan.speech.utils.FileOperator;
import com.evrovan.speech.utils.FormatJSONStr;
import com.evrovan.speech.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜狗语音识别、语义引擎。
 */
public class SogouAsrSemEngine implements AudioStateListener, OnlineAsrListener, AudioListener {
    /**
     * Codes carried in Message.what; dispatchMessage acts on codes 3, 4 and 5, and any other code
     * does nothing there.
     */
    public final static int         MSG_READY_FOR_SPEECH = 1;
    public final static int                  MSG_BEGIN_OF_SPEECH    = 2;
    public final static int                     MSG_ERROR                = 3;
    public final static int                     MSG_RECEIVE_RAW_VOICE            = 4;
    public final static int                         MSG_RECEIVE_VAD_PROCESSED_DATA = 5;
    /**
     * Created while the engine is constructed, so the default Handler constructor binds it to the
     * Looper of the constructing thread; the handler holds the engine only weakly.
     */
    final SogouAsrSemHandler asrSemMainHandler = new SogouAsrSemHandler(this);
    final String logTag = "SogouAsrSemEngine";
    /**
     * Both static flags are false here and only read through the static getters; with
     * useModelInResRaw false the constructor loads the offline model file from external storage.
     */
    private static boolean useSemConfigInAsset = false;
    private static boolean  useModelInResRaw   = false;
    final boolean           speexEnabled       = false;
    AudioTask    audioRecordTask;
    VadTask                           vadTask;
    Handler                           vadTaskHandler;
    CoreControl      onlineSemEngine;
    /**
     * Per-session arbitration state for the combined mode. resultShown turns true once a final
     * outcome was delivered, and offlineFinished is set by onOfflineAsrError. onlineResult and
     * onlineError hold an outcome parked until the other recognizer reports, and either may hold
     * an offline result or error despite its name.
     */
    boolean          resultShown;
    boolean offlineFinished;
    String     accessKey;
    String          appId;
    String          packageName;
    SpeechSemResult onlineResult;
    SpeechError         onlineError;
    PocketApi offlineEngine;
    /**
     * Set together with useOnline and useOffline by setAsrMode; useOnline decides whether
     * CoreControl is created and useOffline whether PocketApi is.
     */
    AsrMode asrMode;
    boolean                   useOnline;
    boolean                   useOffline;
    /**
     * Folder under external storage that readOfflineKeyWords searches for the offline_word file.
     */
    final String            offlinePath         = "/sogou/speech/offline/";
    final String            offlineWordFileName = "offline_word";
    private Context           context;
    private String            imeiNo;
    private int               sampleRate;
    private boolean           autoStop;
    private boolean           useExAudio;
    private int               clearHistory;
    private int               needSemantics;
    /**
     * Set by stopRecord and cleared by startListening; while it is true, handleRawBuffer sets
     * rejectVoiceRawData so that dispatchMessage drops later raw buffers.
     */
    private boolean           voiceEnd;
    private String            startTime;
    private int               readTimeout;
    private boolean           rejectVoiceRawData;
    private boolean           rejectVoiceSpeexData;
    private FileOutputStream  rawAudioStream;
    private FileOutputStream  vadAudioStream;
    private FileOutputStream  speexAudioStream;
    private String            cityName;
    private String            lastIntent;
    private String            netType;
    /**
     * Gate for dispatchMessage, handleVadData and feedExAudio: audio and messages are discarded
     * while it is false.
     */
    private boolean           asrEngineWorking;
    private String[] offlineKeyWords = new String[] {};
    SpeechUserListener speechUserListener;

    /**
     * 初始化语音识别帮助类。
     *
     * @param builder Builder 对象
     */
    public SogouAsrSemEngine(Builder builder) {
        this.speechUserListener = builder.listener;
        this.context = builder.context;
        useExAudio = builder.useExAudio;
        autoStop = builder.isAutoStop;
        clearHistory = builder.clearHistory;
        needSemantics = builder.needSemantics;
        cityName = builder.CityName;
        lastIntent = builder.lastIntent;
        // setOtherParams must run before VadTask and CoreControl are created, because they receive
        // sampleRate and imeiNo; setAsrMode must run before the useOnline and useOffline checks
        // below.
        setOtherParams(context);
        setAsrMode(builder.mode);
        asrEngineWorking = false;

        CustomizeSetting.setLatitude(builder.latitude);
        CustomizeSetting.setLongitude(builder.longitude);

        // With external audio no recorder is made and the caller's data reaches the recognizers
        // through feedExAudio; a VadTask is still created either way.
        if (!useExAudio) {
            audioRecordTask = new AudioTask(true, this, context, this, useExAudio);
        }
        vadTask = new VadTask(SogouAsrSemEngine.this, sampleRate);
        resetState();
        getApplicationMetaData(context);

        if (useOnline) {
            this.onlineSemEngine = new CoreControl(this.context, autoStop, builder.clearHistory, builder.needSemantics,
                    builder.useExAudio, builder.CityName, this, imeiNo, builder.lastIntent);
            this.onlineSemEngine.setRecognizingListener(this);
        }
        if (useOffline) {
            if (useModelInResRaw) {
                offlineEngine = new PocketApi(this.context, R.bool.abc_action_bar_embed_tabs);
            } else {
                String strModelFile = Environment.getExternalStorageDirectory() + File.separator +
                        "sogou/speech/offline/" + "model.awb";
                offlineEngine = new PocketApi(this.context, strModelFile);
            }
            offlineEngine.setListener(this);
            // Failures go through onOfflineAsrError, which sets offlineFinished. In OFFLINE mode
            // the error reaches the listener at once; in the combined mode nothing is pending yet,
            // so it is parked in onlineError. Semantic init runs only after ASR init succeeded,
            // giving code -205 or -206.
            if (initOfflineAsrEngine(this.context) < 0) {
                SpeechError error = new SpeechError(-205, "offline asr init failed");
                this.onOfflineAsrError(error);
            } else if (OfflineSemJniInterface.initOfflineSem(this.context, builder.forceInitOfflineSemFiles) < 0) {
                SpeechError error = new SpeechError(-206, "offline sem init failed");
                this.onOfflineAsrError(error);
            }
        }
    }

    /**
     * 计算音量大小。
     *
     * @param shortData 原始的音频数据
     * @return 音量的 db
     */
    private double calculateVolume(short shortData[]) {
        // Volume is the mean absolute sample value, floored at 1, turned into 20·log10. For
        // samples {100, -300} the mean is 200, giving about 46.0; all-zero samples give 0, and
        // null or empty input returns 0.
        if (shortData == null || 0 == shortData.length) {
            return 0;
        }
        double volume;
        double shortsTmp = 0;
        for (short shortsE : shortData) {
            shortsTmp += Math.abs(shortsE);
        }

        shortsTmp = shortsTmp / shortData.length;
        // The floor keeps log10 from yielding a negative value or -Infinity for near-silent
        // buffers.
        if (shortsTmp <= 1) {
            shortsTmp = 1;
        }

        volume = Math.log10(shortsTmp) * 20;
        return volume;
    }

    /**
     * 初始化离线识别模块（内部包含离线语法的初始化）。
     *
     * @param context Context 对象
     * @return 初始化结果
     */
    private int initOfflineAsrEngine(Context context) {
        // Key words are loaded and passed to setNames before initApi and initDecoder. The method
        // returns -1 at the first failing step and 0 only when both succeed.
        LogUtil.log("initOfflieAsrEngine");
        String[] words = readOfflineKeyWords();
        ArrayLogger.logArray(words, " offline key words");
        setOfflineKeyWords(words);
        String strInfo;
        if (offlineEngine.initApi() < 0) {
            strInfo = "PocketAPI # initAPI() failed";
            LogUtil.loge(strInfo);
            return -1;
        } else {
            if (offlineEngine.initDecoder() < 0) {
                strInfo = "Failed to init Offline Decoder";
                LogUtil.loge(strInfo);
                return -1;
            }
        }
        return 0;
    }

    /**
     * 重置状态。
     */
    private void resetState() {
        // Called only from the constructor; startListening clears the same fields except
        // offlineFinished.
        resultShown = false;
        offlineFinished = false;
        onlineResult = null;
        onlineError = null;
    }

    /**
     * 设置识别模式。
     *
     * @param mode AsrMode 中的可选值
     */
    private void setAsrMode(int mode) {
        LogUtil.log("input mode number:" + mode);
        // Any value other than 1, 2 or 100 is replaced by the combined mode, so input 3 becomes
        // ONLINE_OFFLINE and the switch default is never reached.
        if (mode != AsrMode.ONLINE_OFFLINE.getValue() && mode != AsrMode.ONLINE.getValue() && mode != AsrMode.OFFLINE.getValue()) {
            LogUtil.loge("illegal asr mode, use default online_offline mode");
            mode = AsrMode.ONLINE_OFFLINE.getValue();
        }
        // The case labels must equal the AsrMode values (1, 2, 100), or no mode and no use flags
        // get set.
        switch (mode) {
            case 1:
                this.asrMode = AsrMode.ONLINE_OFFLINE;
                useOnline = true;
                useOffline = true;
                break;
            case 2:
                this.asrMode = AsrMode.ONLINE;
                useOnline = true;
                useOffline = false;
                break;
            case 100:
                this.asrMode = AsrMode.OFFLINE;
                useOnline = false;
                useOffline = true;
                break;
            default:
                break;
        }
    }

    /**
     * 处理全局错误。
     *
     * @param errorCode 错误代码
     * @param errMsg    错误详细信息
     */
    private void handleGlobalError(int errorCode, String errMsg) {
        // Errors posted as MSG_ERROR reach the listener as a SpeechError built from the message's
        // arg1 and obj.
        LogUtil.loge("SogouAsrSemEngine # handleGlobalError, errorCode:" + errorCode + ", errMsg:" + errMsg + "");
        if (speechUserListener != null) {
            speechUserListener.onError(new SpeechError(errorCode, errMsg));
        } else {
            LogUtil.loge("SogouAsrSemEngine # handleGlobalError, speechUserListener is null");
        }
    }

    /**
     * 处理原始 buffer。
     *
     * @param sn       序列号
     * @param buffer16 原始 buffer
     */
    private void handleRawBuffer(final int sn, final short[] buffer16) {
        // The buffer that arrives after stopRecord is still processed, but setting this flag makes
        // dispatchMessage drop every later raw buffer until startListening.
        if (voiceEnd) {
            rejectVoiceRawData = true;
        }
        // The listener gets the unfiltered buffer and its volume before any VAD processing.
        if (speechUserListener != null) {
            speechUserListener.onRawBufferReceived(buffer16);
            speechUserListener.onVolumeChanged(calculateVolume(buffer16));
        }
        if (this.vadTaskHandler != null && vadTask.isRunning()) {
            Message vadMsg = this.vadTaskHandler.obtainMessage(0);
            // Once stopping has begun, a positive sequence number is sent negated, so sn 12
            // becomes -12; zero or negative numbers pass unchanged.
            vadMsg.arg1 = (sn > 0 && voiceEnd ? -sn : sn);
            vadMsg.obj = buffer16;
            vadMsg.sendToTarget();
        } else {
            LogUtil.loge(String.format("%s # mVadTaskHandler == null || !mVadTask.isThreadRunning()", logTag));
        }
    }

    /**
     * 设置离线的关键词。
     *
     * @param words 离线关键词
     */
    private void setOfflineKeyWords(String[] words) {
        // Null or empty input, or no offline engine, leaves the decoder's current names unchanged.
        if (words == null || words.length == 0 || offlineEngine == null) return;
        offlineEngine.setNames(words);
    }

    /**
     * onReadyForSpeech 被调用后，通知语音识别可以开始讲话。
     */
    private void notifyReadyForSpeech() {
        if (speechUserListener != null) {
            speechUserListener.onReadyForSpeech();
        }
    }

    /**
     * 处理经过 VAD 处理后的音频数据。
     *
     * @param sn            序列号
     * @param vadProcessBuf 录音数据
     */
    private void handleVadData(final int sn, final short[] vadProcessBuf) {
        // The same VAD-processed buffer and sequence number go to every recognizer that exists;
        // nothing is fed while the engine is not working.
        if (asrEngineWorking && vadProcessBuf != null && vadProcessBuf.length != 0) {
            LogUtil.log(String.format("handleReceiveVadData, sn:%d, vaddata.length:%d", sn, vadProcessBuf != null ? vadProcessBuf.length : 0));
            if (onlineSemEngine != null) {
                onlineSemEngine.feedInnerAudioData(vadProcessBuf, sn);
            }
            if (offlineEngine != null) {
                offlineEngine.putData2(vadProcessBuf, vadProcessBuf.length, sn);
            }
        }
    }

    /**
     * 消息分发。
     *
     * @param msg           消息对象
     * @param localEngineRef SogouAsrSemEngine 类
     */
    private static void dispatchMessage(Message msg, SogouAsrSemEngine localEngineRef) {
        // Once asrEngineWorking is false, for example after cancelListening, every queued message
        // is dropped, including errors.
        if (!localEngineRef.asrEngineWorking) return;
        switch (msg.what) {
            case MSG_RECEIVE_RAW_VOICE:
                // rejectVoiceSpeexData is also checked, and either flag rejects the buffer.
                if (localEngineRef.rejectVoiceRawData || localEngineRef.rejectVoiceSpeexData) {
                    LogUtil.log("SogouAsrSemEngine # receeive msg MSG_RECEIVE_RAW_VOICE, rejectVoiceRawData or rejectVoiceSpeexData is true, return directly!");
                } else if (msg.obj != null) {
                    localEngineRef.handleRawBuffer(msg.arg1, (short[]) msg.obj);
                }
                break;
            case MSG_RECEIVE_VAD_PROCESSED_DATA:
                localEngineRef.handleVadData(msg.arg1, (short[]) msg.obj);
                break;
            case MSG_ERROR:
                localEngineRef.handleGlobalError(msg.arg1, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    public static boolean isUseModelInResRaw() {
        return useModelInResRaw;
    }

    public static boolean isUseSemConfigInAsset() {
        return useSemConfigInAsset;
    }

    /**
     * 取消识别。
     */
    public void cancelListening() {
        // Both recognizers are cancelled before recording is stopped, and clearing the working
        // flag last makes the handler discard messages still queued.
        if (this.onlineSemEngine != null) {
            this.onlineSemEngine.cancelListening();
        }
        if (this.offlineEngine != null) {
            this.offlineEngine.cancel2();
        }
        this.stopRecord();
        asrEngineWorking = false;
    }

    /**
     * 以下为调试代码，音频 debug 文件。
     */
    public void createAudioFiles() {
        // Creates raw, vad and speex folders and opens one stream in each, all named with the same
        // timestamp. A FileNotFoundException leaves the remaining streams unopened; shutAudioFiles
        // closes them and saveAudioToFile writes to them.
        String path = Environment.getExternalStorageDirectory() + "/research/voice/";
        String rawPath = path + "raw/";
        String vadPath = path + "vad/";
        String speexPath = path + "speex/";
        File rawFile = new File(rawPath);
        File vadFile = new File(vadPath);
        File speexFile = new File(speexPath);
        if (!rawFile.exists()) {
            FileOperator.createDirectory(rawPath, true);
        }
        if (!vadFile.exists()) {
            FileOperator.createDirectory(vadPath, true);
        }
        if (!speexFile.exists()) {
            FileOperator.createDirectory(speexPath, true);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String nowTime = sdf.format(new Date());
        try {
            this.rawAudioStream = new FileOutputStream(new File(rawPath + nowTime));
            this.vadAudioStream = new FileOutputStream(new File(vadPath + nowTime));
            this.speexAudioStream = new FileOutputStream(new File(speexPath + nowTime));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源。
     */
    public void destroy() {
        // Stops recording and releases both recognizers; asrEngineWorking is left unchanged.
        this.stopRecord();
        if (this.onlineSemEngine != null) {
            this.onlineSemEngine.release();
        }
        if (this.offlineEngine != null) {
            this.offlineEngine.destroy3();
        }
    }

    /**
     * 上层服务传入外部音频数据。
     *
     * @param audioData 音频数据
     */
    public void feedExAudio(byte[] audioData) {
        if (audioData == null || audioData.length == 0) return;
        // Two bytes make one sample, read in the device's native byte order; an odd trailing byte
        // is ignored, so 5 bytes give 2 samples.
        short[] shortData = new short[audioData.length / 2];
        ByteBuffer.wrap(audioData).order(ByteOrder.nativeOrder()).asShortBuffer().get(shortData);
        feedExAudio(shortData);
    }

    /**
     * 上层服务传入外部音频数据。
     *
     * @param data short 类型的音频数据
     */
    public void feedExAudio(short[] data) {
        // Accepted only while working and only for an engine built with external audio. Online
        // gets the data through feedAudioData instead of the VAD path, and offline gets a fixed
        // sequence number of 1.
        if (asrEngineWorking && data != null && data.length != 0 && useExAudio) {
            LogUtil.log(String.format("feedExAudio, data.length:%d", data == null ? 0 : data.length));
            if (onlineSemEngine != null) {
                onlineSemEngine.feedAudioData(data);
            }
            if (offlineEngine != null) {
                offlineEngine.putData2(data, data.length, 1);
            }
        }
    }

    /**
     * 输入自定义名称词汇，并重新初始化离线识别。
     *
     * @param words 自定义名称词汇
     */
    public void feedSelfDefineNames(String[] words) {
        // The current offline decoder is destroyed before new names are set and the API and
        // decoder are initialized again. Failures are only logged, and with empty input the names
        // stay unchanged although the decoder is still rebuilt.
        if (offlineEngine != null) {
            offlineEngine.destroy3();
        }
        setOfflineKeyWords(words);
        if (offlineEngine == null) {
            return;
        }
        if (offlineEngine.initApi() < 0) {
            LogUtil.loge("PocketApi # initAPI failed in feedSelfDefineNames");
        } else {
            if (offlineEngine.initDecoder() < 0) {
                LogUtil.loge("PocketApi # initDecoder failed in feedSelfDefineNames");
            }
        }
    }

    /**
     * 读取 manifest.xml 里面的键值对。
     *
     * @param context Context 对象
     */
    public void getApplicationMetaData(Context context) {
        // Reads the app id and access key from the manifest meta-data. A missing step logs and
        // returns, leaving earlier values in place, while an unknown package only prints the stack
        // trace.
        if (context == null) {
            LogUtil.loge("CoreControl # context is null, cannot getApplicationMetaData");
            return;
        }
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                LogUtil.loge("CoreControl # appInfo is null");
                return;
            }
            android.os.Bundle applicationMetaData = appInfo.metaData;
            if (applicationMetaData == null) {
                LogUtil.loge("CoreControl # applicationMetaData is null");
                return;
            }
            appId = applicationMetaData.getString("com.speech.sogou.appid");
            accessKey = applicationMetaData.getString("com.speech.sogou.accesskey");
            packageName = context.getPackageName();
            // the access key is masked so that it never ends up in the log
            LogUtil.log(String.format("CoreControl # appid=%s, accesskey=%s, mPackageName:%s", appId,
                    TextUtils.isEmpty(accessKey) ? accessKey : "***", packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内部消息处理器。
     *
     * @return SogouAsrSemHandler 对象
     */
    public SogouAsrSemHandler getAsrSemMainHandler() {
        return asrSemMainHandler;
    }

    /**
     * 获取设备 IMEI 号。
     *
     * @return imei 号
     */
    public String getImeiNo() {
        return imeiNo;
    }

    /**
     * 获取网络类型。
     *
     * @return mNetType
     */
    public String getNetType() {
        return netType;
    }

    /**
     * 获取读超时时间。
     *
     * @return mReadTimeout
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * 获取开始记录的时间戳。
     *
     * @return mStartTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * 获取 VAD Handler 对象。
     *
     * @return mVadTaskHandler
     */
    public Handler getmVadTaskHandler() {
        return vadTaskHandler;
    }

    /**
     * 获取引擎工作状态。
     *
     * @return asrEngineWorking 工作状态，布尔值
     */
    public boolean isAsrEngineWorking() {
        return asrEngineWorking;
    }

    /**
     * 获取 AutoStop 值。
     *
     * @return mAutoStop
     */
    public boolean isAutoStop() {
        return autoStop;
    }

    /**
     * 获取 VoiceEnd 值。
     *
     * @return mVoiceEnd
     */
    public boolean isVoiceEnd() {
        return voiceEnd;
    }

    @Override
    public void onAudioRecordReleased() {
        if (speechUserListener != null) {
            speechUserListener.onAudioRecordReleased();
        }
    }

    @Override
    public void onOfflineAsrError(SpeechError error) {
        // offlineFinished is set before any check, even when offline is unused, so a later online
        // result or error is delivered without waiting.
        LogUtil.loge(String.format("%s # onOfflineAsrError errorcode:%s", logTag, String.valueOf(error)));
        offlineFinished = true;
        if (!useOffline) return;
        if (asrMode == AsrMode.OFFLINE) {
            if (speechUserListener != null) {
                this.speechUserListener.onError(error);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, mSpeechUserListener is null, cannot call onError");
            }
            return;
        }
        // In the combined mode a parked result is delivered first, then a parked error; if neither
        // exists this error is parked in onlineError.
        if (!resultShown) {
            if (onlineResult != null) {
                resultShown = true;
                if (speechUserListener != null) {
                    this.speechUserListener.onResult(onlineResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrError, mSpeechUserListener is null, cannot call onResult");
                }
            } else if (onlineError != null) {
                resultShown = true;
                if (speechUserListener != null) {
                    this.speechUserListener.onError(onlineError);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrError, mSpeechUserListener is null, cannot call Error");
                }
            } else {
                this.onlineError = error;
            }
        } else {
            LogUtil.log("onOfflineAsrError # isWholeRessultOrErrorShowed == true, return");
        }
    }

    @Override
    public void onOfflineAsrResult(String offlineResult, float confidence) {
        LogUtil.log(String.format("onOfflineAsrResult # offlineResult:%s, confidence:%f", offlineResult, confidence));
        if (!useOffline) {
            LogUtil.log("useOffline == false, return from onOfflineAsrResult");
            return;
        }
        String offlineSemantics = null;
        // Offline semantics are computed only when needSemantics is 1 and the recognized text is
        // non-empty; otherwise the result carries null semantics.
        if (needSemantics == 1 && !TextUtils.isEmpty(offlineResult)) {
            offlineSemantics = OfflineSemJniInterface.obtainSemResultFromText
                    (OfflineSemJniInterface.getModelFolder(), offlineResult);
            LogUtil.log("offline semantics:" + offlineSemantics);
        }
        List<String> content = new ArrayList<>();
        content.add(offlineResult);
        // The offline text is wrapped as the single candidate of a SpeechSemResult.
        SpeechSemResult speechSemOfflineResult = new SpeechSemResult(0, 1, "", content, offlineSemantics);
        if (asrMode == AsrMode.OFFLINE) {
            if (speechUserListener != null) {
                this.speechUserListener.onResult(speechSemOfflineResult);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, mSpeechUserListener is null, cannot call onResult");
            }
            return;
        }
        // Priority in the combined mode: an offline result with semantics is delivered at once;
        // otherwise a parked result wins. If an error is parked, this offline result is delivered
        // even without semantics, and with nothing pending it is parked in onlineResult. A later
        // online result without semantics then finds it and is delivered in its place.
        if (!resultShown) { // should output result
            if (!TextUtils.isEmpty(speechSemOfflineResult.getSemanticResult())) {
                resultShown = true;
                if (speechUserListener != null) {
                    this.speechUserListener.onResult(speechSemOfflineResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, mSpeechUserListener is null, cannot call onResult");
                }
            } else if (onlineResult != null) {
                resultShown = true;
                if (speechUserListener != null) {
                    this.speechUserListener.onResult(onlineResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, mSpeechUserListener is null, cannot call onResult");
                }
            } else if (onlineError != null) {
                resultShown = true;
                if (speechUserListener != null) {
                    this.speechUserListener.onResult(speechSemOfflineResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, mSpeechUserListener is null, cannot call onResult");
                }
            } else {
                this.onlineResult = speechSemOfflineResult;
            }
        } else {
            LogUtil.log("onOfflineAsrResult # isWholeRessultOrErrorShowed == true, return");
        }
    }

    /**
     * Partial offline results are ignored.
     */
    @Override
    public void onOfflineAsrResult(String partialResult, int startSegNum, int endSegNum, float confidence) {
    }

    @Override
    public void onOnlineAsrSemError(SpeechError error) {
        LogUtil.loge(String.format("%s # onOnlineAsrSemError errorcode:%s", logTag, String.valueOf(error)));
        if (!useOnline) {
            LogUtil.log("useOnline == false, return from onOnlineAsrSemError");
            return;
        }
        // A null error is ignored, so no state changes.
        if (error == null) return;
        if (asrMode == AsrMode.ONLINE) {
            if (speechUserListener != null) {
                this.speechUserListener.onError(error);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemError, mSpeechUserListener is null, cannot call onError");
            }
            return;
        }
        // Once offline has failed, the online error is delivered directly. Otherwise a parked
        // result is delivered instead, or the error is parked. Example: offline init failed, then
        // the online request fails, and the listener gets the online error.
        if (!resultShown) {
            // should output error info
            if (offlineFinished) {
                resultShown = true;
                if (speechUserListener != null) {
                    this.speechUserListener.onError(error);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemError, mSpeechUserListener is null, cannot call onError");
                }
            } else {
                if (onlineResult != null) {
                    resultShown = true;
                    if (speechUserListener != null) {
                        this.speechUserListener.onResult(onlineResult);
                    } else {
                        LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemError, mSpeechUserListener is null, cannot call onError");
                    }
                } else {
                    onlineError = error;
                }
            }
        } else {
            LogUtil.log("onOnlineAsrSemError # isWholeRessultOrErrorShowed == true, return");
        }
    }

    @Override
    public void onOnlineAsrSemPartResult(android.os.Bundle partResults) {
        // Partial results are forwarded in every mode, even after a final outcome was shown.
        LogUtil.loge(String.format("%s # part result displayContent after parse:%s", logTag, parseResult(partResults)));
        SpeechSemResult speechSemPartResult = new SpeechSemResult(partResults);
        if (speechUserListener != null) {
            this.speechUserListener.onPartResult(speechSemPartResult);
        }
    }

    @Override
    public void onOnlineAsrSemResult(android.os.Bundle results) {
        if (!useOnline) {
            LogUtil.log("useOnline == false, return from onOnlineAsrSemResult");
            return;
        }
        parseResult(results);
        SpeechSemResult speechSemResult = new SpeechSemResult(results);
        if (asrMode == AsrMode.ONLINE) {
            if (speechUserListener != null) {
                this.speechUserListener.onResult(speechSemResult);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, mSpeechUserListener is null, cannot call onResult");
            }
            return;
        }
        // In the combined mode this result is delivered if offline has failed, or if it carries
        // semantics. Otherwise it is parked when nothing is pending, or delivered in place of an
        // already parked result.
        if (!resultShown) {
            // should output result
            if (offlineFinished) {
                resultShown = true;
                if (speechUserListener != null) {
                    this.speechUserListener.onResult(speechSemResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, mSpeechUserListener is null, cannot call onResult");
                }
            } else if (!TextUtils.isEmpty(speechSemResult.getSemanticResult())) {
                resultShown = true;
                if (speechUserListener != null) {
                    this.speechUserListener.onResult(speechSemResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, mSpeechUserListener is null, cannot call onResult");
                }
            } else {
                if (onlineResult == null) {
                    onlineResult = speechSemResult;
                } else {
                    resultShown = true;
                    if (speechUserListener != null) {
                        this.speechUserListener.onResult(speechSemResult);
                    } else {
                        LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, mSpeechUserListener is null, cannot call onResult");
                    }
                }
            }
        } else {
            LogUtil.log("onOnlineAsrSemResult # isWholeRessultOrErrorShowed == true, return");
        }
    }

    @Override
    public void onRawBufferReceived(short[] buffer) {
        if (speechUserListener != null) {
            this.speechUserListener.onRawBufferReceived(buffer);
        }
    }

    @Override
    public void onReadyForSpeech(android.os.Bundle params) {
        notifyReadyForSpeech();
    }

    /**
     * 语义结果解析。
     *
     * @param results onSemResult 返回的语义结果
     * @return 语义结果集合
     */
    public String parseResult(Bundle results) {
        // Builds display text from the bundle. With status 2, amount 1 and content ["打开空调"], it
        // returns "打开空调 \n" followed by "semantic_result:" and the formatted JSON.
        StringBuffer sb = new StringBuffer();
        int flag = results.getInt("status");
        int amount = results.getInt("amount");

        sb.append("status:" + flag + "\n");
        sb.append("amount:" + amount + "\n");

        StringBuffer displayContent = new StringBuffer();
        // Candidates are listed only when status is above 1 and there is at least one.
        if (flag > 1 && amount > 0) {
            sb.append("content:\n");
            ArrayList<String> resultList = results.getStringArrayList("content");
            for (int i = 0; i < resultList.size(); i++) {
                sb.append(resultList.get(i) + " ");
                displayContent.append(resultList.get(i) + " ");
            }
            sb.append("\n");
            displayContent.append("\n");
        }

        // Semantics are appended only for status 2; an empty semantic string returns right after
        // the label, and invalid JSON is logged and leaves only the label.
        if (flag == 2 && amount > 0) {
            String semantics = results.getString("semantic_result");
            displayContent.append("semantic_result:");
            if (TextUtils.isEmpty(semantics)) {
                return displayContent.toString();
            }
            JSONObject json = null;
            try {
                json = new JSONObject(semantics);
                try {
                    String jsonInFormat = FormatJSONStr.format(json.toString());
                    displayContent.append(new String(jsonInFormat.getBytes("utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                LogUtil.loge("parsing semantics res json error:" + e1);
            }
        }
        return displayContent.toString();
    }

    /**
     * 读取离线语法关键词文件。
     */
    public String[] readOfflineKeyWords() {
        // Returns an empty array when the folder is missing (it is then created) or when the
        // offline_word file does not exist.
        ArrayList<String> words = new ArrayList<>();
        BufferedReader inputReader = null;
        try {
            String dirPath = Environment.getExternalStorageDirectory() +
                    offlinePath;
            File f = new File(dirPath);
            if (!f.exists()) {
                f.mkdirs();
                LogUtil.loge("offline asr key word directory not exists");
                return words.toArray(new String[] {});
            }
            LogUtil.log("offlne config file:" + dirPath + offlineWordFileName);
            File offlineKeyWordFile = new File(dirPath + offlineWordFileName);
            if (!offlineKeyWordFile.exists()) {
                LogUtil.loge("offline asr key word config file not exists");
                return words.toArray(new String[] {});
            }
            inputReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(offlineKeyWordFile), "utf-8"));
            String line;
            // Whitespace-only lines are skipped, but other lines are kept untrimmed, so "  空调 "
            // keeps its spaces.
            while ((line = inputReader.readLine()) != null) {
                if (TextUtils.isEmpty(line.trim()))
                    continue;
                words.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return words.toArray(new String[] {});
    }

    /**
     * 将录音数据保存至文件系统中。
     *
     * @param audioData 录音数据
     * @param fos       文件输出流
     */
    public void saveAudioToFile(short[] audioData, FileOutputStream fos) {
        // Each sample becomes two little-endian bytes, so 160 samples write 320 bytes.
        if (audioData == null || audioData.length == 0 || fos == null) return;
        byte[] bytes = new byte[audioData.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(audioData);
        try {
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置引擎工作状态。
     *
     * @param asrEngineWorking 引擎工作状态
     */
    public void setAsrEngineWorking(boolean asrEngineWorking) {
        this.asrEngineWorking = asrEngineWorking;
    }

    /**
     * 设置网络状态。
     *
     * @param netType 网络状态
     */
    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * 设置网络状态等。
     *
     * @param context Context 对象
     */
    public void setOtherParams(Context context) {
        // Derives the network name, the read timeout, the device id and the start timestamp from
        // the context; a null context leaves them all unset.
        if (context == null) return;

        TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfoHelper netInfoProvider = new NetworkInfoHelper(telephoneManager,
                connect, context);
        String netWorkType = netInfoProvider.getNetworkName();
        setNetType(netWorkType);
        setReadTimeout(netInfoProvider.getNetworkTypeFromName(netWorkType));

        // The sample rate is always 16000 here, and the constructor passes it to VadTask.
        this.sampleRate = 16000;
        this.imeiNo = netInfoProvider.getDeviceId();
        this.startTime = String.valueOf(System.currentTimeMillis());
        LogUtil.log(String.format("startTime:%s, imeiNo:%s, sample rate:%d, readTimeout:%d",
                startTime, imeiNo, sampleRate, readTimeout));
    }

    /**
     * 设置读超时。
     *
     * @param networkType 网络类型
     */
    public void setReadTimeout(int networkType) {
        // Unknown networks get 8000, EDGE and UMTS get 9000, and every other type gets 10000.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                readTimeout = 8000;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                readTimeout = 9000;
                break;
            default:
                readTimeout = 10000;
                break;
        }
    }

    /**
     * 设置 speechUserListener。
     *
     * @param speechUserListener SpeechUserListener 对象
     */
    public void setSpeechUserListener(SpeechUserListener speechUserListener) {
        this.speechUserListener = speechUserListener;
    }

    /**
     * 设置 VAD Task Handler。
     *
     * @param vadTaskHandler VAD Task Handler
     */
    public void setmVadTaskHandler(Handler vadTaskHandler) {
        this.vadTaskHandler = vadTaskHandler;
    }

    /**
     * 关闭所有音频文件。
     * 调试代码。
     */
    public void shutAudioFiles() {
        if (this.rawAudioStream != null) {
            try {
                this.rawAudioStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.vadAudioStream != null) {
            try {
                this.vadAudioStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.speexAudioStream != null) {
            try {
                this.speexAudioStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始音频录音机、VAD 录音机。
     * 开始在线语音识别、语义服务。
     * 开始离线语音识别。
     */
    public void startListening() {
        // Per-session flags are cleared before the working flag is raised and the threads start,
        // so the first buffers are neither rejected nor dropped.
        resultShown = false;
        onlineResult = null;
        onlineError = null;
        voiceEnd = false;
        rejectVoiceRawData = false;
        this.asrEngineWorking = true;
        if (audioRecordTask != null) {
            Thread audioRecordThread = new Thread(audioRecordTask);
            audioRecordThread.start();
        }
        if (vadTask != null) {
            Thread vadTaskThread = new Thread(vadTask);
            vadTaskThread.start();
        }
        if (this.onlineSemEngine != null) {
            this.onlineSemEngine.startListening();
        }
        // Offline decoding starts only while offlineFinished is false; this method does not reset
        // that flag.
        if (this.offlineEngine != null && !offlineFinished) {
            this.offlineEngine.start2();
        }
    }

    /**
     * 停止识别（录音机、VAD 录音机等）。
     */
    public void stopListening() {
        LogUtil.log("SogouAsrSemEngine # stopListening()");
        // Recording stops first, then online stops and offline goes idle, and the listener hears
        // onEndOfSpeech last.
        stopRecord();
        if (this.onlineSemEngine != null) {
            this.onlineSemEngine.stopListening2();
        }
        if (this.offlineEngine != null) {
            this.offlineEngine.onIdle();
            if (useExAudio) {
                // For external audio, ten zero samples with sequence number -10 are pushed to the
                // offline decoder after onIdle.
                short[] data = new short[10];
                offlineEngine.putData2(data, data.length, -10);
            }
        }
        if (speechUserListener != null) {
            speechUserListener.onEndOfSpeech();
        }
    }

    /**
     * 停止录音机。
     */
    public void stopRecord() {
        // Only sets voiceEnd; handleRawBuffer turns it into a negative sequence number and into
        // rejecting later raw data.
        voiceEnd = true;
    }

    /**
     * The numeric values are what the Builder's mode setter takes and what setAsrMode switches on.
     */
    enum AsrMode {
        /* Recognizing the speech both online and offline */
        ONLINE_OFFLINE(1),
        /* Recognizing the speech only online */
        ONLINE(2),
        /* Recognizing the speech only offline */
        OFFLINE(100),;

        /**
         * Every constant passes its own value; the default of 1 applies only through the
         * no-argument constructor.
         */
        int value = 1;

        AsrMode() {
        }

        AsrMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Defaults: online-only mode, auto stop on, semantics and history clearing set to 1, built-in
     * recorder, city 北京 with matching coordinates, empty last intent.
     */
    public static class Builder {
        private boolean              isAutoStop          = true;
        private final Context        context;
        private int                  clearHistory        = 1;
        private int                  needSemantics       = 1;
        private boolean              useExAudio          = false;
        private String               CityName            = "北京";
        private double               longitude           = 116.46;
        private double               latitude            = 39.92;
        /**
         * The default is online-only, so offline files are touched only when mode 1 or 100 is set.
         */
        private int                  mode                = AsrMode.ONLINE.getValue();
        private boolean              forceInitOfflineSemFiles = false;
        private String               lastIntent          = "";
        private final SpeechUserListener listener;

        public Builder(Context context, SpeechUserListener listener) {
            this.listener = listener;
            this.context = context;
        }

        public SogouAsrSemEngine build() {
            return new SogouAsrSemEngine(this);
        }

        /**
         * 输入城市名称。
         *
         * @param cityname 城市名称
         */
        public Builder city(String cityname) {
            this.CityName = cityname;
            return this;
        }

        public Builder clearHistory(int clearHistory) {
            this.clearHistory = clearHistory;
            return this;
        }

        public Builder forceOfflineSemInit(boolean forceInitOfflineSemFiles) {
            this.forceInitOfflineSemFiles = forceInitOfflineSemFiles;
            return this;
        }

        /**
         * 设置是否自动停止，默认为 true。
         *
         * @param isAutoStop 是否自动停止
         */
        public Builder isAutoStop(boolean isAutoStop) {
            this.isAutoStop = isAutoStop;
            return this;
        }

        public Builder lastIntent(String lastIntent) {
            this.lastIntent = lastIntent;
            return this;
        }

        /**
         * 设置经纬度。
         *
         * @param longitude 经度
         * @param latitude  纬度
         */
        public Builder longitudeAndLatitude(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
            return this;
        }

        /**
         * 设置识别模式，默认是在线识别。
         *
         * @param mode AsrMode.OFFLINE 表示本地, ASRMode.ONLINE_OFFLINE 表示混合
         */
        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder needSemantics(int needSemantics) {
            this.needSemantics = needSemantics;
            return this;
        }

        public Builder useExternalAudio(boolean useExAudio) {
            this.useExAudio = useExAudio;
            return this;
        }
    }

    /**
     * 内部消息管理器。
     */
    static class SogouAsrSemHandler extends Handler {
        WeakReference<SogouAsrSemEngine> mReference;

        /**
         * A weak reference keeps queued messages from holding the engine in memory.
         */
        public SogouAsrSemHandler(SogouAsrSemEngine localEngine) {
            mReference = new WeakReference<SogouAsrSemEngine>(localEngine);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the engine has been collected, the message is logged and dropped.
            SogouAsrSemEngine localEngineRef = mReference.get();
            if (localEngineRef == null) {
                LogUtil.log("SogouAsrSemEngine # localEngineRef == null, cannot handle local msg:" + msg.what);
            } else {
                SogouAsrSemEngine.dispatchMessage(msg, localEngineRef);
            }
        }
    }
}
