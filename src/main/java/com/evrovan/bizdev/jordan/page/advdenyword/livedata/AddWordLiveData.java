/*
 * Singleton LiveData that reports an add-word outcome to observers, true on success and false on
 * failure, and holds the error code and the added item beside that value. Background tasks post
 * results here, and the UI thread reads them and resets before the next attempt.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.livedata;

import androidx.lifecycle.MutableLiveData;

import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

public class AddWordLiveData extends MutableLiveData<Boolean> {

    private DenyWordItem data = null;
    private int errorCode = -1;

    private static class Holder {
        public static final AddWordLiveData INSTANCE = new AddWordLiveData();
    }

    public static AddWordLiveData getInstance() {
        return Holder.INSTANCE;
    }

    private AddWordLiveData() {
    }

    public void addSuccess() {
        this.postValue(true);
    }

    public void addFail() {
        this.errorCode = -1;
        this.postValue(false);
    }

    /**
     * The code is stored before postValue, so an observer that reads getErrorCode() in its
     * callback sees this code.
     */
    public void addFail(int errorCode) {
        this.errorCode = errorCode;
        this.postValue(false);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void resetOnUIThread() {
        this.setValue(null);
        this.data = null;
        this.errorCode = -1;
    }

    public void updateData(DenyWordItem data) {
        synchronized (AddWordLiveData.class) {
            this.data = data;
        }
    }

    public DenyWordItem getData() {
        return data;
    }

}
