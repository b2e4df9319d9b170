/*
 * Exposes a native speech decoder library, loaded as "pocket", to Java through static methods that
 * each forward their arguments unchanged to one private native method. The class keeps no
 * Java-side state: whatever model, decoder or word lists exist live inside the native library
 * between calls. If the library fails to load, the class still loads, and each later native call
 * throws UnsatisfiedLinkError instead. Each public wrapper catches that error, logs it, and turns
 * it into -1, null or a silent return, so callers never see the exception.
 */
package com.evrovan.speech.pocketapi;

import android.util.Log;

import com.evrovan.speech.utils.LogUtil;

import java.io.FileDescriptor;

public class PocketJNIInterface {
    /**
     * Tag for the android.util.Log calls only; messages sent through LogUtil do not carry it.
     */
    private static final String TAG = "PocketInterface";

    static {
        // Runs once, when the class is first initialised; catching the link error here keeps class
        // loading from failing, which moves the failure to each native call below.
        try {
            System.loadLibrary("pocket");
        } catch (UnsatisfiedLinkError ex) {
            LogUtil.loge("load libpockect.so throws UnsatisfiedLinkError:" + ex.getMessage());
        }
    }

    /**
     * The native methods stay private so that every use goes through a wrapper that catches link
     * errors; their names, parameter types and this class's package must match the library's
     * exported JNI symbols, or the call throws UnsatisfiedLinkError at run time.
     */
    private static native int pocketDecoderInit(FileDescriptor fsglm, long cache);

    private static native void pocketDecoderDestroy();

    private static native void pocketSetHTKDir(String htkdir);

    private static native void pocketSetMaxTimeInMilliSec(int time);

    private static native int pocketLoadModel(FileDescriptor cache, long size);

    private static native int pocketSaveModel(FileDescriptor fd);

    private static native void pocketDestroyModel();

    private static native int pocketSetName(String[] names);

    private static native int pocketSetPlaceName(String[] names);

    private static native int pocketSetSongName(String[] names);

    private static native int pocketSetAlbumName(String[] names);

    private static native int pocketSetMusic(String[] names);

    private static native int pocketSetSingerName(String[] names);

    private static native int pocketSetMovieName(String[] names);

    private static native int pocketSetNewsName(String[] names);

    private static native int pocketSetAppName(String[] names);

    private static native int pocketSetWebName(String[] names);

    private static native int pocketSetRadioName(String[] names);

    private static native int pocketSetFrequenceName(String[] names);

    private static native void pocketSetVadEnabled(boolean enabled);

    private static native void pocketSetVadThreshold(int frames, int sil_timeout);

    private static native int pocketStartDecode();

    /**
     * The short array carries the audio samples, and len and idx are passed through unchanged by
     * setData.
     */
    private static native int pocketSetData(short[] data, int len, int idx);

    private static native String pocketGetGramTxt(FileDescriptor cache, long size);

    /**
     * The three arrays are handed over by reference, so whatever the native side writes into them
     * is what the caller reads after getResult returns.
     */
    private static native int pocketGetResult(byte[] result, int[] recog_type, float[] score);

    private static native void pocketSetUtterance(String utt);

    private static native int pocketSetPersonName(String[] list);

    /**
     * Returns the native status as is; a -1 from a missing library looks the same as a native
     * result of -1, so callers cannot tell the two apart by the value alone.
     */
    public static int loadModel(FileDescriptor cache, long size) {
        try {
            return pocketLoadModel(cache, size);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketDecoderInit");
            e.printStackTrace();
        }

        return -1;
    }

