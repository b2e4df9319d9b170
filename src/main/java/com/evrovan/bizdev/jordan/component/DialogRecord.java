/*
 * Keeps a process-wide map from a key to a shown or not-shown flag, reached through a lazily built
 * singleton. All three methods lock on the class object, so reads and writes of the plain HashMap
 * do not interleave.
 */
package com.evrovan.bizdev.jordan.component;

import android.text.TextUtils;

import java.util.HashMap;

@Deprecated
public class DialogRecord {


    static class Holder {
        private static final  DialogRecord INSTANCE = new DialogRecord();
    }

    public static DialogRecord getInstance() {
        return DialogRecord.Holder.INSTANCE;
    }


    private final HashMap<String, String> recordMap;
    public static final String STATUS_SHOW = "show";
    public static final String STATUS_NOT_SHOW = "not_show";


    private DialogRecord(){
        recordMap = new HashMap<>();
    }

    /**
     * An absent or empty entry counts as not shown, so only a key last passed to addRecord returns
     * true.
     */
    public boolean findRecordByKey(String key){
        synchronized (DialogRecord.class){
            String status = recordMap.get(key);
            if (TextUtils.isEmpty(status)){
                status = STATUS_NOT_SHOW;
            }
            return STATUS_SHOW.equals(status);
        }
    }

    public void addRecord(String key){
        synchronized (DialogRecord.class){
            recordMap.put(key,STATUS_SHOW);
        }
    }

    /**
     * Stores the not-shown flag rather than deleting the entry, so the map never shrinks.
     */
    public void removeRecord(String key){
        synchronized (DialogRecord.class){
            recordMap.put(key,STATUS_NOT_SHOW);
        }
    }
}
