package com.evrovan.bizdev.jordan.livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide outcome of deleting a stored user record. The setters may run on a worker thread.
 */
public class DeleteUserLiveData extends MutableLiveData<Boolean> {

    private static class Holder {
        public static final DeleteUserLiveData INSTANCE = new DeleteUserLiveData();
    }

    public static DeleteUserLiveData getInstance() {
        return Holder.INSTANCE;
    }

    private DeleteUserLiveData() {
    }

    public void deleteSuccess() {
        this.postValue(true);
    }

    public void deleteFail() {
        this.postValue(false);
    }
}
