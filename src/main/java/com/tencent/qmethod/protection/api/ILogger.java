package com.tencent.qmethod.protection.api;

/**
 * The host's log output, used by the framework (PLog) and by Pandora's log callback.
 */
public interface ILogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable e);

    void e(String tag, String msg, Throwable e);
}
