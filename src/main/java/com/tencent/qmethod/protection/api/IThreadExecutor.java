package com.tencent.qmethod.protection.api;

/**
 * The host's worker threads, used for the framework's background work.
 */
public interface IThreadExecutor {
    void execute(Runnable runnable, long delayMs);
}
