package com.evrovan.speech.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.core.MainProcess;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.utils.LogUtil;
import com.sohu.inputmethod.voice.encode.SpeexIMEInterface;

import java.util.Arrays;

/**
 * Runs on its own Looper. Message 0 carries raw PCM, which is split into 20 ms frames, encoded and
 * sent to config's handler as message 5. Message 1 stops the task and releases it.
 */
public class SpeexEncodeTask implements Runnable {

	private Handler workHandler; // handler of speex task, for preprocess

	private Handler outputHandler; // output of speex task, from controller

	private boolean narrowBand = false;

	private int sampleRate;

	private int bufferSize;

	private MainProcess config;

	SpeexIMEInterface speex = null;

	private int dspMode;

	/** number of samples in a 20ms frame. */
	private int frameSize;

	/** voice reading for current session ended? */
	private boolean finished = false;

	/** voice reading for current session started? */
	private boolean started = false;

	private boolean processing = false;

	private boolean running = false;

	private short[] buffer; // speex buffer
	private int bufferLen; // data length in the speex buffer

	private SogouAsrSemEngine engine = null;

	/**
	 * Capacity in samples: 960000 / 16000 = 60 s of audio.
	 */
	private final int maxBufferSize = 960000;

	/**
	 * create an object instance.
	 * 
	 * @param config
	 *            , source of the output handler.
	 * @param engine
	 *            , tells whether the voice has ended.
	 */
	public SpeexEncodeTask(MainProcess config, SogouAsrSemEngine engine) {
		super();
		this.config = config;
		this.outputHandler = config.getHandler();

		speex = SpeexIMEInterface.getInterface();
		sampleRate = 16000; // 16KHz sampling rate

		// 16000 * 0.02 = 320 samples per frame.
		frameSize = (int) (sampleRate * 0.02); // speex's frame size is 20ms

		speex.open(4, 0, 7, 1);

		// init dsp.
		dspMode = 1;
		// Narrowband mode and dsp mode 0 apply only at 8000 Hz.
		if (8000 == sampleRate) {
			dspMode = 0;
			narrowBand = true;
		}

		speex.dspOpen(dspMode);

		running = false;

		bufferSize = maxBufferSize;

		buffer = new short[bufferSize]; // speex buffer
		bufferLen = 0;
		this.engine = engine;
	}

	/**
	 * Put the RAW data into fixed length speex packets.
	 * 
	 * @param messageNo
	 *            , major message number.
	 * @param rawData
	 *            , the raw data as short array
	 * @param frameSize
	 *         根据frameSize割裂语音，并封装格式，交给uploadthread进行发送
	 */
	private synchronized void packAudioIntoPackets(int messageNo,
			short[] rawData, int frameSize) {
		if (rawData == null || rawData.length == 0) {
			return;
		}
		// The strict > always keeps some samples back, e.g. 700 buffered sends 2 frames and keeps
		// 60, while exactly 640 sends 1 and keeps 320.
		int end = 0;
		short[] frame = new short[frameSize];
		if (messageNo < 0) {
			LogUtil.log(String
					.format("SpeexTask - packAudioIntoPackets- sn:%d, before seperate framesize packet, mBufferValidLen:%d , frameSize:%d",
							messageNo, bufferLen, frameSize));
		}
		// 根据frameSize割裂语音
		// frameSize = sampling rate * 0.02 = 320, frameSize指的short
		while ((bufferLen - end) > frameSize) {
			System.arraycopy(buffer, end, frame, 0, frameSize);
			end += frameSize;
			// 编码frame，分包发给uploadthread
			sendPacket(frame, messageNo);
		}

		// Move the leftover samples to the front for the next call.
		System.arraycopy(buffer, end, buffer, 0, bufferLen - end);
		bufferLen -= end;
		if (messageNo < 0) {
			LogUtil.log(String
					.format("PreprocessTask-packAudioIntoPackets- sn:%d, after seperate framesize packet, mBufferValidLen:%d, frameSize:%d",
							messageNo, bufferLen, frameSize));
		}

		// 补0，封装格式发给uploadthread
		if (messageNo < 0 && bufferLen >= 0) {
			// A negative messageNo marks the last chunk: the leftover is flushed as one
			// zero-padded frame, even when it is empty.
			LogUtil.log(String
					.format("SpeexTask - packAudioIntoPackets: sn:%d, mBufferValidLen:%d",
							messageNo, bufferLen));
			System.arraycopy(buffer, 0, frame, 0, bufferLen);
			Arrays.fill(frame, bufferLen, frameSize, (short) 0); // pad zeros
			sendPacket(frame, messageNo);
		}
	}

