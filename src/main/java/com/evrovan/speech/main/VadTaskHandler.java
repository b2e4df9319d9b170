/*
 * Passes every message on the VAD Looper to VadTask.dispatchMessage, and prints any exception
 * instead of letting it end the loop.
 */
package com.evrovan.speech.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Vad模块用到的继承Handler实现类
 */

class VadTaskHandler extends Handler {

	final VadTask vadTask;

	VadTaskHandler(VadTask vadTask, Looper looper) {
		super(looper);
		this.vadTask = vadTask;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			this.vadTask.dispatchMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
