/*
 * One shared instance, created on the first getInstance call through the holder class.
 * MainActivity's main-thread handler writes it with setValue when push status messages arrive.
 */
package com.evrovan.bizdev.jordan.livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide push-notification switch state as last queried (true = enabled).
 */
public class QueryNotifyResLiveData extends MutableLiveData<Boolean> {

    private static class Holder {
        public static final QueryNotifyResLiveData INSTANCE = new QueryNotifyResLiveData();
    }

    public static QueryNotifyResLiveData getInstance() {
        return Holder.INSTANCE;
    }

    private QueryNotifyResLiveData() {
    }
}
