/*
 * Captures 16 kHz mono 16-bit microphone audio on its own thread and streams it to the engine's
 * main handler. run() builds the recorder, starts it, notifies the listener, then reads blocks in
 * a loop. Each block is copied into a fresh array that goes to the listener and, as message 4, to
 * the handler with a rising sequence number. The loop ends on voice end, on the max audio time, on
 * a failed read or when the handler is missing. Errors go out as message 3, and a class lock keeps
 * the static recorder to one task at a time.
 */
package com.evrovan.speech.main;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.listener.AudioStateListener;
import com.evrovan.speech.net.NetworkInfoHelper;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.LogUtil;
import com.tencent.qmethod.protection.monitor.AudioMonitor;

/**
 * 录音任务，读取音频数据并发送给引擎处理线程
 * 
 */
public class AudioTask implements Runnable {
	/**
	 * AudioRecord可用性, 录音机初始化的结果码，0表示可以开始录音
	 */
	private int result = 0;

	/**
	 * These two are never assigned in this class, so NetworkInfoHelper receives null for both.
	 */
	private TelephonyManager telephonyManager;
	private ConnectivityManager connectivityManager;
	private NetworkInfoHelper networkStateMonitor;

	/** 录音通道配置 */
	private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

	/** 采样频率 */
	private int sampleRate = 16000;

	/** 采样大小 */
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/***
	 * 录音状态监听器
	 */
	private AudioStateListener audioStateListener;

	/** 全局变量Context */
	private Context context;

	/** 语义理解引擎 */
	private SogouAsrSemEngine engine;

	/**
	 * Taken from the engine in the constructor, so the engine passed in must not be null; run
	 * clears it at the end together with engine.
	 */
	private Handler handler;

	/** 录音机实例,静态变量,同一时刻只允许调用一个AudioRecord实例 */
	private static AudioRecord audioRecord;

	/** 录音缓冲区大小 */
	private int bufferSize;

	/** audioBuffer 存储每次读取的音频数据 */
	private short[] audioBuffer;

	/**
	 * 为true时不进行录音
	 */
	private boolean muted;

	public AudioTask(boolean reinit, SogouAsrSemEngine engine, Context context,
			AudioStateListener audioStateListener, boolean muted) {
		super();

		this.context = context;
		this.networkStateMonitor = new NetworkInfoHelper(telephonyManager,
				connectivityManager, this.context);
		this.engine = engine;
		this.handler = this.engine.getAsrSemMainHandler();
		this.muted = muted;

		channelConfig = AudioFormat.CHANNEL_IN_MONO;
		sampleRate = 16000;
		audioFormat = AudioFormat.ENCODING_PCM_16BIT;

		this.audioStateListener = audioStateListener;
	}

	/***
	 * 发送错误信息给处理线程
	 * 
	 * @param errorCode
	 * @param message
	 */
	private void sendErrorMessage(int errorCode, String message) {
		// Errors are dropped when there is no handler or engine, or when the engine is no longer
		// working, so a stopped session reports nothing.
		if (handler == null || engine == null || !engine.isAsrEngineWorking())
			return;
		Message m = handler.obtainMessage(3);
		m.arg1 = errorCode;
		m.obj = message;
		m.sendToTarget();
	}

