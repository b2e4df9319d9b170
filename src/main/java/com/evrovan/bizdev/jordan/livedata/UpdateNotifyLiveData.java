package com.evrovan.bizdev.jordan.livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide outcome of the last push-notification switch update (true = saved).
 */
public class UpdateNotifyLiveData extends MutableLiveData<Boolean> {

    private static class Holder {
        public static final UpdateNotifyLiveData INSTANCE = new UpdateNotifyLiveData();
    }

    public static UpdateNotifyLiveData getInstance() {
        return Holder.INSTANCE;
    }

    private UpdateNotifyLiveData() {
    }
}