	// handleMessage
	void processMessage(Message msg) {
		// Messages are ignored before run() starts and after a stop.
		if (!running) {
			LogUtil.loge("PreprocessTask not running ,return");
			return;
		}
		switch (msg.what) {
		case 0: {
			if (engine != null && engine.isVoiceEnd()) {
				break;
			}
			int currentFrameSize = msg.arg1;
			preprocess2((short[]) msg.obj, currentFrameSize);
			// Once voice has ended, queued data messages are dropped and a stop message is queued
			// behind this one.
			if (engine != null && engine.isVoiceEnd()) {
				workHandler.removeMessages(0);
				// 退出preprocessThread前，由preprocess线程发送一个结束消息
				workHandler.obtainMessage(1).sendToTarget();
			}
		}
			break;
		case 1: {
			// quit() only stops the loop after this message. release() then clears config's
			// callback handler, so nothing more is posted here.
			Looper.myLooper().quit();
			running = false;
			release();
		}
			break;
		default:
			break;
		}
	}

	private void preprocess2(short[] rawdata, int frameSize) {
		// The second argument is msg.arg1, passed on as the packet's message number, not a size.
		processing = false;

		if (rawdata == null || rawdata.length == 0) {
			LogUtil.loge(String.format(
					"sn:%d, rawdata == null in preprocess()", frameSize));
			return;
		}

		appendToBuffer(rawdata, rawdata.length); // buffer back up
		packAudioIntoPackets(frameSize, rawdata, this.frameSize);
	}

	/** release speex. */
	private void release() {
		speex.dspClose();
		speex.destroy();
		speex = null;

		this.config.setCallbackHandler(null);
		this.config = null;
		this.outputHandler = null;
		this.workHandler = null;
	}

	private byte[] encodeFrame(short[] data, int len) {
		if (data == null || len == 0) {
			return null;
		}

		int encode_size = speex.getDestSize(narrowBand, len);
		byte[] frame = new byte[encode_size];
		speex.encodeToRaw(data, frame, narrowBand);

		return frame;
	}

	private synchronized void appendToBuffer(short[] rawdata, int length) {
		System.arraycopy(rawdata, 0, buffer, bufferLen, length);
		bufferLen += length;
	}

	/**
	 * Encode the audio sample and send it to the output handler.
	 * 
	 * @param data
	 * @param messageNo
	 */
	private void sendPacket(short[] data, int messageNo) {

		byte[] frame = encodeFrame(data, data.length);

		if (frame != null && outputHandler != null && config != null && config.isLooping()) {
			Message msg = outputHandler.obtainMessage(5);
			msg.obj = frame;
			msg.arg1 = messageNo;
			// 最后一个音频包发送出去之后需要将其编号变为负数，以区别其他音频包。
			if(engine!=null) {
				// After voice end, positive numbers are negated so the receiver treats the packet
				// as the last.
				if(engine.isVoiceEnd() && msg.arg1 > 0) {
					msg.arg1 = -msg.arg1;
				}
			}
			msg.sendToTarget();
		}
	}

	/**
	 * set handler of encode task output.
	 * 
	 * @param handler
	 */
	public void setOutputHandler(Handler handler) {
		outputHandler = handler;
	}

	/**
	 * get encode task running status.
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return this.running;
	}

	@Override
	public void run() {
		// Set before the looper starts; config's callback handler points here until release().
		running = true;

		Looper.prepare();

		workHandler = new EncodeHandler(this, Looper.myLooper());
		this.config.setCallbackHandler(workHandler);

		Looper.loop();
	}
}
