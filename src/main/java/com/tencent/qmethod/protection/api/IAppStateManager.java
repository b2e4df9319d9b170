package com.tencent.qmethod.protection.api;

/**
 * The host's own idea of whether the app is in the foreground.
 */
public interface IAppStateManager {
    boolean isAppOnForeground();
}
