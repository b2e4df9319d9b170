/*
 * Runs voice-activity detection on its own Looper thread. run() prepares the Looper, installs a
 * VadTaskHandler, hands it to the engine and then loops. Audio frames arrive as message 0 with a
 * sequence number in arg1, and message 1 quits the loop. Each frame with a positive number goes
 * through Detectwav, which reports voice end or timeout and yields the slice that is sent to the
 * engine handler as message 5. Once voice has ended, that number is negated, engine.stopListening
 * is called and a stop message is queued for this thread.
 */
package com.evrovan.speech.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.Detectwav;
import com.evrovan.speech.utils.LogUtil;

/**
 * vad 检测任务
 * 
 */
public class VadTask implements Runnable {

	/**
	 * 当前线程正在运行标志位
	 */
	private boolean running = false;


	/**
	 * vad检测中使用该类进行静音消除和检测
	 */
	private Detectwav detector;
	private SogouAsrSemEngine engine;
	/**
	 * Samples per 20 ms frame, for example 16000 × 0.02 = 320. The same size is used to read
	 * slices back from the detector.
	 */
	private int frameSize;

	/** vad检测到的采集结果 */
	private Detectwav.DetectResult vadResult;

	/** 设置vad的线程变量，用于向vad发送消息 */
	private Handler vadHandler;

	/**
	 * 采样率
	 */
	private int sampleRate;

	/** vad引擎是否检测到语音结束 */
	private boolean voiceEnd;

	/**
	 * asr engine 的处理线程持有句柄,该字段在实例化的时候就被赋值
	 */
	private Handler engineHandler;

	public VadTask(SogouAsrSemEngine SEngine, int sampleRate) {
		// With a null engine the constructor returns at once and leaves every field unset.
		if (SEngine == null) {
			LogUtil.loge("VadTask constructor, sae is empty, construct VadTask failed, ");
			return;
		}

		this.sampleRate = sampleRate;
		// 1帧的时间为20ms
		frameSize = (int) (this.sampleRate * 0.02);
		voiceEnd = false; // 检测语音结束标志初始化

		this.engine = SEngine;
		this.engineHandler = this.engine.getAsrSemMainHandler();
		// Besides its fixed tuning values, the detector receives the max audio time setting and
		// the engine's auto-stop flag.
		this.detector = new Detectwav(16, this.sampleRate,
				(int) (this.sampleRate * 0.02), (int) (this.sampleRate * 0.01),
				8192, 4 * 4 * 128, 0.8, 0.995, 0.96, 0.99, 2.2, 2.5, 3.0, 4.0,
				512, 8, CustomizeSetting.getMaxAudioTime(),
				this.engine.isAutoStop());
		this.running = false;
	}

	/**
	 * 处理audiotask传输的结构化消息
	 * 
	 * @param msg
	 *            携带的消息对象
	 */
	void dispatchMessage(Message msg) {
		// Messages that arrive before run sets the flag, or after a stop message, are dropped.
		if (this.running != true) {
			LogUtil.loge("VadTask not running ,return");
			return;
		}
		switch (msg.what) {
		case 0:
			if (this.voiceEnd == false) {
				int sn = msg.arg1;
				preprocess3((short[]) msg.obj, sn);
				if (this.voiceEnd == true) {// 结束vad检测任务
					// Queued audio frames are discarded, so the stop message is the next one
					// handled.
					this.vadHandler.removeMessages(0);// 清除待处理的音频消息
					Message msg2 = this.vadHandler
							.obtainMessage(1);
					msg2.sendToTarget();
				}
			}
			break;

		// 结束消息循环
		case 1: {
			// Called on this Looper's own thread, which ends Looper.loop in run.
			Looper.myLooper().quit();
			this.running = false;
			LogUtil.log("VadTask # receive MSG_STOP, set isThreadRunning to false");
		}
			break;
		}
	}

	/***
	 * 调用vad进行检测，得到检测结束标志和去除静音数据
	 * 
	 * @param pcm
	 *            原始音频数据
	 * @return 去除静音片段后的数据
	 */
	private short[] detectVoice(short[] pcm) {

		int lengthLeft = pcm.length;

		this.vadResult = this.detector.detect(pcm, lengthLeft);
		LogUtil.log(String.format("wavVadDetectorRes:%s",
				vadResult));
		
		// 检测语音结束标志
		this.voiceEnd = this.vadResult.voiceEnded;
		if (this.voiceEnd) {
			LogUtil.loge("voiceEnd detected in vad");
			this.engine.stopListening();
		}

		if (this.vadResult.timedOut) {
			reportSpeechTimeout();
			LogUtil.loge("handleSilentSpeexData called, wavVadDetectorRes.m_quit_silently in vad()");
		}
		// The detector's output is read back in frameSize pieces; preprocess3 drops a null or
		// empty return.
		return this.detector.readSlice(this.frameSize); // 读出固定长度大小的数据

	}

	/**
	 * 上报语音超时错误
	 */
	private void reportSpeechTimeout() {
		// Like the error path in AudioTask, nothing is sent once the engine has stopped working.
		if (this.engineHandler == null || this.engine == null
				|| !this.engine.isAsrEngineWorking())
			return;
		final Message m = this.engineHandler
				.obtainMessage(3);
		m.arg1 = -106;
		m.obj = "speech time out error";
		m.sendToTarget();

	}

	/**
	 * 处理一帧音频数据，序号大于0时先进行vad检测，再将结果发送给引擎处理线程
	 *
	 * @param rawdata
	 *            一帧原始的音频数据
	 * @param sn
	 *            帧序号
	 */
	public void preprocess3(short[] rawdata, int sn) {
		if (rawdata == null) {
			LogUtil.loge("rawdata == null in preprocess()");
			return;
		}

		// 只有大于0的序号才能调用VAD(sn > 0)
		if (sn > 0) {
			rawdata = detectVoice(rawdata); // 返回检测结果, 并消除语音两端静音数据
		}
		if (rawdata == null || rawdata.length == 0) {
			LogUtil.logw(String.format(
					"sn:%d, vad returns null array, continue processing", sn));
			return;
		}
		Message msg;

		// For example, frame 42 that ends the voice is forwarded as -42, while frames with sn ≤ 0
		// keep their number.
		int sn_new = voiceEnd == true && sn > 0 ? -sn : sn;
		msg = this.engineHandler.obtainMessage(5);
		msg.arg1 = sn_new;
		msg.obj = rawdata;
		msg.sendToTarget();
	}

	/***
	 * 当前run方法循环是否还在进行中
	 * 
	 * @return VadTask控制的run方法是否还在运行中
	 */
	public boolean isRunning() {
		return this.running;
	}

	@Override
	public void run() {

		// Set before the Looper starts, so dispatchMessage accepts the first messages.
		this.running = true;

		// To use the Looper, it is necessary to use the following three steps:
		// 1. Call prepare.
		Looper.prepare();

		// 2. Create a handler to handle messages in the message queue.
		this.vadHandler = new VadTaskHandler(this, Looper.myLooper());
		LogUtil.log("initialize  VaskTaskHandler");
		// The engine can only post frames to this thread after this line runs.
		engine.setmVadTaskHandler(this.vadHandler);

		// 3. Call loop to read messages in the message queue.
		Looper.loop();
	}

}
