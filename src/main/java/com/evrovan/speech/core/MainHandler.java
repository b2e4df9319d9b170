/*
 * Hands every message delivered on the MainProcess looper thread to MainProcess.handleMessage,
 * printing any exception so one failing message does not end the loop.
 */
package com.evrovan.speech.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {
    final MainProcess process;

    MainHandler(MainProcess process, Looper looper) {
        super(looper);
        this.process = process;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            process.handleMessage(msg);// 来调用process的handMessage来处理接收到Handler信息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