	/**
	 * 录音机初始化
	 * 
	 * @return 录音机是否可用
	 */
	private int initRecorder() {

		// 0 means ready. -115 means no usable minimum buffer size, -116 means the recorder did not
		// initialise, and -104 means the recorder rejected its arguments.
		int resultCode = 0;
		// The recorder is static, so any instance left by an earlier task is released before a new
		// one is built.
		this.releaseRecorder();

		try {
			this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate,
					this.channelConfig, this.audioFormat);

			// 录音机初始化失败
			if (this.bufferSize <= 0) {
				resultCode = -115;
				return resultCode;
			}

			// Floors the size at 4096 bytes. For example, 4096 bytes give audioBuffer 2048
			// samples, which is 128 ms at 16 kHz.
			if (this.bufferSize < 4096)
				this.bufferSize = 4096;
			// 创建AudioRecord并录音

			LogUtil.log(String
					.format("AudioTask # construct AudioRecord,sampleRate:%d, channelConfig:%d, audioFormat:%d, minBufferSize:%d",
							sampleRate, channelConfig, audioFormat, bufferSize));
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					this.sampleRate, this.channelConfig, this.audioFormat,
					this.bufferSize);

			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				resultCode = -116;
				return resultCode;
			}

			// Halved because getMinBufferSize counts bytes and each 16-bit sample takes two.
			this.audioBuffer = new short[this.bufferSize / 2];

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			resultCode = -104;
		}
		return resultCode;
	}

	private void notifyRecordReady() {
		if (this.audioStateListener != null)
			this.audioStateListener.onReadyForSpeech(null);

	}

	/**
	 * AudioRecord释放占用的资源需要以下步骤： 1. 调用audioRecord.stop()方法停止AudioRecord实例的录音。
	 * 2. 调用audioRecord.release()释放AudioRecord的资源。
	 */
	public void releaseRecorder() {
		if (audioRecord != null) {
			try {
				// stop is called only while recording; the release in finally still runs if stop
				// throws IllegalStateException.
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
					audioRecord.stop();
				audioRecord.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				audioRecord.release();
			}
			// Cleared so that the checks in run and the next initRecorder see no recorder.
			audioRecord = null;
		}
	}

	@Override
	public void run() {

		// 如果静音就直接return
		if (this.muted)
			return;

		// The lock is held from initialisation through release, so concurrent tasks never share
		// the static recorder.
		synchronized (AudioTask.class) {
			result = initRecorder();
			if (result != 0) {
				if (handler != null) {
					sendErrorMessage(result,
							"AudioRecord initialize failed, mRecorderAvailable:"
									+ result);
					releaseRecorder();
					return;
				}
			}

			if (audioRecord == null) {
				LogUtil.loge("AudioTask # audiotask is null before startRecording()");
				if (engine != null && engine.isAsrEngineWorking()) {
					sendErrorMessage(-114, "empty AudioRecord instance");
				}
				return;
			}

			// 开始录音
			try {
				AudioMonitor.startRecording(audioRecord);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				sendErrorMessage(-118, "AudioRecord start recording failed");
				releaseRecorder();
				return;
			}

			notifyRecordReady();

			// sn counts successful reads starting at 1; offset totals the samples read so far.
			int sn = 0;
			int offset = 0;
			short[] recorderTmpBuffer;
			while (engine != null && audioBuffer != null
					&& !engine.isVoiceEnd() && audioRecord != null) {
				int size = audioRecord.read(audioBuffer, 0, audioBuffer.length);
				// A zero, negative or oversized read count ends the loop; an error is reported
				// only while the recorder still exists.
				if (audioBuffer != null && size > 0 && size <= audioBuffer.length) {
					// A fresh copy is needed because the next read overwrites audioBuffer while
					// the handler and listener may still hold this block.
					recorderTmpBuffer = new short[size]; // 复制本次读取到的数据
					System.arraycopy(audioBuffer, 0, recorderTmpBuffer, 0, size);
					++sn;

					if (audioStateListener != null) {
						audioStateListener.onRawBufferReceived(recorderTmpBuffer);
					}
					Message m;
					if (handler != null) {
						m = handler.obtainMessage(4);
						m.arg1 = sn;
						m.obj = recorderTmpBuffer;
						offset += size;
						// The limit is in samples: maxAudioTime × 16000. A setting of 10 gives
						// 160000 samples, first reached on the 79th full block of 2048 (161792).
						if (offset >= CustomizeSetting.getMaxAudioTime()
								* sampleRate) {

							LogUtil.loge("AudioTask # record time exceeds maxAudioTime limit");
							engine.stopListening();
							// 序号取负，标记最后一帧
							m.arg1 = -m.arg1;
							m.sendToTarget();
							break;
						} else {
							if (engine.isVoiceEnd()) {
								// Voice end can be set during the read, so the block just read is
								// still sent, as the last frame.
								m.arg1 = m.arg1 > 0 ? -m.arg1 : m.arg1;
								m.sendToTarget();
								break;
							} else {
								m.sendToTarget();
							}
						}

					} else {
						LogUtil.loge("AudioTask # mSogouAsrEngineHandler is null");
						break;
					}

				} else {
					// 当录音相关对象已经释放就不用发送错误了
					if (audioRecord != null) {
						sendErrorMessage(-119, "audio record read data fail");
					}
					break; // 跳出循环
				}
			}// end while loop

			// Runs after every way out of the loop, so the listener always learns of the release
			// once recording has started.
			releaseRecorder();
			if (this.audioStateListener != null) {
				this.audioStateListener.onAudioRecordReleased();
			} else {
				LogUtil.loge("AudioTask # audioStateListener is null");
			}

			engine = null;
			handler = null;
		}
	}

}
