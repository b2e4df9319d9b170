/*
 * Runs one recognition session on its own looper thread. run prepares a Looper, creates a
 * MainHandler, shares it with CoreControl and the SpeexEncodeTask session, and posts
 * MSG_START_LISTEN, which starts the session thread and an opening HttpRequestTask. Raw audio from
 * MSG_RECEIVE_RAW_VOICE goes to the handler set through setCallbackHandler. Byte data from
 * MSG_STOP_VOICE is cut into 3000-byte packets and sent as HttpRequestTask jobs on an eight-thread
 * pool. Results, partial results and errors go to CoreControl's listener, and a final result, an
 * error, a quiet quit or a cancel each end in MSG_QUIT, which stops feeding, shuts the pool down
 * and quits the looper.
 */
package com.evrovan.speech.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.net.HttpRequestTask;
import com.evrovan.speech.net.SpeexEncodeTask;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.DeviceIdUtil;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.SpeechResponse;
import com.sohu.inputmethod.voice.encrypt.EncryptIMEInterface;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainProcess implements Runnable {

    private ExecutorService executor = null;
    private CoreControl core = null;
    private int sequence = 0;
    private boolean receiving = false;
    private String appId;
    private String accessKey;
    /**
     * Once set, audio messages and further buffering are ignored. The last packet or stopFeeding
     * sets it, and this class never clears it.
     */
    private boolean rejectVoice = false;
    /**
     * Holds one SpeechResponse slot per possible packet, sized by
     * CustomizeSetting.getMaxAudioTime() and filled in the constructor.
     */
    private SpeechResponse[] chunks = new SpeechResponse[CustomizeSetting.getMaxAudioTime()];
    private boolean useHttps = false;
    private String defaultCity = "北京市";
    private String city = "北京市";
    private String userInfo;
    /**
     * Number of leading bytes in buffer that hold audio not yet sent; it returns to zero after
     * each full or final packet.
     */
    private int bufferedBytes;
    private byte[] buffer;
    private boolean looping = false;
    private Context context;
    public static final int MSG_START_LISTEN = 0;
    public static final int MSG_RECEIVE_RAW_VOICE = 4;
    public static final int MSG_STOP_VOICE = 5;
    public static final int MSG_RECVIEVE_RESULT = 6;
    public static final int MSG_HANDLE_ERROR = 7;
    public static final int MSG_QUIT = 8;
    public static final int MSG_STOP_LISTEN = 3;
    public static final int MSG_PART_RESULT = 9;
    public static final int MSG_QUIT_QUIETLY = 10;

    public static final int SPEEX_FRAME_BYTE_SIZE = 320;
    // size of each audio packet sent in one request
    private static final int PACKET_BYTE_SIZE = 3000;
    private static final int MAX_CONNECED_SERVER_COUNT = 8;
    private int sampleRate;
    private int bitDepth;
    private Handler callbackHandler = null;
    private SpeexEncodeTask session;
    private Handler handler;
    private boolean started = false;
    private String serverUrl;
    private String startTime;
    private int onlineMode;
    private String packageName;
    private String extraParams;
    private int errorCount = 0;
    private String deviceId;
    /**
     * Counts the packets handed to the pool; each count becomes that packet's sequence number,
     * negated for the last one.
     */
    private int audioPacketCount2 = 0;
    private EncryptIMEInterface encryptor = null;
    private byte[] encryptBuffer = new byte[1025];
    private String encryptedParams;
    private int pendingCount = 0;
    private int speechMode = 1;
    SogouAsrSemEngine engine;

    //处理错误
    private void handleError2(int errcode, String msg) {
        LogUtil.log("MainProcess#handleError, errorCode:" + errcode);

        if (core.getRecognizingListener() != null) {
            core.getRecognizingListener().onOnlineAsrSemError(
                    new SpeechError(errcode, msg));
        } else {
            LogUtil.loge("MainProcess # handleError():" + errcode
                    + ", mCore.getRecognizingListener() is empty");
        }
        handler.obtainMessage(MainProcess.MSG_QUIT).sendToTarget();
    }

    //缓存音频
    private void bufferAudio(int sn, byte[] audio) {
        if (rejectVoice) {
            return;
        }
        int left = 0;
        while (bufferedBytes + audio.length - left >= PACKET_BYTE_SIZE) {
            audioPacketCount2++;
            // The count is capped. Passing getMaxAudioTime() - 1 stops the loop, and reaching that
            // value forces sn negative so the stream is treated as ending there.
            if (audioPacketCount2 > CustomizeSetting.getMaxAudioTime() - 1) {
                audioPacketCount2--;
                break;
            }
            if (audioPacketCount2 == CustomizeSetting.getMaxAudioTime() - 1) {
                if (sn > 0)
                    sn = -sn;
            }
            // A packet is last only when sn is negative and the bytes fill it exactly. Then
            // bufferedBytes becomes 0 and the tail step below sends nothing more.
            boolean bLast = ((sn < 0) && ((bufferedBytes + audio.length - left) == PACKET_BYTE_SIZE));
            if (bLast) {
                rejectVoice = true;
            }
            byte[] bytes = new byte[PACKET_BYTE_SIZE];
            System.arraycopy(buffer, 0, bytes, 0, bufferedBytes);
            System.arraycopy(audio, left, bytes, bufferedBytes,
                    PACKET_BYTE_SIZE - bufferedBytes);
            executor.execute(new HttpRequestTask(appId, accessKey, userInfo, startTime,
                    bLast ? -audioPacketCount2 : audioPacketCount2,
                    PACKET_BYTE_SIZE, bytes, false, this, 0,
                    sampleRate, bitDepth, city, extraParams));

            // left advances by the part of audio used to top up the packet, and the held buffer is
            // emptied, so later iterations take whole packets straight from audio.
            left += PACKET_BYTE_SIZE - bufferedBytes;
            bufferedBytes = 0;
        }
        System.arraycopy(audio, left, buffer, bufferedBytes,
                audio.length - left);
        bufferedBytes += audio.length - left;
        if (bufferedBytes != 0 && sn < 0) {// 如果bufferedspeex有数据，且收到的是最后一包数据
            rejectVoice = true;
            // The tail is trimmed to at most one packet. The count rises by one unless already
            // past the cap, and its negation becomes the tail's sequence number.
            if (bufferedBytes > PACKET_BYTE_SIZE) {
                bufferedBytes = PACKET_BYTE_SIZE;
            }
            byte[] bytes = new byte[bufferedBytes];
            System.arraycopy(buffer, 0, bytes, 0, bufferedBytes);
            if (audioPacketCount2 <= CustomizeSetting.getMaxAudioTime() - 1) {
                audioPacketCount2++;
            }
            executor.execute(new HttpRequestTask(appId, accessKey, userInfo, startTime, -audioPacketCount2,
                    bufferedBytes, bytes, false, this, 0, sampleRate, bitDepth, city, extraParams));

            bufferedBytes = 0;
        }
    }

    /**
     * Forwards a raw chunk as message 0 to the callback handler only while the session reports it
     * is running; otherwise the chunk is dropped. When the engine reports the voice has ended, a
     * positive sn is negated so the receiver treats the chunk as the last.
     */
    private void handleRawVoice(int sn, short[] rawAudio) {
        if (callbackHandler != null) {
            if (session.isRunning()) {
                Message msg = callbackHandler.obtainMessage(0);
                if (engine != null) {
                    msg.arg1 = engine.isVoiceEnd() && sn > 0 ? -sn : sn;//正常为正，发送完毕则为负
                } else {
                    msg.arg1 = sn;
                }
                msg.obj = rawAudio;
                msg.sendToTarget();
            }
        }
    }

    /**
     * 处理返回的资源
     *
     * @param bundle
     */
    private void handleReceiveResults2(Bundle bundle) {
        LogUtil.log("MainProcess#handleReceiveResults()");
        if (core.getRecognizingListener() != null) {
            core.getRecognizingListener().onOnlineAsrSemResult(bundle);
        }
        handler.obtainMessage(MainProcess.MSG_QUIT).sendToTarget();
    }

    void handleMessage(Message msg) {

        // Runs on the looper thread. Every message is ignored once looping is false, which
        // MSG_QUIT sets before releasing resources.
        if (!looping) {
            return;
        }

        switch (msg.what) {


            case MSG_HANDLE_ERROR:
                handleError2(msg.arg1, (String) msg.obj);
                break;
            case MSG_PART_RESULT:
                handlePartResult((Bundle) msg.obj);
                break;
            case MSG_QUIT:
                LogUtil.log("MainProcess# receive MSG_QUIT");
                looping = false;
                destroy2();
                // Quitting the looper lets Looper.loop in run return, which ends this thread.
                Looper.myLooper().quit();
                break;
            case MSG_QUIT_QUIETLY:
                handleQuitQuietly(msg.arg1);
                break;
            case MSG_START_LISTEN:
                handleStartListening();
                break;
            case MSG_STOP_LISTEN:
                handleCancelListen2();
                break;
            case MSG_RECEIVE_RAW_VOICE:
                // Audio arriving after the last packet or after stopFeeding is dropped here.
                if (rejectVoice) {
                    LogUtil.loge("MainProcess # receeive msg MSG_RECEIVE_RAW_VOICE, rejectVoiceSpeexData is true, return directly!");
                    break;
                }
                if (msg.obj != null) {
                    handleRawVoice(msg.arg1, (short[]) msg.obj);
                }
                break;
            case MSG_STOP_VOICE:
                byte[] bytes = (byte[]) msg.obj;
                if (bytes == null)
                    break;

                bufferAudio(msg.arg1, bytes);

                break;
            case MSG_RECVIEVE_RESULT:
                // Results are ignored once a cancel or stopFeeding has cleared receiving.
                if (!receiving)
                    break;
                handleReceiveResults2((Bundle) msg.obj);
                break;

            default:
                break;
        }
    }

    private void handlePartResult(Bundle bundle) {
        if (core.getRecognizingListener() != null) {
            core.getRecognizingListener().onOnlineAsrSemPartResult(bundle);
        }
    }

    private void handleQuitQuietly(int quitCode) {
        LogUtil.log("MainProcess#handleQuitQuietly , errorcode:" + quitCode);
        // The quit code is only logged. A listener, if set, gets error -105, and the session then
        // quits.
        if (core.getRecognizingListener() != null) {
            core.getRecognizingListener().onOnlineAsrSemError(
                    new SpeechError(-105,
                            "last packet has no result"));
        }
        handler.obtainMessage(MainProcess.MSG_QUIT).sendToTarget();
    }

    /**
     * 建立请求服务线程
     */
    private void initComponents() {
        session = new SpeexEncodeTask(this, engine);
        // The fixed pool runs at most MAX_CONNECED_SERVER_COUNT packet requests at once and queues
        // the rest.
        executor = Executors.newFixedThreadPool(MAX_CONNECED_SERVER_COUNT); //8
    }

    private void destroy2() {
        LogUtil.log("MainProcess#destroy()");
        // stopFeeding reads session, so it must run before session is nulled. shutdownNow then
        // interrupts running packet tasks and discards queued ones.
        if (session != null) {
            stopFeeding();
            session = null;
        }

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        if (encryptor != null) {
            encryptor.destroy();
        }
    }

    private void prepareResources() {
        // Components are rebuilt only after destroy2 has cleared them; the constructor creates
        // them for the first start.
        if (session == null || executor == null) {
            initComponents();
        }
        startRecognitionThread();
    }


    /**
     * Blocks further audio and results. While the session runs, it also discards audio still
     * queued as message 0 on the callback handler and sends message 1 in its place.
     */
    private void stopFeeding() {
        rejectVoice = true;
        receiving = false;
        if (callbackHandler != null && session.isRunning()) {
            callbackHandler.removeMessages(0);
            if (!callbackHandler.hasMessages(0)) {
                callbackHandler.obtainMessage(1).sendToTarget();
            }
        }
    }

    //http编码流程
    private void startRecognitionThread() {
        new Thread(session).start();
    }

    private void handleStartListening() {
        LogUtil.log("handleStartListening, HandleHTTPRequestTask, sequenceNo==0");
        prepareResources();
        // The opening request carries sequence 0 and no audio, and runs on its own thread rather
        // than the pool.
        Runnable request = new HttpRequestTask(appId, accessKey, userInfo, startTime, 0, 0,
                null, true, this, 0, sampleRate, bitDepth, city, extraParams);
        Thread t = new Thread(request);
        t.start();
    }

    private void handleCancelListen2() {
        LogUtil.log("MainProcess#handleCancelListen()");
        receiving = false;
        // Queued results are removed before the quit so none reach the listener after a cancel.
        handler.removeMessages(MSG_RECVIEVE_RESULT);
        handler.obtainMessage(MainProcess.MSG_QUIT).sendToTarget();

    }

    public String getDefaultCity() {
        return defaultCity;
    }

    public void setSequence(int seq) {
        this.sequence = seq;
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * Prefixes the device id and '&' to the content, so device id d1 with content a=1 becomes
     * d1&a=1. That string is encrypted into encryptBuffer, and the first length characters of the
     * buffer, read as a string, are kept.
     */
    public void encryptParams(String contentWithOutDeviceId) {
        String content = deviceId + "&" + contentWithOutDeviceId;
        int length = encryptor.encryptSource(content.getBytes(),
                encryptBuffer);
        encryptedParams = new String(encryptBuffer).substring(0, length);
    }

    public MainProcess(String appId, String accessKey, CoreControl core, Context context,
                       boolean online, String defaultCity, String city, int sampleRate,
                       int bitDepth, SogouAsrSemEngine engine, String userInfo, String extraParams) {
        this.appId = appId;
        this.accessKey = accessKey;
        this.core = core;
        this.context = context;
        this.defaultCity = defaultCity;
        this.city = city;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
        this.onlineMode = online ? 1 : 0;
        this.userInfo = userInfo;
        this.extraParams = extraParams;
        for (int i = 0; i < CustomizeSetting.getMaxAudioTime(); i++) {
            chunks[i] = new SpeechResponse();
        }
        this.engine = engine;
        // Components are built here, but the handler is created only in run, so getHandler returns
        // null until the thread starts.
        initComponents();
        // One start time is fixed for the whole session and passed to every request.
        startTime = String.valueOf(System.currentTimeMillis());
        bufferedBytes = 0;
        buffer = new byte[PACKET_BYTE_SIZE];
        Arrays.fill(buffer, (byte) 0);
        audioPacketCount2 = 0;
        looping = false;
        sequence = 0;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is read once here and prepended to every encrypted parameter string.
        deviceId = DeviceIdUtil.initDeviceInfo(context, tm);
        encryptor = EncryptIMEInterface.getInterface();

        packageName = this.context.getPackageName();
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public String getCity() {
        return this.city;
    }

    /**
     * Synchronized because encryptBuffer and encryptedParams are shared fields, so each caller
     * reads the value its own encryption produced.
     */
    public synchronized String getEncryptedParams(String contentWithOutDeviceId) {
        encryptParams(contentWithOutDeviceId);
        return this.encryptedParams;

    }

    public void release() {

    }

    @Override
    public void run() {
        // receiving and looping are set before the handler exists, so the first messages are
        // accepted.
        receiving = true;
        looping = true;
        Looper.prepare();
        handler = new MainHandler(this, Looper.myLooper());
        // CoreControl and the session both get this handler; until now their calls found no
        // handler and were dropped.
        core.setHandler(handler);
        session.setOutputHandler(handler);
        // The start message is handled on this thread as soon as the loop begins.
        handler.obtainMessage(MainProcess.MSG_START_LISTEN).sendToTarget();
        Looper.loop();
    }

    public void setSpeechMode(int speechMode) {
        this.speechMode = speechMode;
    }

    public int getSequence() {
        return sequence;
    }

    public void setPendingCount(int size) {
        this.pendingCount = size;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public SpeechResponse[] getChunks() {
        return this.chunks;
    }

    public int getSpeechMode() {
        return this.speechMode;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getOnlineMode() {
        return this.onlineMode;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public String getPackageName() {
        return packageName;
    }


}
