/*
 * Passes each message that arrives on the given looper to SpeexEncodeTask.processMessage, and
 * prints any exception so that it never leaves handleMessage.
 */
package com.evrovan.speech.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class EncodeHandler extends Handler {
	final SpeexEncodeTask task;
	EncodeHandler(SpeexEncodeTask task, Looper looper) {
		super(looper);
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
		    task.processMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