    public static int saveModel(FileDescriptor fd) {
        try {
            return pocketSaveModel(fd);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketDecoderInit");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Void wrappers like this one give the caller no signal on failure; the error only reaches the
     * log.
     */
    public static void destroyModel() {
        try {
            pocketDestroyModel();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "UnsatisfiedLinkError thrown in  pocketDestroyModel:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other list setters, this one checks its input first and reports its own status
     * instead of the native one.
     */
    public static int addNamesToModel(String[] namelist) {
        LogUtil.loge("addNamesToModel.len:"
                + (namelist == null ? 0 : namelist.length));

        // Null and empty lists are rejected before any native call, for example null logs "len:0"
        // and returns -1 without touching the library.
        if (namelist == null || namelist.length == 0) {
            return -1;
        }

        try {
            // The native return value is discarded, so a list of two names returns 0 whenever the
            // call completes without a link error, whatever the library reported.
            pocketSetName(namelist);
        } catch (UnsatisfiedLinkError e) {
            LogUtil.loge("PocketSetName UnsatisfiedLinkError:" + e);

            return -1;
        }

        return 0;
    }

    /**
     * Passes the descriptor and the long value straight through and returns the native status, or
     * -1 if the library is not linked.
     */
    public static int initDecoder(FileDescriptor fsglm, long cache) {
        try {
            return pocketDecoderInit(fsglm, cache);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketDecoderInit");
            e.printStackTrace();
        }
        return -1;
    }

    public static void destroyDecoder() {
        try {
            pocketDecoderDestroy();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketDecoderDestroy");
            e.printStackTrace();
        }
    }

    public static void setHTKDir(String htkdir) {
        try {
            pocketSetHTKDir(htkdir);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetSavePlp");
            e.printStackTrace();
        }
    }

    public static void setMaxTimeInMilliSec(int time) {
        try {
            pocketSetMaxTimeInMilliSec(time);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetMaxTimeInMilliSec");
            e.printStackTrace();
        }
    }

    /**
     * Each category setter from here on follows the same pattern: the array, including null or
     * empty, goes to the native side unchecked, and the native status comes back, or -1 on a link
     * error.
     */
    public static int setPlaceName(String[] list) {
        try {
            return pocketSetPlaceName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetPlaceName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setSongName(String[] list) {
        try {
            return pocketSetSongName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetSongName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setAlbumName(String[] list) {
        try {
            return pocketSetAlbumName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetAlbumName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setSingerName(String[] list) {
        try {
            return pocketSetSingerName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetSingerName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setMovieName(String[] list) {
        try {
            return pocketSetMovieName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetMovieName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setNewsName(String[] list) {
        try {
            return pocketSetNewsName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetNewsName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setAppName(String[] list) {
        try {
            return pocketSetAppName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetAppName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setWebName(String[] list) {
        try {
            return pocketSetWebName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetWebName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setRadioName(String[] list) {
        try {
            return pocketSetRadioName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetRadioName");
            e.printStackTrace();
        }
        return -1;
    }

    public static int setFrequenceName(String[] list) {
        try {
            return pocketSetFrequenceName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetFrequenceName");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The enable flag and the thresholds below are only forwarded; no Java-side check limits
     * frames or sil_timeout.
     */
    public static void setVadEnabled(boolean enabled) {
        try {
            pocketSetVadEnabled(enabled);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to setVadEnabled");
            e.printStackTrace();
        }
    }

    public static void setVadThreshold(int frames, int sil_timeout) {
        try {
            pocketSetVadThreshold(frames, sil_timeout);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetVadThreshold");
            e.printStackTrace();
        }
    }

    public static int startDecode() {
        try {
            return pocketStartDecode();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketStartDecode");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Called once per audio chunk, so the debug line below is built and logged for every chunk;
     * with idx 3 and len 160 it reads "idx: 3len: 160".
     */
    public static int setData(short[] data, int len, int idx) {
        try {
            Log.d(TAG, "idx: " + idx + "len: " + len);
            return pocketSetData(data, len, idx);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetData");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null both when the library is missing and whenever the native side returns null, so
     * callers must check for null before using the text.
     */
    public static String getGramTxt(FileDescriptor cache, long size) {
        try {
            return pocketGetGramTxt(cache, size);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketGetGramTxt");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the native status, or -1 if the library is not linked, in which case the arrays are
     * left as the caller passed them.
     */
    public static int getResult(byte[] result, int[] recog_type, float[] score) {
        try {
            return pocketGetResult(result, recog_type, score);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketDecoderDestroy");
            e.printStackTrace();
        }
        return -1;
    }

    public static void setUtterance(String utt) {
        try {
            pocketSetUtterance(utt);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetUtterance");
            e.printStackTrace();
        }
    }

    /**
     * Uses a separate native entry from addNamesToModel and, unlike it, neither rejects null or
     * empty lists nor hides the native status.
     */
    public static int setPersonName(String[] list) {
        try {
            return pocketSetPersonName(list);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to pocketSetPersonName");
            e.printStackTrace();
        }
        return -1;
    }
}
