package com.evrovan.speech.listener;

import android.os.Bundle;

/**
 * 录音状态回调接口
 * 
 */
public interface AudioStateListener {

	/** 当录音机准备好之后，即开始录音之前 */
	void onReadyForSpeech(Bundle params);

	/** 传入原始语音信息 */
	void onRawBufferReceived(short[] buffer);

	/** 当录音机完成录音，并释放完成后 */
	void onAudioRecordReleased();
}
