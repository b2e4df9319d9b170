// Stand-in for the Pandora identifier SDK's LogUtil (com.tencent.mobileqq.pandora.util): hands the
// SDK's log lines to the callback the host set.
package com.tencent.mobileqq.pandora.util;

public class LogUtil {
    private static ILogCallback sLogCallback;

    public static void setLogCallback(ILogCallback callback) {
        sLogCallback = callback;
    }

    public static void i(String tag, String content) {
        ILogCallback callback = sLogCallback;
        if (callback != null) {
            callback.onWriteLog(tag, content);
        }
    }

    public interface ILogCallback {
        void onWriteLog(String tag, String content);

        void onWriteLog(String tag, byte[] content);

        void onWriteLog(String tag, String content, Throwable e);
    }
}
